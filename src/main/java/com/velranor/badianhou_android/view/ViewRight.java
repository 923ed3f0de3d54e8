package com.velranor.badianhou_android.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.IndustryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The industry list of an ExpandTabView: "全部" and then the given industries (none when the list
 * is null). A choice reports the industry code as distance ("" for "全部") and its name as
 * showText.
 */
public class ViewRight extends LinearLayout implements ViewBaseAction {
	private ArrayList<String> mCodes = new ArrayList<String>();
	private ArrayList<String> mNames = new ArrayList<String>();
	private OnSelectListener mOnSelectListener;

	public interface OnSelectListener {
		void getValue(String distance, String showText);
	}

	public ViewRight(Context context, List<IndustryBean> list) {
		super(context);
		mCodes.add("");
		mNames.add("全部");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				mCodes.add(list.get(i).getCode());
				mNames.add(list.get(i).getName());
			}
		}
		inflate(context, R.layout.view_expand_tab_list, this);
		ListView listView = (ListView) findViewById(R.id.lv_expand_tab);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_expand_tab_list,
				mNames));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(mCodes.get(position), mNames.get(position));
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}
}

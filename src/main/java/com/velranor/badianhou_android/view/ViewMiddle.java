package com.velranor.badianhou_android.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.db.dao.TolkTagDao;
import com.velranor.badianhou_android.model.TolkTagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot-tag list of an ExpandTabView: "全部" and then the stored hot tags. A choice reports the
 * tag as showText and as distance ("" for "全部").
 */
public class ViewMiddle extends LinearLayout implements ViewBaseAction {
	private ArrayList<String> mNames = new ArrayList<String>();
	private OnSelectListener mOnSelectListener;

	public interface OnSelectListener {
		void getValue(String distance, String showText);
	}

	public ViewMiddle(Context context) {
		super(context);
		mNames.add("全部");
		List<TolkTagBean> list = new TolkTagDao(context).getAllTolkTag();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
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
					mOnSelectListener.getValue(position == 0 ? "" : mNames.get(position),
							mNames.get(position));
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

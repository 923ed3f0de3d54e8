/*
 * Builds the list from an inflated layout and keeps two parallel lists: codes in mCodes and names
 * in the adapter, so a clicked row's position picks both. Subclasses add their choices after this
 * constructor, which has already added the first row. show() and hide() do nothing here.
 */
package com.velranor.badianhou_android.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velranor.badianhou_android.R;

import java.util.ArrayList;

/**
 * A choice list of an ExpandTabView: "全部" and then the choices that add() gives. A choice
 * reports its code as distance ("" for "全部") and its name as showText.
 */
public class ExpandTabList extends LinearLayout implements ViewBaseAction {
	/**
	 * mCodes.get(i) is the code of adapter row i. add() writes to both lists together, which keeps
	 * them the same length.
	 */
	private ArrayList<String> mCodes = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private OnSelectListener mOnSelectListener;

	public interface OnSelectListener {
		void getValue(String distance, String showText);
	}

	public ExpandTabList(Context context) {
		super(context);
		inflate(context, R.layout.view_expand_tab_list, this);
		ListView listView = (ListView) findViewById(R.id.lv_expand_tab);
		mAdapter = new ArrayAdapter<String>(context, R.layout.item_expand_tab_list, new ArrayList<String>());
		listView.setAdapter(mAdapter);
		add("", "全部");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnSelectListener != null) {
					// A click with no listener set is ignored.
					mOnSelectListener.getValue(mCodes.get(position), mAdapter.getItem(position));
				}
			}
		});
	}

	protected void add(String code, String name) {
		mCodes.add(code);
		mAdapter.add(name);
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

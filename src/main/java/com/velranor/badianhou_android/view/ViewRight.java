package com.velranor.badianhou_android.view;

import android.content.Context;

import com.velranor.badianhou_android.model.IndustryBean;

import java.util.List;

/**
 * The industry list of an ExpandTabView: "全部" and then the given industries (none when the list
 * is null), each reported by its code.
 */
public class ViewRight extends ExpandTabList {

	public ViewRight(Context context, List<IndustryBean> list) {
		super(context);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				add(list.get(i).getCode(), list.get(i).getName());
			}
		}
	}
}

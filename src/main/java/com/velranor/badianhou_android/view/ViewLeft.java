package com.velranor.badianhou_android.view;

import android.content.Context;

import com.velranor.badianhou_android.db.dao.ThemeClassifyDao;
import com.velranor.badianhou_android.model.ThemeClassifyBean;

import java.util.List;

/**
 * The topic-type list of an ExpandTabView: "全部" and then the stored topic types, each reported
 * by its code.
 */
public class ViewLeft extends ExpandTabList {

	public ViewLeft(Context context) {
		super(context);
		List<ThemeClassifyBean> list = new ThemeClassifyDao(context).getAllThemeClassify();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				add(list.get(i).getCode(), list.get(i).getName());
			}
		}
	}
}

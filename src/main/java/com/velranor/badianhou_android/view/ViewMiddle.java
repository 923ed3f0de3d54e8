package com.velranor.badianhou_android.view;

import android.content.Context;

import com.velranor.badianhou_android.db.dao.TolkTagDao;
import com.velranor.badianhou_android.model.TolkTagBean;

import java.util.List;

/**
 * The hot-tag list of an ExpandTabView: "全部" and then the stored hot tags, each reported by the
 * tag itself.
 */
public class ViewMiddle extends ExpandTabList {

	public ViewMiddle(Context context) {
		super(context);
		List<TolkTagBean> list = new TolkTagDao(context).getAllTolkTag();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				add(list.get(i).getName(), list.get(i).getName());
			}
		}
	}
}

/*
 * Keeps ThemeClassifyBean rows in the local database through the inherited mRawDao, offering
 * upsert, read-all and delete-all, each printing any SQLException.
 */
package com.velranor.badianhou_android.db.dao;

import android.content.Context;

import com.velranor.badianhou_android.db.DBManager;
import com.velranor.badianhou_android.model.ThemeClassifyBean;

import java.sql.SQLException;
import java.util.List;

public class ThemeClassifyDao extends BaseDao<ThemeClassifyBean, String> {
	private DBManager dbManager;

	public ThemeClassifyDao(Context context) {
		super(context, ThemeClassifyBean.class);
		dbManager = DBManager.getInstance(context);
	}

	@Override
	public void createOrUpdate(ThemeClassifyBean tc) {
		try {
			// Updates the row with tc's id if one exists, else inserts tc.
			mRawDao.createOrUpdate(tc);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<ThemeClassifyBean> getAllThemeClassify() {
		List<ThemeClassifyBean> list = null;
		try {
			// A failed query returns null, not an empty list.
			list = mRawDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void deleteAllThemeClassify() {
		// Null or empty input skips the loop; each delete has its own try so one failure leaves
		// the others running.
		List<ThemeClassifyBean> list = getAllThemeClassify();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				try {
					mRawDao.delete(list.get(i));
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

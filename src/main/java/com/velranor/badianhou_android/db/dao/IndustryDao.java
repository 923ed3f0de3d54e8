/*
 * Reads and writes IndustryBean rows through the inherited mRawDao, keyed by a String id; every
 * method prints SQLException instead of throwing it.
 */
package com.velranor.badianhou_android.db.dao;

import android.content.Context;

import com.velranor.badianhou_android.db.DBManager;
import com.velranor.badianhou_android.model.IndustryBean;

import java.sql.SQLException;
import java.util.List;

public class IndustryDao extends BaseDao<IndustryBean, String> {
	private DBManager dbManager;

	public IndustryDao(Context context) {
		super(context, IndustryBean.class);
		dbManager = DBManager.getInstance(context);
	}

	@Override
	public void createOrUpdate(IndustryBean industry) {
		try {
			// Inserts when no row has this bean's id and updates that row otherwise.
			mRawDao.createOrUpdate(industry);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<IndustryBean> getAllIndustry() {
		List<IndustryBean> list = null;
		try {
			// On failure the list stays null, which callers must handle.
			list = mRawDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void deleteAllIndustry() {
		// Deletes one row at a time; a null or empty list deletes nothing.
		List<IndustryBean> list = getAllIndustry();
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

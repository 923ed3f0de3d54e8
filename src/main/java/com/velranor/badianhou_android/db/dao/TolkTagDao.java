/*
 * Persists TolkTagBean rows through the inherited mRawDao, with an upsert, a read of every row and
 * a delete of every row.
 */
package com.velranor.badianhou_android.db.dao;

import android.content.Context;

import com.velranor.badianhou_android.db.DBManager;
import com.velranor.badianhou_android.model.TolkTagBean;

import java.sql.SQLException;
import java.util.List;

public class TolkTagDao extends BaseDao<TolkTagBean, String>{
	private DBManager dbManager;

	public TolkTagDao(Context context) {
		super(context, TolkTagBean.class);
		dbManager = DBManager.getInstance(context);
	}
	
	@Override
	public void createOrUpdate(TolkTagBean obj) {
		try {
			// An SQLException is printed and the bean is left unsaved.
			mRawDao.createOrUpdate(obj);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<TolkTagBean> getAllTolkTag() {
		List<TolkTagBean> list = null;
		try {
			// queryForAll loads the whole table; null is returned if it fails.
			list = mRawDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void deleteAllTolkTag() {
		// Rows are removed one at a time, skipping a null or empty list.
		List<TolkTagBean> list = getAllTolkTag();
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

/*
 * Stores NationBean rows through the inherited mRawDao with String ids, printing rather than
 * propagating each SQLException.
 */
package com.velranor.badianhou_android.db.dao;

import android.content.Context;

import com.velranor.badianhou_android.db.DBManager;
import com.velranor.badianhou_android.model.NationBean;

import java.sql.SQLException;
import java.util.List;

public class NationDao extends BaseDao<NationBean, String>{
	private DBManager dbManager;

	public NationDao(Context context) {
		super(context, NationBean.class);
		dbManager = DBManager.getInstance(context);
	}
	
	@Override
	public void createOrUpdate(NationBean obj) {
		try {
			// Checks for a row with the same id and updates it, otherwise inserts.
			mRawDao.createOrUpdate(obj);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<NationBean> getAllNation() {
		List<NationBean> list = null;
		try {
			// Returns null instead of a list if the query fails.
			list = mRawDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void deleteAllNation() {
		// Each row is deleted individually, so one failed delete does not stop the rest.
		List<NationBean> list = getAllNation();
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

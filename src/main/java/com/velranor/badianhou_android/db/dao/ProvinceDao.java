/*
 * Stores ProvinceBean rows and, on read, reloads each province's NationBean through DBManager's
 * NationBean DAO so the nation's fields are filled in from its own table.
 */
package com.velranor.badianhou_android.db.dao;

import android.content.Context;

import com.velranor.badianhou_android.db.DBManager;
import com.velranor.badianhou_android.model.NationBean;
import com.velranor.badianhou_android.model.ProvinceBean;

import java.sql.SQLException;
import java.util.List;

public class ProvinceDao extends BaseDao<ProvinceBean, String>{
	private DBManager dbManager;

	public ProvinceDao(Context context) {
		super(context, ProvinceBean.class);
		dbManager = DBManager.getInstance(context);
	}
	
	@Override
	public void createOrUpdate(ProvinceBean obj) {
		try {
			mRawDao.createOrUpdate(obj);
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}

	public List<ProvinceBean> getAllProvince() {
		List<ProvinceBean> list = null;
		try {
			list = mRawDao.queryForAll();
			for (int i = 0; i < list.size(); i++) {
				// refresh reloads the nation's columns by its id; an SQLException here skips the
				// remaining refreshes but the list is still returned.
				dbManager.getDao(NationBean.class).refresh(list.get(i).getNation());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public List<ProvinceBean> getProvince(String coutryCode) {
		List<ProvinceBean> list = null;
		try {
			// Matches the nation_id column against coutryCode, so only provinces whose nation key
			// equals that code come back; no match gives an empty list.
			list = mRawDao.queryBuilder().where().eq("nation_id",coutryCode).query();
			for (int i = 0; i < list.size(); i++) {
				dbManager.getDao(NationBean.class).refresh(list.get(i).getNation());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void deleteAllIndustry() {
		// Reuses getAllProvince, so every nation is refreshed before the rows are deleted one by
		// one.
		List<ProvinceBean> list = getAllProvince();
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

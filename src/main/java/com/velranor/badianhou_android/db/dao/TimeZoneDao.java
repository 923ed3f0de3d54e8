/*
 * Caches TimeZoneBean rows keyed by a String id, with lookup by id as well as upsert, read-all and
 * delete-all helpers; SQLExceptions are printed and null returned.
 */
package com.velranor.badianhou_android.db.dao;

import android.content.Context;

import com.velranor.badianhou_android.db.DBManager;
import com.velranor.badianhou_android.model.TimeZoneBean;

import java.sql.SQLException;
import java.util.List;

public class TimeZoneDao extends BaseDao<TimeZoneBean, String>{
	private DBManager dbManager;

	public TimeZoneDao(Context context) {
		super(context, TimeZoneBean.class);
		dbManager = DBManager.getInstance(context);
	}
	
	@Override
	public void createOrUpdate(TimeZoneBean obj) {
		try {
			mRawDao.createOrUpdate(obj);
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	
	public TimeZoneBean getTimeZone(String timeZoneId){
		TimeZoneBean obj = null;
		try {
			// Gives null both when no row has this id and when the query throws.
			obj = mRawDao.queryForId(timeZoneId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return obj;
		
	}

	public List<TimeZoneBean> getAllTimeZone() {
		List<TimeZoneBean> list = null;
		try {
			list = mRawDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void deleteAllTimeZone() {
		// Deletes row by row from the full list; nothing happens when the list is null or empty.
		List<TimeZoneBean> list = getAllTimeZone();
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

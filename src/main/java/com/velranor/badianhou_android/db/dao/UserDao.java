/*
 * Saves UserBean rows and reads one back by uid through the inherited mRawDao.
 */
package com.velranor.badianhou_android.db.dao;

import android.content.Context;

import com.velranor.badianhou_android.db.DBManager;
import com.velranor.badianhou_android.model.UserBean;

import java.sql.SQLException;

public class UserDao extends BaseDao<UserBean, String> {
	private DBManager dbManager;

	public UserDao(Context context) {
		super(context, UserBean.class);
		dbManager = DBManager.getInstance(context);
	}

	@Override
	public void createOrUpdate(UserBean obj) {
		try {
			// An existing row with the same id is updated, otherwise a new one is inserted.
			mRawDao.createOrUpdate(obj);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public UserBean getUserBean(String uid){
		UserBean obj = null;
		try {
			// Null means no such uid or a failed query.
			obj = mRawDao.queryForId(uid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return obj;
		
	}
}

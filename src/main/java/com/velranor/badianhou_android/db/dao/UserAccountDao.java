/*
 * Saves UserAccountBean rows and fetches one by account id through the inherited mRawDao.
 */
package com.velranor.badianhou_android.db.dao;

import android.content.Context;

import com.velranor.badianhou_android.db.DBManager;
import com.velranor.badianhou_android.model.UserAccountBean;

import java.sql.SQLException;

public class UserAccountDao extends BaseDao<UserAccountBean, String> {
	private DBManager dbManager;

	public UserAccountDao(Context context) {
		super(context, UserAccountBean.class);
		dbManager = DBManager.getInstance(context);
	}
	
	@Override
	public void createOrUpdate(UserAccountBean obj) {
		try {
			// Upserts by the bean's id; on SQLException the row is not written and nothing is
			// thrown.
			mRawDao.createOrUpdate(obj);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public UserAccountBean getUserBean(String accountId){
		UserAccountBean account = null;
		try {
			// Returns null when no account has this id or the query fails.
			account = mRawDao.queryForId(accountId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return account;
	}
}

/*
 * Saves and looks up TutoringService rows by their String id through the inherited mRawDao.
 */
package com.velranor.badianhou_android.db.dao;

import android.content.Context;

import com.velranor.badianhou_android.db.DBManager;
import com.velranor.badianhou_android.model.TutoringService;

import java.sql.SQLException;

public class TutoringServiceDao extends BaseDao<TutoringService, String> {
	private DBManager dbManager;

	public TutoringServiceDao(Context context) {
		super(context, TutoringService.class);
		dbManager = DBManager.getInstance(context);
	}
	
	@Override
	public void createOrUpdate(TutoringService ts) {
		try {
			// Inserts ts or updates the row with its id; errors are only printed.
			mRawDao.createOrUpdate(ts);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public TutoringService getTutoringService(String serviceId){
		TutoringService ts = null;
		try {
			// Null covers both an unknown serviceId and an SQLException.
			ts = mRawDao.queryForId(serviceId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ts;
	}
}

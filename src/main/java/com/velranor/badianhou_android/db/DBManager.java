/*
 * Keeps one process-wide DBManager that holds the DBHelper obtained from OpenHelperManager and
 * hands out ORMLite DAOs from it.
 */
package com.velranor.badianhou_android.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class DBManager {
	private static DBManager instance;
	private OrmLiteSqliteOpenHelper helper;

	private DBManager(Context context) {
		helper = OpenHelperManager.getHelper(context, DBHelper.class);
	}
	
	/**
	 * Synchronized so two threads cannot build two managers; only the first caller's context is
	 * used.
	 */
	public synchronized static DBManager getInstance(Context context){
		if (instance == null){
			instance = new DBManager(context);
		}
		return instance;
	}
	
	public <T,ID> Dao<T,ID> getDao(Class<T> clazz){
		Dao<T,ID> dao = null;
		try {
			// Returns null when the DAO cannot be built, so callers must check.
			dao = helper.getDao(clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dao;
	}
	
	public void release(){
		OpenHelperManager.releaseHelper();
	}
}

package com.velranor.badianhou_android.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.velranor.badianhou_android.db.DBManager;

/**
 * Base of the DAOs: holds the plain ORMLite Dao of one table. Its methods throw SQLException, so
 * subclasses catch it.
 */
public abstract class BaseDao<T, ID> {
	protected Dao<T, ID> mRawDao;

	public BaseDao(Context context, Class<T> clazz) {
		mRawDao = DBManager.getInstance(context).getDao(clazz);
	}

	public abstract void createOrUpdate(T obj);
}

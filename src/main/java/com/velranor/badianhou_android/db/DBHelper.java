/*
 * Defines the ORMLite open helper that owns the SQLite schema for the app's ten model tables.
 * Android calls onCreate when the database file is first opened and onUpgrade when the stored
 * version is lower than DATABASE_VERSION. The upgrade path drops every table and then reruns
 * onCreate, so the two methods must list the same classes.
 */
package com.velranor.badianhou_android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velranor.badianhou_android.model.IndustryBean;
import com.velranor.badianhou_android.model.NationBean;
import com.velranor.badianhou_android.model.ProvinceBean;
import com.velranor.badianhou_android.model.ThemeClassifyBean;
import com.velranor.badianhou_android.model.TimeZoneBean;
import com.velranor.badianhou_android.model.TolkTagBean;
import com.velranor.badianhou_android.model.TopicBean;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.model.UserAccountBean;
import com.velranor.badianhou_android.model.UserBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Raising this number makes the next open run onUpgrade, which discards all stored rows.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "BADIANHOU.db";

	public DBHelper(Context context) {
		// The null argument means SQLite's default cursor factory is used.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// All creates share one try block, so an SQLException on one table skips the tables after
		// it and is only printed, leaving a partial schema.
		try {
			TableUtils.createTable(connectionSource, UserAccountBean.class);
			TableUtils.createTable(connectionSource, IndustryBean.class);
			TableUtils.createTable(connectionSource, NationBean.class);
			TableUtils.createTable(connectionSource, ProvinceBean.class);
			TableUtils.createTable(connectionSource, TolkTagBean.class);
			TableUtils.createTable(connectionSource, ThemeClassifyBean.class);
			TableUtils.createTable(connectionSource, TopicBean.class);
			TableUtils.createTable(connectionSource, TimeZoneBean.class);
			TableUtils.createTable(connectionSource, UserBean.class);
			TableUtils.createTable(connectionSource, TutoringService.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// The true flag tells TableUtils to ignore errors such as a table that does not exist, so
		// the drops continue and the recreate in onCreate still runs.
		try {
			TableUtils.dropTable(connectionSource, UserAccountBean.class, true);
			TableUtils.dropTable(connectionSource, IndustryBean.class, true);
			TableUtils.dropTable(connectionSource, NationBean.class, true);
			TableUtils.dropTable(connectionSource, ProvinceBean.class, true);
			TableUtils.dropTable(connectionSource, TolkTagBean.class, true);
			TableUtils.dropTable(connectionSource, ThemeClassifyBean.class, true);
			TableUtils.dropTable(connectionSource, TopicBean.class, true);
			TableUtils.dropTable(connectionSource, TimeZoneBean.class, true);
			TableUtils.dropTable(connectionSource, UserBean.class, true);
			TableUtils.dropTable(connectionSource, TutoringService.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

}

/*
 * Stores TopicBean rows keyed by a String uid, adding lookup by uid to the upsert, read-all and
 * delete-all operations, all of which print SQLExceptions instead of throwing.
 */
package com.velranor.badianhou_android.db.dao;

import android.content.Context;

import com.velranor.badianhou_android.db.DBManager;
import com.velranor.badianhou_android.model.TopicBean;

import java.sql.SQLException;
import java.util.List;

public class TopicDao extends BaseDao<TopicBean, String> {
	private DBManager dbManager;

	public TopicDao(Context context) {
		super(context, TopicBean.class);
		dbManager = DBManager.getInstance(context);
	}
	
	@Override
	public void createOrUpdate(TopicBean obj) {
		try {
			mRawDao.createOrUpdate(obj);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public TopicBean getTopicBean(String uid){
		TopicBean topic = null;
		try {
			// Null means either no topic with this uid or a failed query.
			topic = mRawDao.queryForId(uid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return topic;
	}
	
	public List<TopicBean> getAllTopic(){
		List<TopicBean> list = null;
		try {
			list = mRawDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public void deleteAllTopic(){
		// Reads every topic first, then deletes each; a failed delete does not stop the loop.
		List<TopicBean> list = getAllTopic();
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

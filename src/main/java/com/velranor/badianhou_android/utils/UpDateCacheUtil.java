/*
 * Replaces the locally cached reference lists (industries, nations, provinces, talk tags, theme
 * classifications, topics, time zones) in the database with the lists passed in, through the
 * matching DAO for each. Most methods follow the same steps: clear the table, write every bean
 * with createOrUpdate, then read the table back only to print it. The province update also writes
 * each province's nation into the nation table, and nations are not cleared there.
 * upDateThemeClassify1 does not clear or add rows; it copies descriptions onto rows that are
 * already stored, so it changes nothing unless theme classifications were written earlier.
 */
package com.velranor.badianhou_android.utils;

import android.content.Context;

import com.velranor.badianhou_android.db.dao.IndustryDao;
import com.velranor.badianhou_android.db.dao.NationDao;
import com.velranor.badianhou_android.db.dao.ProvinceDao;
import com.velranor.badianhou_android.db.dao.ThemeClassifyDao;
import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.db.dao.TolkTagDao;
import com.velranor.badianhou_android.db.dao.TopicDao;
import com.velranor.badianhou_android.model.IndustryBean;
import com.velranor.badianhou_android.model.NationBean;
import com.velranor.badianhou_android.model.ProvinceBean;
import com.velranor.badianhou_android.model.ThemeClassifyBean;
import com.velranor.badianhou_android.model.TimeZoneBean;
import com.velranor.badianhou_android.model.TolkTagBean;
import com.velranor.badianhou_android.model.TopicBean;

import java.util.List;

public class UpDateCacheUtil {

	/**
	 * The list must not be null. Because the table is cleared before the loop, an empty list
	 * leaves the industry table empty. The read-back after the loop serves only the log line.
	 */
	@SuppressWarnings("static-access")
	public static void upDateIndustry(Context context,
			List<IndustryBean> allindustryBeans) {

		IndustryDao mIndustryDao = new IndustryDao(context);
		mIndustryDao.deleteAllIndustry();
		for (int i = 0; i < allindustryBeans.size(); i++) {
			mIndustryDao.createOrUpdate(allindustryBeans.get(i));
		}
		List<IndustryBean> allIndustry = mIndustryDao.getAllIndustry();
		System.out.println("缓存成功行业 allIndustry=" + allIndustry.toString());
	}

	/**
	 * Same clear-then-write sequence as the industry update. The previous nation rows are
	 * discarded even if the new list is empty.
	 */
	@SuppressWarnings("static-access")
	public static void upDateNation(Context context,
			List<NationBean> allnationBeans) {

		NationDao mNationDao = new NationDao(context);
		mNationDao.deleteAllNation();
		for (int i = 0; i < allnationBeans.size(); i++) {
			mNationDao.createOrUpdate(allnationBeans.get(i));
		}
		List<NationBean> allNation = mNationDao.getAllNation();
		System.out.println("缓存成功国家 allNation=" + allNation.toString());
	}

	@SuppressWarnings("static-access")
	public static void upDateProvince(Context context,
			List<ProvinceBean> allprovinceBeans) {

		// Two DAOs are needed because each province row carries its nation, and that nation is
		// written to its own table.
		ProvinceDao mProvinceDao = new ProvinceDao(context);
		NationDao mNationDao = new NationDao(context);
		mProvinceDao.deleteAllIndustry();
		for (int i = 0; i < allprovinceBeans.size(); i++) {
			// The nation is written just before its province, so it is in the nation table when
			// the province row is stored. Nations are never deleted here, so rows written by
			// upDateNation remain and are only updated.
			mNationDao.createOrUpdate(allprovinceBeans.get(i).getNation());
			mProvinceDao.createOrUpdate(allprovinceBeans.get(i));
		}
		List<ProvinceBean> allProvince = mProvinceDao.getAllProvince();
		System.out.println("缓存成功省会 allProvince=" + allProvince.toString());
	}

	@SuppressWarnings("static-access")
	public static void upDateTolkTag(Context context,
			List<TolkTagBean> allTolkTagBeans) {
		// Clears the stored tags and rewrites them from the list, then reads them back for the
		// log.
		TolkTagDao mTolkTagDao = new TolkTagDao(context);
		mTolkTagDao.deleteAllTolkTag();
		for (int i = 0; i < allTolkTagBeans.size(); i++) {
			mTolkTagDao.createOrUpdate(allTolkTagBeans.get(i));
		}
		List<TolkTagBean> allTolkTag = mTolkTagDao.getAllTolkTag();
		System.out.println("缓存热门话题标签 allTolkTag=" + allTolkTag.toString());
	}

	@SuppressWarnings("static-access")
	public static void upDateThemeClassify(Context context,
			List<ThemeClassifyBean> allThemeClassifyBeans) {
		// Unlike the other updates, this one does not read the table back. It only sets up the
		// rows that upDateThemeClassify1 later fills with descriptions.
		ThemeClassifyDao mThemeClassifyDao = new ThemeClassifyDao(context);
		mThemeClassifyDao.deleteAllThemeClassify();
		for (int i = 0; i < allThemeClassifyBeans.size(); i++) {
			mThemeClassifyDao.createOrUpdate(allThemeClassifyBeans.get(i));
		}
	}

	/**
	 * Merges descriptions into stored rows by index. With 5 stored rows and 3 incoming beans, rows
	 * 0 to 2 get new descriptions and rows 3 and 4 keep their old ones. With 3 stored rows and 5
	 * incoming beans, the last two beans are ignored.
	 */
	@SuppressWarnings("static-access")
	public static void upDateThemeClassify1(Context context,
			List<ThemeClassifyBean> allThemeClassifyBeans) {
		ThemeClassifyDao mThemeClassifyDao = new ThemeClassifyDao(context);
		List<ThemeClassifyBean> SThemeClassify = mThemeClassifyDao
				.getAllThemeClassify();

		// copy descriptions onto the cached entries, pairing them by position
		for (int i = 0; i < SThemeClassify.size()
				&& i < allThemeClassifyBeans.size(); i++) {
			SThemeClassify.get(i).setDescriptionT(
					allThemeClassifyBeans.get(i).getDescription());
		}

		// Every stored row is written back, including rows whose description was not changed. No
		// rows are deleted or added.
		for (int i = 0; i < SThemeClassify.size(); i++) {
			mThemeClassifyDao.createOrUpdate(SThemeClassify.get(i));
		}
		List<ThemeClassifyBean> allThemeClassify = mThemeClassifyDao
				.getAllThemeClassify();
		System.out.println("缓存热门话题主题分类 allThemeClassify="
				+ allThemeClassify.toString());
	}

	@SuppressWarnings("static-access")
	public static void upDateTopic(Context context,
			List<TopicBean> alltopicBeans) {
		// Clears the topic table and refills it from the list. Duplicates within the list are
		// handled however createOrUpdate handles them.
		TopicDao topicDao = new TopicDao(context);
		topicDao.deleteAllTopic();
		for (int i = 0; i < alltopicBeans.size(); i++) {
			topicDao.createOrUpdate(alltopicBeans.get(i));
		}
		List<TopicBean> allTopic = topicDao.getAllTopic();
		System.out.println("缓存话题主题分类列表成功allTopic=" + allTopic.toString());
	}

	@SuppressWarnings("static-access")
	public static void upDateTimeZone(Context context,
			List<TimeZoneBean> allTimeZoneBeans) {

		// Same clear, write, read-back and log sequence as the other updates, applied to time
		// zones.
		TimeZoneDao timeZoneDao = new TimeZoneDao(context);
		timeZoneDao.deleteAllTimeZone();
		for (int i = 0; i < allTimeZoneBeans.size(); i++) {
			timeZoneDao.createOrUpdate(allTimeZoneBeans.get(i));
		}
		List<TimeZoneBean> allTimeZone = timeZoneDao.getAllTimeZone();
		System.out.println("缓存时区列表allTimeZone=" + allTimeZone.toString());

	}
}

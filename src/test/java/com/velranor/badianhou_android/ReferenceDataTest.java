/*
 * Checks the reference lists the app caches into its local database at start, each compared by row
 * count with a fresh fetch of the same action from the stub server. The first test waits for the
 * cache after a plain start, also checks provinces, the advisor theme descriptions and the stored
 * timestamp, then opens the time zone picker for a screenshot. The second seeds a timestamp and a
 * fake time zone row before starting, then checks that the row is gone and the stamp has changed.
 */
package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.JsonArray;
import com.velranor.badianhou_android.db.dao.IndustryDao;
import com.velranor.badianhou_android.db.dao.NationDao;
import com.velranor.badianhou_android.db.dao.ProvinceDao;
import com.velranor.badianhou_android.db.dao.ThemeClassifyDao;
import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.db.dao.TolkTagDao;
import com.velranor.badianhou_android.db.dao.TopicDao;
import com.velranor.badianhou_android.model.ThemeClassifyBean;
import com.velranor.badianhou_android.model.TimeZoneBean;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.TimeZonePickerActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J63: the reference data the start caches into the local database. */
public class ReferenceDataTest extends AccountTestBase {

	/**
	 * Fetches with a null token, i.e. with no logged-in account, and returns the "result" array;
	 * getAsJsonArray throws if the result is not an array.
	 */
	private JsonArray list(String action, String... keyValues) throws Exception {
		return api(null, action, keyValues).getAsJsonArray("result");
	}

	@Test
	public void j63ReferenceDataCachedOnStart() throws Exception {
		ActivityController<HomeActivity> home = startApp();
		waitReferenceData();
		Context c = RuntimeEnvironment.getApplication();
		// Every list check has the same shape: the server's list size must equal the number of
		// rows the matching DAO holds.
		assertEquals(list("web/base/getBusinessList").size(), new IndustryDao(c).getAllIndustry().size());
		assertEquals(list("web/base/getCountryList").size(), new NationDao(c).getAllNation().size());
		// Provinces are checked only for the first cached nation; get(0) throws if the nation
		// table is empty.
		assertFalse(new ProvinceDao(c).getProvince(new NationDao(c).getAllNation().get(0).getCoutryCode()).isEmpty());
		assertEquals(list("web/base/getTolkTag", "count", "").size(), new TolkTagDao(c).getAllTolkTag().size());
		assertEquals(list("web/tutor/getTopicList").size(), new TopicDao(c).getAllTopic().size());
		JsonArray advisor = list("web/base/getThemeClassify", "type", "advisor");
		final ThemeClassifyDao themes = new ThemeClassifyDao(c);
		// The test polls until the first cached advisor theme carries the server's first
		// description, so the count below is compared only once that description is stored.
		waitFor("advisor descriptions", () -> advisor.get(0).getAsJsonObject().get("description").getAsString()
				.equals(themes.getAllThemeClassify().get(0).getDescriptionT()));
		assertEquals(advisor.size(), themes.getAllThemeClassify().size());
		// After a start the stored timestamp is expected to be non-empty.
		assertFalse("".equals(SPUtil.getInstance().getTimestamp()));
		IntentUtil.showTimeZonePickerActivity(home.get());
		screenshot(next(TimeZonePickerActivity.class), "J63-reference-data");
	}

	/** A later start with a stamp asks checkBuffer first; told the cache is stale, it replaces every list. */
	@Test
	public void staleCacheIsReplacedAfterCheckBuffer() throws Exception {
		// A stored stamp makes this start a later one, so the app asks checkBuffer before anything
		// else; the stub server's answer makes the cache count as stale.
		SPUtil.getInstance().saveTimestamp("1");
		TimeZoneDao zones = new TimeZoneDao(RuntimeEnvironment.getApplication());
		// A time zone the server never lists; it can only disappear if the start replaces the
		// whole table rather than adding to it.
		TimeZoneBean stale = new TimeZoneBean();
		stale.setTimeZoneId("Stale/Zone");
		stale.setName("GMT+00:00");
		zones.createOrUpdate(stale);
		startApp();
		waitReferenceData();
		assertNull(zones.getTimeZone("Stale/Zone"));
		// The seeded stamp must have been replaced by the server's new one.
		assertFalse("1".equals(SPUtil.getInstance().getTimestamp()));
	}
}

package com.velranor.badianhou_android;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.MainActivity;
import com.velranor.badianhou_android.utils.SPUtil;

import java.util.ArrayList;

import stubserver.State;

/**
 * Fixtures and helpers of the browse and booking tests (J27-J33): two approved tutors with topics on the
 * replacement server, the app started on Home, taps on views found by their text or list position.
 */
public abstract class TutorsTestCase extends AppTestCase {
	/** Account ids of the two tutors, and the id of each one's first topic. */
	protected String wangId, liId, wangTopic, liTopic;
	protected String wangToken;

	/** 王导师 (互联网, a 职业发展 topic) and 李导师 (金融, a 创业咨询 topic), both approved tutors. */
	protected void twoTutors() throws Exception {
		wangToken = tutor("13900000001", "王导师", "产品总监", "IT");
		wangTopic = topic(wangToken, "产品经理入门", "CAREER", "200", "[\"产品经理\",\"职业规划\"]");
		String li = tutor("13900000002", "李导师", "投资经理", "FIN");
		liTopic = topic(li, "创业融资指南", "STARTUP", "300", "[\"融资\",\"创业\"]");
		wangId = server.state().account("13900000001").id;
		liId = server.state().account("13900000002").id;
	}

	/** Registers an account, gives it a résumé and makes it an (approved) tutor; returns its token. */
	protected String tutor(String phone, String name, String headline, String industry) throws Exception {
		String token = registerUser(phone, name);
		api(token, "web/resume/createResume", "fullname", name, "headline", headline, "industryCode", industry,
				"countryCode", "CN", "provinceCode", "310000", "summary", name + "，十年从业经验。");
		api(token, "web/tutor/getBecomeTutor");
		return token;
	}

	/** A 60-minute topic of the tutor with this token; returns its id. */
	protected String topic(String token, String name, String code, String price, String tags) throws Exception {
		return api(token, "web/tutor/newTolk", "name", name, "topicCode", code, "description",
				name + "：结合真实案例，讲清楚每一步怎么做。", "price", price, "duration", "60", "tags", tags,
				"target", "职场新人", "profession", "产品与投资").get("result").getAsString();
	}

	/** A finished consultation of the topic with the rater's review, as the server keeps it. */
	protected void review(String advisorId, String serviceId, String raterId, int rating, String comments) {
		State s = server.state();
		synchronized (s) {
			State.Consultation c = new State.Consultation();
			c.id = "C9" + s.consultations.size();
			c.advisorId = advisorId;
			c.adviseeId = raterId;
			c.serviceId = serviceId;
			c.serviceName = s.services.get(serviceId).name;
			c.status = "REVIEWED";
			c.review = new State.Review();
			c.review.raterId = raterId;
			c.review.rateeId = advisorId;
			c.review.serviceId = serviceId;
			c.review.serviceName = c.serviceName;
			c.review.rating = rating;
			c.review.comments = comments;
			c.review.reviewedOn = System.currentTimeMillis();
			s.consultations.put(c.id, c);
		}
	}

	/** Starts the app (not the first run) and waits on Home until the reference data is cached. */
	protected HomeActivity startHome() throws Exception {
		SPUtil.getInstance().saveFirstBlood(false);
		launch(MainActivity.class);
		settle();
		settle();
		HomeActivity home = next(HomeActivity.class);
		waitFor("reference data", () -> !"".equals(SPUtil.getInstance().getTimestamp()));
		return home;
	}

	/** Taps the view that shows this text. */
	protected void tapText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse("no view shows " + text, found.isEmpty());
		found.get(0).performClick();
	}

	/** Row position of a list or grid as its adapter builds it (headers included), with its listeners bound. */
	protected View row(AdapterView<?> list, int position) {
		return ((ListAdapter) list.getAdapter()).getView(position, null, list);
	}

	/** Taps row position of a list or grid (headers included). */
	protected void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, position);
	}
}

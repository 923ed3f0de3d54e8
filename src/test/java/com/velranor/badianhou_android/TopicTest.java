/*
 * Robolectric tests of a tutor's topics on their home's Services tab: creating one through its
 * editor screens, keeping an unsent draft, changing each field, deleting, and the editors' input
 * limits. `myHome` makes a tutor on the stub server, logs in, launches the app and opens
 * `ProfessionalActivity`. Screens kept as `ActivityController`s are paused under `openOver` and
 * resumed by `back`, so their lifecycle refreshes run. Editors are taken with `next` and left by
 * save; `settle` or `saved` then delivers their result to the screen below. Results are checked on
 * screen and in the stub server's services through `onlyService`.
 */
package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velranor.badianhou_android.db.dao.ThemeClassifyDao;
import com.velranor.badianhou_android.ui.activity.CreatetopicActivity;
import com.velranor.badianhou_android.ui.activity.DomainspecialtyActivity;
import com.velranor.badianhou_android.ui.activity.ForpersonActivity;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.KeywordActivity;
import com.velranor.badianhou_android.ui.activity.MainActivity;
import com.velranor.badianhou_android.ui.activity.MytopicActivity;
import com.velranor.badianhou_android.ui.activity.ProfessionalActivity;
import com.velranor.badianhou_android.ui.activity.TopicActivity;
import com.velranor.badianhou_android.ui.activity.TopicCodeActivity;
import com.velranor.badianhou_android.ui.activity.TopicdetailsActivity;
import com.velranor.badianhou_android.ui.activity.TopictimeActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** J24-J26: create, change and delete a topic from my tutor home's Services tab. */
public class TopicTest extends AppTestCase {
	/** TutoringServiceFragment's header pulses without end; with frames run at once no idle would ever finish. */
	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * A tutor home with no topics yet.
	 */
	private ActivityController<ProfessionalActivity> myHome() throws Exception {
		return myHome(false);
	}

	/** A tutor (with one topic if asked) logged in, the app started, and My tutor home opened from Mine's "我的主页" row. */
	private ActivityController<ProfessionalActivity> myHome(boolean withTopic) throws Exception {
		// The account gets a resume and becomes a tutor before the app starts, so Mine can show
		// the "我的主页" row waited for below.
		String token = registerUser("13800000010", "Tutor Ten");
		api(token, "web/resume/createResume", "fullname", "王老师", "headline", "产品经理");
		api(token, "web/tutor/getBecomeTutor");
		// The seeded topic has price 100, duration 30 and tags 简历 and 面试; J25 starts from these
		// values.
		if (withTopic)
			api(token, "web/tutor/newTolk", "name", "如何准备产品面试", "topicCode", "CAREER", "description", "面试准备方法",
					"price", "100", "duration", "30", "tags", "[\"简历\",\"面试\"]", "target", "", "profession", "");
		loginApp("13800000010");
		// Skips the first-run guide so launch goes straight home.
		com.velranor.badianhou_android.utils.SPUtil.getInstance().saveFirstBlood(false);
		launch(MainActivity.class);
		settle();
		settle();
		HomeActivity home = next(HomeActivity.class);
		// Waits until nine topic types are cached locally; the type editor's grid picks by
		// position from this list.
		waitFor("topic types cached", () -> new ThemeClassifyDao(home).getAllThemeClassify().size() == 9);
		click(home, R.id.tab_bt_4);
		waitFor("my home row", () -> home.findViewById(R.id.ll_myhome).getVisibility() == View.VISIBLE);
		click(home, R.id.ll_myhome);
		// `open` keeps the controller so the Services screen can later be paused and resumed,
		// which `next` alone would not allow.
		ActivityController<ProfessionalActivity> pro = open(ProfessionalActivity.class);
		settle();
		return pro;
	}

	/** The screen the app started last, kept with its controller to drive its lifecycle. */
	private <T extends Activity> ActivityController<T> open(Class<T> c) throws Exception {
		// The started intent is taken off Robolectric's queue and must name the expected class
		// before the screen is built from it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(c.getName(), intent.getComponent().getClassName());
		// `setup()` runs create, start and resume, so the screen is live on return.
		return Robolectric.buildActivity(c, intent).setup();
	}

	/** Leaves the screen below for the one it opened. */
	private <T extends Activity> ActivityController<T> openOver(ActivityController<?> below, Class<T> c) throws Exception {
		// Pausing first mirrors a real stack, where the screen below stops running while the new
		// one is on top.
		below.pause();
		return open(c);
	}

	/** A finished screen goes away and the one below comes back. */
	private void back(ActivityController<?> closed, ActivityController<?> below) {
		// The closed screen must have finished itself; its remaining lifecycle is then run, and
		// the screen below resumes so its refresh can load.
		assertTrue(closed.get().isFinishing());
		closed.pause().stop().destroy();
		below.resume();
		settle();
	}

	/** Taps the shown view with this id (the Services tab holds some ids twice). */
	private void tap(Activity a, int id) {
		// The whole window is searched for a shown view with the id, because the Services tab
		// holds some ids twice.
		View v = shown(a.getWindow().getDecorView(), id);
		assertNotNull("no shown view to tap", v);
		v.performClick();
	}

	private static View shown(View v, int id) {
		return shownView(v, found -> found.getId() == id);
	}

	/** Taps the row that holds this view (rows carry android:onClick). */
	private void row(Activity a, int id) {
		((View) a.findViewById(id).getParent()).performClick();
	}

	/**
	 * A null view is passed, and the position doubles as the row id; this is enough to fire the
	 * grid's item listener.
	 */
	private void pick(Activity a, int gridId, int position) {
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(gridId);
		grid.performItemClick(null, position, position);
	}

	/** Waits for an editor's toast, then lets its broadcast reach the screen below. */
	private void saved(Activity editor, String toast) {
		// Both the toast and the editor finishing are needed; the settle after it delivers the
		// editor's broadcast to the screen below.
		waitFor(toast, () -> toast.equals(toast()) && editor.isFinishing());
		settle();
	}

	private State.Service onlyService() {
		// Exactly one service must exist, so a duplicate create or a failed delete fails here.
		assertEquals(1, server.state().services.size());
		return server.state().services.values().iterator().next();
	}

	/** The five required fields of the create screen, each through its editor in add mode. */
	private void setType(CreatetopicActivity create) throws Exception {
		// Picks the first type; J24 expects it to show as "职业发展" and be stored as "CAREER".
		row(create, R.id.tv_topicCode);
		TopicCodeActivity code = next(TopicCodeActivity.class);
		pick(code, R.id.GridView, 0);
		click(code, R.id.save);
		settle();
	}

	private void setName(CreatetopicActivity create, String name) throws Exception {
		row(create, R.id.tv_topicName);
		MytopicActivity editor = next(MytopicActivity.class);
		type(editor, R.id.et_name, name);
		click(editor, R.id.save);
		settle();
	}

	/**
	 * These two choices give the "200元/60min" that J24 asserts.
	 */
	private void setTime(CreatetopicActivity create) throws Exception {
		row(create, R.id.tv_price);
		TopictimeActivity time = next(TopictimeActivity.class);
		click(time, R.id.textView3);
		click(time, R.id.textView8);
		click(time, R.id.save);
		settle();
	}

	private void setKeywords(CreatetopicActivity create) throws Exception {
		row(create, R.id.tv_antistop);
		KeywordActivity keyword = next(KeywordActivity.class);
		// The eight hot tags load first; the first tag plus the typed "面试" gives "职业规划,面试".
		waitFor("hot tags", () -> ((AdapterView<?>) keyword.findViewById(R.id.gv_tag)).getCount() == 8);
		pick(keyword, R.id.gv_tag, 0);
		type(keyword, R.id.et_name, "面试");
		click(keyword, R.id.ll_addkeyword);
		click(keyword, R.id.save);
		settle();
	}

	private void setDetails(CreatetopicActivity create) throws Exception {
		row(create, R.id.tv_description);
		TopicdetailsActivity details = next(TopicdetailsActivity.class);
		type(details, R.id.tv_Topicdetails, "从简历到终面，一起梳理产品经理面试的准备方法。");
		click(details, R.id.save);
		settle();
	}

	private void setProfession(CreatetopicActivity create) throws Exception {
		// `rl_show` is clicked first to reveal the optional profession and target rows.
		click(create, R.id.rl_show);
		row(create, R.id.tv_territory_profession);
		DomainspecialtyActivity domain = next(DomainspecialtyActivity.class);
		type(domain, R.id.et_name, "互联网产品");
		click(domain, R.id.save);
		settle();
	}

	private String setTarget(CreatetopicActivity create) throws Exception {
		row(create, R.id.tv_topic_fit_crowd);
		ForpersonActivity person = next(ForpersonActivity.class);
		click(person, R.id.fitstudengt);
		click(person, R.id.save);
		settle();
		// Returns the chosen crowd's label, so callers compare it with the server's target without
		// writing it out.
		return text(person, R.id.fitstudengt);
	}

	@Test
	public void J24_createTopicWithItsSevenEditors() throws Exception {
		ActivityController<ProfessionalActivity> pro = myHome();
		tap(pro.get(), R.id.iv_round);
		ActivityController<CreatetopicActivity> created = openOver(pro, CreatetopicActivity.class);
		CreatetopicActivity create = created.get();
		setType(create);
		setName(create, "如何准备产品面试");
		setTime(create);
		setKeywords(create);
		setDetails(create);
		setProfession(create);
		String target = setTarget(create);
		// `tv_complete` counts the five required fields; profession and target were filled but do
		// not count.
		assertEquals("5", text(create, R.id.tv_complete));
		assertEquals("职业发展", text(create, R.id.tv_topicCode));
		assertEquals("200元/60min", text(create, R.id.tv_price));
		assertEquals("职业规划,面试", text(create, R.id.tv_antistop));

		click(create, R.id.button1);
		waitFor("created", () -> "创建话题成功".equals(toast()));
		back(created, pro);
		State.Service s = onlyService();
		assertEquals("如何准备产品面试", s.name);
		assertEquals("CAREER", s.topicCode);
		assertEquals("200", s.price);
		assertEquals("60", s.duration);
		assertEquals(Arrays.asList("职业规划", "面试"), s.tags);
		assertEquals("互联网产品", s.profession);
		assertEquals(target, s.target);
		// The list counts two entries once the one topic exists; `topicPage` waits for the same
		// count.
		waitFor("topic listed", () -> ((AdapterView<?>) pro.get().findViewById(R.id.lv_topic)).getCount() == 2);
		assertEquals("", text(pro.get(), R.id.tv_audit));
		assertEquals(View.VISIBLE, pro.get().findViewById(R.id.ll_addtopic).getVisibility());
		screenshot(pro.get(), "J24-topic-created");
	}

	@Test
	public void J24_unsentDraftIsKeptAndOfferedAgain() throws Exception {
		ActivityController<ProfessionalActivity> pro = myHome();
		tap(pro.get(), R.id.iv_round);
		ActivityController<CreatetopicActivity> created = openOver(pro, CreatetopicActivity.class);
		setType(created.get());
		setName(created.get(), "创业融资入门");
		setTime(created.get());
		setKeywords(created.get());
		// Leaving with back sends nothing but keeps the four filled fields as a draft.
		created.get().onBackPressed();
		back(created, pro);
		assertTrue(server.state().services.isEmpty());
		assertEquals("暂存了上次输入，继续完善", ((android.widget.TextView) shown(pro.get().getWindow().getDecorView(), R.id.tv_cache)).getText());

		tap(pro.get(), R.id.iv_round);
		created = openOver(pro, CreatetopicActivity.class);
		CreatetopicActivity again = created.get();
		// The draft restores four of the five required fields, so only the details remain.
		assertEquals("4", text(again, R.id.tv_complete));
		assertEquals(Arrays.asList("职业发展", "创业融资入门", "200元/60min", "职业规划,面试"), Arrays.asList(text(again, R.id.tv_topicCode),
				text(again, R.id.tv_topicName), text(again, R.id.tv_price), text(again, R.id.tv_antistop)));
		settle();
		screenshot(again, "J24-draft-offered");
		setDetails(again);
		click(again, R.id.button1);
		waitFor("created", () -> "创建话题成功".equals(toast()));
		back(created, pro);
		State.Service s = onlyService();
		assertEquals(Arrays.asList("创业融资入门", "CAREER", "200", "60"), Arrays.asList(s.name, s.topicCode, s.price, s.duration));
		assertEquals(Arrays.asList("职业规划", "面试"), s.tags);
		// Once the draft is submitted, the add row no longer offers the draft and reads "添加新话题".
		assertEquals("添加新话题", text(pro.get(), R.id.tv_topic));
	}

	/** The page of my one topic, opened from the Services tab. */
	private ActivityController<TopicActivity> topicPage(ActivityController<ProfessionalActivity> pro) throws Exception {
		waitFor("topic listed", () -> ((AdapterView<?>) pro.get().findViewById(R.id.lv_topic)).getCount() == 2);
		// Position 1 is the topic's row in the list.
		pick(pro.get(), R.id.lv_topic, 1);
		return openOver(pro, TopicActivity.class);
	}

	@Test
	public void J25_changeEachFieldOfATopic() throws Exception {
		ActivityController<ProfessionalActivity> pro = myHome(true);
		TopicActivity topic = topicPage(pro).get();
		assertEquals("100元/30min", text(topic, R.id.tv_price));
		assertEquals("您还没有添加领域专业度标签", text(topic, R.id.tv_territory_profession));

		row(topic, R.id.tv_price);
		TopictimeActivity time = next(TopictimeActivity.class);
		// These two choices change the seeded 100元/30min to 500元/90min.
		click(time, R.id.textView4);
		click(time, R.id.textView10);
		click(time, R.id.save);
		saved(time, "修改成功");
		assertEquals("500元/90min", text(topic, R.id.tv_price));
		assertEquals("500", onlyService().price);

		row(topic, R.id.tv_topicName);
		MytopicActivity name = next(MytopicActivity.class);
		type(name, R.id.et_name, "产品面试全流程");
		click(name, R.id.save);
		saved(name, "修改成功");
		assertEquals("产品面试全流程", text(topic, R.id.tv_topicName));
		assertEquals("产品面试全流程", onlyService().name);
		// A later edit must not send back the stale price and duration.
		assertEquals("a later edit keeps the changed price", "500", onlyService().price);
		assertEquals("90", onlyService().duration);

		row(topic, R.id.tv_topicCode);
		TopicCodeActivity code = next(TopicCodeActivity.class);
		// Position 4 of the cached types is "求职指导", stored as "JOB".
		pick(code, R.id.GridView, 4);
		click(code, R.id.save);
		saved(code, "修改成功");
		assertEquals("求职指导", text(topic, R.id.tv_topicCode));
		assertEquals("JOB", onlyService().topicCode);

		row(topic, R.id.tv_antistop);
		KeywordActivity keyword = next(KeywordActivity.class);
		type(keyword, R.id.et_name, "群面");
		click(keyword, R.id.ll_addkeyword);
		click(keyword, R.id.save);
		saved(keyword, "修改成功");
		// The typed keyword is added after the two seeded tags, not in place of them.
		assertEquals("简历,面试,群面", text(topic, R.id.tv_antistop));
		assertEquals(Arrays.asList("简历", "面试", "群面"), onlyService().tags);

		row(topic, R.id.tv_description);
		TopicdetailsActivity details = next(TopicdetailsActivity.class);
		type(details, R.id.tv_Topicdetails, "从简历到终面的准备方法");
		click(details, R.id.save);
		saved(details, "修改成功");
		assertEquals("从简历到终面的准备方法", onlyService().description);

		row(topic, R.id.tv_territory_profession);
		DomainspecialtyActivity domain = next(DomainspecialtyActivity.class);
		type(domain, R.id.et_name, "互联网产品");
		click(domain, R.id.save);
		saved(domain, "修改成功");
		assertEquals("互联网产品", onlyService().profession);

		row(topic, R.id.tv_topic_fit_crowd);
		ForpersonActivity person = next(ForpersonActivity.class);
		click(person, R.id.manager);
		click(person, R.id.save);
		saved(person, "修改成功");
		State.Service s = onlyService();
		assertEquals(text(person, R.id.manager), s.target);
		assertEquals(text(person, R.id.manager), text(topic, R.id.tv_topic_fit_crowd));
		assertEquals(Arrays.asList("产品面试全流程", "JOB", "从简历到终面的准备方法", "500", "90", "互联网产品"),
				Arrays.asList(s.name, s.topicCode, s.description, s.price, s.duration, s.profession));
		screenshot(topic, "J25-topic-changed");
	}

	@Test
	public void J26_deleteATopic() throws Exception {
		ActivityController<ProfessionalActivity> pro = myHome(true);
		ActivityController<TopicActivity> topic = topicPage(pro);
		click(topic.get(), R.id.ll_delete);
		assertEquals("你确定要删除当前话题吗？", ((android.widget.TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_tv_content)).getText().toString());
		// `ll_left` is the dialog's confirming button; the test expects deletion after it.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_left).performClick();
		waitFor("deleted", () -> "删除成功".equals(toast()));
		back(topic, pro);
		assertTrue(server.state().services.isEmpty());
		// With no topics left, the Services tab shows `rl_foundtopic`.
		assertNotNull(shown(pro.get().getWindow().getDecorView(), R.id.rl_foundtopic));
		screenshot(pro.get(), "J26-topic-deleted");
	}

	@Test
	public void J24_editorsRefuseEmptyOrMissingInput() throws Exception {
		ActivityController<ProfessionalActivity> pro = myHome();
		tap(pro.get(), R.id.iv_round);
		CreatetopicActivity create = openOver(pro, CreatetopicActivity.class).get();
		row(create, R.id.tv_topicCode);
		TopicCodeActivity code = next(TopicCodeActivity.class);
		click(code, R.id.save);
		assertEquals("请选择一个话题类型", toast());
		row(create, R.id.tv_price);
		TopictimeActivity time = next(TopictimeActivity.class);
		// A duration alone, with no price chosen, leaves save disabled.
		click(time, R.id.textView2);
		assertFalse("a duration without a price", time.findViewById(R.id.save).isEnabled());
		row(create, R.id.tv_description);
		TopicdetailsActivity details = next(TopicdetailsActivity.class);
		click(details, R.id.save);
		// The refusal toast ends with a space, and the assertion must keep it.
		assertEquals("话题详述不能为空 ", toast());
		// `new char[401]` holds 401 '\0' chars, each turned into '话': one character over the 400
		// limit.
		type(details, R.id.tv_Topicdetails, new String(new char[401]).replace('\0', '话'));
		click(details, R.id.save);
		assertEquals("话题详述不能超过400字 ", toast());
		// The remaining count shows 400 - 401 = -1.
		assertEquals("-1", text(details, R.id.tv_money));
		row(create, R.id.tv_topicName);
		MytopicActivity name = next(MytopicActivity.class);
		click(name, R.id.save);
		assertEquals("话题名不能为空", toast());
		// Editors that refuse input stay open.
		assertFalse(code.isFinishing() || details.isFinishing() || name.isFinishing());
		settle();
		// No refused edit counts toward completion.
		assertEquals("0", text(create, R.id.tv_complete));
		screenshot(name, "J24-empty-name");
	}

	/** KeywordActivity: 2 to 8 distinct keywords, no spaces, 14 half-width places (a Chinese character takes two). */
	@Test
	public void keywordLimits() throws Exception {
		ActivityController<ProfessionalActivity> pro = myHome();
		tap(pro.get(), R.id.iv_round);
		CreatetopicActivity create = openOver(pro, CreatetopicActivity.class).get();
		row(create, R.id.tv_antistop);
		KeywordActivity keyword = next(KeywordActivity.class);
		waitFor("hot tags", () -> ((AdapterView<?>) keyword.findViewById(R.id.gv_tag)).getCount() == 8);
		View save = keyword.findViewById(R.id.save);
		ViewGroup chosen = (ViewGroup) keyword.findViewById(R.id.ll_keyword);
		// A keyword with a space is refused and nothing is added.
		type(keyword, R.id.et_name, "产品 经理");
		click(keyword, R.id.ll_addkeyword);
		assertEquals("不能包含空格", toast());
		assertEquals(0, chosen.getChildCount());
		// Picking the same tag twice adds it once.
		pick(keyword, R.id.gv_tag, 0);
		pick(keyword, R.id.gv_tag, 0);
		assertEquals(1, chosen.getChildCount());
		// One keyword is not enough to save; a second enables save.
		assertFalse(save.isEnabled());
		pick(keyword, R.id.gv_tag, 1);
		assertTrue(save.isEnabled());
		// Tags 2 to 7 bring the count to eight, so the typed ninth is refused.
		for (int i = 2; i < 8; i++)
			pick(keyword, R.id.gv_tag, i);
		type(keyword, R.id.et_name, "第九个");
		click(keyword, R.id.ll_addkeyword);
		assertEquals(8, chosen.getChildCount());
		// Removing from the last child down keeps earlier indexes valid, leaving only child 0.
		for (int i = 7; i > 0; i--)
			chosen.getChildAt(i).performLongClick();
		assertEquals(1, chosen.getChildCount());
		assertFalse(save.isEnabled());
		// Eight Chinese characters need 16 places, so input stops at seven (14 places).
		type(keyword, R.id.et_name, "一二三四五六七八");
		assertEquals("一二三四五六七", text(keyword, R.id.et_name));
		// Sixteen letters are cut to fourteen, one place each.
		type(keyword, R.id.et_name, "abcdefghijklmnop");
		assertEquals("abcdefghijklmn", text(keyword, R.id.et_name));
	}

	/** Submit is enabled by the five required fields; the two optional ones and a second edit of a field don't count. */
	@Test
	public void submitNeedsTheFiveRequiredFields() throws Exception {
		ActivityController<ProfessionalActivity> pro = myHome();
		tap(pro.get(), R.id.iv_round);
		CreatetopicActivity create = openOver(pro, CreatetopicActivity.class).get();
		View submit = create.findViewById(R.id.button1);
		// The optional fields are filled first to show they leave the count at 0.
		setProfession(create);
		setTarget(create);
		assertEquals("0", text(create, R.id.tv_complete));
		setType(create);
		setName(create, "如何准备产品面试");
		// A second name edit replaces the first and does not add to the count, which stays 4 until
		// details are set.
		setName(create, "产品面试全流程");
		setTime(create);
		setKeywords(create);
		assertEquals("4", text(create, R.id.tv_complete));
		assertFalse(submit.isEnabled());
		setDetails(create);
		assertEquals("5", text(create, R.id.tv_complete));
		assertTrue(submit.isEnabled());
		assertEquals("产品面试全流程", text(create, R.id.tv_topicName));
	}
}

/*
 * Tests the become-tutor flow: entering the wizard, filling its three ViewPager steps, the
 * industry, location and photo pickers those steps open, and the server's résumé, work and advisor
 * records that result. becomeTutor fakes how far a user has got by writing the step into the
 * locally stored UserBean before tapping the Mine entry, and that step decides whether the intro
 * screen or the wizard itself opens. Assertions read both the screens and the stub server's State
 * for the PHONE account, and server.state().failNext injects failures that affect only the next
 * call.
 */
package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velranor.badianhou_android.db.dao.NationDao;
import com.velranor.badianhou_android.db.dao.ProvinceDao;
import com.velranor.badianhou_android.db.dao.UserDao;
import com.velranor.badianhou_android.model.IndustryBean;
import com.velranor.badianhou_android.model.NationBean;
import com.velranor.badianhou_android.model.ProvinceBean;
import com.velranor.badianhou_android.model.ResumeBean;
import com.velranor.badianhou_android.model.UserBean;
import com.velranor.badianhou_android.ui.activity.BecomeStateActivity;
import com.velranor.badianhou_android.ui.activity.CreateArchivesActivity;
import com.velranor.badianhou_android.ui.activity.CreatefilesActivity;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.ImagePickActivity;
import com.velranor.badianhou_android.ui.activity.ImagePickActivityNotCut;
import com.velranor.badianhou_android.ui.activity.IndustryActivity;
import com.velranor.badianhou_android.ui.activity.LinkedInInputActivity;
import com.velranor.badianhou_android.ui.activity.LocationActivity;
import com.velranor.badianhou_android.ui.activity.ProfessionalActivity;
import com.velranor.badianhou_android.ui.activity.RealityShowPictureActivity;
import com.velranor.badianhou_android.ui.activity.RecordActivity;
import com.velranor.badianhou_android.ui.activity.WorkexperienceActivity;
import com.velranor.badianhou_android.utils.SPUtil;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.State;

/** J7–J14: becoming a tutor, from Mine through the three wizard steps to my tutor home. */
public class BecomeTutorTest extends TutorTestCase {

	/** Mine → Become a tutor, with the wizard's local state at 0 (none) or at the step reached (1, 2). */
	private Activity becomeTutor(int step) throws Exception {
		// startApp leaves the app on home and logged in, so the stored user for the current uid
		// exists and can be edited.
		HomeActivity home = startApp();
		UserDao users = new UserDao(home);
		UserBean u = users.getUserBean(SPUtil.getInstance().getUserUid());
		// The stored step picks the screen: 0 leads to CreatefilesActivity, anything else to the
		// wizard, which opens on the page after the step reached, so 1 opens at page 2.
		u.setBecometutor(step);
		// Any started step gets step 1's photo and name and step 2's industry, headline and place
		// preset, so the wizard has them as if the user had entered them.
		if (step > 0) {
			u.setAvatarUrl("http://api.example/files/photo.jpg");
			u.setTutorname("李明");
			u.setHeadline("示例公司 产品经理");
			u.setIndustrycode("IT");
			u.setIndustryname("互联网");
			u.setCountryCode("CN");
			u.setProvinceCode("110000");
			u.setLoctionname("北京");
		}
		users.createOrUpdate(u);
		// tab_bt_4 is the Mine tab; settle lets its fragment attach before the Become-a-tutor row
		// is clicked.
		click(home, R.id.tab_bt_4);
		settle();
		click(home, R.id.ll_become_tutor);
		// BecomeStateActivity comes first and then hands on, so both activities are awaited in
		// turn.
		await(BecomeStateActivity.class);
		return step == 0 ? await(CreatefilesActivity.class) : await(CreateArchivesActivity.class);
	}

	private static int step(CreateArchivesActivity w) {
		// Pager items are 0-based, so step 1 is item 0.
		return ((ViewPager) w.findViewById(R.id.vp_nsvp)).getCurrentItem() + 1;
	}

	/** The name label (R.id.tv_name) of the wizard page holding the view with this id. */
	private static String label(CreateArchivesActivity w, int id) {
		return ((TextView) page(w, id).findViewById(R.id.tv_name)).getText().toString();
	}

	private State.Account me() {
		return server.state().account(PHONE);
	}

	@Test
	public void j7BecomeTutorOpensCreateFiles() throws Exception {
		registerUser(PHONE, "张三");
		Activity files = becomeTutor(0);
		// Both entry choices of the intro screen must be shown.
		assertNotNull(byText(files.getWindow().getDecorView(), "填写档案"));
		assertNotNull(byText(files.getWindow().getDecorView(), "分享你的LinkedIn"));
		screenshot(files, "J7-become-tutor");
	}

	@Test
	public void j8LinkedInImportPrefillsTheWizard() throws Exception {
		registerUser(PHONE, "张三");
		// The LinkedIn route: a token typed on the import screen fills all three steps from the
		// server's profile.
		tap(becomeTutor(0), "分享你的LinkedIn");
		LinkedInInputActivity in = await(LinkedInInputActivity.class);
		type(in, R.id.et_token, "token-of-li-ming");
		tap(in, "导入");
		CreateArchivesActivity w = await(CreateArchivesActivity.class);
		// Step 1 shows this label once it has a photo, so the import set the avatar as well as the
		// name.
		assertEquals("照片很不错", label(w, R.id.et_name));
		assertEquals("李明", text(w, R.id.et_name));
		tap(page(w, R.id.et_name), "下一步");
		assertEquals("互联网", text(w, R.id.tv_industry));
		assertEquals("高级产品经理", text(w, R.id.et_company_title));
		assertEquals("中国", text(w, R.id.tv_place_region));
		tap(page(w, R.id.et_company_title), "下一步");
		// Leaving step 2 calls the server, so the test waits for the page change instead of
		// asserting it at once.
		waitFor("step 3", () -> step(w) == 3);
		// The import brought two positions, which step 3 lists before any are added.
		assertEquals(2, rows(w, R.id.lv_job));
		assertNotNull(byText(w.findViewById(R.id.lv_job), "示例科技有限公司"));
		// Step 2's save already sent the imported country to the résumé.
		assertEquals("CN", me().resume.countryCode);
		screenshot(w, "J8-linkedin-step3");
		// The imported industry (its name) stays the résumé's industry.
		tap(page(w, R.id.lv_job), "成为导师");
		ProfessionalActivity pro = await(ProfessionalActivity.class);
		click(pro, R.id.ll_arrow);
		RecordActivity r = await(RecordActivity.class);
		waitFor("résumé", () -> "互联网".equals(text(r, R.id.tv_industry)));
		// The server holds the code IT, though the screens show only the industry name.
		assertEquals("IT", me().resume.industryCode);
	}

	@Test
	public void j9Step1PhotoAndRealName() throws Exception {
		registerUser(PHONE, "张三");
		tap(becomeTutor(0), "填写档案");
		CreateArchivesActivity w = await(CreateArchivesActivity.class);
		type(w, R.id.et_name, "李明");
		tap(page(w, R.id.et_name), "下一步");
		// Step 1 refuses Next without a photo, even when the name is filled.
		assertEquals("请设置您的头像", toast());
		click(w, R.id.img_photo1);
		pickPhotoFor(w, RealityShowPictureActivity.class, false);
		// The picked picture is uploaded, and a non-empty files store shows that the upload
		// reached the server.
		waitFor("photo uploaded", () -> !server.state().files.isEmpty());
		assertEquals("照片很不错", label(w, R.id.et_name));
		tap(page(w, R.id.et_name), "下一步");
		assertEquals(2, step(w));
		// The name label on the step-2 page shows the real name typed on step 1.
		assertEquals("李明", label(w, R.id.tv_industry));
		// Reaching step 2 also stores step 1 locally, which becomeTutor(1) relies on in the other
		// tests.
		assertEquals(1, new UserDao(w).getUserBean(SPUtil.getInstance().getUserUid()).getBecometutor());
		screenshot(w, "J9-step1-done");
	}

	@Test
	public void j10Step2CreatesTheResume() throws Exception {
		registerUser(PHONE, "张三");
		CreateArchivesActivity w = (CreateArchivesActivity) becomeTutor(1);
		// A stored step 1 opens the wizard on page 2.
		assertEquals(2, step(w));
		click(w, R.id.ll_industry);
		IndustryActivity industry = await(IndustryActivity.class);
		// Row 1 of the hot list is 金融, code FIN, and the picker closes itself after a pick.
		tapRow(industry, R.id.lv_hot, 1);
		assertTrue(industry.isFinishing());
		assertEquals("金融", text(w, R.id.tv_industry));
		type(w, R.id.et_company_title, "示例银行 分析师");
		click(w, R.id.ll_place_region);
		LocationActivity location = await(LocationActivity.class);
		// Row 0 chooses the country CN, and row 8 of the province list then shown is 上海, code
		// 310000.
		tapRow(location, R.id.lv_location, 0);
		tapRow(location, R.id.lv_location, 8);
		assertEquals("上海", text(w, R.id.tv_place_region));
		tap(page(w, R.id.et_company_title), "下一步");
		waitFor("step 3", () -> step(w) == 3);
		State.Resume r = me().resume;
		// All six fields are joined by bars and checked in one assertion; the name and avatar come
		// from becomeTutor's preset.
		assertTrue(r.complete);
		assertEquals("李明|示例银行 分析师|FIN|CN|310000|http://api.example/files/photo.jpg",
				r.fullname + "|" + r.headline + "|" + r.industryCode + "|" + r.countryCode + "|" + r.provinceCode + "|" + r.avatarUrl);
		screenshot(w, "J10-step3");
	}

	@Test
	public void j11Step3SubmitsWorkAndOpensMyTutorHome() throws Exception {
		registerUser(PHONE, "张三");
		// The résumé is created on the server first, as a real step 2 would do, because
		// becomeTutor(2) only presets the local state.
		api(null, "web/resume/createResume", "avatarUrl", "http://api.example/files/photo.jpg", "fullname", "李明",
				"headline", "示例公司 产品经理", "industryCode", "IT", "countryCode", "CN", "provinceCode", "110000", "memberId", me().id);
		CreateArchivesActivity w = (CreateArchivesActivity) becomeTutor(2);
		assertEquals(3, step(w));
		tap(page(w, R.id.lv_job), "+ 添加工作经历");
		WorkexperienceActivity work = await(WorkexperienceActivity.class);
		type(work, R.id.et_company, "甲公司");
		type(work, R.id.et_title, "工程师");
		// 至今 is the open choice for the end year; it is saved as endsYear 0 with current true, as
		// checked below.
		pickYear(work, R.id.tv_beginyear, "2015");
		pickYear(work, R.id.tv_endyear, "至今");
		click(work, R.id.save);
		settle();
		assertNotNull(byText(w.findViewById(R.id.lv_job), "至今"));
		// Row 0 reopens the editor with the saved values, so the open end year survives an edit of
		// the title.
		tapRow(w, R.id.lv_job, 0);
		work = await(WorkexperienceActivity.class);
		assertEquals("至今", text(work, R.id.tv_endyear));
		type(work, R.id.et_title, "高级工程师");
		click(work, R.id.save);
		settle();
		assertNotNull(byText(w.findViewById(R.id.lv_job), "高级工程师"));
		assertNotNull(byText(w.findViewById(R.id.lv_job), "至今"));
		// Becoming a tutor submits the listed work, then opens my tutor home and closes the
		// wizard.
		tap(page(w, R.id.lv_job), "成为导师");
		ProfessionalActivity pro = await(ProfessionalActivity.class);
		// The home's title is the résumé headline, which is loaded from the server.
		waitFor("my tutor home", () -> "示例公司 产品经理".equals(text(pro, R.id.tv_title)));
		assertTrue(w.isFinishing());
		assertTrue(me().advisored);
		State.Position p = me().resume.positions.get(0);
		// Worked record: the company, the edited title, begin year 2015, end year 0 and current
		// true, all from picking 至今.
		assertEquals("甲公司|高级工程师|2015|0|true", p.companyName + "|" + p.title + "|" + p.beginsYear + "|" + p.endsYear + "|" + p.current);
		screenshot(pro, "J11-my-tutor-home");
	}

	@Test
	public void wizardRefusesEmptyFields() throws Exception {
		registerUser(PHONE, "张三");
		CreateArchivesActivity w = (CreateArchivesActivity) becomeTutor(1);
		// goBack from page 2 returns to step 1 so that its checks can be tried.
		w.goBack(null);
		View step1 = page(w, R.id.et_name);
		// The name checks run in order: empty, then non-Chinese, then accepted.
		type(w, R.id.et_name, "");
		tap(step1, "下一步");
		assertEquals("真实姓名不能为空", toast());
		type(w, R.id.et_name, "Li Ming");
		tap(step1, "下一步");
		assertEquals("真实姓名必须为中文", toast());
		type(w, R.id.et_name, "李明");
		tap(step1, "下一步");
		// Step 2 checks industry, then company and title, then region, and each refusal names the
		// first gap it finds.
		View step2 = page(w, R.id.et_company_title);
		tap(step2, "下一步");
		assertEquals("请选择所属行业", toast());
		click(w, R.id.ll_industry);
		tapRow(await(IndustryActivity.class), R.id.lv_hot, 0);
		tap(step2, "下一步");
		assertEquals("请填写公司与头衔", toast());
		type(w, R.id.et_company_title, "示例公司 产品经理");
		tap(step2, "下一步");
		assertEquals("请选择所在地区", toast());
		// Every refusal keeps the wizard on page 2 and nothing reaches the server, so no résumé
		// exists.
		assertEquals(2, step(w));
		assertNull(me().resume);
	}

	/** Slips #4 and #5: a failed createResume or addWork shows the server's code, closes the dialog and stays. */
	@Test
	public void wizardServerFailuresCloseTheDialogAndStay() throws Exception {
		registerUser(PHONE, "张三");
		// A résumé from an earlier try, so that afterCreateResume alone would succeed.
		api(null, "web/resume/createResume", "fullname", "李明", "memberId", me().id);
		CreateArchivesActivity w = (CreateArchivesActivity) becomeTutor(1);
		click(w, R.id.ll_industry);
		tapRow(await(IndustryActivity.class), R.id.lv_hot, 0);
		type(w, R.id.et_company_title, "示例公司 产品经理");
		click(w, R.id.ll_place_region);
		// Location row 1 is the US, a country pick that needs no province.
		tapRow(await(LocationActivity.class), R.id.lv_location, 1);
		// failNext makes only the next createResume call fail, with this message.
		server.state().failNext.put("web/resume/createResume", "简历保存失败");
		tap(page(w, R.id.et_company_title), "下一步");
		waitFor("failure", () -> "简历保存失败".equals(toast()));
		assertEquals(2, step(w));
		// After the failure the loading dialog is gone and the wizard stays on page 2, so the same
		// Next can be retried.
		assertFalse(loadingShown());
		tap(page(w, R.id.et_company_title), "下一步");
		waitFor("step 3", () -> step(w) == 3);
		// The retry saved the résumé with the picked country.
		assertEquals("US", me().resume.countryCode);

		tap(page(w, R.id.lv_job), "+ 添加工作经历");
		WorkexperienceActivity work = await(WorkexperienceActivity.class);
		type(work, R.id.et_company, "甲公司");
		type(work, R.id.et_title, "工程师");
		pickYear(work, R.id.tv_beginyear, "2010");
		pickYear(work, R.id.tv_endyear, "2014");
		click(work, R.id.save);
		settle();
		// The failure is armed after the work is saved locally, so only the submit from Become a
		// tutor meets it.
		server.state().failNext.put("web/resume/addWork", "工作经历保存失败");
		tap(page(w, R.id.lv_job), "成为导师");
		waitFor("failure", () -> "工作经历保存失败".equals(toast()));
		assertFalse(loadingShown());
		// A failed work upload leaves the account without advisor status.
		assertFalse(me().advisored);
		tap(page(w, R.id.lv_job), "成为导师");
		await(ProfessionalActivity.class);
		assertTrue(me().advisored);
		// The retry sent the work with its closed end year.
		assertEquals("2014", me().resume.positions.get(0).endsYear);
	}

	/** J12 and J13 pickers: without "resume" they only answer "item"; with it they save first and answer by kind. */
	@Test
	public void pickersAnswerItemWithoutResumeAndSaveWithIt() throws Exception {
		registerUser(PHONE, "张三");
		loginApp(PHONE);
		// The server résumé starts at IT and 110000, so any save shows up as a change from these
		// values.
		api(null, "web/resume/createResume", "fullname", "李明", "headline", "产品经理", "industryCode", "IT",
				"countryCode", "CN", "provinceCode", "110000", "memberId", me().id);
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Seeds the local nation and province tables so the location picker has rows: CN and US,
		// with one province, 上海, under CN.
		NationDao nations = new NationDao(app);
		NationBean cn = new NationBean("CN", "中国", "China");
		nations.createOrUpdate(cn);
		nations.createOrUpdate(new NationBean("US", "美国", "United States"));
		ProvinceBean sh = new ProvinceBean();
		sh.setPlaceCode("310000");
		sh.setName("上海");
		sh.setNation(cn);
		new ProvinceDao(app).createOrUpdate(sh);
		// The résumé is read back from the server as the app's ResumeBean, to be passed to the
		// pickers as the "resume" extra.
		ResumeBean resume = new com.google.gson.Gson().fromJson(api(null, "web/resume/getResume", "memberId", me().id)
				.getAsJsonObject("result").get("content"), ResumeBean.class);

		// setClass changes this same intent, so after the location launch it still targets
		// LocationActivity, which the last launch relies on.
		Intent withResume = new Intent().putExtra("resume", resume);

		// Hot list row 2 is EDU; without a résumé the pick is only broadcast, under "item".
		tapRow(launch(IndustryActivity.class), R.id.lv_hot, 2);
		assertEquals("EDU", this.<IndustryBean>answer("ACTION_INDUSTRY", "item").getCode());
		IndustryActivity industry = launch(IndustryActivity.class);
		click(industry, R.id.tv_all);
		// All-list row 3 is CONS; the unchanged server code IT shows the pick was not saved.
		tapRow(industry, R.id.lv_all, 3);
		assertEquals("CONS", this.<IndustryBean>answer("ACTION_INDUSTRY", "item").getCode());
		assertEquals("IT", me().resume.industryCode);
		industry = launch(IndustryActivity.class, withResume.setClass(app, IndustryActivity.class));
		// With a résumé the tab bar is hidden and the all list is used directly.
		assertEquals(View.GONE, industry.findViewById(R.id.ll_industry_tab).getVisibility());
		tapRow(industry, R.id.lv_all, 1);
		// The save goes through the server, so the broadcast is read only after the server shows
		// FIN and the loop has settled.
		waitFor("saved", () -> "FIN".equals(me().resume.industryCode));
		settle();
		assertEquals("FIN", this.<IndustryBean>answer("ACTION_INDUSTRY", "industry").getCode());

		// Country row 1 is US; row 0 followed by row 0 drills into CN and picks its one seeded
		// province.
		tapRow(launch(LocationActivity.class), R.id.lv_location, 1);
		assertEquals("US", this.<NationBean>answer("ACTION_ACTION_COUNTRY", "item").getCountryCode());
		LocationActivity location = launch(LocationActivity.class);
		tapRow(location, R.id.lv_location, 0);
		tapRow(location, R.id.lv_location, 0);
		assertEquals("310000", this.<ProvinceBean>answer("ACTION_ACTION_PROVINCE", "item").getPlaceCode());
		assertEquals("110000", me().resume.provinceCode);
		location = launch(LocationActivity.class, withResume.setClass(app, LocationActivity.class));
		tapRow(location, R.id.lv_location, 0);
		tapRow(location, R.id.lv_location, 0);
		waitFor("saved", () -> "310000".equals(me().resume.provinceCode));
		settle();
		assertEquals("上海", this.<ProvinceBean>answer("ACTION_ACTION_PROVINCE", "province").getName());
		tapRow(launch(LocationActivity.class, withResume), R.id.lv_location, 1);
		// Picking a country with a résumé saves it and clears the province code to empty.
		waitFor("saved", () -> "US".equals(me().resume.countryCode) && me().resume.provinceCode.isEmpty());
		settle();
		assertEquals("美国", this.<NationBean>answer("ACTION_ACTION_COUNTRY", "nation").getCountryName());
	}

	/** The one extra of the last broadcast, which has this action. */
	@SuppressWarnings("unchecked")
	private <T> T answer(String action, String key) {
		// The application shadow keeps every broadcast sent in the test, oldest first, so the last
		// one is the picker's answer.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		// The action and the first extra key are compared as one string, such as "ACTION_INDUSTRY
		// item", and the next check makes that key the only extra.
		assertEquals(action + " " + key, last.getAction() + " " + last.getExtras().keySet().iterator().next());
		assertEquals(1, last.getExtras().size());
		return (T) last.getSerializableExtra(key);
	}

	/** J14: each picker, album and camera, returns the picture (cropped to a bitmap, except NotCut); no SD card is refused. */
	@Test
	public void j14PickersReturnThePicture() throws Exception {
		// Three pickers, each run with camera and with album, make six cases.
		List<Class<? extends Activity>> pickers = java.util.Arrays.asList(RealityShowPictureActivity.class, ImagePickActivity.class,
				ImagePickActivityNotCut.class);
		for (Class<? extends Activity> c : pickers)
			for (boolean camera : new boolean[] { true, false }) {
				Intent result = pickPhoto(launch(c), camera);
				// The case name labels any failure; the file named in the result must hold data.
				assertTrue(c.getSimpleName() + " " + camera, new File(result.getStringExtra("filename")).length() > 0);
				Bitmap b = result.getParcelableExtra("bitmap");
				// The cropping pickers return a bitmap 320 pixels wide; NotCut returns none or
				// another width, so the class test itself gives the expected value.
				assertEquals(c != ImagePickActivityNotCut.class, b != null && b.getWidth() == 320);
			}
		// With external storage removed, both camera entries are refused with a toast and produce
		// no picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity picker = launch(ImagePickActivity.class);
		tap(picker, "拍照");
		assertEquals("没有SD卡", toast());
		picker = launch(RealityShowPictureActivity.class);
		click(picker, R.id.img_camera);
		assertEquals("没有SD卡", toast());
		settle();
		screenshot(picker, "J14-picker");
	}
}

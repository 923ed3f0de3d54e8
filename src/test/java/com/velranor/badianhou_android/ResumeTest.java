/*
 * UI tests for a tutor's own home page and résumé, each checked both on screen and against the
 * stub server's stored résumé for PHONE. Most tests first call tutor() and then open either the
 * home page or the résumé; editors are opened by clicking a résumé row, awaited, typed into and
 * saved, after which the test waits for the editor to finish and reads the row and the server
 * record. Several tests save a second field after the first to prove the earlier value survives
 * that later save. The validation tests launch the editors on their own and read the toasts they
 * show.
 */
package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.velranor.badianhou_android.ui.activity.EducationsActivity;
import com.velranor.badianhou_android.ui.activity.EducationslistActivity;
import com.velranor.badianhou_android.ui.activity.HeadlineActivity;
import com.velranor.badianhou_android.ui.activity.ImagePickActivity;
import com.velranor.badianhou_android.ui.activity.ImagePickActivityNotCut;
import com.velranor.badianhou_android.ui.activity.IndustryActivity;
import com.velranor.badianhou_android.ui.activity.LocationActivity;
import com.velranor.badianhou_android.ui.activity.ProfessionalActivity;
import com.velranor.badianhou_android.ui.activity.RealNameActivity;
import com.velranor.badianhou_android.ui.activity.RecordActivity;
import com.velranor.badianhou_android.ui.activity.StoryActivity;
import com.velranor.badianhou_android.ui.activity.WorkexperienceActivity;
import com.velranor.badianhou_android.ui.activity.WorkexperiencelistActivity;
import com.velranor.badianhou_android.utils.TimeUtil;

import org.junit.Test;

import stubserver.State;

/** J15–J23: my tutor home and my résumé, reached from Mine → My home. */
public class ResumeTest extends TutorTestCase {

	/**
	 * Reads the server state at call time, so each call sees the latest save.
	 */
	private State.Resume saved() {
		return server.state().account(PHONE).resume;
	}

	/** Résumé → a row → its editor, which shows the row's text: types the new text and saves; it closes, the row shows it. */
	private void edit(RecordActivity r, int row, int shown, Class<? extends Activity> editor, int field, String value) throws Exception {
		click(r, row);
		Activity e = await(editor);
		// The editor must open pre-filled with the text the résumé row shows.
		assertEquals(text(r, shown), text(e, field));
		type(e, field, value);
		click(e, R.id.save);
		// Saving closes the editor once the save is done; the settle then lets the résumé redraw
		// before its row is read.
		waitFor(editor.getSimpleName() + " saved", () -> e.isFinishing());
		settle();
		assertEquals(value, text(r, shown));
	}

	@Test
	public void j15MyTutorHomeShowsServicesAndAboutMe() throws Exception {
		tutor();
		ProfessionalActivity pro = myHome();
		assertEquals("张三", text(pro, R.id.textView1));
		assertEquals("产品经理", text(pro, R.id.tv_title));
		// An account with no topics shows this placeholder, so finding it means the services part
		// has loaded.
		waitFor("services", () -> byText(pro.getWindow().getDecorView(), "还没有话题，点击创建话题") != null);
		click(pro, R.id.aboutme);
		// About me loads its lists after the tab is tapped, so the wait covers both the content
		// view and its one education row.
		waitFor("about me", () -> pro.findViewById(R.id.sv_content).isShown() && rows(pro, R.id.lv_education) == 1);
		assertEquals(1, rows(pro, R.id.lv_profess));
		// The settle lets the list rows draw before their text is searched.
		settle();
		assertNotNull(byText(pro.findViewById(R.id.lv_profess), "甲公司"));
		assertNotNull(byText(pro.findViewById(R.id.lv_education), "北京大学"));
		screenshot(pro, "J15-my-tutor-home");
	}

	@Test
	public void j16ResumeShowsEveryRow() throws Exception {
		tutor();
		RecordActivity r = resume();
		// Joining the seven rows into one string makes a failure show every row at once.
		assertEquals("张三|产品经理|互联网|中国/北京|甲公司|北京大学|说说我的经历、经验",
				String.join("|", text(r, R.id.tv_fullname), text(r, R.id.tv_headline), text(r, R.id.tv_industry),
						text(r, R.id.tv_location), text(r, R.id.tv_experience), text(r, R.id.tv_education), text(r, R.id.tv_mystory)));
		assertEquals(View.VISIBLE, r.findViewById(R.id.tv_myphoto).getVisibility());
		screenshot(r, "J16-resume");
	}

	/** J12 from the résumé; a later save (the name) keeps the new industry (slip #7). */
	@Test
	public void j12IndustryFromTheResumeIsSavedAndKept() throws Exception {
		tutor();
		RecordActivity r = resume();
		click(r, R.id.rl_position);
		IndustryActivity industry = await(IndustryActivity.class);
		// Opened from the résumé, the industry picker hides its tab bar.
		assertEquals(View.GONE, industry.findViewById(R.id.ll_industry_tab).getVisibility());
		// The second row of the list; the checks below expect it to show as 金融 and be stored as
		// FIN.
		tapRow(industry, R.id.lv_all, 1);
		waitFor("industry shown", () -> "金融".equals(text(r, R.id.tv_industry)));
		assertEquals("FIN", saved().industryCode);
		edit(r, R.id.rl_name, R.id.tv_fullname, RealNameActivity.class, R.id.et_fullname, "李明");
		// Saving the name afterwards must leave the industry code as FIN.
		assertEquals("李明|FIN", saved().fullname + "|" + saved().industryCode);
		screenshot(r, "J12-industry");
	}

	/** J13 from the résumé; a later save (the title) keeps the new place (slip #7). */
	@Test
	public void j13LocationFromTheResumeIsSavedAndKept() throws Exception {
		tutor();
		RecordActivity r = resume();
		click(r, R.id.rl_location);
		LocationActivity location = await(LocationActivity.class);
		// Two taps on the same list: the first row, then the ninth row of the list shown next; the
		// result checked is 中国/上海 with codes CN and 310000.
		tapRow(location, R.id.lv_location, 0);
		tapRow(location, R.id.lv_location, 8);
		waitFor("place shown", () -> "中国/上海".equals(text(r, R.id.tv_location)));
		assertEquals("310000", saved().provinceCode);
		edit(r, R.id.rl_job, R.id.tv_headline, HeadlineActivity.class, R.id.headline, "产品总监");
		// The title save must keep both the country and the province codes.
		assertEquals("产品总监|CN|310000", saved().headline + "|" + saved().countryCode + "|" + saved().provinceCode);
		screenshot(r, "J13-location");
	}

	/** J17; a later save (the name) keeps the new photo (slip #7). */
	@Test
	public void j17ResumePhotoIsUploadedAndKept() throws Exception {
		tutor();
		RecordActivity r = resume();
		click(r, R.id.rl_photo);
		// The cropping picker is used for the résumé photo; the life photo below uses the
		// non-cropping one.
		pickPhotoFor(r, ImagePickActivity.class, false);
		waitFor("saved", () -> "修改简历成功".equals(toast()));
		String photo = saved().avatarUrl;
		// The stub server's upload gives URLs under this prefix, so a match shows the uploaded
		// file's URL was stored.
		assertTrue(photo, photo.startsWith("http://upload.example/files/"));
		// The loading dialog must be closed once the upload has succeeded.
		assertFalse(loadingShown());
		edit(r, R.id.rl_name, R.id.tv_fullname, RealNameActivity.class, R.id.et_fullname, "李明");
		// A later name save must not clear the photo URL.
		assertEquals("李明|" + photo, saved().fullname + "|" + saved().avatarUrl);
		screenshot(r, "J17-resume-photo");
	}

	@Test
	public void j18LifePhotoIsUploaded() throws Exception {
		tutor();
		RecordActivity r = resume();
		click(r, R.id.rl_mylive);
		pickPhotoFor(r, ImagePickActivityNotCut.class, true);
		waitFor("saved", () -> "上传生活照成功".equals(toast()));
		assertTrue(saved().dailyphoto.startsWith("http://upload.example/files/"));
		assertEquals(View.VISIBLE, r.findViewById(R.id.img_my_live).getVisibility());
		assertFalse(loadingShown());
		// Scrolls down to the life photo row so the screenshot includes it.
		scrollTo(r, R.id.rl_mylive);
		screenshot(r, "J18-life-photo");
	}

	/** J19; back on my tutor home the new name shows (slip #9). */
	@Test
	public void j19RealNameIsSavedAndShownOnMyTutorHome() throws Exception {
		tutor();
		ProfessionalActivity pro = myHome();
		// The arrow opens the résumé from the home page.
		click(pro, R.id.ll_arrow);
		RecordActivity r = await(RecordActivity.class);
		waitFor("résumé", () -> "张三".equals(text(r, R.id.tv_fullname)));
		edit(r, R.id.rl_name, R.id.tv_fullname, RealNameActivity.class, R.id.et_fullname, "李明");
		assertEquals("李明", saved().fullname);
		r.onBackPressed();
		// Returns the résumé's result to the home page, which must then show the new name.
		backTo(pro);
		waitFor("my tutor home updated", () -> "李明".equals(text(pro, R.id.textView1)));
		screenshot(pro, "J19-real-name");
	}

	@Test
	public void j20JobTitleIsSaved() throws Exception {
		tutor();
		RecordActivity r = resume();
		edit(r, R.id.rl_job, R.id.tv_headline, HeadlineActivity.class, R.id.headline, "高级产品经理");
		assertEquals("高级产品经理", saved().headline);
		screenshot(r, "J20-job-title");
	}

	@Test
	public void j21StoryIsSaved() throws Exception {
		tutor();
		RecordActivity r = resume();
		click(r, R.id.rl_mystory);
		StoryActivity story = await(StoryActivity.class);
		type(story, R.id.et_mystory, "十年产品经验，带过三个团队。");
		// The counter shows 500 minus the length: the story is 14 characters, so 500 − 14 = 486.
		assertEquals("486", text(story, R.id.tv_money));
		click(story, R.id.save);
		waitFor("closed", () -> story.isFinishing());
		settle();
		// The dialog must be closed after the story save as well.
		assertFalse(loadingShown());
		assertEquals("十年产品经验，带过三个团队。", text(r, R.id.tv_mystory));
		assertEquals("十年产品经验，带过三个团队。", saved().story);
		scrollTo(r, R.id.rl_mylive);
		screenshot(r, "J21-story");
	}

	/** J22: add a job held today, edit the first one, delete one; the list follows the server. */
	@Test
	public void j22WorkExperienceAddEditDelete() throws Exception {
		tutor();
		RecordActivity r = resume();
		click(r, R.id.rl_experience);
		WorkexperiencelistActivity list = await(WorkexperiencelistActivity.class);
		click(list, R.id.Add);
		WorkexperienceActivity work = await(WorkexperienceActivity.class);
		type(work, R.id.et_company, "乙公司");
		type(work, R.id.et_title, "顾问");
		// 至今 as the end year marks a job held today.
		pickYear(work, R.id.tv_beginyear, "2019");
		pickYear(work, R.id.tv_endyear, "至今");
		click(work, R.id.save);
		waitFor("added", () -> saved().positions.size() == 2);
		State.Position p = saved().positions.get(1);
		// The server stores a job held today as endsYear 0 with current true.
		assertEquals("乙公司|0|true", p.companyName + "|" + p.endsYear + "|" + p.current);
		backTo(list);
		assertEquals(2, rows(list, R.id.lv_work));

		tapRow(list, R.id.lv_work, 0);
		work = await(WorkexperienceActivity.class);
		// The editor shows a job stored with endsYear 0 and current true as 至今, not as a year.
		assertEquals("至今", text(work, R.id.tv_endyear));
		type(work, R.id.et_title, "产品总监");
		click(work, R.id.save);
		waitFor("edited", () -> "产品总监".equals(saved().positions.get(0).title));
		// Changing only the title must keep the position marked as current.
		assertEquals("0|true", saved().positions.get(0).endsYear + "|" + saved().positions.get(0).current);
		backTo(list);

		// Row 1 is the job added above; deleting it leaves 甲公司 as the only one.
		tapRow(list, R.id.lv_work, 1);
		work = await(WorkexperienceActivity.class);
		click(work, R.id.tv_delete);
		confirm("你确定要删除当前职业经历吗？");
		waitFor("deleted", () -> "删除成功".equals(toast()));
		assertEquals(1, saved().positions.size());
		backTo(list);
		assertEquals(1, rows(list, R.id.lv_work));
		assertNotNull(byText(list.findViewById(R.id.lv_work), "至今"));
		// The résumé's work row follows the list and shows the one that remains.
		assertEquals("甲公司", text(r, R.id.tv_experience));
		screenshot(list, "J22-work-experience");
	}

	/** J23: add, edit and delete a school; the list follows the server. */
	@Test
	public void j23EducationAddEditDelete() throws Exception {
		tutor();
		RecordActivity r = resume();
		click(r, R.id.rl_education);
		EducationslistActivity list = await(EducationslistActivity.class);
		click(list, R.id.Add);
		EducationsActivity school = await(EducationsActivity.class);
		type(school, R.id.et_name, "清华大学");
		type(school, R.id.et_major, "工商管理");
		pickYear(school, R.id.tv_beginyear, "2013");
		pickYear(school, R.id.tv_endyear, "2015");
		click(school, R.id.save);
		waitFor("added", () -> saved().educations.size() == 2);
		backTo(list);
		assertEquals(2, rows(list, R.id.lv_education));

		// Row 1 is the school just added, and its editor shows the saved name.
		tapRow(list, R.id.lv_education, 1);
		school = await(EducationsActivity.class);
		assertEquals("清华大学", text(school, R.id.et_name));
		type(school, R.id.et_major, "金融");
		click(school, R.id.save);
		waitFor("edited", () -> "金融".equals(saved().educations.get(1).fieldOfStudy));
		backTo(list);

		// Row 0 is the first school, so after the delete the only education left is the one added
		// and edited above.
		tapRow(list, R.id.lv_education, 0);
		school = await(EducationsActivity.class);
		click(school, R.id.tv_delete);
		confirm("你确定要删除当前教育经历吗？");
		waitFor("deleted", () -> "删除成功".equals(toast()));
		State.Education e = saved().educations.get(0);
		// The remaining entry must keep the edited major and both years.
		assertEquals("清华大学|金融|2013|2015", e.schoolName + "|" + e.fieldOfStudy + "|" + e.beginsYear + "|" + e.endsYear);
		backTo(list);
		assertEquals(1, rows(list, R.id.lv_education));
		// The résumé row reloads after the list changes, so it is waited for rather than read at
		// once.
		waitFor("résumé row", () -> "清华大学".equals(text(r, R.id.tv_education)));
		screenshot(list, "J23-education");
	}

	@Test
	public void resumeEditorsRefuseEmptyFields() throws Exception {
		// Each editor is launched on its own and saved while empty, so the toast comes from its
		// own checks.
		Activity a = launch(RealNameActivity.class);
		click(a, R.id.save);
		assertEquals("真实姓名不能为空", toast());
		a = launch(HeadlineActivity.class);
		click(a, R.id.save);
		assertEquals("职位头衔不能为空", toast());
		a = launch(StoryActivity.class);
		click(a, R.id.save);
		assertEquals("我的故事不能为空", toast());
		// A 501-character story: one more than the limit, so the counter reads 500 − 501 = −1 and
		// the save is refused.
		type(a, R.id.et_mystory, new String(new char[501]).replace('\0', '字'));
		assertEquals("-1", text(a, R.id.tv_money));
		click(a, R.id.save);
		assertEquals("我的故事不能超过500字", toast());

		a = launch(WorkexperienceActivity.class);
		String[] checks = { "公司不能为空", "职位头衔不能为空", "起始年份不能为空", "截止日期不能为空" };
		// Each save reports the first field still empty; filling that field after its toast makes
		// the next click report the next check, so the order here must match the editor's order.
		// The end year is never filled, so the last click shows the end-year toast.
		for (int i = 0; i < checks.length; i++) {
			click(a, R.id.save);
			assertEquals(checks[i], toast());
			if (i == 0)
				type(a, R.id.et_company, "甲公司");
			if (i == 1)
				type(a, R.id.et_title, "工程师");
			if (i == 2)
				pickYear(a, R.id.tv_beginyear, "2015");
		}
		a = launch(EducationsActivity.class);
		checks = new String[] { "学校名称不能为空", "所选专业不能为空", "起始年份不能为空", "截止日期不能为空" };
		for (int i = 0; i < checks.length; i++) {
			click(a, R.id.save);
			assertEquals(checks[i], toast());
			if (i == 0)
				type(a, R.id.et_name, "北京大学");
			if (i == 1)
				type(a, R.id.et_major, "计算机");
			if (i == 2)
				pickYear(a, R.id.tv_beginyear, "2015");
		}
	}

	/** The year sheets of the work and education editors: what each refuses, and what it accepts. */
	@Test
	public void yearSheetsCheckTheYears() throws Exception {
		// Next year is the smallest year above the current one, so it probes the limit on both
		// sheets.
		String next = String.valueOf(Integer.parseInt(TimeUtil.getTimesYear()) + 1);
		for (Class<? extends Activity> c : java.util.Arrays.asList(WorkexperienceActivity.class, EducationsActivity.class)) {
			boolean work = c == WorkexperienceActivity.class;
			Activity a = launch(c);
			pickYear(a, R.id.tv_beginyear, next);
			assertEquals("起始年份不能大于当前年份", toast());
			// With the end at 2015, a begin of 2016 is refused; a begin of 2015 and then an end of
			// 2014 are refused next.
			pickYear(a, R.id.tv_endyear, "2015");
			pickYear(a, R.id.tv_beginyear, "2016");
			assertEquals("起始年份不能大于截止日期", toast());
			pickYear(a, R.id.tv_beginyear, "2015");
			pickYear(a, R.id.tv_endyear, "2014");
			assertEquals("截止日期不能小于起始年份", toast());
			// Refused picks leave the fields as they were, so both still read 2015.
			assertEquals("2015-2015", text(a, R.id.tv_beginyear) + "-" + text(a, R.id.tv_endyear));
			pickYear(a, R.id.tv_endyear, next);
			// A school may end after this year (a graduation to come), a job may not.
			assertEquals(work ? "截止年份不能大于当前年份" : next, work ? toast() : text(a, R.id.tv_endyear));
			if (work) {
				// After 至今 the begin year is still capped at the current year, and the refused
				// pick keeps 2015.
				pickYear(a, R.id.tv_endyear, "至今");
				assertEquals("至今", text(a, R.id.tv_endyear));
				pickYear(a, R.id.tv_beginyear, next);
				assertEquals("起始年份不能大于当前年份", toast());
				assertEquals("2015", text(a, R.id.tv_beginyear));
			}
		}
	}

	/** Slip #20: a failed photo upload, life-photo upload or story save closes the loading dialog. */
	@Test
	public void resumeFailuresCloseTheLoadingDialog() throws Exception {
		tutor();
		RecordActivity r = resume();
		// The next call to this path fails with the given message; it is set again before the
		// second upload.
		server.state().failNext.put("api/avatar/upload/v2", "上传失败");
		click(r, R.id.rl_photo);
		pickPhotoFor(r, ImagePickActivity.class, false);
		waitFor("failure", () -> "上传失败".equals(toast()));
		assertFalse(loadingShown());
		server.state().failNext.put("api/avatar/upload/v2", "上传失败");
		click(r, R.id.rl_mylive);
		pickPhotoFor(r, ImagePickActivityNotCut.class, true);
		waitFor("failure", () -> "上传失败生活照失败".equals(toast()));
		assertFalse(loadingShown());
		// Both fields read as empty strings after the failures, so the joined value is just the
		// separator; a null would show as "null".
		assertEquals("|", saved().avatarUrl + "|" + saved().dailyphoto);

		click(r, R.id.rl_mystory);
		StoryActivity story = await(StoryActivity.class);
		type(story, R.id.et_mystory, "我的故事");
		server.state().failNext.put("web/resume/modifyStory", "保存失败");
		click(story, R.id.save);
		waitFor("failure", () -> "保存失败".equals(toast()));
		assertFalse(loadingShown());
		// A failed story save leaves the editor open, so the text typed can be saved again.
		assertFalse(story.isFinishing());
	}
}

/*
 * Robolectric tests drive the home feed, a case page, the tutor list with its filters, topic
 * search, the tutor-matching steps and a tutor's page, tapping real views and waiting for each
 * load to land. Each test seeds data first (tutors, extra topics, questions, answers, reviews) and
 * only then starts the home screen. The helpers switch to the tutors tab and find fragment views
 * by their class-name tag. They also count data rows beneath a list's header and footer, drag a
 * list up until another page arrives, and wait for a tutor page to show the expected name.
 */
package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velranor.badianhou_android.ui.activity.AnswerDetailActivity;
import com.velranor.badianhou_android.ui.activity.CaseActivity;
import com.velranor.badianhou_android.ui.activity.DiscoverActivity;
import com.velranor.badianhou_android.ui.activity.FindMyTutorOneActivity;
import com.velranor.badianhou_android.ui.activity.FindMyTutorTowActivity;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.LoginActivity;
import com.velranor.badianhou_android.ui.activity.Recommendation;
import com.velranor.badianhou_android.ui.activity.SearchTopicActivity;
import com.velranor.badianhou_android.ui.activity.TutorDetailstyActivity;
import com.velranor.badianhou_android.ui.fragment.HomeFragment;
import com.velranor.badianhou_android.ui.fragment.TeacherFragment;
import com.velranor.badianhou_android.zrc.ZrcListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J27-J32: the home feed, a case, the tutor list with its filters, search, matching and a tutor's page. */
public class BrowseTutorsTest extends TutorsTestCase {

	/** Ten more topics of 王导师, all tagged 产品经理, so lists have a second page. */
	private void tenMoreTopics() throws Exception {
		// Ten topics plus the two already present give the 12 rows seen in j29: 10 on the first
		// page and 2 after one load-more.
		for (int i = 1; i <= 10; i++) {
			// Every topic carries one tag in a JSON array, and that tag is the text j30 searches
			// for, so each added topic is a search hit.
			topic(wangToken, "产品经理进阶" + i, "SKILL", "100", "[\"产品经理\"]");
		}
	}

	private void tutorsTab(HomeActivity home) {
		click(home, R.id.tab_bt_2);
		// The wait matches the fragment by its class name, the same tag fragmentView looks up, so
		// later lookups find it.
		waitFor("Tutors tab", () -> home.getSupportFragmentManager().findFragmentByTag(TeacherFragment.class.getName()) != null);
	}

	private View fragmentView(HomeActivity home, Class<?> c) {
		// findFragmentByTag returns null for a fragment not yet added, and getView would then
		// throw, so TeacherFragment must first be shown through tutorsTab.
		return home.getSupportFragmentManager().findFragmentByTag(c.getName()).getView();
	}

	/** Data rows of a list with headers and footers. */
	private int rows(ListView list) {
		// With headers or footers the list's own count includes them; the wrapped adapter counts
		// data only. In j29, an empty result still has list.getCount() of 2 while this returns 0.
		// The cast fails on a list that has no header or footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Drags a list up with a finger, resting before lifting it, until the next page arrives. */
	private void loadMore(ListView list) {
		// The count before dragging is the baseline: the loop runs until it changes, for at most 5
		// drags. If no page arrives it returns quietly and the caller's assertion reports it.
		int before = rows(list);
		for (int i = 0; i < 5 && rows(list) == before; i++) {
			// Coordinates are recomputed on every pass, so a list resized by a new page is still
			// dragged over its full height.
			float x = list.getWidth() / 2f, h = list.getHeight();
			long t = SystemClock.uptimeMillis();
			// The finger goes down 5 px above the bottom edge.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h - 5, 0));
			for (int k = 1; k <= 10; k++) {
				// Ten moves 10 ms apart each climb (h - 10) / 10. With h = 800 that is 79 px a
				// step, going from 795 to 5 at k = 10.
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, h - 5 - k * (h - 10) / 10, 0));
			}
			// A further move to the same point 900 ms later holds the finger still at the top, so
			// the lift ends a slow drag rather than a fling.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, 5, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 5, 0));
			// settle runs before the loop condition reads the count again, giving the load a
			// chance to add its rows.
			settle();
		}
	}

	private TutorDetailstyActivity tutorPage(String name) throws Exception {
		TutorDetailstyActivity page = next(TutorDetailstyActivity.class);
		// next returns the screen just started; its name field fills in only after its data
		// arrives, so the check waits for it.
		waitFor("tutor page", () -> name.equals(text(page, R.id.tv_tutorname)));
		return page;
	}

	@Test
	public void j27HomeFeedShowsTutorAndCaseCards() throws Exception {
		twoTutors();
		HomeActivity home = startHome();
		ListView feed = (ListView) fragmentView(home, HomeFragment.class).findViewById(R.id.listview);
		// Five entries are expected here: the first row is a tutor card, row 2 has a case photo,
		// and row 4 shows the case block.
		waitFor("feed", () -> feed.getAdapter().getCount() == 5);
		View first = row(feed, 0);
		assertEquals("李导师", ((TextView) first.findViewById(R.id.tv_advisor_name)).getText().toString());
		assertEquals("创业融资指南", ((TextView) first.findViewById(R.id.tv_dec)).getText().toString());
		assertEquals(View.VISIBLE, row(feed, 4).findViewById(R.id.rl_case).getVisibility());
		screenshot(home, "J27-home-feed");

		// Taps on the same first row go to different screens: the free-question area opens login,
		// and the photo opens that tutor's page.
		first.findViewById(R.id.rl_free_quertion).performClick();
		next(LoginActivity.class);
		first.findViewById(R.id.iv_advisorphoto).performClick();
		tutorPage("李导师");
		// The case photo opens CaseActivity, whose title field holds the case's headline.
		row(feed, 2).findViewById(R.id.iv_casephoto).performClick();
		CaseActivity c = next(CaseActivity.class);
		assertEquals("从程序员到产品经理的转型之路", text(c, R.id.tv_industry));
	}

	@Test
	public void j28CaseLinksOpenAnswerAndTutor() throws Exception {
		twoTutors();
		// The question and answer are seeded so that the case page's HTML holds a question link
		// and a link to the answering tutor.
		String asker = registerUser("13900000009", "张同学");
		String q = api(asker, "web/answer/commitQuestion", "title", "产品经理要懂技术吗", "content", "想转行，担心技术门槛。",
				"anonymous", "false", "tags", "[\"产品经理\"]").get("result").getAsString();
		api(wangToken, "web/answer/commitAnswer", "questionId", q, "content", "懂一些技术沟通会顺畅很多，但不必会写代码。");
		HomeActivity home = startHome();
		ListView feed = (ListView) fragmentView(home, HomeFragment.class).findViewById(R.id.listview);
		waitFor("feed", () -> feed.getAdapter().getCount() == 5);
		row(feed, 2).findViewById(R.id.iv_casephoto).performClick();
		CaseActivity c = next(CaseActivity.class);
		WebView web = (WebView) c.findViewById(R.id.wv_case_html);
		String page;
		// The shadow WebView only records the URL it was asked to load, so the HTML is fetched
		// directly from that URL to read its links.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The first group keeps the whole link, which is passed to the page's WebViewClient below.
		Matcher question = Pattern.compile("href=\"(http://www.careers.example/question/[^\"]+)\"").matcher(page);
		// The tutor link must end in this tutor's id, tying the case to the one who answered.
		Matcher advisor = Pattern.compile("href=\"(http://www.careers.example/advisor/" + wangId + ")\"").matcher(page);
		// Both find calls must succeed before group(1) may be read below.
		assertTrue(question.find() && advisor.find());

		// Calling the client's URL hook directly stands in for tapping the link. A question link
		// starts AnswerDetailActivity and carries the question id as an extra.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, question.group(1));
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AnswerDetailActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals(q, answer.getStringExtra("questionId"));
		// A tutor link opens the tutor page instead; tutorPage waits for the name.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, advisor.group(1));
		screenshot(tutorPage("王导师"), "J28-case-link-tutor");
	}

	@Test
	public void j29FilterRefreshAndLoadMoreTutorsTopics() throws Exception {
		twoTutors();
		tenMoreTopics();
		HomeActivity home = startHome();
		tutorsTab(home);
		View tab = fragmentView(home, TeacherFragment.class);
		ListView list = (ListView) tab.findViewById(R.id.listview);
		// The first page holds 10 of the 12 topics; one load-more brings the other 2.
		waitFor("first page", () -> rows(list) == 10);
		loadMore(list);
		assertEquals(12, rows(list));

		ViewGroup filters = (ViewGroup) tab.findViewById(R.id.expandtab_view);
		// Filter tab 0 is the topic type; only one topic has this type, and it belongs to the
		// first tutor.
		pick(filters, 0, "创业咨询");
		waitFor("topic type filter", () -> rows(list) == 1);
		// Position 0 is the header, so row 1 is the first data row.
		assertEquals("李导师", ((TextView) row(list, 1).findViewById(R.id.tv_tolk_name)).getText().toString());
		pick(filters, 1, "摄影");
		// The second filter combined with the first matches nothing: only the header and footer
		// remain, and a no-more-data toast appears.
		waitFor("no rows left on screen", () -> list.getCount() == 2);
		assertEquals("没有更多信息", toast());
		// Both earlier filters are reset to all before the industry filter, or their conditions
		// would still narrow the result.
		pick(filters, 1, "全部");
		pick(filters, 0, "全部");
		pick(filters, 2, "互联网");
		// The industry filter keeps a full first page of 10.
		waitFor("industry filter", () -> rows(list) == 10);
		assertEquals("互联网", ((TextView) row(list, 1).findViewById(R.id.tv_tolk_industry)).getText().toString());
		// A topic posted after the list loaded shows up only after a refresh, and then it is first
		// in the list.
		topic(wangToken, "面试辅导", "JOB", "150", "[\"面试\"]");
		// What a pull-down calls once its spinner animation ends (animations need drawing, which tests lack).
		((TeacherFragment) home.getSupportFragmentManager().findFragmentByTag(TeacherFragment.class.getName())).onRefresh();
		waitFor("refreshed", () -> "面试辅导".equals(((TextView) row(list, 1).findViewById(R.id.tv_tolk_topic)).getText().toString()));
		screenshot(home, "J29-tutors-filtered");

		// Row 1 is now the new topic, so the tap opens its owner's page.
		tapRow(list, 1);
		tutorPage("王导师");
	}

	@Test
	public void emptyTutorListSaysSoAndDropsTheLoadingView() throws Exception {
		// Nothing is seeded, so the tutor list comes back empty.
		HomeActivity home = startHome();
		tutorsTab(home);
		View tab = fragmentView(home, TeacherFragment.class);
		waitFor("empty list", () -> "没有更多信息".equals(toast()));
		// Even with no rows, the loading view must be hidden once the empty answer arrives.
		assertEquals(View.GONE, tab.findViewById(R.id.rl_loading).getVisibility());
	}

	/** Opens filter tab i and taps the entry that shows this text. */
	private void pick(ViewGroup filters, int i, String entry) {
		// Clicking a filter tab opens a PopupWindow, and the shadow application returns the newest
		// one.
		filters.getChildAt(i).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> entries = (AdapterView<?>) popup.getContentView().findViewById(R.id.lv_expand_tab);
		for (int p = 0; p < entries.getAdapter().getCount(); p++) {
			// Entries are compared with String.equals, so an adapter whose items are not strings
			// never matches.
			if (entry.equals(entries.getAdapter().getItem(p))) {
				tapRow(entries, p);
				// settle lets the filtered reload start before the caller waits on the rows.
				settle();
				return;
			}
		}
		// Reached only when no entry's text matches; the error names the missing entry.
		throw new AssertionError("no filter entry " + entry);
	}

	@Test
	public void j30SearchTopicsWithHistoryAndMore() throws Exception {
		twoTutors();
		tenMoreTopics();
		HomeActivity home = startHome();
		tutorsTab(home);
		fragmentView(home, TeacherFragment.class).findViewById(R.id.ll_search).performClick();
		SearchTopicActivity search = next(SearchTopicActivity.class);
		ListView list = (ListView) search.findViewById(R.id.serch_listview);
		type(search, R.id.et_search, "不存在的话题");
		click(search, R.id.ll_search_tv);
		// A query with no hits shows the no-data view.
		waitFor("no data", () -> search.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);

		type(search, R.id.et_search, "产品经理");
		click(search, R.id.ll_search_tv);
		// The tag search returns a full first page of 10; the no-data view has to hide again.
		waitFor("results", () -> rows(list) == 10);
		assertEquals(View.GONE, search.findViewById(R.id.tv_nodata).getVisibility());
		// Both searches, including the one with no hits, go into the history list.
		assertEquals(2, ((ZrcListView) search.findViewById(R.id.lv_seek_history)).getAdapter().getCount());
		loadMore(list);
		// Eleven topics match, so one load-more adds exactly one row.
		assertEquals(11, rows(list));
		// After the append the list keeps its scroll position instead of jumping back to the top.
		assertTrue("list stays where it was", list.getFirstVisiblePosition() > 0);
		screenshot(search, "J30-search-results");

		// A row from the appended results opens its tutor's page.
		tapRow(list, 10);
		tutorPage("王导师");
	}

	@Test
	public void j31FindMatchingTutorThenMoreOpensTutors() throws Exception {
		twoTutors();
		HomeActivity home = startHome();
		fragmentView(home, HomeFragment.class).findViewById(R.id.ll_discover).performClick();
		tapText(next(DiscoverActivity.class), "开始寻找");
		FindMyTutorOneActivity one = next(FindMyTutorOneActivity.class);
		type(one, R.id.et_name, "小周");
		tapText(one, "下一步");
		FindMyTutorTowActivity two = next(FindMyTutorTowActivity.class);
		tapText(two, "为我推荐");
		// Asking for a recommendation with nothing written is refused with a toast, and no screen
		// opens.
		assertEquals("需求不能为空", toast());
		type(two, R.id.et_headline, "想从开发转行做产品经理");
		type(two, R.id.et_keywords, "产品经理 转行");
		// Choosing the first topic type completes the form before the second request.
		tapRow((AdapterView<?>) two.findViewById(R.id.gv_topic_type), 0);
		tapText(two, "为我推荐");
		Recommendation r = next(Recommendation.class);
		ViewPager cards = (ViewPager) r.findViewById(R.id.vp_nsvp);
		// The pager's adapter is set only once the recommendations arrive, so a null adapter means
		// still loading.
		waitFor("cards", () -> cards.getAdapter() != null);
		// One card is shown, for the second tutor's product topic.
		assertEquals(1, cards.getAdapter().getCount());
		assertEquals("王导师", text(r, R.id.tv_name));
		assertEquals("产品经理入门", text(r, R.id.tv_con_name));
		screenshot(r, "J31-recommendation");

		click(r, R.id.bt_more);
		settle();
		// The more button closes both the recommendation screen and matching step two, and leaves
		// the home screen on the tutors tab.
		assertTrue(r.isFinishing() && two.isFinishing());
		assertTrue(home.getSupportFragmentManager().findFragmentByTag(TeacherFragment.class.getName()).isVisible());
	}

	@Test
	public void j32TutorPageTopicsReviewsAboutAnswers() throws Exception {
		twoTutors();
		String student = registerUser("13900000009", "张同学");
		String q = api(student, "web/answer/commitQuestion", "title", "如何准备产品面试", "content", "下周面试产品岗。",
				"anonymous", "false", "tags", "[\"面试\"]").get("result").getAsString();
		api(wangToken, "web/answer/commitAnswer", "questionId", q, "content", "先把过去的项目讲清楚，再准备产品案例分析。");
		// The student's id comes from the server state; each of the five reviews is stored against
		// the second tutor's topic.
		String studentId = server.state().account("13900000009").id;
		for (int i = 1; i <= 5; i++) {
			review(wangId, wangTopic, studentId, 5, "第" + i + "次咨询，收获很大");
		}
		HomeActivity home = startHome();
		tutorsTab(home);
		ListView list = (ListView) fragmentView(home, TeacherFragment.class).findViewById(R.id.listview);
		waitFor("tutors", () -> rows(list) == 2);
		// Position 0 is the header, so position 2 is the second tutor.
		tapRow(list, 2);
		TutorDetailstyActivity page = tutorPage("王导师");
		ListView answers = (ListView) page.findViewById(R.id.lv_answers);
		// The answer list fills last; the counts checked below are read after it arrives.
		waitFor("answers", () -> answers.getAdapter().getCount() == 1);
		assertEquals("产品总监", text(page, R.id.tv_tutorintroduction));
		assertEquals("5", text(page, R.id.comment_num));
		assertEquals("1", text(page, R.id.answer_num));
		assertEquals(1, ((ListView) page.findViewById(R.id.lv_conversation)).getAdapter().getCount());
		assertEquals("5条评论", text(page, R.id.tv_convernum));
		ListView reviews = (ListView) page.findViewById(R.id.lv_comment);
		// Only 3 of the 5 reviews show at first; the more button loads the rest and then hides
		// itself.
		assertEquals(3, reviews.getAdapter().getCount());
		click(page, R.id.ll_moreandclose);
		waitFor("more reviews", () -> reviews.getAdapter().getCount() == 5);
		assertEquals(View.GONE, page.findViewById(R.id.ll_moreandclose).getVisibility());
		assertTrue(text(page, R.id.tv_story).contains("王导师，十年从业经验。"));

		// settle lets the first tab's content draw before the screenshot.
		click(page, R.id.ii_category_fc);
		settle();
		screenshot(page, "J32-tutor-page");
		click(page, R.id.ii_category_gpc);
		// The third category button moves the pager to page index 2.
		assertEquals(2, ((ViewPager) page.findViewById(R.id.ii_viewpager)).getCurrentItem());
	}
}

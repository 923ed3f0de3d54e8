/*
 * Drives the question-and-answer screens from the app's start against the stub server. seed builds
 * accounts, questions and answers through direct api calls, and start launches MainActivity. The
 * helpers then open tabs, lay out and tap rows, and each test checks what the screen shows and
 * what server.state() now holds. The row helper forces a measure and layout so off-screen rows
 * exist as child views, and tapRow, scrollToEnd and most text checks depend on that. Each test
 * relies on the base class for a fresh server state and fresh app singletons, and on waitFor or
 * settle to run the main looper until replies arrive.
 */
package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velranor.badianhou_android.ui.activity.AddTagActivity;
import com.velranor.badianhou_android.ui.activity.AnswerDetailActivity;
import com.velranor.badianhou_android.ui.activity.CommitQuestionActivity;
import com.velranor.badianhou_android.ui.activity.CommitquessuccessDialog;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.ImmediatelyAnswerActivity;
import com.velranor.badianhou_android.ui.activity.MainActivity;
import com.velranor.badianhou_android.ui.activity.MyAnswerActivity;
import com.velranor.badianhou_android.ui.activity.MyCollectActivity;
import com.velranor.badianhou_android.ui.activity.MyProblemActivity;
import com.velranor.badianhou_android.ui.activity.SearchAnswerActivity;
import com.velranor.badianhou_android.ui.activity.TutorDetailstyActivity;
import com.velranor.badianhou_android.ui.activity.WritePingLunActivity;
import com.velranor.badianhou_android.ui.fragment.AnswerFragment;
import com.velranor.badianhou_android.ui.fragment.HomeFragment;
import com.velranor.badianhou_android.ui.fragment.MineFragment;
import com.velranor.badianhou_android.utils.SPUtil;

import stubserver.State;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J45-J55: questions and answers, driven from the app's start against the replacement server. */
public class AnswersTest extends AppTestCase {
	/**
	 * registerUser derives the account's e-mail from these phones and loginApp uses the same
	 * derivation, so a test logs in as a seeded account by passing the same constant.
	 */
	static final String ASKER = "13800000001", TUTOR = "13800000002";
	/**
	 * Filled by seed; seed(0) still registers both accounts, so later api calls with either token
	 * work even when no question was seeded.
	 */
	String askerToken, tutorToken;

	/** An asker and a tutor; the asker asks n questions ("问题1".."问题n", tagged), the tutor answers each. */
	void seed(int n) throws Exception {
		askerToken = registerUser(ASKER, "王提问");
		tutorToken = registerUser(TUTOR, "李导师");
		// The second account calls this action before any answer is committed, so every seeded
		// answer is sent by that account after the call.
		api(tutorToken, "web/tutor/getBecomeTutor");
		// With n of zero the loop body never runs, leaving just the two accounts.
		for (int i = 1; i <= n; i++) {
			// Even i gets one tag and odd i gets two, so the second tag marks the odd questions:
			// with n of 3 that is questions 1 and 3, and with n of 12 it is six questions. The
			// reply's result is the new question's id, which the answer call below needs.
			String q = api(askerToken, "web/answer/commitQuestion", "title", "问题" + i, "content", "详述" + i,
					"anonymous", "false", "tags", i % 2 == 0 ? "[\"职场\"]" : "[\"职场\",\"面试\"]").get("result").getAsString();
			// Answers are committed in the same order as the questions, so answer i belongs to
			// question i and the last one seeded is the newest.
			api(tutorToken, "web/answer/commitAnswer", "questionId", q, "content", "回答" + i);
		}
	}

	/** Starts the app (logged in as phone, unless null) and returns the home screen. */
	HomeActivity start(String phone) throws Exception {
		// A null phone skips the silent login, so the app starts without an account.
		if (phone != null) {
			loginApp(phone);
		}
		// Stored before MainActivity is launched, so the value is in place when the launch reads
		// it.
		SPUtil.getInstance().saveFirstBlood(false);
		launch(MainActivity.class);
		// Two settle calls give about three seconds of looper time plus real sleeps, letting the
		// start screen's delayed posts open the home screen before next looks for the started
		// intent.
		settle();
		settle();
		// next fails unless the last started screen is HomeActivity, then builds it from that
		// intent.
		return next(HomeActivity.class);
	}

	/** Opens a tab (R.id.tab_bt_N) and returns its fragment's view. */
	static View tab(HomeActivity home, int tab, Class<?> fragment) {
		home.findViewById(tab).performClick();
		// Idling the main looper commits the fragment transaction started by the click; without it
		// the tag lookup below finds no fragment.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The lookup expects the fragment to have been added with its class name as tag.
		return home.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
	}

	/** Opens the Answers tab and waits for its first page. */
	ListView answersTab(HomeActivity home) {
		final ListView list = (ListView) tab(home, R.id.tab_bt_3, AnswerFragment.class).findViewById(R.id.listview);
		// The load-more footer alone counts as one item, so a count above one means at least one
		// answer row has arrived.
		waitFor("answer list", () -> list.getCount() > 1);
		return list;
	}

	/** Opens a row of the Answers tab: the question with that answer. */
	AnswerDetailActivity openAnswer(HomeActivity home, int position) throws Exception {
		ListView list = answersTab(home);
		// Answers-tab positions have no header, so position 0 is the newest answer.
		tapRow(list, position);
		final AnswerDetailActivity d = next(AnswerDetailActivity.class);
		final ListView answers = (ListView) d.findViewById(R.id.lv_otheranswers);
		// The detail list holds a header and a footer, so more than two items means at least one
		// answer row, and the question title must also be filled.
		waitFor("question and answer", () -> answers.getCount() > 2 && !text(d, R.id.tv_problem).isEmpty());
		return d;
	}

	/** A tap on a list row. */
	static void tapRow(AdapterView<?> list, int position) {
		// A ListView row goes through row, which scrolls and lays out; any other AdapterView, such
		// as the hot-tag grid, is read by child index, so that position must already be a laid-out
		// child.
		View v = list instanceof ListView ? row((ListView) list, position) : list.getChildAt(position);
		// Passing the row view and the adapter's id gives the item listener the same arguments a
		// real tap gives.
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
	}

	/**
	 * Takes a View rather than an Activity, so it also reads text from inside a list row; the id
	 * must name a TextView or the cast fails.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list on page i of a screen's ViewPager. */
	static ListView page(Activity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// The pager's i-th child view is taken as page i, so that page must already have been
		// created by the pager.
		return (ListView) pager.getChildAt(i).findViewById(R.id.lv_problem);
	}

	/** Saves what a dialog shows to target/screens/<name>.png. */
	static void screenshot(android.app.Dialog d, String name) throws Exception {
		View root = d.getWindow().getDecorView();
		// Math.max keeps both sides at least 1, because createBitmap rejects a zero size; a dialog
		// that was never laid out still yields a 1×1 picture.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(root.getWidth(), 1),
				Math.max(root.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
		// Drawing the decor view puts the dialog's whole window into the bitmap.
		root.draw(new android.graphics.Canvas(b));
		new java.io.File("target/screens").mkdirs();
		// try-with-resources closes the file even if compress throws.
		try (java.io.OutputStream out = new java.io.FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	State state() {
		// The live state object: tests read it for checks and mutate it directly, as the search
		// and session failure tests do.
		return server.state();
	}

	/** The row of a list at an adapter position (header included), scrolled into view. */
	static View row(ListView list, int position) {
		// Only a position outside the visible range is scrolled to, so a visible row keeps its
		// place.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition())
			list.setSelection(position);
		// A list that has never been laid out reports zero size, so 480×800 is used; otherwise the
		// measure below would produce no children.
		int w = list.getWidth() > 0 ? list.getWidth() : 480, h = list.getHeight() > 0 ? list.getHeight() : 800;
		list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		// The explicit measure and layout make the list create child views for the positions now
		// visible.
		list.layout(list.getLeft(), list.getTop(), list.getLeft() + w, list.getTop() + h);
		// Children are indexed from the first visible position: with first visible 5, position 7
		// is child 2. The result may be null if the layout left the position off screen.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Scrolls to the end of the list and stops, as a user's fling does. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		// The layout updates the last visible position, which a load-more check compares against
		// the count.
		row(list, list.getCount() - 1);
		// The registered scroll listener is called with SCROLL_STATE_IDLE as a finished fling
		// would call it, which is what lets the screen decide to load the next page.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void j45BrowseAnswersRefreshAndLoadMore() throws Exception {
		// Twelve questions give one full first page of ten and a second page of two.
		seed(12);
		HomeActivity home = start(null);
		final ListView list = answersTab(home);
		assertEquals(10 + 1, list.getCount()); // ten rows and the load-more footer
		View first = row(list, 0);
		// Rows come newest first, so the top row is question 12, the last one seeded.
		assertEquals("问题12", text(first, R.id.tv_problem));
		assertEquals("回答12", text(first, R.id.tv_result));
		assertEquals("李导师", text(first, R.id.tv_name));
		scrollToEnd(list);
		// The second page appends the two remaining rows to the ten already shown.
		waitFor("second page", () -> list.getCount() == 12 + 1);
		// Position 11 is the twelfth and last row, the oldest question.
		assertEquals("问题1", text(row(list, 11), R.id.tv_problem));
		((AnswerFragment) home.getSupportFragmentManager().findFragmentByTag(AnswerFragment.class.getName())).onRefresh();
		// The refresh brings the count back to one page, so it replaces the rows rather than
		// appending to them.
		waitFor("refreshed first page", () -> list.getCount() == 10 + 1);
		screenshot(home, "J45-answers");
	}

	@Test
	public void j46SearchAnswersByHotTagAndHistory() throws Exception {
		seed(3);
		HomeActivity home = start(null);
		answersTab(home);
		click(home, R.id.ll_search);
		final SearchAnswerActivity search = next(SearchAnswerActivity.class);
		final AdapterView<?> tags = (AdapterView<?>) search.findViewById(R.id.gv_hottabs);
		// Three seeded questions carry two distinct tags in all, hence two hot tags.
		waitFor("hot tags", () -> tags.getCount() == 2);
		tapRow(tags, 1); // 面试, on questions 1 and 3
		assertEquals("面试", text(search, R.id.et_search));
		click(search, R.id.ll_search_tv);
		final ListView results = (ListView) search.findViewById(R.id.serch_listview);
		// Two matching questions plus the footer.
		waitFor("results", () -> results.getCount() == 2 + 1);
		assertEquals("问题3", text(row(results, 0), R.id.tv_problem));
		// The loading overlay must be hidden once results arrive.
		assertEquals(View.GONE, search.findViewById(R.id.rl_loading).getVisibility());
		ListView history = (ListView) search.findViewById(R.id.lv_seek_history);
		// The search just made is the only history entry.
		assertEquals(1, history.getCount());
		assertEquals("面试", text(row(history, 0), R.id.tv_seek_history));
		screenshot(search, "J46-search");
	}

	@Test
	public void j47ReadQuestionWithMoreAnswersAndComments() throws Exception {
		seed(1);
		// A third account, not made a tutor, adds a second answer to the single question.
		String other = registerUser("13800000003", "赵导师");
		// seed(1) leaves exactly one question, so its first key is unambiguous.
		String q = state().questions.keySet().iterator().next();
		api(other, "web/answer/commitAnswer", "questionId", q, "content", "另一个回答");
		// With two answers now stored, the one commented on follows the map's iteration order, and
		// the checks below expect the comment on the row showing 回答1.
		String a = state().answers.keySet().iterator().next();
		api(askerToken, "web/answer/putComment", "answerId", a, "content", "谢谢导师");
		HomeActivity home = start(null);
		final AnswerDetailActivity d = openAnswer(home, 1); // the tutor's answer, second newest
		assertEquals("王提问", text(d, R.id.tv_commiter_name));
		// The question's two tags are shown joined by a space.
		assertEquals("职场 面试", text(d, R.id.tv_tags));
		final ListView answers = (ListView) d.findViewById(R.id.lv_otheranswers);
		assertEquals(1 + 1 + 1, answers.getCount()); // header, the chosen answer, footer
		assertEquals("回答1", text(row(answers, 1), R.id.tv_huida));
		// The comment count is shown on the answer row before the comments themselves are opened.
		assertEquals("评论 1", text(row(answers, 1), R.id.tv_pinglunnum));
		// The count opens the comments once they have come (a tap before does nothing).
		waitFor("comments open", () -> row(answers, 1).findViewById(R.id.tv_pinglunnum).performClick()
				&& row(answers, 1).findViewById(R.id.pl_kuai).getVisibility() == View.VISIBLE);
		// The comment list is nested in the answer row, so row is applied twice: once for the
		// answer, once for its first comment.
		assertEquals("谢谢导师", text(row((ListView) row(answers, 1).findViewById(R.id.lv_pingl), 0), R.id.pl_content));
		click(d, R.id.tv_moreanswer);
		// Opening more answers adds the other answer: header, two answers and footer make four.
		assertEquals(2 + 2, answers.getCount());
		assertEquals("另一个回答", text(row(answers, 2), R.id.tv_huida));
		screenshot(d, "J47-detail");
	}

	@Test
	public void j48LikeAndUnlikeAnAnswer() throws Exception {
		seed(1);
		HomeActivity home = start(ASKER);
		ListView list = answersTab(home);
		// The like control sits on the list row itself, so liking needs no detail screen.
		row(list, 0).findViewById(R.id.ll_good).performClick();
		waitFor("liked", () -> "点赞成功".equals(toast()));
		// The count on the row changes without reloading the list.
		assertEquals("1", text(row(list, 0), R.id.tv_goodnum));
		State.Answer a = state().answers.values().iterator().next();
		// The server records exactly one praise, from the logged-in asker.
		assertEquals(1, a.praisedBy.size());
		screenshot(home, "J48-liked");
		row(list, 0).findViewById(R.id.ll_good).performClick();
		waitFor("unliked", () -> "取消点赞".equals(toast()));
		assertEquals("0", text(row(list, 0), R.id.tv_goodnum));
		// a is the same object the state holds, so it shows the server after the second tap.
		assertTrue(a.praisedBy.isEmpty());
	}

	@Test
	public void j49FavouriteAnAnswer() throws Exception {
		seed(1);
		HomeActivity home = start(ASKER);
		AnswerDetailActivity d = openAnswer(home, 0);
		ListView answers = (ListView) d.findViewById(R.id.lv_otheranswers);
		// Position 0 of the detail list is the header, so position 1 is the answer.
		row(answers, 1).findViewById(R.id.iv_shoucang).performClick();
		waitFor("favourite", () -> "收藏成功".equals(toast()));
		// The favourite is stored on the asker's account on the server.
		assertEquals(1, state().account(ASKER).favorites.size());
		screenshot(d, "J49-favourite");
	}

	@Test
	public void j50CommentOnAnAnswer() throws Exception {
		seed(1);
		HomeActivity home = start(ASKER);
		final AnswerDetailActivity d = openAnswer(home, 0);
		final ListView answers = (ListView) d.findViewById(R.id.lv_otheranswers);
		// The comment icon on the answer row opens the write screen.
		row(answers, 1).findViewById(R.id.iv_pingl).performClick();
		WritePingLunActivity write = next(WritePingLunActivity.class);
		type(write, R.id.et_write, "讲得很清楚");
		click(write, R.id.tv_commit);
		waitFor("comment sent", () -> "评论提交成功！".equals(toast()));
		// The write screen finishes itself after the server accepts the comment.
		assertTrue(write.isFinishing());
		// Back on the detail screen, the comment panel opens with the one new comment.
		waitFor("comments shown", () -> row(answers, 1).findViewById(R.id.pl_kuai).getVisibility() == View.VISIBLE
				&& ((ListView) row(answers, 1).findViewById(R.id.lv_pingl)).getCount() == 1);
		assertEquals("评论 1", text(row(answers, 1), R.id.tv_pinglunnum));
		// Exactly one comment reached the server.
		assertEquals(1, state().comments.size());
		screenshot(d, "J50-commented");
	}

	@Test
	public void j50EmptyComment() throws Exception {
		seed(1);
		loginApp(ASKER);
		// Launched directly with the answer id extra, skipping navigation, since only the input
		// checks are under test.
		WritePingLunActivity write = launch(WritePingLunActivity.class,
				new Intent().putExtra("answerId", state().answers.keySet().iterator().next()));
		click(write, R.id.tv_commit);
		assertEquals("评论内容不能为空", toast());
		// A char array starts as all '\0', so the replace yields 201 identical characters, one
		// over the limit.
		type(write, R.id.et_write, new String(new char[201]).replace('\0', '字'));
		click(write, R.id.tv_commit);
		assertEquals("评论不能超过200字", toast());
		// settle gives any request that was sent time to land; the empty comment list then proves
		// both checks stopped before sending.
		settle();
		assertTrue(state().comments.isEmpty());
	}

	@Test
	public void j51AskATutorFromTheirPage() throws Exception {
		// seed(0) creates only the two accounts, the second one having called the become-tutor
		// action.
		seed(0);
		HomeActivity home = start(ASKER);
		final ListView feed = (ListView) tab(home, R.id.tab_bt_1, HomeFragment.class).findViewById(R.id.listview);
		waitFor("tutor card", () -> feed.getCount() > 0);
		// Tapping the photo on the first home card opens that tutor's page.
		row(feed, 0).findViewById(R.id.iv_advisorphoto).performClick();
		TutorDetailstyActivity tutor = next(TutorDetailstyActivity.class);
		click(tutor, R.id.rl_free_ask);
		CommitQuestionActivity ask = next(CommitQuestionActivity.class);
		type(ask, R.id.question_title, "如何准备面试");
		type(ask, R.id.question_dec, "下周有一场产品经理的面试");
		click(ask, R.id.rl_add_tag);
		AddTagActivity addTag = next(AddTagActivity.class);
		type(addTag, R.id.et_tag, "面试");
		click(addTag, R.id.tv_addtag);
		// The confirm button is found by its text, not by an id.
		byText(addTag.getWindow().getDecorView(), "确定").performClick();
		// The add-tag screen was built as a separate activity, so its result intent is handed to
		// the asking screen by hand, as Android would on return.
		shadowOf(ask).receiveResult(addTag.getIntent(), Activity.RESULT_OK, shadowOf(addTag).getResultIntent());
		// The tag count reads 1 once the result has been received.
		assertEquals("1", text(ask, R.id.tv_tagsnum));
		click(ask, R.id.tv_commit);
		waitFor("question sent", () -> !state().questions.isEmpty());
		State.Question q = state().questions.values().iterator().next();
		// Asking from the tutor's page sets the tutor's id as the question's advisor.
		assertEquals(state().account(TUTOR).id, q.advisorId);
		assertEquals(java.util.Arrays.asList("面试"), q.tags);
		// The success dialog appears after the reply, so the test waits for it to become the
		// latest dialog.
		waitFor("success dialog", () -> ShadowDialog.getLatestDialog() instanceof CommitquessuccessDialog);
		android.app.Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done.isShowing() && byText(done.getWindow().getDecorView(), "问题提交成功") != null);
		screenshot(done, "J51-asked");
		// Two settle calls give the asking screen time to finish once the dialog has shown.
		settle();
		settle();
		assertTrue(ask.isFinishing());
	}

	@Test
	public void j51EmptyTitleAndDescription() throws Exception {
		seed(0);
		loginApp(ASKER);
		CommitQuestionActivity ask = launch(CommitQuestionActivity.class);
		click(ask, R.id.tv_commit);
		// The expected text ends in a space, and the toast must match exactly.
		assertEquals("问题标题不能为空 ", toast());
		type(ask, R.id.question_title, "标题");
		click(ask, R.id.tv_commit);
		assertEquals("问题详述不能为空 ", toast());
		settle();
		// Neither empty case sent a question to the server.
		assertTrue(state().questions.isEmpty());
	}

	@Test
	public void j52MyQuestions() throws Exception {
		seed(1);
		// A second, unanswered question, anonymous and with one empty-string tag.
		api(askerToken, "web/answer/commitQuestion", "title", "还没人答", "content", "详述", "anonymous", "true", "tags", "[\"\"]");
		HomeActivity home = start(ASKER);
		tab(home, R.id.tab_bt_4, MineFragment.class).findViewById(R.id.ll_my_problem).performClick();
		final MyProblemActivity mine = next(MyProblemActivity.class);
		// Page 0 holds the unanswered question and page 1 the answered one; both lists load
		// separately, so the test waits for both.
		waitFor("both lists", () -> page(mine, 0).getCount() == 1 && page(mine, 1).getCount() == 1);
		assertEquals("还没人答", text(row(page(mine, 0), 0), R.id.tv_problem_title));
		assertEquals("问题1", text(row(page(mine, 1), 0), R.id.tv_problem_title));
		screenshot(mine, "J52-my-questions");
		tapRow(page(mine, 1), 0);
		// peekNextStartedActivity waits for a queued start without consuming it, so next can still
		// take it below.
		waitFor("detail opened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		final AnswerDetailActivity d = next(AnswerDetailActivity.class);
		// Three items: header, the answer and footer.
		waitFor("the answer", () -> ((ListView) d.findViewById(R.id.lv_otheranswers)).getCount() == 3);
	}

	@Test
	public void j53MyFavourites() throws Exception {
		seed(2);
		// The favourite is made through the api; with two answers the check below expects it to be
		// question 1's answer, the first key in the answers map.
		api(askerToken, "web/answer/enshrineAnswer", "answerId", state().answers.keySet().iterator().next());
		HomeActivity home = start(ASKER);
		tab(home, R.id.tab_bt_4, MineFragment.class).findViewById(R.id.ll_my_collect).performClick();
		MyCollectActivity mine = next(MyCollectActivity.class);
		final ListView list = (ListView) mine.findViewById(R.id.lv_collect);
		// Only the one favourite is listed, not both answers.
		waitFor("favourites", () -> list.getCount() == 1);
		assertEquals("问题1", text(row(list, 0), R.id.tv_problem));
		assertEquals("回答1", text(row(list, 0), R.id.tv_result));
		screenshot(mine, "J53-favourites");
		tapRow(list, 0);
		final AnswerDetailActivity d = next(AnswerDetailActivity.class);
		waitFor("the answer", () -> ((ListView) d.findViewById(R.id.lv_otheranswers)).getCount() == 3);
	}

	@Test
	public void j54QuestionsIAmAskedToAnswer() throws Exception {
		seed(1);
		// advisorId directs this question to the tutor account.
		api(askerToken, "web/answer/commitQuestion", "title", "请您指点", "content", "详述", "anonymous", "false",
				"tags", "[\"职场\"]", "advisorId", state().account(TUTOR).id);
		HomeActivity home = start(TUTOR);
		final View mineTab = tab(home, R.id.tab_bt_4, MineFragment.class);
		// The tutor rows become visible only after the tab has loaded the account, so the click
		// waits for them.
		waitFor("tutor rows", () -> mineTab.findViewById(R.id.ll_my_answer).getVisibility() == View.VISIBLE);
		mineTab.findViewById(R.id.ll_my_answer).performClick();
		final MyAnswerActivity mine = next(MyAnswerActivity.class);
		// Page 0 holds the directed, unanswered question and page 1 the question already answered
		// by seed.
		waitFor("both lists", () -> page(mine, 0).getCount() == 1 && page(mine, 1).getCount() == 1);
		assertEquals("请您指点", text(row(page(mine, 0), 0), R.id.tv_problem));
		assertEquals("问题1", text(row(page(mine, 1), 0), R.id.tv_problem));
		screenshot(mine, "J54-to-answer");
		tapRow(page(mine, 1), 0);
		// next fails unless the answered row opens the detail screen.
		next(AnswerDetailActivity.class);
	}

	@Test
	public void j55AnswerAQuestion() throws Exception {
		seed(0);
		// No advisorId, yet the tutor's waiting page below must still list this question.
		api(askerToken, "web/answer/commitQuestion", "title", "请您指点", "content", "详述", "anonymous", "false", "tags", "[]");
		HomeActivity home = start(TUTOR);
		tab(home, R.id.tab_bt_4, MineFragment.class).findViewById(R.id.ll_my_answer).performClick();
		final MyAnswerActivity mine = next(MyAnswerActivity.class);
		waitFor("question", () -> page(mine, 0).getCount() == 1);
		// The answer button sits on the row, so it opens the answer screen without opening the
		// question.
		row(page(mine, 0), 0).findViewById(R.id.tv_answer).performClick();
		ImmediatelyAnswerActivity answer = next(ImmediatelyAnswerActivity.class);
		type(answer, R.id.et_input, "先整理项目经历，再针对岗位准备三个故事。");
		finishRequests(); // the lists' replies, a late "没有更多信息" among them, come before the answer's toast
		click(answer, R.id.ll_submit);
		waitFor("sent", () -> "发送成功".equals(toast()));
		// The answer screen finishes after the send succeeds.
		assertTrue(answer.isFinishing());
		State.Answer a = state().answers.values().iterator().next();
		// The stored answer is owned by the tutor account.
		assertEquals(state().account(TUTOR).id, a.ownerId);
		new android.app.Instrumentation().callActivityOnResume(mine); // back on My answers
		// After the resume reloads both lists, the question has left page 0 for page 1.
		waitFor("moved to 已结束", () -> page(mine, 0).getCount() == 0 && page(mine, 1).getCount() == 1);
		click(mine, R.id.ll_already_end);
		// settle lets the switched tab finish drawing before the screenshot.
		settle();
		screenshot(mine, "J55-answered");
	}

	// Rules the jobs rest on

	@Test
	public void likeInTheDetailFollowsInTheAnswersTab() throws Exception {
		seed(1);
		HomeActivity home = start(ASKER);
		// The list reference is kept, so the detail screen's like can be checked back on this
		// list.
		ListView list = answersTab(home);
		AnswerDetailActivity d = openAnswer(home, 0);
		ListView answers = (ListView) d.findViewById(R.id.lv_otheranswers);
		// The like button in the detail screen, on the answer at position 1 under the header.
		row(answers, 1).findViewById(R.id.iv_good).performClick();
		waitFor("liked", () -> "点赞成功".equals(toast()));
		assertEquals("1", text(row(answers, 1), R.id.tv_goodnum));
		// settle lets the like's effect on the Answers tab run before the list row is read.
		settle();
		assertEquals("1", text(row(list, 0), R.id.tv_goodnum)); // com.visionet.changedianzannum
		row(answers, 1).findViewById(R.id.iv_good).performClick();
		waitFor("unliked", () -> "取消点赞".equals(toast()));
		settle();
		assertEquals("0", text(row(list, 0), R.id.tv_goodnum));
		// After liking and unliking, the server holds no praise.
		assertTrue(state().answers.values().iterator().next().praisedBy.isEmpty());
	}

	@Test
	public void loggedOutLikesStayOnThePhone() throws Exception {
		seed(1);
		// No login: the likes below are checked against an empty server record.
		HomeActivity home = start(null);
		ListView list = answersTab(home);
		row(list, 0).findViewById(R.id.ll_good).performClick();
		// The toast is read at once, without waitFor, so it appears within the click itself.
		assertEquals("点赞成功", toast());
		assertEquals("1", text(row(list, 0), R.id.tv_goodnum));
		row(list, 0).findViewById(R.id.ll_good).performClick();
		assertEquals("取消点赞", toast());
		assertEquals("0", text(row(list, 0), R.id.tv_goodnum));
		settle();
		// After settle the server still has no praise, so the logged-out likes were kept on the
		// device.
		assertTrue(state().answers.values().iterator().next().praisedBy.isEmpty());
	}

	@Test
	public void answerLengthChecks() throws Exception {
		seed(0);
		String q = api(askerToken, "web/answer/commitQuestion", "title", "问题", "content", "详述", "anonymous", "false",
				"tags", "[]").get("result").getAsString();
		loginApp(TUTOR);
		ImmediatelyAnswerActivity answer = launch(ImmediatelyAnswerActivity.class, new Intent().putExtra("questionId", q));
		// Nineteen characters, one under the minimum.
		type(answer, R.id.et_input, "一二三四五六七八九十一二三四五六七八九");
		// The counter shows the remainder of 500: 500 − 19 = 481.
		assertEquals("481", text(answer, R.id.tv_number));
		click(answer, R.id.ll_submit);
		assertEquals("回答不能少于20字", toast());
		type(answer, R.id.et_input, new String(new char[501]).replace('\0', '字'));
		// 501 characters leave 500 − 501 = −1.
		assertEquals("-1", text(answer, R.id.tv_number));
		click(answer, R.id.ll_submit);
		assertEquals("回答不能超过500字", toast());
		settle();
		// Neither rejected answer reached the server.
		assertTrue(state().answers.isEmpty());
	}

	@Test
	public void aNewSearchReplacesTheRowsAndAFailureEndsTheSpinner() throws Exception {
		seed(12);
		loginApp(ASKER);
		final SearchAnswerActivity search = launch(SearchAnswerActivity.class);
		final ListView results = (ListView) search.findViewById(R.id.serch_listview);
		type(search, R.id.et_search, "职场");
		click(search, R.id.ll_search_tv);
		// Every seeded question carries the first tag, so the first page is full: ten rows and the
		// footer.
		waitFor("first page", () -> results.getCount() == 10 + 1);
		scrollToEnd(results);
		waitFor("second page", () -> results.getCount() == 12 + 1);
		type(search, R.id.et_search, "面试");
		click(search, R.id.ll_search_tv);
		// Six questions carry the second tag (the odd ones), newest 11; a count of seven rather
		// than thirteen plus more shows the new search replaced the old rows.
		waitFor("new search", () -> results.getCount() == 6 + 1 && "问题11".equals(text(row(results, 0), R.id.tv_problem)));
		type(search, R.id.et_search, "没有的词");
		click(search, R.id.ll_search_tv);
		waitFor("no data", () -> search.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		// Only the footer is left when nothing matches.
		assertEquals(1, results.getCount());
		state().questions.clear(); // the server now fails on every answer
		click(search, R.id.ll_search_tv);
		// A failure must both show a toast and close the loading dialog.
		waitFor("failure", () -> toast() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, search.findViewById(R.id.rl_loading).getVisibility());
		// Four searches were made, and the history holds four rows.
		assertEquals(4, ((ListView) search.findViewById(R.id.lv_seek_history)).getCount());
	}

	@Test
	public void tagsRemovedInAddTagAreNotSent() throws Exception {
		seed(0);
		HomeActivity home = start(ASKER);
		// Asking from the Answers tab rather than a tutor's page.
		tab(home, R.id.tab_bt_3, AnswerFragment.class).findViewById(R.id.ll_add).performClick();
		CommitQuestionActivity ask = next(CommitQuestionActivity.class);
		type(ask, R.id.question_title, "标题");
		type(ask, R.id.question_dec, "详述");
		// The first round adds a tag; the second reopens the add-tag screen and removes it.
		for (int i = 0; i < 2; i++) {
			click(ask, R.id.rl_add_tag);
			AddTagActivity addTag = next(AddTagActivity.class);
			android.widget.LinearLayout chips = (android.widget.LinearLayout) addTag.findViewById(R.id.ll_tag);
			if (i == 0) {
				type(addTag, R.id.et_tag, "面试");
				click(addTag, R.id.tv_addtag);
			} else {
				chips.getChildAt(0).performLongClick(); // the tag given back, removed
			}
			// One chip after adding, none after removing.
			assertEquals(1 - i, chips.getChildCount());
			byText(addTag.getWindow().getDecorView(), "确定").performClick();
			shadowOf(ask).receiveResult(addTag.getIntent(), Activity.RESULT_OK, shadowOf(addTag).getResultIntent());
			// The count shows 1 after adding and is left empty once the tag has been removed.
			assertEquals(i == 0 ? "1" : "", text(ask, R.id.tv_tagsnum));
		}
		click(ask, R.id.tv_commit);
		waitFor("question sent", () -> !state().questions.isEmpty());
		State.Question q = state().questions.values().iterator().next();
		assertTrue(q.tags.isEmpty());
		assertEquals("", q.advisorId); // from the Answers tab: open to every tutor
	}

	@Test
	public void myListsEndTheirLoadingOnAFailure() throws Exception {
		seed(1);
		loginApp(TUTOR);
		state().sessions.clear(); // the session has ended on the server
		MyAnswerActivity answers = launch(MyAnswerActivity.class);
		// With the session gone, the server's reply produces this toast.
		waitFor("answers failure", () -> "请先登录".equals(toast()));
		settle();
		// The loading dialog is closed on failure as well as on success.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// Clearing the toasts makes the next wait see a fresh toast, not the one from the answers
		// screen.
		ShadowToast.reset();
		MyProblemActivity questions = launch(MyProblemActivity.class);
		waitFor("questions failure", () -> "请先登录".equals(toast()));
		settle();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}
}

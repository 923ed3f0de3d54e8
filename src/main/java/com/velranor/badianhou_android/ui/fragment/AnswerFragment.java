/*
 * Shows the home page list of recommended answers with pull-to-refresh and paging, and marks the
 * answers the signed-in user has liked or saved. A full load runs two requests in sequence:
 * getPraiseAnswerEngine fetches the liked and saved answer ids into ranks and favorites, and its
 * callback then asks getAnswersListEngine for items 1 to 10. Paging sends only the list request,
 * with the window moved by ten, and isloadMore tells the shared callback whether to append or
 * replace. Two registered broadcasts keep the list current: one updates a single answer's like
 * count and state, the other triggers a full refresh; onDestroy unregisters both.
 */
package com.velranor.badianhou_android.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.AnswerDetailAdapter;
import com.velranor.badianhou_android.model.AllAnswersListModel;
import com.velranor.badianhou_android.model.AnswerDetailModel;
import com.velranor.badianhou_android.net.GetAnswersListEngine;
import com.velranor.badianhou_android.net.GetPraiseAnswerEngine;
import com.velranor.badianhou_android.ui.BaseFragment;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.utils.UserInfoUtil;
import com.velranor.badianhou_android.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 推荐回答Fragment
 */
public class AnswerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMore {

	private LoadMoreListView mListView;
	private SwipeRefreshLayout mSwipeLayout;
	private List<AnswerDetailModel> answerDetailModels;
	private AnswerDetailAdapter answerDetailAdapter;
	private TextView tv_title;
	private AllAnswersListModel allAnswersListModel;
	private LinearLayout ll_add, ll_search;
	private RelativeLayout rl_root, rl_loading;
	private String favorites;// 收藏回答列表
	private String ranks;// 赞回答列表
	private GetAnswersListEngine getAnswersListEngine;
	private GetPraiseAnswerEngine getPraiseAnswerEngine;
	private InnerReceiver innerReceiver;
	private InnerRefreshReceiver innerRefreshReceiver;
	private boolean isSearch;
	/**
	 * Set by loadMore and cleared by onRefresh; the list callback reads it to choose between
	 * append and replace, and to pick which loading indicator to reset.
	 */
	private boolean isloadMore = false;
	/**
	 * start and index are the first and last positions of the requested page, sent as
	 * "start,index"; they move in steps of ten and go back to 1 and 10 after each successful full
	 * refresh.
	 */
	private int index = 10;
	private int start = 1;
	/**
	 * Position of the last tapped row, set in the item click handler.
	 */
	private int curpos = -1;

	@Override
	protected int getContentView() {
		return R.layout.fragment_answer;
	};

	/**
	 * Binds the views before initData runs, because the engine callbacks and receivers created
	 * there use mListView, mSwipeLayout and rl_loading.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	protected void initFragment() {
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.black);
		mSwipeLayout.setDistanceToTriggerSync(200); // 下拉刷新触发的距离
		mSwipeLayout.setProgressBackgroundColor(R.color.blue); // 设置下拉刷新框的背景
		mSwipeLayout.setSize(0); // 设置下拉刷新框的大小
		mListView = (LoadMoreListView) findViewById(R.id.listview);
		mListView.setLoadMoreListen(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		initData();
		initListener();
	}

	private void initData() {

		/********************** 接收广播方法 **********************/
		innerReceiver = new InnerReceiver();
		// Both receivers are registered on the host activity, so each registration is matched by
		// an unregisterReceiver call in onDestroy.
		getActivity().registerReceiver(innerReceiver, new IntentFilter("com.visionet.changedianzannum"));
		innerRefreshReceiver = new InnerRefreshReceiver();
		getActivity().registerReceiver(innerRefreshReceiver, new IntentFilter("com.visionet.refreshanswerlist"));

		// The loading overlay stays up until the first list response hides it, whether that
		// response succeeds or fails.
		rl_loading.setVisibility(View.VISIBLE);// 加载

		// The adapter holds this same list instance, so later updates change answerDetailModels in
		// place and call notifyDataSetChanged instead of replacing the list.
		answerDetailModels = new ArrayList<>();
		answerDetailAdapter = new AnswerDetailAdapter(getActivity(), answerDetailModels);
		mListView.setAdapter(answerDetailAdapter);

		/********************** 推荐回答 **********************/
		getAnswersListEngine = new GetAnswersListEngine(getActivity()) {

			@SuppressWarnings("deprecation")
			@Override
			public void onEngineComplete(String result) {
				// verifyResult returns RESULT_SUCCEED or a message that is shown as a toast below.
				String resultMsg = verifyResult(result);

				// Resets whichever indicator the request started: paging re-enables the swipe
				// layout that loadMore disabled, and a refresh stops the spinner and clears the
				// loading flag set in onRefresh.
				if (isloadMore) {
					mSwipeLayout.setEnabled(true);
					mListView.onLoadComplete();
				} else {
					mListView.setEnabled(true);
					mSwipeLayout.setRefreshing(false);
					mListView.setLoading(false);
				}

				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						allAnswersListModel = new AllAnswersListModel(result);
						List<AnswerDetailModel> templist = allAnswersListModel.getAnswerDetailModels();

						// An answer is flagged when its id occurs anywhere in the ranks or
						// favorites text, and only while a user is logged in; if both strings are
						// empty the loop is skipped and items keep their parsed flags.
						if (!TextUtils.isEmpty(ranks) || !TextUtils.isEmpty(favorites)) {
							for (AnswerDetailModel answerDetailModel : templist) {
								if (UserInfoUtil.isLogin() && !TextUtils.isEmpty(ranks)
										&& ranks.contains(answerDetailModel.getAnswerId())) {
									answerDetailModel.setIsgood(true);
								}

								if (UserInfoUtil.isLogin() && !TextUtils.isEmpty(favorites)
										&& favorites.contains(answerDetailModel.getAnswerId())) {
									answerDetailModel.setIsshoucang(true);
								}
							}
						}
						// A full refresh resets the window, so the next loadMore asks for "11,20".
						if (!isloadMore) {
							answerDetailModels.clear(); // 只有这里才去清空数据会 保持当前列表的位置不变
							start = 1;
							index = 10;
						}
						answerDetailModels.addAll(templist);
						answerDetailAdapter.notifyDataSetChanged();
						rl_loading.setVisibility(View.GONE);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
					rl_loading.setVisibility(View.GONE);
				}
				rl_loading.setVisibility(View.GONE);
				// A failed page undoes the shift made in loadMore so a retry asks for the same
				// window: 11,20 goes back to 1,10, and the next loadMore requests "11,20" again.
				if (isloadMore) {
					start = start - 10;
					index = index - 10;
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}
		};
		/********************** 获得赞和回答列表 **********************/
		getPraiseAnswerEngine = new GetPraiseAnswerEngine(getActivity()) {

			// An empty result, missing keys or a status other than SUCCESS leaves ranks and
			// favorites at their previous values, and the first page is still requested, so the
			// list loads even without like data.
			@Override
			public void onEngineComplete(String result) {

				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject jo = new JSONObject(result);
						String status = jo.getString("status");
						JSONObject resultjo = jo.getJSONObject("result");

						if ("SUCCESS".equals(status)) {
							favorites = resultjo.getString("favorites");
							ranks = resultjo.getString("ranks");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				getAnswersListEngine.execute("1,10");
			}
		};
		// Starts the initial chain: the like and save data first, then the first page from that
		// callback.
		getPraiseAnswerEngine.execute();
	}

	private void initListener() {
		/** 搜索 */
		ll_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.showSearchAnswerActivity(getActivity());
			}
		});

		/** 列表点击回答 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Opens the detail screen for the tapped answer and reads both ids from the same list
			// the adapter displays.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				curpos = position;
				IntentUtil
						.showAnswerDetailActivity(
								0,
								getActivity(),
								answerDetailModels.get(position).getQuestionId(),
								answerDetailModels.get(position).getAnswerId());
			}
		});

		/** 加号添加提问 */
		ll_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Asking a question needs a login; otherwise the login screen opens.
				if (UserInfoUtil.isLogin()) {
					IntentUtil.showCommitQuestionActivity(getActivity(), "");
				} else {
					IntentUtil.showLoginActivity(getActivity());
				}
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown again it passes the theme resource, read as a string, to the
		// host's setStatus; this cast needs the host to be a HomeActivity.
		if (!hidden) {
			((HomeActivity) getActivity()).setStatus(getResources().getString(R.color.theme));
		}
	}

	@Override
	public void onRefresh() {
		// Marks the list as loading and clears paging mode before restarting the two-request
		// chain; the list callback later clears the flag and stops the spinner.
		mListView.setLoading(true);
		isloadMore = false;
		getPraiseAnswerEngine.execute();
	}

	@Override
	public void loadMore() {
		// Turns off pull-to-refresh while a page is loading and shifts the window by ten, so 1,10
		// becomes a request for "11,20"; the callback turns the swipe layout back on and rolls the
		// window back on failure.
		mSwipeLayout.setEnabled(false);
		isloadMore = true;
		start = start + 10;
		index = index + 10;
		getAnswersListEngine.execute(start + "," + index);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check and the reset to null make sure each receiver is unregistered only once.
		if (innerReceiver != null) {
			getActivity().unregisterReceiver(innerReceiver);
			innerReceiver = null;
		}

		if (innerRefreshReceiver != null) {
			getActivity().unregisterReceiver(innerRefreshReceiver);
			innerRefreshReceiver = null;
		}
	}

	@Override
	public void onPause() {
		// When no user is logged in, leaving the screen starts a full refresh, which reloads the
		// like and save data before the list.
		if (!UserInfoUtil.isLogin()) {
			onRefresh();
		}
		super.onPause();
	}

	private class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Scans every row and keeps the last one whose id matches; if no row matches, the
			// broadcast changes nothing.
			String num = intent.getStringExtra("num");
			int isdianzan = intent.getIntExtra("isdianzan", -1);
			String anid = intent.getStringExtra("answerId");

			AnswerDetailModel answerDetailModel = null;
			for (int i = 0; i < answerDetailModels.size(); i++) {
				if (anid.equals(answerDetailModels.get(i).getAnswerId())) {
					answerDetailModel = answerDetailModels.get(i);
				}
			}

			if (answerDetailModel != null) {
				answerDetailModel.setTotalRanks(num);
				// An isdianzan of 0 marks the answer as liked; any other value, including the -1
				// default when the extra is missing, marks it as not liked.
				if (isdianzan == 0) {// 点赞成功
					answerDetailModel.setIsgood(true);
				} else {
					answerDetailModel.setIsgood(false);
				}
				answerDetailAdapter.notifyDataSetChanged();
			}
		}
	}

	private class InnerRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads everything the same way a pull-to-refresh does.
			onRefresh();
		}
	}

}

/*
 * Searches topics by keyword and shows the results in a paged list with pull-to-refresh and
 * load-more. initData fills the hot-tag grid from TolkTagDao, binds the search history list and
 * builds one GetTolkSearchEngine whose callback parses every response; initListener then wires the
 * views. A search click or a pull-down asks for the first page and replaces the list, while
 * reaching the list end asks for the next range and appends to it. The isloadMore flag, set before
 * each request and read in the callback, tells these two cases apart, and start/index track the
 * range last requested.
 */
package com.velranor.badianhou_android.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.GlobelValue;
import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.QuestionHotTag2Adapter;
import com.velranor.badianhou_android.adapter.SeekHistoryAdapter;
import com.velranor.badianhou_android.adapter.TolkAdapter;
import com.velranor.badianhou_android.db.dao.TolkTagDao;
import com.velranor.badianhou_android.model.TolkBean;
import com.velranor.badianhou_android.model.TolkTagBean;
import com.velranor.badianhou_android.net.GetTolkSearchEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.LoadMoreListView;
import com.velranor.badianhou_android.zrc.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTopicActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMore {
	// 搜索列表
	private RelativeLayout rl_search_layout, rl_loading;
	private EditText et_search;
	private SwipeRefreshLayout swipe_search_container;// 下拉刷新
	private LoadMoreListView serch_listview;// 显示搜索结果列表
	private LinearLayout rl_search_detail, ll_bg, ll_cancel,ll_search_tv;
	private GridView gv_hottabs;
	private ZrcListView lv_seek_history;
	private List<String> list;
	private TextView tv_nodata;

	/**
	 * Must be set before each execute call, because the shared callback reads it to choose between
	 * replacing the list and appending to it.
	 */
	private boolean isloadMore = false;
	/**
	 * Last item number of the requested range; together with start it is sent as "start,index", so
	 * the first page is "1,10".
	 */
	private int index = 10;
	/**
	 * First item number of the requested range; loadMore adds 10 to it and to index, so the second
	 * page is "11,20".
	 */
	private int start = 1;

	// 数据
	private List<TolkBean> tolklist;
	private TolkAdapter tolkAdapter;
	private String q;
	/**
	 * the position of a question list view
	 */
	private int curpos = -1;
	/**
	 * One engine instance serves the search, refresh and load-more requests, so all of them share
	 * the callback below.
	 */
	private GetTolkSearchEngine getTolkSearchEngine;
	// 热门标签
	private QuestionHotTag2Adapter questionHotTagAdapter2;
	private SeekHistoryAdapter seekHistoryAdapter;
	private TolkTagDao tagDao;
	private ArrayList<String> taglist;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_topic);
		initStatus(getResources().getString(R.color.theme));
		// initView must run before initData and initListener, since both use the view fields it
		// assigns.
		initView();
		initData();
		initListener();

	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		rl_search_layout = (RelativeLayout) findViewById(R.id.rl_search_layout);
		swipe_search_container = (SwipeRefreshLayout) findViewById(R.id.swipe_search_container);
		swipe_search_container.setOnRefreshListener(this);
		swipe_search_container.setColorSchemeResources(R.color.black);
		swipe_search_container.setDistanceToTriggerSync(200);// 设置手指在屏幕下拉多少距离会触发下拉刷新
		swipe_search_container.setProgressBackgroundColor(R.color.blue); // 设定下拉圆圈的背景
		swipe_search_container.setSize(0);

		serch_listview = (LoadMoreListView) findViewById(R.id.serch_listview);
		serch_listview.setLoadMoreListen(this);
		rl_search_detail = (LinearLayout) findViewById(R.id.rl_search_detail);
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		et_search = (EditText) findViewById(R.id.et_search);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		ll_search_tv = (LinearLayout) findViewById(R.id.ll_search_tv);
		lv_seek_history = (ZrcListView) findViewById(R.id.lv_seek_history);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		gv_hottabs = (GridView) findViewById(R.id.gv_hottabs);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);

	}

	@Override
	protected void initData() {
		tagDao = new TolkTagDao(mActivity);
		taglist = new ArrayList<String>();
		List<TolkTagBean> alltags = tagDao.getAllTolkTag();
		// A null or empty tag list leaves taglist empty, so the grid shows no tags.
		if (alltags != null && alltags.size() > 0) {
			for (int i = 0; i < alltags.size(); i++) {
				taglist.add(alltags.get(i).getName());
			}
		}
		questionHotTagAdapter2 = new QuestionHotTag2Adapter(mActivity, taglist);
		gv_hottabs.setAdapter(questionHotTagAdapter2);

		// list refers to the same object as GlobelValue.Plist, so each query added below also
		// lands in that shared list.
		list = GlobelValue.Plist;
		seekHistoryAdapter = new SeekHistoryAdapter(mActivity, list);
		lv_seek_history.setAdapter(seekHistoryAdapter);
		tolklist = new ArrayList<>();
		tolkAdapter = new TolkAdapter(mActivity, tolklist);

		serch_listview.setAdapter(tolkAdapter);
		
		getTolkSearchEngine = new GetTolkSearchEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {

				String resultMsg = verifyResult(result);

				rl_loading.setVisibility(View.GONE);
				// On load-more only the footer state is reset; on a first-page request the list is
				// cleared and the range is reset to 1..10 before parsing, so even a failed refresh
				// leaves an empty list.
				if (isloadMore) {
					swipe_search_container.setEnabled(true);
					serch_listview.onLoadComplete();
				} else {
					tolklist.clear();
					tolkAdapter.notifyDataSetChanged();
					start = 1;
					index = 10;
					// Re-enables pull-to-refresh, which loadMore turns off while its request runs.
					swipe_search_container.setEnabled(true);
					swipe_search_container.setRefreshing(false);
					serch_listview.setLoading(false);
				}

				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						JSONObject newjsonobject = new JSONObject(result);
						JSONObject jjsonobject = newjsonobject
								.getJSONObject("result");
						JSONArray jsonarray = jjsonobject.getJSONArray("data");
						TolkBean toklbean = new TolkBean();

						// Each element of result.data is turned back into a string and parsed by
						// its own TolkBean.
						if (jsonarray != null && jsonarray.length() > 0) {

							for (int i = 0; i < jsonarray.length(); i++) {
								Object jobj = jsonarray.get(i);
								TolkBean topictolkbean = new TolkBean(jobj
										.toString());
								tolklist.add(topictolkbean);
							}
							tolkAdapter.notifyDataSetChanged();
							// Only a first-page result scrolls back to the top; appended pages
							// keep the current scroll position.
							if (!isloadMore) {
								serch_listview.setSelection(0);
							}
							swipe_search_container.setVisibility(View.VISIBLE);
						} else {
							// A successful but empty load-more keeps the advanced range and leaves
							// the list in the loading state, while an empty first page shows the
							// no-data text.
							if (isloadMore) {
								ToastUtil.getInstance().showShort("没有更多信息");
								serch_listview.setLoading(true);
							} else {
								if (tolklist.size() == 0) {
									tv_nodata.setVisibility(View.VISIBLE);
								}
							}
						}

						System.out.println("tolklist=" + tolklist.size());
					} else {
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A JSON error replaces resultMsg, so the rollback check below also treats it
					// as a failed request.
					resultMsg = "数据解析失败";
					ToastUtil.getInstance().showShort(resultMsg);
				}
				// Undoes the step made in loadMore when the request failed, e.g. a failed "21,30"
				// brings start and index back to 11 and 20 so the next attempt asks for the same
				// range again.
				if (isloadMore && !RESULT_SUCCEED.equals(resultMsg)) {
					start = start - 10;
					index = index - 10;
				}

			}

		};

	}

	private void initListener() {

		ll_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ll_search_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Taking focus and focusability away keeps the focus listener from bringing the
				// history panel back while results are shown; a tap on the field restores it.
				et_search.clearFocus();
				et_search.setFocusable(false);
				
				ll_bg.setVisibility(View.GONE);
				rl_search_layout.setVisibility(View.VISIBLE);
				rl_loading.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
				
				swipe_search_container.setVisibility(View.GONE);
				
				q = et_search.getText().toString();
				// Every submitted query, including an empty or repeated one, is appended to the
				// history.
				list.add(q);
				seekHistoryAdapter.notifyDataSetChanged();
				
				isloadMore = false;
				// A new search always starts at the first page, and the callback resets start and
				// index to 1 and 10.
				getTolkSearchEngine.execute("1,10", q, "", "", "");

			}
		});
		et_search.requestFocus();
		et_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!et_search.isFocused()) {
					et_search.setFocusable(true);// 使点击后键盘能弹起来
					et_search.setFocusableInTouchMode(true);
					et_search.requestFocus();
				}

			}
		});

		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Gaining focus switches from the results layout back to the ll_bg panel and
					// opens the keyboard.
					showInputMethod();
					ll_bg.setVisibility(View.VISIBLE);
					rl_search_layout.setVisibility(View.GONE);
				}

			}
		});
		
		serch_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// curpos stays -1 until a result is tapped.
				curpos = position;
				TolkBean sb = (TolkBean) parent.getAdapter().getItem(position);
				IntentUtil.showTurthorDetail(mActivity, sb.getAdvisorId());
			}
		});
		
		gv_hottabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				et_search.setText("");
				// Tapping a tag only fills the field and puts the cursor at its end; the search
				// still needs the search button.
				et_search.setText(taglist.get(position));
				// 获取EditText的文字
				Editable etable = et_search.getText();
				if (etable instanceof Spannable) {
					Spannable spanText = (Spannable) etable;
					Selection.setSelection(spanText, etable.length());
				}
				
			}
		});

		// Same as the tag grid: the chosen history entry is copied into the field with the cursor
		// at the end.
		lv_seek_history.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				et_search.setText("");
				et_search.setText(list.get(position));
				// 获取EditText的文字
				Editable etable = et_search.getText();
				if (etable instanceof Spannable) {
					Spannable spanText = (Spannable) etable;
					Selection.setSelection(spanText, etable.length());
				}
			}
		});

	}

	@Override
	public void onRefresh() {
		// Marks the list as loading so the footer does not start a load-more while the refresh
		// runs; the callback clears it again.
		serch_listview.setLoading(true);

		isloadMore = false;
		getTolkSearchEngine.execute("1,10", q, "", "", "");
	}

	@Override
	public void loadMore() {

		// Pull-to-refresh is turned off until the callback runs, so a refresh cannot start while a
		// page is being appended.
		swipe_search_container.setEnabled(false);

		isloadMore = true;
		start = start + 10;
		index = index + 10;
		getTolkSearchEngine.execute(start + "," + index, q, "", "", "");
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default exit animation with a fade-out.
		overridePendingTransition(0, R.anim.fadeout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}

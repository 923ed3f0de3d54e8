/*
 * Shows a pull-to-refresh, page-by-page list of advisor rows with a free-text query and three
 * dropdown filters: topic type, hot tag and industry. Every list request carries the current q,
 * industry_code, service_topic_code and service_tags. Tab selections and searches change one of
 * these values and then ask for a fresh result. Each reply either replaces the list or appends to
 * it, depending on whether a load-more call is still waiting, and a successful append moves the
 * start/index window on by ten. A second engine fetches the industry list, and a non-empty reply
 * rebuilds all three dropdown views so the industry tab can offer it.
 */
package com.velranor.badianhou_android.ui.fragment;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velranor.badianhou_android.GlobelValue;
import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.QuestionHotTag2Adapter;
import com.velranor.badianhou_android.adapter.SeekHistoryAdapter;
import com.velranor.badianhou_android.adapter.TolkAdapter;
import com.velranor.badianhou_android.db.dao.TolkTagDao;
import com.velranor.badianhou_android.model.IndustryBean;
import com.velranor.badianhou_android.model.TolkBean;
import com.velranor.badianhou_android.model.TolkTagBean;
import com.velranor.badianhou_android.net.GetBusinessEngine;
import com.velranor.badianhou_android.net.GetTolkSearchEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.ui.BaseFragment;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.ExpandTabView;
import com.velranor.badianhou_android.view.LoadMoreListView;
import com.velranor.badianhou_android.view.ViewLeft;
import com.velranor.badianhou_android.view.ViewMiddle;
import com.velranor.badianhou_android.view.ViewRight;
import com.velranor.badianhou_android.zrc.ZrcAbsListView;
import com.velranor.badianhou_android.zrc.ZrcListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导师
 *
 */
public class TeacherFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMore {

	private EditText etSearch;
	private View rlSearch;
	private View rlCancel;
	private LinearLayout llCancel;
	private LoadMoreListView mListView;
	private SwipeRefreshLayout mSwipeLayout;
	private ExpandTabView expandTabView;
	/**
	 * The order sets the tab positions: 0 is topic type, 1 is hot tags and 2 is industry.
	 * getPositon and the default-title switch in onRefresh(View, String) rely on this order.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private ViewLeft viewLeft;
	private ViewMiddle viewMiddle;
	private ViewRight viewRight;
	private ZrcAbsListView lvSeekHistory;
	private LinearLayout llSearch;
	private LinearLayout llSearchTv;
	private LinearLayout llContent;
	private LinearLayout llBg;
	private boolean isSearch;
	private List<TolkBean> tolklist;
	private TolkAdapter adapter;
	private GetTolkSearchEngine mGetTolkSearchEngine;
	private GetBusinessEngine mGetBusinessEngine;
	/**
	 * Listeners and loadMore write this flag, but each list reply overwrites it from
	 * pendingLoadMore, so the reply path alone decides whether to append or replace.
	 */
	private boolean isloadMore;
	/**
	 * Each loadMore call raises this count, and each reply handled as a load-more reply lowers it.
	 */
	private int pendingLoadMore;
	/**
	 * start and index form the "start,index" range text that loadMore sends. After a first-page
	 * reply they are 11 and 20.
	 */
	private int index = 10;
	private int start = 1;
	private Gson gson;
	private GridView gv_hottabs;
	private QuestionHotTag2Adapter questionHotTagAdapter2;
	private ArrayList<String> taglist;
	private RelativeLayout rl_loading;
	private TolkTagDao tolkTagDao;
	/**
	 * These hold the current text query and filter codes, where an empty string means no filter.
	 * Refresh and load-more reuse whatever is stored here.
	 */
	private String q;
	private String industry_code;
	private String service_topic_code;
	private String service_tags;
	/**
	 * Holds the search-history texts; each press of the search button appends one, duplicates
	 * included.
	 */
	private List<String> list;
	private SeekHistoryAdapter seekHistoryAdapter;
	

	@Override
	protected int getContentView() {
		return R.layout.fragment_teacher;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initFragment() {
		llCancel = (LinearLayout) findViewById(R.id.ll_cancel);
		llSearch = (LinearLayout) findViewById(R.id.ll_search);
		llSearchTv = (LinearLayout) findViewById(R.id.ll_search_tv);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		llBg = (LinearLayout) findViewById(R.id.ll_bg);
		etSearch = (EditText) findViewById(R.id.et_search);
		rlSearch = findViewById(R.id.rl_search);
		rlCancel = findViewById(R.id.rl_cancel);
		lvSeekHistory = (ZrcAbsListView) findViewById(R.id.lv_seek_history);
		etSearch.setFocusable(true);
		etSearch.setFocusableInTouchMode(true);
		mListView = (LoadMoreListView) findViewById(R.id.listview);
		// With a header row added, list positions include the header, so item lookups go through
		// the list's own adapter rather than tolklist.
		mListView.addHeaderView(View.inflate(getActivity(), R.layout.vv, null));
		mListView.setLoadMoreListen(TeacherFragment.this);
		tolklist = new ArrayList<TolkBean>();
		adapter = new TolkAdapter(getActivity(), tolklist);
		mListView.setAdapter(adapter);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.black);
		mSwipeLayout.setDistanceToTriggerSync(200);// 下拉多少距离开始刷新
		mSwipeLayout.setProgressBackgroundColor(R.color.blue);
		mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		viewLeft = new ViewLeft(getActivity());
		viewMiddle = new ViewMiddle(getActivity());
		// The industry view starts with no data, and parserData replaces it once a non-empty
		// industry reply arrives.
		List<IndustryBean> allIndustry = null;
		viewRight = new ViewRight(getActivity(), allIndustry);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		gv_hottabs = (GridView) findViewById(R.id.gv_hottabs);
		// These run only after every view above is found, since each of them uses those views.
		initVaule();
		initListener();
		initData();
	}
	
	private void initData() {
		mGetTolkSearchEngine = new GetTolkSearchEngine(getActivity()) {
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				stopSearch();
				// isloadMore is taken from the count of load-more pages still awaiting a reply. It
				// tells this reply whether to append rows or replace the list.
				isloadMore = pendingLoadMore > 0;
				// For a load-more reply, this turns pull-to-refresh back on (loadMore turned it
				// off) and closes the footer loading state.
				if (isloadMore) {
					pendingLoadMore--;
					mSwipeLayout.setEnabled(true);
					mListView.onLoadComplete();
				} else{
					// For a first-page reply, the old rows are removed before parsing and the
					// window is reset, so the next loadMore asks for "11,20". This happens even
					// when the reply reports failure.
					tolklist.clear();
					adapter.notifyDataSetChanged();
					start = 11;
					index = 20;
					mListView.setEnabled(true);
					mSwipeLayout.setRefreshing(false);
					mListView.setLoading(false);
				}
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// Only a successful load-more moves the window: "11,20" succeeding leaves
						// start 21 and index 30. A failed one leaves both values alone, so the
						// next loadMore asks for the same range again.
						if (isloadMore) {
							start += 10;
							index += 10;
						}
						parserData(result);
					} else {
						ToastUtil.getInstance().showShort(resultMsg);
						rl_loading.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showShort("数据解析失败");
					rl_loading.setVisibility(View.GONE);
				}
				
			}

			// The reply carries result.data as an array of rows.
			private void parserData(String result) throws JSONException {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONObject("result")
						.getJSONArray("data");
				TolkBean bean = new TolkBean();
				// Each row is built from its own JSON text and appended to tolklist, which a
				// first-page reply has already emptied. An empty array shows a no-more-data toast
				// and adds nothing.
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						bean = new TolkBean(jsonArray.get(i).toString());
						tolklist.add(bean);
					}
					adapter.notifyDataSetChanged();
					// Only a first-page result scrolls back to the top; appended pages keep the
					// current scroll position.
					if (!isloadMore) {
						mListView.setSelection(0);
					}
					rl_loading.setVisibility(View.GONE);
				} else {
					ToastUtil.getInstance().showShort("没有更多信息");
					rl_loading.setVisibility(View.GONE);
				}
				System.out.println("tolklist=" + tolklist.size());
			}
		};
		// Handles the industry list reply. A failed result or a parse error leaves the current tab
		// views as they are, and a parse error is only logged.
		mGetBusinessEngine = new GetBusinessEngine(getActivity()) {
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						TeacherFragment.this.parserData(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		gson = new Gson();
		tolkTagDao = new TolkTagDao(getActivity());
		taglist = new ArrayList<String>();
		// The names of all stored tags fill the hot-tag grid in the order the DAO returns them.
		for(int i=0;i<tolkTagDao.getAllTolkTag().size();i++){
			taglist.add(((TolkTagBean) tolkTagDao.getAllTolkTag().get(i)).getName());
		}
		questionHotTagAdapter2 = new QuestionHotTag2Adapter(getActivity(), taglist);
		gv_hottabs.setAdapter(questionHotTagAdapter2);
		// The overlay stays up until the first list reply hides it, whether that reply succeeds,
		// fails or cannot be parsed.
		rl_loading.setVisibility(View.VISIBLE);
		list = new ArrayList<String>();
		// search() puts the list into its loading state before the first request. All filters then
		// start empty, so the first page "1,10" is unfiltered.
		search();
		q = "";
		service_topic_code = "";
		service_tags = "";
		industry_code = "";
		mGetTolkSearchEngine.execute("1,10",q ,industry_code,service_topic_code,service_tags);
		mGetBusinessEngine.execute("");
	}
	
	private void initVaule() {
		mViewArray.add(viewLeft);
		mViewArray.add(viewMiddle);
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("话题类型");
		mTextArray.add("热门标签");
		mTextArray.add("导师行业");
		expandTabView.setValue(mTextArray, mViewArray);
	}
	
	private void tabListener() {
		// Each dropdown sets only its own filter, clears q and reloads the first page, keeping the
		// other two filters.
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
			
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewLeft, showText);
				search();
				isloadMore =false;
				service_topic_code = distance;
				q = "";
				mGetTolkSearchEngine.execute("1,10", "", industry_code, service_topic_code, service_tags);
			}
		});
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewMiddle, showText);
				search();
				isloadMore = false;
				q = "";
				// The "全部" entry clears the tag filter instead of sending that label as a tag.
				if ("全部".equals(showText)) {
					service_tags = "";
				} else {
					service_tags = showText;
				}
				mGetTolkSearchEngine.execute("1,10", "", industry_code, service_topic_code, service_tags);
			}
		});
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
			
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewRight, showText);
				search();
				isloadMore = false;
				industry_code = distance;
				q = "";
				mGetTolkSearchEngine.execute("1,10", "", industry_code, service_topic_code, service_tags);
			}
		});
	}

	private void initListener() {
		tabListener();
		llSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.showSearchTopicActivity(getActivity());
			}
		});
		llCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissSearch();
			}
		});
		llSearchTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
				isloadMore =false;
				// Unlike the tab handlers, a text search sends an empty range instead of "1,10".
				// It stores the text in q, so later refreshes and load-more calls reuse it.
				q = etSearch.getText().toString();
				list.add(q);
				// The history adapter is notified only when one exists.
				if (seekHistoryAdapter != null) {
					seekHistoryAdapter.notifyDataSetChanged();
				}
				mGetTolkSearchEngine.execute("", q, industry_code, service_topic_code, service_tags);
			}
		});
		lvSeekHistory.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				// The history text is sent directly and q keeps its earlier value, so a later
				// refresh or load-more uses that earlier q.
				String seekHistory = (String) parent.getAdapter().getItem(position);
				search();
				isloadMore =false;
				mGetTolkSearchEngine.execute("", seekHistory, industry_code, service_topic_code, service_tags);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				TolkBean item = (TolkBean) arg0.getAdapter().getItem(arg2);
				// A tap on the header row yields a null item and is ignored.
				if (item != null) {
					IntentUtil.showTurthorDetail(getActivity(),item.getAdvisorId());
				}
			}
		});
		gv_hottabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping a hot tag only fills the search box; nothing is sent until the search
				// button is pressed.
				etSearch.setText("");
				etSearch.setText(taglist.get(arg2));
			}
		});
	}

	/**
	 * Leaves search mode: it shows the home bottom bar through GlobelValue.home, swaps the cancel
	 * bar back to the search bar, hides the backdrop and closes the keyboard.
	 */
	private void dismissSearch() {
		((HomeActivity)GlobelValue.home).displayBottom();
		isSearch = false;
		rlCancel.setVisibility(View.GONE);
		rlSearch.setVisibility(View.VISIBLE);
		llBg.setVisibility(View.GONE);
		((BaseActivity)getActivity()).closeInputMethod();
	}
	
	/**
	 * search() runs before each request except refresh and load-more, and stopSearch undoes it at
	 * the start of every list reply.
	 */
	public void search(){
		dismissSearch();
		mSwipeLayout.setRefreshing(true);
		mListView.setLoading(true);
	}
	
	public void stopSearch(){
		mSwipeLayout.setRefreshing(false);
		mListView.setLoading(false);
	}

	/**
	 * Closes the open dropdown, then sets that tab's title to the chosen text, or back to the
	 * tab's default name when "全部" is chosen. Nothing changes if the view is not one of the tabs
	 * or the title already matches. For example, choosing "全部" on position 1 restores "热门标签".
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			if ("全部".equals(showText)) {
				switch (position) {
				case 0:
					expandTabView.setTitle("话题类型", position);
					break;
				case 1:
					expandTabView.setTitle("热门标签", position);
					break;
				case 2:
					expandTabView.setTitle("导师行业", position);
					break;

				default:
					break;
				}
			} else {
				expandTabView.setTitle(showText, position);
			}
		}
		Toast.makeText(getActivity(), showText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Matches by identity, so views replaced by parserData no longer match and give -1.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns whatever ExpandTabView.onPressBack reports.
	 */
	public boolean dismissWindow(){
		return expandTabView.onPressBack();
	}

	@Override
	public void loadMore() {
		// Pull-to-refresh stays off until a reply is handled as a load-more reply.
		mSwipeLayout.setEnabled(false);
		isloadMore = true;
		pendingLoadMore++;
		mGetTolkSearchEngine.execute(start+","+index,q,industry_code,service_topic_code,service_tags);
	}

	@Override
	public void onRefresh() {
		mListView.setLoading(true);
		isloadMore = false;
		mGetTolkSearchEngine.execute("1,10",q,industry_code,service_topic_code,service_tags);
	}
	
	/**
	 * When search mode is on, this leaves it and returns true; otherwise it returns false and
	 * changes nothing.
	 */
	public boolean getIsSearch() {
		if (isSearch) {
			dismissSearch();
			return true;
		}
		return false;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again, it reads the theme colour resource as a string
		// and passes it to HomeActivity.setStatus.
		if (!hidden) {
			((HomeActivity) getActivity()).setStatus(getResources().getString(
					R.color.theme));
		}
	}
	/**
	 * Parses result as an array of industries through Gson, and an empty array returns early and
	 * keeps the current tabs. The local list here shadows the history field, which stays
	 * untouched.
	 */
	private void parserData(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		JSONArray jsonArray = jsonObject.getJSONArray("result");
		IndustryBean bean = new IndustryBean();
		List<IndustryBean> list = new ArrayList<IndustryBean>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				bean = gson.fromJson(jsonArray.getJSONObject(i).toString(), IndustryBean.class);
				list.add(bean);
			}
		} else{
			return;
		}
		// The new view objects need their listeners attached again, so tabListener runs here.
		// mViewArray is cleared before initVaule so it holds exactly the three new views and
		// positions stay 0 to 2.
		viewLeft = new ViewLeft(getActivity());
		viewMiddle = new ViewMiddle(getActivity());
		viewRight = new ViewRight(getActivity(), list);
		tabListener();
		expandTabView.onPressBack();
		mViewArray.clear();
		initVaule();
	}
}

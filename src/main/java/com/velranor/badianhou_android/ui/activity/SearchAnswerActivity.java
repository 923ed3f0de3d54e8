/*
 * Lets the user type or pick a query, then shows matching answers in a list that supports
 * pull-to-refresh and loading more rows. Hot topic tags and past queries are offered as shortcuts.
 * A search click first runs getPraiseAnswerEngine to fetch the answer ids the user has liked and
 * favorited. Its callback then requests the first page from getSerchAnswersListEngine, whose
 * callback marks rows against those ids and appends them. Paging state in start, index and
 * isloadMore is shared by onRefresh, loadMore and that callback. A broadcast receiver, registered
 * in initData and removed in onDestroy, keeps like counts on listed rows in step.
 */
package com.velranor.badianhou_android.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.GlobelValue;
import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.AnswerDetailAdapter;
import com.velranor.badianhou_android.adapter.QuestionHotTag2Adapter;
import com.velranor.badianhou_android.adapter.SeekHistoryAdapter;
import com.velranor.badianhou_android.model.AllAnswersListModel;
import com.velranor.badianhou_android.model.AnswerDetailModel;
import com.velranor.badianhou_android.net.GetAnswerTagEngine;
import com.velranor.badianhou_android.net.GetPraiseAnswerEngine;
import com.velranor.badianhou_android.net.GetSerchAnswersListEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.utils.UserInfoUtil;
import com.velranor.badianhou_android.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAnswerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListView.OnLoadMore {
    private GetSerchAnswersListEngine getSerchAnswersListEngine;//搜索列表
    private GetAnswerTagEngine getAnswerTagEngine;//话题标签
    private GetPraiseAnswerEngine getPraiseAnswerEngine;//点赞
    private String q;//输入框输入的搜索
    /**
     * Tells the shared list callback whether the pending response is a next page to append or a
     * fresh first page that replaces the list.
     */
    private boolean isloadMore = false;
    /**
     * start and index form the range sent as "start,index". They begin at 1 and 10 and rise by 10
     * per load-more (11,20, then 21,30). They return to 1 and 10 whenever a non-load-more response
     * arrives.
     */
    private int index = 10;
    private int start = 1;
    private LoadMoreListView serch_listview;
    private AnswerDetailAdapter answerDetailAdapter;
    private List<AnswerDetailModel> answerDetailModels;
    private SwipeRefreshLayout swipe_search_container; //下拉刷新
    private RelativeLayout rl_loading;
    private TextView tv_nodata;//没有数据
    private LinearLayout rl_search_detail;

    private AllAnswersListModel allAnswersListModel;
    private LinearLayout ll_cancel;
    private LinearLayout ll_search_tv;
    private EditText et_search;
    private ListView lv_seek_history;
    private SeekHistoryAdapter seekHistoryAdapter;
    private List<String> list;
    private GridView gv_hottabs;
    private QuestionHotTag2Adapter questionHotTagAdapter2;
    private ArrayList<String> taglist; //话题标签
    private LinearLayout ll_bg;
    private InnerReceiver innerRefreshReceiver;
    private RelativeLayout rl_search_layout;
    private int curpos = -1;

    /**
     * Both are filled from the praise response before the first page of each search click and kept
     * until the next search click. A row counts as matched when its answer id occurs anywhere
     * inside these strings.
     */
    private String favorites;// 已收藏的答案id
    private String ranks;// 已赞的答案id

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.search_answer);
        //设置状态栏背景颜色
        initStatus(getResources().getString(R.color.theme));
        initView();
        initData();
        initListener();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {
        rl_search_layout = (RelativeLayout) findViewById(R.id.rl_search_layout);
        swipe_search_container = (SwipeRefreshLayout) findViewById(R.id.swipe_search_container);
        swipe_search_container.setOnRefreshListener(SearchAnswerActivity.this);
        swipe_search_container.setColorSchemeResources(R.color.black);
        swipe_search_container.setDistanceToTriggerSync(200);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        // 设置下拉圆圈的背景
        swipe_search_container.setProgressBackgroundColor(R.color.blue);
        swipe_search_container.setSize(SwipeRefreshLayout.LARGE);

        serch_listview = (LoadMoreListView) findViewById(R.id.serch_listview);
        serch_listview.setLoadMoreListen(this);

        rl_search_detail = (LinearLayout) findViewById(R.id.rl_search_detail);
        //顶部
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        et_search = (EditText) findViewById(R.id.et_search);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        ll_search_tv = (LinearLayout) findViewById(R.id.ll_search_tv);
        lv_seek_history = (ListView) findViewById(R.id.lv_seek_history);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        gv_hottabs = (GridView) findViewById(R.id.gv_hottabs);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
    }

    @Override
    protected void initData() {
        innerRefreshReceiver = new InnerReceiver();
        // Broadcasts with this action carry a changed like count, which InnerReceiver applies to
        // listed rows until onDestroy unregisters it.
        mActivity.registerReceiver(innerRefreshReceiver, new IntentFilter(
                "com.visionet.changedianzannum"));
        // 话题标签model
        taglist = new ArrayList<String>();
        questionHotTagAdapter2 = new QuestionHotTag2Adapter(mActivity, taglist);
        gv_hottabs.setAdapter(questionHotTagAdapter2);

        getAnswerTagEngine = new GetAnswerTagEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                boolean equals = RESULT_SUCCEED.equals(resultMsg);
                try {
                    if (equals) {
                        // Only a success result is parsed, and each element's name is appended in
                        // order to taglist, which the grid adapter shares. A JSON error stops the
                        // loop without notifying the adapter.
                        JSONArray resultja = new JSONObject(result)
                                .getJSONArray("result");
                        for (int i = 0; i < resultja.length(); i++) {
                            String s = resultja.getJSONObject(i).getString(
                                    "name");
                            taglist.add(s);
                        }
                        questionHotTagAdapter2.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Tags are requested once here and never cleared, so each completed request adds to the
        // grid.
        getAnswerTagEngine.execute();

        // list is the same object as GlobelValue.list, so queries added at search time also appear
        // through that shared field.
        list = GlobelValue.list;
        seekHistoryAdapter = new SeekHistoryAdapter(mActivity, list);

        lv_seek_history.setAdapter(seekHistoryAdapter);

        answerDetailModels = new ArrayList<AnswerDetailModel>();
        answerDetailAdapter = new AnswerDetailAdapter(mActivity,
                answerDetailModels);
        serch_listview.setAdapter(answerDetailAdapter);

        getSerchAnswersListEngine = new GetSerchAnswersListEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                // The load-more branch only ends the footer loading state and re-enables the swipe
                // that loadMore disabled. The other branch clears all rows and resets paging to 1
                // and 10 before parsing, so a failed refresh leaves the list empty.
                if (isloadMore) {
                    swipe_search_container.setEnabled(true);
                    serch_listview.onLoadComplete();
                } else {
                    answerDetailModels.clear();
                    answerDetailAdapter.notifyDataSetChanged();
                    start = 1;
                    index = 10;

                    swipe_search_container.setEnabled(true);
                    swipe_search_container.setRefreshing(false);
                    serch_listview.setLoading(false);
                }

                try {
                    if (RESULT_SUCCEED.equals(resultMsg)) {
                        allAnswersListModel = new AllAnswersListModel(result);
                        List<AnswerDetailModel> templist = allAnswersListModel
                                .getAnswerDetailModels();

                        // The empty hint shows only when this response is empty and no rows are
                        // already listed.
                        if (templist.size() == 0 && answerDetailModels.isEmpty()) {
                            tv_nodata.setVisibility(View.VISIBLE);
                        } else {
                            tv_nodata.setVisibility(View.GONE);
                        }
                        // Marking is skipped when both id strings are empty and also requires a
                        // logged-in user. A row is set as liked if its id is found in ranks, and
                        // as favorited if found in favorites.
                        if (!(TextUtils.isEmpty(ranks) && TextUtils.isEmpty(favorites))) {
                            for (AnswerDetailModel answerDetailModel : templist) {
                                if (UserInfoUtil.isLogin()) {
                                    if (!TextUtils.isEmpty(ranks)) {
                                        if (ranks.contains(answerDetailModel
                                                .getAnswerId()))
                                            answerDetailModel.setIsgood(true);
                                    }
                                }
                                if (UserInfoUtil.isLogin()) {
                                    if (!TextUtils.isEmpty(favorites)) {
                                        if (favorites.contains(answerDetailModel
                                                .getAnswerId()))
                                            answerDetailModel
                                                    .setIsshoucang(true);
                                    }
                                }
                            }
                        }

                        // Appending after marking keeps earlier pages on load-more, while on a
                        // fresh load the list was already cleared above.
                        answerDetailModels.addAll(templist);

                        answerDetailAdapter.notifyDataSetChanged();
                        rl_loading.setVisibility(View.GONE);
                        SearchAnswerActivity.this.dismissLoading();
                        // Returning here skips the rollback and toast below, which run only when
                        // the result was not a success or parsing threw.
                        return;
                    }
                } catch (Exception e) {
                    rl_loading.setVisibility(View.GONE);
                    e.printStackTrace();
                    // Any exception while building or marking rows replaces the server message
                    // with a parse-failure text for the toast.
                    resultMsg = "数据解析失败";
                }
                // A failed next page undoes loadMore's step so the next attempt asks for the same
                // range. For example, after 11,20 fails, start and index go back to 1 and 10.
                if (isloadMore) {
                    start -= 10;
                    index -= 10;
                }
                rl_loading.setVisibility(View.GONE);
                SearchAnswerActivity.this.dismissLoading();
                ToastUtil.getInstance().showShort(resultMsg);
            }
        };

        getPraiseAnswerEngine = new GetPraiseAnswerEngine(mActivity) {

            @Override
            public void onEngineComplete(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // result is read before status is checked, so a missing result key throws here
                    // and leaves favorites and ranks from the previous search.
                    String status = jo.getString("status");
                    JSONObject resultjo = jo.getJSONObject("result");
                    if ("SUCCESS".equals(status)) {
                        favorites = resultjo.getString("favorites");
                        ranks = resultjo.getString("ranks");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not the praise call succeeded, so every search click ends with a
                // request for the first range "1,10" for q.
                getSerchAnswersListEngine.execute("1,10", q);
            }
        };

    }

    private void initListener() {
        // 点击取消
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_search_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping focus and focusability keeps the focus listener from switching back to
                // the ll_bg panel while results are shown.
                et_search.clearFocus();
                et_search.setFocusable(false);

                // 显示列表
                ll_bg.setVisibility(View.GONE);
                rl_search_layout.setVisibility(View.VISIBLE);
                q = et_search.getText().toString();
                // The raw text is appended as-is, so empty or repeated queries each add another
                // history row.
                list.add(q);
                seekHistoryAdapter.notifyDataSetChanged();
                rl_loading.setVisibility(View.VISIBLE);
                showLoading("正在查询..");
                // Marking a fresh load makes the list callback clear old rows and reset paging.
                isloadMore = false;
                getPraiseAnswerEngine.execute();
            }
        });

        // 默认获取焦点
        et_search.requestFocus();
        et_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the field restores the focusability removed at search time. Gaining
                // focus then triggers the listener below, which opens the keyboard and shows ll_bg
                // in place of the results.
                if (!et_search.isFocused()) {
                    et_search.setFocusable(true);
                    et_search.setFocusableInTouchMode(true);
                    et_search.requestFocus();
                }
            }
        });

        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showInputMethod();
                    ll_bg.setVisibility(View.VISIBLE);
                    rl_search_layout.setVisibility(View.GONE);
                }
            }
        });

        // 获取当前点击答案对象的位置position
        serch_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curpos = position;

                // position indexes answerDetailModels directly, so the detail screen opens with
                // the tapped row's question and answer ids.
                IntentUtil.showAnswerDetailActivity(1, mActivity, answerDetailModels
                        .get(position).getQuestionId(), answerDetailModels
                        .get(position).getAnswerId());

            }
        });

        gv_hottabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                et_search.setText("");
                // Fills the field with the tapped tag without searching. An EditText's text is
                // Editable and therefore Spannable, so the selection moves to the text length and
                // the cursor sits after the tag.
                et_search.setText(taglist.get(arg2));
                CharSequence text = et_search.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }

            }
        });


        lv_seek_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                et_search.setText("");
                // Same as the tag grid: puts the tapped past query in the field with the cursor at
                // its end, and the search is left to the search button.
                et_search.setText(list.get(arg2));
                CharSequence text = et_search.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }

            }
        });


    }

    @Override
    public void onRefresh() {
        // Refresh reuses q and the liked and favorited ids from the last search click without
        // rerunning the praise request, and always asks for the first range.
        serch_listview.setLoading(true);
        isloadMore = false;
        getSerchAnswersListEngine.execute("1,10", q);
    }

    @Override
    public void loadMore() {
        // Swipe refresh stays disabled until the list callback re-enables it, so a refresh cannot
        // replace the list while a next page is pending.
        swipe_search_container.setEnabled(false);
        isloadMore = true;
        start += 10;
        index += 10;
        getSerchAnswersListEngine.execute(start + "," + index, q);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps the default exit animation for a fade-out on every back navigation, including the
        // cancel button.
        overridePendingTransition(0, R.anim.fadeout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset make a second onDestroy skip unregistering.
        if (innerRefreshReceiver != null) {
            unregisterReceiver(innerRefreshReceiver);
            innerRefreshReceiver = null;
        }
    }


    /**
     * 类描述：广播刷新回答中赞的数量
     */
    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String num = intent.getStringExtra("num");
            int isdianzan = intent.getIntExtra("isdianzan", -1);
            String anid = intent.getStringExtra("answerId");
            AnswerDetailModel answerDetailModel = null;
            // Every row is scanned and the last one whose answer id equals answerId is updated. If
            // no row matches, nothing changes and the adapter is not notified.
            for (int i = 0; i < answerDetailModels.size(); i++) {
                if (anid.equals(answerDetailModels.get(i).getAnswerId())) {
                    answerDetailModel = answerDetailModels
                            .get(i);
                }
            }
            if (answerDetailModel != null) {
                answerDetailModel.setTotalRanks(num);
                // An isdianzan of 0 marks the row liked. Any other value, including the default -1
                // when the extra is absent, marks it not liked.
                if (isdianzan == 0) {
                    answerDetailModel.setIsgood(true);
                } else {
                    answerDetailModel.setIsgood(false);
                }
                answerDetailAdapter.notifyDataSetChanged();
            }
        }
    }

}

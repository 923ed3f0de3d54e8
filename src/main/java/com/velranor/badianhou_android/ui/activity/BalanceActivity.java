/*
 * Loads the user's trade records once, lists them and shows their summed amount as a total.
 * initData builds the request engine, whose callback parses result.data into BalanceBean objects
 * with Gson, appends them to the shared list in the reverse of the server order, then recomputes
 * the total and refreshes the adapter. Load-more only ends the footer indicator and fetches
 * nothing.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.BalanceAdapter;
import com.velranor.badianhou_android.model.BalanceBean;
import com.velranor.badianhou_android.net.GetTradeListEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.LoadMoreListView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity {
	private LoadMoreListView lvBalance;
	private TextView tv_total;
	private List<BalanceBean> list;
	private BalanceAdapter adapter;
	private Gson gson;
	private GetTradeListEngine mGetTradeListEngine;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_balance);
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();

	}

	@Override
	protected void initView() {
		lvBalance = (LoadMoreListView) findViewById(R.id.lv_balance);
		tv_total = (TextView) findViewById(R.id.tv_total);
		lvBalance.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
			@Override
			public void loadMore() {
				// Ends the indicator at once; no further page is requested.
				lvBalance.onLoadComplete();
			}
		});
	}

	@Override
	protected void initData() {
		mGetTradeListEngine = new GetTradeListEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				// Dialog and load-more state are reset before parsing, so they clear even on an
				// error reply or a parse failure.
				dismissLoading();
				lvBalance.onLoadComplete();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(result);
					} else {
						// A non-success reply shows the message that verifyResult returned.
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showShort("数据解析失败");
				}
			}
			// 解析数据
			private void parserData(String result) throws JSONException {
				JSONObject obj = new JSONObject(result);
				JSONObject jo = obj.getJSONObject("result");
				JSONArray jsonArray = jo.getJSONArray("data");
				BalanceBean bean = new BalanceBean();
				if (jsonArray != null && jsonArray.length() > 0) {
					// Walks from last to first, so server order [a, b, c] is appended as c, b, a;
					// the list is never cleared, so each reply adds to it.
					for (int i = jsonArray.length()-1; i >=0; i--) {
						bean = gson.fromJson(jsonArray.get(i).toString(),
								BalanceBean.class);
						list.add(bean);
					}
				} else {
					// An empty array still reaches updateList, which totals the items already
					// present.
					ToastUtil.getInstance().showShort("没有更多信息");
				}
				updateList();
			}
		};

		// gson and list are assigned after the engine is built but before execute, so the callback
		// finds them set.
		gson = new Gson();
		list = new ArrayList<BalanceBean>();
		adapter = new BalanceAdapter(mActivity, list);
		lvBalance.setAdapter(adapter);
		showLoading("加载中...");
		mGetTradeListEngine.execute("1,9999999");

	}

	private void updateList() {
		float amount = 0;
		// Sums as a float and formats with two decimals, e.g. 1.5 and 2.25 show as 合计:3.75.
		for (int i = 0; i < list.size(); i++) {
			amount += list.get(i).getAmount();
		}
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String p = decimalFormat.format(amount);
		tv_total.setText("合计:" + p);
		adapter.notifyDataSetChanged();
	}

}

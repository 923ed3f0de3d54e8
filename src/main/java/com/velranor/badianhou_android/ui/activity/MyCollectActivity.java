/*
 * Shows the user's collected answers in a list. The view is bound first, then one collect request
 * is sent, and its JSON reply is turned into CollectBean rows in a list shared with the adapter.
 * Tapping a row opens the answer detail for that row's question and answer ids.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.CollectAdapter;
import com.velranor.badianhou_android.model.CollectBean;
import com.velranor.badianhou_android.net.GetMyCollectQuestionEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class  MyCollectActivity extends BaseActivity{

	private Gson gson;
	private ListView lvCollect;
	private CollectAdapter adapter;
	private GetMyCollectQuestionEngine mGetMyCollectQuestionEngine;
	/**
	 * Backing list shared with the adapter. Parsed rows are appended to it in place, so the
	 * adapter is notified rather than replaced.
	 */
	private List<CollectBean> list;


	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_collect);
		initStatus(getResources().getString(R.color.theme));

		// initView must run first, since initData sets the adapter on the ListView found there.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		lvCollect = (ListView) findViewById(R.id.lv_collect);
		lvCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				CollectBean bean = (CollectBean) parent.getAdapter().getItem(position);
				IntentUtil.showAnswerDetailActivity(0,mActivity,bean.getQuestionId(),bean.getAnswerId());
			}
		});
	}

	@Override
	protected void initData() {
		// The callback only runs after execute below, and by then gson and list are assigned, even
		// though they are created after this engine.
		mGetMyCollectQuestionEngine = new GetMyCollectQuestionEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				// The loading dialog is hidden before parsing, so it closes on success, on a
				// server error message and on a parse failure alike.
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(result);
					}else{
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showShort("数据解析失败");
				}
			}
			/**
			 * 解析数据
			 * @param result
			 * @throws JSONException
			 */
			private void parserData(String result) throws JSONException {
				JSONObject jo = new JSONObject(result);
				JSONObject job =jo.getJSONObject("result");
				JSONArray ja= job.getJSONArray("data");

				CollectBean collectBean = new CollectBean();
				// An empty data array only shows a toast and leaves the list unchanged. Otherwise
				// each element is parsed on its own with Gson and appended.
				if (ja!=null && ja.length()>0) {
					for (int i = 0; i < ja.length(); i++) {
						collectBean = gson.fromJson(ja.get(i).toString(),CollectBean.class);
						list.add(collectBean);
					}
					updateView();
				}else{
					ToastUtil.getInstance().showShort("没有数据信息");
				}
			}
		};
		gson = new Gson();
		list = new ArrayList<>();
		adapter = new CollectAdapter(mActivity, list);

		lvCollect.setAdapter(adapter);

		showLoading("加载中...");
		mGetMyCollectQuestionEngine.execute("1,99999", "");
	}
	
	private void updateView() {
		adapter.notifyDataSetChanged();
	}
}

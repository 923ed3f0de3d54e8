/*
 * Lets the user pick an industry from a list fetched from the server and returns the choice by
 * broadcast. initFragment sets up the click handler and the engine, then sends a request with the
 * argument "8". On success parserData converts each element of the response's result array with
 * Gson, appends it to list and sets a new adapter. Tapping a row sends an ACTION_INDUSTRY
 * broadcast carrying the chosen IndustryBean and finishes the host activity.
 */
package com.velranor.badianhou_android.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.IndustryAdapter;
import com.velranor.badianhou_android.model.IndustryBean;
import com.velranor.badianhou_android.net.GetBusinessEngine;
import com.velranor.badianhou_android.ui.BaseFragment;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.zrc.ZrcListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFragment extends BaseFragment {
	private ZrcListView listView;
	private List<IndustryBean> list;
	private Gson gson;
	private GetBusinessEngine mGetBusinessEngine;
	

	@Override
	protected int getContentView() {
		return R.layout.fragment_hot;
	}

	@Override
	protected void initFragment() {
		list = new ArrayList<IndustryBean>();
		gson = new Gson();
		listView = (ZrcListView) findViewById(R.id.lv_hot);

		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				// The item comes from the adapter, so it is the row that was displayed.
				IndustryBean item = (IndustryBean) parent.getAdapter()
						.getItem(position);
				
				//发送广播
				Intent intent = new Intent("ACTION_INDUSTRY");
				intent.putExtra("item", item);
				// The broadcast is sent before the host activity finishes.
				getActivity().sendBroadcast(intent);
				getActivity().finish();
			}

		});
		mGetBusinessEngine = new GetBusinessEngine(getActivity()) {

			@Override
			public void onEngineComplete(String result) {
				// Any result other than RESULT_SUCCEED is shown as a toast with the returned
				// message.
				String resultMsg = verifyResult(result);

				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {// 请求成功
						parserData(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}

		};
		mGetBusinessEngine.execute("8");
	}

	private void updateList(){
		// A new adapter is built over the same list each time data arrives.
		IndustryAdapter adapter = new IndustryAdapter(getActivity(), list);
		listView.setAdapter(adapter);
	}
	
	private void parserData(String result) throws JSONException{
		JSONObject jo = new JSONObject(result);
		JSONArray jsonArray = jo.getJSONArray("result");
		IndustryBean industryBean = new IndustryBean();
		// An empty array returns early and leaves the list and adapter as they were.
		if(null==jsonArray || jsonArray.length()<=0){
			return;
		}
		for(int i=0;i<jsonArray.length();i++){
			IndustryBean bean = gson.fromJson(jsonArray.getJSONObject(i).toString(), IndustryBean.class);
			// Items are appended, so entries already in the list stay in place.
			list.add(bean);
		}
		
		updateList();
	}
}

/*
 * Lets the user pick an industry from a list loaded from the server, in one of two modes decided
 * by the "resume" intent extra. With no resume, the screen is in add mode: tapping an industry
 * broadcasts "ACTION_INDUSTRY" with the item under "item" and finishes. With a resume, tapping
 * resubmits every resume field through the change-resume engine, with only the industry code
 * replaced by the tapped item's code. On success that callback broadcasts "ACTION_INDUSTRY" with
 * the item under "industry" and finishes. A loading dialog from the host BaseActivity covers both
 * the list load and the submit.
 */
package com.velranor.badianhou_android.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.IndustryAdapter;
import com.velranor.badianhou_android.model.IndustryBean;
import com.velranor.badianhou_android.model.ResumeBean;
import com.velranor.badianhou_android.net.ChangeResumeEngine;
import com.velranor.badianhou_android.net.GetBusinessListEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.ui.BaseFragment;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.zrc.ZrcListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历的行业选择
 */
public class AllFragment extends BaseFragment {
	private GetBusinessListEngine mGetBusinessListEngine;
	private ChangeResumeEngine mChangeResumeEngine;
	private List<IndustryBean> list;
	private Gson gson;
	private ZrcListView listView;
	private ResumeBean bean;
	/**
	 * True exactly when no "resume" extra was passed; bean is then null and is only read in edit
	 * mode.
	 */
	private boolean isAdd;
	/**
	 * Holds the last tapped industry so the change-resume callback can broadcast it once the
	 * submit completes.
	 */
	private IndustryBean item;

	@Override
	protected int getContentView() {
		return R.layout.fragment_all;
	}

	@Override
	protected void initFragment() {
		list = new ArrayList<IndustryBean>();
		gson = new Gson();
		listView = (ZrcListView) findViewById(R.id.lv_all);
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
				int position, long id) {

				// Stored in the field rather than in a local, because parserData reads it later
				// when the change-resume callback runs.
				item = (IndustryBean) parent.getAdapter().getItem(position);

				if (isAdd) {
					Intent intent = new Intent("ACTION_INDUSTRY");
					intent.putExtra("item", item);

					getActivity().sendBroadcast(intent);
					getActivity().finish();
				} else {
					((BaseActivity)getActivity()).showLoading("提交中，，，");
					mChangeResumeEngine.execute(bean.getAvatarUrl(), bean
						.getFullname(), bean.getHeadline(), bean
						.getFunctionCode(),
						item.getCode(), bean
							.getCountryCode(), bean.getProvinceCode(),
						bean.getCityCode(),
						bean.getSummary());

				}

			}
		});

		((BaseActivity)getActivity()).showLoading("行业列表加载中");

		// Must run before execute: it creates both engines and reads the resume extra that sets
		// isAdd.
		initData();
		mGetBusinessListEngine.execute();
	}

	private void initData() {
		mGetBusinessListEngine = new GetBusinessListEngine(getActivity()) {

			@Override
			public void onEngineComplete(String result) {
				// When the callback arrives after the fragment is detached, getActivity is null;
				// returning early skips the BaseActivity cast and dismissLoading.
				if (getActivity() == null) {
					return;
				}
				String resultMsg = verifyResult(result);
				((BaseActivity)getActivity()).dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// Here "result" is the array itself, not an object that wraps a named
						// array.
						JSONArray jsonArray = new JSONObject(result).getJSONArray("result");
						IndustryBean p = new IndustryBean();
						// For an empty array no adapter is set, so the list stays blank, though
						// the loading dialog is already closed.
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								p = gson.fromJson(jsonArray.getJSONObject(i).toString(),
										IndustryBean.class);
								list.add(p);
							}
							updateList();
						}
					} else {
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}
		};
		
		mChangeResumeEngine=new ChangeResumeEngine(getActivity()) {
			
			@Override
			public void onEngineComplete(String result) {
				String resultMsg=verifyResult(result);
				// The dialog is closed only while the fragment is still attached; the result check
				// and toast run either way.
				if(getActivity()!=null){
					((BaseActivity)getActivity()).dismissLoading();	
				}
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(result);
					} else {
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}

		};
		bean = (ResumeBean) getActivity().getIntent().getSerializableExtra(
				"resume");
		if (bean != null) {
			isAdd = false;
		} else {
			isAdd = true;
		}

	}

	/**
	 * Builds a new adapter over list each time it is called, rather than notifying an existing
	 * one.
	 */
	private void updateList() {
		IndustryAdapter adapter = new IndustryAdapter(getActivity(), list);
		listView.setAdapter(adapter);
	}

	 /**
	  * Reached only after a successful change. It repeats the detached check from the list
	  * callback, and it puts the item under the key "industry", not the "item" key used in add
	  * mode.
	  */
	 private void parserData(String result) throws JSONException {
	 if (getActivity() == null) {
	 return;
	 }
	 Intent intent = new Intent("ACTION_INDUSTRY");
	 intent.putExtra("industry", item);
	 getActivity().sendBroadcast(intent);
	 getActivity().finish();
	
	 }

}

/*
 * Lists the user's education entries and reloads them from GetEducationEngine on every onResume,
 * so changes made in the editor show up when returning. The engine response's result.educations
 * array is mapped with Gson into the same list instance the adapter wraps. The adapter is then
 * notified. The add button opens the editor empty, and tapping a row opens it with that entry.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.EducationAdapter;
import com.velranor.badianhou_android.model.EducationBean;
import com.velranor.badianhou_android.net.GetEducationEngine;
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
 * 教育经历列表页面
 */
public class EducationslistActivity extends BaseActivity {
	private Button btnAdd;
	private ListView lv_education;
	private EducationAdapter educationAdapter;
	/**
	 * This instance is shared with the adapter, so it is refilled in place with clear/add and
	 * never reassigned.
	 */
	private List<EducationBean> educations;
	private Gson gson;
	private GetEducationEngine mEducationEngine;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_educationslist);
		initStatus(getResources().getString(R.color.theme));

		initView();
		initData();
	}

	@Override
	protected void initView() {
		btnAdd = (Button) findViewById(R.id.Add);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.showEducationsActivity(mActivity);
			}
		});
		lv_education = (ListView) findViewById(R.id.lv_education);
		lv_education.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EducationBean item = (EducationBean) parent.getAdapter().getItem(position);
				IntentUtil.showEducationsActivity(mActivity, item);
			}
		});
	}

	@Override
	protected void initData() {
		mEducationEngine = new GetEducationEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parseDate(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}

			private void parseDate(String result) throws JSONException {
				JSONObject obj = new JSONObject(result);
				// Expects {"result":{"educations":[...]}}; a missing key throws JSONException,
				// which the caller turns into the parse-failure toast.
				JSONArray ja = obj.getJSONObject("result").getJSONArray("educations");
				EducationBean item = new EducationBean();
				// Cleared before refilling, so an empty array produces an empty list instead of
				// leaving stale rows.
				educations.clear();
				if (ja != null && ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						// Each element is turned back into JSON text and mapped by Gson into a
						// fresh bean.
						item = gson.fromJson(ja.get(i).toString(), EducationBean.class);
						educations.add(item);
					}

				}
				updateEducation();
			}

			private void updateEducation() {
				educationAdapter.notifyDataSetChanged();
			}
		};
		gson = new Gson();
		educations = new ArrayList<EducationBean>();
		educationAdapter = new EducationAdapter(mActivity, educations);
		lv_education.setAdapter(educationAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes the list reflect adds, edits and deletes done in
		// EducationsActivity after it finishes.
		update();
	}

	private void update() {
		showLoading("加载中...");
		mEducationEngine.execute();
	}
}

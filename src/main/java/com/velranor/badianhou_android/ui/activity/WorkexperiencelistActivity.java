/*
 * Shows the user's work experiences as a list that is reloaded from the server each time the
 * screen resumes. The add button opens the editor empty, and tapping a row opens it with that
 * row's Position. The engine's response is parsed into the positions list, which is the same list
 * the adapter displays, and the adapter is then told to redraw. update() depends on the engine,
 * list and adapter that initData creates, so initData must run before the first onResume.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.PressAdapter;
import com.velranor.badianhou_android.model.Position;
import com.velranor.badianhou_android.net.GetWorkListEngine;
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
 * 职业经历
 * 
 */
public class WorkexperiencelistActivity extends BaseActivity {

	private Button btnAdd;
	private ListView lv_work;
	private PressAdapter pressAdapter;
	/**
	 * Shared with pressAdapter. It is cleared and refilled in place, never replaced, so the
	 * adapter always sees the current rows.
	 */
	private List<Position> positions;
	private GetWorkListEngine mGetWorkListEngine;
	private Gson gson;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_workexperiencelist);
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
	}

	private void update() {
		showLoading("加载中...");
		mGetWorkListEngine.execute();
	}

	@Override
	protected void initView() {

		btnAdd = (Button) findViewById(R.id.Add);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.showworkexperienceActivity(mActivity);
				

			}
		});

		lv_work = (ListView) findViewById(R.id.lv_work);
		lv_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Position item = (Position) parent.getAdapter().getItem(
						position);
				IntentUtil.showworkexperienceActivity(mActivity, item);
			}

		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also picks up changes made in the editor after it closes.
		update();
	}
	
	private void updatePosition() {
		pressAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {
		mGetWorkListEngine = new GetWorkListEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				WorkexperiencelistActivity.this.dismissLoading();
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

			private void parserData(String result) throws JSONException {
				JSONObject jo = new JSONObject(result);
				// Expects a JSON object whose "result" object holds a "positions" array. A missing
				// key throws JSONException, which the caller reports as a parse failure.
				JSONArray ja = jo.getJSONObject("result")
						.getJSONArray("positions");
				Position bean = new Position();
				// The list is cleared before refilling so that repeated loads do not duplicate
				// rows. An empty array leaves the list empty but still refreshes the view.
				positions.clear();
				if (ja != null && ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						Object object = ja.get(i);
						// Each array element is turned back into JSON text and mapped onto a
						// Position by Gson.
						bean = gson.fromJson(object.toString(), Position.class);
						positions.add(bean);
					}
				}
				updatePosition();
			}
		};
		gson = new Gson();
		positions = new ArrayList<Position>();
		pressAdapter = new PressAdapter(mActivity, positions);
		lv_work.setAdapter(pressAdapter);
	}
}

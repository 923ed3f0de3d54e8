/*
 * Imports a LinkedIn profile from an access token. submit checks the token, shows the loading
 * dialog and runs GetLinkedinInfoEngine. The engine's reply dismisses the dialog and is parsed. An
 * error message is shown as a toast; otherwise the profile goes to CreateArchivesActivity in state
 * 2 and this screen closes.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.Position;
import com.velranor.badianhou_android.net.GetLinkedinInfoEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享你的LinkedIn：用户输入LinkedIn访问令牌，导入档案后打开创建档案(state 2)。
 * The reply is the bare profile {firstName, lastName, headline, pictureUrl, industry, countryCode,
 * positions:[{companyName, title, beginsYear, endsYear, current}]}; an error reply carries
 * "message".
 */
public class LinkedInInputActivity extends BaseActivity {
	private EditText etToken;
	private GetLinkedinInfoEngine mGetLinkedinInfoEngine;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_linkedin_input);
		initStatus();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		etToken = (EditText) findViewById(R.id.et_token);
	}

	@Override
	protected void initData() {
		mGetLinkedinInfoEngine = new GetLinkedinInfoEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				dismissLoading();
				// An empty or null reply means no answer from the server.
				if (TextUtils.isEmpty(result)) {
					ToastUtil.getInstance().showShort("连接服务器失败");
					return;
				}
				try {
					// A malformed reply, or a position entry that is not an object, throws here
					// and shows the parse-failure toast.
					parserData(new JSONObject(result));
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showShort("数据解析失败");
				}
			}
		};
	}

	/**
	 * 导入
	 */
	public void submit(View view) {
		String token = etToken.getText().toString().trim();
		if (TextUtils.isEmpty(token)) {
			ToastUtil.getInstance().showShort("访问令牌不能为空");
			return;
		}
		showLoading("正在获取LinkedIn信息...");
		mGetLinkedinInfoEngine.execute(token);
	}

	private void parserData(JSONObject jo) throws JSONException {
		// Any "message" key counts as an error, even beside profile fields.
		if (jo.has("message")) {
			ToastUtil.getInstance().showShort(jo.getString("message"));
			return;
		}
		// CreateArchivesActivity needs a non-null ArrayList.
		ArrayList<Position> list = new ArrayList<Position>();
		// optJSONArray gives null when positions is missing or not an array, leaving the list
		// empty.
		JSONArray positions = jo.optJSONArray("positions");
		if (positions != null) {
			Gson gson = new Gson();
			for (int i = 0; i < positions.length(); i++) {
				// Gson fills each Position by field name from its JSON object.
				list.add(gson.fromJson(positions.getJSONObject(i).toString(), Position.class));
			}
		}
		// Family name first, as Chinese names are written.
		String name = jo.optString("lastName") + jo.optString("firstName");
		// optString gives "" for a missing key; e.g. lastName "Wang" and firstName "Lei" give
		// "WangLei", and neither gives "".
		IntentUtil.showCreateArchivesActivity(mActivity, jo.optString("pictureUrl"), name,
				jo.optString("industry"), jo.optString("headline"), jo.optString("countryCode"),
				list, 2);
		finish();
	}
}

/*
 * Edits a single free-text direction-and-specialty value in one of two modes, chosen by whether
 * the launching intent carries a serialized "item". With an item, the save button resubmits that
 * whole service through ChangeMyTolk with the new text as the profession. Only after the server
 * reports success does it broadcast ACTION_DOMAIN and close. Without an item, it broadcasts
 * ACTION_DOMAIN with the text at once and closes, optionally prefilled from the "str" extra. Both
 * paths put the text in the same "domainspecialty" extra, so one receiver handles both.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.net.ChangeMyTolk;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ToastUtil;

/**
 * 方向和专业
 */
public class DomainspecialtyActivity extends BaseActivity {

	private EditText etName;
	/**
	 * Set in initData: true when no "item" extra arrived, which makes save skip the network and
	 * only broadcast.
	 */
	private boolean isAdd;
	private TutoringService item;
	private String domainspecialty;
	private Button save;
	private ChangeMyTolk mChangeMyTolk;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_domainspecialty);
		initStatus(getResources().getString(R.color.theme));
		initView();
		// initView must run before initData, because initData writes into etName and would fail on
		// a null field otherwise.
		initData();
	}

	@Override
	protected void initView() {
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				domainspecialty = etName.getText().toString();
				if (!isAdd) {// 修改主页中的方向和专业
					showLoading("提交中...");

					// Tags are serialized by hand into JSON-array text, for example {"a","b"}
					// becomes ["a","b"] and an empty array becomes "[]".
					String[] tags = item.getTags();
					String tgs = "[";
					for (int i = 0; i < tags.length; i++) {
						if (i == tags.length - 1) {
							tgs += "\"" + tags[i] + "\"";
						} else {
							tgs += "\"" + tags[i] + "\"" + ",";
						}
					}
					tgs += "]";

					// Every field except the last is resent unchanged from item; only the final
					// argument carries the edited text.
					mChangeMyTolk.execute(item.getTutoringServiceId(), item.getTopicCode(), item.getName(), item.getDescription(), item.getPrice(), item.getDurationMinutes(), tgs, item.getTarget(), domainspecialty);
				} else {// 添加时
					Intent intent = new Intent("ACTION_DOMAIN");
					intent.putExtra("domainspecialty", domainspecialty);
					sendBroadcast(intent);
					finish();
				}
			}
		});

		etName = (EditText) findViewById(R.id.et_name);
	}

	@Override
	protected void initData() {

		mChangeMyTolk = new ChangeMyTolk(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					// On success the activity closes; on any other result it stays open so the
					// user can retry.
					if (RESULT_SUCCEED.equals(resultMsg)) {
						ToastUtil.getInstance().showShort("修改成功");

						Intent intent = new Intent("ACTION_DOMAIN");
						intent.putExtra("domainspecialty", domainspecialty);
						sendBroadcast(intent);
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				// Shows either the message verifyResult returned or the parse-failure text.
				ToastUtil.getInstance().showShort(resultMsg);
			}

		};

		item = (TutoringService) getIntent().getSerializableExtra("item");
		String str = getIntent().getStringExtra("str");
		if (item != null) {
			isAdd = false;
			etName.setText(item.getProfession());

			// Puts the cursor after the prefilled text; Selection works only on a Spannable, hence
			// the type check.
			CharSequence text = etName.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		} else {
			isAdd = true;
			// A missing or empty "str" leaves the field blank.
			if (!TextUtils.isEmpty(str)) {
				etName.setText(str);
				CharSequence text = etName.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		}
	}

}

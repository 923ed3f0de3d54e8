/*
 * Lets the user edit a story text and submit it through ModifyStoryEngine. The field is prefilled
 * from a ResumeBean extra or a story string extra, a text watcher keeps a remaining-characters
 * count in tvMoney, and the save button checks the text before sending it. On success the text
 * goes out in an ACTION_STORY broadcast and the screen closes; otherwise the server message is
 * shown in a toast.
 */
package com.velranor.badianhou_android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.ResumeBean;
import com.velranor.badianhou_android.net.ModifyStoryEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ToastUtil;

/**
 * 我的故事activity
 *
 */
public class StoryActivity extends BaseActivity {

	private TextView tvMoney;
	private LinearLayout llLight;
	private ImageView iv_light;
	private EditText etMystory;
	private Button save;
	private Dialog dialog;
	private ResumeBean resumeBean;

	private String story, content;
	private ModifyStoryEngine mModifyStoryEngine;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_story);
		initStatus(getResources().getString(R.color.theme));
		// initView must come before initData, because initData sets text on etMystory, which fires
		// the watcher that writes into tvMoney.
		initView();
		initData();

	}

	@Override
	protected void initView() {
		llLight = (LinearLayout) findViewById(R.id.ll_light);
		iv_light = (ImageView) findViewById(R.id.iv_light);
		iv_light.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is created in initData, which runs right after initView, so it exists
				// before any click can reach here.
				dialog.show();
			}
		});
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				story = etMystory.getText().toString();

				// Empty text and text longer than 500 characters are rejected with a toast;
				// exactly 500 characters is accepted.
				if (TextUtils.isEmpty(story)) {
					ToastUtil.getInstance().showShort("我的故事不能为空");
				} else if (story.length() > 500) {
					ToastUtil.getInstance().showShort("我的故事不能超过500字");
				} else {
					showLoading("提交中...");
					mModifyStoryEngine.execute(story);
				}

			}
		});
		etMystory = (EditText) findViewById(R.id.et_mystory);
		etMystory.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows 500 minus the current length, e.g. 480 characters gives "20"
				// and 510 gives "-10".
				int number = 500
						- etMystory.getText().toString().length();
				tvMoney.setText("" + number);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Assigning tvMoney after adding the watcher works because the watcher only runs on later
		// text changes.
		tvMoney = (TextView) findViewById(R.id.tv_money);

	}

	@Override
	protected void initData() {
		mModifyStoryEngine = new ModifyStoryEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						Intent intent = new Intent("ACTION_STORY");
						// story here is the field captured on the last save click, i.e. the text
						// that was submitted.
						intent.putExtra("value", story);
						sendBroadcast(intent);
						finish();
					} else {
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}
		};
		dialog = new MyDialog(this, R.style.MyDialog, R.layout.storydialog);
		dialog.setCanceledOnTouchOutside(true);// 弹出窗口可以取消
		dialog.setCancelable(true);// 弹出窗口后点击Back键可返回

		resumeBean = (ResumeBean) getIntent().getSerializableExtra("resume");
		if (resumeBean != null) {
			etMystory.setText(resumeBean.getStory());
			// 获取EditText的文字
			Editable etable = etMystory.getText();
			if (etable instanceof Spannable) {
				Spannable spanText = (Spannable) etable;
				Selection.setSelection(spanText, etable.length());
			}

		}
		// This local variable hides the field of the same name; a non-empty story extra replaces
		// any text set from resumeBean, and the literal text "null" is ignored.
		String story = getIntent().getStringExtra("story");
		System.out.println("story=" + story);
		if (!TextUtils.isEmpty(story) && !"null".equals(story)) {
			etMystory.setText(story);
			// 获取EditText的文字
			Editable etable = etMystory.getText();
			if (etable instanceof Spannable) {
				Spannable spanText = (Spannable) etable;
				Selection.setSelection(spanText, etable.length());
			}
		}

	}

	/**
	 * Turns the save button gray and disabled when the text is blank after trimming, and white and
	 * enabled otherwise.
	 */
	private void updateView() {
		content = etMystory.getText().toString();
		if (content.trim().length() < 1) {
			save.setTextColor(getResources().getColor(R.color.gray_shallow));
			save.setEnabled(false);
		} else {
			save.setTextColor(getResources().getColor(R.color.white));
			save.setEnabled(true);
		}
	}

	/**
	 * Moves the contents of llLight up by setting its bottom padding to deltaY.
	 */
	private void changeView(final int deltaY) {
		llLight.setPadding(0, 0, 0, deltaY);
	}

	@Override
	public void onBackPressed() {
		finish();
		// Closes with a slide-out to the right instead of the default animation.
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void goBack(View v) {
		onBackPressed();
	}
}

/*
 * Second step of creating a one-to-one appointment. A CreateAppointmentModel is read from the
 * extras, and its tutoring services are listed for the user to pick at most one. The user also
 * writes a problem description, which shows a live character count. Selection is kept both as each
 * service's isselec flag, which the adapter draws, and as the model's tutoringServiceId and title,
 * which the next button checks. After validation the model carries the description to the confirm
 * screen through IntentUtil.showconfirmthemeactivity2. onActivityResult stores a returned file
 * name in the model for request code 1.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.TalkthemeAdapter;
import com.velranor.badianhou_android.model.CreateAppointmentModel;
import com.velranor.badianhou_android.net.UploadPhotoEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.ScrollListView;

public class OneToOneAppointmentActivity extends BaseActivity {

	private CreateAppointmentModel createAppointmentModel;
	private Bundle bundle;
	private Intent intent;
	private EditText et_describepro;
	private Button button_next;
	private TextView iv_0_500, iv_500, tv_price;
	private ScrollListView lv_talktheme;
	private TalkthemeAdapter talkthemeAdapter;
	private Bitmap photoBitmap;
	private LinearLayout back;
	UploadPhotoEngine uploadPhotoEngine = new UploadPhotoEngine(mActivity) {

		@Override
		public void onEngineComplete(String result) {
		}
	};
	private int currentselec = -1;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.onetooneapp);
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
		// Runs last because the listeners use the model and adapter that initData creates.
		initListener();
	}

	@Override
	protected void initView() {
		button_next = (Button) findViewById(R.id.button_next);
		lv_talktheme = (ScrollListView) findViewById(R.id.lv_talktheme);
		tv_price = (TextView) findViewById(R.id.tv_price);
		et_describepro = (EditText) findViewById(R.id.et_describepro);
		iv_0_500 = (TextView) findViewById(R.id.iv_0_500);
		iv_500 = (TextView) findViewById(R.id.iv_500);

	}

	@Override
	protected void initData() {
		intent = getIntent();
		bundle = intent.getExtras();
		if (bundle != null) {
			// The model travels in the extras under the key "createAppointmentModel"; the list,
			// selection and submit logic all read this one instance.
			createAppointmentModel = (CreateAppointmentModel) bundle
					.get("createAppointmentModel");
		}
		talkthemeAdapter = new TalkthemeAdapter(mActivity,
				createAppointmentModel.getTutoringServices());
		lv_talktheme.setAdapter(talkthemeAdapter);
		// Scrolls the list to its last service.
		lv_talktheme.setSelection(createAppointmentModel.getTutoringServices()
				.size() - 1);
		// The price stays blank until a service is selected.
		tv_price.setText("");
	}

	private void initListener() {

		lv_talktheme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Tapping the service that is already selected deselects it and clears the id, so
				// the next button rejects the form until another is chosen.
				if (createAppointmentModel.getTutoringServices().get(arg2)
						.isIsselec()) {
					createAppointmentModel.getTutoringServices().get(arg2)
							.setIsselec(false);
					tv_price.setText("");
					createAppointmentModel.setTutoringServiceId(null);
				} else {
					// Shows the display price followed by the duration, e.g. price "100" with 30
					// minutes gives "100元(30分钟)".
					tv_price
							.setText(createAppointmentModel
									.getTutoringServices().get(arg2)
									.getPriceDisplay()
									+ "元("
									+ createAppointmentModel
											.getTutoringServices().get(arg2)
											.getDurationMinutes() + "分钟)");
					createAppointmentModel.getTutoringServices().get(arg2)
							.setIsselec(true);

					// Only one topic can be selected at a time
					for (int i = 0; i < createAppointmentModel
							.getTutoringServices().size(); i++) {
						if (i != arg2) {
							createAppointmentModel.getTutoringServices().get(i)
									.setIsselec(false);
						}
					}
					// The id copied here is what the next button's emptiness check relies on.
					createAppointmentModel.setTutoringServiceId(createAppointmentModel.getTutoringServices().get(arg2).getTutoringServiceId());
					createAppointmentModel.setTutoringServiceTitle(createAppointmentModel.getTutoringServices().get(arg2).getName());

				}
				// Redraws rows so the adapter reflects the updated isselec flags.
				talkthemeAdapter.notifyDataSetChanged();
			}
		});
		// 问题描述字数监听
		et_describepro.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Shows the number of characters after each edit; the 20 to 300 limits are
				// enforced only on submit.
				iv_0_500.setText(arg0.length() + "");
			}
		});

		button_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Checks run in order: a missing description or service comes first, then length,
				// e.g. 19 characters is rejected, 20 and 300 pass, and 301 is rejected.
				if (TextUtils.isEmpty(et_describepro.getText().toString())
						|| TextUtils.isEmpty(createAppointmentModel
								.getTutoringServiceId())) {

					ToastUtil.getInstance().showShort("请完善相关信息");
					return;
				} else if (et_describepro.getText().toString().length() < 20) {
					ToastUtil.getInstance().showShort("问题描述不能少于20字");
					return;
				} else if (et_describepro.getText().toString().length() > 300) {
					ToastUtil.getInstance().showShort("问题描述不能超过300字");
					return;
				} else {
					System.out.println(createAppointmentModel);
					// The description is written into the model only after validation passes, just
					// before moving on.
					createAppointmentModel.setDescription(et_describepro
							.getText().toString());

					IntentUtil.showconfirmthemeactivity2(mActivity,
							createAppointmentModel);
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful results are handled; for request code 1 the returned "filename" becomes
		// the model's file id.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:
				if (data != null) {
					photoBitmap = data.getParcelableExtra("bitmap");
					String filename = data.getStringExtra("filename");
					System.out.println(filename);
					createAppointmentModel.setFileId(filename);
				}
				break;
			default:
				break;
			}
		}

		// The superclass still receives every result, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}

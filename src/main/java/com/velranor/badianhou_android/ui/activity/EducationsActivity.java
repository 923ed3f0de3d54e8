/*
 * Form for one education entry that adds, edits or deletes depending on whether the launching
 * intent carries an EducationBean "item". Save rejects an empty school or major and either year
 * label still showing its placeholder text. An end of "至今" is replaced by the current year from
 * TimeUtil before sending. The two year pickers cross-check the picked value against the other
 * label and, for the start year, against the current year. Each engine's success path broadcasts
 * ACTION_ACTION_EDUCATION and finishes, so a listening screen can refresh.
 */
package com.velranor.badianhou_android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.EducationBean;
import com.velranor.badianhou_android.net.AddEducationEngine;
import com.velranor.badianhou_android.net.DeleteEducationEngine;
import com.velranor.badianhou_android.net.ModifyEducationEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.TimeUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.DateTimePickerActionSheet;

import org.json.JSONException;

/**
 * 教育经历
 */
public class EducationsActivity extends BaseActivity {
	private Button save;
	private EditText etName;
	private EditText etMajor;
	private TextView tv_beginyear;
	private TextView tv_endyear;

	/**
	 * The picker sheet currently shown; listeners dismiss it only on an accepted value, so a
	 * rejected pick leaves the sheet open for another choice.
	 */
	private Dialog dig;
	private EducationBean item;
	private boolean isAdd;
	private TextView tvDelete;
	private ModifyEducationEngine mModifyEducationEngine;
	private DeleteEducationEngine mDeleteEducationEngine;
	private AddEducationEngine mAddEducationEngine;
	/**
	 * Current year as text, set in initData; it replaces "至今" on save and is the upper bound for
	 * the start year.
	 */
	private String timesYear;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_educations);
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
	}

	@Override
	protected void initView() {
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = etName.getText().toString();
				String major = etMajor.getText().toString();
				String beginyear = tv_beginyear.getText().toString();
				String endyear = tv_endyear.getText().toString();
				// The year labels hold placeholder text until a value is picked, so comparing
				// against those placeholders detects an unpicked year.
				if ("".equals(name)) {// 教育经历学校名称不能为空
					ToastUtil.getInstance().showShort("学校名称不能为空");
					return;
				} else if ("".equals(major)) {// 教育经历专业名称不能为空
					ToastUtil.getInstance().showShort("所选专业不能为空");
					return;
				} else if ("起始年份".equals(beginyear)) {// 教育经历起始年份不能为空
					ToastUtil.getInstance().showShort("起始年份不能为空");
					return;
				} else if ("截止日期".equals(endyear)) {// 教育经历截止日期不能为空
					ToastUtil.getInstance().showShort("截止日期不能为空");
					return;
				}
				
				// Substituted here so that edit mode can parse endyear as an integer below.
				if("至今".equals(endyear)){
					endyear = timesYear;
				}

				if (isAdd) {// 添加教育经历
					showLoading("教育经历添加中...");
					mAddEducationEngine.execute(name, major, "本科", beginyear, endyear, "");// 未写：本科；空：描述
				} else {// 修改教育经历--不添加学位和描述两项
					showLoading("教育经历修改中...");
					// The bean is updated locally before the request so the success broadcast can
					// carry the edited values.
					item.setSchoolName(name);
					item.setFieldOfStudy(major);
					item.setBeginsYear(Integer.parseInt(beginyear));
					item.setEndsYear(Integer.parseInt(endyear));
					// Degree and description are resent from the bean unchanged; only name, major
					// and years come from the form.
					mModifyEducationEngine.execute(item.getEducationId(), name, major, item.getDegree(), beginyear, endyear, item.getDescription());
				}
			}
		});
		etName = (EditText) findViewById(R.id.et_name);
		etMajor = (EditText) findViewById(R.id.et_major);
		tv_beginyear = (TextView) findViewById(R.id.tv_beginyear);
		tv_endyear = (TextView) findViewById(R.id.tv_endyear);
		tv_beginyear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dig = DateTimePickerActionSheet.showSheet(mActivity, new DateTimePickerActionSheet.OnActionSheetSelected() {

					@Override
					public void onActionSheetClick(String date) {
						// Start picker rules: "至今" is refused outright; when the end label is "至今"
						// or unpicked, only start ≤ current year is checked; otherwise start must
						// also not exceed the end year.
						if("至今".equals(date)){
							ToastUtil.getInstance().showShort("起始年份不能选择至今");
						}else if("至今".equals(tv_endyear.getText().toString())){
							if(Integer.parseInt(date) > Integer.parseInt(timesYear)){
								ToastUtil.getInstance().showShort("起始年份不能大于当前年份");
								return;
							}
							dig.dismiss();
							tv_beginyear.setText(date);
						}else if("截止日期".equals(tv_endyear.getText().toString())){
							if(Integer.parseInt(date) > Integer.parseInt(timesYear)){
								ToastUtil.getInstance().showShort("起始年份不能大于当前年份");
								return;
							}
							dig.dismiss();
							tv_beginyear.setText(date);
						}else{
							// Reached only when the end label holds a picked numeric year.
							int endys = Integer.parseInt(tv_endyear.getText().toString());
							int beginys = Integer.parseInt(date);
							if(Integer.parseInt(date) > Integer.parseInt(timesYear)){
								ToastUtil.getInstance().showShort("起始年份不能大于当前年份");
								return;
							}
							if(beginys > endys){
								ToastUtil.getInstance().showShort("起始年份不能大于截止日期");
							}else{
								dig.dismiss();
								tv_beginyear.setText(date);
							}
						}
					}
				}, false, 0);
			}
		});

		tv_endyear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dig = DateTimePickerActionSheet.showSheet(mActivity, new DateTimePickerActionSheet.OnActionSheetSelected() {

					@Override
					public void onActionSheetClick(String date) {
						// End picker rules: "至今" and any year are accepted while the start is
						// unpicked; otherwise the end must be at least the start year. There is no
						// current-year bound here.
						if("至今".equals(date)){
							dig.dismiss();
							tv_endyear.setText(date);
						}else if("起始年份".equals(tv_beginyear.getText().toString())){
							dig.dismiss();
							tv_endyear.setText(date);
						}else{
							int beginys = Integer.parseInt(tv_beginyear.getText().toString());
							int endys = Integer.parseInt(date);
							if(beginys > endys){
								ToastUtil.getInstance().showShort("截止日期不能小于起始年份");
							}else{
								dig.dismiss();
								tv_endyear.setText(date);
							}
						}
					}
				}, false, 7);
			}
		});
		tvDelete = (TextView) findViewById(R.id.tv_delete);
		tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialog id 1 is matched in dialogPositiveCallback to run the delete.
				showDialog(1, "你确定要删除当前教育经历吗？", "确定", "取消");
			}
		});
	}

	@Override
	protected void initData() {
		// Must be set before any picker or save uses it, both of which compare against or
		// substitute this value.
		timesYear = TimeUtil.getTimesYear();
		mModifyEducationEngine = new ModifyEducationEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// The edited bean travels under "education" for the receiver.
						Intent intent = new Intent("ACTION_ACTION_EDUCATION");
						intent.putExtra("education", item);
						sendBroadcast(intent);
						finish();
						
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}

		};
		mDeleteEducationEngine = new DeleteEducationEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						ToastUtil.getInstance().showShort("删除成功");

						// The delete broadcast carries no extra; the receiver only learns that
						// something changed.
						Intent intent = new Intent("ACTION_ACTION_EDUCATION");
						sendBroadcast(intent);
						finish();

						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}
		};
		mAddEducationEngine = new AddEducationEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// parserData does not read the response body; it broadcasts whatever item
						// holds, which is the intent's value.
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
		item = (EducationBean) getIntent().getSerializableExtra("item");
		if (item != null) {
			isAdd = false;
			etName.setText(item.getSchoolName());
			etMajor.setText(item.getFieldOfStudy());
			tv_beginyear.setText(item.getBeginsYear() + "");
			// An end year of 0 is shown as the unpicked placeholder rather than "0".
			if("0".equals(item.getEndsYear()+"")){
				tv_endyear.setText("截止日期");
			}else{
			tv_endyear.setText(item.getEndsYear() + "");
			}
			// Delete is offered only in edit mode; INVISIBLE keeps its layout space.
			tvDelete.setVisibility(View.VISIBLE);
		} else {
			isAdd = true;
			tvDelete.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void dialogPositiveCallback(int id) {
		switch (id) {
		// Matches the id passed to showDialog by the delete label.
		case 1:// 删除提示
			showLoading("教育经历删除中...");
			mDeleteEducationEngine.execute(item.getEducationId());
			break;
		}
	}

	@Override
	public void dialogNegativeCallback(int id) {

	}

	@Override
	public void onBackPressed() {
		finish();
		// A 0 enter animation with right_out for the exit makes the page slide out to the right.
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void goBack(View v) {
		// Routes the toolbar back action through the same exit animation as the hardware back key.
		onBackPressed();
	}
	
	private void parserData(String result) throws JSONException {
		Intent intent = new Intent("ACTION_ACTION_EDUCATION");
		intent.putExtra("education", item);
		sendBroadcast(intent);
		finish();
	}
}

/*
 * Lets the user create, edit or delete one work-experience entry made of a company, a title, a
 * begin year and an end year. An incoming "item" extra selects edit mode and fills the form;
 * without it the screen adds a new entry. When the "isapp" extra is set, the result goes back to
 * the caller as a broadcast carrying the Position or its "index". Otherwise the add, modify or
 * delete engine sends it to the server, and on success "ACTION_ACTION_POSITION" is broadcast and
 * the screen closes. initView must run before initData, which writes into the views and creates
 * the engines that the click handlers use.
 */
package com.velranor.badianhou_android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.Position;
import com.velranor.badianhou_android.net.AddWorkEngine;
import com.velranor.badianhou_android.net.DeleteWorkEngine;
import com.velranor.badianhou_android.net.ModifyWorkEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.TimeUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.DateTimePickerActionSheet;

import org.json.JSONException;

/**
 * 职业经历
 * 
 */
public class WorkexperienceActivity extends BaseActivity{
	private String TAG="workexperienceActivity";
	private EditText et_company;
	private EditText et_title;
	private TextView tv_beginyear;
	private TextView tv_endyear;
	private Button btnSave;
	/**
	 * Sheet currently shown by either year picker. Each picker reassigns it, and its callback
	 * dismisses it only when the pick is accepted, so a rejected year leaves the sheet open for
	 * another try.
	 */
	private Dialog dig;
	/**
	 * Entry being edited, read from the "item" extra. It is null in add mode until the isapp
	 * branch builds one on save.
	 */
	private Position item;// 当前item
	private DeleteWorkEngine mDeleteWorkEngine;
	private AddWorkEngine mAddWorkEngine;
	private ModifyWorkEngine mModifyWorkEngine;

	/**
	 * True when no "item" extra was given; it decides whether save adds or modifies.
	 */
	private boolean isAdd;
	private TextView tvDelete;
	/**
	 * Current year as a string from TimeUtil. It is the upper bound for both pickers.
	 */
	private String timesYear;
	/**
	 * Read from the "isapp" extra. When true, saves and deletes are reported to the caller by
	 * broadcast instead of going through the network engines.
	 */
	private boolean isapp;
	/**
	 * Row of the entry in the caller's list, echoed back in the change and delete broadcasts; it
	 * defaults to 0.
	 */
	private int index;

	@SuppressWarnings("static-access")
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_workexperience);
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
	}

	@Override
	protected void initView() {
		et_company = (EditText) findViewById(R.id.et_company);
		et_title = (EditText) findViewById(R.id.et_title);
		tv_beginyear = (TextView) findViewById(R.id.tv_beginyear);
		tv_endyear = (TextView) findViewById(R.id.tv_endyear);

		btnSave = (Button) findViewById(R.id.save);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String company = et_company.getText().toString();
				String title = et_title.getText().toString();
				String beginyear = tv_beginyear.getText().toString();
				String endyear = tv_endyear.getText().toString();

				// Checks run in form order and only the first failing one is shown. The year views
				// count as empty while they still hold the literal texts "起始年份" and "截止日期".
				if ("".equals(company)) {
					ToastUtil.getInstance().showShort("公司不能为空");
				} else if ("".equals(title)) {
					ToastUtil.getInstance().showShort("职位头衔不能为空");
				} else if ("起始年份".equals(beginyear)) {
					ToastUtil.getInstance().showShort("起始年份不能为空");
				} else if ("截止日期".equals(endyear)) {
					ToastUtil.getInstance().showShort("截止日期不能为空");
				} else {
					if (isAdd) {// 添加
						if(isapp){
							item=new Position();
							item.setCompanyName(company);
							item.setTitle(title);
							item.setBeginsYear(beginyear);
							item.setEndsYear(endyear);
							// A job held today is kept as end year "0", as the list and the server
							// expect.
							if("至今".equals(endyear)){
								item.setCurrent(true);
								item.setEndsYear("0");
							}else{
								item.setCurrent(false);
							}
							// The new entry goes back to the caller without any network request.
							Intent intent=new Intent("ACTION_PORFESSIONAL");
							intent.putExtra("position", item);
							sendBroadcast(intent);
							finish();
						}else{
							showLoading("职业经历添加中...");
							// An end year of "至今" is sent as "0" with a final true flag, and any
							// other year is sent as is with false. The location, the empty string
							// and the two "1" values are the same for every new entry.
							mAddWorkEngine.execute(company, title, "中国", "", beginyear, "至今".equals(endyear) ? "0" : endyear, "1", "1", "至今".equals(endyear));
						}
					} else {// 修改
						if(isapp){
							item.setCompanyName(company);
							item.setTitle(title);
							item.setBeginsYear(beginyear);
							item.setEndsYear(endyear);
							if("至今".equals(endyear)){
								item.setCurrent(true);
								item.setEndsYear("0");
							}else{
								item.setCurrent(false);
							}
							// Besides the updated entry, the broadcast carries index so the caller
							// knows which list row changed.
							Intent intent=new Intent("ACTION_PORFESSIONALCH");
							intent.putExtra("position", item);
							intent.putExtra("index", index);
							sendBroadcast(intent);
							finish();
						}else{
							item.setCompanyName(company);
							item.setTitle(title);
							item.setBeginsYear(beginyear);
							item.setEndsYear(endyear);
							if("至今".equals(endyear)){
								item.setCurrent(true);
								// endyear itself is rewritten here because it, not item, is what
								// gets passed to the modify engine below.
								endyear="0";
								item.setEndsYear("0");
							}else{
								item.setCurrent(false);
							}
							showLoading("职业经历修改中...");
							// With "至今", endyear is "0" and item.isCurrent() is true.
							mModifyWorkEngine.execute(item.getPositionId(), company, title, item.getLocation(), item.getSummary(), beginyear, endyear, item.getBeginsMonth(),item.getEndsMonth(), item.isCurrent());
						}

					}
				}
			}
		});

		tv_beginyear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dig = DateTimePickerActionSheet.showSheet(mActivity,
						new DateTimePickerActionSheet.OnActionSheetSelected() {
							@Override
							public void onActionSheetClick(String date) {
								// A begin year is accepted only if it is not "至今", is not after
								// the current year and, when a numeric end year is already set, is
								// not after that end year.
								if ("至今".equals(date)) {
									ToastUtil.getInstance().showShort(
											"起始年份不能选择至今");
								} else if ("至今".equals(tv_endyear.getText()
										.toString())) {
									// With an open-ended or unset end year, only the current year
									// bounds the choice; for example, with timesYear "2024",
									// picking "2025" is rejected.
									if (Integer.parseInt(date) > Integer
											.parseInt(timesYear)) {
										ToastUtil.getInstance().showShort(
												"起始年份不能大于当前年份");
									} else {
										dig.dismiss();
										tv_beginyear.setText(date);
									}
								} else if ("截止日期".equals(tv_endyear.getText()
										.toString())) {
									if (Integer.parseInt(date) > Integer
											.parseInt(timesYear)) {
										ToastUtil.getInstance().showShort(
												"起始年份不能大于当前年份");
									} else {
										dig.dismiss();
										tv_beginyear.setText(date);
									}

								} else {
									// The end view holds a numeric year here, since both the
									// placeholder and "至今" were handled above. With an end of
									// 2015, picking 2018 is rejected as later than the end.
									int endyear = Integer.parseInt(tv_endyear
											.getText().toString());
									int beginyear = Integer.parseInt(date);

									if (Integer.parseInt(date) > Integer
											.parseInt(timesYear)) {
										ToastUtil.getInstance().showShort(
												"起始年份不能大于当前年份");
									} else if (beginyear > endyear) {
										ToastUtil.getInstance().showShort(
												"起始年份不能大于截止日期");
									} else {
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
				dig = DateTimePickerActionSheet.showSheet(mActivity,
						new DateTimePickerActionSheet.OnActionSheetSelected() {
							@Override
							public void onActionSheetClick(String date) {
								// "至今" is accepted as an end year without any check against the
								// begin year.
								if ("至今".equals(date)) {
									Log.d(TAG, "endyear=  "+date);
									 dig.dismiss();
										tv_endyear.setText(date);
								} else if ("起始年份".equals(tv_beginyear.getText()
										.toString())) {
									// No begin year has been chosen yet, so only the current year
									// limits the end year.
									if (Integer.parseInt(date) > Integer
											.parseInt(timesYear)) {
										ToastUtil.getInstance().showShort(
												"截止年份不能大于当前年份");
									} else {
										dig.dismiss();
										tv_endyear.setText(date);
									}

								} else {
									// The begin view holds a year here. An end year below it, such
									// as 2010 against a 2012 start, is rejected.
									int beginyear = Integer.parseInt(tv_beginyear
											.getText().toString());
									int endyear = Integer.parseInt(date);

									if (endyear > Integer.parseInt(timesYear)) {
										ToastUtil.getInstance().showShort(
												"截止年份不能大于当前年份");
									} else if (beginyear > endyear) {
										ToastUtil.getInstance().showShort(
												"截止日期不能小于起始年份");
									} else {
										dig.dismiss();
										tv_endyear.setText(date);
									}

								}
							}
						}, true, 0);
			}
		});
		tvDelete = (TextView) findViewById(R.id.tv_delete);
		tvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dialog id 1 is the id handled in dialogPositiveCallback.
				showDialog(1, "你确定要删除当前职业经历吗？", "确定", "取消");
				
			}
		});
	
	}

	@Override
	protected void initData() {
		
		mModifyWorkEngine=new ModifyWorkEngine(mActivity){
			@Override
			public void onEngineComplete(String result) {
				// verifyResult returns RESULT_SUCCEED on success and otherwise the message that is
				// shown to the user.
				String resultMsg = verifyResult(result);
				WorkexperienceActivity.this.dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// The broadcast carries item, which the save handler already updated
						// before the request was sent.
						Intent intent=new Intent("ACTION_ACTION_POSITION");
						intent.putExtra("position", item);
						WorkexperienceActivity.this.sendBroadcast(intent);
						WorkexperienceActivity.this.finish();
					}else{
						
			    		ToastUtil.getInstance().showShort(resultMsg);
			    	}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}
		};
		
		
		
		mDeleteWorkEngine=new DeleteWorkEngine(mActivity){
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				WorkexperienceActivity.this.dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						ToastUtil.getInstance().showShort("删除成功");
						// No entry is attached; the receiver only learns that the list changed.
						Intent intent=new Intent("ACTION_ACTION_POSITION");
						WorkexperienceActivity.this.sendBroadcast(intent);
						WorkexperienceActivity.this.finish();
					}else{
						
			    		ToastUtil.getInstance().showShort(resultMsg);
			    	}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}
		};
		
		
		mAddWorkEngine=new AddWorkEngine(mActivity){
			@Override
			public void onEngineComplete(String result) {
				String resultMsg  = verifyResult(result);
		    	WorkexperienceActivity.this.dismissLoading();
		    	try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// On success, parserData broadcasts item and closes the screen; the
						// response body itself is not read.
						WorkexperienceActivity.this.parserData(result);
					}else{
						
			    		ToastUtil.getInstance().showShort(resultMsg);
			    	}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}
		};
		
		// This is read during setup, before either picker can be opened, because every numeric
		// pick is compared against it.
		timesYear = TimeUtil.getTimesYear();
		item = (Position) getIntent().getSerializableExtra("item");
		isapp=getIntent().getBooleanExtra("isapp", false);
		index=getIntent().getIntExtra("index", 0);
		if (item != null) {
			isAdd=false;
			et_company.setText(item.getCompanyName());
			et_title.setText(item.getTitle());
			tv_beginyear.setText(""+item.getBeginsYear());
			// An end year of "0" marks a current job, so it is shown as "至今", which reverses the
			// mapping applied on save.
			if("0".equals(item.getEndsYear())){
				tv_endyear.setText("至今");
			}else{
				tv_endyear.setText("" + item.getEndsYear());
			}
			// Delete is offered only for an existing entry.
			tvDelete.setVisibility(View.VISIBLE);
		}else{
			isAdd=true;
			tvDelete.setVisibility(View.INVISIBLE);
			
		}
	}

	@Override
	public void dialogPositiveCallback(int id) {
		switch (id) {
		case 1:
			// In isapp mode, the caller removes the row at index itself; otherwise the server
			// delete uses the entry's position id.
			if (isapp) {
				Intent intent=new Intent("ACTION_PORFESSIONALDE");
				intent.putExtra("index", index);
				sendBroadcast(intent);
				finish();
			} else {
				showLoading("职业经历删除中...");
				mDeleteWorkEngine.execute(item.getPositionId());
			}
			break;

		}

	}

	@Override
	public void dialogNegativeCallback(int id) {

	}

	@Override
	public void goBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so the closing screen leaves with the right_out animation and no
		// enter animation.
		overridePendingTransition(0, R.anim.right_out);
	}
	

	/**
	 * 
	 * 解析数据
	 * @param result
	 *            请求结果
	 */
	private void parserData(String result) throws JSONException {

		Intent intent = new Intent("ACTION_ACTION_POSITION");
		intent.putExtra("position", item);
		sendBroadcast(intent);
		finish();
	}


}

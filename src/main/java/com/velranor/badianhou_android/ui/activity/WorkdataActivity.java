/*
 * Collects the work details for a new resume, namely the industry, a company-and-title headline
 * and a region, and submits them with the name passed in the launching intent. Each field is
 * picked in another activity opened from its row. The choice comes back as a broadcast whose
 * action decides which update method stores it and refreshes that row's text. gocreateda3 checks
 * that all three are present, turns the selections into codes and calls CreateResumeEngine, and a
 * successful result opens the career screen.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.IndustryBean;
import com.velranor.badianhou_android.model.NationBean;
import com.velranor.badianhou_android.model.ProvinceBean;
import com.velranor.badianhou_android.net.CreateResumeEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.ConnerImageView;

public class WorkdataActivity extends BaseActivity{
	private TextView tvIndustry;
	/**
	 * Action strings the picker activities must broadcast with; the receiver registered in
	 * initData listens for exactly these four.
	 */
	public static final String ACTION_INDUSTRY="ACTION_INDUSTRY";
	private industryBroadcastReceiver receiver;
	public static final String ACTION_PROVINCE="ACTION_ACTION_PROVINCE";
	public static final String ACTION_COUNTRY="ACTION_ACTION_COUNTRY";
	public static final String ACTION_COMPANY_TITLE="ACTION_COMPANY_TITLE";
	private IndustryBean industryBean;
	private ProvinceBean provinceBean;
	/**
	 * The region is either a province or a nation, never both, because each of the two update
	 * methods clears the other field.
	 */
	private NationBean nationBean;
	private String headline;
	private LinearLayout llIndustry;
	private LinearLayout llPlaceRegion;
	private LinearLayout llCompanyTitle;
	private String industryCode;
	private String provinceCode;
	private String countryCode;
	private CreateResumeEngine mCreateResumeEngine;
	private TextView tvName;
	private TextView tvCompanyTitle;
	private TextView tvPlaceRegion;
	private String avatarUrl;
	private String fullname;
	private ConnerImageView imageview4;
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_workdata);
		initStatus();
		initView();
		initData();
	}
	
	/**
	 * Checks run in the order industry, headline, region, so the first missing field is the one
	 * reported.
	 */
	public void gocreateda3(View view){
		if(industryBean==null){
			ToastUtil.getInstance().showShort("请选择所属行业");
		}else if("".equals(headline)||headline==null){
			ToastUtil.getInstance().showShort("请填写公司与头衔");
		}else if(provinceBean==null&&nationBean==null){
			ToastUtil.getInstance().showShort("请选择所在地区");
		}else{
			industryCode=industryBean.getCode();
			provinceCode="";
			countryCode="";
			// A province wins over a nation. With a province set, its own nation supplies the
			// country code; a nation alone gives its country code and an empty province code.
			if(nationBean!=null){
				countryCode=nationBean.getCoutryCode();
			}
			if(provinceBean!=null){
				provinceCode=provinceBean.getPlaceCode();
				countryCode=provinceBean.getNation().getCoutryCode();
			}
			showLoading("简历创建中...");
			// Codes for parts that are not chosen are sent as empty strings.
			mCreateResumeEngine.execute("ww", fullname, headline, industryCode, countryCode, provinceCode, "", "", "");
		}
	}

	@Override
	protected void initView() {
		tvName=(TextView)findViewById(R.id.tv_name);
		tvIndustry=(TextView)findViewById(R.id.tv_industry);
		tvCompanyTitle=(TextView)findViewById(R.id.tv_company_title);
		tvPlaceRegion=(TextView)findViewById(R.id.tv_place_region);
		llIndustry=(LinearLayout)findViewById(R.id.ll_industry);
		llIndustry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.showIndustryActivity(mActivity);
			}
		});
		llCompanyTitle=(LinearLayout)findViewById(R.id.ll_company_title);
		llCompanyTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An existing headline is passed along to the editor; otherwise it is opened
				// without one.
				if(headline==null){
					IntentUtil.showHeadlineActivity(mActivity);
				}else{
					IntentUtil.showHeadlineActivity(mActivity,headline);
				}
			}
		});
		llPlaceRegion=(LinearLayout)findViewById(R.id.ll_place_region);
		llPlaceRegion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.showLocationActivity(mActivity);
			}
		});
		imageview4=(ConnerImageView)findViewById(R.id.imageview4);
		
	}

	@Override
	protected void initData() {
		mCreateResumeEngine=new CreateResumeEngine(mActivity){

			@Override
			public void onEngineComplete(String result) {
				// verifyResult yields RESULT_SUCCEED or a message to show, and the loading dialog
				// from gocreateda3 is dismissed either way.
				String resultMsg=verifyResult(result);
				dismissLoading();
				try {
					if(RESULT_SUCCEED.equals(resultMsg)){
						IntentUtil.showcareerActivity(mActivity);
					}else{
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg="数据解析失败";
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}
			
		};
		receiver=new industryBroadcastReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(ACTION_INDUSTRY);
		filter.addAction(ACTION_PROVINCE);
		filter.addAction(ACTION_COUNTRY);
		filter.addAction(ACTION_COMPANY_TITLE);
		registerReceiver(receiver,filter);
		// The name and avatar come from the launching intent. The name is shown and sent with the
		// resume, and the avatar is loaded only when present.
		fullname = getIntent().getStringExtra("fullname");
		avatarUrl = getIntent().getStringExtra("avatarUrl");
		tvName.setText(fullname);
		if(avatarUrl!=null)	ImageUtil.load(avatarUrl,imageview4);
	}
	
	private void upDateIndustry(IndustryBean item){
		this.industryBean=item;
		tvIndustry.setText(item.getName());
	}
	
	private void upDateProvince(ProvinceBean item){
		this.provinceBean=item;
		tvPlaceRegion.setText(item.getName());
		nationBean=null;
	}
	
	private void upDateCountry(NationBean item){
		this.nationBean=item;
		tvPlaceRegion.setText(item.getCountryName());
		provinceBean=null;
	}
	
	private void upDateCompanyTitle(String item){
		this.headline=item;
		tvCompanyTitle.setText(item);
	}
	
	 @Override  
	 protected void onDestroy() {
		 super.onDestroy();
		 // Releases the receiver registered in initData.
		 unregisterReceiver(receiver);
	 }
	 
	 private class industryBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				// Each action carries its value as a serializable "item" extra, except the
				// headline, which arrives as a string under "headline".
				if(ACTION_INDUSTRY.equals(intent.getAction())){
					IndustryBean item=(IndustryBean) intent.getSerializableExtra("item");
					WorkdataActivity.this.upDateIndustry(item);
				}
				if(ACTION_PROVINCE.equals(intent.getAction())){
					ProvinceBean item=(ProvinceBean) intent.getSerializableExtra("item");
					WorkdataActivity.this.upDateProvince(item);
				}
				if(ACTION_COUNTRY.equals(intent.getAction())){
					NationBean item=(NationBean) intent.getSerializableExtra("item");
					WorkdataActivity.this.upDateCountry(item);
				}
				if(ACTION_COMPANY_TITLE.equals(intent.getAction())){
					String item=(String) intent.getStringExtra("headline");
					WorkdataActivity.this.upDateCompanyTitle(item);
				}
			}
		}
		 
	 }

}

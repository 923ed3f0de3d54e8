/*
 * Lets the user pick a country from the local nation table and then, if that country has provinces
 * in the province table, a province. Both lists appear in the same ListView, whose adapter is
 * swapped between them. The provinces field acts as the mode switch: it is null while countries
 * are listed and is set once a country with provinces is picked, so a tapped position indexes
 * whichever list is on screen. Each pick ends in choose(), which either broadcasts at once or
 * first submits the résumé, and sendResult() then broadcasts and closes the screen.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.db.dao.NationDao;
import com.velranor.badianhou_android.db.dao.ProvinceDao;
import com.velranor.badianhou_android.model.NationBean;
import com.velranor.badianhou_android.model.ProvinceBean;
import com.velranor.badianhou_android.model.ResumeBean;
import com.velranor.badianhou_android.net.ChangeResumeEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择：先选国家，有省份的国家再选省份。
 * Without "resume" the choice is broadcast under "item"; with "resume" it is saved through
 * ChangeResumeEngine first and broadcast under "nation" or "province".
 */
public class LocationActivity extends BaseActivity {
	public static final String ACTION_PROVINCE = "ACTION_ACTION_PROVINCE";
	public static final String ACTION_COUNTRY = "ACTION_ACTION_COUNTRY";

	private ListView lvLocation;
	private List<NationBean> nations;
	/** The provinces of nation, once a country with provinces is picked; null before. */
	private List<ProvinceBean> provinces;
	private NationBean nation;
	private ProvinceBean province;
	private ResumeBean bean;
	private ChangeResumeEngine mChangeResumeEngine;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_location);
		initStatus();
		// initView must run before initData, since initData fills lvLocation through showList.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		lvLocation = (ListView) findViewById(R.id.lv_location);
		lvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In province mode, nation keeps the earlier pick; for example, after a country
				// with provinces is chosen, a tap at position 3 takes the fourth province.
				if (provinces != null) {
					province = provinces.get(position);
					choose();
					return;
				}
				nation = nations.get(position);
				List<ProvinceBean> list = new ProvinceDao(mActivity).getProvince(nation.getCountryCode());
				// A null or empty province list skips the second step, so choose() runs with
				// province still null and the country is the answer.
				if (list != null && list.size() > 0) {
					provinces = list;
					List<String> names = new ArrayList<String>();
					for (ProvinceBean p : provinces) {
						names.add(p.getName());
					}
					showList(names);
				} else {
					choose();
				}
			}
		});
	}

	@Override
	protected void initData() {
		mChangeResumeEngine = new ChangeResumeEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				// On failure the server message is shown and the screen stays open on its current
				// list.
				if (RESULT_SUCCEED.equals(resultMsg)) {
					sendResult();
				} else {
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}
		};
		bean = (ResumeBean) getIntent().getSerializableExtra("resume");
		nations = new NationDao(mActivity).getAllNation();
		// A null DAO result becomes an empty list, so the screen shows no rows instead of failing
		// in the loop.
		if (nations == null) {
			nations = new ArrayList<NationBean>();
		}
		List<String> names = new ArrayList<String>();
		for (NationBean n : nations) {
			names.add(n.getCountryName());
		}
		showList(names);
	}

	private void showList(List<String> names) {
		lvLocation.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.item_industry,
				R.id.tv_industry_name, names));
	}

	/**
	 * The country (province null) or the province is picked: save it to the résumé first, if
	 * there is one, else answer at once.
	 */
	private void choose() {
		if (bean == null) {
			sendResult();
			return;
		}
		showLoading("提交中，，，");
		// Every other résumé field is sent back unchanged, and the province code is empty when no
		// province was picked.
		mChangeResumeEngine.execute(bean.getAvatarUrl(), bean.getFullname(), bean.getHeadline(),
				bean.getFunctionCode(), bean.getIndustryCode(), nation.getCountryCode(),
				province == null ? "" : province.getPlaceCode(), bean.getCityCode(),
				bean.getSummary());
	}

	private void sendResult() {
		Intent intent;
		if (province != null) {
			intent = new Intent(ACTION_PROVINCE);
			intent.putExtra(bean == null ? "item" : "province", province);
		} else {
			intent = new Intent(ACTION_COUNTRY);
			intent.putExtra(bean == null ? "item" : "nation", nation);
		}
		sendBroadcast(intent);
		finish();
	}
}

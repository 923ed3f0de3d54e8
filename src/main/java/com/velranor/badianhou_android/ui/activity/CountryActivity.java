/*
 * Lists countries and regions from FormatUtil.getCountryList in a ZrcListView. Tapping a row
 * broadcasts ACTION_COUNTRY carrying the tapped position, then closes the screen. The launching
 * intent's "coding" and "name" extras go to CountryAdapter unchanged.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.CountryAdapter;
import com.velranor.badianhou_android.model.CountryBean;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.FormatUtil;
import com.velranor.badianhou_android.zrc.ZrcListView;

import java.util.List;

public class CountryActivity extends BaseActivity {
	/**
	 * Broadcast action sent on a row tap; the int extra "position" carries the row.
	 */
	public static final String ACTION_COUNTRY = "ACTION_COUNTRY";

	private ZrcListView lvCountry;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_country);

		initStatus(getResources().getString(R.color.transparenta));
		initView();
		initZrcListView();
		initData();
	}

	@Override
	protected void initView() {
		setIncludeTitle("国家和地区");
		setIncludeTitleBg(R.color.transparenta);
	}

	private void initZrcListView() {
		lvCountry = (ZrcListView) findViewById(R.id.lv_country);
		List<CountryBean> list = FormatUtil.getCountryList();
		// The "coding" extra becomes the adapter's type argument, and the "name" extra its
		// countryCode argument.
		String type = getIntent().getStringExtra("coding");
		String countryCode = getIntent().getStringExtra("name");
		CountryAdapter adapter = new CountryAdapter(mActivity, list, type, countryCode);
		lvCountry.setAdapter(adapter);
		lvCountry.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(ACTION_COUNTRY);
				// Only the position is sent, not the CountryBean, so a receiver must map it back
				// to the list bound here.
				mIntent.putExtra("position", position);
				sendBroadcast(mIntent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
	}


}

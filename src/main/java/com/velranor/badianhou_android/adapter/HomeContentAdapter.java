/*
 * Fills the home feed with rows that are either an advisor card or a case image, chosen for each
 * item by its ad type field. Every row inflates one shared layout and toggles which of the two
 * sections is visible. Taps start activities through IntentUtil, and the context from the
 * constructor is cast to Activity on each click, so it has to be an Activity.
 */
package com.velranor.badianhou_android.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.HomeContentModel;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.UserInfoUtil;

import java.util.List;

public class HomeContentAdapter extends BaseAdapter {
private Context context;
private List<HomeContentModel> homeContentModels;
private String TAG = "HomeContentAdapter";

public HomeContentAdapter(Context context, List<HomeContentModel> homeContentModels) {
	this.context = context;
	this.homeContentModels = homeContentModels;
}
@Override
public int getCount() {
	// Returns the list size, which is zero for an empty list; a null list throws.
	return homeContentModels.size()==0?0:homeContentModels.size();
}

@Override
public Object getItem(int position) {
	homeContentModels.get(position);
	return null;
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	MyHolder myHolder = null;
	// Views are looked up once and kept in a holder tag, so recycled rows skip findViewById.
	if(convertView==null) {
		convertView = View.inflate(context, R.layout.home_data_item, null);
		myHolder = new MyHolder();
		myHolder.ll_advisor = (LinearLayout)convertView.findViewById(R.id.ll_advisor);
		myHolder.iv_advisorphoto = (ImageView)convertView.findViewById(R.id.iv_advisorphoto);
		myHolder.tv_dec = (TextView)convertView.findViewById(R.id.tv_dec);
		myHolder.tv_advisor_name = (TextView)convertView.findViewById(R.id.tv_advisor_name);
		myHolder.tv_advisor_position = (TextView)convertView.findViewById(R.id.tv_advisor_position);
		myHolder.rl_free_quertion = (RelativeLayout)convertView.findViewById(R.id.rl_free_quertion);
		myHolder.iv_casephoto = (ImageView)convertView.findViewById(R.id.iv_casephoto);
		myHolder.rl_case = (RelativeLayout)convertView.findViewById(R.id.rl_case);
		convertView.setTag(myHolder);
	}else {
		myHolder = (MyHolder) convertView.getTag();
	}
	// Only the exact type "advisor" shows the advisor card; any other value, including null, shows
	// the case image.
	if("advisor".equals(homeContentModels.get(position).getField_ad_type())) {
		// Both sections' visibility is set on each bind because a recycled row may have shown the
		// other kind.
		myHolder.ll_advisor.setVisibility(View.VISIBLE);
	myHolder.rl_case.setVisibility(View.GONE);
	Log.d(TAG, "url:"+homeContentModels.get(position).getField_ad_image_url());
		ImageUtil.load(homeContentModels.get(position).getField_ad_image_url()
				, myHolder.iv_advisorphoto,
				R.drawable.mr);
	myHolder.tv_dec.setText(homeContentModels.get(position).getField_ad_advisor_topic());
	myHolder.tv_advisor_name.setText(homeContentModels.get(position).getField_ad_advisor_name());
	myHolder.tv_advisor_position.setText(homeContentModels.get(position).getField_ad_advisor_headline());
	// Listeners are replaced on every bind, so each click uses the position of the row currently
	// shown.
	myHolder.rl_free_quertion.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The saved login flag is checked first. If it is set but UserInfoUtil reports no
			// login, the tap does nothing. Without the flag, the login screen opens.
			if (SPUtil.getInstance().getIsLogin()) {
				if (UserInfoUtil.isLogin()) {
					IntentUtil.showCommitQuestionActivity(
							(Activity) context,
							homeContentModels.get(position).getField_ad_advisor_id());
				}
			} else {
				IntentUtil.showLoginActivity(
						(Activity) context);
			}
			}
	});
	
	// Tapping the advisor photo opens the detail screen for that advisor id.
	myHolder.iv_advisorphoto.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			IntentUtil.showTurthorDetail(
					((Activity) context), 
					homeContentModels.get(position).getField_ad_advisor_id());
		}
	});
	}else {
		myHolder.ll_advisor.setVisibility(View.GONE);
		myHolder.rl_case.setVisibility(View.VISIBLE);
		ImageUtil.load(
				homeContentModels.get(position).getField_ad_image_url(),
				myHolder.iv_casephoto,
				R.drawable.mr);
		// Tapping a case image opens a case screen with the item's title and ad url.
		myHolder.iv_casephoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.showCaseActivity(
						(Activity) context,
						homeContentModels.get(position).getTitle(),
						homeContentModels.get(position).getField_ad_url());
			}
		});
	}
	return convertView;
}

class MyHolder{
	private LinearLayout ll_advisor;
	private ImageView iv_advisorphoto;
	private TextView tv_dec;
	private TextView tv_advisor_name;
	private TextView tv_advisor_position;
	private RelativeLayout rl_free_quertion;
	private ImageView iv_casephoto;
	private RelativeLayout rl_case;
	}
}

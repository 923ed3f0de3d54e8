/*
 * Shows one tutoring topic, passed in as the serializable "item" extra, and lets the user open a
 * separate editor for each field or delete the topic. Editor screens send changes back by
 * broadcasting one of the ACTION_* strings. The inner receiver writes each new value into item and
 * calls upDate to refresh the matching TextView, so later editors are handed the edited item. The
 * receiver is registered at the end of initData and unregistered in onDestroy. Deleting goes
 * through confirmation dialog 1 and then DeleteMyTolkEngine; a successful reply closes the screen.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.net.DeleteMyTolkEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.util.ArrayList;

public class TopicActivity extends BaseActivity {
	/**
	 * Broadcast actions the editor screens send; each is added to the receiver's filter in
	 * initData and handled by one branch of onReceive.
	 */
	public static final String ACTION_TOPICTYPE = "ACTION_TOPICTYPE";
	public static final String ACTION_TOPIC = "ACTION_TOPIC";
	public static final String ACTION_TIMEPRICE = "ACTION_TIMEPRICE";
	public static final String ACTION_ANTISTOP = "ACTION_ANTISTOP";
	public static final String ACTION_TOPICDETAILS = "ACTION_TOPICDETAILS";
	public static final String ACTION_DOMAIN = "ACTION_DOMAIN";
	public static final String ACTION_SUIT = "ACTION_SUIT";
	/**
	 * Topic being shown; read from the intent, changed in place by the receiver, and passed to
	 * every editor screen.
	 */
	private TutoringService item;
	private TextView tvTopicCode, tvTopicName, tvprice, tvAntistop,
			tvDescription,tvTerritoryProfession,tvTopicFitCrowd;
	private DeleteMyTolkEngine mDeleteMyTolkEngine;
	/**
	 * Latest edited values, set by upDate and the receiver; price and time are written only by the
	 * time/price branch.
	 */
	private String topicCode,price,time,antistop,topicName,description,territoryProfession,topicFitCrowd;
	private CreateTopicBroadcastReceiver receiver;
	private LinearLayout llDelete;
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// initView must run before initData, because initData writes into the TextViews that
		// initView looks up.
		setContentView(R.layout.activity_topic);
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
	}

	public void goRecord(View v) {
	}


	/**
	 * Each handler below opens one field editor with the current item, which already carries any
	 * edits received so far.
	 */
	public void goTopicCode(View v) {
		IntentUtil.showTopicCodeActivity(mActivity,item);
	}

	public void goMytopic(View v) {
		IntentUtil.showMytopicActivity(mActivity,item);
	}

	public void gotopictime(View v) {
		IntentUtil.showtopictimeActivity(mActivity,item);
	}

	public void goKeyword(View v) {
		IntentUtil.showKeywordActivity(mActivity,item);
	}

	public void goTopicdetails(View v) {
		IntentUtil.showTopicdetailsActivity(mActivity,item);
	}

	public void showTerritoryProfession(View v)
	{
		IntentUtil.showDomainspecialtyActivity(mActivity,item);
	}

	public void showTopicCrowd(View v)
	{
		IntentUtil.showForpersonActivity(mActivity,item);
	}

	@Override
	protected void initView() {
		llDelete = (LinearLayout) findViewById(R.id.ll_delete);
		llDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dialog id 1 is the id dialogPositiveCallback treats as a confirmed delete.
				showDialog(1,
						"你确定要删除当前话题吗？", "确定", "取消");
			}
		});
		tvTopicCode = (TextView) findViewById(R.id.tv_topicCode);
		tvTopicName = (TextView) findViewById(R.id.tv_topicName);
		tvprice = (TextView) findViewById(R.id.tv_price);
		tvAntistop = (TextView) findViewById(R.id.tv_antistop);
		tvDescription = (TextView) findViewById(R.id.tv_description);
		tvTerritoryProfession = (TextView) findViewById(R.id.tv_territory_profession);
		tvTopicFitCrowd = (TextView) findViewById(R.id.tv_topic_fit_crowd);

	}

	@Override
	protected void initData() {
		// On success this shows a toast and closes the screen; any other verified message, or the
		// parse-failure text if the check throws, is toasted and the screen stays open.
		mDeleteMyTolkEngine = new DeleteMyTolkEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						ToastUtil.getInstance().showShort("删除成功");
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
		item = (TutoringService) getIntent().getSerializableExtra("item");
		if (item != null) {
			tvTopicCode.setText(item.getTopicName());
			tvTopicName.setText(item.getName());
			// Shown as price, a currency suffix, duration and "min", e.g. price 50 and duration 30
			// give "50元/30min"; the time/price branch of the receiver rebuilds the same format.
			tvprice.setText(item.getPrice()+"元/"+item.getDurationMinutes()+"min");
			String[] tags = item.getTags();
			String tag="";
			// Joins tags with a bare comma and no trailing separator: {"a","b","c"} becomes
			// "a,b,c", and an empty array gives an empty string.
			for(int i=0; i<tags.length; i++) {
				if(i==tags.length-1) {
					tag+=tags[i]; 
				}else {
					tag+=tags[i]+",";
				}
			}
			tvAntistop.setText(tag);
			tvDescription.setText(item.getDescription());
			// An empty or null profession or target shows a prompt text instead of a blank row.
			if (TextUtils.isEmpty(item.getProfession())) {
				tvTerritoryProfession.setText("您还没有添加领域专业度标签");
			}else {
				tvTerritoryProfession.setText(item.getProfession());
			}
			if (TextUtils.isEmpty(item.getTarget())) {
				tvTopicFitCrowd.setText("您还没有添加话题适合人群");
			}else {
				tvTopicFitCrowd.setText(item.getTarget());
			}
		}

		// Registered only after the views and item are set, since onReceive writes to both.
		receiver = new CreateTopicBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_TOPICTYPE);
		filter.addAction(ACTION_TOPIC);
		filter.addAction(ACTION_TIMEPRICE);
		filter.addAction(ACTION_ANTISTOP);
		filter.addAction(ACTION_TOPICDETAILS);
		filter.addAction(ACTION_DOMAIN);
		filter.addAction(ACTION_SUIT);
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Maps a field index to its TextView: 0 topic type, 1 name, 2 price/duration, 3 tags, 4
	 * description, 5 profession, 6 target crowd; other indices do nothing. Every case except 2
	 * also stores the text in the matching field.
	 */
	private void upDate(int whichTextView,String str) {
		switch (whichTextView) {
		case 0:
			tvTopicCode.setText(str);
			topicCode=str;
			break;
		case 1:
			tvTopicName.setText(str);
			topicName=str;
			break;
		case 2:
			tvprice.setText(str);
			break;
		case 3:
			tvAntistop.setText(str);
			antistop=str;
			break;
		case 4:
			tvDescription.setText(str);
			description=str;
			break;
		case 5:
			tvTerritoryProfession.setText(str);
			territoryProfession=str;
			break;
		case 6:
			tvTopicFitCrowd.setText(str);
			topicFitCrowd=str;
			break;
		default:
			break;
		}
	}

	@Override
	public void dialogPositiveCallback(int id) {
		switch (id) {
		case 1:
			showLoading("话题删除中...");
			// Deletes by the service id of item; the loading indicator shown just above is
			// dismissed in onEngineComplete.
			mDeleteMyTolkEngine.execute(item.getTutoringServiceId());
			break;
		}
	}

	@Override
	public void dialogNegativeCallback(int id) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver(receiver);
	}

	private class CreateTopicBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (ACTION_TOPICTYPE.equals(intent.getAction())) {
					String str = intent.getStringExtra("item");
					ArrayList<String> code = intent
							.getStringArrayListExtra("code");
					// Each code overwrites the previous one, so only the final entry is kept:
					// codes ["x","y"] leave topicCode "y", and an empty list leaves it unchanged.
					for (int i = 0; i < code.size(); i++) {
						item.setTopicCode(code.get(i));
					}
					upDate(0,str);
				}
				if (ACTION_TOPIC.equals(intent.getAction())) {
					String str = intent.getStringExtra("item");
					item.setName(str);
					upDate(1, str);
				}
				if(ACTION_TIMEPRICE.equals(intent.getAction())) {
					price = intent.getStringExtra("price");
					time = intent.getStringExtra("duration");
					// The price is stored as both the price and the display price, and the label
					// is rebuilt in the same form initData uses.
					item.setDurationMinutes(time);
					item.setPrice(price);
					item.setPriceDisplay(price);
					upDate(2,price+"元/"+time+"min");
				}
				if(ACTION_ANTISTOP.equals(intent.getAction())) {
					ArrayList<String> str = intent.getStringArrayListExtra("antistop");
					// Rebuilds both the tag array stored on item and the comma-joined label, e.g.
					// ["a","b"] gives tags {"a","b"} and the text "a,b".
					String[] tags = new String[str.size()];
					String tag="";
					for(int i=0; i<str.size(); i++) {
						tags[i]=str.get(i);
						if(i==str.size()-1) {
							tag+=str.get(i); 
						}else {
							tag+=str.get(i)+",";
						}
					}
					item.setTags(tags);
					upDate(3,tag);
				}
				if(ACTION_TOPICDETAILS.equals(intent.getAction())) {
					String str = intent.getStringExtra("topicdetails");
					item.setDescription(str);
					upDate(4, str);
				}
				if(ACTION_DOMAIN.equals(intent.getAction())) {
					String str = intent.getStringExtra("domainspecialty");
					item.setProfession(str);
					upDate(5, str);
				}
				if(ACTION_SUIT.equals(intent.getAction())) {
					String str = intent.getStringExtra("forperson");
					item.setTarget(str);
					upDate(6, str);
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so the closing screen slides out with right_out and has no enter
		// animation.
		overridePendingTransition(0, R.anim.right_out);
	}
	@Override
	public void goBack(View v) {
		// Sends the back button through the same close-and-animate path as the system back key.
		onBackPressed();
	}

}

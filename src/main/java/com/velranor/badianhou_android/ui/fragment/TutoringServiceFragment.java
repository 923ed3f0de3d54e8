/*
 * Shows the signed-in user's topic list and a header that either resumes a saved topic draft or
 * starts a new one. initFragment binds views, shows a loading dialog, builds the list engine and a
 * broadcast receiver, attaches the adapter, starts the first fetch and starts an endless pulse on
 * iv_round. The engine callback fills the shared list from the reply's result array and switches
 * between the empty panel and the add-topic panel. An ACTION_TOPICSTATE broadcast reruns
 * updateView, which sets isSave and item for both create-topic click handlers. The receiver
 * registered in initData is unregistered in onDestroy.
 */
package com.velranor.badianhou_android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.MyTopicAdapter;
import com.velranor.badianhou_android.db.dao.UserDao;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.model.UserBean;
import com.velranor.badianhou_android.net.GetMyTolkListEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.ui.BaseFragment;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.zrc.ZrcListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
*<p> 我的话顯 </p>
 */
public class TutoringServiceFragment extends BaseFragment{

	// views
	public static final String ACTION_TOPICSTATE = "ACTION_TOPICSTATE";
	
	private ZrcListView lvTopic;
	private LinearLayout llTopic;
	private TextView tvTopic;
	private View header;
	private ImageView iv_round;
	private TextView tv_cache;
	
	private RelativeLayout rlFoundTopic;
	private LinearLayout llAddTopic;
	private Animation myAnimation_Scale;

	// adapter
	private MyTopicAdapter adapter;
	private UserDao userDao;
	private UserBean userBean;

	/**
	 * Built once in initData and reused by both the first load and update().
	 */
	private GetMyTolkListEngine mGetMyTolkListEngine;
	
	/**
	 * Filled in place by parserData. The adapter is constructed with this same list, and
	 * updateList only notifies it.
	 */
	private List<TutoringService> list;
	private Gson gson;
	@Override
	protected int getContentView() {
		return R.layout.fragment_tutoring;
	}

	@Override
	protected void initFragment() {
		rlFoundTopic = (RelativeLayout) findViewById(R.id.rl_foundtopic);
		llAddTopic = (LinearLayout) findViewById(R.id.ll_addtopic);
		iv_round = (ImageView) findViewById(R.id.iv_round);
		
		iv_round.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When updateView found a stored draft, the draft item goes to the create screen
				// so editing resumes; otherwise a blank create screen opens.
				if(isSave){
					IntentUtil.showCreatetopicActivity(getActivity(), item);
				}else{
					IntentUtil.showCreatetopicActivity(getActivity());
				}
			}
		});
		
		tv_cache  =(TextView) findViewById(R.id.tv_cache);
		
		((BaseActivity)getActivity()).showLoading("加载中。。。");
		
		// The Gson instance and the list must exist before initData builds the engine callback and
		// initZrcView hands the list to the adapter.
		gson = new Gson();
		list = new ArrayList<>();
		// 初始化
		initView();
		// initView must run first, because initData ends in updateView, which writes tvTopic from
		// the header inflated there.
		initData();
		// The adapter is attached before the fetch below is started, so a reply that calls
		// updateList finds it set.
		initZrcView();
		// 获取数据
		mGetMyTolkListEngine.execute();
		// Starts the two-stage pulse on iv_round.
		run();
	}

	/**
	 * Plays my_scale_action; when it ends, run2 plays my_action_scale, whose end calls run again.
	 * Each pass reloads the animation and sets a new listener, so the two stages alternate with no
	 * count limit.
	 */
	private void run() {
		myAnimation_Scale = AnimationUtils.loadAnimation(getActivity(), R.anim.my_scale_action);//加载动画  
		iv_round.startAnimation(myAnimation_Scale);//开始动画  
		myAnimation_Scale.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				run2();
			}

			private void run2() {
				myAnimation_Scale = AnimationUtils.loadAnimation(getActivity(), R.anim.my_action_scale);//加载动画  
				iv_round.startAnimation(myAnimation_Scale);//开始动画  
				myAnimation_Scale.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						run();
					}
				});
			}
		});
	}

	private void initView() {
		lvTopic = (ZrcListView) findViewById(R.id.lv_topic);

		// Inflated with no parent; it becomes list position 0 once initZrcView adds it.
		header = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_topic, null, false);
		llTopic = (LinearLayout) header.findViewById(R.id.ll_topic);
		tvTopic = (TextView) header.findViewById(R.id.tv_topic);
		llTopic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(isSave){
					IntentUtil.showCreatetopicActivity(getActivity() , item);
				}else{
					IntentUtil.showCreatetopicActivity(getActivity());
				}
			}
		});
	}

	private void initData() {
		mGetMyTolkListEngine = new GetMyTolkListEngine(getActivity()) {

			@Override
			public void onEngineComplete(String result) {
				// verifyResult returns a status string. Only RESULT_SUCCEED leads to parsing, and
				// any other value is shown as a toast.
				String resultMsg = verifyResult(result);
				// The loading dialog is dismissed only while the fragment still has its activity,
				// because the reply can arrive after it detaches.
				if((BaseActivity)TutoringServiceFragment.this.getActivity() != null){
					((BaseActivity)TutoringServiceFragment.this.getActivity()).dismissLoading();
				}
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON or a missing result key lands here and replaces the message
					// with a parse-failure toast.
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}

			private void parserData(String result) throws JSONException {
				JSONObject object = new JSONObject(result);
				JSONArray jsonArray = object.getJSONArray("result");
				TutoringService bean = new TutoringService();
				// Cleared before the refill, so a repeat fetch through update() replaces the
				// topics instead of appending them.
				list.clear();
				// An empty result array shows the found-topic panel. Only a non-empty array
				// refreshes the adapter and shows the add-topic panel.
				if(jsonArray != null && jsonArray.length() > 0){
					for (int i = 0; i < jsonArray.length(); i++) {
						bean = gson.fromJson(jsonArray.getJSONObject(i).toString(), TutoringService.class);
						list.add(bean);
					}
					updateList();
					showAddTopic();
				}else {
					showFoundTopic();
				}
			}
		};

		// Registered against the activity, so onDestroy must unregister this same instance.
		receiver = new TopicBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_TOPICSTATE);
		getActivity().registerReceiver(receiver, filter);
		
		// Set before updateView, which reads the user record through it.
		userDao = new UserDao(getActivity());
		updateView();
	}

	private void initZrcView() {
		lvTopic.addHeaderView(header);
		adapter = new MyTopicAdapter(getActivity(), list);
		lvTopic.setAdapter(adapter);
		lvTopic.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// position 0 is the header
				if(position != 0){
					TutoringService item = (TutoringService) parent.getAdapter().getItem(position);
					
					IntentUtil.showTopicActivity(getActivity() , item);
				}
			}
		});
	}

	private void updateList() {
		adapter.notifyDataSetChanged();
	}
	
	private void showFoundTopic() {
		rlFoundTopic.setVisibility(View.VISIBLE);
		llAddTopic.setVisibility(View.GONE);
	}

	private void showAddTopic() {
		rlFoundTopic.setVisibility(View.GONE);
		llAddTopic.setVisibility(View.VISIBLE);
	}

	private class TopicBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (ACTION_TOPICSTATE.equals(action)) {
				updateView();
			}
		}
	}
	private TopicBroadcastReceiver receiver;
	private boolean isSave;
	private TutoringService item;
	/**
	 * Refetches with the same engine instance; its callback clears and refills list.
	 */
	public void update(){
		mGetMyTolkListEngine.execute();
	}
	public void updateView() {
		// Looks up the user by the uid kept in SPUtil and takes that user's stored TutoringService
		// as the draft.
		userBean = userDao.getUserBean(SPUtil.getInstance().getUserUid());
		item = userBean.getTutoringService();
		System.out.println("userBean="+userBean.toString());
		if(item != null){
			// The draft counts as saved if any one of these seven fields is non-empty.
			if (!TextUtils.isEmpty(item.getTopicCode()) ||
					!TextUtils.isEmpty(item.getName()) || !TextUtils.isEmpty(item.getDurationMinutes()) ||
					!TextUtils.isEmpty(item.getTagss()) || !TextUtils.isEmpty(item.getDescription()) ||
					!TextUtils.isEmpty(item.getProfession()) || !TextUtils.isEmpty(item.getTarget())) {
				if (!TextUtils.isEmpty(item.getTagss())) {
					// Comma-separated tags are turned into the array form, e.g. "a,b" gives
					// ["a","b"].
					String tags[] = item.getTagss().split(",");
					item.setTags(tags);
				}
				
				tvTopic.setText("暂存了上次输入，继续完善");
				tv_cache.setVisibility(View.VISIBLE);
				// The header and iv_round click handlers read isSave and item to choose between
				// resuming the draft and starting a new topic.
				isSave = true;
			}else{
				isSave = false;
				tvTopic.setText("添加新话题");
				tv_cache.setVisibility(View.INVISIBLE);
			}
		}else{
			isSave = false;
			tvTopic.setText("添加新话题");
			tv_cache.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		getActivity().unregisterReceiver(receiver);
	}
}

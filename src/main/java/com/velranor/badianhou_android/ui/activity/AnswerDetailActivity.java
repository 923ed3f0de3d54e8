/*
 * Shows one question with its header details and its answers, starting with only the answer whose
 * id came in the launching intent and adding the others on demand. Loading runs as a chain of
 * callbacks: the praise request hands favorites and ranks to the adapter, then the question
 * request fills the header, then the answers request fills the full answer list and starts one
 * comment request per answer. Comments are kept in plmap by answer id, which the adapter reads,
 * while miaoDaAnswerDetailModels holds only what is on screen. A registered broadcast receiver
 * refetches one displayed answer's comments and is unregistered in onDestroy.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.MiaoDaAdapter;
import com.velranor.badianhou_android.model.MiaoDaAnswerDetail1Model;
import com.velranor.badianhou_android.model.PingLunByAnIdModel;
import com.velranor.badianhou_android.model.QuestDetailModel;
import com.velranor.badianhou_android.net.GetAllAnswersDetailEngine;
import com.velranor.badianhou_android.net.GetAnswerPingLunEngine;
import com.velranor.badianhou_android.net.GetPraiseAnswerEngine;
import com.velranor.badianhou_android.net.GetQuestDetailEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.DateUtil;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.ConnerImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AnswerDetailActivity
 * @Description: 问题的详情+所有回答列表
 */
public class AnswerDetailActivity extends BaseActivity{
	private LinearLayout ll_cancel;
	private ListView lv_otheranswers;
	private View questhead;//问题及提问者信息
	/**
	 * Footer whose text view appends the remaining answers when tapped and then hides itself.
	 */
	private View moreanswerbtfoot;//更多回答
	private ConnerImageView iv_commiter_photo;
	private TextView tv_commiter_name, committime,tv_problem,tv_promiaoshu,
	                 tv_tags,tv_moreanswer;
	private RelativeLayout rl_que;
	
	//自定义的广播,用来监听评论的刷新
	private InnerRefreshReceiver innerRefreshReceiver;
	// 问题id和回答id
	private String questionId = "";
	/**
	 * Decides which answer is shown first and which ones the footer adds later.
	 */
	private String answerId = "";

	// 要显示的回答列表
	private List<MiaoDaAnswerDetail1Model> miaoDaAnswerDetailModels;
	// 所有回答列表
	private List<MiaoDaAnswerDetail1Model> miaoDaAnswerDetailModels1;
	// 每个回答的所有评论,以回答id为键
	private Map<String, PingLunByAnIdModel> plmap;
	// 这是喵答的adapter
	private MiaoDaAdapter miaoDaAdapter;
	//设置的喵答点和comments数
	private String favorites;
	/**
	 * Both strings come from the praise response and reach the adapter before the question is
	 * requested.
	 */
	private String ranks;
	
	/**问题详情*/
	private QuestDetailModel questDetailModel;
	
	/** 获取喵答和评论的请求 */
	private GetAllAnswersDetailEngine getAllAnswersDetailEngine;
	/**
	 * The question and answers engines are referenced from earlier callbacks, so all of them must
	 * be assigned before getPraiseAnswerEngine.execute runs at the end of initData.
	 */
	private GetQuestDetailEngine getQuestDetailEngine;
	private GetAnswerPingLunEngine getAnswerPingLunEngine;
	private GetPraiseAnswerEngine getPraiseAnswerEngine;
	
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// initView must come first, because initData binds the adapter to lv_otheranswers and
		// initListener uses tv_moreanswer.
		initView();
		initData();
		initListener();
	}

	// 初始化界面
	@Override
	protected void initView() {
		setContentView(R.layout.answerdetail);
		initStatus(getResources().getString(R.color.theme));
		// Header and footer are inflated on their own and added to the list view, so they scroll
		// with the answers; both are added here, before initData sets the adapter.
		questhead = View.inflate(mActivity, R.layout.questhead, null);
		iv_commiter_photo = (ConnerImageView) questhead.findViewById(R.id.iv_commiter_photo);
		tv_commiter_name = (TextView) questhead.findViewById(R.id.tv_commiter_name);
		committime = (TextView) questhead.findViewById(R.id.committime);
		tv_problem = (TextView) questhead.findViewById(R.id.tv_problem);
		tv_promiaoshu = (TextView) questhead.findViewById(R.id.tv_promiaoshu);
		tv_tags = (TextView) questhead.findViewById(R.id.tv_tags);
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
		rl_que = (RelativeLayout) questhead.findViewById(R.id.rl_que);
		
		moreanswerbtfoot = View.inflate(mActivity, R.layout.moreanswerbtfoot, null);
		tv_moreanswer = (TextView) moreanswerbtfoot.findViewById(R.id.tv_moreanswer);
		
		lv_otheranswers = (ListView) findViewById(R.id.lv_otheranswers);
		lv_otheranswers.addHeaderView(questhead);
		lv_otheranswers.addFooterView(moreanswerbtfoot);
		
	}

	// 处理输出显示
	@Override
	protected void initData() {
		
		//注册自定义的广播receiver
		innerRefreshReceiver = new InnerRefreshReceiver();
		// Registered here and paired with the unregister in onDestroy.
		registerReceiver(innerRefreshReceiver, new IntentFilter(
				"com.visionet.refreshanswerdetail"));
		
		// The dialog stays up until one of the callbacks below dismisses it.
		showLoading("正在加载....");
		
		// A missing answerId extra gives null, which the TextUtils.isEmpty checks treat like an
		// empty id, so no answer matches.
		questionId = getIntent().getStringExtra("questionId");
		answerId = getIntent().getStringExtra("answerId");
		miaoDaAnswerDetailModels = new ArrayList<MiaoDaAnswerDetail1Model>();
		miaoDaAnswerDetailModels1 = new ArrayList<MiaoDaAnswerDetail1Model>();
		
		plmap = new HashMap<String, PingLunByAnIdModel>();
		// The adapter is bound to the displayed list, not the full one, so changes to that list
		// need notifyDataSetChanged.
		miaoDaAdapter = new MiaoDaAdapter(mActivity, miaoDaAnswerDetailModels);
		lv_otheranswers.setAdapter(miaoDaAdapter);
		
		/**
		 * 查询喵答和秒答的喵答点数和评论的数目的监听
		 */
		 getPraiseAnswerEngine =  new GetPraiseAnswerEngine(mActivity) {
			public void onEngineComplete(String result) {
				if (result != null) {
					try {
						JSONObject jo = new JSONObject(result);
						String status = jo.getString("status");
						JSONObject resultjo = jo.getJSONObject("result");
						
						// Values are taken only on SUCCESS; a missing "result" object throws
						// earlier and is caught below.
						if ("SUCCESS".equals(status)) {
							favorites = resultjo.getString("favorites");
							ranks = resultjo.getString("ranks");
							miaoDaAdapter.setRanks(ranks);
							miaoDaAdapter.setFavorites(favorites);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The question request runs whether the praise reply succeeded, failed to parse or
				// was null, so the page still loads.
				getQuestDetailEngine.execute(questionId);
			}
		};
		
		
		/** 问题的详情的监听*/
		getQuestDetailEngine = new GetQuestDetailEngine(mActivity){
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				if (RESULT_SUCCEED.equals(resultMsg)) {
					questDetailModel = new QuestDetailModel(result);
					rl_que.setVisibility(View.VISIBLE);
					/**在页面设值*/
					if("true".equals(questDetailModel.getAnonymous())){
						tv_commiter_name.setText("匿名");
					}else{
						tv_commiter_name.setText(questDetailModel.getOwner().getName());
						if(questDetailModel.getOwner().getAvatarUrl() != null){
							ImageUtil.load(questDetailModel.getOwner().getAvatarUrl(), iv_commiter_photo);
						}
					}
					// createdTS arrives as a string and is parsed to a long before DateUtil
					// formats it.
					committime.setText(DateUtil.getTheDaytimeInterval(Long.parseLong(questDetailModel.getCreatedTS())));
					tv_problem.setText(questDetailModel.getTitle());
					tv_promiaoshu.setText(questDetailModel.getContent());
					// Strips brackets and quotes and turns commas into spaces, e.g. ["a","b"]
					// becomes a b.
					String tags = questDetailModel.getTags().replace("[", "").replace("]", "").replace("\"","").replace(",", " ");
					tv_tags.setText(tags);
					
					// Answers are requested only after the header succeeds; on failure the chain
					// stops and the dialog is dismissed.
					getAllAnswersDetailEngine.execute(questionId);
				}else{
					dismissLoading();
				}
			}
		};
		
		/** 所有回答的监听*/
		getAllAnswersDetailEngine = new GetAllAnswersDetailEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				 String resultMsg = verifyResult(result);
				 if (RESULT_SUCCEED.equals(resultMsg)) {
					 lv_otheranswers.setVisibility(View.VISIBLE);
					 tv_moreanswer.setVisibility(View.VISIBLE);
					 try {
						JSONObject jo = new JSONObject(result);
						JSONObject resultJo = jo.getJSONObject("result");
						JSONArray answersja = resultJo.getJSONArray("answers");
						
						if(answersja != null){
							// Clearing first makes a repeated reply replace the full list instead
							// of appending to it.
							miaoDaAnswerDetailModels1.clear();
							 for(int i =0; i< answersja.length();i++){
								 //创建解析所有喵答的model数据对象
								 MiaoDaAnswerDetail1Model miaoDaAnswerDetail1Model= 
										 new MiaoDaAnswerDetail1Model(answersja.getJSONObject(i).toString());
								 //将每一个model里面的值添加到集合中去
								 miaoDaAnswerDetailModels1.add(miaoDaAnswerDetail1Model);
								 //获取每一个回答的id，以便于抓取该回答的评论
								 final String anid = miaoDaAnswerDetailModels1.get(i).getAnswerId();
								
								 
								 /**
								  * 获取喵答后再抓取它的评论
								  */
								 showLoading("正在加载");
								// One comment request per answer; anid is captured per iteration
								// so each reply is stored under its own answer id, and replies may
								// arrive in any order after the list is already shown.
								new GetAnswerPingLunEngine(mContext){
									@Override
									public void onEngineComplete(String result) {
										String resultMsg = verifyResult(result);
										PingLunByAnIdModel pingLunByAnIdModel;
										if (RESULT_SUCCEED.equals(resultMsg)) {
											pingLunByAnIdModel = new PingLunByAnIdModel(result);
											/**
											 * 由于评论的集合在PingLunContentModels里面，所以在下面判空的时候多加了判断一层
											 */
										/**
										 * 将获取到的评论集合进行倒序处理
										 */
											if(pingLunByAnIdModel != null && pingLunByAnIdModel.getPingLunContentModels()!= null && pingLunByAnIdModel.getPingLunContentModels().size() > 0){
												// Reversed in place before storing, so the adapter
												// sees the comments in the reverse of the server
												// order.
												Collections.reverse(pingLunByAnIdModel.getPingLunContentModels());
												//按回答id存放评论
												plmap.put(anid, pingLunByAnIdModel);
											    miaoDaAdapter.setPlmap(plmap);
											    dismissLoading();
											}	
									
										}
										// Runs on every reply, so after a stored result the dialog
										// is dismissed twice.
										dismissLoading();
									};
					
								}.execute(miaoDaAnswerDetailModels1.get(i).getAnswerId());
								
							 }
								 //将存放显示回答的集合清空
								 miaoDaAnswerDetailModels.clear();
								 //只显示指定id的回答
								
								 for(int i = 0; i < miaoDaAnswerDetailModels1.size();i++){
									 // With answers A, B, C and answerId B the display becomes
									 // [B]; an empty answerId leaves it empty.
									 if(!TextUtils.isEmpty(answerId)&&answerId.equals(miaoDaAnswerDetailModels1.get(i).getAnswerId())){
									 miaoDaAnswerDetailModels.add(miaoDaAnswerDetailModels1.get(i));								 
									 }
								 }
								
								 /*刷新适配器**/
								 miaoDaAdapter.notifyDataSetChanged();
								 dismissLoading();
						 }
					} catch (JSONException e) {
						// Answers already added to the full list before the parse error stay
						// there.
						dismissLoading();
						e.printStackTrace();
					}
					 
					 
				 }else{
					 dismissLoading();
				 }
			};
			
		};
		
		/**获取评论的监听方法*/
		getAnswerPingLunEngine = new GetAnswerPingLunEngine(mActivity){

			@Override
			public void onEngineComplete(String result) {
			}
		};
		
		
		/**
		 * 调用喵答和评论数据的接口
		 */
		getPraiseAnswerEngine.execute();
		
		
		
	}
	
	/**
	 * 初始化所有监听
	 */
	private void initListener() {
		ll_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IntentUtil.finish(mActivity);
			}
		});
		
		tv_moreanswer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With one answer or none a toast shows, but the loop still runs and the footer is
				// still hidden.
				if(miaoDaAnswerDetailModels1.size() <= 1){
					ToastUtil.getInstance().showShort("无更多回答了！");
				}
				// Hiding the footer stops the remaining answers from being appended twice.
				tv_moreanswer.setVisibility(View.GONE);
				for(int i = 0; i < miaoDaAnswerDetailModels1.size();i++){
					 // Appends every answer except the selected one after it, e.g. [B] becomes [B,
					 // A, C]; an empty answerId adds nothing.
					 if(!TextUtils.isEmpty(answerId)&&!answerId.equals(miaoDaAnswerDetailModels1.get(i).getAnswerId())){
					 miaoDaAnswerDetailModels.add(miaoDaAnswerDetailModels1.get(i));								 
					 }
				 }
				 miaoDaAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check and reset prevent a second unregister.
		if (innerRefreshReceiver != null) {
			unregisterReceiver(innerRefreshReceiver);
			innerRefreshReceiver = null;
		}
	}
	
	private class InnerRefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry an answerId extra; only answers currently displayed are
			// matched.
			final String anid = intent.getStringExtra("answerId");
			for(int i = 0; i < miaoDaAnswerDetailModels.size(); i++){
				if(anid.equals(miaoDaAnswerDetailModels.get(i).getAnswerId())){
					showLoading("加载中..");
					//打开评论并将评论数加一
					miaoDaAnswerDetailModels.get(i).setPlisopen(true);
					// totalComments is held as a string, so it is parsed, incremented and stored
					// back, e.g. "3" becomes "4".
					miaoDaAnswerDetailModels.get(i).setTotalComments(Integer.parseInt(miaoDaAnswerDetailModels.get(i).getTotalComments())+1+"");
					// The refetch reverses and stores comments just like the first load.
					new GetAnswerPingLunEngine(context){
						@Override
						public void onEngineComplete(String result) {
							PingLunByAnIdModel pingLunByAnIdModel;
							String resultMsg = verifyResult(result);
							if (RESULT_SUCCEED.equals(resultMsg)) {
								pingLunByAnIdModel = new PingLunByAnIdModel(result);
								
								if(pingLunByAnIdModel.getPingLunContentModels().size() > 0){
									Collections.reverse(pingLunByAnIdModel.getPingLunContentModels());
									plmap.put(anid, pingLunByAnIdModel);
									miaoDaAdapter.setPlmap(plmap);
									dismissLoading();
							   }   
						    }
							dismissLoading();
						}
					}.execute(anid);
				}
			}
		}
		
	}
}

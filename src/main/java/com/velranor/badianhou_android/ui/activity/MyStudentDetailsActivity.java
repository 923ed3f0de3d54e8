/*
 * Shows one consultation as a chat between an advisor and an advisee, with a row of step
 * indicators, an extra-actions panel, and file upload and download. Loading is a chain:
 * mGetServiceEngine fetches the support phone and hours, its callback clears the chat and requests
 * the consultation details, and the details callback requests the message history, stores the
 * details in bean and redraws the header through updateView. The history is sorted and fed through
 * addMessage, which turns each MessageBean into a ChatBean row whose state number tells
 * ChatMyStudentAdapter how to draw it. The static consultationId is shared with the local
 * broadcast receiver and with onActivityResult, each of which restarts the same chain. The adapter
 * calls back into the ChatMyStudent methods for time checks, reviews, meetings and downloads.
 */
package com.velranor.badianhou_android.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.ChatMyStudentAdapter;
import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.model.ChatBean;
import com.velranor.badianhou_android.model.MessageBean;
import com.velranor.badianhou_android.model.SubscribeDetailsBean;
import com.velranor.badianhou_android.net.GetDetailEngine;
import com.velranor.badianhou_android.net.GetMessageEngine;
import com.velranor.badianhou_android.net.GetServiceEngine;
import com.velranor.badianhou_android.net.GoMeetingEngine;
import com.velranor.badianhou_android.net.SendTextEngine;
import com.velranor.badianhou_android.net.UploadPhotoEngine1;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.CallOtherOpeanFileUtil;
import com.velranor.badianhou_android.utils.ComparatorUtil;
import com.velranor.badianhou_android.utils.CountDownUtil;
import com.velranor.badianhou_android.utils.DateUtil;
import com.velranor.badianhou_android.utils.FileSizeUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.KeyboardUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.SaveFileUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStudentDetailsActivity extends BaseActivity implements ChatMyStudentAdapter.ChatMyStudent{
	
	private  String TAG = "MyStudentDetailsActivity";
	/**听课时间协商的图标*/
	private ImageView imgNegotiateTime;
	/**学生付费的图标*/
	private ImageView imgStudentPay;
	/**听课评价的图标*/
	private ImageView imgConsultComment;
	/**听课时间的文本*/
	private TextView tvNegotiateTime;
	/**学生付费的文本*/
	private TextView tvStudentPay;
	/**听课评价的文本*/
	private TextView tvConsultComment;
	/**更多的图标按钮*/
	private ImageView imgPlus;
	/**需求添加区域*/
	private LinearLayout llAdd;
	/**输入框*/
	private EditText etInput;
	/**发送按钮*/
	private TextView tvSend;
	/** 聊天列表*/
	private ListView lvChat;
	/**用于输入的布局*/
	private LinearLayout llInput;
	/**整个界面*/
	private View rootview;
	/**协商时间*/
	private ImageView btnNegotiateTime;
	/**添加附件*/
	private ImageView btnAttachment;
	/**拨打服务电话*/
	private ImageView btnService;
	/**取消预约*/
	private ImageView btnCancelSubscribe;
	/**聊天列表的适配器*/
	private ChatMyStudentAdapter adapter;
	
	/**常规布局*/
	private LinearLayout llNormal;
	/**完成布局*/
	private LinearLayout llFinish;
	/**完成布局的图片*/
	private ImageView imgFinish;
	/**完成布局的文本*/
	private TextView tvFinish;
	
	/**---------------接口------------*/
	private GetServiceEngine mGetServiceEngine;
	private GetDetailEngine mGetDetailEngine;
	private GetMessageEngine mGetMessageEngine;
	private GoMeetingEngine mGoMeetingEngine;
	private SendTextEngine mSendTextEngine;
	
	private Gson gson;
	
	private String sendText;
	
	/**
	 * Rows shown by the adapter; emptied at the start of each reload in the service callback and
	 * only appended to by initChat, addMessage and both sendMessage overloads.
	 */
	private List<ChatBean> list;
	/**预约状态说明*/
	private int state;
	/**
	 * Details from the last successful detail response; addMessage, both sendMessage overloads,
	 * parserDate and the adapter callbacks all dereference it, so they assume a detail load has
	 * finished.
	 */
	private SubscribeDetailsBean bean;
	private KeyboardUtil keyboardUtil;
	/**
	 * Set in onResume and cleared in onPause; static so code outside this instance can tell
	 * whether this screen is in the foreground.
	 */
	public static boolean isForeground;
	private ComparatorUtil comparatorUtil;
	private ChatBroadcastReceiver receiver;
	/**
	 * Action the local receiver listens for; a broadcast with it and a consultationId extra
	 * reloads the screen for that id.
	 */
	public static final String ACTION_STUDENT_CHAT_BROADCASE = "ACTION_STUDENT_CHAT_BROADCASE";
	/**
	 * Static, so it is shared by every instance; read from the launching intent in initData and
	 * overwritten by each matching broadcast just before the reload.
	 */
	public static String consultationId;
	//客服电话
	private String servicePhone;
	/**
	 * Filled together with servicePhone from the workday field of the service response and shown
	 * in the prompt row built by initChat.
	 */
	private String serviceTime;
	private CountDownUtil countDownUtil;
	/**
	 * Slide-in played on the extra-actions panel when a requestcode 1 result opens it.
	 */
	private TranslateAnimation ta;
	private Animation shake;
	//协商时间中
	private boolean isSchedule;
	private TimeZoneDao timeZoneDao;
	/**
	 * Tag of the meeting row whose countdown TextView startMeeting looks up, built as
	 * "startmeeting" plus the row position.
	 */
	private String tag;
	/**是否点击了加号，打开了需求添加区域*/
	private boolean isAdd;
	
	private UploadPhotoEngine1 uploadPhotoEngine1;
	private String photoUrl;
	/**
	 * Path of the file picked for upload; the part after the last "/" becomes the bubble text, so
	 * "/a/b/report.pdf" shows as "report.pdf".
	 */
	String filename;
	/**
	 * Handle returned by the most recent download request.
	 */
	private HttpHandler<File> head;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_student_details);
		initStatus(getResources().getString(R.color.theme));
		// initView must run before initData, because initData attaches listeners and the adapter
		// to views that initView looks up.
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		imgNegotiateTime = (ImageView) findViewById(R.id.img_negotiate_time);
		imgStudentPay = (ImageView) findViewById(R.id.img_student_pay);
		imgConsultComment = (ImageView) findViewById(R.id.img_consult_comment);
		tvNegotiateTime = (TextView) findViewById(R.id.tv_negotiate_time);
		tvStudentPay = (TextView) findViewById(R.id.tv_student_pay);
		tvConsultComment = (TextView) findViewById(R.id.tv_consult_comment);
		imgPlus = (ImageView) findViewById(R.id.img_plus);
		rootview = (View) findViewById(R.id.rootview);
		// Toggles the extra-actions panel; isAdd mirrors its visibility and is also reset to false
		// by the keyboard listener and by touches on the chat list.
		imgPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isAdd) {
					llAdd.setVisibility(View.VISIBLE);
					isAdd = true;
					closeInputMethod();
				} else {
					llAdd.setVisibility(View.GONE);
					isAdd = false;
				}
			}
		});
		tvSend = (TextView) findViewById(R.id.tv_send);
		tvSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The overlay is dismissed in mSendTextEngine's callback on both success and
				// failure.
				showLoading("发送中...");
				closeInputMethod();
				// The text is kept in sendText because the success callback clears the input first
				// and then echoes sendText into the chat as the user's own bubble.
				sendText = etInput.getText().toString();
				mSendTextEngine.execute(consultationId, sendText);
			}
		});
		llInput = (LinearLayout) findViewById(R.id.ll_input);
		llAdd = (LinearLayout) findViewById(R.id.ll_add);
		lvChat = (ListView) findViewById(R.id.lv_chat);
		etInput = (EditText) findViewById(R.id.et_input);
		etInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Send and plus swap places: any text shows Send, an empty box brings the plus
				// button back, including after a successful send clears the input.
				if(etInput.getText().toString().length()>0){
					tvSend.setVisibility(View.VISIBLE);
					imgPlus.setVisibility(View.GONE);
				}else {
					tvSend.setVisibility(View.GONE);
					imgPlus.setVisibility(View.VISIBLE);
				}
			}
		});
		btnNegotiateTime = (ImageView) findViewById(R.id.btn_negotiate_time);
		btnNegotiateTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isSchedule is set once a system pay notice arrives; from then on this button
				// only shows the agreed meeting time, formatted by parserDate, and offers a call
				// to support.
				if(isSchedule){
					showDialog(1, "协商时间", "双方已约定"+parserDate(bean.getMeetingTime().getTime())+"进行交流，若需调整请联系客服", "联系客服", "关闭");
				}else {
					// Before scheduling is settled, opens the date choice screen with this
					// consultation's id and the time zone id saved in SPUtil; an OK result from
					// requestcode 4 reloads the chat.
					IntentUtil.showDatachoiceActivity(mActivity, 4,"",bean.getConsultationId(),SPUtil.getInstance().getTimeZoneID());
				}
			}
		});
		btnAttachment = (ImageView) findViewById(R.id.btn_attachment);
		btnAttachment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.showImagePickActivityNotCut(mActivity);
			}
		});
		btnService = (ImageView) findViewById(R.id.btn_service);
		btnService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialog id 1 is handled in dialogPositiveCallback, which places a call to
				// servicePhone.
				showDialog(1, "你确定要呼叫客服", "确定", "取消");
			}
		});
		btnCancelSubscribe = (ImageView) findViewById(R.id.btn_cancel_subscribe);
		btnCancelSubscribe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dialog id 2 also leads to a call to servicePhone; no cancellation request is
				// made from this screen.
				showDialog(2, "你确定要取消预约，取消预约需要联系客服", "联系客服", "取消");
			}
		});
		llNormal = (LinearLayout) findViewById(R.id.ll_normal);
		llFinish = (LinearLayout) findViewById(R.id.ll_finish);
		imgFinish = (ImageView) findViewById(R.id.img_finish);
		tvFinish = (TextView) findViewById(R.id.tv_finish);
	}

	@Override
	protected void initData() {
		mGetServiceEngine = new GetServiceEngine(mActivity){

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = "连接服务器失败";
				if(result!=null){
					try {
						// Clearing here keeps a reload from duplicating rows, since initChat and
						// addMessage only append.
						list.clear();
						adapter.notifyDataSetChanged();
						// The detail request goes out before the JSON is parsed; on success the
						// loading overlay stays up and is dismissed later by the message callback.
						mGetDetailEngine.execute(consultationId);
						JSONObject jb = new JSONObject(result);
						servicePhone= jb.getString("phoneNumber");
						serviceTime= jb.getString("workday");
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						resultMsg = "数据解析失败";
					}
				}
				// Reached on a null result or a parse failure; both end the chain here with a
				// toast.
				dismissLoading();
				ToastUtil.getInstance().showShort(resultMsg);
			}
		};
		
		mGetMessageEngine = new GetMessageEngine(mActivity){

			@Override
			public void onEngineComplete(String result) {
				// The message callback dismisses the overlay first, ending the loading that began
				// in initData or in a reload.
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}

			// The local list and bean shadow the activity fields; messages reach the chat only
			// through addMessage. An empty or absent array adds nothing and saves no time.
			private void parserData(String result) throws JSONException {
				JSONObject jo = new JSONObject(result);
				JSONArray ja = jo.getJSONArray("result");
				MessageBean view = new MessageBean();
				List<MessageBean> list = new ArrayList<MessageBean>();
				if(ja!=null&&ja.length()>0){
					for(int i=0;i<ja.length();i++){
						MessageBean bean = gson.fromJson(ja.get(i).toString(), MessageBean.class);
						list.add(bean);
					}
					// After sorting with comparatorUtil, the createdTS of the last element is
					// saved through SPUtil, then every message is appended in sorted order.
					Collections.sort(list, comparatorUtil);
					SPUtil.getInstance().saveTimes(""+list.get(list.size()-1).getCreatedTS());
					for(int i=0;i<list.size();i++){
						addMessage(list.get(i));
					}
				}
			}
			
		};
		
		
		mGetDetailEngine = new GetDetailEngine(mActivity){

			@Override
			public void onEngineComplete(String result) {
				Log.d(TAG, "mGetDetailEngine="+result);
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)){
						// The history request is sent first; bean is assigned a few lines below,
						// and addMessage reads it for every message.
						mGetMessageEngine.execute(consultationId, "");
						JSONObject jo = new JSONObject(result);
						JSONObject job = jo.getJSONObject("result");
						bean = gson.fromJson(job.toString(), SubscribeDetailsBean.class);
						// Redraws the step indicators and adds the two opening rows for the loaded
						// status.
						updateView();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				dismissLoading();
				ToastUtil.getInstance().showShort(resultMsg);
			}
		};
		
		mGoMeetingEngine = new GoMeetingEngine(mActivity){

			@Override
			public void onEngineComplete(String result) {
				// Only reports whether the meeting call was started; no chat row is added here.
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						ToastUtil.getInstance().showShort("发起会议成功");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}
		};
		
		mSendTextEngine = new SendTextEngine(mActivity){

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// Clearing the input fires the TextWatcher, which hides Send and shows the
						// plus button again.
						etInput.setText("");
						sendMessage();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}
		};
		
		comparatorUtil = new ComparatorUtil();
		timeZoneDao = new TimeZoneDao(mActivity);
		gson = new Gson();
		consultationId = getIntent().getStringExtra("consultationId");
		etInput.requestFocus();
		keyboardUtil = new KeyboardUtil(mActivity);
		// Opening the soft keyboard closes the extra-actions panel so the two never show together.
		keyboardUtil.setOnKeyboardListener(new KeyboardUtil.OnKeyboardListener() {

			@Override
			public void onKeyboardOpened(int keyboardHeight) {
				llAdd.setVisibility(View.GONE);
				isAdd = false;
			}

			@Override
			public void onKeyboardClosed() {
			}
		});
		// This overlay stays until the message callback or a failure path in the service or detail
		// callback dismisses it.
		showLoading("加载中...");
		mGetServiceEngine.execute();
		// Created right after the service request is issued; the service callback clears this list
		// and the later callbacks refill it.
		list = new ArrayList<ChatBean>();
		adapter = new ChatMyStudentAdapter(mActivity, list);
		adapter.setchatMyStudent(this);
		lvChat.setAdapter(adapter);
        //软键盘设置
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			lvChat.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					closeInputMethod();
					llAdd.setVisibility(View.GONE);
					isAdd = false;
					// Returning false leaves the event to the list, so scrolling still works after
					// the keyboard and panel are closed.
					return false;
				}
			});
		}
		
		receiver = new ChatBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_STUDENT_CHAT_BROADCASE);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		// Moves from one full own height below (Y 1.0) to its place (Y 0.0) over 500 ms; fillAfter
		// false leaves no transform once it ends.
		ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
        ta.setDuration(500);
        ta.setFillAfter(false);
        ta.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// After the panel slides in, both action buttons shake to draw attention.
				btnCancelSubscribe.startAnimation(shake);
				btnNegotiateTime.startAnimation(shake);
			}
		});
        // Loaded before any slide can finish, so onAnimationEnd always finds shake set.
        shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake2); 
        uploadPhotoEngine1= new UploadPhotoEngine1(mActivity){
			
			@Override
			public void onEngineComplete(String result) {
				// On success the overlay is left as it is; only the failure path dismisses it
				// here.
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				dismissLoading();
				ToastUtil.getInstance().showShort(resultMsg);
			}

			private void parserData(String result) throws JSONException {
				JSONObject jo = new JSONObject(result);
				photoUrl = jo.getString("result");
				// The stored photoUrl is not used in the bubble; the bubble shows the last segment
				// of filename.
				String[] ss = filename.split("/");
				sendMessage(ss[ss.length-1]);
			}
		};
		
	}
	
	/**
	 * Maps the status string to a step: SCHEDULING 1, TO_PAY 2, TO_CONSULTATION, CONSULTING and
	 * TO_REVIEW 3, CANCELED 4, REVIEWED 5. A null bean or any other status draws nothing, not even
	 * the opening rows.
	 */
	private void updateView(){
		if(bean!=null){
			if("SCHEDULING".equals(bean.getStatus())){
				changeState(1);
				initChat(bean);
			}else if("TO_PAY".equals(bean.getStatus())){
				changeState(2);
				initChat(bean);
			}else if("TO_CONSULTATION".equals(bean.getStatus())){
				changeState(3);
				initChat(bean);
			}else if("CONSULTING".equals(bean.getStatus())||"TO_REVIEW".equals(bean.getStatus())){
				changeState(3);
				initChat(bean);
			}else if("CANCELED".equals(bean.getStatus())){
				changeState(4);
				initChat(bean);
				// Terminal states tell the adapter the consultation has ended.
				adapter.setend(true);
			}else if("REVIEWED".equals(bean.getStatus())){
				changeState(5);
				initChat(bean);
				adapter.setend(true);
			}
		}
	}
	
	/**
	 * Adds a support prompt (state 1) and a greeting drawn like an advisee text (state 3); the
	 * prompt reads servicePhone and serviceTime, so the service response must already be parsed.
	 */
	private void initChat(SubscribeDetailsBean item){
		ChatBean prompt = new ChatBean();
		prompt.setState(1);
		prompt.setContent("若有任何问题请致电："+servicePhone+"\n"+serviceTime);
		list.add(prompt);
		ChatBean whiteleft = new ChatBean();
		whiteleft.setState(3);
		whiteleft.setAdvisee(item.getAdvisee());
		whiteleft.setAdvisor(item.getAdvisor());
		whiteleft.setBookingRequest(item.getBookingRequest());
		whiteleft.setContent("Hi "+item.getAdvisor().getFullName()+"，我是"+item.getAdvisee().getFullName()+"。希望就如下问题与您进行交流。\n问题描述:"+item.getBookingRequest().getDescription());
		list.add(whiteleft);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Chooses a row type by sender: "-1" is a system message, the advisor's memberId marks the
	 * user's own message, the advisee's memberId marks the other side. Messages from anyone else,
	 * or system messages addressed to another receiver, add no row.
	 */
	private void addMessage(MessageBean item){
		//-1是系统发过来的
		if("-1".equals(item.getSenderId())){
			//没有值的是全部的，有值的只发给指定的人
			if(item.getReceiverId()==null||bean.getAdvisor().getMemberId().equals(item.getReceiverId())){
				if("INSTANT".equals(item.getType())){//系统发过来的通知
					if("PAID".equals(item.getContent().getAction())){//已支付
						ChatBean notification = new ChatBean();
						notification.setState(7);
						notification.setContent(item.getContent().getMessage());
						list.add(notification);
					}else if("PAY".equals(item.getContent().getAction())){//付款通知
						// A system pay notice marks scheduling as settled, re-enables the time
						// button and sets state to 3, which checkHisTime passes on.
						isSchedule = true;
						setNegotiateTimeClick(true);
						state = 3;
						ChatBean pay = new ChatBean();
						pay.setState(7);
						pay.setContent(item.getContent().getMessage());
						list.add(pay);
					}else if("REVIEWED".equals(item.getContent().getAction())){//已评价
						adapter.setcomment(true);
						ChatBean comment = new ChatBean();
						comment.setState(7);
						comment.setContent(item.getContent().getMessage());
						list.add(comment);
					}else{
						ChatBean prompt = new ChatBean();
						prompt.setState(7);
						prompt.setContent(item.getContent().getMessage());
						list.add(prompt);
					}
				}else if("ACTION".equals(item.getType())){//系统发过来的提示
					//协商时间的提示不需要
					if("SCHEDULE".equals(item.getContent().getAction())||("RESCHEDULE".equals(item.getContent().getAction()))){
					}else if("PAY".equals(item.getContent().getAction())){//付款提示
						ChatBean pay = new ChatBean();
						pay.setState(6);
						pay.setBookingRequest(bean.getBookingRequest());
						pay.setMeetingTime(bean.getMeetingTime());
						list.add(pay);
					}else if("FILEDOWNLOAD".equals(item.getContent().getAction())){
						ChatBean attBean = new ChatBean();
				    	attBean.setState(12);;
				    	attBean.setContent(item.getContent().getMessage());
				    	list.add(attBean);
					}else if("STARTMEETING".equals(item.getContent().getAction())){//开始会议
						ChatBean meeting = new ChatBean();
						meeting.setState(9);
						meeting.setBookingRequest(bean.getBookingRequest());
						meeting.setContent(item.getContent().getMessage());
						list.add(meeting);
					}else if("REVIEW".equals(item.getContent().getAction())){//评价
						ChatBean comment = new ChatBean();
						comment.setState(8);
						comment.setBookingRequest(bean.getBookingRequest());
						list.add(comment);
					}
				}
			}
		}else if(bean.getAdvisor().getMemberId().equals(item.getSenderId())){//我发的
			if("ACTION".equals(item.getType())){
				if("RESCHEDULE".equals(item.getContent().getAction())){//协商时间
					// The user's own reschedule greys out and disables the time button until the
					// other side answers.
					setNegotiateTimeClick(false);
					ChatBean greenright = new ChatBean();
					greenright.setState(4);
					greenright.setAdvisee(bean.getAdvisee());
					greenright.setAdvisor(bean.getAdvisor());
					greenright.setContent(item.getContent().getMessage());
					list.add(greenright);
				}else if("FILEDOWNLOAD".equals(item.getContent().getAction())){
					ChatBean my = new ChatBean();
					my.setState(12);
					my.setAdvisee(bean.getAdvisee());
					my.setAdvisor(bean.getAdvisor());
					my.setContent(item.getContent().getFilename());
					list.add(my);
				}
			}else if("INSTANT".equals(item.getType())){
				ChatBean my = new ChatBean();
				my.setState(2);
				my.setAdvisee(bean.getAdvisee());
				my.setAdvisor(bean.getAdvisor());
				my.setBookingRequest(bean.getBookingRequest());
				my.setContent(item.getContent().getMessage());
				list.add(my);
			}
		}else if(bean.getAdvisee().getMemberId().equals(item.getSenderId())){//对方发的
			if("ACTION".equals(item.getType())){
				if("SCHEDULE".equals(item.getContent().getAction())){//协商时间
					// An advisee schedule action sets state to 2 for checkHisTime.
					state = 2;
					ChatBean greenright = new ChatBean();
					greenright.setState(5);
					greenright.setAdvisee(bean.getAdvisee());
					greenright.setAdvisor(bean.getAdvisor());
					greenright.setContent(item.getContent().getMessage());
					list.add(greenright);
				}else if("RESCHEDULE".equals(item.getContent().getAction())){//重新协商时间，让我去协商
					state = 2;
					ChatBean choicetime = new ChatBean();
					// An advisee reschedule hands the choice back, so the time button is enabled
					// again.
					setNegotiateTimeClick(true);
					choicetime.setState(5);
					choicetime.setAdvisee(bean.getAdvisee());
					choicetime.setAdvisor(bean.getAdvisor());
					choicetime.setBookingRequest(bean.getBookingRequest());
					choicetime.setContent(item.getContent().getMessage());
					list.add(choicetime);
				}else if("FILEDOWNLOAD".equals(item.getContent().getAction())){
					//文件信息
			    	ChatBean he = new ChatBean();
			    	he.setState(11);
			    	he.setAdvisee(bean.getAdvisee());
			    	he.setAdvisor(bean.getAdvisor());
			    	he.setMessageId(item.getMessageId());
			    	he.setContent(item.getContent().getFilename());
			    	he.setFilename(item.getContent().getFilename());
			    	list.add(he);
				}
			}else if("INSTANT".equals(item.getType())){
				ChatBean text = new ChatBean();
				text.setState(3);
				text.setAdvisee(bean.getAdvisee());
				text.setAdvisor(bean.getAdvisor());
				text.setBookingRequest(bean.getBookingRequest());
				text.setContent(item.getContent().getMessage());
				list.add(text);
			}
		}
		//找出最新的协商时间
		 boolean isClick = true;
		 for(int i=list.size()-1;i>=0;i--){
			 if(list.get(i).getState()==4 || list.get(i).getState()==5){
				 if(isClick){
					 list.get(i).setClickTime(isClick);
					 isClick = false;
				 }else {
					 list.get(i).setClickTime(isClick); 
				 }
			 }
		 }
		 adapter.notifyDataSetChanged();
	}
	
	/**
	 * Echoes the text captured in sendText as the user's own bubble (state 2) after the server
	 * accepted it.
	 */
	private void sendMessage(){
		ChatBean my = new ChatBean();
		my.setState(2);
		my.setAdvisee(bean.getAdvisee());
		my.setAdvisor(bean.getAdvisor());
		my.setBookingRequest(bean.getBookingRequest());
		my.setContent(sendText);
		list.add(my);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Adds the user's own file bubble (state 12) showing just the file name.
	 */
	private void sendMessage(String fn){
    	ChatBean my = new ChatBean();
    	my.setState(12);;
    	my.setAdvisee(bean.getAdvisee());
		my.setAdvisor(bean.getAdvisor());
    	my.setContent(fn);
    	list.add(my);
    	adapter.notifyDataSetChanged();
    }
	
	/**
	 * 改变状态
	 */
	private void changeState(int stateValue){
		// Steps 1 to 3 keep input and action rows visible; 4 and 5 hide them and show the finish
		// banner instead.
		switch (stateValue) {
		case 1://协商时间
			llInput.setVisibility(View.VISIBLE);
			llNormal.setVisibility(View.VISIBLE);
			break;
		case 2://学生付费
			llInput.setVisibility(View.VISIBLE);
			llNormal.setVisibility(View.VISIBLE);
			break;
		case 3://听课评价
			llInput.setVisibility(View.VISIBLE);
			llNormal.setVisibility(View.VISIBLE);
			break;
		case 4://取消预约
			llInput.setVisibility(View.GONE);
			llNormal.setVisibility(View.GONE);
			llFinish.setVisibility(View.VISIBLE);
			llFinish.setBackgroundResource(R.color.pink_shallow);
			imgFinish.setImageResource(R.drawable.icon_cancel);
			tvFinish.setText("已取消");
			break;
		case 5://完成
			llInput.setVisibility(View.GONE);
			llNormal.setVisibility(View.GONE);
			llFinish.setVisibility(View.VISIBLE);
			llFinish.setBackgroundResource(R.color.blue_shallow);
			imgFinish.setImageResource(R.drawable.icon_successful);
			tvFinish.setTextColor(getResources().getColor(R.color.theme));
			tvFinish.setText("完成");
			break;
		default:
			break;
		}
		// Highlights the step icon and label matching stateValue; for 4 or 5 all three steps are
		// drawn grey.
		imgNegotiateTime.setImageResource(stateValue==1?R.drawable.icon_times:R.drawable.icon_timen);
		tvNegotiateTime.setTextColor(stateValue==1?getResources().getColor(R.color.theme):getResources().getColor(R.color.gray_shallow));
		imgStudentPay.setImageResource(stateValue==2?R.drawable.icon_wallets:R.drawable.icon_walletn);
		tvStudentPay.setTextColor(stateValue==2?getResources().getColor(R.color.theme):getResources().getColor(R.color.gray_shallow));
		imgConsultComment.setImageResource(stateValue==3?R.drawable.icon_speechbubbles:R.drawable.icon_speechbubblen);
		tvConsultComment.setTextColor(stateValue==3?getResources().getColor(R.color.theme):getResources().getColor(R.color.gray_shallow));
	}
	
	/** 设置马上协商时间按钮可否点击
	 * @param click 
	 */
	private void setNegotiateTimeClick(boolean click){
		// Clickability and icon change together, so a disabled button also looks disabled.
		btnNegotiateTime.setClickable(click);
		if(!click){
			btnNegotiateTime.setImageResource(R.drawable.icon_negotiate_times);
		}else {
			btnNegotiateTime.setImageResource(R.drawable.icon_negotiate_time);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// Keyboard watching runs only while the screen is visible and is stopped again in onPause.
		keyboardUtil.startTask(100);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		keyboardUtil.stopTask();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData so the receiver is not kept after the activity
		// is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	
	/**
	 * 收到聊天广播后重新加载该预约
	 */
	private class ChatBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if(ACTION_STUDENT_CHAT_BROADCASE.equals(intent.getAction())){
					showLoading("加载中...");
					// The id from the broadcast replaces the shared consultationId before the
					// reload, so the screen switches to that consultation.
					consultationId = intent.getStringExtra("consultationId");
					mGetServiceEngine.execute();
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestcode, int resultCode, Intent intent) {
		super.onActivityResult(requestcode, resultCode, intent);
		System.out.println("request code=" + requestcode);
		System.out.println("result Code=" + resultCode);
		System.out.println("intent=" + intent);
		// requestcode 55 with RESULT_OK carries a picked file path in the filename extra.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestcode) {
			case 55:
				if (null != intent) {
					filename = intent.getStringExtra("filename");
					double fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(
							filename, 3);
					System.out.println("fileOrFilesSize=" + fileOrFilesSize);
					// Files whose reported size is above 5.0 are rejected with a toast and nothing
					// is uploaded.
					if (fileOrFilesSize <= 5.0) {
						String uploadHost = "http://www.app.example/api/member/consultation/" + consultationId
								+ "/message/file";
						System.out.println(uploadHost);
						RequestParams params = new RequestParams();
						params.addHeader("X-AUTH-TOKEN", SPUtil.getInstance().getUserToken());
						params.addHeader("Range", "bytes=");//HTTP断点续传
						params.addBodyParameter("file",
								new File(filename));
						uploadMethod(params, uploadHost);
					} else {
						ToastUtil.getInstance().showShort("文件大小不能大于5M");
					}
				}
				break;

			default:
				break;
			}
		}
		// A requestcode 1 OK opens the panel with the slide if it is closed, or shakes both
		// buttons if it is already open; resultCode 1000 reloads instead.
		if (requestcode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (!isAdd) {
					llAdd.startAnimation(ta);
					llAdd.setVisibility(View.VISIBLE);
					isAdd = true;
					closeInputMethod();
				} else {
					btnCancelSubscribe.startAnimation(shake);
					btnNegotiateTime.startAnimation(shake);
				}
			}
			if(resultCode==1000){
				mGetServiceEngine.execute();
			}
		} else if (requestcode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				mGetServiceEngine.execute();
			}
		} else if (requestcode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				mGetServiceEngine.execute();
			}
		}else if(requestcode == 4){
			if (resultCode == Activity.RESULT_OK) {
				mGetServiceEngine.execute();
			}
		}
	}
	
	
	/**
	 * Posts the prepared params to uploadHost; the overlay shows from onStart until success or
	 * failure.
	 */
	public void uploadMethod(RequestParams params, String uploadHost) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, uploadHost,
    			params, new RequestCallBack<String>() {  
		  
		        @Override  
		        public void onStart() {  
		        	showLoading("上传附件中...");
		        }  
		  
		        @Override  
		        public void onLoading(long total, long current, boolean isUploading) {  
		            if (isUploading) {  
		                System.out.println("upload: " + current + "/"+ total);  
		            } else {  
		                System.out.println("reply: " + current + "/"+ total); 
		            }  
		        }  
		  
		        @Override  
		        public void onSuccess(ResponseInfo<String> responseInfo) {  
		        	ToastUtil.getInstance().showShort("上传成功");
					System.out.println("responseInfo=" + responseInfo.result);
					dismissLoading();
					// On success the chat shows the picked file's last path segment as a state 12
					// bubble; the response body is only printed.
					String[] ss = filename.split("/");
					sendMessage(ss[ss.length-1]);
		        }  
		  
		        @Override  
		        public void onFailure(HttpException error, String msg) {  
		        	ToastUtil.getInstance().showShort("上传失败");
					System.out.println(error.getExceptionCode() + ":"
							+ msg);
					dismissLoading();
		        }  
		    }); 
	}
	
	/**
	 * Downloads to AppConfig.APP_PATH plus fn plus ".loading" and updates the given row's icon and
	 * label while it runs.
	 */
	public void downloadMethod(String downloadHost,final String fn,ImageView iv,TextView tv) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		final String fileName = fn+".loading";
		// A name that would resolve outside the app folder is refused before any request is made.
		if (!isInAppPath(fileName)) {
			tv.setText("下载失败");
			iv.setImageResource(R.drawable.attachment);
			return;
		}
		
		params.addHeader("X-AUTH-TOKEN", SPUtil.getInstance().getUserToken());
		// Arguments true and false set autoResume on and autoRename off in xUtils' download call.
		head = http.download(downloadHost,
				AppConfig.APP_PATH + fileName, params, true, false,new RequestCallBack<File>() {

					// Frame counter handed to SaveFileUtil.showDownloading on each progress
					// callback, so the row's indicator advances with every update.
					int num = 0;

					@Override
					public void onStart() {
						System.out.println("开始下载附件");
						tv.setText("开始下载");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						Log.d(TAG, "下载中..."+current + "/" + total);
						SaveFileUtil.showDownloading(num++, tv, iv);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The finished ".loading" file's path is passed to
						// SaveFileUtil.renameFile.
						SaveFileUtil.renameFile(responseInfo.result.getPath());
						Log.d(TAG, "路径="+responseInfo.result.getPath());
						System.out.println("下载成功"+ responseInfo.result);
						tv.setText("下载完成");
						iv.setImageResource(R.drawable.attachment);
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						// On failure the partial ".loading" file is removed.
						SaveFileUtil.clearFile(AppConfig.APP_PATH+fileName);
						System.out.println(error.getExceptionCode() + ":"
								+ msg);
						tv.setText("下载失败");
						iv.setImageResource(R.drawable.attachment);
					}
				});
	}
	
	@Override
	public void pay() {
		
	}
	/**
	 * 查看我的时间
	 */
	@Override
	public void checkMyTime() {
		// Opens the time chooser for this consultation with a last argument of 1, whatever the
		// current state.
		IntentUtil.showChoiceTimeActivity(mActivity, 1, bean,1);
	}

	/**
	 * 查看对方的时间
	 */
	@Override
	public void checkHisTime() {
		// Passes the current state, which addMessage sets to 2 or 3 from negotiation and payment
		// messages.
		IntentUtil.showChoiceTimeActivity(mActivity, 1, bean,state);
	}
	
	/**
	 * 听课评价
	 */
	@Override
	public void comment() {
		IntentUtil.showCommentActivity(mActivity,3,bean);
	}
	
	/**
	 * 开始会议
	 */
	@Override
	public void startMeeting(int position) {
		// The countdown view is looked up by tag in the list's current child views before the
		// meeting request is sent.
		ToastUtil.getInstance().showShort("通话已发起，请注意来电");
		tag = "startmeeting"+position;
		countDownUtil = new CountDownUtil((TextView) lvChat.findViewWithTag(tag));
		mGoMeetingEngine.execute(bean.getConsultationId());
	}
	
	/**
	 * 结束听课
	 */
	@Override
	public void end() {
		
	}
	
	
	@Override
	public void download(String messageId,String fn, int position) {
		//这样可以找到对应的ImageView
		ImageView iv_download = (ImageView)lvChat.findViewWithTag("download_iv"+position);
		TextView tv_download = (TextView)lvChat.findViewWithTag("download_tv"+position);
		
		// The row's stored filename decides whether a local copy exists; when SaveFileUtil returns
		// 1 and the path stays in the app folder the file is opened, otherwise it is downloaded
		// under fn.
		int fileIsExists = SaveFileUtil.fileIsExists(AppConfig.APP_PATH+list.get(position).getFilename());
	    if(1 == fileIsExists && isInAppPath(list.get(position).getFilename())) {	
			CallOtherOpeanFileUtil callOtherOpeanFileUtil = new CallOtherOpeanFileUtil();
			callOtherOpeanFileUtil.openFile(mActivity, new File(AppConfig.APP_PATH+list.get(position).getFilename()));
		}else {
			String downloadHost = "http://www.app.example/api/member/consultation/" + consultationId + "/file-message/"
					+ messageId;
			downloadMethod(downloadHost, fn,iv_download,tv_download);
		}
	}

	/**
	 * Compares canonical paths, so "." and ".." segments are resolved before the check; any
	 * IOException counts as outside.
	 */
	private boolean isInAppPath(String name) {
		try {
			String base = new File(AppConfig.APP_PATH).getCanonicalPath();
			String target = new File(AppConfig.APP_PATH + name).getCanonicalPath();
			// The trailing separator stops a prefix match on a sibling folder: with base "/x/app",
			// "/x/app2/f" fails while "/x/app/f" passes.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void dialogPositiveCallback(int id) {
		// Both dialog ids lead to a call to servicePhone, including the time button's "contact
		// support" dialog, which also uses id 1.
		switch (id) {
		case 1://确定要呼叫客服
			IntentUtil.showCallActivity(mActivity, servicePhone);
			break;
		case 2://联系客服
			IntentUtil.showCallActivity(mActivity, servicePhone);
			break;
		default:
			break;
		}
	}

	@Override
	public void dialogNegativeCallback(int id) {
		switch (id) {
		default:
			break;
		}
	}
	
	/**
	 * Formats a timestamp in the advisor's time zone when the advisor has a non-empty zone id,
	 * otherwise in the device default, as date and time, then the weekday in parentheses, then the
	 * zone's full name.
	 */
	public String parserDate(Long date){
		Log.d(TAG, "时区="+date);
		TimeZone timeZone = null;
		if (!TextUtils.isEmpty(bean.getAdvisor().getTimeZoneId())) {
			timeZone = TimeZone.getTimeZone(bean.getAdvisor().getTimeZoneId());
		}
		if (null == timeZone) {
			timeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
		}
		if (null == timeZone) {
			timeZone = TimeZone.getTimeZone("GMT+08");
		}
		String time = DateUtil.LongToString(date, "yyyy年MM月dd日HH时mm分", timeZone);
		String week = DateUtil.getStringDateEEEE(date, timeZone);
		// The zone's display name comes from the local TimeZoneDao lookup by zone id.
		String name = timeZoneDao.getTimeZone(timeZone.getID()).getFullName();
		return time+"("+week+")"+name;
	}
}

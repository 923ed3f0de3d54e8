/*
 * Shows one consultation as a chat screen, with a three-step progress bar, a text input, an
 * attachment panel and a finished-order bar. Loading runs as a chain. The service engine reads the
 * hotline number and hours, clears the chat rows and requests the consultation details. The
 * details response fills bean, sets the progress state, seeds two opening rows and requests the
 * message history, which is sorted and turned into ChatBean rows one message at a time. The
 * adapter calls back here for pay, time choice, comment, meeting and attachment actions, and
 * results from the screens those open restart the chain.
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
import android.view.WindowManager.LayoutParams;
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
import com.velranor.badianhou_android.adapter.ChatMyTutorAdapter;
import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.model.ChatBean;
import com.velranor.badianhou_android.model.MessageBean;
import com.velranor.badianhou_android.model.SubscribeDetailsBean;
import com.velranor.badianhou_android.net.GetDetailEngine;
import com.velranor.badianhou_android.net.GetMessageEngine;
import com.velranor.badianhou_android.net.GetServiceEngine;
import com.velranor.badianhou_android.net.GoMeetingEngine;
import com.velranor.badianhou_android.net.SendTextEngine;
import com.velranor.badianhou_android.net.UploadPhotoEngine;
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

/**
 * Implements the adapter's callback interface, so buttons inside chat rows land in pay,
 * checkMyTime, checkHisTime, comment, startMeeting and download below.
 */
public class MyTutorDetailsActivity extends BaseActivity implements ChatMyTutorAdapter.ChatMyTutor{

	private String TAG = "cj";
	private ChatMyTutorAdapter adapter;
	private ImageView imgNegotiateTime,imgStudentPay,imgConsultComment,imgPlus,btnNegotiateTime,btnAttachment,btnService,btnCancelSubscribe,imgFinish;
	private TextView tvNegotiateTime,tvStudentPay,tvConsultComment,tvSend,tvFinish;
	/**
	 * Backing list shared with the adapter; every change here must be followed by
	 * notifyDataSetChanged for the ListView to show it.
	 */
	private List<ChatBean> list;
	/**
	 * Static, so the current consultation id is readable without an instance; the chat broadcast
	 * overwrites it before reloading, and the upload and download URLs are built from it.
	 */
	public static String consultationId;
	private GetMessageEngine mGetMessageEngine;
	private GetDetailEngine mGetDetailEngine;
	private GetServiceEngine mGetServiceEngine;
	/**
	 * Null until the details response arrives; addMessage, both sendMessage overloads, parserDate
	 * and the callbacks that pass it on all dereference it.
	 */
	private SubscribeDetailsBean bean;
	private ComparatorUtil comparatorUtil;
	private Gson gson;
	private EditText etInput;
	/**
	 * sendText is captured when the send button is pressed and reused by sendMessage() after the
	 * server accepts it, so it must not change between the two.
	 */
	private String sendText,tag,servicePhone,serviceTime;
	/**
	 * Local path of the picked attachment, set in onActivityResult and read again in the upload
	 * callbacks to build the row label.
	 */
	String filename;
	private TranslateAnimation ta;
	private CountDownUtil countDownUtil;
	private Animation shake;
	/**
	 * Passed to checkHisTime; it starts at 0, becomes 2 when the advisor sends a RESCHEDULE action
	 * and 3 when a system PAY action arrives.
	 */
	private int state;
	/**
	 * isAdd mirrors whether the attachment panel llAdd is shown; isSchedule turns true once a PAY
	 * action is seen and switches the negotiate-time button to a read-only dialog.
	 */
	private boolean isAdd,isSchedule;
	private LinearLayout llAdd,llInput,llNormal,llFinish;
	private TimeZoneDao timeZoneDao;
	/**
	 * Public static flag that is true only between onResume and onPause.
	 */
	public static boolean isForeground = false;
	private UploadPhotoEngine uploadPhotoEngine;
	private String photoUrl;
	private ListView lvChat;
	private KeyboardUtil keyboardUtil;
	private ChatBroadcastReceiver receiver;
	/**
	 * Action used to register the local chat receiver; a broadcast with this action and a
	 * consultationId extra reloads the screen.
	 */
	public final static String ACTION_STUTOR_CHAT_BROADCASE = "ACTION_STUTOR_CHAT_BROADCASE";
	private SendTextEngine mSendTextEngine;
	private GoMeetingEngine mGoMeetingEngine;
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_tutor_details);
		initStatus(getResources().getString(R.color.theme));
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
		llInput = (LinearLayout) findViewById(R.id.ll_input);
		imgPlus = (ImageView) findViewById(R.id.img_plus);
		// Toggles the attachment panel; opening it also hides the soft keyboard so the two do not
		// overlap.
		imgPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isAdd){
					llAdd.setVisibility(View.VISIBLE);
					isAdd = true;
					closeInputMethod();
				}else{
					llAdd.setVisibility(View.GONE);
					isAdd = false;
				}
				
			}
		});
		tvSend = (TextView) findViewById(R.id.tv_send);
		// Shows a loading dialog and posts the text; the dialog is dismissed in the send engine's
		// callback, where the row is added only on success.
		tvSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoading("发送中...");
				closeInputMethod();
				sendText = etInput.getText().toString();
				mSendTextEngine.execute(consultationId,sendText);
			}
		});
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
				// Swaps the plus button for the send button while the input has text, so an empty
				// message cannot be sent from here.
				if(etInput.getText().toString().length()>0){
					tvSend.setVisibility(View.VISIBLE);
					imgPlus.setVisibility(View.GONE);
				}else{
					tvSend.setVisibility(View.GONE);
					imgPlus.setVisibility(View.VISIBLE);
				}
				
			}
		});
		btnNegotiateTime = (ImageView) findViewById(R.id.btn_negotiate_time);
		btnNegotiateTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After a PAY action the time is fixed: the button only shows the agreed time and
				// offers the hotline, using dialog id 1 of dialogPositiveCallback.
				if(isSchedule){
					showDialog(1,"协商时间","双方已约定"+parserDate(bean.getMeetingTime().getTime())+"进行交流， 若需调整请联系客服","联系客服","关闭");
				}else{
					// The second argument is 4, the same number that onActivityResult treats as a
					// request to reload.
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
				// Dialog id 1 dials servicePhone on confirm through dialogPositiveCallback.
				showDialog(1,"你确定要呼叫客服","确定","取消");
			}
		});
		btnCancelSubscribe = (ImageView) findViewById(R.id.btn_cancel_subscribe);
		btnCancelSubscribe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dialog id 2 also dials servicePhone on confirm.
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
		// First step of every reload: on a non-null result it clears the rows, starts the details
		// request and reads phoneNumber and workday; a null result or bad JSON ends the chain with
		// a toast.
		mGetServiceEngine = new GetServiceEngine(mActivity) {
			
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = "连接服务器失败";
				try {
					if (result != null) {
						// Rows are cleared before the reload because initChat and addMessage only
						// append; without this a reload would duplicate the whole conversation.
						list.clear();
						adapter.notifyDataSetChanged();
						mGetDetailEngine.execute(consultationId);
						JSONObject jb = new JSONObject(result);
						servicePhone = jb.getString("phoneNumber");
						serviceTime = jb.getString("workday");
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
		mGetMessageEngine = new GetMessageEngine(mActivity) {
			
			@Override
			public void onEngineComplete(String result) {
				// verifyResult turns the raw response into RESULT_SUCCEED or an error text, which
				// is shown as a toast when it is not a success.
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
			// Parses the result array into MessageBean objects, sorts them with comparatorUtil and
			// feeds them to addMessage in that order; an empty array adds nothing and saves no
			// time.
			private void parserData(String result) throws JSONException {
				Log.d(TAG, "消息="+result);
				JSONArray ja = new JSONObject(result).getJSONArray("result");
				MessageBean bean = new MessageBean();
				List<MessageBean> list = new ArrayList<MessageBean>();
				if(ja != null && ja.length()>0){
					for(int i=0;i<ja.length();i++){
						
						bean = gson.fromJson(ja.get(i).toString(), MessageBean.class);

						list.add(bean);
					}
					Collections.sort(list, comparatorUtil);
					// Saves the createdTS of the last message after sorting; the sort must come
					// first so the saved value is taken from that end of the ordered list.
					SPUtil.getInstance().saveTimes(list.get(list.size()-1).getCreatedTS()+"");// 保存时间
					for(int j=0;j<list.size();j++){
						addMessage(list.get(j));
					}
				}
			}
		};
		// Second step: on success it requests the message history, parses the result object into
		// bean and calls updateView; on failure it dismisses loading, so the chain stops here.
		mGetDetailEngine = new GetDetailEngine(mActivity) {
			
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						mGetMessageEngine.execute(consultationId, "");
						JSONObject job = new JSONObject(result).getJSONObject("result");
						bean = gson.fromJson(job.toString(),SubscribeDetailsBean.class);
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
		// Only reports the meeting start by toast; the row's view is picked earlier in
		// startMeeting.
		mGoMeetingEngine = new GoMeetingEngine(mActivity) {
			
			@Override
			public void onEngineComplete(String result) {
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
		// On success the input is cleared and the local row is built from sendText; on failure the
		// typed text stays in the box for another try.
		mSendTextEngine = new SendTextEngine(mActivity) {
			
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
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
		// The id comes from the launching intent; the first load below needs it, so it must be
		// read before the service request starts.
		consultationId = getIntent().getStringExtra("consultationId");
		etInput.requestFocus();
		keyboardUtil = new KeyboardUtil(mActivity);
		// Opening the keyboard hides the attachment panel and resets isAdd, so the keyboard and
		// the panel are never shown together.
		keyboardUtil.setOnKeyboardListener(new KeyboardUtil.OnKeyboardListener(){

			@Override
			public void onKeyboardOpened(int deltaY) {
				llAdd.setVisibility(View.GONE);
				isAdd = false;
			}

			@Override
			public void onKeyboardClosed() {
				
			}
			
		});
		showLoading("加载中...");
		mGetServiceEngine.execute();
		list = new ArrayList<ChatBean>();
		adapter = new ChatMyTutorAdapter(mActivity, list);
		adapter.setchatMyTutor(this);
		lvChat.setAdapter(adapter);
		
		//点击空白处关闭输入法
		if (this.getWindow().getAttributes().softInputMode != LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
			lvChat.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					closeInputMethod();
					llAdd.setVisibility(View.GONE);
					isAdd = false;
					// Returning false leaves the touch to the ListView, so scrolling and row
					// clicks still work after the keyboard is closed.
					return false;
				}
			});
			
		}
		
		receiver = new ChatBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_STUTOR_CHAT_BROADCASE);
		// Registered with LocalBroadcastManager, so only broadcasts from inside this app reach it;
		// onDestroy unregisters the same instance.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		
		// Moves the view from one own-height below its place (fromY 1.0 of itself) to its place
		// (toY 0), so the panel slides up from underneath.
		ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
		ta.setDuration(500);
		// With fill-after off, the view is not held at the last frame once the animation ends.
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
				// shake is assigned a few lines below, but this runs only when the slide ends,
				// after initData has finished.
				btnCancelSubscribe.startAnimation(shake);
				btnNegotiateTime.startAnimation(shake);
			}
		});
		
		shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake2);
		
		uploadPhotoEngine = new UploadPhotoEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				// The picked file is deleted whether the upload succeeded or failed.
				SaveFileUtil.deleteFile(filename);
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
				// Uses only the last path segment as the row text; for example "/a/b/report.pdf"
				// splits into ["", "a", "b", "report.pdf"] and gives "report.pdf".
				String[] ss = filename.split("/");
				sendMessage(ss[ss.length-1]);
				dismissLoading();
			}
		};
	}
	
	/**
	 * Maps the server status to the progress state and seeds the opening rows; for example
	 * "CONSULTING" gives state 3. CANCELED and REVIEWED also mark the adapter as ended, and an
	 * unknown status changes nothing and adds no rows.
	 */
	private void updateView() {
		if(bean != null){
			if("SCHEDULING".equals(bean.getStatus())){
				changeState(1);
				initChat(bean);
			}else if("TO_PAY".equals(bean.getStatus())){
				changeState(2);
				initChat(bean);
			}else if("TO_CONSULTATION".equals(bean.getStatus()) || "CONSULTING".equals(bean.getStatus()) || "TO_REVIEW".equals(bean.getStatus())){
				changeState(3);
				initChat(bean);
			}else if("CANCELED".equals(bean.getStatus())){
				changeState(4);
				initChat(bean);
				adapter.setend(true);
			}else if("REVIEWED".equals(bean.getStatus())){
				changeState(5);
				initChat(bean);
				adapter.setend(true);
			}
		}
		
	}
	
	/**
	 * Adds two fixed rows at the top: a hotline prompt (state 1) built from servicePhone and
	 * serviceTime, and an opening request from the advisee (state 2) that quotes the booking
	 * description.
	 */
	private void initChat(SubscribeDetailsBean item) {
		ChatBean prompt = new ChatBean();
		prompt.setState(1);
		prompt.setContent("若有任何问题请致电："+servicePhone+"\n"+serviceTime);
		list.add(prompt);
		
		ChatBean blueright = new ChatBean();
		blueright.setState(2);
		blueright.setAdvisee(item.getAdvisee());
		blueright.setAdvisor(item.getAdvisor());
		blueright.setBookingRequest(item.getBookingRequest());
		blueright.setContent("Hi "+item.getAdvisor().getFullName()+"，我是"+item.getAdvisee().getFullName()+"。希望就如下问题与您进行交流。\n问题描述:"+item.getBookingRequest().getDescription());
		list.add(blueright);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Turns one server message into at most one row, chosen by sender, type and action, and then
	 * recomputes which time-choice row is clickable; messages that match no branch add no row but
	 * still refresh the list.
	 */
	private void addMessage(MessageBean item) {
		// Sender "-1" is handled apart from both members; those messages are used only when they
		// have no receiver or are addressed to the advisee's member id.
		if("-1".equals(item.getSenderId())){
			if(item.getReceiverId() == null || bean.getAdvisee().getMemberId().equals(item.getReceiverId())){
				if("INSTANT".equals(item.getType())){
					// A PAID or REVIEWED instant message also flips the adapter's pay or comment
					// flag before the notice row (state 7) is added.
					if("PAID".equals(item.getContent().getAction())){
						adapter.setpay(true);
						ChatBean notification = new ChatBean();
						notification.setState(7);
						notification.setContent(item.getContent().getMessage());
						list.add(notification);
					}else if("REVIEWED".equals(item.getContent().getAction())){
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
				}else if("ACTION".equals(item.getType())){
					if("SCHEDULE".equals(item.getContent().getAction())){
						
					}else if("RESCHEDULE".equals(item.getContent().getAction())){
						ChatBean choicetime = new ChatBean();
						choicetime.setState(4);
						choicetime.setAdvisee(bean.getAdvisee());
						choicetime.setAdvisor(bean.getAdvisor());
						choicetime.setBookingRequest(bean.getBookingRequest());
						list.add(choicetime);
					}else if("PAY".equals(item.getContent().getAction())){
						// A PAY action fixes the time: it sets isSchedule, re-enables the
						// negotiate button in its normal icon, sets state to 3 and adds a pay row
						// (state 6) carrying bean's meeting time.
						isSchedule = true;
						setNegotiateTimeClick(true);
						state = 3;
						ChatBean pay = new ChatBean();
						pay.setState(6);
						pay.setMeetingTime(bean.getMeetingTime());
						pay.setContent(item.getContent().getMessage());
						list.add(pay);
					}else if("FILEDOWNLOAD".equals(item.getContent().getAction())){
						
					}else if("STARTMEETING".equals(item.getContent().getAction())){
						ChatBean startMeeting = new ChatBean();
						startMeeting.setState(9);
						startMeeting.setContent(item.getContent().getMessage());
						list.add(startMeeting);
					}else if("FINISHED".equals(item.getContent().getAction())){
						ChatBean end = new ChatBean();
						end.setState(10);
						end.setBookingRequest(bean.getBookingRequest());
						list.add(end);
					}else if("REVIEW".equals(item.getContent().getAction())){
						ChatBean comment = new ChatBean();
						comment.setState(8);
						comment.setBookingRequest(bean.getBookingRequest());
						comment.setContent(item.getContent().getMessage());
						list.add(comment);
					}
				}
			}
		}else{
			// Messages from the advisee become right-side rows: time proposals are state 4, file
			// messages state 12 and plain text state 2, the same state sendMessage() uses for
			// locally sent text.
			if(bean.getAdvisee().getMemberId().equals(item.getSenderId())){
				if("ACTION".equals(item.getType())){
					if("SCHEDULE".equals(item.getContent().getAction())){
						ChatBean greenright = new ChatBean();
						// Once the advisee has proposed a time, the negotiate button is made
						// unclickable with the dimmed icon until a later message enables it again.
						setNegotiateTimeClick(false);
						greenright.setState(4);
						greenright.setAdvisee(bean.getAdvisee());
						greenright.setAdvisor(bean.getAdvisor());
						greenright.setContent(item.getContent().getMessage());
						list.add(greenright);
					}else if("RESCHEDULE".equals(item.getContent().getAction())){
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
					}else if("PAY".equals(item.getContent().getAction())){
						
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
			}else if(bean.getAdvisor().getMemberId().equals(item.getSenderId())){
				if("ACTION".equals(item.getType())){
					if("SCHEDULE".equals(item.getContent().getAction())){
						ChatBean greenright = new ChatBean();
						greenright.setState(5);
						greenright.setAdvisee(bean.getAdvisee());
						greenright.setAdvisor(bean.getAdvisor());
						list.add(greenright);
					}else if("RESCHEDULE".equals(item.getContent().getAction())){
						// An advisor reschedule gives the turn back: state 2 is passed to
						// checkHisTime and the negotiate button becomes clickable again.
						state = 2;
						setNegotiateTimeClick(true);
						ChatBean greenright = new ChatBean();
						greenright.setState(5);
						greenright.setAdvisee(bean.getAdvisee());
						greenright.setAdvisor(bean.getAdvisor());
						greenright.setContent(item.getContent().getMessage());
						list.add(greenright);
					}else if("FILEDOWNLOAD".equals(item.getContent().getAction())){
						ChatBean he = new ChatBean();
						he.setState(11);
						he.setAdvisee(bean.getAdvisee());
						he.setAdvisor(bean.getAdvisor());
						he.setContent(item.getContent().getFilename());
						he.setMessageId(item.getMessageId());    //获取messageId，用于下载附件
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
		}
		
		// Walks from the newest row backwards, so only the last state 4 or 5 row gets
		// setClickTime(true) and all earlier ones false; for states [2, 4, 7, 5] index 3 becomes
		// true and index 1 false.
		boolean isClick = true;
		for(int i=list.size()-1;i>=0;i--){
			if(list.get(i).getState() == 4 || list.get(i).getState() == 5){
				if(isClick){
					list.get(i).setClickTime(isClick);
					isClick = false;
				}else{
					list.get(i).setClickTime(isClick);
				}
				
			}
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Adds the locally sent text as a state 2 row without reloading from the server.
	 */
	private void sendMessage() {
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
	 * Adds a state 12 attachment row with the given file name once an upload has succeeded.
	 */
	private void sendMessage(String fn) {
		ChatBean my = new ChatBean();
		my.setState(12);
		my.setAdvisee(bean.getAdvisee());
		my.setAdvisor(bean.getAdvisor());
		my.setContent(fn);
		list.add(my);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Cases 1 to 3 keep the input and normal action bar visible; 4 and 5 hide both and show the
	 * finish bar with a cancel or success style. Any other value skips the switch and only dims
	 * all three steps.
	 */
	private void changeState(int s) {
		switch (s) {
		case 1://私聊协商时间
			llInput.setVisibility(View.VISIBLE);
			llNormal.setVisibility(View.VISIBLE);
			break;
		case 2://学生支付
			llInput.setVisibility(View.VISIBLE);
			llNormal.setVisibility(View.VISIBLE);
			break;
		case 3://顾问咨询评论
			llInput.setVisibility(View.VISIBLE);
			llNormal.setVisibility(View.VISIBLE);
			break;
		case 4://订单已取消
			llInput.setVisibility(View.GONE);
			llNormal.setVisibility(View.GONE);
			llFinish.setVisibility(View.VISIBLE);
			llFinish.setBackgroundResource(R.color.pink_shallow);
			imgFinish.setImageResource(R.drawable.icon_cancel);
			tvFinish.setText("已取消");
			break;
		case 5://订单已完成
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
		
		// Only the step equal to s is highlighted; for s = 2 the wallet icon and its label get the
		// theme colour and the other two steps the gray one.
		imgNegotiateTime.setImageResource(s == 1?R.drawable.icon_times:R.drawable.icon_timen);
		tvNegotiateTime.setTextColor(s == 1?getResources().getColor(R.color.theme):getResources().getColor(R.color.gray_shallow));
		imgStudentPay.setImageResource(s == 2?R.drawable.icon_wallets:R.drawable.icon_walletn);
		tvStudentPay.setTextColor(s == 2?getResources().getColor(R.color.theme):getResources().getColor(R.color.gray_shallow));
		imgConsultComment.setImageResource(s == 3?R.drawable.icon_speechbubbles:R.drawable.icon_speechbubblen);
		tvConsultComment.setTextColor(s == 3?getResources().getColor(R.color.theme):getResources().getColor(R.color.gray_shallow));
		
	}
	
	/**
	 * Keeps the button's icon in step with its clickability: the icon_negotiate_times drawable
	 * when disabled, icon_negotiate_time when enabled.
	 */
	private void setNegotiateTimeClick(boolean click) {
		btnNegotiateTime.setClickable(click);
		if(!click){
			btnNegotiateTime.setImageResource(R.drawable.icon_negotiate_times);
		}else{
			btnNegotiateTime.setImageResource(R.drawable.icon_negotiate_time);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// The keyboard watcher runs only while the screen is visible; it is started here with 100
		// and stopped in onPause.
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
        
        // Unregisters the receiver registered in initData, so no broadcast reaches this instance
        // after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        
    }
	
	/**
	 * 收到聊天广播后重新加载会话
	 *
	 */
	private class ChatBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any matching broadcast replaces the shared consultationId with its extra and
            // restarts the whole load chain.
            if (intent != null && ACTION_STUTOR_CHAT_BROADCASE.equals(intent.getAction())) {
            	consultationId = intent.getStringExtra("consultationId");
				showLoading("加载中...");
				mGetServiceEngine.execute();
            }
        }
    }
	
	@Override
	protected void onActivityResult(int requestcode, int resultCode, Intent intent) {
		super.onActivityResult(requestcode, resultCode, intent);
		System.out.println("request code="+requestcode);
		System.out.println("result Code="+resultCode);
		System.out.println("intent="+intent);
		// Request code 55 returns a picked file path in the "filename" extra; the upload starts
		// only if getFileOrFilesSize with unit 3 reports at most 5, and the toast names the limit
		// as 5M.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestcode) {
			case 55 : {
				if (intent != null) {
					filename = intent.getStringExtra("filename");
					double fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(filename, 3);
					System.out.println("fileOrFilesSize="+fileOrFilesSize);
					if(fileOrFilesSize<=5f){
						String uploadHost="http://www.app.example/api/member/consultation/"+ consultationId+"/message/file";
						System.out.println(uploadHost);
						RequestParams params = new RequestParams();
						//头部token验证
						params.addHeader("X-AUTH-TOKEN", SPUtil.getInstance().getUserToken());
						// The file goes as a multipart body part named "file", with the user token
						// in the X-AUTH-TOKEN header.
						params.addBodyParameter("file", new File(filename));
						uploadMethod(params,uploadHost);
					}else{
						ToastUtil.getInstance().showShort("文件大小不能大于5M");
					}
				}
				break;
			}
			}
		}
		// For request 1 with RESULT_OK, the attachment panel slides in and the keyboard closes if
		// the panel is hidden; if it is already open, the cancel and negotiate buttons shake
		// instead.
		if(requestcode == 1){
			if(resultCode == Activity.RESULT_OK){
				if(!isAdd){
					llAdd.startAnimation(ta);
					llAdd.setVisibility(View.VISIBLE);
					isAdd = true;
					
					closeInputMethod();
				}else{
					btnCancelSubscribe.startAnimation(shake);
					btnNegotiateTime.startAnimation(shake);
				}
			}
			
			// Result code 1000 from request 1 reloads the screen, as does RESULT_OK from requests
			// 2, 3 and 4, the numbers passed when opening the pay, comment and time-choice
			// screens.
			if(resultCode == 1000){//刷新数据
				mGetServiceEngine.execute();
			}
		}else if(requestcode == 2){
			if(resultCode == Activity.RESULT_OK){
				mGetServiceEngine.execute();
			}
			
		}else if(requestcode == 3){
			if(resultCode == Activity.RESULT_OK){
				mGetServiceEngine.execute();
			}
			
		}else if(requestcode == 4){
			if(resultCode == Activity.RESULT_OK){
				mGetServiceEngine.execute();
			}
		}
		

	}
	
	/**
	 * Posts the prepared multipart request with a new HttpUtils; loading is shown in onStart and
	 * dismissed on both success and failure.
	 */
	public void uploadMethod(RequestParams params, String uploadHost){
		//创建http工具类对象
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, uploadHost,
			    params,
			    new RequestCallBack<String>() {

			        @Override
			        public void onStart() {
			        	showLoading("上传附件中...");
			        }

			        @Override
			        public void onLoading(long total, long current, boolean isUploading) {
			        }

			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
			        	ToastUtil.getInstance().showShort("上传成功");
			            System.out.println("responseInfo="+ responseInfo.result);
			            dismissLoading();
			            // On success the row text is the last path segment of filename, as in the
			            // upload engine.
			            String[] ss = filename.split("/");
			            sendMessage(ss[ss.length-1]);
			        }

			        @Override
			        public void onFailure(HttpException error, String msg) {
			        	ToastUtil.getInstance().showShort("上传失败");
			        	dismissLoading();
			            System.out.println(error.getExceptionCode()+":"+msg);
			        }
			});

	}
	
	/**
	 * Downloads an attachment into AppConfig.APP_PATH under the name fn plus ".loading", updating
	 * the row's icon and label as it goes; the file is renamed on success and cleared on failure.
	 */
	public void downloadMethod(String downloadHost, String fn, final ImageView iv, final TextView tv){
		//创建http工具类对象
		HttpUtils http = new HttpUtils();
		
		final String fileName=fn+".loading";
		// If the target name resolves outside APP_PATH, nothing is requested and the row shows the
		// failed state at once.
		if(!isInsideAppPath(fileName)){
			tv.setText("下载失败");
			iv.setImageResource(R.drawable.attachment);
			return;
		}
		RequestParams params = new RequestParams();
		//头部token验证
		params.addHeader("X-AUTH-TOKEN", SPUtil.getInstance().getUserToken());
		//断点下载
		http.download(downloadHost, AppConfig.APP_PATH+fileName, params, true, false, new RequestCallBack<File>() {

		    @Override
		    public void onStart() {
		    	System.out.println("开始下载附件");
		    	tv.setText("开始下载");
		    }

		    // Counter kept in the callback object, increased on each progress call and passed to
		    // showDownloading for the row's display.
		    int num =0;
		    @Override
		    public void onLoading(long total, long current, boolean isUploading) {
		    	System.out.println("下载中..."+current+"/"+total);
		    	SaveFileUtil.showDownloading(num++, tv, iv);
		    }

		    @Override
		    public void onSuccess(ResponseInfo<File> responseInfo) {
		    	// The finished file is passed to renameFile under its ".loading" path.
		    	SaveFileUtil.renameFile(responseInfo.result.getPath());
		        System.out.println("下载成功"+String.valueOf(responseInfo.result));
		        tv.setText("下载完成");
		        iv.setImageResource(R.drawable.attachment);
		        
		    }


			@Override
		    public void onFailure(HttpException error, String msg) {
		    	// Clears the partial ".loading" file so a failed download leaves nothing under
		    	// that name.
		    	SaveFileUtil.clearFile(AppConfig.APP_PATH+fileName);
		        System.out.println(error.getExceptionCode()+":"+msg);
		        tv.setText("下载失败");
		        iv.setImageResource(R.drawable.attachment);

		    }

		});
	}
	
	/**
	 * Resolves both paths canonically, so ".." parts and links are followed before comparing;
	 * "../x" under base "/d/app" resolves to "/d/x" and fails. Comparing with the separator added
	 * also rejects a sibling such as "/d/appx/f". Any IOException counts as outside.
	 */
	private static boolean isInsideAppPath(String name) {
		try {
			File base = new File(AppConfig.APP_PATH).getCanonicalFile();
			File target = new File(AppConfig.APP_PATH + name).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	
	@Override
	public void pay() {
		// Opens payment with request code 2; a RESULT_OK return reloads the screen.
		IntentUtil.showPayActivity(mActivity, 2,bean);
	}
	@Override
	public void checkMyTime() {
		// Opens the time choice with request code 1 and a last argument of 1, while checkHisTime
		// passes the current state.
		IntentUtil.showChoiceTimeActivity(mActivity,1,bean,1);
	}
	
	@Override
	public void checkHisTime() {
		IntentUtil.showChoiceTimeActivity(mActivity,1,bean,state);
	}
	
	@Override
	public void comment() {
		// Opens the comment screen with request code 3; a RESULT_OK return reloads the screen.
		IntentUtil.showCommentActivity(mActivity, 3, bean);
	}
	/**
	 * Finds the row's TextView by the tag "startmeeting" plus the row position, hands it to a new
	 * CountDownUtil, then asks the server to start the meeting.
	 */
	@Override
	public void startMeeting(int p) {
		ToastUtil.getInstance().showShort("通话已发起，请注意来电");
		tag = "startmeeting"+p;
		countDownUtil = new CountDownUtil((TextView) lvChat.findViewWithTag(tag));
		mGoMeetingEngine.execute(bean.getConsultationId());
	}
	@Override
	public void end() {
		
	}
	
	/**
	 * Looks up the row's icon and label by the tags "download_iv" and "download_tv" plus the
	 * position, so those views must be on screen for the row to update.
	 */
	@Override
	public void download(String messageId,String fn, int position) {
		ImageView iv_download = (ImageView) lvChat.findViewWithTag("download_iv"+position);
		TextView tv_download = (TextView) lvChat.findViewWithTag("download_tv"+position);
		//判断该文件是否存在，如果存在不需要再启动网络请求
		int fileIsExists = SaveFileUtil.fileIsExists(AppConfig.APP_PATH + list.get(position).getFilename());
		// An existing local copy inside APP_PATH is opened directly; otherwise the file is fetched
		// by message id and saved under fn.
		if(1 == fileIsExists && isInsideAppPath(list.get(position).getFilename())){
			CallOtherOpeanFileUtil callOtherOpeanFileUtil = new CallOtherOpeanFileUtil();
			callOtherOpeanFileUtil.openFile(mActivity, new File(AppConfig.APP_PATH + list.get(position).getFilename()));
		}else{
			String downloadHost="http://www.app.example/api/member/consultation/"+ consultationId+"/file-message/" + messageId;
			downloadMethod(downloadHost,fn,iv_download,tv_download);
		}
	}
	@Override
	public void dialogPositiveCallback(int id) {
		switch (id) {
		case 1:
			IntentUtil.showCallActivity(mActivity, servicePhone);
			break;
		case 2:
			IntentUtil.showCallActivity(mActivity, servicePhone);
			break;
		default:
			break;
		}
	}
	@Override
	public void dialogNegativeCallback(int id) {
		switch (id) {
		case 1:
			
			break;
		case 2:
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Formats a timestamp in the advisee's time zone, falling back to the device default and then
	 * GMT+08, as date and time, weekday in brackets and the zone's full name from TimeZoneDao.
	 */
	public String parserDate(Long l) {
		TimeZone timeZone = null;
		if(!TextUtils.isEmpty(bean.getAdvisee().getTimeZoneId())){
			timeZone = TimeZone.getTimeZone(bean.getAdvisee().getTimeZoneId());
		}
		if(timeZone == null){
			timeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
		}
		if(timeZone == null){
			timeZone = TimeZone.getTimeZone("GMT+08");
		}
		
		String time = DateUtil.LongToString(l, "yyyy年MM月dd日HH时mm分", timeZone);
		String week = DateUtil.getStringDateEEEE(l,timeZone);
		// The zone's full name is read from the local TimeZoneDao by the zone id used above.
		String name = timeZoneDao.getTimeZone(timeZone.getID()).getFullName();
		return time+"("+week+")"+name;
	}
}

/*
 * Runs a two-party consultation chat: it loads contact details, the consultation record and its
 * message history, turns each message into a typed ChatBean row, and lets the user send text,
 * upload images, download files and open the payment, time-choice and review screens. Loading is a
 * chain of callbacks. mGetServiceEngine clears the row list and starts mGetDetailEngine. That
 * handler starts mGetMessageEngine and parses the record. Parsing sets bean and isTutorOrStu, and
 * updateView then builds the header rows and a fresh adapter. The message handler feeds each
 * message to addMessage. The chain is restarted by a local broadcast and by several returns from
 * child screens, and the static consultationId chooses which consultation it loads.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询聊天
 * 
 */
public class ConsultActivity extends BaseActivity implements
		ChatMyTutorAdapter.ChatMyTutor,ChatMyStudentAdapter.ChatMyStudent {
	/**
	 * 是否在前台
	 */
	public static boolean isForeground = false;
	/** 服务电话 */
	private String servicePhone;
	/** 服务时间 */
	private String serviceTime;
	/** 咨询id */
	public static String consultationId;
	/** 状态（1：我的导师，2：我的学员） */
	private int isTutorOrStu;
	/** 时间排序 */
	private ComparatorUtil comparatorUtil;
	/** 客服信息引擎 */
	private GetServiceEngine mGetServiceEngine;
	/**
	 * Fetches the message history of consultationId; its handler sorts the messages and passes
	 * each to addMessage, which expects bean, isTutorOrStu and the matching adapter to be set
	 * already.
	 */
	private GetMessageEngine mGetMessageEngine;
	/**
	 * Fetches the consultation record; its handler starts the message request and decides from the
	 * record whether the user is the advisee or the advisor.
	 */
	private GetDetailEngine mGetDetailEngine;
	/** 时区 */
	private TimeZoneDao timeZoneDao;
	/** 协商时间 */
	private ImageView imgNegotiateTime;
	/** 学员付款 */
	private ImageView imgStudentPay;
	/** 咨询沟通 */
	private ImageView imgConsultComment;
	/** 协商时间 */
	private TextView tvNegotiateTime;
	/** 学员付款 */
	private TextView tvStudentPay;
	/** 咨询沟通 */
	private TextView tvConsultComment;
	/** 聊天输入 */
	private LinearLayout llInput;
	/** 加号 */
	private ImageView imgPlus;
	/** 发送 */
	private TextView tvSend;
	/** 聊天列表 */
	private ListView lvChat;
	/** 发送内容 */
	private EditText etInput;
	/** 图片 文件 */
	private LinearLayout llAdd;
	/** 协商时间 */
	private ImageView btnNegotiateTime;
	/** 附件 */
	private ImageView btnAttachment;
	/** 客服 */
	private ImageView btnService;
	/** 取消预约 */
	private ImageView btnCancelSubscribe;
	/** 是否点击了加号 */
	private boolean isAdd;
	/** 底部 */
	private LinearLayout llNormal;
	/** 取消 */
	private LinearLayout llFinish;
	/** 取消 */
	private ImageView imgFinish;
	/** 取消 */
	private TextView tvFinish;
	/** 聊天集合 */
	private List<ChatBean> list;
	/** 上传图片引擎 */
	private UploadPhotoEngine uploadPhotoEngine;
	/** 是否协商时间 */
	private boolean isSchedule;
	/** 发送引擎 */
	private SendTextEngine mSendTextEngine;
	/** 去会议引擎 */
	private GoMeetingEngine mGoMeetingEngine;
	/** 课程详情 */
	private SubscribeDetailsBean bean;
	/** json解析 */
	private Gson gson;
	/** 学生聊天布局 */
	private ChatMyStudentAdapter adapterS;
	/** 导师聊天布局 */
	private ChatMyTutorAdapter adapterT;
	/** 状态 */
	private int state;
	/** 订单号 */
	private String bussinessId;
	/** 倒计时工具类 */
	private CountDownUtil countDownUtil;
	/** 标签 */
	private String tag;
	/** 我的导师or我的学员 */
	private TextView tv_my_tutor;
	/** 动画类 */
	private Animation shake;
	/** 动画类 */
	private TranslateAnimation ta;
	/** 发送内容 */
	private String sendText;
	/**
	 * Registered with LocalBroadcastManager in initData and unregistered in onDestroy.
	 */
	private ChatBroadcastReceiver receiver;
	/**
	 * Path of the picked image, taken from the result of request code 55; it names the upload
	 * part, and its last '/' segment becomes the text of the file row.
	 */
	String filename;
	Bitmap photo;
	/**
	 * Written by uploadPhotoEngine's parser from the "result" string of its response.
	 */
	private String photoUrl;
	/** 输入法工具类 */
	private KeyboardUtil keyboardUtil;

	/**
	 * setContentView must run before initView's findViewById calls, and initView before initData,
	 * because initData uses etInput, llAdd and lvChat.
	 */
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_consult);
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
	}

	/**
	 * 初始化View
	 */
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
		tv_my_tutor = (TextView) findViewById(R.id.tv_my_tutor);
		// Toggles the attachment panel, with isAdd mirroring its visibility; opening it also hides
		// the keyboard so the two do not overlap. The keyboard listener and the list touch handler
		// also clear isAdd.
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
		// The send button is visible only while the input is non-empty (see the text watcher), so
		// a tap normally carries text. The text is captured into sendText here so the success
		// handler can echo exactly what was sent.
		tvSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoading("发送中...");
				closeInputMethod();
				sendText = etInput.getText().toString();
				mSendTextEngine.execute(ConsultActivity.consultationId,
						sendText);
			}
		});
		llAdd = (LinearLayout) findViewById(R.id.ll_add);
		lvChat = (ListView) findViewById(R.id.lv_chat);
		etInput = (EditText) findViewById(R.id.et_input);
		etInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Swaps the send button and the plus button on every edit. For example, typing "a"
			// shows send. The setText("") after a successful send fires this watcher again and
			// brings the plus back.
			@Override
			public void afterTextChanged(Editable s) {
				if (etInput.getText().toString().length() > 0) {
					tvSend.setVisibility(View.VISIBLE);
					imgPlus.setVisibility(View.GONE);
				} else {
					tvSend.setVisibility(View.GONE);
					imgPlus.setVisibility(View.VISIBLE);
				}
			}
		});
		btnNegotiateTime = (ImageView) findViewById(R.id.btn_negotiate_time);
		btnNegotiateTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isSchedule becomes true only when addMessage meets a PAY message. After that the
				// button shows the agreed time, formatted by parserDate, and offers the service
				// line through dialog id 1. Before that it opens the date choice screen with the
				// consultation id and the saved time zone ID.
				if (isSchedule) {
					showDialog(
							1,
							"协商时间",
							"双方已约定"
									+ parserDate(bean.getMeetingTime().getTime())
									+ "进行交流， 若需调整请联系客服",
							"联系客服", "关闭");
				} else {
					IntentUtil.showDatachoiceActivity(mActivity, 4, "",
							bean.getConsultationId(), SPUtil.getInstance()
									.getTimeZoneID());
				}
			}
		});
		btnAttachment = (ImageView) findViewById(R.id.btn_attachment);
		btnAttachment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen image comes back through onActivityResult, where request code 55
				// carries the "filename" extra used for the upload.
				IntentUtil.showImagePickActivity(mActivity);

			}
		});
		btnService = (ImageView) findViewById(R.id.btn_service);
		btnService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses dialog id 1, so the positive button dials servicePhone through
				// dialogPositiveCallback.
				showDialog(1, "你确定要呼叫客服", "确定", "取消");
			}
		});
		btnCancelSubscribe = (ImageView) findViewById(R.id.btn_cancel_subscribe);
		btnCancelSubscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialog id 2 also dials servicePhone on confirm; cancelling takes no action here.
				showDialog(2,
						"你确定要取消预约，取消预约需要联系客服", "联系客服", "取消");
			}
		});
		llNormal = (LinearLayout) findViewById(R.id.ll_normal);
		llFinish = (LinearLayout) findViewById(R.id.ll_finish);
		imgFinish = (ImageView) findViewById(R.id.img_finish);
		tvFinish = (TextView) findViewById(R.id.tv_finish);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// First step of every load. On a non-null reply it clears the shared row list so a reload
		// does not duplicate rows, starts the detail request, and stores the phone and working-day
		// text that initChat puts in the first row.
		mGetServiceEngine = new GetServiceEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = "连接服务器失败";
				if (result != null) {
					try {
						list.clear();
						mGetDetailEngine.execute(consultationId);
						JSONObject jb = new JSONObject(result);
						servicePhone = jb.getString("phoneNumber");
						serviceTime = jb.getString("workday");
						// Returning here leaves the loading indicator up on purpose: it is
						// dismissed later by the message or detail handler. A null reply or a
						// parse error dismisses it here with a toast.
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						resultMsg = "数据解析失败";
					}
				}
				dismissLoading();
				ToastUtil.getInstance().showShort(resultMsg);
			}

		};
		mGetMessageEngine = new GetMessageEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				// Last step of the load chain, so it dismisses the loading indicator whatever the
				// outcome; only RESULT_SUCCEED goes on to parse.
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

			// Converts each element of "result" with Gson, sorts with comparatorUtil, saves the
			// last element's createdTS through SPUtil, then adds rows in sorted order. An empty
			// array adds no rows, saves nothing and does not notify the adapter. The local list
			// shadows the activity's row list.
			private void parserData(String result) throws JSONException {
				JSONObject job = new JSONObject(result);
				JSONArray ja = job.getJSONArray("result");
				MessageBean bean2 = new MessageBean();
				List<MessageBean> list = new ArrayList<MessageBean>();
				if (ja != null && ja != null && ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						bean2 = gson.fromJson(ja.get(i).toString(),
								MessageBean.class);
						list.add(bean2);
					}
					// Sorting comes first so the saved value is the createdTS of the last message
					// after sorting, not the last one in the response.
					Collections.sort(list, comparatorUtil);
					SPUtil.getInstance().saveTimes(
							list.get(list.size() - 1).getCreatedTS() + "");
					for (int j = 0; j < list.size(); j++) {
						addMessage(list.get(j));
					}
				}
			}
		};
		mGetDetailEngine = new GetDetailEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// The message request is started before the record is parsed; its handler
						// needs the bean, role and adapter that parserData and updateView set up.
						mGetMessageEngine.execute(consultationId, "");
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

			// Sets the role by comparing the stored user uid with the two member ids. A match with
			// the advisee gives 1 and "发起的咨询"; a match with the advisor gives 2 and "接受的咨询". An
			// empty uid, or a uid that matches neither, leaves isTutorOrStu at its previous value
			// (0 on the first load), so no adapter branch is taken later.
			private void parserData(String result) throws JSONException {
				JSONObject job = new JSONObject(result);
				JSONObject job1 = job.getJSONObject("result");
				bean = gson.fromJson(job1.toString(),
						SubscribeDetailsBean.class);
				String uid = SPUtil.getInstance().getUserUid();
				String Sid = bean.getAdvisee().getMemberId();
				String Tid = bean.getAdvisor().getMemberId();
				if (!TextUtils.isEmpty(uid)) {
					if (uid.equals(Sid)) {
						tv_my_tutor.setText("发起的咨询");
						isTutorOrStu = 1;
					} else if (uid.equals(Tid)) {
						tv_my_tutor.setText("接受的咨询");
						isTutorOrStu = 2;
					}
				}
				updateView();
			}
		};
		mGoMeetingEngine = new GoMeetingEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				// Only shows the outcome; the call notice is already shown by startMeeting before
				// the request is sent.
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
		mSendTextEngine = new SendTextEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					// Clearing the input also fires the text watcher, which hides the send button;
					// sendMessage() then appends the captured sendText as the user's own row.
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
		// The id arrives under the extra "bussinessId". It is static, so the broadcast receiver
		// can replace it and reload another consultation.
		consultationId = getIntent().getStringExtra("bussinessId");
		comparatorUtil = new ComparatorUtil();
		timeZoneDao = new TimeZoneDao(mActivity);
		gson = new Gson();
		etInput.requestFocus();
		keyboardUtil = new KeyboardUtil(mActivity);
		// Opening the keyboard hides the attachment panel so the panel and the keyboard are never
		// both shown; the util is polled every 100 ms between onResume and onPause.
		keyboardUtil.setOnKeyboardListener(new KeyboardUtil.OnKeyboardListener() {

			@Override
			public void onKeyboardOpened(int deltaY) {
				llAdd.setVisibility(View.GONE);
				isAdd = false;
			}

			@Override
			public void onKeyboardClosed() {

			}
		});

		// The indicator shown here is dismissed by whichever handler ends the chain.
		showLoading("加载中...");
		mGetServiceEngine.execute();
		list = new ArrayList<ChatBean>();
		// The list gets a touch handler only when the window's soft input mode is set. Touching
		// the list closes the keyboard and the panel; returning false lets the ListView still
		// scroll.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			lvChat.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					closeInputMethod();
					llAdd.setVisibility(View.GONE);
					isAdd = false;
					return false;
				}
			});
		}
		receiver = new ChatBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CHAT_BROADCASE);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		// Slides a view up from one full height of itself below its place to its place (Y from 1.0
		// to 0 of its own height) over 500 ms. When it ends it shakes the cancel and time buttons.
		// It is used when the panel opens after a time choice.
		ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0);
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
				btnCancelSubscribe.startAnimation(shake);
				btnNegotiateTime.startAnimation(shake);
			}
		});
		// shake is loaded after ta's listener is set; that is enough because the listener reads
		// the field only when the animation ends.
		shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake2);
		uploadPhotoEngine = new UploadPhotoEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				// The local temporary image is deleted before the result is checked, so it is gone
				// whether the upload succeeded or not.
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
				// Keeps the last path segment as the row text; for example, "/sdcard/app/123.jpg"
				// gives "123.jpg".
				String[] ss = filename.split("/");
				sendMessage(ss[ss.length - 1]);
				dismissLoading();
			}
		};
	}

	/**
	 * 聊天更新View
	 */
	private void updateView() {
		// Maps the record status to a step and resets the header rows. SCHEDULING gives 1, TO_PAY
		// gives 2, and TO_CONSULTATION, CONSULTING and TO_REVIEW all give 3. CANCELED gives 4 and
		// REVIEWED gives 5, and both also mark the role's adapter as ended. Any other status
		// changes no view and adds no header rows.
		if (bean != null) {
			if ("SCHEDULING".equals(bean.getStatus())) {// 协商时间
				changeState(1);
				initChat(bean);
			} else if ("TO_PAY".equals(bean.getStatus())) {// 学员付款
				changeState(2);
				initChat(bean);
			} else if ("TO_CONSULTATION".equals(bean.getStatus())) {// 咨询沟通
				changeState(3);
				initChat(bean);
			} else if ("CONSULTING".equals(bean.getStatus())
					|| "TO_REVIEW".equals(bean.getStatus())) {// 咨询沟通
				changeState(3);
				initChat(bean);
			} else if ("CANCELED".equals(bean.getStatus())) {// 已取消
				changeState(4);
				initChat(bean);
				// The adapter is picked by role because initChat creates only the one that matches
				// isTutorOrStu.
				if (isTutorOrStu == 1) {
					adapterT.setend(true);
				} else if (isTutorOrStu == 2) {
					adapterS.setend(true);
				}
			} else if ("REVIEWED".equals(bean.getStatus())) {// 已完成
				changeState(5);
				initChat(bean);
				if (isTutorOrStu == 1) {
					adapterT.setend(true);
				} else if (isTutorOrStu == 2) {
					adapterS.setend(true);
				}
			}
		}
	}

	/**
	 * 发送图片
	 * 
	 * @param fn
	 */
	private void sendMessage(String fn) {
		// Adds a state 12 file row, the same code addMessage uses for a file sent by the current
		// user, so an uploaded image looks like one loaded from history.
		ChatBean my = new ChatBean();
		my.setState(12);
		my.setAdvisee(bean.getAdvisee());
		my.setAdvisor(bean.getAdvisor());
		my.setContent(fn);
		list.add(my);
		if (isTutorOrStu == 1) {
			adapterT.notifyDataSetChanged();
		} else if (isTutorOrStu == 2) {
			adapterS.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化聊天
	 * 
	 * @param item
	 */
	private void initChat(SubscribeDetailsBean item) {
		// Seeds the freshly cleared list with two rows. The first is a state 1 contact row built
		// from the service phone and hours. The second is a problem row: state 2 when the user is
		// the advisee, state 3 when the user is the advisor. A new adapter bound to the same list
		// is created on each load.
		ChatBean prompt = new ChatBean();
		prompt.setState(1);
		prompt.setContent("若有任何问题请致电：" + servicePhone + "\n" + serviceTime);
		list.add(prompt);

		ChatBean problem = new ChatBean();
		if (isTutorOrStu == 1) {
			adapterT = new ChatMyTutorAdapter(mActivity, list);
			adapterT.setchatMyTutor(this);
			lvChat.setAdapter(adapterT);
			problem.setState(2);
		} else if (isTutorOrStu == 2) {
			adapterS = new ChatMyStudentAdapter(mActivity, list);
			adapterS.setchatMyStudent(this);
			lvChat.setAdapter(adapterS);
			problem.setState(3);

		}
		problem.setAdvisee(item.getAdvisee());
		problem.setAdvisor(item.getAdvisor());
		problem.setBookingRequest(item.getBookingRequest());
		// The greeting is built from the advisee to the advisor, naming both, and ends with the
		// booking description, whichever side is viewing.
		problem.setContent("Hi "
				+ item.getAdvisor().getFullName()
				+ "，我是"
				+ item.getAdvisee().getFullName()
				+ "。"
				+ "希望就如下问题与您进行交流。\n"
				+ "问题描述:" + item.getBookingRequest().getDescription());
		list.add(problem);
	}

	/**
	 * 添加消息
	 * 
	 * @param item
	 */
	private void addMessage(MessageBean item) {
		// Turns one message into at most one row. In both roles, text from the current user
		// becomes state 2 and text from the other side becomes state 3. A time action from the
		// current user is state 4 and one from the other side is state 5. A file from the current
		// user is state 12; a file from the other side is state 11, which keeps messageId and
		// filename for download. Sender "-1" is the system, whose messages are shown only if the
		// receiver is null or is the current user.
		if (isTutorOrStu == 1) {// 我的导师
			if ("-1".equals(item.getSenderId())) {// 系统信息
				/** 系统 提示 */
				if (item.getReceiverId() == null
						|| bean.getAdvisee().getMemberId()
								.equals(item.getReceiverId())) {
					if ("INSTANT".equals(item.getType())) {// 提示

						if ("PAID".equals(item.getContent().getAction())) {// 付款完成
							if (isTutorOrStu == 1) {
								adapterT.setpay(true);
							} else if (isTutorOrStu == 2) {
								adapterS.setpay(true);
							}
							ChatBean notification = new ChatBean();
							notification.setState(7);
							notification
									.setContent(item.getContent().getMessage());
							list.add(notification);
						} else if ("REVIEWED".equals(item.getContent()
								.getAction())) {
							if (isTutorOrStu == 1) {
								adapterT.setcomment(true);
							} else if (isTutorOrStu == 2) {
								adapterS.setcomment(true);
							}
							ChatBean comment = new ChatBean();
							comment.setState(7);
							comment.setContent(item.getContent().getMessage());
							list.add(comment);
						} else {
							ChatBean prompt = new ChatBean();
							prompt.setState(7);
							prompt.setContent(item.getContent().getMessage());
							list.add(prompt);
						}
					} else if ("ACTION".equals(item.getType())) {// 动作
						if ("SCHEDULE".equals(item.getContent().getAction())) {// 点击修改时间

						} else if ("RESCHEDULE".equals(item.getContent()
								.getAction())) {// 点击修改时间
							ChatBean choicetime = new ChatBean();
							choicetime.setState(4);
							choicetime.setAdvisee(bean.getAdvisee());
							choicetime.setAdvisor(bean.getAdvisor());
							choicetime.setBookingRequest(bean
									.getBookingRequest());
							list.add(choicetime);
						} else if ("PAY".equals(item.getContent().getAction())) {// 点击付款
							// A system PAY action fixes the time: the time button becomes the
							// agreed-time dialog and checkHisTime opens the chooser in mode 3.
							isSchedule = true;
							setNegotiateTimeClick(true);
							state = 3;
							ChatBean pay = new ChatBean();
							pay.setState(6);
							pay.setMeetingTime(bean.getMeetingTime());
							pay.setContent(item.getContent().getMessage());
							list.add(pay);
						} else if ("FILEDOWNLOAD"
								.equals(item.getContent().getAction())) {// 文件发送
						} else if ("STARTMEETING".equals(item.getContent()
								.getAction())) {// 会议
							ChatBean startMeeting = new ChatBean();
							startMeeting.setState(9);
							startMeeting
									.setContent(item.getContent().getMessage());
							list.add(startMeeting);
						} else if ("FINISHED".equals(item.getContent()
								.getAction())) {// 结束
							ChatBean end = new ChatBean();
							end.setState(10);
							end.setBookingRequest(bean.getBookingRequest());
							list.add(end);
						} else if ("REVIEW".equals(item.getContent()
								.getAction())) {// 评论
							ChatBean comment = new ChatBean();
							comment.setState(8);
							comment.setBookingRequest(bean.getBookingRequest());
							comment.setContent(item.getContent().getMessage());
							list.add(comment);
						}
					}
				}
			} else if (bean.getAdvisee().getMemberId()
					.equals(item.getSenderId())) {// 学员发送
				if ("ACTION".equals(item.getType())) {// 动作
					if ("SCHEDULE".equals(item.getContent().getAction())) {// 修改时间
						ChatBean greenright = new ChatBean();
						// The advisee's own schedule proposal disables the time button until the
						// advisor responds with RESCHEDULE, which turns it back on and sets mode
						// 2.
						setNegotiateTimeClick(false);
						greenright
								.setState(4);
						greenright.setAdvisee(bean.getAdvisee());
						greenright.setAdvisor(bean.getAdvisor());
						greenright.setContent(item.getContent().getMessage());
						list.add(greenright);
					} else if ("RESCHEDULE".equals(item.getContent().getAction())) {// 修改时间
						setNegotiateTimeClick(false);
						ChatBean greenright = new ChatBean();
						greenright
								.setState(4);
						greenright.setAdvisee(bean.getAdvisee());
						greenright.setAdvisor(bean.getAdvisor());
						greenright.setContent(item.getContent().getMessage());
						list.add(greenright);
					} else if ("FILEDOWNLOAD".equals(item.getContent()
							.getAction())) {// 文件链接
						ChatBean my = new ChatBean();
						my.setState(12);
						my.setAdvisee(bean.getAdvisee());
						my.setAdvisor(bean.getAdvisor());
						my.setContent(item.getContent().getFilename());
						list.add(my);
					}
				} else if ("INSTANT".equals(item.getType())) {// 文字
					ChatBean my = new ChatBean();
					my.setState(2);
					my.setAdvisee(bean.getAdvisee());
					my.setAdvisor(bean.getAdvisor());
					my.setBookingRequest(bean.getBookingRequest());
					my.setContent(item.getContent().getMessage());
					list.add(my);
				}
			} else if (bean.getAdvisor().getMemberId()
					.equals(item.getSenderId())) {// 导师发送
				if ("ACTION".equals(item.getType())) {// 动作
					if ("SCHEDULE".equals(item.getContent().getAction())) {// 修改时间
						ChatBean greenright = new ChatBean();
						greenright.setState(5);
						greenright.setAdvisee(bean.getAdvisee());
						greenright.setAdvisor(bean.getAdvisor());
						list.add(greenright);
					} else if ("RESCHEDULE".equals(item.getContent().getAction())) {// 修改时间
						state = 2;
						setNegotiateTimeClick(true);
						ChatBean greenright = new ChatBean();
						greenright.setState(5);
						greenright.setAdvisee(bean.getAdvisee());
						greenright.setAdvisor(bean.getAdvisor());
						greenright.setContent(item.getContent().getMessage());
						list.add(greenright);
					} else if ("FILEDOWNLOAD".equals(item.getContent()
							.getAction())) {// 文件下载
						ChatBean he = new ChatBean();
						he.setState(11);
						he.setAdvisee(bean.getAdvisee());
						he.setAdvisor(bean.getAdvisor());
						he.setContent(item.getContent().getFilename());
						he.setMessageId(item.getMessageId());
						he.setFilename(item.getContent().getFilename());
						list.add(he);
					}
				} else if ("INSTANT".equals(item.getType())) {// 文字
					ChatBean text = new ChatBean();
					text.setState(3);
					text.setAdvisee(bean.getAdvisee());
					text.setAdvisor(bean.getAdvisor());
					text.setBookingRequest(bean.getBookingRequest());
					text.setContent(item.getContent().getMessage());
					list.add(text);
				}
			}
		} else if (isTutorOrStu == 2) {// 我的学员
			if ("-1".equals(item.getSenderId())) {// 系统信息
				if (item.getReceiverId() == null
						|| bean.getAdvisor().getMemberId()
								.equals(item.getReceiverId())) {
					if ("INSTANT".equals(item.getType())) {// 提示
						/** 付款完成 */
						if ("PAID".equals(item.getContent().getAction())) {// 付款完成
							ChatBean notification = new ChatBean();
							notification.setState(7);
							notification
									.setContent(item.getContent().getMessage());
							list.add(notification);
						} else if ("PAY".equals(item.getContent().getAction())) {// 定时定点
							// For the advisor the PAY notice arrives as an INSTANT message rather
							// than an ACTION, and it switches the time button to the agreed-time
							// dialog in the same way.
							isSchedule = true;
							setNegotiateTimeClick(true);
							state = 3;
							ChatBean pay = new ChatBean();
							pay.setState(7);
							pay.setContent(item.getContent().getMessage());
							list.add(pay);
						} else if ("REVIEWED".equals(item.getContent()
								.getAction())) {
							if (isTutorOrStu == 1) {
								adapterT.setcomment(true);
							} else if (isTutorOrStu == 2) {
								adapterS.setcomment(true);
							}
							ChatBean comment = new ChatBean();
							comment.setState(7);
							comment.setContent(item.getContent().getMessage());
							list.add(comment);
						} else {
							ChatBean prompt = new ChatBean();
							prompt.setState(7);
							prompt.setContent(item.getContent().getMessage());
							list.add(prompt);
						}
					} else if ("ACTION".equals(item.getType())) {// 动作
						if ("SCHEDULE".equals(item.getContent().getAction())) {// 点击修改时间

						} else if ("RESCHEDULE".equals(item.getContent()
								.getAction())) {// 点击修改时间

						} else if ("PAY".equals(item.getContent().getAction())) {// 点击付款
							ChatBean pay = new ChatBean();
							pay.setState(6);
							pay.setBookingRequest(bean.getBookingRequest());
							pay.setMeetingTime(bean.getMeetingTime());
							list.add(pay);
						} else if ("FILEDOWNLOAD".equals(item.getContent()
								.getAction())) {// 文件
							ChatBean attBean = new ChatBean();
							attBean.setState(12);
							attBean.setContent(item.getContent().getMessage());
							list.add(attBean);
						} else if ("STARTMEETING".equals(item.getContent()
								.getAction())) {// 会议
							ChatBean meeting = new ChatBean();
							meeting.setState(9);
							meeting.setBookingRequest(bean.getBookingRequest());
							meeting.setContent(item.getContent().getMessage());
							list.add(meeting);
						} else if ("REVIEW".equals(item.getContent()
								.getAction())) {// 评论
							ChatBean comment = new ChatBean();
							comment.setState(8);
							comment.setBookingRequest(bean.getBookingRequest());
							list.add(comment);
						}
					}
				}
			} else if (bean.getAdvisor().getMemberId()
					.equals(item.getSenderId())) {// 导师发送
				if ("ACTION".equals(item.getType())) {// 动作
					if ("RESCHEDULE".equals(item.getContent().getAction())) {// 调整时间
						setNegotiateTimeClick(false);
						ChatBean greenright = new ChatBean();
						greenright
								.setState(4);
						greenright.setAdvisee(bean.getAdvisee());
						greenright.setAdvisor(bean.getAdvisor());
						greenright.setContent(item.getContent().getMessage());
						list.add(greenright);
					} else if ("FILEDOWNLOAD".equals(item.getContent()
							.getAction())) {// 文件
						ChatBean my = new ChatBean();
						my.setState(12);
						my.setAdvisee(bean.getAdvisee());
						my.setAdvisor(bean.getAdvisor());
						my.setContent(item.getContent().getFilename());
						list.add(my);
					}
				} else if ("INSTANT".equals(item.getType())) {// 文字消息
					ChatBean my = new ChatBean();
					my.setState(2);
					my.setAdvisee(bean.getAdvisee());
					my.setAdvisor(bean.getAdvisor());
					my.setBookingRequest(bean.getBookingRequest());
					my.setContent(item.getContent().getMessage());
					list.add(my);
				}
			} else if (bean.getAdvisee().getMemberId()
					.equals(item.getSenderId())) {// 学员发送
				if ("ACTION".equals(item.getType())) {// 动作
					if ("SCHEDULE".equals(item.getContent().getAction())) {// 修改时间
						state = 2;
						ChatBean greenright = new ChatBean();
						greenright.setState(5);
						greenright.setAdvisee(bean.getAdvisee());
						greenright.setAdvisor(bean.getAdvisor());
						greenright.setContent(item.getContent().getMessage());
						list.add(greenright);
					} else if ("RESCHEDULE".equals(item.getContent().getAction())) {// 修改时间
						state = 2;
						ChatBean choicetime = new ChatBean();
						setNegotiateTimeClick(true);
						choicetime.setState(5);
						choicetime.setAdvisee(bean.getAdvisee());
						choicetime.setAdvisor(bean.getAdvisor());
						choicetime.setBookingRequest(bean.getBookingRequest());
						choicetime.setContent(item.getContent().getMessage());
						list.add(choicetime);
					} else if ("FILEDOWNLOAD".equals(item.getContent()
							.getAction())) {// 文件下载
						ChatBean he = new ChatBean();
						he.setState(11);
						he.setAdvisee(bean.getAdvisee());
						he.setAdvisor(bean.getAdvisor());
						he.setContent(item.getContent().getFilename());
						he.setMessageId(item.getMessageId());
						he.setFilename(item.getContent().getFilename());
						list.add(he);
					}
				} else if ("INSTANT".equals(item.getType())) {// 文字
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
		// 只有最后一条协商时间消息可点击
		boolean isClick = true;
		// Walks the rows from newest to oldest so only the most recent time row (state 4 or 5)
		// stays clickable. For example, with states [1,2,4,3,5,7], the state 5 row gets true and
		// the earlier state 4 row gets false. The pass runs over every row on each call, so
		// earlier flags are always recomputed.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getState() == 4
					|| list.get(i).getState() == 5) {
				if (isClick) {
					list.get(i).setClickTime(isClick);
					isClick = false;
				} else {
					list.get(i).setClickTime(isClick);
				}
			}
		}
		// One notify per message; during a history load this runs once for each message.
		if (isTutorOrStu == 1) {
			adapterT.notifyDataSetChanged();
		} else if (isTutorOrStu == 2) {
			adapterS.notifyDataSetChanged();
		}
	}

	/**
	 * 发送消息
	 */
	private void sendMessage() {
		// Echoes the sent text as a state 2 row, the code used for the current user's text. It
		// reads sendText, which is captured when send is tapped.
		ChatBean my = new ChatBean();
		my.setState(2);
		my.setAdvisee(bean.getAdvisee());
		my.setAdvisor(bean.getAdvisor());
		my.setBookingRequest(bean.getBookingRequest());
		my.setContent(sendText);
		list.add(my);
		if (isTutorOrStu == 1) {
			adapterT.notifyDataSetChanged();
		} else if (isTutorOrStu == 2) {
			adapterS.notifyDataSetChanged();
		}
	}

	/**
	 * 改变状态 图片 和字体
	 * 
	 * @param s
	 */
	private void changeState(int s) {
		// Steps 1 to 3 keep the input and the bottom toolbar visible. Step 4 (cancelled) and step
		// 5 (finished) hide them and show the finish banner with its own colour, icon and text.
		switch (s) {
		case 1:
			llInput.setVisibility(View.VISIBLE);
			llNormal.setVisibility(View.VISIBLE);
			break;
		case 2:
			llInput.setVisibility(View.VISIBLE);
			llNormal.setVisibility(View.VISIBLE);
			break;
		case 3:
			llInput.setVisibility(View.VISIBLE);
			llNormal.setVisibility(View.VISIBLE);
			break;
		case 4:
			llInput.setVisibility(View.GONE);
			llNormal.setVisibility(View.GONE);
			llFinish.setVisibility(View.VISIBLE);
			llFinish.setBackgroundResource(R.color.pink_shallow);
			imgFinish.setImageResource(R.drawable.icon_cancel);
			tvFinish.setText("已取消");
			break;
		case 5:
			llInput.setVisibility(View.GONE);
			llNormal.setVisibility(View.GONE);
			llFinish.setVisibility(View.VISIBLE);
			llFinish.setBackgroundResource(R.color.blue_shallow);
			imgFinish.setImageResource(R.drawable.icon_successful);
			tvFinish.setTextColor(getResources().getColor(R.color.theme));
			tvFinish.setText("完成");
			break;
		}
		// Only the indicator whose number equals s is highlighted. For 4 or 5 none match, so all
		// three icons and labels turn grey.
		imgNegotiateTime.setImageResource(s == 1 ? R.drawable.icon_times
				: R.drawable.icon_timen);
		tvNegotiateTime.setTextColor(s == 1 ? getResources().getColor(
				R.color.theme) : getResources().getColor(R.color.gray_shallow));
		imgStudentPay.setImageResource(s == 2 ? R.drawable.icon_wallets
				: R.drawable.icon_walletn);
		tvStudentPay.setTextColor(s == 2 ? getResources().getColor(
				R.color.theme) : getResources().getColor(R.color.gray_shallow));
		imgConsultComment
				.setImageResource(s == 3 ? R.drawable.icon_speechbubbles
						: R.drawable.icon_speechbubblen);
		tvConsultComment.setTextColor(s == 3 ? getResources().getColor(
				R.color.theme) : getResources().getColor(R.color.gray_shallow));
	}

	/**
	 * 设置协商时间是否能点击
	 * 
	 * @param click
	 */
	private void setNegotiateTimeClick(boolean click) {
		// Disabling also switches to the alternate icon, so the user can see when the button does
		// not respond.
		btnNegotiateTime.setClickable(click);
		if (!click) {
			btnNegotiateTime.setImageResource(R.drawable.icon_negotiate_times);
		} else {
			btnNegotiateTime.setImageResource(R.drawable.icon_negotiate_time);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Static flag that other code can read to know whether this chat is on screen; keyboard
		// polling runs only while the screen is visible.
		isForeground = true;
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
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	@Override
	protected void onActivityResult(int requestcode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestcode, resultCode, intent);
		System.out.println("request code=" + requestcode);
		System.out.println("result Code=" + resultCode);
		System.out.println("intent=" + intent);
		// Request 55 with RESULT_OK and data uploads the image as a multipart POST to the
		// consultation's message/file endpoint. The request carries the stored token in
		// X-AUTH-TOKEN and a "file" part typed image/jpeg. This switch is separate from the
		// request-code chain below.
		if (resultCode == RESULT_OK) {
			switch (requestcode) {
			case 55:
				if (intent != null) {
					filename = intent.getStringExtra("filename");
					photo = intent.getParcelableExtra("bitmap");
					String uploadHost = "http://www.app.example/api/member/consultation/"
							+ consultationId + "/message/file";
					String token = SPUtil.getInstance().getUserToken();
					RequestParams params = new RequestParams();
					params.addHeader("X-AUTH-TOKEN", token);
					params.addBodyParameter("file", new File(filename),
							"image/jpeg");
					uploadMethod(params, uploadHost);
				}
				break;
			default:
				break;
			}
		}
		// Returning from the time choice with RESULT_OK opens the panel with the slide-in, whose
		// end shakes the buttons, or shakes them at once if the panel is already open. Result 1000
		// reloads the chat instead.
		if (requestcode == 1) {// 选择时间
			if (resultCode == RESULT_OK) {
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
			if (resultCode == 1000) {
				mGetServiceEngine.execute();
			}
		} else if (requestcode == 2) {// 支付
			if (resultCode == RESULT_OK) {
				mGetServiceEngine.execute();
			}
		} else if (requestcode == 3) {// 评论
			if (resultCode == RESULT_OK) {
				mGetServiceEngine.execute();
			}
		} else if (requestcode == 4) {
			if (resultCode == RESULT_OK) {
				mGetServiceEngine.execute();
			}
		}
	}

	/**
	 * The loading indicator appears when the request starts and is dismissed on success or
	 * failure. On success the row text is the last '/' segment of filename, so filename must still
	 * hold the uploaded path.
	 */
	public void uploadMethod(RequestParams params, String uploadHost) {
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showLoading("上传附件中...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ToastUtil.getInstance().showShort("上传成功");
						dismissLoading();
						String[] ss = filename.split("/");
						sendMessage(ss[ss.length - 1]);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.getInstance().showShort("上传失败");
						dismissLoading();
					}
				});
	}

	public void downloadMethod(String downloadHost, final String fn,
			final ImageView iv, final TextView tv) {
		HttpUtils http = new HttpUtils();
		// Writes to a name with ".loading" appended to the bare attachment name. While
		// downloading, the file cannot match the existence check in download(), so a half-written
		// file is never opened.
		final String fileName = attachmentName(fn) + ".loading";
		RequestParams params = new RequestParams();
		params.addHeader("X-AUTH-TOKEN", SPUtil.getInstance().getUserToken());
		http.download(downloadHost, AppConfig.APP_PATH + fileName, params,
				true, false, new RequestCallBack<File>() {
					// Counts progress callbacks for this download only and is passed to
					// showDownloading, starting at 0.
					private int num;

					@Override
					public void onStart() {
						System.out.println("开始下载附件");
						tv.setText("开始下载");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						System.out.println("下载中..." + current + "/" + total);
						SaveFileUtil.showDownloading(num++, tv, iv);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The finished file is renamed through SaveFileUtil; download() later
						// looks for it under the name without ".loading", so both names must stay
						// in step.
						SaveFileUtil.renameFile(responseInfo.result.getPath());
						System.out.println("下载成功"
								+ String.valueOf(responseInfo.result));
						tv.setText("下载完成");
						iv.setImageResource(R.drawable.attachment);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Removes the partial ".loading" file so a retry starts from nothing.
						SaveFileUtil.clearFile(AppConfig.APP_PATH + fileName);
						System.out.println(error.getExceptionCode() + ":" + msg);
						tv.setText("下载失败");
						iv.setImageResource(R.drawable.attachment);
					}
				});
	}

	/**
	 * 学员中 立刻支付
	 */
	@Override
	public void pay() {
		// The 2 matches the payment branch in onActivityResult, which reloads the chat on
		// RESULT_OK.
		IntentUtil.showPayActivity(mActivity, 2, bean);
	}

	/**
	 * 导师中查看我选择的时间
	 */
	@Override
	public void checkMyTime() {
		IntentUtil.showChoiceTimeActivity(mActivity, 1, bean, 1);
	}

	/**
	 * 学生和导师查看或选择时间
	 */
	@Override
	public void checkHisTime() {
		// The mode comes from state, which addMessage sets to 2 or 3 and which is 0 until such a
		// message is seen.
		IntentUtil.showChoiceTimeActivity(mActivity, 1, bean, state);
	}

	/**
	 * 写点评
	 */
	@Override
	public void comment() {
		// The 3 matches the review branch in onActivityResult.
		IntentUtil.showCommentActivity(mActivity, 3, bean);
	}

	/**
	 * 发起会议
	 */
	@Override
	public void startMeeting(int p) {

		ToastUtil.getInstance().showShort("通话已发起，请注意来电");
		// The tag finds the countdown TextView of row p; findViewWithTag finds it only while that
		// row is laid out in the list, and otherwise gives null.
		tag = "startmeeting" + p;
		countDownUtil = new CountDownUtil((TextView) lvChat
				.findViewWithTag(tag));
		mGoMeetingEngine.execute(bean.getConsultationId());
	}

	@Override
	public void end() {

	}

	@Override
	public void download(String messageId, final String fn, int position) {
		// Row views are found by position tags set by the adapter. The local name comes from the
		// row's stored filename, while downloadMethod names its file from fn, so both must give
		// the same bare name.
		ImageView iv_download = (ImageView) lvChat.findViewWithTag("download_iv"
				+ position);
		TextView tv_download = (TextView) lvChat.findViewWithTag("download_tv"
				+ position);
		String localName = attachmentName(list.get(position).getFilename());
		// A result of 1 means the finished file exists, so it is opened with another app;
		// otherwise it is fetched from the consultation's file-message endpoint by messageId.
		if (SaveFileUtil.fileIsExists(AppConfig.APP_PATH
				+ localName) == 1) {
			CallOtherOpeanFileUtil callOtherOpeanFileUtil = new CallOtherOpeanFileUtil();
			callOtherOpeanFileUtil
					.openFile(
							mActivity,
							new File(AppConfig.APP_PATH
									+ localName));
		} else {
			String downloadHost = "http://www.app.example/api/member/consultation/"
					+ consultationId + "/file-message/" + messageId;
			downloadMethod(downloadHost, fn, iv_download, tv_download);
		}
	}

	/**
	 * 附件在本地目录中使用的文件名（不含路径部分）
	 */
	private static String attachmentName(String name) {
		// For example, "docs/2/report.pdf" gives "report.pdf" and a bare "report.pdf" stays the
		// same; null gives null.
		return name == null ? null : new File(name).getName();
	}

	@Override
	public void dialogPositiveCallback(int id) {
		// Both dialog ids lead to the same call screen with servicePhone, which the service engine
		// sets on each load.
		switch (id) {
		case 1:
			IntentUtil.showCallActivity(mActivity, servicePhone);
			break;
		case 2:
			IntentUtil.showCallActivity(mActivity, servicePhone);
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
	 * Formats an epoch time in the advisee's time zone as date and time, then the weekday in
	 * parentheses, then the zone's full name from TimeZoneDao. An empty zone id falls back to the
	 * device default. TimeZone.getTimeZone gives GMT for an unknown ID.
	 */
	public String parserDate(Long l) {
		TimeZone timeZone = null;
		if (!TextUtils.isEmpty(bean.getAdvisee().getTimeZoneId())) {
			timeZone = TimeZone.getTimeZone(bean.getAdvisee().getTimeZoneId());
		}
		if (timeZone == null) {
			timeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
		}
		if (timeZone == null) {
			timeZone = TimeZone.getTimeZone("GMT+08");
		}
		// The same timeZone drives both the date text and the weekday, so they always agree.
		String time = DateUtil.LongToString(l, "yyyy年MM月dd日HH时mm分", timeZone);
		String week = DateUtil.getStringDateEEEE(l, timeZone);
		String name = timeZoneDao.getTimeZone(timeZone.getID()).getFullName();
		return time + "(" + week + ")" + name;
	}

	/** 聊天广播，包含consultationId */
	public final static String ACTION_CHAT_BROADCASE = "ACTION_CHAT_BROADCASE";

	/**
	 * 聊天广播
	 */
	private class ChatBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A matching broadcast switches the screen to the consultationId in the extra, even a
			// different one, and reloads it from the first step of the chain.
			if (intent != null
					&& ACTION_CHAT_BROADCASE.equals(intent.getAction())) {
				showLoading("加载中...");
				consultationId = intent.getStringExtra("consultationId");
				mGetServiceEngine.execute();
			}
		}
	}

}

/*
 * Shows the user's profile page: avatar, name, balance and counts for questions, favourites,
 * consultations, topics, answers and students, switching between a logged-out layout and tutor or
 * non-tutor layouts. When resumed while logged in, it first paints values cached in SPUtil and
 * then requests the account from the server. A successful account response caches the JSON,
 * repaints the views and starts the balance request, whose result is cached and shown too. Row
 * clicks open screens through IntentUtil, some only after a login check. A receiver registered on
 * the host activity refetches the account whenever ACTION_UP_MINE is broadcast.
 */
package com.velranor.badianhou_android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.net.GetBalancesEngine;
import com.velranor.badianhou_android.net.GetUserAccountEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.ui.BaseFragment;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.utils.UserInfoUtil;
import com.velranor.badianhou_android.view.ConnerImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {

	private ConnerImageView ivPhoto;
	private TextView tvName;

	private LinearLayout llLogin;
	private TextView tvLogin;
	private TextView tvRegister;
	private RelativeLayout rlbell;
	private ImageView imgDot;

	private LinearLayout llBalance;
	private LinearLayout llMyProblem;
	private LinearLayout llMyCollect;
	private LinearLayout llMyTutor;
	private LinearLayout llMyhome;
	private LinearLayout llMyAnswer;
	private LinearLayout llMyStudent;
	private LinearLayout llBecomeTutor;
	private LinearLayout ll_tophone_service;

	private TextView tv_balance;
	private TextView tv_my_problem;
	private TextView tv_my_collect;
	private TextView tv_my_tutor;
	private TextView tv_my_tutor_totality;
	private TextView tv_my_home;
	private TextView tv_my_topic;
	private TextView tv_my_topic_totality;
	private TextView tv_my_answer_totality;
	private TextView tv_my_student;
	private TextView tv_my_student_totality;
	private GetBalancesEngine mGetBalancesEngine;
	private GetUserAccountEngine mGetUserAccountEngine;
	/**
	 * Profile values from the latest account data, kept so the avatar click can pass them to the
	 * personal settings screen; they stay null until an account response or cached account has
	 * been applied.
	 */
	private String photoUrl;
	private String fullname;
	private String phoneNumber;
	private String username;
	private String timeZoneId;
	private MyInfoBroadcastReceiver receiver;
	/**
	 * Other code broadcasts this action to make the fragment reload the account; it must match the
	 * filter registered in initData.
	 */
	public static final String ACTION_UP_MINE = "ACTION_UP_MINE";
	/**
	 * serializeNulls keeps null fields in the cached account JSON instead of dropping them.
	 */
	private Gson gson;

	@Override
	protected int getContentView() {
		return R.layout.fragment_mine;
	}

	@Override
	protected void initFragment() {
		ivPhoto = (ConnerImageView) findViewById(R.id.iv_photo);
		// 点击头像
		ivPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 传头像地址、名字、用户名、电话、时区
				IntentUtil.showPersonalSettingActivity(getActivity(), photoUrl,fullname,username,phoneNumber,timeZoneId);
			}
		});
		llLogin = (LinearLayout) findViewById(R.id.ll_login);
		rlbell = (RelativeLayout) findViewById(R.id.rl_bell);
		rlbell.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		llBalance = (LinearLayout) findViewById(R.id.ll_balance);
		// 点击账户余额
		llBalance.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Balance, problem, collect, tutor and become-tutor rows send logged-out users to
				// login, while home, answer and student rows skip the check because they are only
				// made visible from account data.
				if (UserInfoUtil.isLogin()){
					IntentUtil.showBalanceActivity(getActivity());
				}else{
					IntentUtil.showLoginActivity(getActivity());
				}
			}
		});
		llMyProblem = (LinearLayout) findViewById(R.id.ll_my_problem);
		// 点击我的问题
		llMyProblem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (UserInfoUtil.isLogin()){
					IntentUtil.showMyProblemActivity(getActivity());
				}else{
					IntentUtil.showLoginActivity(getActivity());
				}
			}
		});
		llMyCollect = (LinearLayout) findViewById(R.id.ll_my_collect);
		// 点击我的收藏
		llMyCollect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (UserInfoUtil.isLogin()){
					IntentUtil.showMyCollectActivity(getActivity());
				}else{
					IntentUtil.showLoginActivity(getActivity());
				}
			}
		});
		llMyTutor = (LinearLayout) findViewById(R.id.ll_my_tutor);
		// 点击我的导师
		llMyTutor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (UserInfoUtil.isLogin()){
					IntentUtil.showMyTurorActivity(getActivity());
				}else{
					IntentUtil.showLoginActivity(getActivity());
				}
			}
		});
		llMyhome = (LinearLayout) findViewById(R.id.ll_myhome);
		// 点击我的主页
		llMyhome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentUtil.showMyHomeDetail(getActivity());
			}
		});
		llMyAnswer = (LinearLayout) findViewById(R.id.ll_my_answer);
		// 点击我的解答
		llMyAnswer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentUtil.showMyAnswerActivity(getActivity());
			}
		});
		llMyStudent = (LinearLayout) findViewById(R.id.ll_my_student);
		// 点击我的学生
		llMyStudent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentUtil.showMyStudentActivity(getActivity());
			}
		});
		llBecomeTutor = (LinearLayout) findViewById(R.id.ll_become_tutor);
		// 点击成为导师
		llBecomeTutor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (UserInfoUtil.isLogin()) {
					IntentUtil.showBecomeStateActivity(getActivity());
				} else {
					IntentUtil.showLoginActivity(getActivity());
				}
			}
		});
		ll_tophone_service = (LinearLayout) findViewById(R.id.ll_tophone_service);
		// 点击致电客服
		ll_tophone_service.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((BaseActivity) getActivity()).showDialog(1, "致电客服",
						"确定要致电客服吗？",
						"确定",
						"取消");
			}
		});
		tvName = (TextView) findViewById(R.id.tv_name);
		// 点击登录
		tvLogin = (TextView) findViewById(R.id.tv_login);
		tvLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.showLoginActivity(getActivity());
			}
		});
		tvRegister = (TextView) findViewById(R.id.tv_register);
		// 点击注册
		tvRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntentUtil.showRegisterActivity(getActivity());
			}
		});

		// Homeactivity改变状态栏颜色
		((HomeActivity) getActivity()).setStatus();
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_my_problem = (TextView) findViewById(R.id.tv_my_problem);
		tv_my_collect = (TextView) findViewById(R.id.tv_my_collect);
		tv_my_tutor = (TextView) findViewById(R.id.tv_my_tutor);
		tv_my_tutor_totality = (TextView) findViewById(R.id.tv_my_tutor_totality);
		tv_my_home = (TextView) findViewById(R.id.tv_my_home);
		tv_my_topic = (TextView) findViewById(R.id.tv_my_topic);
		tv_my_topic_totality = (TextView) findViewById(R.id.tv_my_topic_totality);
		tv_my_answer_totality = (TextView) findViewById(R.id.tv_my_answer_totality);
		tv_my_student = (TextView) findViewById(R.id.tv_my_student);
		tv_my_student_totality = (TextView) findViewById(R.id.tv_my_student_totality);
		// Must run after every view is bound, because dismissUser inside initData writes to all
		// these views.
		initData();

	}

	private void initData() {
		mGetUserAccountEngine = new GetUserAccountEngine(getActivity()) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// The balance request starts only after the account request succeeds; if
						// updateView then throws a JSONException, the toast shows the
						// parse-failure text instead of the server message.
						mGetBalancesEngine.execute();
						updateView(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}
		};
		// Referenced from the account callback above, which is safe because that callback runs
		// only after execute, by which time this field is set.
		mGetBalancesEngine = new GetBalancesEngine(getActivity()) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						updateBalances(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}
		};
		gson = new GsonBuilder().serializeNulls().create();
		// 显示成用户未登录的界面
		dismissUser();
		receiver = new MyInfoBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UP_MINE);
		// Registered on the host activity, not the fragment, so it must be paired with the
		// unregister call in onDestroy.
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * Reads the numeric result field, caches it as a float for upDateFormSP, and shows it in yuan.
	 */
	private void updateBalances(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		double balance = json.getDouble("result");
		SPUtil.getInstance().saveUserBalances((float) balance);
		if (balance == 0) {
			tv_balance.setText("0元");
		} else {
			// Two fixed decimals with at least one integer digit: 12.5 becomes "12.50元" and 0.456
			// becomes "0.46元"; zero is handled above as plain "0元".
			DecimalFormat df = new DecimalFormat("#0.00");
			String format = df.format(balance);
			tv_balance.setText(format + "元");
		}

	}

	private void updateView(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		JSONObject job = json.getJSONObject("result");
		String json_job = gson.toJson(job);
		// The cached text is read back in upDateFormSP by unwrapping a nameValuePairs key, so this
		// write and that read must stay in matching formats.
		SPUtil.getInstance().saveUserAccount(json_job);
		updateView(job);
	}

	/**
	 * Fills every account view from one result object; getString, getInt and getBoolean throw on a
	 * missing key, which stops the remaining updates and reaches the caller's catch.
	 */
	private void updateView(JSONObject job) throws JSONException {
		System.out.println("job=" + job.toString());

		photoUrl = job.getString("avatarUrl");
		// getString turns a JSON null into the text "null", so that text means no avatar and the
		// current image is kept.
		if (!"null".equals(photoUrl)) {
			ImageUtil.load(photoUrl, ivPhoto);
		}
		fullname = job.getString("fullname");
		username = job.getString("username");
		phoneNumber = job.getString("phoneNumber");
		// timeZoneId is optional; when absent the text "null" is stored, matching the avatar
		// convention, and nothing is cached.
		if (job.has("timeZoneId")) {
			timeZoneId = job.getString("timeZoneId");
			SPUtil.getInstance().saveIimeZoneID(timeZoneId);
		}else{
			timeZoneId = "null";
		}
		tvName.setText(fullname);
		tv_my_problem.setText(job.getInt("totalOfQuestions") + "条");//我的问题
		tv_my_collect.setText(job.getInt("totalOfFavoriteQuestions") + "条");//我的收藏
		// With 2 consultations in progress out of 5, the row shows "进行中2次" and "/5次"; with none in
		// progress the first text is cleared and the total shows as "5次".
		if (job.getInt("totalOfConsultationsInprogress") == 0) {
			tv_my_tutor.setText("");//我的导师
			tv_my_tutor_totality.setText(job.getInt("totalOfConsultations") + "次");
		} else {
			tv_my_tutor.setText("进行中" + job.getInt("totalOfConsultationsInprogress") + "次");
			tv_my_tutor_totality.setText("/" + job.getInt("totalOfConsultations") + "次");
		}
		// isTopic means at least one topic, isRecordPass means the tutor application is approved,
		// and isTopicPass means no topics are waiting for review.
		boolean isTutor = job.getBoolean("advisored");
		boolean isTopic = job.getInt("totalOfTopics") > 0 ? true : false;// 是否有话题
		boolean isRecordPass = job.getBoolean("approved");// 是否审核通过,我的主页的判断条件
		boolean isTopicPass = job.getInt("totalOfTopicsApproving") == 0 ? true : false;// 后台是否审核好话题
		// 判断是否是导师
		if (isTutor) {
			updateTutor(true);
			tv_my_topic.setText("");
			// Student and answer rows are hidden first, and only the branches where the
			// application is approved show them again.
			isRecordPass(false);
			// The six branches cover all eight combinations: an unapproved application always
			// reads "申请导师中". For an approved one, 3 topics with 1 pending give "1待审核" plus "/3话题".
			if (!isTopic && !isRecordPass) {
				tv_my_home.setText("申请导师中");
				tv_my_topic_totality.setText("缺失话题");
			} else if (isTopic && !isRecordPass && !isTopicPass) {
				tv_my_home.setText("申请导师中");
				tv_my_topic_totality.setText("待审核");
			} else if (isTopic && isRecordPass && !isTopicPass) {

				tv_my_home.setText("我的主页");
				tv_my_topic.setText(job.getInt("totalOfTopicsApproving") + "待审核");
				tv_my_topic_totality.setText("/" + job.getInt("totalOfTopics") + "话题");
				isRecordPass(true);
			} else if (isTopic && isRecordPass && isTopicPass) {

				tv_my_home.setText("我的主页");
				tv_my_topic_totality.setText(job.getInt("totalOfTopics") + "话题");
				isRecordPass(true);
			} else if (isTopic && !isRecordPass && isTopicPass) {

				tv_my_home.setText("申请导师中");
				tv_my_topic_totality.setText("待审核");
			} else if (!isTopic && isRecordPass) {

				tv_my_home.setText("我的主页");
				tv_my_topic_totality.setText("缺失话题");
				isRecordPass(true);
			}
		} else {
			updateTutor(false);
		}

		tv_my_answer_totality.setText(job.getInt("totalOfAnswers") + "条");
		// Same pattern as the tutor counts, using the consultations the user receives as a tutor.
		if (job.getInt("totalOfFromConsultationsInprogress") == 0) {
			tv_my_student.setText("");
			tv_my_student_totality.setText(job.getInt("totalOfFromConsultations") + "次");
		} else {
			tv_my_student.setText("进行中" + job.getInt("totalOfFromConsultationsInprogress") + "次");
			tv_my_student_totality.setText("/" + job.getInt("totalOfFromConsultations") + "次");
		}
	}

	/**
	 * 导师显示我的主页、我的学生、我的解答，隐藏成为导师；否则相反
	 */
	private void updateTutor(boolean isTutor) {
		if (isTutor) {
			llMyhome.setVisibility(View.VISIBLE);
			llMyStudent.setVisibility(View.VISIBLE);
			llMyAnswer.setVisibility(View.VISIBLE);
			llBecomeTutor.setVisibility(View.GONE);
		} else {
			llMyhome.setVisibility(View.GONE);
			llMyStudent.setVisibility(View.GONE);
			llMyAnswer.setVisibility(View.GONE);
			llBecomeTutor.setVisibility(View.VISIBLE);
		}

	}

	// 是否审核通过，决定我的学生、我的解答是否显示
	private void isRecordPass(boolean recordPass) {
		// Touches only the student and answer rows, so it relies on updateTutor having set the
		// home and become-tutor rows first.
		if (recordPass) {
			llMyStudent.setVisibility(View.VISIBLE);
			llMyAnswer.setVisibility(View.VISIBLE);
		} else {
			llMyStudent.setVisibility(View.GONE);
			llMyAnswer.setVisibility(View.GONE);
		}
	}

	/**
	 * Paints cached data before the network reply arrives: roles from the stored user info, then
	 * the cached account, then the cached balance.
	 */
	private void upDateFormSP() {
		// UserInfo中取
		try {
			JSONObject json = new JSONObject(SPUtil.getInstance().getUserInfo());
			JSONArray jsonArray = json.getJSONArray("roles");
			// An empty roles array changes nothing, and a missing roles key throws and is caught,
			// so the account cache is still applied.
			if (jsonArray == null || jsonArray.length() <= 0) {
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					String string = jsonArray.getString(i);
					// Only an ADVISOR role switches to the tutor layout here; nothing in this loop
					// switches back, and the later updateView may still change the rows.
					if ("ADVISOR".equals(string)) {
						updateTutor(true);
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 从userAccount中取
		String userAccount = SPUtil.getInstance().getUserAccount();
		JSONObject job;
		try {
			// An empty cache skips the repaint, leaving whatever the views already show.
			if (!TextUtils.isEmpty(userAccount)) {
				job = new JSONObject(userAccount).getJSONObject("nameValuePairs");
				updateView(job);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 从余额中取
		float userBalances = SPUtil.getInstance().getUserBalances();
		// Mirrors updateBalances so the cached and fresh balances use the same "0元" and
		// two-decimal formats.
		if (userBalances == 0.0) {
			tv_balance.setText("0元");
		} else {
			DecimalFormat df = new DecimalFormat("#0.00");
			String format = df.format(userBalances);
			tv_balance.setText(format + "元");
		}

	}

	// 显示登录的界面
	private void showUser() {
		// 设置登录和注册隐藏
		llLogin.setVisibility(View.GONE);
		// Only toggles visibility and clickability; the texts are filled by upDateFormSP and the
		// account response.
		tvName.setVisibility(View.VISIBLE);
		rlbell.setVisibility(View.GONE);
		ivPhoto.setClickable(true);
		llBalance.setClickable(true);
		llMyProblem.setClickable(true);
		llMyCollect.setClickable(true);
		llMyTutor.setClickable(true);
		llBecomeTutor.setClickable(true);
	}

	// 显示成用户未登录的界面
	private void dismissUser() {
		// 设置登录和注册显示
		ivPhoto.setImageResource(R.drawable.icon_myphoto_init);
		// Clears every text and resets the avatar so values from a previous account do not stay on
		// screen after logout.
		llLogin.setVisibility(View.VISIBLE);
		tvName.setVisibility(View.GONE);
		rlbell.setVisibility(View.GONE);
		ivPhoto.setClickable(false);
		llMyhome.setVisibility(View.GONE);
		llMyStudent.setVisibility(View.GONE);
		llMyAnswer.setVisibility(View.GONE);
		llBecomeTutor.setVisibility(View.VISIBLE);
		tvName.setText("");
		tv_balance.setText("");
		tv_my_topic.setText("");
		tv_my_topic_totality.setText("");
		tv_my_student.setText("");
		tv_my_student_totality.setText("");

		tv_my_tutor.setText("");
		tv_my_tutor_totality.setText("");
		tv_my_answer_totality.setText("");
		tv_my_problem.setText("");
		tv_my_collect.setText("");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The stored login flag picks the layout, while UserInfoUtil.isLogin decides between
		// fetching the account and calling login first.
		if (SPUtil.getInstance().getIsLogin()) {
			showUser();
			upDateFormSP();
			if (UserInfoUtil.isLogin()){
				mGetUserAccountEngine.execute();
			}else{
				UserInfoUtil.getInstance().login();
			}
		} else {
			dismissUser();
		}
	}

	private class MyInfoBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast triggers a fresh account request, which in turn refreshes the
			// balance on success.
			if (intent != null && ACTION_UP_MINE.equals(intent.getAction())) {
				mGetUserAccountEngine.execute();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData, which runs from initFragment.
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing a hidden fragment does not call onResume, so it is called directly here to
		// repeat the login check and data refresh.
		if (!hidden) {
			((HomeActivity) getActivity()).setStatus();
			onResume();
		} else {
			((HomeActivity) getActivity()).setStatus(getResources().getString(R.color.theme));
		}
	}
}

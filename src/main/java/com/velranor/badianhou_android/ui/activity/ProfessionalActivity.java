/*
 * Shows a tutor's own profile screen with two tabs, tutoring service and about me, each backed by
 * a fragment in fl_professional. initView draws the default tab, and initData builds two network
 * engines and shows a loading dialog. Every onResume then runs both engines and refreshes the
 * visible fragment. The tutor-detail response fills the name, headline and life photo URL. The
 * account response sets the avatar and the review-status label.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.TutorDetailModel;
import com.velranor.badianhou_android.net.GetTutorDetailEngine;
import com.velranor.badianhou_android.net.GetUserAccountEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.ui.BaseFragment;
import com.velranor.badianhou_android.ui.fragment.AboutmeFragment;
import com.velranor.badianhou_android.ui.fragment.TutoringServiceFragment;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.ConnerImageView;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 职业人页面
 */
public class ProfessionalActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * mTabCurStatus only ever holds one of these two values, and tabChanged switches on it, so a
	 * new tab needs a constant and a case there.
	 */
	private final static int TAB_tutoringServiceId = 1;// 辅导服务选项
	private final static int TAB_aboutme = 2;// 关于我选项
	private int mTabCurStatus = TAB_tutoringServiceId;// 当前选中选项卡的状态
	private TextView tutoringServiceId;
	private TextView tvAudit;
	private TextView aboutme;
	private ImageView view1;
	private ImageView view2;
	/**
	 * This is the fragment currently visible in fl_professional, or null until the first tab is
	 * drawn; changeFragment hides it before showing another, and onResume calls its update.
	 */
	private BaseFragment showFragment;
	private ConnerImageView imageView1;
	private TextView textView1;
	private GetTutorDetailEngine mGetTutorDetailEngine;
	/**
	 * This is set by the tutor-detail response; until that arrives, the arrow row opens the record
	 * screen with null.
	 */
	private String lifePhotoUrl;
	private TextView tv_title;
	private LinearLayout llArrow;
	private GetUserAccountEngine mGetUserAccountEngine;
	/**
	 * This is read once in initData and sent with every tutor-detail request in onResume.
	 */
	private String advisorId;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// initView must run before initData, because initView binds the views that both engine
		// callbacks write to.
		setContentView(R.layout.activity_professional);
		initStatus();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		tutoringServiceId = (TextView) findViewById(R.id.tutoringServiceId);
		tvAudit = (TextView) findViewById(R.id.tv_audit);
		aboutme = (TextView) findViewById(R.id.aboutme);
		view1 = (ImageView) findViewById(R.id.view1);
		view2 = (ImageView) findViewById(R.id.view2);
		imageView1 = (ConnerImageView) findViewById(R.id.imageView1);
		textView1 = (TextView) findViewById(R.id.textView1);
		tv_title = (TextView) findViewById(R.id.tv_title);
		llArrow = (LinearLayout) findViewById(R.id.ll_arrow);
		llArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IntentUtil.showRecordActivity(mActivity, lifePhotoUrl);
			}
		});
		tutoringServiceId.setOnClickListener(this);
		aboutme.setOnClickListener(this);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		// mTabCurStatus starts at TAB_tutoringServiceId, so this draws the tutoring-service tab
		// and attaches its fragment before any click.
		tabChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the two tab labels have cases here; clicking the tab that is already selected
		// changes nothing, so no fragment transaction is run for it.
		switch (v.getId()) {
		case R.id.tutoringServiceId:
			if (mTabCurStatus != TAB_tutoringServiceId) {
				mTabCurStatus = TAB_tutoringServiceId;
				tabChanged();
			}
			break;
		case R.id.aboutme:
			if (mTabCurStatus != TAB_aboutme) {
				mTabCurStatus = TAB_aboutme;
				tabChanged();
			}

	}
	}
	/**
	 * 切换选中选项卡
	 */
	private void tabChanged() {
		// The chosen label turns blue and the other turns qian, the select1 image moves under the
		// chosen label, and then its fragment is shown.
		switch (mTabCurStatus) {
		case TAB_tutoringServiceId:
			tutoringServiceId.setTextColor(getResources().getColor(R.color.blue));
			aboutme.setTextColor(getResources().getColor(R.color.qian));
			view1.setImageResource(R.drawable.select1);
			view2.setImageResource(R.drawable.line);
			changeFragment(TutoringServiceFragment.class);
			break;
		case TAB_aboutme:
			tutoringServiceId.setTextColor(getResources().getColor(R.color.qian));
			aboutme.setTextColor(getResources().getColor(R.color.blue));
			view1.setImageResource(R.drawable.line);
			view2.setImageResource(R.drawable.select1);
			changeFragment(AboutmeFragment.class);
			break;

		default:
			break;
		}
	}


	@Override 
	protected void initData() {
		
		mGetTutorDetailEngine = new GetTutorDetailEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				// verifyResult yields either RESULT_SUCCEED or a message that is later toasted;
				// the dialog opened in initData is closed here whatever the outcome.
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// Any exception while building the model or reading its basic profile, a
						// missing profile included, ends in the parse-failure toast instead of a
						// crash.
						TutorDetailModel tutorDetailModel = new TutorDetailModel(result);
						String fullname =tutorDetailModel.getBasicProfile().getFullname();
						String headline = tutorDetailModel.getBasicProfile().getHeadline();
						lifePhotoUrl = tutorDetailModel.getDailyphoto();
						textView1.setText(tutorDetailModel.getBasicProfile().getFullname());
						tv_title.setText(tutorDetailModel.getBasicProfile().getHeadline());
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}

		};
		
		mGetUserAccountEngine = new GetUserAccountEngine(mActivity) {
			
			@Override
			public void onEngineComplete(String result) {
				// Unlike the tutor-detail callback, this one leaves the loading dialog alone; a
				// JSONException from updateView becomes the parse-failure toast.
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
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
		
		// Tutor details and account status are fetched on every onResume, so résumé edits show on
		// return.
		advisorId  = SPUtil.getInstance().getUserUid();
		// The dialog is opened only here, and only the tutor-detail callback closes it.
		showLoading("加载中...");
	
	}
	private void updateView(String result) throws JSONException {
		// All fields are read from the "result" object, and any missing key throws JSONException
		// to the account callback.
		JSONObject job = new JSONObject(result);
		JSONObject job2 = job.getJSONObject("result");
		String photoUrl = job2.getString("avatarUrl");
		// A value reading "null" skips the image load and keeps whatever imageView1 shows.
		if(!"null".equals(photoUrl)){
			ImageUtil.load(photoUrl,imageView1);
		}
		boolean isTutor  = job2.getBoolean("advisored");//是否是导师
		boolean isTopic = (job2.getInt("totalOfTopics")>0);//是否是有话题

		boolean  isRecordPass= job2.getBoolean("approved");//是否通过审核
		boolean  isTopicPass =(0==job2.getInt("totalOfTopicsApproving"));//话题待审核数为0
	  // Only tutors get a label; for others tvAudit is left as it is. Example: totalOfTopics 2,
	  // approved true and totalOfTopicsApproving 1 give the topic-pending label. Any tutor with no
	  // topics gets the missing-topic label, and topics without approval give the pending-review
	  // label.
	  if (isTutor){//是导师
		  if (!isTopic && !isRecordPass){//缺失话题
			 tvAudit.setText("缺失话题");
		  }else if(isTopic && !isRecordPass && !isTopicPass){//待审核
			  tvAudit.setText("待审核");
		  }else if (isTopic && isRecordPass && !isTopicPass){//话题待审核
			  tvAudit.setText("话题待审核");
		  }else if (isTopic && isRecordPass && isTopicPass){//通过
			  tvAudit.setText("");
		  }else if (isTopic && !isRecordPass && isTopicPass){//待审核
			  tvAudit.setText("待审核");
		  }else if (!isTopic && isRecordPass){//缺失话题
			  tvAudit.setText("缺失话题");
		  }
	  } 
	
}
	public void changeFragment(Class<? extends Fragment> clazz) {
		// Each fragment is tagged with its class name, so one instance per class is reused and
		// kept alive by hiding. clazz needs an accessible no-argument constructor and must extend
		// BaseFragment, since the result is cast to it.
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment userFragment = fm.findFragmentByTag(clazz.getName());
		if (userFragment == null) {
			try {
				userFragment = clazz.newInstance();
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		if (showFragment != null && showFragment != userFragment)
			ft.hide(showFragment);
		if (!userFragment.isAdded()) {
			ft.add(R.id.fl_professional, userFragment, clazz.getName());
		} else
			ft.show(userFragment);
		// The commit is allowed even after state has been saved, at the cost that the change can
		// be lost if the activity is restored.
		ft.commitAllowingStateLoss();
		showFragment = (BaseFragment) userFragment;
	}
	/**
	 * Each return to the foreground refetches the tutor details and account status and asks the
	 * visible fragment to update.
	 */
	protected void onResume() {
		super.onResume();
		// Both engines already exist here, because initActivity, which calls initData, runs before
		// the first onResume.
		mGetTutorDetailEngine.execute(advisorId);
		mGetUserAccountEngine.execute();
		// update is called through each concrete class because the two fragments declare it
		// separately.
		if(showFragment instanceof AboutmeFragment){
			((AboutmeFragment) showFragment).update();
		}else if (showFragment instanceof TutoringServiceFragment){
			((TutoringServiceFragment)showFragment).update();
		}
	}
	

}

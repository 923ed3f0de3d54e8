/*
 * Displays a resume profile screen and keeps it in step with edits made on other screens. On start
 * it shows a loading indicator and chains three requests: the resume, then the work list, then the
 * education list. Each success starts the next request before parsing its own reply, and the
 * education reply or any earlier failure hides the indicator. Tapping a row opens an editor
 * through IntentUtil, and each edit comes back as a broadcast that the inner receiver applies to
 * both the labels and the shared ResumeBean. Picking an image records the tapped row in photo;
 * onActivityResult uploads it, and the avatar path ends with a full resume save while the
 * life-photo path ends with an add-photo request.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.EducationBean;
import com.velranor.badianhou_android.model.IndustryBean;
import com.velranor.badianhou_android.model.NationBean;
import com.velranor.badianhou_android.model.Position;
import com.velranor.badianhou_android.model.ProvinceBean;
import com.velranor.badianhou_android.model.ResumeBean;
import com.velranor.badianhou_android.net.AddLivePhotoEngine;
import com.velranor.badianhou_android.net.ChangeResumeEngine;
import com.velranor.badianhou_android.net.GetEducationEngine;
import com.velranor.badianhou_android.net.GetResumeEngine;
import com.velranor.badianhou_android.net.GetWorkListEngine;
import com.velranor.badianhou_android.net.UploadPhotoEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.ActionSheet;
import com.velranor.badianhou_android.view.ConnerImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends BaseActivity implements ActionSheet.ActionSheetListener  {
	private ConnerImageView iv_photo;
	private TextView tvFullname, tvHeadline;
	private TextView tvLocation, tvIndustry,tvMyphoto;
	private TextView tvExperience, tvEducation,tvMystory;
	/**
	 * Resume parsed from the first request; the edit rows, the receiver's update methods and the
	 * avatar save all read or change it, so those paths assume the resume has loaded.
	 */
	private ResumeBean bean;
	private GetResumeEngine mGetResumeEngine;
	private GetEducationEngine mGetEducationEngine;
	private GetWorkListEngine mGetWorkListEngine;
	private EducationBean educationBean;
	private Position positionBean;
	private ImageView ivEducationExperience;//教育经历符号
	private ImageView imgProfession;
	private ChangeResumeEngine mChangeResumeEngine;
	private UploadPhotoEngine mUploadPhotoEngine;
	private RelativeLayout rlPhoto;//头像
	/**
	 * Bitmap returned by the image picker for the avatar; it is shown only after the resume save
	 * succeeds, not when it arrives.
	 */
	Bitmap bitphoto;

	private RelativeLayout rlName;//姓名
	private RelativeLayout rlJob;//职业
	private RelativeLayout rlPosition;//行业
	private RelativeLayout rlLocation;//地点
	private RelativeLayout rlExperience;//职业经历
	private RelativeLayout rlEducation;//教育经历
	private RelativeLayout rlMylive;//我的生活照
	private RelativeLayout rlMystory;//我的故事

	public static final String ACTION_FULLNAME = "ACTION_FULLNAME";
	public static final String ACTION_HEADLINE = "ACTION_HEADLINE";
	public static final String ACTION_INDUSTRY = "ACTION_INDUSTRY";
	public static final String ACTION_COUNTRY = "ACTION_ACTION_COUNTRY";
	public static final String ACTION_PROVINCE = "ACTION_ACTION_PROVINCE";
	public static final String ACTION_POSITION = "ACTION_ACTION_POSITION";
	public static final String ACTION_EDUCATION = "ACTION_ACTION_EDUCATION";
	public static final String ACTION_STORY = "ACTION_STORY";

	private industryBroadcastReceiver receiver;

	/**
	 * Which row started the image pick: 1 for the avatar, 2 for the life photo, 0 before any pick.
	 * It is read later by onActivityResult and by the upload callbacks to choose the follow-up
	 * request.
	 */
	private int photo;
	String filename;
	/**
	 * URL from the most recent upload of either kind; the resume-save callback copies it into
	 * bean, so it must still hold the avatar URL when that callback runs.
	 */
	private String avatarUrl;

	private ImageView imgMylive;//我的生活照图标
	private ImageView imgMystory;//我的故事图标

	private AddLivePhotoEngine mAddLivePhotoEngine;
	private ImageView imgMy_live;//我的生活照
	/**
	 * Set before the add-photo request starts so that its success callback can load the same URL
	 * into the preview.
	 */
	private String lifePhotoUrl;
	/**
	 * Shared by every parse callback; it is created in initData before the first request starts.
	 */
	private Gson gson;
	private String TAG = "RecordActivity";

	/**
	 * The layout must be inflated before initView looks up views, and initView must run before
	 * initData, because initData writes to those views.
	 */
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_record);
		initStatus(getResources().getString(R.color.theme));
		this.initView();
		this.initData();
	}

	@Override
	protected void initView() {
		iv_photo = (ConnerImageView) findViewById(R.id.iv_photo);
		//头像
		rlPhoto = (RelativeLayout) findViewById(R.id.rl_photo);
		rlPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//相册获取头像
				IntentUtil.showImagePickActivity(mActivity);
				// Set after launching the picker; the result arrives later through
				// onActivityResult, which reads this value.
				photo = 1;//点击的是头像
			}
		});
		//名字
		rlName = (RelativeLayout) findViewById(R.id.rl_name);
		rlName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.showRealNameActivity(mActivity, bean);
			}
		});
		//职业
		rlJob = (RelativeLayout) findViewById(R.id.rl_job);
		rlJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.showHeadlineActivity(mActivity, bean);
			}
		});
		//行业
		rlPosition = (RelativeLayout) findViewById(R.id.rl_position);
		rlPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.showIndustryActivity(mActivity, bean);
			}
		});
		//地点
		rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
		rlLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.showLocationActivity(mActivity, bean);
			}
		});
		//职业经历
		rlExperience = (RelativeLayout) findViewById(R.id.rl_experience);
		rlExperience.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Work and education editors receive no bean; their results come back as
				// broadcasts carrying a Position or EducationBean.
				IntentUtil.showworkexperiencelistActivity(mActivity);
			}
		});
		//教育经历
		rlEducation = (RelativeLayout) findViewById(R.id.rl_education);
		rlEducation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.showEducationslistActivity(mActivity);
			}
		});
		//我的生活照
		rlMylive = (RelativeLayout) findViewById(R.id.rl_mylive);
		rlMylive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The life photo uses the picker variant without cropping, unlike the avatar row.
				IntentUtil.showImagePickActivityNotCut(mActivity);
				photo = 2;//点击的是我的生活照
			}
		});
		//我的故事
		rlMystory = (RelativeLayout) findViewById(R.id.rl_mystory);
		rlMystory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.showStoryActivity(mActivity, bean);
			}
		});

		imgProfession = (ImageView) findViewById(R.id.img_profession);
		ivEducationExperience = (ImageView) findViewById(R.id.img_education);
		imgMylive = (ImageView) findViewById(R.id.img_mylive);
		imgMy_live = (ImageView) findViewById(R.id.img_my_live);
		imgMystory = (ImageView) findViewById(R.id.img_mystory);

		tvFullname = (TextView) findViewById(R.id.tv_fullname);
		tvHeadline = (TextView) findViewById(R.id.tv_headline);
		tvIndustry = (TextView) findViewById(R.id.tv_industry);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		tvExperience = (TextView) findViewById(R.id.tv_experience);
		tvEducation = (TextView) findViewById(R.id.tv_education);
		tvMyphoto = (TextView) findViewById(R.id.tv_myphoto);
		tvMystory = (TextView) findViewById(R.id.tv_mystory);
	}


	@Override
	protected void initData() {
		// First link of the load chain started at the end of initData.
		mGetResumeEngine = new GetResumeEngine(mActivity) {
			@Override
			public void onEngineComplete(String response) {
				String resultMsg = verifyResult(response);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {//获取简历成功
						//获取简历成功后获取用户的职业列表
						mGetWorkListEngine.execute();
						// The work-list request is already started before parsing, so if parsing
						// throws here the chain still continues and a later callback can hide the
						// indicator.
						this.parserData(response);
					} else {
						//隐藏滚动条
						RecordActivity.this.dismissLoading();
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
					//隐藏滚动条
					RecordActivity.this.dismissLoading();
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}

			private void parserData(String response) throws JSONException {
				JSONObject jo = new JSONObject(response);
				JSONObject data = jo.getJSONObject("result");
				JSONObject resume = data.getJSONObject("content");
				// Only the "content" object under "result" is mapped onto ResumeBean; the outer
				// envelope has already been checked by verifyResult.
				bean = gson.fromJson(resume.toString(), ResumeBean.class);
				upDateView();
			}
		};

		//教育经历接口
		mGetEducationEngine = new GetEducationEngine(mActivity) {

			@Override
			public void onEngineComplete(String response) {
				// Last link of the load chain, so it hides the indicator on every outcome, success
				// or not.
				String resultMsg = verifyResult(response);
				//隐藏滚动条
				RecordActivity.this.dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						this.parserData(response);
					} else {
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}

			private void parserData(String response) throws JSONException {
				JSONObject jo = new JSONObject(response);
				JSONObject data = jo.getJSONObject("result");
				JSONArray educations = data.getJSONArray("educations");
				// Only the first education entry is shown; an empty array clears educationBean so
				// the row switches back to its add prompt.
				if (educations != null && educations.length() > 0) {
					educationBean = gson.fromJson(educations.get(0).toString(), EducationBean.class);
				} else {
					educationBean = null;
				}
				upDateEducation();
			}
		};
		//职业经历接口
		mGetWorkListEngine = new GetWorkListEngine(mActivity) {

			@Override
			public void onEngineComplete(String response) {
				Log.d(RecordActivity.this.TAG, "职业经历=" + response);
				String resultMsg = verifyResult(response);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// Education is requested before this reply is parsed, which keeps the
						// chain going even if parsing fails.
						mGetEducationEngine.execute();
						this.parserData(response);
					} else {
						//隐藏滚动条
						RecordActivity.this.dismissLoading();
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
					//隐藏滚动条
					RecordActivity.this.dismissLoading();
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}

			private void parserData(String response) throws JSONException {
				JSONObject jo = new JSONObject(response);
				JSONObject data = jo.getJSONObject("result");
				JSONArray array = data.getJSONArray("positions");
				// As with education, only the first position is shown and an empty list resets the
				// row.
				if (array != null && array.length() > 0) {
					positionBean = gson.fromJson(array.get(0).toString(), Position.class);
				} else {
					positionBean = null;
				}
				upDatePosition();
			}
		};
		// On success the chained resume save ends the loading indicator; on failure it ends here.
		mUploadPhotoEngine = new UploadPhotoEngine(mActivity){//这个是上传图片

			// The upload reply's "result" field holds the new image URL, and photo chooses the
			// next step: 1 saves the whole resume with the new avatar, 2 registers the URL as a
			// life photo. Any other value leaves the indicator showing.
			@Override
			public void onEngineComplete(String response) {
				String msg = verifyResult(response);
				try {
					if (RESULT_SUCCEED.equals(msg)) {
						JSONObject jo = new JSONObject(response);
						avatarUrl = jo.getString("result");
						if (photo == 1) {//修改头像
							upDatePhoto(avatarUrl);
						}else if(photo ==2){//我的照片
							upDateMylife(avatarUrl);
						}
					} else {
						RecordActivity.this.dismissLoading();
						ToastUtil.getInstance().showShort(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg = "数据解析失败";
					RecordActivity.this.dismissLoading();
					ToastUtil.getInstance().showShort(msg);
				}
			}
		};
		//上传生活照
		mAddLivePhotoEngine = new AddLivePhotoEngine(mActivity) {
			// Final step of the life-photo path, so the indicator is hidden here whatever the
			// reply.
			@Override
			public void onEngineComplete(String response) {
				String resultMsg = verifyResult(response);
				//隐藏滚动条
				RecordActivity.this.dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						this.parserData(response);
					} else {
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}

			// Loads lifePhotoUrl, which upDateMylife set to the uploaded URL just before starting
			// this request.
			private void parserData(String response) throws JSONException {
				ToastUtil.getInstance().showShort("上传生活照成功");
				tvMyphoto.setVisibility(View.GONE);//我的生活照隐藏
				imgMy_live.setVisibility(View.VISIBLE);//我的生活照显示
				ImageUtil.load(lifePhotoUrl, imgMy_live);
				imgMylive.setImageResource(R.drawable.get);
			}
		};

		// Final step of the avatar path; on success the new URL is stored in bean so later saves
		// keep it.
		mChangeResumeEngine = new ChangeResumeEngine(mActivity) {

			@Override
			public void onEngineComplete(String response) {
				String msg = verifyResult(response);
				//隐藏滚动条
				RecordActivity.this.dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(msg)) {
						ToastUtil.getInstance().showShort("修改简历成功");
						bean.setAvatarUrl(avatarUrl);
						// The picked bitmap is shown only for an avatar change; the server URL is
						// not reloaded into the view.
						if(bitphoto!=null&&photo==1){
							iv_photo.setImageBitmap(bitphoto);
						}

					} else {
						ToastUtil.getInstance().showShort(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg = "数据解析失败";
					ToastUtil.getInstance().showShort(msg);
				}
			}
		};
		// Receives editor results from other screens; unregistered in onDestroy.
		receiver = new industryBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_FULLNAME);
		filter.addAction(ACTION_HEADLINE);
		filter.addAction(ACTION_INDUSTRY);
		filter.addAction(ACTION_COUNTRY);
		filter.addAction(ACTION_PROVINCE);
		filter.addAction(ACTION_POSITION);
		filter.addAction(ACTION_EDUCATION);
		filter.addAction(ACTION_STORY);
		// From API 33 the flag marks the receiver as not exported, so it only gets broadcasts from
		// this app; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		// The life-photo row comes from the launching intent rather than the resume reply: a
		// non-empty URL shows the image with the done icon, otherwise the hint text and the add
		// icon.
		lifePhotoUrl = getIntent().getStringExtra("lifePhotoUrl");
		if (!TextUtils.isEmpty(lifePhotoUrl)) {
			tvMyphoto.setVisibility(View.GONE);//我的生活照隐藏
			imgMy_live.setVisibility(View.VISIBLE);//我的生活照显示
			ImageUtil.load(lifePhotoUrl, imgMy_live);
			imgMylive.setImageResource(R.drawable.get);
		} else {
			tvMyphoto.setVisibility(View.VISIBLE);//提示文字显示
			imgMy_live.setVisibility(View.GONE);//我的生活照隐藏
			imgMylive.setImageResource(R.drawable.add);//显示加号
		}
		// Must be assigned before the first request starts, because every parse callback uses it.
		gson = new Gson();
		// The indicator stays up until the education reply or a failure in an earlier step.
		showLoading("载入中...");
		mGetResumeEngine.execute();
	}
	/**
	 * Applies the sheet's theme before building it, then shows two choices with this activity as
	 * listener, dismissible by touching outside.
	 */
	public void showActionSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.Builder builder = ActionSheet.createBuilder(mActivity, getSupportFragmentManager());
		builder.setOtherButtonTitles(new String[]{"相册", "拍照"});
		builder.setCancelableOnTouchOutside(true).setListener(this).show();
	}
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
	}
	/**
	 * Fills the fields held in ResumeBean; work, education and life photo are filled by their own
	 * requests.
	 */
	private void upDateView() {
		ImageUtil.load(bean.getAvatarUrl(), iv_photo);
		tvFullname.setText(bean.getFullname());
		tvHeadline.setText(bean.getHeadline());
		tvIndustry.setText(bean.getIndustryName());
		// With no province the location reads just the country, e.g. "A"; otherwise it reads
		// "A/B".
		if (TextUtils.isEmpty(bean.getProvinceName())) {
			tvLocation.setText(bean.getCountryName());
		} else {
			tvLocation.setText(bean.getCountryName() + "/" + bean.getProvinceName());
		}
		if(TextUtils.isEmpty(bean.getStory())){
			tvMystory.setText("说说我的经历、经验");
			imgMystory.setImageResource(R.drawable.add);
		}else{
			tvMystory.setText(bean.getStory());
			imgMystory.setImageResource(R.drawable.get);
		}
	}

	/**
	 * Sends every resume field again with only the avatar URL changed, so any edits already
	 * applied to bean are saved too. An empty URL sends nothing and leaves the indicator showing.
	 */
	private void upDatePhoto(String potoUrl) {
		if (!TextUtils.isEmpty(potoUrl)) {
			mChangeResumeEngine.execute(potoUrl, bean.getFullname(), bean.getHeadline(), bean.getFunctionCode(), bean.getIndustryCode(), bean.getCountryCode(),
					bean.getProvinceCode(), bean.getCityCode(), bean.getSummary());
		}
	}

	private void upDateFullName(String name) {
		tvFullname.setText(name);
		bean.setFullname(name);
	}

	private void upDateHeadline(String title) {
		tvHeadline.setText(title);
		bean.setHeadline(title);
	}

	/**
	 * Updates bean as well as the label, so later resume saves send the new industry.
	 */
	private void upDateIndustry(IndustryBean item) {
		tvIndustry.setText(item.getName());
		bean.setIndustryCode(item.getCode());
	}

	/**
	 * Choosing a country alone clears the province code, so a later save does not pair the new
	 * country with an old province.
	 */
	private void upDateNation(NationBean item) {
		tvLocation.setText(item.getCountryName());
		bean.setCountryCode(item.getCountryCode());
		bean.setProvinceCode("");
	}

	/**
	 * Sets country and province together from the ProvinceBean, and the label shows both as
	 * "country/province".
	 */
	private void upDateProvince(ProvinceBean item) {
		tvLocation.setText(item.getNation().getCountryName() + "/" + item.getName());
		bean.setCountryCode(item.getNation().getCountryCode());
		bean.setProvinceCode(item.getPlaceCode());
	}

	/**
	 * Without a position the row shows the add prompt and add icon; with one it shows the company
	 * name and the done icon.
	 */
	private void upDatePosition() {
		if (positionBean != null) {
			tvExperience.setText(positionBean.getCompanyName());
			imgProfession.setImageResource(R.drawable.get);
		} else {
			tvExperience.setText("你还未添加职业经历");
			imgProfession.setImageResource(R.drawable.add);
		}
	}

	private void upDateEducation() {
		if (educationBean != null) {
			tvEducation.setText(educationBean.getSchoolName());
			ivEducationExperience.setImageResource(R.drawable.get);
		} else {
			tvEducation.setText("你还未添加教育经历");
			ivEducationExperience.setImageResource(R.drawable.add);
		}
	}

	/**
	 * Stores the URL before the request, since the success callback reads lifePhotoUrl to show the
	 * image.
	 */
	private void upDateMylife(String myLifeUrl){
			lifePhotoUrl = myLifeUrl;//先把一个数据给赋值到里面
			mAddLivePhotoEngine.execute(myLifeUrl);
	}
	/**
	 * An empty story switches the icon back to add; the text is still set, so the label is
	 * cleared.
	 */
	private void upDateMystory(String mystory){
		if(TextUtils.isEmpty(mystory)){
			imgMystory.setImageResource(R.drawable.add);
		}else{
			imgMystory.setImageResource(R.drawable.get);
		}
		tvMystory.setText(mystory);
		bean.setStory(mystory);
	}
	//接收广播接受的
	private class industryBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Action strings are compared one by one; they are all distinct, so each intent matches at
		 * most one branch.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (ACTION_FULLNAME.equals(intent.getAction())) {
					String item = intent.getStringExtra("fullname");
					upDateFullName(item);
				}
				if (ACTION_HEADLINE.equals(intent.getAction())) {
					String item = intent.getStringExtra("headline");
					upDateHeadline(item);
				}
				if (ACTION_INDUSTRY.equals(intent.getAction())) {
					IndustryBean item = (IndustryBean) intent.getSerializableExtra("industry");
					upDateIndustry(item);
				}
				if (ACTION_PROVINCE.equals(intent.getAction())) {
					ProvinceBean item = (ProvinceBean) intent.getSerializableExtra("province");
					upDateProvince(item);
				}
				if (ACTION_COUNTRY.equals(intent.getAction())) {
					NationBean item = (NationBean) intent.getSerializableExtra("nation");
					upDateNation(item);
				}
				// A null position or education extra triggers a fresh fetch instead; the work-list
				// fetch then chains on to education as on start.
				if (ACTION_POSITION.equals(intent.getAction())) {//职业经历
					positionBean = (Position) intent.getSerializableExtra("position");
					if (positionBean != null) {//如果不为空
						upDatePosition();
					} else {

						mGetWorkListEngine.execute();//为空重新获取一边
					}
				}
				if (ACTION_EDUCATION.equals(intent.getAction())) {
					educationBean = (EducationBean) intent.getSerializableExtra("education");
					if (educationBean != null) {
						upDateEducation();
					} else {
						mGetEducationEngine.execute();//为空重新获取一边
					}
				}
				if(ACTION_STORY.equals(intent.getAction())){
					String mystory = intent.getStringExtra("value");
					upDateMystory(mystory);
				}
			}


		}
	}

	/**
	 * Pairs with the registration in initData so the receiver is not left registered after the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * The transition is set after finish so this screen slides out to the right with no entering
	 * animation.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.right_out);
	}

	/**
	 * The header back button takes the same path as the system back key, including the exit
	 * animation.
	 */
	@Override
	public void goBack(View v) {
		onBackPressed();
	}

	/**
	 * Only an OK result with request code 55 and non-null data is handled; everything else passes
	 * straight to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case RESULT_OK://当resultCode是-1
				switch (requestCode) {//待识别的码的赋值
					case 55:
						if(data!=null){
							if(photo==1){
								// The avatar result carries both a bitmap for display and a file
								// name for upload; the bitmap is shown only after the resume save
								// succeeds.
								bitphoto = data.getParcelableExtra("bitmap");
								filename = data.getStringExtra("filename");
								showLoading("上传头像中...");
								mUploadPhotoEngine.execute("http://upload.example/api/avatar/upload/v2", new File(filename));
							}else if(photo==2){
								// The life photo is posted through uploadMethod rather than
								// mUploadPhotoEngine, so photo is not read again after this point.
								showLoading("上传生活照中...");
								filename = data.getStringExtra("filename");
								String uploadHost = "http://upload.example/api/avatar/upload/v2";
								System.out.println(uploadHost);
								RequestParams params = new RequestParams();
								params.addBodyParameter("file", new File(filename));
								uploadMethod(params, uploadHost);
							}
						}
						break;
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	/**
	 * Posts the file and, when the reply's status is "SUCCESS", hands its "result" URL to
	 * upDateMylife, whose request later hides the indicator. Any other reply or a JSON error falls
	 * through to the failure toast and hides it here.
	 */
	public void uploadMethod(RequestParams params, String uploadHost) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if ("SUCCESS".equals(jsonObject.optString("status"))) {
						avatarUrl = jsonObject.getString("result");
						upDateMylife(avatarUrl);
						// Returning here skips the failure toast below; the add-photo request now
						// owns the loading indicator.
						return;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				ToastUtil.getInstance().showShort("上传失败生活照失败");
				dismissLoading();
			}

			// Transport failures show the same message as a bad reply and hide the indicator.
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.getInstance().showShort("上传失败生活照失败");
				dismissLoading();
				System.out.println(error.getExceptionCode() + ":" + msg);
			}
		});
	}
}

/*
 * Drives a three-page wizard that turns the locally stored user into a tutor. Page 0 takes an
 * avatar and a real name, page 1 takes industry, company-and-title and region, and page 2 takes a
 * list of work-experience positions. Each finished step is written back to the UserBean through
 * userDao, with becometutor set to the page index, so an intent with state 1 resumes at that page,
 * while state 2 prefills from intent extras. Submission chains network engines: create resume,
 * after-create, one add-work call per position, become-tutor, then refresh info. Picker screens
 * report their choices through a broadcast receiver that is registered in initData and
 * unregistered in onDestroy.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.PressAdapter;
import com.velranor.badianhou_android.db.dao.NationDao;
import com.velranor.badianhou_android.db.dao.UserDao;
import com.velranor.badianhou_android.model.IndustryBean;
import com.velranor.badianhou_android.model.NationBean;
import com.velranor.badianhou_android.model.Position;
import com.velranor.badianhou_android.model.ProvinceBean;
import com.velranor.badianhou_android.model.UserBean;
import com.velranor.badianhou_android.net.AddWorkEngine;
import com.velranor.badianhou_android.net.AfterCreateResumeEngine;
import com.velranor.badianhou_android.net.CreateResumeEngine;
import com.velranor.badianhou_android.net.GetBecomeTutorEngine;
import com.velranor.badianhou_android.net.RefreshInfoEngine;
import com.velranor.badianhou_android.net.UploadPhotoEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.CloseActivityUtil;
import com.velranor.badianhou_android.utils.FormatUtil;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.SaveFileUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.ConnerImageView;
import com.velranor.badianhou_android.view.NoScrollViewPager;
import com.velranor.badianhou_android.view.ScrollListView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建档案
 */

public class CreateArchivesActivity extends BaseActivity {
    /**
     * Step indicator dots. The dot matching the current page gets the circle drawable and the
     * others get circle1, set in onPageSelected and, when resuming, by hand in initData.
     */
    private ImageView imageview1;
    private ImageView imageview2;
    private ImageView imageview3;
    /**
     * Pager holding the three pre-inflated step views; this class moves between pages only through
     * setCurrentItem calls in gocreateda2, parserData and goBack.
     */
    private NoScrollViewPager vp_nsvp;

    /**
     * Page layouts inflated once in initView; the adapter hands out these same instances, so the
     * child view fields found inside them stay valid for the life of the activity.
     */
    private View step1view;
    private View step2view;
    private View step3view;

    private ConnerImageView img_photo1;
    private TextView tvName;
    private EditText etName;


    private TextView tvName2;
    private TextView tvIndustry;
    private EditText etCompanyTitle;
    private TextView tvPlaceRegion;
    /**
     * Copies of the avatar on pages 1 and 2, always loaded together with img_photo1 whenever
     * avatarUrl is set.
     */
    private ConnerImageView imageview4;
    private LinearLayout llIndustry;
    private LinearLayout llCompanyTitle;
    private LinearLayout llPlaceRegion;

    private ConnerImageView imageview5;

    private ScrollListView lvJob;

    private MyPagerAdapter myPagerAdapter;
    /**
     * Ordered page list whose indexes 0, 1 and 2 equal both the pager positions and the
     * becometutor value persisted for each step.
     */
    private List<View> views = new ArrayList<View>();
    /**
     * Page-1 selections checked by gocreateda3: industryBean must be set, and at least one of
     * provinceBean or nationBean must be set; upDateProvince and upDateCountry each clear the
     * other, so only the latest region pick counts.
     */
    private IndustryBean industryBean;
    private NationBean nationBean;
    private ProvinceBean provinceBean;

    private industryBroadcastReceiver receiver;
    private String TAG = "CreateArchivesActivity";
    /**
     * Actions the receiver listens for; the industry, province and country broadcasts carry an
     * "item" extra, the title broadcast carries "headline", and the work-experience ones carry
     * "position" and/or "index".
     */
    public static final String ACTION_INDUSTRY = "ACTION_INDUSTRY";
    public static final String ACTION_PROVINCE = "ACTION_ACTION_PROVINCE";
    public static final String ACTION_COUNTRY = "ACTION_ACTION_COUNTRY";
    public static final String ACTION_COMPANY_TITLE = "ACTION_COMPANY_TITLE";
    public static final String ACTION_PORFESSIONAL = "ACTION_PORFESSIONAL";
    public static final String ACTION_PORFESSIONALCH = "ACTION_PORFESSIONALCH";
    public static final String ACTION_PORFESSIONALDE = "ACTION_PORFESSIONALDE";

    /**
     * Request code under which onActivityResult expects a "filename" extra naming a local image to
     * upload as the avatar.
     */
    public static final int REQUEST_PERFECTINFO = 1;
    /**
     * Values sent to the create-resume call and persisted by parserData; avatarUrl comes from the
     * upload response, the stored user or an intent extra, and page 0 cannot be left while it is
     * empty.
     */
    private String avatarUrl;
    private String fullname;
    private String countryCode;
    private String provinceCode;

    private String headline;
    private String industryCode;

    private Gson gson;
    private GetBecomeTutorEngine mGetBecomeTutorEngine;
    private AddWorkEngine mAddWorkEngine;
    private CreateResumeEngine mCreateResumeEngine;
    private NationDao mNationDao;
    private RefreshInfoEngine mRefreshInfoEngine;
    private AfterCreateResumeEngine mAfterCreateResumeEngine;
    private UploadPhotoEngine mUploadPhotoEngine;
    private UserDao userDao;
    private UserBean userBean;
    /**
     * Page the wizard treats as current for goBack; it is updated next to every setCurrentItem
     * call rather than read back from the pager.
     */
    private int CurrentItem;
    private List<Position> list;
    private PressAdapter adapter;
    /**
     * newNumber counts successful add-work responses and number holds the list size at submission.
     * For example, with three positions number is 3, and only the third success makes newNumber 3
     * and starts become-tutor; a failed response never increments, so that run never reaches
     * become-tutor.
     */
    private int newNumber;
    private int number;
    /**
     * Launch mode from the intent: 1 resumes from the stored user, 2 prefills from extras, and any
     * other value (default 0) starts blank on page 0.
     */
    private int state;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.createarchives);
        initStatus();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        imageview1 = (ImageView) findViewById(R.id.imageview1);
        imageview2 = (ImageView) findViewById(R.id.imageview2);
        imageview3 = (ImageView) findViewById(R.id.imageview3);
        vp_nsvp = (NoScrollViewPager) findViewById(R.id.vp_nsvp);
        // ViewPager raises a limit below 1 to 1, so pages next to the current one stay
        // instantiated.
        vp_nsvp.setOffscreenPageLimit(0);//预加载
        step1view = View.inflate(mActivity, R.layout.step1view, null);
        img_photo1 = (ConnerImageView) step1view.findViewById(R.id.img_photo1);
        etName = (EditText) step1view.findViewById(R.id.et_name);
        tvName = (TextView) step1view.findViewById(R.id.tv_name);
        step2view = View.inflate(mActivity, R.layout.step2view, null);
        tvName2 = (TextView) step2view.findViewById(R.id.tv_name);
        tvIndustry = (TextView) step2view.findViewById(R.id.tv_industry);
        etCompanyTitle = (EditText) step2view.findViewById(R.id.et_company_title);
        tvPlaceRegion = (TextView) step2view.findViewById(R.id.tv_place_region);
        llIndustry = (LinearLayout) step2view.findViewById(R.id.ll_industry);
        llCompanyTitle = (LinearLayout) step2view.findViewById(R.id.ll_company_title);
        llPlaceRegion = (LinearLayout) step2view.findViewById(R.id.ll_place_region);
        imageview4 = (ConnerImageView) step2view.findViewById(R.id.imageview4);
        step3view = View.inflate(mActivity, R.layout.step3view, null);
        lvJob = (ScrollListView) step3view.findViewById(R.id.lv_job);
        imageview5 = (ConnerImageView) step3view.findViewById(R.id.imageview4);
        // The insertion order here fixes which layout is page 0, 1 and 2.
        views.add(step1view);
        views.add(step2view);
        views.add(step3view);
    }

    @Override
    protected void initData() {
        // Last engine in the submission chain. On success it opens the home detail screen and
        // calls CloseActivityUtil's exit; otherwise it toasts the message. It dismisses the
        // loading dialog that next() opened, whatever the outcome.
        mRefreshInfoEngine = new RefreshInfoEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                CreateArchivesActivity.this.dismissLoading();
                // Any exception in the success path replaces the message with a parse-failure
                // toast.
                try {
                    if (RESULT_SUCCEED.equals(resultMsg)) {
                        IntentUtil.showMyHomeDetail(CreateArchivesActivity.this.mActivity);
                        CloseActivityUtil.getInstance().exit();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultMsg = "数据解析失败";
                }
                ToastUtil.getInstance().showShort(resultMsg);
            }
        };
        // On success it starts the refresh call and clears the tutor fields stored locally,
        // resetting becometutor to 0 so a later visit starts on page 0. The loading dialog is left
        // up for the refresh callback to dismiss.
        mGetBecomeTutorEngine = new GetBecomeTutorEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                try {
                    if (RESULT_SUCCEED.equals(resultMsg)) {
                        mRefreshInfoEngine.execute();
                        userBean.setBecometutor(0);
                        userBean.setTutorname(null);
                        userBean.setHeadline(null);
                        userBean.setIndustrycode(null);
                        userBean.setIndustryname(null);

                        userBean.setCountryCode(null);
                        userBean.setProvinceCode(null);
                        userBean.setLoctionname(null);

                        userDao.createOrUpdate(userBean);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultMsg = "数据解析失败";
                }
                CreateArchivesActivity.this.dismissLoading();
                ToastUtil.getInstance().showShort(resultMsg);
            }
        };
        // One shared callback serves every add-work call fired by next(), so completion is counted
        // rather than tracked per position.
        mAddWorkEngine = new AddWorkEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);

                try {
                    if (RESULT_SUCCEED.equals(resultMsg)) {
                        newNumber++;
                        if (newNumber == number) {
                            // 所有工作经历提交完成后申请成为导师
                            mGetBecomeTutorEngine.execute();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultMsg = "数据解析失败";
                }
                CreateArchivesActivity.this.dismissLoading();
                ToastUtil.getInstance().showShort(resultMsg);
            }
        };
        // A successful resume creation hands straight to the after-create engine and keeps the
        // loading dialog up; on failure it dismisses the dialog and toasts.
        mCreateResumeEngine = new CreateResumeEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                if (RESULT_SUCCEED.equals(resultMsg)) {
                    mAfterCreateResumeEngine.execute();
                    return;
                }
                CreateArchivesActivity.this.dismissLoading();
                ToastUtil.getInstance().showShort(resultMsg);
            }
        };
        // On success parserData advances to page 2 and persists the page-0 and page-1 values; a
        // JSONException becomes a parse-failure toast.
        mAfterCreateResumeEngine = new AfterCreateResumeEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                CreateArchivesActivity.this.dismissLoading();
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
        };
        // Deletes the local file named by the filename field whatever the outcome. On success it
        // reads the "result" string as the new avatar URL and shows it in all three avatar views.
        mUploadPhotoEngine = new UploadPhotoEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                CreateArchivesActivity.this.dismissLoading();
                SaveFileUtil.deleteFile(filename);
                try {
                    if (RESULT_SUCCEED.equals(resultMsg)) {
                        JSONObject jo = new JSONObject(result);
                        avatarUrl = jo.getString("result");
                        ImageUtil.load(avatarUrl, img_photo1);
                        ImageUtil.load(avatarUrl, imageview4);
                        ImageUtil.load(avatarUrl, imageview5);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultMsg = "数据解析失败";
                }
                ToastUtil.getInstance().showShort(resultMsg);
            }
        };
        mNationDao = new NationDao(mActivity);
        userDao = new UserDao(mActivity);
        // Loads the local user record for the uid held by SPUtil; each completed step writes back
        // through userDao.createOrUpdate.
        String userid = SPUtil.getInstance().getUserUid();
        userBean = userDao.getUserBean(userid);
        System.out.println("userBean=" + userBean);
        vp_nsvp.setAdapter(new MyPagerAdapter());
        // The receiver must be registered here because the picker screens report back only by
        // broadcast.
        receiver = new industryBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_INDUSTRY);
        filter.addAction(ACTION_PROVINCE);
        filter.addAction(ACTION_COUNTRY);
        filter.addAction(ACTION_COMPANY_TITLE);
        filter.addAction(ACTION_PORFESSIONAL);
        filter.addAction(ACTION_PORFESSIONALCH);
        filter.addAction(ACTION_PORFESSIONALDE);
        registerReceiver(receiver, filter);
        gson = new Gson();
        // The adapter is built on this list; when the list field is replaced later, updateList
        // passes the new reference to the adapter.
        list = new ArrayList<Position>();
        adapter = new PressAdapter(mActivity, list);
        lvJob.setAdapter(adapter);
        // Opens the work-experience editor for the tapped row and passes its index, the same kind
        // of index the CH and DE receiver branches use to address entries in list.
        lvJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Position item = (Position) parent.getAdapter().getItem(position);
                IntentUtil.showworkexperienceActivity(mActivity, item, true, position);
            }
        });
        state = getIntent().getIntExtra("state", 0);
        if (state == 1) {
            // The stored becometutor value doubles as the page to resume on. For example, 2 means
            // page 1 was already submitted, so the wizard opens on page 2 with the page-0 and
            // page-1 fields refilled.
            CurrentItem = userBean.getBecometutor();
            System.out.println("CurrentItem=" + CurrentItem);
            avatarUrl = userBean.getAvatarUrl();
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageUtil.load(avatarUrl, img_photo1);
                ImageUtil.load(avatarUrl, imageview4);
                ImageUtil.load(avatarUrl, imageview5);
                tvName.setText("照片很不错");
            }
            // The page-change listener is attached only later in initListener, so the dots for
            // pages 1 and 2 are set by hand here.
            if (CurrentItem > 0) {
                vp_nsvp.setCurrentItem(CurrentItem);
                imageview2.setImageResource(CurrentItem == 1 ? R.drawable.circle : R.drawable.circle1);
                imageview3.setImageResource(CurrentItem == 2 ? R.drawable.circle : R.drawable.circle1);
                fullname = userBean.getTutorname();
                if (!TextUtils.isEmpty(fullname)) {
                    etName.setText(fullname);
                    // Moves the cursor to the end of the prefilled name.
                    Editable etext = etName.getText();
                    if (etext instanceof Spannable) {
                        Spannable spanText = etext;
                        Selection.setSelection(spanText, etext.length());
                    }
                    tvName2.setText(fullname);
                }
                // Rebuilds the page-1 selection objects from stored codes so that gocreateda3
                // validation passes without picking again.
                if (CurrentItem == 2) {
                    industryBean = new IndustryBean();
                    tvName2.setText(fullname);
                    industryCode = userBean.getIndustrycode();
                    String industryname = userBean.getIndustryname();
                    if (!TextUtils.isEmpty(industryCode)) {
                        industryBean.setCode(industryCode);
                        industryBean.setName(industryname);
                        tvIndustry.setText(industryname);
                    }
                    headline = userBean.getHeadline();
                    if (!TextUtils.isEmpty(headline)) {
                        etCompanyTitle.setText(headline);
                    }
                    provinceCode = userBean.getProvinceCode();
                    countryCode = userBean.getCountryCode();
                    if (!TextUtils.isEmpty(provinceCode)) {
                        // The local nationBean is attached to the province rather than stored in
                        // the field, so gocreateda3 still reads the country code through
                        // provinceBean.getNation().
                        provinceBean = new ProvinceBean();
                        NationBean nationBean = new NationBean();
                        provinceBean.setPlaceCode(provinceCode);
                        nationBean.setCoutryCode(countryCode);
                        provinceBean.setNation(nationBean);
                        tvPlaceRegion.setText(userBean.getLoctionname());
                    } else if (!TextUtils.isEmpty(countryCode)) {
                        nationBean = new NationBean();
                        nationBean.setCoutryCode(countryCode);
                        tvPlaceRegion.setText(userBean.getLoctionname());
                    }
                }
            }
        } else if (state == 2) {
            // State 2 takes every value from intent extras instead of the stored user.
            avatarUrl = getIntent().getStringExtra("avatarUrl");
            System.out.println("avatarUrl=" + avatarUrl);
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageUtil.load(avatarUrl, img_photo1);
                ImageUtil.load(avatarUrl, imageview4);
                ImageUtil.load(avatarUrl, imageview5);
                tvName.setText("照片很不错");
            }
            fullname = getIntent().getStringExtra("name");
            System.out.println("fullname=" + fullname);
            if (!TextUtils.isEmpty(fullname)) {
                etName.setText(fullname);
                Editable etext = etName.getText();
                if (etext instanceof Spannable) {
                    Spannable spanText = etext;
                    Selection.setSelection(spanText, etext.length());
                }
                tvName2.setText(fullname);
            }
            headline = getIntent().getStringExtra("headline");
            System.out.println("headline=" + headline);
            if (!TextUtils.isEmpty(headline)) {
                etCompanyTitle.setText(headline);
                Editable etext = etCompanyTitle.getText();
                if (etext instanceof Spannable) {
                    Spannable spanText = etext;
                    Selection.setSelection(spanText, etext.length());
                }
            } else {
                // An absent headline becomes an empty string rather than null.
                headline = "";
            }
            // The "industryName" extra is used as both code and display name of the industry.
            industryCode = getIntent().getStringExtra("industryName");
            System.out.println("industryCode=" + industryCode);
            if (!TextUtils.isEmpty(industryCode)) {
                industryBean = new IndustryBean();
                industryBean.setCode(industryCode);
                industryBean.setName(industryCode);
                tvIndustry.setText(industryCode);
            }
            countryCode = getIntent().getStringExtra("countryCode");
            Log.d(TAG, "countryCode=" + countryCode);
            System.out.println("countryCode=" + countryCode);
            // The location label is first set from the stored loctionname and then replaced by the
            // country name from NationDao whose code matches; the first match wins because of the
            // break.
            if (!TextUtils.isEmpty(countryCode)) {
                nationBean = new NationBean();
                nationBean.setCoutryCode(countryCode);
                tvPlaceRegion.setText(userBean.getLoctionname());
                List<NationBean> allNation = mNationDao.getAllNation();
                System.out.println("allNation=" + allNation.toString());
                if (allNation != null && allNation.size() > 0) {
                    for (int i = 0; i < allNation.size(); i++) {
                        if (countryCode.equals(allNation.get(i).getCountryCode())) {
                            tvPlaceRegion.setText(allNation.get(i).getCountryName());
                            break;
                        }
                    }
                }
            }
            // A "list" extra replaces the position list, and updateList then points the adapter at
            // the new list.
            List<Position> extraList = (List<Position>) getIntent().getSerializableExtra("list");
            if (extraList != null) {
                list = extraList;
            }
            updateList();
            System.out.println("list=" + list);
        }
    }

    private void initListener() {
        // Keeps exactly one dot highlighted, matching the selected page.
        vp_nsvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                imageview1.setImageResource(position == 0 ? R.drawable.circle : R.drawable.circle1);
                imageview2.setImageResource(position == 1 ? R.drawable.circle : R.drawable.circle1);
                imageview3.setImageResource(position == 2 ? R.drawable.circle : R.drawable.circle1);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        llIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.showIndustryActivity(mActivity);
            }
        });
        // Tapping the title row focuses the company-and-title editor instead of opening a picker.
        llCompanyTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etCompanyTitle.setFocusable(true);
                etCompanyTitle.setFocusableInTouchMode(true);
                etCompanyTitle.requestFocus();
            }
        });
        llPlaceRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.showLocationActivity(mActivity);
            }
        });
    }

    /**
     * Step-1 submit. It checks for an avatar first, then a non-empty name, then that
     * FormatUtil.checkNameChese accepts it. On success it moves to page 1 and persists becometutor
     * 1 with the name and avatar, so a restart resumes on page 1.
     */
    public void gocreateda2(View v) {
        fullname = etName.getText().toString();
        if (TextUtils.isEmpty(avatarUrl)) {
            ToastUtil.getInstance().showShort("请设置您的头像");
            return;
        }
        if (TextUtils.isEmpty(fullname)) {
            ToastUtil.getInstance().showShort("真实姓名不能为空");
        } else if (!FormatUtil.checkNameChese(fullname)) {
            ToastUtil.getInstance().showShort("真实姓名必须为中文");
        } else {
            vp_nsvp.setCurrentItem(1);
            CurrentItem = 1;
            tvName2.setText(fullname);
            userBean.setBecometutor(1);
            userBean.setTutorname(fullname);
            userBean.setAvatarUrl(avatarUrl);
            userDao.createOrUpdate(userBean);
        }

    }

    //打开三相图界面
    public void goto3xiang(View v) {
        // verifyClickTime guards against repeated taps opening the screen twice.
        if (verifyClickTime()) {
            IntentUtil.showRealityShowPictureActivity(mActivity, R.drawable.realnamemohu);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for REQUEST_PERFECTINFO with data starts an upload; the path is kept
        // in filename so the upload callback can delete that file.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PERFECTINFO:
                    if (data != null) {
                        tvName.setText("照片很不错");
                        filename = data.getStringExtra("filename");
                        showLoading("上传头像中...");
                        mUploadPhotoEngine.execute("http://api.example/api/avatar/upload/v2",
                                new File(filename));
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Local path of the image being uploaded, shared between onActivityResult and the upload
     * callback.
     */
    String filename;

    private class industryBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is compared separately, but an intent carries a single action, so at
            // most one branch runs.
            if (intent != null) {
                if (ACTION_INDUSTRY.equals(intent.getAction())) {
                    upDateIndustry((IndustryBean) intent.getSerializableExtra("item"));
                }
                if (ACTION_PROVINCE.equals(intent.getAction())) {
                    upDateProvince((ProvinceBean) intent.getSerializableExtra("item"));
                }
                if (ACTION_COUNTRY.equals(intent.getAction())) {
                    upDateCountry((NationBean) intent.getSerializableExtra("item"));
                }
                if (ACTION_COMPANY_TITLE.equals(intent.getAction())) {
                    upDateCompanyTitle(intent.getStringExtra("headline"));
                }
                if (ACTION_PORFESSIONAL.equals(intent.getAction())) {
                    // A new position from the editor is appended to the end of the list.
                    Position position = (Position) intent.getSerializableExtra("position");
                    list.add(position);
                    updateList();
                }
                if (ACTION_PORFESSIONALCH.equals(intent.getAction())) {
                    Position position = (Position) intent.getSerializableExtra("position");
                    // The index defaults to 0 when the extra is missing; the edited entry's fields
                    // are copied into the existing list element rather than replacing it.
                    int i = intent.getIntExtra("index", 0);
                    System.out.println("position=" + position.toString());
                    System.out.println("i=" + i);
                    System.out.println("list.size()=" + list.size());
                    list.get(i).setCompanyName(position.getCompanyName());
                    list.get(i).setTitle(position.getTitle());
                    list.get(i).setBeginsYear(position.getBeginsYear());
                    list.get(i).setEndsYear(position.getEndsYear());
                    list.get(i).setCurrent(position.isCurrent());
                    updateList();
                }
                if (ACTION_PORFESSIONALDE.equals(intent.getAction())) {
                    // The removed entry is chosen by the "index" extra, defaulting to 0.
                    int i = intent.getIntExtra("index", 0);
                    list.remove(i);
                    updateList();
                }
            }
        }

    }

    private void upDateIndustry(IndustryBean item) {
        industryBean = item;
        tvIndustry.setText(item.getName());
    }

    /**
     * A province pick clears the country pick, and upDateCountry does the reverse, so gocreateda3
     * sees a single region source.
     */
    private void upDateProvince(ProvinceBean item) {
        provinceBean = item;
        tvPlaceRegion.setText(item.getName());
        nationBean = null;
    }

    private void upDateCountry(NationBean item) {
        nationBean = item;
        tvPlaceRegion.setText(item.getCountryName());
        provinceBean = null;
    }

    private void upDateCompanyTitle(String item) {
        headline = item;
        etCompanyTitle.setText(item);
    }


    /**
     * Passes the current list reference to the adapter through setDate, which must follow every
     * change to list or a replacement of it.
     */
    private void updateList() {
        adapter.setDate(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initData.
        unregisterReceiver(receiver);
    }

    /**
     * Advances to page 2 and persists becometutor 2 with the page-0 and page-1 values; the
     * industry and location names are taken from the on-screen labels, not from the selection
     * objects.
     */
    private void parserData(String result) throws JSONException {
        vp_nsvp.setCurrentItem(2);
        userBean.setBecometutor(2);

        userBean.setAvatarUrl(avatarUrl);
        userBean.setTutorname(fullname);
        userBean.setHeadline(headline);
        userBean.setIndustrycode(industryCode);
        userBean.setIndustryname(tvIndustry.getText().toString());
        userBean.setCountryCode(countryCode);
        userBean.setProvinceCode(provinceCode);
        userBean.setLoctionname(tvPlaceRegion.getText().toString());
        userDao.createOrUpdate(userBean);
        CurrentItem = 2;
        updateList();
    }

    /**
     * Step-2 submit, validated in order: industry, then headline, then region. Both region codes
     * are reset to empty and then filled in, and a province's attached nation overrides the
     * country code. For example, a country-only pick sends an empty provinceCode.
     */
    public void gocreateda3(View v) {
        headline = etCompanyTitle.getText().toString();
        if (industryBean == null) {
            ToastUtil.getInstance().showShort("请选择所属行业");
        } else if ("".equals(headline) || headline == null) {
            ToastUtil.getInstance().showShort("请填写公司与头衔");
        } else if (provinceBean == null && nationBean == null) {
            ToastUtil.getInstance().showShort("请选择所在地区");
        } else {
            industryCode = industryBean.getCode();
            provinceCode = "";
            countryCode = "";
            if (nationBean != null) {
                countryCode = nationBean.getCoutryCode();
            }
            if (provinceBean != null) {
                provinceCode = provinceBean.getPlaceCode();
                Log.d(TAG, "provinceBean.getNation()=" + provinceBean.getNation());
                if (provinceBean.getNation() != null) {
                    countryCode = provinceBean.getNation().getCoutryCode();
                }
            }

            // The loading dialog stays up through create resume and after-create until one of them
            // fails or after-create completes.
            showLoading("简历创建中...");
            mCreateResumeEngine.execute(avatarUrl, fullname, headline, industryCode,
                    countryCode, provinceCode, "", "", "");
        }
    }


    /**
     * Opens a blank work-experience editor; the new position comes back through
     * ACTION_PORFESSIONAL.
     */
    public void gocreateda1(View v) {
        IntentUtil.showworkexperienceActivity(mActivity, true);
    }

    /**
     * Step-3 submit. It resets the counter and fires one add-work call per position, sending "0"
     * as the end year for a current position; with no positions it goes straight to become-tutor.
     * The loading dialog lasts until the refresh completes or a step fails.
     */
    public void next(View v) {
        showLoading("成为导师中...");
        if (list != null && list.size() > 0) {
            newNumber = 0;
            number = list.size();
            for (int i = 0; i < list.size(); i++) {
                mAddWorkEngine.execute(list.get(i).getCompanyName(), list.get(i).getTitle(), "中国", "",
                        list.get(i).getBeginsYear(), list.get(i).isCurrent() ? "0" : list.get(i).getEndsYear(), "1",
                        "1", list.get(i).isCurrent());
            }
        } else {
            mGetBecomeTutorEngine.execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void goBack(View v) {
        // Steps back one page and keeps CurrentItem in step with the pager; only page 0 falls
        // through to the base goBack, and any value outside 0–2 does nothing.
        switch (CurrentItem) {
            case 0:
                super.goBack(v);
                break;
            case 1:
                vp_nsvp.setCurrentItem(0);
                CurrentItem = 0;
                break;
            case 2:
                vp_nsvp.setCurrentItem(1);
                CurrentItem = 1;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through goBack, so it steps back through the pages before
        // leaving.
        goBack(null);
    }

    /**
     * Serves the pre-inflated views; destroyItem only detaches them, so entered text and loaded
     * images survive paging.
     */
    private class MyPagerAdapter extends PagerAdapter {

        public Object instantiateItem(ViewGroup container, int position) {

            View view = views.get(position);

            container.addView(view);

            return view;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {

            View view = views.get(position);

            container.removeView(view);

        }

        @Override
        public int getCount() {
            // Fixed at three, matching the size of views.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return arg0 == arg1;
        }
    }
}

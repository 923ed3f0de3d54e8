/*
 * Completes a new account's sign-up by collecting a full name, an email and an optional avatar,
 * then registering the account with the server. A picked photo comes back through onActivityResult
 * and is uploaded at once; the upload reply puts a URL into avatarUrl. complete() validates the
 * form and runs RegisterEngine. On success, that callback stores credentials in SPUtil, merges the
 * user into UserDao and fires the device engine. It then finishes, or first runs ChangeHeadEngine
 * with avatarUrl, whose success goes through the activity's parserData. Drafts of the avatar, name
 * and mail are saved in onDestroy and restored in initData.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velranor.badianhou_android.GlobelValue;
import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.db.dao.UserDao;
import com.velranor.badianhou_android.model.UserBean;
import com.velranor.badianhou_android.net.ChangeHeadEngine;
import com.velranor.badianhou_android.net.RegisterEngine;
import com.velranor.badianhou_android.net.UploadPhotoEngine;
import com.velranor.badianhou_android.net.UserDeviceEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.CloseActivityUtil;
import com.velranor.badianhou_android.utils.FormatUtil;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.SaveFileUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.utils.UserInfoUtil;
import com.velranor.badianhou_android.view.ConnerImageView;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PerfectInfoActivity
 * @Description: 完善个人信息
 */
public class PerfectInfoActivity extends BaseActivity implements
        View.OnFocusChangeListener {
    /**
     * Uploads the picked avatar file. When the reply is verified, its "result" string is the
     * avatar URL, which is kept in avatarUrl for the later change-head call after registration.
     */
    private UploadPhotoEngine mUploadPhotoEngine = new UploadPhotoEngine(mActivity) {
        @Override
        public void onEngineComplete(String result) {
            // verifyResult yields RESULT_SUCCEED or a message to toast. Loading is dismissed
            // before branching so that every outcome hides it.
            String resultMsg = verifyResult(result);
            PerfectInfoActivity.this.dismissLoading();
            // Deletes the temporary file whose path came from the picture screen, whether the
            // upload succeeded or not.
            SaveFileUtil.deleteFile(PerfectInfoActivity.this.filename);
            try {
                if (RESULT_SUCCEED.equals(resultMsg)) {
                    parserData(result);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed JSON reply replaces the server message with a parse-failure toast.
                resultMsg = "数据解析失败";
            }
            ToastUtil.getInstance().showShort(resultMsg);
        }

        ;

        // This private helper belongs to the anonymous engine and is separate from the activity's
        // parserData. It only records the URL, shows the kept bitmap and clears tvAdd's text over
        // the image.
        private void parserData(String result) throws JSONException {
            JSONObject jo = new JSONObject(result);
            PerfectInfoActivity.this.avatarUrl = jo.getString("result");
            imgPhoto.setImageBitmap(photo);
            tvAdd.setText("");
        }
    };
    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_perfect_info);
        // 初始化沉浸式状态栏
        initStatus();
        // initView must run before initData, because initData writes restored drafts into
        // imgPhoto, etName and etMail.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        imgPhoto = (ConnerImageView) findViewById(R.id.img_photo);
        imgPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (verifyClickTime()) {
                    IntentUtil.showPictureActivity(mActivity,
                            R.drawable.perfectinfomohu);
                }
            }
        });
        etName = (EditText) findViewById(R.id.et_name);
        etName.setOnFocusChangeListener(this);
        etName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setupUI's touch listener turns focusability off on outside taps, so a tap on the
                // field has to restore it before focus can be requested.
                etName.setFocusable(true);
                etName.setFocusableInTouchMode(true);
                etName.requestFocus();
            }
        });
        etMail = (EditText) findViewById(R.id.et_mail);
        etMail.setOnFocusChangeListener(this);
        etMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etMail.setFocusable(true);
                etMail.setFocusableInTouchMode(true);
                etMail.requestFocus();
            }
        });
        tvAdd = (TextView) findViewById(R.id.tv_add);
        vName = findViewById(R.id.v_name);
        vEmail = findViewById(R.id.v_email);
        // Starts the recursive walk at ll_content, so a touch on any non-EditText view inside it
        // hides the keyboard and drops field focus.
        setupUI(findViewById(R.id.ll_content));
    }

    @Override
    protected void initData() {
        mRegisterEngine = new RegisterEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                try {
                    if (RESULT_SUCCEED.equals(resultMsg)) {
                        // Registers the device with GlobelValue.registration_id; this engine's
                        // reply is ignored.
                        mUserDeviceEngine.execute(GlobelValue.registration_id);
                        JSONObject jb = new JSONObject(result)
                                .getJSONObject("result");
                        SPUtil.getInstance()
                                .saveUserUid(jb.getString("accountId"));
                        SPUtil.getInstance().saveUserName(
                                jb.getString("userName"));
                        // The stored password is the one passed in the intent, not a value from
                        // the server reply.
                        SPUtil.getInstance().saveUserPass(PerfectInfoActivity.this.password);
                        SPUtil.getInstance().saveUserInfo(jb.toString());
                        UserBean user = gson.fromJson(jb.toString(),
                                UserBean.class);
                        // If a local record already exists for this account, only avatar, full
                        // name, expiry and roles are overwritten; its other stored values stay as
                        // they were.
                        UserBean dateuser = userDao.getUserBean(jb
                                .getString("accountId"));
                        if (dateuser != null) {
                            dateuser.setAvatarUrl(user.getAvatarUrl());
                            dateuser.setFullname(user.getFullname());
                            dateuser.setExpires(user.getExpires());
                            // Joins roles with commas and no trailing comma. For example,
                            // ["a","b","c"] becomes "a,b", then "a,b,c"; an empty array leaves "".
                            String roles = "";
                            for (int i = 0; i < user.getRoles().length; i++) {
                                if (i == user.getRoles().length - 1) {
                                    roles = roles + user.getRoles()[i];
                                } else {
                                    roles = roles + user.getRoles()[i] + ",";
                                }
                            }
                            dateuser.setRoless(roles);
                            userDao.createOrUpdate(dateuser);
                        } else {
                            userDao.createOrUpdate(user);
                        }
                        // With no avatar URL, registration ends here. Otherwise loading stays
                        // visible until ChangeHeadEngine's callback dismisses it.
                        if (TextUtils.isEmpty(PerfectInfoActivity.this.avatarUrl)) {
                            PerfectInfoActivity.this.dismissLoading();
                            ToastUtil.getInstance().showShort("注册成功");
                            UserInfoUtil.getInstance().succeedLogin();
                            CloseActivityUtil.getInstance().exit();
                        } else {
                            mChangeHeadEngine.execute(PerfectInfoActivity.this.avatarUrl);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultMsg = "数据解析失败";
                }
                // Reached only on a non-success result or a JSON parse failure, so the user sees
                // the reason and stays on the form.
                PerfectInfoActivity.this.dismissLoading();
                ToastUtil.getInstance().showShort(resultMsg);
            }
        };
        mUserDeviceEngine = new UserDeviceEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                // The account exists by now: the push registration's reply changes nothing on screen.
            }
            ;
        };
        // Attaches avatarUrl to the newly registered account. On success it calls the activity's
        // parserData, not the upload engine's helper, which finishes the flow.
        mChangeHeadEngine = new ChangeHeadEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                PerfectInfoActivity.this.dismissLoading();
                try {
                    if (RESULT_SUCCEED.equals(resultMsg)) {
                        PerfectInfoActivity.this.parserData(result);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultMsg = "数据解析失败";
                }
                ToastUtil.getInstance().showShort(resultMsg);
            }
            ;
        };
        gson = new Gson();
        userDao = new UserDao(mActivity);
        white = getResources().getColor(R.color.white);
        gray = getResources().getColor(R.color.gray);
        Intent intent = getIntent();
        password = intent.getStringExtra("password");
        countryCode = intent.getStringExtra("countryCode");
        phoneNumber = intent.getStringExtra("phoneNumber");
        code = intent.getStringExtra("code");
        // Restores the drafts saved in onDestroy, so reopening the screen brings back the previous
        // avatar, name and mail.
        if (!TextUtils.isEmpty(SPUtil.getInstance().getPerfectInfoAvatarurl())) {
            avatarUrl = SPUtil.getInstance().getPerfectInfoAvatarurl();
            ImageUtil.load(avatarUrl, imgPhoto, R.drawable.head_init_btn);
        }
        if (!TextUtils.isEmpty(SPUtil.getInstance().getPerfectInfoName())) {
            etName.setText(SPUtil.getInstance().getPerfectInfoName());
            CharSequence text = etName.getText();
            // Puts the cursor after the restored text; a restored "Ann" gives a selection at index
            // 3.
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
        if (!TextUtils.isEmpty(SPUtil.getInstance().getPerfectInfoMail())) {
            etMail.setText(SPUtil.getInstance().getPerfectInfoMail());
            CharSequence text = etMail.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    }

    /**
     * Checks run in order: empty name, empty mail, then mail format. The first failure toasts and
     * returns. Text is not trimmed, so a lone space passes the empty checks.
     */
    public void complete(View view) {
        fullName = etName.getText().toString();
        username = etMail.getText().toString();
        if ("".equals(fullName)) {
            ToastUtil.getInstance().showShort("姓名不能为空");
            return;
        }
        if ("".equals(username)) {
            ToastUtil.getInstance().showShort("邮箱不能为空");
            return;
        }
        if (!FormatUtil.isEmail(username)) {
            ToastUtil.getInstance().showShort("邮箱格式不正确");
            return;
        }
        // The loading shown here is dismissed by the RegisterEngine callback, or later by the
        // change-head callback when an avatar URL exists.
        showLoading("资料提交中...");
        mRegisterEngine.execute(username, password, fullName, countryCode,
                phoneNumber, code);
    }

    /**
     * Recurses depth-first, giving every non-EditText view a listener that hides the keyboard and
     * makes both fields unfocusable until they are tapped again.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    closeInputMethod();
                    etName.setFocusable(false);
                    etMail.setFocusable(false);
                    // Returning false leaves the touch unconsumed, so clicks on buttons and the
                    // avatar still reach their own listeners.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including after a successful registration, so the next visit
        // restores whatever was last on screen.
        SPUtil.getInstance().savePerfectInfoAvatarurl(avatarUrl);
        SPUtil.getInstance().savePerfectInfoName(etName.getText().toString());
        SPUtil.getInstance().savePerfectInfoMail(etMail.getText().toString());
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The upload starts only for REQUEST_PERFECTINFO with RESULT_OK and a non-null intent; a
        // cancelled pick does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PERFECTINFO:
                    if (intent != null) {
                        filename = intent.getStringExtra("filename");
                        // The bitmap is kept in memory and shown only after the upload reply
                        // succeeds.
                        photo = (Bitmap) intent.getParcelableExtra("bitmap");
                        showLoading("上传头像中...");
                        mUploadPhotoEngine.execute("http://api.example/api/avatar/upload/v2", new File(
                                filename));
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Swaps the underline under whichever field gained or lost focus between the focused and
        // normal separator drawables.
        switch (v.getId()) {
            case R.id.et_name:
                if (hasFocus) {
                    vName.setBackgroundResource(R.drawable.login_separator_focus_line);
                } else {
                    vName.setBackgroundResource(R.drawable.login_separator_line);
                }
                break;
            case R.id.et_mail:
                if (hasFocus) {
                    vEmail.setBackgroundResource(R.drawable.login_separator_focus_line);
                } else {
                    vEmail.setBackgroundResource(R.drawable.login_separator_line);
                }
                break;
        }
    }

    /**
     * Looks up the local user by the uid that the register callback saved to SPUtil, so it must
     * run only after that callback has stored it. It writes avatarUrl into the record, then
     * reports success, marks the login and closes the activity stack.
     */
    private void parserData(String result) throws JSONException {
        UserBean dateuser = userDao.getUserBean(SPUtil.getInstance().getUserUid());
        dateuser.setAvatarUrl(avatarUrl);
        userDao.createOrUpdate(dateuser);
        // Reads the record back from UserDao and prints it to standard output.
        System.out.println("avatarUrl="
                + userDao.getUserBean(SPUtil.getInstance().getUserUid()));
        ToastUtil.getInstance().showShort("注册成功");
        UserInfoUtil.getInstance().succeedLogin();
        CloseActivityUtil.getInstance().exit();
    }

    private UserDeviceEngine mUserDeviceEngine;
    private ConnerImageView imgPhoto;
    private TextView tvAdd;
    private EditText etName;
    private EditText etMail;
    private RegisterEngine mRegisterEngine;
    private UserDao userDao;

    private View vName;

    private View vEmail;

    private String fullName;
    private String username;
    private String password;
    private String countryCode;
    private String phoneNumber;
    private String code;

    /**
     * Set by a successful upload or restored from SPUtil. When it is empty, the register callback
     * finishes without calling ChangeHeadEngine.
     */
    private String avatarUrl;
    private ChangeHeadEngine mChangeHeadEngine;
    /**
     * Request code matched in onActivityResult to recognise the picture screen's reply.
     */
    public static final int REQUEST_PERFECTINFO = 1;
    /**
     * filename and photo are filled in onActivityResult and read by the upload engine's callback.
     */
    String filename;
    Bitmap photo;
    private Gson gson;

    int white;
    int gray;
}

/*
 * Shows the user's profile (avatar, name, phone, email and time zone) from intent extras and the
 * stored zone id, and sends each row tap to another screen or, for logout, to a server call.
 * Replies come back through onActivityResult or a time-zone broadcast, which update the labels and
 * the shared fields fullname, timeZoneId, filename and photo. An avatar change takes two network
 * steps: the picked file is uploaded, then the URL the server returns goes to the change-head
 * engine, and one loading dialog stays up across both. All four engines are built in initData, so
 * initData must run before their callbacks can fire.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.GlobelValue;
import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.model.TimeZoneBean;
import com.velranor.badianhou_android.net.ChangeHeadEngine;
import com.velranor.badianhou_android.net.ChangeUserTimeEngine;
import com.velranor.badianhou_android.net.DeleteDeviceEngine;
import com.velranor.badianhou_android.net.UploadPhotoEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.SaveFileUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalsettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_photo;
    private RelativeLayout rel_photo;
    private TextView tv_name;
    private RelativeLayout rel_name;
    private RelativeLayout rel_phone_number;
    private RelativeLayout rel_time;
    private RelativeLayout rel_logout;
    private LinearLayout back;
    private TextView tv_email;
    private String photoUrl;
    private String fullname;
    private String phoneNumber;
    private TextView tv_time;
    private TimeZoneDao timeZoneDao;
    private InnerReceiver innerReceiver;
    /**
     * The zone id last chosen through request code 10 or the broadcast; it is written to
     * preferences only when the change-user-time engine reports success.
     */
    private String timeZoneId;
    private String username;
    private UploadPhotoEngine uploadPhotoEngine;
    private ChangeHeadEngine mChangeHeadEngine;
    private ChangeUserTimeEngine changeUserTimeEngine;
    private DeleteDeviceEngine deleteDeviceEngine;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which writes into those views.
        setContentView(R.layout.activity_personalsetting);
        initStatus(getResources().getString(R.color.theme));
        initView();
        initData();
    }

    @Override
    protected void initView() {
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        rel_photo = (RelativeLayout) findViewById(R.id.rel_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rel_name = (RelativeLayout) findViewById(R.id.rel_name);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        rel_phone_number = (RelativeLayout) findViewById(R.id.rel_phone_number);
        rel_time = (RelativeLayout) findViewById(R.id.rel_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        rel_logout = (RelativeLayout) findViewById(R.id.rel_logout);
        back = (LinearLayout) findViewById(R.id.back);
        tv_email = (TextView) findViewById(R.id.tv_email);
        setListener();
    }

    @Override
    protected void initData() {
        // This is the second step of an avatar change and runs after the upload has returned the
        // new URL. It shows the cropped bitmap held in photo instead of reloading the image from
        // the URL. A failed reply shows its message and keeps the old picture.
        mChangeHeadEngine = new ChangeHeadEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                dismissLoading();
                String resultMsg = verifyResult(result);
                if (RESULT_SUCCEED.equals(resultMsg)) {
                    ToastUtil.getInstance().showShort("上传成功");
                    iv_photo.setImageBitmap(photo);
                } else {
                    ToastUtil.getInstance().showShort(resultMsg);
                }
            }
        };
        timeZoneDao = new TimeZoneDao(mActivity);
        innerReceiver = new InnerReceiver();
        // Registered here and unregistered in onDestroy, so a broadcast with this action can
        // update the zone label while this screen is alive.
        registerReceiver(innerReceiver, new IntentFilter("com.visionet.changetimezone"));

        // The profile values come only from the starting intent; a null extra leaves its label
        // empty.
        photoUrl = getIntent().getStringExtra("photoUrl");
        fullname = getIntent().getStringExtra("fullname");
        username = getIntent().getStringExtra("username");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        timeZoneId = SPUtil.getInstance().getTimeZoneID();
        // A stored id equal to the text "null", none stored ("") or one the time-zone table does
        // not hold (yet) means no zone has been chosen.
        TimeZoneBean timeZone = timeZoneDao.getTimeZone(timeZoneId);
        if (timeZone == null) {
            tv_time.setText("请设置时区");
        } else {
            tv_time.setText(timeZone.getFullName());
        }

        ImageUtil.load(photoUrl, iv_photo);
        tv_name.setText(fullname);
        tv_phone_number.setText(phoneNumber);
        tv_email.setText(username);


        // timeZoneId is saved only on success, so after a failed change the stored id stays the
        // old one even though the label already shows the new zone.
        changeUserTimeEngine = new ChangeUserTimeEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                if (RESULT_SUCCEED.equals(resultMsg)) {
                    SPUtil.getInstance().saveIimeZoneID(timeZoneId);
                    ToastUtil.getInstance().showShort("修改时区成功");
                    dismissLoading();
                } else {
                    ToastUtil.getInstance().showShort("修改时区失败");
                    dismissLoading();
                }
            }
        };


        uploadPhotoEngine = new UploadPhotoEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                // The local cropped file is removed whatever the reply, so trying again needs a
                // fresh pick.
                SaveFileUtil.deleteFile(filename);
                try {
                    // On success the loading dialog is left open and the return skips the toast,
                    // because the change-head reply closes the dialog.
                    if (RESULT_SUCCEED.equals(resultMsg)) {
                        parserData(result);
                        return;
                    }
                } catch (JSONException e) {
                    // A reply that passes verification but has no string result field ends up here
                    // and is shown as a parse error.
                    e.printStackTrace();
                    resultMsg = "数据解析失败";
                }
                dismissLoading();
                ToastUtil.getInstance().showShort(resultMsg);
            }

            // Reads the new image URL from the result field, e.g. {"result": "<url>"} gives
            // photoUrl = <url>, and starts the second step with it.
            private void parserData(String result) throws JSONException {
                JSONObject jo = new JSONObject(result);
                photoUrl = jo.getString("result");
                mChangeHeadEngine.execute(photoUrl);

            }
        };

        // On success the stored login is cleared and the screen closes; on failure the user stays
        // here. The dialog is closed in both cases.
        deleteDeviceEngine = new DeleteDeviceEngine() {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                if (RESULT_SUCCEED.equals(resultMsg)) {
                    ToastUtil.getInstance().showShort("成功注销..");
                    SPUtil.getInstance().loginOut();
                    IntentUtil.finish(mActivity);
                }else{
                    ToastUtil.getInstance().showShort("退出失败，请稍后..");
                }
                dismissLoading();
            }
        };
    }

    /**
     * Every row and the back bar report to onClick, which dispatches on the view id.
     */
    private void setListener() {
        rel_photo.setOnClickListener(this);
        rel_name.setOnClickListener(this);
        rel_phone_number.setOnClickListener(this);
        rel_time.setOnClickListener(this);
        rel_photo.setOnClickListener(this);
        rel_logout.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                IntentUtil.finish(mActivity);
                break;
            case R.id.rel_photo:
                IntentUtil.showImagePickActivity(mActivity);
                break;
            case R.id.rel_name:
                // The current fullname is handed over; a reply under request code 12 carries the
                // edited one back.
                IntentUtil.showChangeNameActivity(mActivity, fullname);
                break;
            case R.id.rel_phone_number:
                IntentUtil.showChangePhoneActivity(mActivity);
                break;
            case R.id.rel_time:
                IntentUtil.showTimeZonePickerActivity(mActivity);
                break;
            case R.id.rel_logout:

                // The dialog opens before the request so it covers the wait; the broadcast goes
                // out at once, without waiting for the server's answer.
                showLoading("正在注销...");
                deleteDeviceEngine.execute(GlobelValue.registration_id);
                Intent intent = new Intent();
                intent.setAction("com.visionet.refreshanswerlist");
                mActivity.sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes the screen the same way as the back bar.
        IntentUtil.finish(mActivity);
    }

    /**
     * Set when a cropped picture comes back and read later by the callbacks: filename is deleted
     * once the upload replies, and photo becomes the avatar if the head change succeeds. A second
     * pick before those replies overwrites both.
     */
    String filename;
    Bitmap photo;
    private TextView tv_phone_number;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println(requestCode);
        // Only request 55 needs RESULT_OK; its filename and bitmap extras match what
        // PictureActivity returns after saving a crop.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 55:
                    if (data != null) {
                        filename = data.getStringExtra("filename");
                        photo = data.getParcelableExtra("bitmap");
                        showLoading("上传头像中...");
                        // The loading dialog opened here stays up until the change-head reply, or
                        // closes early if the upload fails.
                        uploadPhotoEngine.execute("http://upload.example/api/avatar/upload/v2",
                                new File(filename));
                    }
                    break;

                default:
                    break;
            }
        }
        // These three checks look only for non-null data, not at resultCode, so any reply carrying
        // data under codes 10, 11 or 12 updates its label.
        if (requestCode == 10 && data != null) {
            String TimeZoneName = data.getStringExtra("TimeZoneName");
            // Only the field and the label change here; the id reaches preferences solely through
            // the change-user-time callback.
            timeZoneId = data.getStringExtra("TimeZoneId");
            tv_time.setText(TimeZoneName);
        }
        if (requestCode == 11 && data != null) {
            String newphone = data.getStringExtra("newphone");
            System.out.println(newphone);
            tv_phone_number.setText(newphone);
        }
        if (requestCode == 12 && data != null) {
            // Keeping fullname means the next tap on the name row hands over the edited value.
            fullname = data.getStringExtra("fullname");
            tv_name.setText(fullname);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clearing the field means the receiver is unregistered at most once.
        if (innerReceiver != null) {
            unregisterReceiver(innerReceiver);
            innerReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Handles a zone sent with the time-zone action the same way as request code 10: it updates
     * timeZoneId and the label but saves nothing.
     */
    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String TimeZoneName = intent.getStringExtra("TimeZoneName");
            timeZoneId = intent.getStringExtra("TimeZoneId");
            tv_time.setText(TimeZoneName);
        }
    }
}

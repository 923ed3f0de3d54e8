/*
 * Offers camera capture or an album pick, passes the image to the system crop action to get a 320
 * by 320 square bitmap, saves it as a JPEG on external storage and returns the bitmap and file
 * path to the caller with RESULT_OK. Each step is a startActivityForResult round trip handled in
 * onActivityResult: camera or album, then cut, then the crop reply. The camera file path is kept
 * in time and survives recreation through the saved state, because the camera reply is read from
 * that path, not from its data.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.AnimationManager;
import com.velranor.badianhou_android.utils.SaveFileUtil;
import com.velranor.badianhou_android.utils.TimeUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.io.File;

public class PictureActivity extends BaseActivity {

    private AnimationManager animationManager;
    private RelativeLayout rl_bg;
    private ImageView imgCancel;
    private ImageView imgCamera;
    private ImageView imgAlbum;
    private LinearLayout llCamera;
    private LinearLayout llAlbum;
    final private int requestCodePhoto = 101;
    final private int requestCodeCamera = 102;
    final private int requestCodeCut = 103;
    /**
     * Path of the full-size camera file, deleted once a crop comes back.
     */
    private String time;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_picture);
        initStatus();
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity may be recreated while the camera runs; without saving time, the camera
        // reply would have no path to crop.
        outState.putString("time", time);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        time = savedInstanceState.getString("time");
    }

    @Override
    protected void initView() {
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        // An optional background resource id; 0, also the value when the extra is absent, keeps
        // the layout's own background.
        int i = getIntent().getIntExtra("r", 0);
        if (i != 0) {
            rl_bg.setBackgroundResource(i);
        }
        imgCancel = (ImageView) findViewById(R.id.img_cancel);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verifyClickTime()) {
                    animationManager.excuteClosedToolListAnim(llCamera, llAlbum);
                }
            }
        });
        imgCamera = (ImageView) findViewById(R.id.img_camera);
        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each capture gets its own file under the storage root named by
                // TimeUtil.getTime(), e.g. <root>/<time>.jpg; the path is built before the mounted
                // check, so it is set even when no card is present.
                time = Environment.getExternalStorageDirectory() + "/"  + TimeUtil.getTime() + ".jpg";
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With EXTRA_OUTPUT the camera writes the full image to this file and its
                    // reply may carry no data, which is why requestCodeCamera reads time instead.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(time)));
                    startActivityForResult(intent, requestCodeCamera);
                } else {
                    ToastUtil.getInstance().showShort("没有SD卡");
                }
            }
        });
        imgAlbum = (ImageView) findViewById(R.id.img_album);
        imgAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, requestCodePhoto);
            }
        });
        llCamera = (LinearLayout) findViewById(R.id.ll_camera);
        llAlbum = (LinearLayout) findViewById(R.id.ll_album);
    }

    @Override
    protected void initData() {
        // The shared AnimationManager gets this activity as its context before the open animation
        // runs; llCamera and llAlbum are found in initView, so initData must follow it.
        animationManager = AnimationManager.getInstance();
        animationManager.setContext(mActivity);
        animationManager.excuteOpenToolListAnim(llCamera, llAlbum);
    }

    private Bitmap photo;
    private String timecut;
    private boolean saveBitmap = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestCodePhoto://选择照片的request_code
                    if (data != null) {
                        cut(data.getData());
                    }
                    break;
                case requestCodeCamera:
                    // No data check is needed here because the image sits at the path saved in
                    // time.
                    cut(Uri.fromFile(new File(time)));
                    break;
                case requestCodeCut://剪裁照片
                    if (data != null) {
                        // The crop was started with return-data, so the bitmap itself comes back
                        // in the data extra.
                        photo = data.getParcelableExtra("data");
                        SaveFileUtil.deleteFile(time);
                        timecut = Environment.getExternalStorageDirectory() + "/"  +TimeUtil.getTime() + ".jpg";
                        // Only a successful save returns a result; when saving fails nothing is
                        // set and the screen stays open.
                        saveBitmap = SaveFileUtil.saveBitmap(photo, timecut);
                        System.out.println("保存结果》》》》》》》》》》"+saveBitmap);
                        if(saveBitmap){
                            Intent intent = new Intent();
                            intent.putExtra("bitmap",photo);
                            intent.putExtra("filename",timecut);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the crop action for a 1:1 area scaled to 320 by 320 pixels and returned as a bitmap in
     * the reply instead of a file; the reply arrives under requestCodeCut.
     */
    private void cut(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCodeCut);
    }

    @Override
    public void onBackPressed() {
        // The back key does not finish directly; when verifyClickTime allows it, it runs the same
        // close animation as the cancel button.
        if (verifyClickTime()) {
            animationManager.excuteClosedToolListAnim(llCamera, llAlbum);
        }
    }
}

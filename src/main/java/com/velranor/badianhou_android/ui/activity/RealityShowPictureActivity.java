/*
 * Lets the user take a photo or pick one from the gallery, then sends it to the system crop
 * activity for a 320 by 320 square. The crop is saved as a timestamped JPEG in external storage,
 * and the bitmap and path are returned as this screen's result. Requests chain through
 * onActivityResult: camera or gallery leads to cut, and a saved crop finishes the screen. The
 * camera file path is kept in time and survives recreation through the saved state.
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

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.AnimationManager;
import com.velranor.badianhou_android.utils.SaveFileUtil;
import com.velranor.badianhou_android.utils.TimeUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.io.File;

public class RealityShowPictureActivity extends BaseActivity {

	private LinearLayout ll_bg;
	private ImageView imgCancel;
	private ImageView imgCamera;
	private ImageView imgAlbum;
	private AnimationManager animationManager;
	private LinearLayout llCamera, llAlbum;
	private String time;
	/**
	 * These three codes tell the gallery, camera and crop results apart in onActivityResult.
	 */
	private final int requestCodePhoto = 101;
	private final int requestCodeCamera = 102;
	private final int requestCodeCut = 103;
	private Bitmap photo;
	private boolean saveBitmap = false;
	private String timecut;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// The activity may be destroyed while the camera app runs; restoring time lets the capture
		// result still find its file.
		if (savedInstanceState != null) {
			time = savedInstanceState.getString("time");
		}
		setContentView(R.layout.activity_realityshow_picture);
		initStatus();
		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("time", time);
	}

	@Override
	protected void initView() {
		ll_bg = (LinearLayout) findViewById(R.id.ll_content);
		// r is an optional background resource id; when it is 0 or absent, the layout's own
		// background stays.
		int r = getIntent().getIntExtra("r", 0);
		if(r!=0){
			ll_bg.setBackgroundResource(r);
		}
		imgCancel = (ImageView) findViewById(R.id.img_cancel);
		imgCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (verifyClickTime()) {
					animationManager.excuteClosedToolListAnim(llCamera, llAlbum);
				}
			}
		});
		imgCamera = (ImageView) findViewById(R.id.img_camera);
		imgCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The path is built before the storage check, for example the external storage
				// directory, then a slash, then TimeUtil.getTime() and ".jpg".
				time = Environment.getExternalStorageDirectory() + "/" + TimeUtil.getTime() + ".jpg";
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
					// With EXTRA_OUTPUT the camera writes the image to that file, which is why the
					// camera result reads the file at time and not the returned intent.
					i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(time)));
					startActivityForResult(i, requestCodeCamera);
				} else {
					ToastUtil.getInstance().showShort("没有SD卡");
				}
			}
		});
		imgAlbum = (ImageView) findViewById(R.id.img_album);
		imgAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, requestCodePhoto);
			}
		});
		llCamera = (LinearLayout) findViewById(R.id.ll_camera);
		llAlbum = (LinearLayout) findViewById(R.id.ll_album);
	}

	@Override
	protected void initData() {
		animationManager = AnimationManager.getInstance();
		animationManager.setContext(mActivity);
		// The opening animation needs llCamera and llAlbum, which initView has already bound.
		animationManager.excuteOpenToolListAnim(llCamera, llAlbum);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip every case and leave the screen open, while super still
		// receives all results.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case requestCodePhoto:
				if (data != null) {
					Uri uri = data.getData();
					cut(uri);
				}
				break;
			case requestCodeCamera:
				cut(Uri.fromFile(new File(time)));
				break;
			case requestCodeCut:
				if(data!=null){
					photo = data.getParcelableExtra("data");
					// The camera file at time is deleted once a crop arrives, and the crop goes to
					// a new timestamped path. If saving fails, no result is set and the screen
					// stays open.
					SaveFileUtil.deleteFile(time);
					timecut = Environment.getExternalStorageDirectory() + "/" + TimeUtil.getTime() + ".jpg";
					saveBitmap = SaveFileUtil.saveBitmap(photo, timecut);
					System.out.println("保存结果》》》》》》》》》》"+saveBitmap);
					if(saveBitmap){
						Intent intent = new Intent();
						intent.putExtra("bitmap", photo);
						intent.putExtra("filename", timecut);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	/**
	 * 裁剪
	 */
	private void cut(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP"); // 启动图像裁剪器
		intent.setDataAndType(uri, "image/*");
		// A 1:1 aspect with a 320 by 320 output gives a square, and return-data true makes the
		// cropper put the bitmap in the "data" extra read for requestCodeCut.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);// true返回bitmap
		startActivityForResult(intent, requestCodeCut); // 开始剪裁
	}

	public void onBackPressed() {
		// Back runs the same closing animation as the cancel button instead of the default back
		// handling, and only when verifyClickTime allows it.
		if (verifyClickTime()) {
			animationManager.excuteClosedToolListAnim(llCamera, llAlbum);
		}
	}
}

/*
 * Offers gallery or camera through an action sheet when the screen opens and, without any
 * cropping, returns the chosen image's file path to the caller under the "filename" extra. A
 * gallery pick is turned into a path by querying the media store with the returned content URI. A
 * camera shot is written straight to a path built beforehand and kept in time between
 * onOtherButtonClick and onActivityResult. Dismissing the sheet, or finding no mounted storage,
 * ends the activity without setting a result.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.TimeUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.ActionSheet;

import java.io.File;

/**
 * 图片选择界面
 *
 */
public class ImagePickActivityNotCut extends BaseActivity implements ActionSheet.ActionSheetListener{
	public static final int  REQUEST_IMAGEPICK = 0x37;
	private ActionSheet actionSheet;
	/* 请求识别码，区分从相册进和 从拍照进 */
	private final int requestCodePhoto = 101, requestCodeCamera = 102,requestCodeCut=103;
	private String time;
	private String timecut;
	private Bitmap photo;
	private boolean saveBitmap = false;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setTheme(R.style.ImagePickTheme);
		setContentView(R.layout.activity_picture1);
		initStatus();

		initView();
		initData();

	}

	@Override
	protected void initView() {
		showActionSheet() ;

	}

	@Override
	protected void initData() {


	}

	public void showActionSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.Builder builder = ActionSheet.createBuilder(mActivity, getSupportFragmentManager());
		builder.setOtherButtonTitles(new String[]{"相册", "拍照"});
		builder.setCancelableOnTouchOutside(true).setListener(this);
		actionSheet=builder.show();
	}
	@Override
	public void onDismiss(ActionSheet actionSheet,
						  boolean isCancel) {
		// Any dismissal of the sheet, cancelled or not, finishes the screen.
		finish();

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet,
								   int index) {
		switch (index) {
			case 0:
				/** 从相册选取照片 */
				Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, requestCodePhoto);
				break;
			case 1:
				/** 启动系统照相进程 */
				///组建用来访问文件的 Uri 路径值
				time = Environment.getExternalStorageDirectory() + "/" + TimeUtil.getTime() + ".jpg";
				String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					//获取文件file的UIR
					Uri uriCamera = Uri.fromFile(new File(time));
					intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uriCamera);
					startActivityForResult(intentCamera, requestCodeCamera);
				} else {
					ToastUtil.getInstance().showShort("没有SD卡");
					// With no mounted storage the camera cannot be given an output file, so the
					// activity closes instead of waiting.
					finish();
				}
				break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//resultCode如果是RESULT_OK的话就是用户选择了一张照片，或者用户调用了相机程所并且按下了拍照按钮
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case requestCodePhoto:
					if (data != null) {
						ContentResolver cr = this.getContentResolver();
						Uri originalUri = data.getData(); // 获得图片的uri

						// Only the DATA column is requested, because it holds the on-disk file
						// path of the picked media-store row; the cursor is moved to its first row
						// before that column is read.
						String[] proj = { MediaStore.Images.Media.DATA };
						//好像是android多媒体数据库的封装接口，具体的看Android文档
						Cursor cursor = managedQuery(originalUri, proj, null, null, null);
						//按我个人理解 这个是获得用户选择的图片的索引值
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						//将光标移至开头 ，这个很重要，不小心很容易引起越界  java.lang.ArrayIndexOutOfBoundsException : length=1; index=1
						cursor.moveToFirst();
						//最后根据索引值获取图片路径
						String path = cursor.getString(column_index);
						System.out.println("path="+path);
						// The caller receives only the path, not a bitmap, and the picked file is
						// left where it is.
						Intent intent= new Intent();
						intent.putExtra("filename", path);
						setResult(RESULT_OK,intent);
						finish();
					}
					break;
				case requestCodeCamera:
					// Nothing is read from data here: with EXTRA_OUTPUT the photo is already in
					// the file at time, so that path is returned as is.
					System.out.println("time="+time);
					Intent intent= new Intent();
					intent.putExtra("filename", time);
					setResult(RESULT_OK,intent);
					finish();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

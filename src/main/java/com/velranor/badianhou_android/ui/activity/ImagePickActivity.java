/*
 * Shows a two-option action sheet as soon as the screen opens, then lets the user pick a gallery
 * image or take a camera photo. Either image goes through a square crop, and the cropped bitmap is
 * saved to external storage and returned to the caller. The field time carries the camera file
 * path from onOtherButtonClick to onActivityResult, and requestCode tells which stage a returning
 * result belongs to. The stages run in order: pick or capture, then crop, then save.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.SaveFileUtil;
import com.velranor.badianhou_android.utils.TimeUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.ActionSheet;

import java.io.File;

/**
 * 图片选择界面
 * 
 */
public class ImagePickActivity extends BaseActivity implements ActionSheet.ActionSheetListener{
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
				// Any dismissal of the sheet, cancelled or not, ends the activity.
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
					// Without mounted external storage there is nowhere to write the photo, so the
					// camera is not launched and only a toast is shown.
					if (status.equals(Environment.MEDIA_MOUNTED)) {
					Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					//获取文件file的UIR
					Uri uriCamera = Uri.fromFile(new File(time));
					intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uriCamera);
					startActivityForResult(intentCamera, requestCodeCamera);
					} else {
						ToastUtil.getInstance().showShort("没有SD卡");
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
				Uri uri = data.getData();
				cut(uri);
				}
				break;
				case requestCodeCamera:
				// With EXTRA_OUTPUT set, the photo is read back from the path saved in time rather
				// than from data.
				cut(Uri.fromFile(new File(time)));
				break;
				case requestCodeCut:
				if (data != null) {
				photo = data.getParcelableExtra("data");
				//删除不需要的
			    SaveFileUtil.deleteFile(time);
				timecut = Environment.getExternalStorageDirectory() + "/" + TimeUtil.getTime() + ".jpg";
				//保存到sd卡并得到是否成功
				saveBitmap=SaveFileUtil.saveBitmap(photo,timecut);
				System.out.println("保存结果》》》》》》》》》》"+saveBitmap);
				//重置头像
				if(saveBitmap){
				Intent intent= new Intent();
				intent.putExtra("bitmap", photo);
				intent.putExtra("filename", timecut);
				setResult(RESULT_OK,intent);
				finish();
				}else {
					ToastUtil.getInstance().showShort("图片保存失败，请检查SD卡");
				}
				}
				break;
				}
				}
				super.onActivityResult(requestCode, resultCode, data);
				}
				/**
				 *裁剪头像大小
				 */
				private void cut(Uri uri) {
				// Asks a crop activity for a 1:1 region scaled to 320 by 320 pixels, with
				// return-data set so the cropped bitmap comes back as the "data" extra read under
				// requestCodeCut.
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
          
    
}

/*
 * Collects the user's real name and avatar as the first step of building a profile. gocreateda2
 * checks the name and passes it to the next screen, and goto3xiang opens the picture screen. A
 * REQUEST_PERFECTINFO result carrying a filename is uploaded through UploadPhotoEngine. Its
 * response then loads the returned avatar URL into img_photo1.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.net.UploadPhotoEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.FormatUtil;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SaveFileUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 头像和真实姓名
 */
public class RealityshowActivity extends BaseActivity {
	public static final int REQUEST_PERFECTINFO = 1;
	private ImageView img_photo1;
	private EditText etName;
	String filename;
	private UploadPhotoEngine mUploadPhotoEngine;
	private TextView tvName;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_realityshow);
		initView();
		initData();
		initStatus();
		// img_photo1 is bound after initData, which works because the upload callback only runs
		// after a later upload.
		img_photo1 = (ImageView) findViewById(R.id.img_photo1);
	}

	// 跳转工作经验
	public void gocreateda2(View v) {
		// The name must be non-empty and then pass FormatUtil.checkNameChese before it is handed
		// on; each failure shows its own toast.
		String fullname = etName.getText().toString();
		if ("".equals(fullname)) {
			ToastUtil.getInstance().showShort("真实姓名不能为空");
		} else if (!FormatUtil.checkNameChese(fullname)) {
			ToastUtil.getInstance().showShort("真实姓名必须为中文");
		} else {
			IntentUtil.showworkdataActivity(mActivity, fullname);
		}
	}

	public void goto3xiang(View v) {
		// The picture screen opens only when verifyClickTime allows it.
		if (verifyClickTime()) {
			IntentUtil.showRealityShowPictureActivity(mActivity);
		}
	}

	@Override
	protected void initView() {
		etName = (EditText) findViewById(R.id.et_name);
		tvName = (TextView) findViewById(R.id.tv_name);
	}

	@Override
	protected void initData() {
		mUploadPhotoEngine = new UploadPhotoEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				// The local image file is deleted as soon as the upload answers, whether it
				// succeeded or not.
				SaveFileUtil.deleteFile(filename);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						JSONObject obj = new JSONObject(result);
						// On success the "result" field holds the avatar URL, and tvName is
						// emptied once the avatar is loaded.
						String avatarUrl = obj.getString("result");
						tvName.setText("");
						ImageUtil.load(avatarUrl, img_photo1, R.drawable.head_init_btn);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}

		};
		boolean isFlag = "1".equals(getIntent().getStringExtra("flag"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_PERFECTINFO:
				if(data!=null){
					// "filename" is the saved image path, such as the one
					// RealityShowPictureActivity returns; a result with no data is ignored.
					filename = data.getStringExtra("filename");
					showLoading("上传头像中...");
					mUploadPhotoEngine.execute("http://upload.example/api/avatar/upload/v2", new File(filename));
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
}

/*
 * Lets the user name a tutoring topic, either renaming an existing service or entering a new topic
 * name. A serialized TutoringService in the "item" extra switches it to edit mode, where saving
 * submits the service through ChangeMyTolk with only the name replaced. Without that extra, saving
 * just broadcasts the typed text. Both paths end by broadcasting "ACTION_TOPIC" with the name
 * under "item" and finishing. initView must run before initData, because initData writes into
 * etName and chooses the mode that the save listener reads.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.net.ChangeMyTolk;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MytopicActivity extends BaseActivity {

	private EditText etName ;
	private Button save ;
	private TutoringService item ;
	private ChangeMyTolk mChangeMyTolk ;
	private String title ;
	/**
	 * True when no "item" extra was passed; set in initData and read on every save click.
	 */
	private boolean isAdd ;
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mytopic);
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
	}

	

	@Override
	protected void initView() {
		save = (Button)findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Kept in a field so parserData can broadcast the same name once the asynchronous
				// request returns.
				title = etName.getText().toString();
				if(TextUtils.isEmpty(title)){
					ToastUtil.getInstance().showShort("话题名不能为空");
				}else{
					
					// Add mode makes no network call; the receiver of the broadcast handles the
					// new name.
					if(isAdd){
						Intent intent = new Intent("ACTION_TOPIC");
						intent.putExtra("item", title);
						sendBroadcast(intent);
						finish();
					}else{

						showLoading("提交中...");
						// Build the tags as a JSON array string
						String[] tags = item.getTags();
						// Builds JSON array text by quoting each tag with JSONObject.quote, which
						// escapes quotes and backslashes; tags {"a","b"} give ["a","b"], and an
						// empty array gives [].
						String tgs = "[";
						for (int i = 0; i < tags.length; i++) {
							if(i==tags.length-1){
								tgs += JSONObject.quote(tags[i]);
							}else {
								tgs += JSONObject.quote(tags[i])+",";
							}
							
						}
						tgs += "]";
						// Every field except the name is resent unchanged from item, so the
						// request carries the full service with just the title edited.
						mChangeMyTolk.execute(item.getTutoringServiceId(),item.getTopicCode(),title,item.getDescription(),item.getPrice(),item.getDurationMinutes()
								,tgs,item.getTarget(),item.getProfession());
					}
						
				}
			}
		});
		etName = (EditText) findViewById(R.id.et_name);
	}

	
	
	@Override
	protected void initData() {
		mChangeMyTolk = new ChangeMyTolk(mActivity) {  
			
			@Override
			public void onEngineComplete(String result) {
				// verifyResult returns RESULT_SUCCEED on success and otherwise the message that is
				// shown as a toast.
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(result);
					}else{
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showShort("数据解析失败");
				}
			}
		};
		
		// Which extra is present decides the mode; "str" only pre-fills the field in add mode.
		item = (TutoringService) getIntent().getSerializableExtra("item");
		String str = getIntent().getStringExtra("str");
		if(item!=null){
			isAdd = false ;
			etName.setText(item.getName());
			// Places the cursor after the pre-filled text so typing appends to it.
			CharSequence text = etName.getText();  
	        if (text instanceof Spannable) {  
	            Spannable spanText = (Spannable)text;  
	            Selection.setSelection(spanText, text.length());  
		    }  
		}else{
			isAdd = true;
			if(!TextUtils.isEmpty(str)){
				etName.setText(str);
				CharSequence text = etName.getText();  
		        if (text instanceof Spannable) {  
		            Spannable spanText = (Spannable)text;  
		            Selection.setSelection(spanText, text.length());  
			    }  
			}
			
		}
	}

	
	/**
	 * Does not read result; it only shows the success toast and sends the same broadcast as add
	 * mode, so receivers treat both cases alike.
	 */
	private void parserData(String result) throws JSONException {
		ToastUtil.getInstance().showShort("修改成功");
		Intent intent = new Intent("ACTION_TOPIC");
		intent.putExtra("item", title);
		sendBroadcast(intent);
		finish();
		
	}



}

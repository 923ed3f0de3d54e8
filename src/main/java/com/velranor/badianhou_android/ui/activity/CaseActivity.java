/*
 * Shows a web page whose address and heading text arrive as the intent extras "url" and "title",
 * in a WebView with JavaScript and DOM storage turned on. Every link tap inside the page is
 * intercepted. Question and advisor links on the site open native detail screens through
 * IntentUtil, and any other link reloads in the same WebView. Both the on-screen back control and
 * the hardware back key close the screen instead of stepping back through page history.
 */
package com.velranor.badianhou_android.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.CreateAppointmentModel;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;

/**
 * 行业案例
 * 
 */
public class CaseActivity extends BaseActivity {

	private WebView wv_case_html;
	private String url;
	private String TAG="CaseActivity";
	private TextView tv_industry;
	private String title;
	private LinearLayout back;
	private CreateAppointmentModel createAppointmentModel;
	private String serviceId;
	private String advisorId;
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// The views must be looked up before initData uses them; initListener attaches the
		// WebViewClient only after initData has already called loadUrl.
		setContentView(R.layout.caseui);
		initView();
		initData();
		initListener();

	}
	

	@Override
	protected void initView() {
		wv_case_html=(WebView) findViewById(R.id.wv_case_html);
		tv_industry=(TextView) findViewById(R.id.tv_industry);
		back=(LinearLayout) findViewById(R.id.back);
		
	}

	@Override
	protected void initData() {
		url=getIntent().getStringExtra("url");
		Log.d(TAG, "地址="+url);
		title=getIntent().getStringExtra("title");
		tv_industry.setText(title);
		wv_case_html.getSettings().setJavaScriptEnabled(true);
		wv_case_html.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 设置滚动条

		// LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even a stale one, and
		// goes to the network only when nothing is cached.
		wv_case_html.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);

		wv_case_html.getSettings().setDomStorageEnabled(true);

		wv_case_html.loadUrl(url);
		
	}


	private void initListener() {
		wv_case_html.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			// Always returns true, so the WebView never follows a link on its own and each branch
			// decides what happens. For example, ".../question/12/34" is cut to "12/34", splits
			// into two parts and opens answer 34 of question 12. A question link with any other
			// number of segments does nothing.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 问题与导师链接在应用内打开，其余链接在当前页面加载
				if (url.startsWith("http://www.careers.example/question")) {

					url = url.replace("http://www.careers.example/question/", "");
					String[] qws = url.split("/");
					System.out.println("点击了");
					if (qws.length == 2) {
						String questionId = qws[0];
						String answerId = qws[1];
						IntentUtil.showAnswerDetailActivity(0, mActivity,
								questionId, answerId);
					}
				}else if (url.startsWith("http://www.careers.example/advisor")) {

					// For example, ".../advisor/7" leaves "7", a single segment used as the
					// advisor id; a link with extra segments makes the tap do nothing.
					url = url.replace("http://www.careers.example/advisor/", "");
					String[] adv = url.split("/");
					if (adv.length == 1) {
					String advisorId = adv[0];
					IntentUtil.showTurthorDetail(mActivity, advisorId);
					}
					Log.d(TAG, "拦截了=");
					
					
				}

				else {
					wv_case_html.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.finish(mActivity);
			}
		});
	}
	
	/**
	 * Consumes the back key and finishes the activity, so pages opened inside the WebView are not
	 * walked back one at a time.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    //若为返回键的动作
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	         IntentUtil.finish(mActivity);
	         return true;
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}

/*
 * Pays for a consultation described by the SubscribeDetailsBean passed as "bean". On start it
 * loads the account balance and, once that succeeds, requests third-party order info into payInfo.
 * It then computes the amount still owed and sets payState, which chooses between balance payment
 * through PaySubscribeEngine and Alipay. Alipay's PayTask runs on a worker thread and hands its
 * result string to mHandler, which receives it on the main thread. Either path sets RESULT_OK and
 * finishes on success, and leaves the screen open on failure.
 */
package com.velranor.badianhou_android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.SubscribeDetailsBean;
import com.velranor.badianhou_android.net.GetBalancesEngine;
import com.velranor.badianhou_android.net.PaySubscribeEngine;
import com.velranor.badianhou_android.net.ThirdPayEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.PayResultUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.ConnerImageView;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity{

	private ConnerImageView iv_photo ;
	private TextView tv_title ;
	private TextView tv_total_money ;
	private TextView tv_account_balance ;
	private TextView tv_need_pay ;
	private Button btn_pay ;
	private LinearLayout ll_alipay ;
	private ImageView img_alipay ;
	/**
	 * The pay button's switch has no case for -1, so tapping it does nothing until the balance has
	 * loaded.
	 */
	private int payState = -1 ; //0 余额支付  1 支付宝支付，-1 余额未知
	
	private ThirdPayEngine mThirdPayEngine ;
	private GetBalancesEngine mGetBalancesEngine ;
	private PaySubscribeEngine mPaySubscribeEngine ;
	private SubscribeDetailsBean bean ;
	
	/**
	 * Booking price parsed from its display string; need is this total minus the balance, and is
	 * positive when the balance falls short.
	 */
	private float total ;
	private float need ;
	private View line ;
	private TextView tv_pay ;
	
	/**
	 * Filled from ThirdPayEngine's "result" field; it stays empty until that request succeeds,
	 * which the Alipay branch checks before paying.
	 */
	private String payInfo = "";
    
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResultUtil wraps the raw PayTask result string to give access to its
                    // status code.
                    PayResultUtil payResult = new PayResultUtil((String) msg.obj);
                dismissLoading();
                String resultStatus = payResult.getResultStatus();
                        // resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                	Intent intent = new Intent() ;
        			setResult(RESULT_OK, intent);
        			finish();
                } else {
                	
                	// Both the pending and failure cases only show a toast and keep the activity
                	// open, so the user can try again.
                	if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtil.getInstance().showShort("支付结果确认中");
                    } else {
                        // 其他值判断为支付失败
                        ToastUtil.getInstance().showShort("支付失败");
                    }
                	
                }
                    break;
                }
                default:
                    break;
            }
        };
    };
	
	
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay);
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
	}

	@Override
	protected void initView() {
		iv_photo = (ConnerImageView) findViewById(R.id.iv_photo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_account_balance = (TextView) findViewById(R.id.tv_account_balance);
		tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		line = findViewById(R.id.line);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (payState) {
				case 0: //余额支付
					showLoading("支付中...");
					// Balance payment needs only the consultation id; the server deducts the
					// amount.
					mPaySubscribeEngine.execute(bean.getConsultationId());
					break;
				case 1: //支付宝支付
						if (TextUtils.isEmpty(payInfo)) { // thirdPay gave no order
							ToastUtil.getInstance().showShort("支付失败");
							break;
						}
						showLoading("支付跳转中...");
						alipayAppPay(payInfo);
						break;
				default:
					break;
				}
			}
		});
		
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		ll_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Tapping the Alipay row switches from balance payment to Alipay, but switching
				// back is refused while need > 0, because the balance cannot cover the price.
				switch (payState) {
				case 0:
					img_alipay.setVisibility(View.VISIBLE);
					payState = 1 ;
					break;
				case 1:
					if(need>0){
						ToastUtil.getInstance().showShort("您的余额不足，请用支付宝支付");
					}else{
						img_alipay.setVisibility(View.INVISIBLE);
						payState = 0 ;
					}
					break;
				default:
					break;
				}
				
			}
		});
		// Assigned after the listeners are set, which is fine because they read it only on click.
		img_alipay = (ImageView) findViewById(R.id.img_alipay);
	}
	

	@Override
	protected void initData() {
		
		mPaySubscribeEngine = new PaySubscribeEngine(mActivity){
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						ToastUtil.getInstance().showShort("付款成功");
						Intent intent = new Intent() ;
						setResult(RESULT_OK, intent);
						finish();
					} else {
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} ;
		
		mThirdPayEngine = new ThirdPayEngine(mActivity) {
			
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();

				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						JSONObject jb = new JSONObject(result);
						// The "result" field holds the order string later passed to PayTask.pay.
						payInfo = jb.getString("result") ;
					} else {
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		mGetBalancesEngine = new GetBalancesEngine(mActivity){
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						
						// Fired before the balance is parsed; the loading dialog opened in
						// initData stays up until ThirdPayEngine's callback dismisses it.
						mThirdPayEngine.execute(bean.getConsultationId());
						
						JSONObject js = new JSONObject(result) ;
						double balance =js.getDouble("result");
						updateBalances(balance);
						
						// Returning skips the dismiss and toast below; an error message or a parse
						// failure falls through to them instead.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				dismissLoading();
				ToastUtil.getInstance().showShort(resultMsg);
			}
		} ;
		
		
		// With no bean nothing is loaded and payState stays -1, so the pay button is inert.
		bean = (SubscribeDetailsBean) getIntent().getSerializableExtra("bean");
		
		if(bean!=null){
			ImageUtil.load(bean.getAdvisor().getAvatarURL(), iv_photo);
			tv_title.setText(bean.getBookingRequest().getTutoringSerivceName());
			// e.g. an amount display of "120.00" gives total 120.0; the same string is shown with
			// the currency suffix.
			total = Float.parseFloat(bean.getBookingRequest().getPrice().getAmountDisplay());
			tv_total_money.setText(bean.getBookingRequest().getPrice().getAmountDisplay()+"元");
		    showLoading("加载中...");
			mGetBalancesEngine.execute();
		}
	}
	
	
	

	
	private void updateBalances(double balance) {
		
		// e.g. total 120 and balance 50.5 give need 69.5, shown as "69.50元" with Alipay chosen; a
		// balance of 200 gives -80, shown as "0元" with balance payment chosen.
		need = total-(float)balance ;
		
		// The pattern always prints two decimals and at least one integer digit, e.g. 0.5 becomes
		// "0.50".
		DecimalFormat df = new DecimalFormat("#0.00"); 
		
		String format = df.format(balance);
		
		tv_account_balance.setText(format+"元");
		String Sneed = df.format(need);
		
		if(need > 0){
			tv_need_pay.setText(Sneed+"元");
			img_alipay.setVisibility(View.VISIBLE);
			ll_alipay.setVisibility(View.VISIBLE);
			tv_pay.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			payState = 1 ;
		}else{
			tv_need_pay.setText("0元");
			img_alipay.setVisibility(View.INVISIBLE);
			ll_alipay.setVisibility(View.INVISIBLE);
			tv_pay.setVisibility(View.INVISIBLE);
			line.setVisibility(View.INVISIBLE);
			payState = 0 ;
		}
		
	}

	private void alipayAppPay(String alipayurl) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on this
                // worker thread rather than the UI thread.
                PayTask alipay = new PayTask(PayActivity.this);
                String result = alipay.pay(alipayurl);
                System.out.println("result=" + result);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes back through the handler because views may only be touched from
                // the main thread.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    
        
	}
	
}

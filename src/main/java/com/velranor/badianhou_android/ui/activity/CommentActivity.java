/*
 * Shows a consultation's advisor photo and service name and lets the user give a star rating and a
 * written comment, then sends both through CommentSubscribeEngine. The SubscribeDetailsBean
 * arrives as the "bean" intent extra. initView finds the widgets and attaches listeners, and
 * initData then builds the engine, fills the header and sets up keyboard tracking. The rating
 * listener and the text watcher apply one rule to the shared rating string and the comment text to
 * switch the submit area on or off. A successful submit returns RESULT_OK to the caller and closes
 * the screen.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.SubscribeDetailsBean;
import com.velranor.badianhou_android.net.CommentSubscribeEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.KeyboardUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.ConnerImageView;

public class CommentActivity extends BaseActivity
{

	private ConnerImageView        iv_photo;
	private TextView               tv_title;
	private TextView               tv_start_hint;
	private EditText               et_comment;
	private RatingBar              firstRatingBar;
	private LinearLayout           ll_submit;
	private TextView               tv_submit;
	private CommentSubscribeEngine mCommentSubscribeEngine;
	/**
	 * Holds the chosen star count as a whole-number string. "0" means no stars, and it keeps
	 * submit disabled.
	 */
	private String                 rating  = "0";
	private String                 comment;
	private SubscribeDetailsBean   bean;
	private ScrollView             svView;
	private KeyboardUtil           keyboardUtil;
	private Handler                mHandler;
	private Boolean                isCommentAble = false;


	@Override
	protected void initActivity(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_comment);
		initStatus(getResources().getString(R.color.theme));

		initView();
		initData();
	}

	@Override
	protected void initView()
	{
		svView = (ScrollView) findViewById(R.id.sv_view);
		ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
		ll_submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicks arrive only while the enabling rule below holds, so rating is non-zero
				// and the comment is non-empty. The text is read again here so the latest edit is
				// the one sent.
				showLoading("提交中...");
				comment = et_comment.getText().toString();
				mCommentSubscribeEngine.execute(bean.getConsultationId(), rating, comment);
			}
		});
		// setOnClickListener marks the view clickable, so this call has to come after it or submit
		// would start out enabled.
		ll_submit.setClickable(false);
		iv_photo = (ConnerImageView)findViewById(R.id.iv_photo);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_start_hint = (TextView) findViewById(R.id.tv_start_hint);
		firstRatingBar = (RatingBar) findViewById(R.id.firstRatingBar);
		firstRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{
			@Override
			public void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser)
			{

				// Exact float comparisons map the whole values 1 to 5 to a hint text each. Any
				// other value, such as 0 or 3.5, leaves the previous hint in place.
				if (value == 1.0)
				{
					tv_start_hint.setText("没什么帮助，找错人了");
				} else if (value == 2.0)
				{
					tv_start_hint.setText("帮助不多");
				} else if (value == 3.0)
				{
					tv_start_hint.setText("有帮助，但是没有解决问题");
				} else if (value == 4.0)
				{
					tv_start_hint.setText("符合预期，解决了我的问题");
				} else if (value == 5.0)
				{
					tv_start_hint.setText("超出预期，值得推荐");
				}

				// The int cast truncates, so 3.5 becomes "3" and 0.5 becomes "0", which the check
				// below treats as no rating.
				rating = String.valueOf((int) value);
				// Submit is enabled only with both a comment and a rating
				if (et_comment.getText().toString().length() > 0 && !"0".equals(rating))
				{
					tv_submit.setTextColor(getResources().getColor(R.color.white));
					ll_submit.setClickable(true);
				} else
				{
					tv_submit.setTextColor(getResources().getColor(R.color.comment_disable));
					ll_submit.setClickable(false);
				}
			}
		});
		et_comment = (EditText) findViewById(R.id.et_comment);

		et_comment.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The same rule as in the rating listener, checked on every text change, so
				// deleting the last character disables submit again.
				if (et_comment.getText().toString().length() > 0 && !"0".equals(rating))
				{
					tv_submit.setTextColor(getResources().getColor(R.color.white));
					ll_submit.setClickable(true);
				} else
				{
					tv_submit.setTextColor(getResources().getColor(R.color.comment_disable));
					ll_submit.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}

	@Override
	protected void initData()
	{
		mCommentSubscribeEngine = new CommentSubscribeEngine(mActivity)
		{
			@Override
			public void onEngineComplete(String result)
			{
				// verifyResult turns the raw response into RESULT_SUCCEED or a message. The loader
				// is dismissed before either branch so it never stays up.
				String resultMsg = verifyResult(result);
				dismissLoading();
				try
				{
					if (RESULT_SUCCEED.equals(resultMsg))
					{
						ToastUtil.getInstance().showShort("评论成功");

						Intent it = new Intent();
						// -1 is Activity.RESULT_OK, which tells the launching screen the comment
						// was saved. Any other message is only toasted and the form stays open for
						// another try.
						setResult(-1, it);
						finish();

					} else
					{
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					resultMsg = "数据解析失败";
					ToastUtil.getInstance().showShort(resultMsg);
				}

			}
		};

		mHandler = new Handler();

		// Without the "bean" extra the photo and title stay unset.
		bean = (SubscribeDetailsBean) getIntent().getSerializableExtra("bean");
		if (bean != null)
		{
			ImageUtil.load(bean.getAdvisor().getAvatarURL(), iv_photo);
			tv_title.setText(bean.getBookingRequest().getTutoringSerivceName());

			// Starts at zero stars with an empty hint, so submit stays disabled until the user
			// rates.
			firstRatingBar.setRating(0);
			tv_start_hint.setText("");

		}

		keyboardUtil = new KeyboardUtil(mActivity);
		keyboardUtil.setOnKeyboardListener(new KeyboardUtil.OnKeyboardListener()
		{
			@Override
			public void onKeyboardClosed()
			{

			}

			@Override
			public void onKeyboardOpened(int keyboardHeight)
			{
				// Keep the input visible above the keyboard
				mHandler.post(new Runnable()
				{

					@Override
					public void run()
					{
						// Posting runs the scroll as a later main-thread message instead of inside
						// the keyboard callback.
						svView.fullScroll(ScrollView.FOCUS_DOWN);

					}
				});

			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Keyboard polling is started on every resume with 100 as its argument. The only stopTask
		// call is in onDestroy.
		keyboardUtil.startTask(100);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		keyboardUtil.stopTask();
	}

}

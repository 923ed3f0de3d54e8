/*
 * Binds the rows of a tutoring chat into a list: each ChatBean's state, from 1 to 12, shows one of
 * twelve sections of the shared item_chat row and hides the rest, then fills that section from the
 * bean. Taps on time cards, pay, comment, meeting, end and attachment rows are passed to the
 * ChatMyTutor callback set through setchatMyTutor, and each tap does nothing while no callback is
 * set. The flags set by setpay, setcomment and setend are read on every bind, so rows already on
 * screen only change after the list redraws them, for example after notifyDataSetChanged.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.ChatBean;
import com.velranor.badianhou_android.utils.CallOtherOpeanFileUtil;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.SaveFileUtil;
import com.velranor.badianhou_android.view.ConnerImageView;

import java.io.File;
import java.util.List;

public class ChatMyTutorAdapter extends BaseAdapter {
	private Context context;
	private List<ChatBean> list;
	/**
	 * One flag for the whole list, not per message: while true, every state 6 row shows the paid
	 * look and has no click handler.
	 */
	private boolean paySucceed;
	/**
	 * Same as paySucceed but for state 8 rows: while true, they show the done label and drop their
	 * click handler.
	 */
	private boolean commentSucceed;
	/**
	 * While true, the bind step at the end of getView turns off clicks on the time, pay, comment,
	 * meeting and end views of every row it binds.
	 */
	private boolean isEnd;

	public ChatMyTutorAdapter(Context context, List<ChatBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * May stay null; every click handler checks it before calling, so taps before setchatMyTutor
	 * are ignored.
	 */
	private ChatMyTutor chatMyTutor;

	public void setchatMyTutor(ChatMyTutor chatMyTutor) {
		this.chatMyTutor = chatMyTutor;
	}

	/**
	 * Callbacks for row taps; only startMeeting and download learn which row was tapped, download
	 * also getting that row's message id and file name.
	 */
	public interface ChatMyTutor {

		public void checkMyTime();

		public void checkHisTime();

		public void pay();

		public void comment();

		public void startMeeting(int position);

		public void end();

		public void download(String messageId, String fileName, int position);
	}

	public void setpay(boolean isPay) {
		this.paySucceed = isPay;
	}

	/**
	 * The parameter is named isPay but it sets commentSucceed, the flag that state 8 rows read.
	 */
	public void setcomment(boolean isPay) {
		this.commentSucceed = isPay;
	}

	public void setend(boolean isEnd) {
		this.isEnd = isEnd;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder myHolder;
		if (convertView == null) {
			myHolder = new MyHolder();
			// Inflated with no parent, so the list attaches the row itself when getView returns
			// it.
			convertView = View.inflate(context, R.layout.item_chat, null);

			myHolder.tvPrompt = (TextView) convertView.findViewById(R.id.tv_prompt);
			/* 蓝色 */
			myHolder.llBlueRight = (LinearLayout) convertView.findViewById(R.id.ll_blue_right);// 蓝色
			myHolder.tvBlueRight = (TextView) convertView.findViewById(R.id.tv_blue_right);// 蓝色文本框
			myHolder.imgPhotoBlueRight = (ConnerImageView) convertView.findViewById(R.id.img_photo_blue_right);// 圆角头像
			/* 绿色时间 */
			myHolder.llGreenRight = (LinearLayout) convertView.findViewById(R.id.ll_green_right);// 绿色时间
			myHolder.imgPhotoGreenRight = (ConnerImageView) convertView.findViewById(R.id.img_photo_green_right);// 我的头像
			myHolder.tvCalendarRight = (TextView) convertView.findViewById(R.id.tv_calendar_right);// 绿色时间

			myHolder.llPay = (LinearLayout) convertView.findViewById(R.id.ll_pay);

			/* 通知 */
			myHolder.llNotification = (LinearLayout) convertView.findViewById(R.id.ll_notification);
			myHolder.tvNotification = (TextView) convertView.findViewById(R.id.tv_notification);
			/* 白色 */
			myHolder.llWhiteLeft = (LinearLayout) convertView.findViewById(R.id.ll_white_left);// 白色
			myHolder.imgPhotoWhiteLeft = (ConnerImageView) convertView.findViewById(R.id.img_photo_white_left);// 圆角头像
			myHolder.tvWhiteLeft = (TextView) convertView.findViewById(R.id.tv_white_left);// 白色文本框

			/* 绿色时间 */
			myHolder.llGreenLeft = (LinearLayout) convertView.findViewById(R.id.ll_green_left);// 绿色时间
			myHolder.imgPhotoGreenLeft = (ConnerImageView) convertView.findViewById(R.id.img_photo_green_left);
			myHolder.tvCalendarLeft = (TextView) convertView.findViewById(R.id.tv_calendar_left);// 绿色时间

			myHolder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			myHolder.tvCommentc = (TextView) convertView.findViewById(R.id.tv_commentc);

			myHolder.llStartMeeting = (LinearLayout) convertView.findViewById(R.id.ll_start_meeting);
			myHolder.llEnd = (LinearLayout) convertView.findViewById(R.id.ll_end);
			myHolder.tvPay = (TextView) convertView.findViewById(R.id.tv_pay);
			myHolder.tvPaytime = (TextView) convertView.findViewById(R.id.tv_paytime);
			myHolder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
			myHolder.tvMeeting = (TextView) convertView.findViewById(R.id.tv_meeting);
			myHolder.tvStartMeeting = (TextView) convertView.findViewById(R.id.tv_start_meeting);
			myHolder.tvEnd = (TextView) convertView.findViewById(R.id.tv_end);
			myHolder.llCalendarRight = (LinearLayout) convertView.findViewById(R.id.ll_calendar_right);// 绿色时间

			myHolder.llCalendarLeft = (LinearLayout) convertView.findViewById(R.id.ll_calendar_left);// 绿色时间
			myHolder.ll_at_left = (LinearLayout) convertView.findViewById(R.id.ll_at_left);
			myHolder.ll_at_right = (LinearLayout) convertView.findViewById(R.id.ll_at_right);
			myHolder.ll_attachment_left = (LinearLayout) convertView.findViewById(R.id.ll_attachment_left);
			myHolder.ll_attachment_right = (LinearLayout) convertView.findViewById(R.id.ll_attachment_right);
			myHolder.img_photo_at_left = (ConnerImageView) convertView.findViewById(R.id.img_photo_at_left);
			myHolder.img_photo_at_right = (ConnerImageView) convertView.findViewById(R.id.img_photo_at_right);
			myHolder.tv_atname = (TextView) convertView.findViewById(R.id.tv_atname);
			myHolder.tv_atname_left = (TextView) convertView.findViewById(R.id.tv_atname_left);
			myHolder.tv_atstate = (TextView) convertView.findViewById(R.id.tv_atstate);
			myHolder.tv_atstate_left = (TextView) convertView.findViewById(R.id.tv_atstate_left);
			myHolder.iv_attstate = (ImageView) convertView.findViewById(R.id.iv_attstate);
			myHolder.iv_attstate_left = (ImageView) convertView.findViewById(R.id.iv_attstate_left);

			// The holder rides on the row as its tag, which the else branch reads back instead of
			// calling findViewById again.
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		final ChatBean chatbean = (ChatBean) getItem(position);
		// All twelve visibilities are set on every bind because a recycled row still shows its
		// last section; e.g. a row reused from a state 6 pay row for a state 3 message hides llPay
		// and shows llWhiteLeft.
		myHolder.tvPrompt.setVisibility(chatbean.getState() == 1 ? View.VISIBLE : View.GONE);// 提示
		myHolder.llBlueRight.setVisibility(chatbean.getState() == 2 ? View.VISIBLE : View.GONE);// 蓝色
		myHolder.llWhiteLeft.setVisibility(chatbean.getState() == 3 ? View.VISIBLE : View.GONE);// 白色
		myHolder.llGreenRight.setVisibility(chatbean.getState() == 4 ? View.VISIBLE : View.GONE);// 绿色时间
		myHolder.llGreenLeft.setVisibility(chatbean.getState() == 5 ? View.VISIBLE : View.GONE);// 绿色时间
		myHolder.llPay.setVisibility(chatbean.getState() == 6 ? View.VISIBLE : View.GONE);// 支付
		myHolder.llNotification.setVisibility(chatbean.getState() == 7 ? View.VISIBLE : View.GONE);// 通知
		myHolder.llComment.setVisibility(chatbean.getState() == 8 ? View.VISIBLE : View.GONE);// 评论
		myHolder.llStartMeeting.setVisibility(chatbean.getState() == 9 ? View.VISIBLE : View.GONE);// 开始会议
		myHolder.llEnd.setVisibility(chatbean.getState() == 10 ? View.VISIBLE : View.GONE);// 结束对话
		myHolder.ll_attachment_left.setVisibility(chatbean.getState() == 11 ? View.VISIBLE : View.GONE);
		myHolder.ll_attachment_right.setVisibility(chatbean.getState() == 12 ? View.VISIBLE : View.GONE);
		// Only the section made visible above is filled; a state outside 1 to 12 shows no section
		// and binds nothing.
		switch (chatbean.getState()) {
		case 1:
			myHolder.tvPrompt.setText(chatbean.getContent());
			break;
		case 2:// 蓝色我
			myHolder.tvBlueRight.setText(chatbean.getContent());
			// Right-side rows (states 2, 4, 12) load the advisee's avatar, left-side rows (3, 5,
			// 11) the advisor's.
			ImageUtil.load(chatbean.getAdvisee().getAvatarURL(), myHolder.imgPhotoBlueRight);// 头像
			break;
		case 3:
			myHolder.tvWhiteLeft.setText(chatbean.getContent());
			ImageUtil.load(chatbean.getAdvisor().getAvatarURL(), myHolder.imgPhotoWhiteLeft);// 头像
			break;
		case 4:// 绿色我
			// The listener is set or cleared on every bind so a recycled row never keeps the
			// handler of the message it showed before.
			if (chatbean.isClickTime()) {
				myHolder.llCalendarRight.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (chatMyTutor != null) {
							chatMyTutor.checkMyTime();
						}
					}
				});
			} else {
				myHolder.llCalendarRight.setOnClickListener(null);
			}
			myHolder.tvCalendarRight.setText(chatbean.getContent());
			ImageUtil.load(chatbean.getAdvisee().getAvatarURL(), myHolder.imgPhotoGreenRight);// 头像
			break;
		case 5: // 他
			if (chatbean.isClickTime()) {
				myHolder.llCalendarLeft.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (chatMyTutor != null) {
							chatMyTutor.checkHisTime();
						}
					}
				});
			} else {
				myHolder.llCalendarLeft.setOnClickListener(null);
			}
			myHolder.tvCalendarLeft.setText(chatbean.getContent());
			ImageUtil.load(chatbean.getAdvisor().getAvatarURL(), myHolder.imgPhotoGreenLeft);// 头像
			break;
		case 6: // 支付
			myHolder.tvPaytime.setText(chatbean.getContent());
			// Both branches set background, text, color and listener, so a recycled pay row fully
			// takes the current paySucceed look.
			if (paySucceed) {
				myHolder.tvPay.setBackgroundResource(R.drawable.bg_pay_btns);
				myHolder.tvPay.setText("付款成功");
				myHolder.tvPay.setOnClickListener(null);
				myHolder.tvPay.setTextColor(context.getResources().getColor(
						R.color.gray_deep));
			} else {
				myHolder.tvPay.setBackgroundResource(R.drawable.bg_pay_btn);
				myHolder.tvPay.setText("立即支付");
				myHolder.tvPay.setTextColor(context.getResources().getColor(
						R.color.theme));
				myHolder.tvPay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (chatMyTutor != null) {
							chatMyTutor.pay();
						}
					}
				});
			}
			break;
		case 7:// 通知
			myHolder.tvNotification.setText(chatbean.getContent());// 通知
			break;
		case 8: // 点评
			myHolder.tvCommentc.setText(chatbean.getContent());
			if (commentSucceed) {
				myHolder.tvComment.setBackgroundResource(R.drawable.bg_pay_btns);
				myHolder.tvComment.setText("已点评");
				myHolder.tvComment.setOnClickListener(null);
				myHolder.tvComment.setTextColor(context.getResources().getColor(
						R.color.gray_deep));
			} else {
				myHolder.tvComment.setBackgroundResource(R.drawable.bg_pay_btn);
				myHolder.tvComment.setText("给个点评");
				myHolder.tvComment.setTextColor(context.getResources().getColor(
						R.color.theme));
				myHolder.tvComment.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (chatMyTutor != null) {
							chatMyTutor.comment();
						}
					}
				});
			}
			break;
		case 9: // 开始会议
			myHolder.tvMeeting.setText(chatbean.getContent());
			// The tag joins a fixed prefix with the position, e.g. row 7 gets startmeeting7.
			myHolder.tvStartMeeting.setTag("startmeeting" + position);
			// position is final and captured, so the tap reports the row this view was bound to at
			// that time.
			myHolder.tvStartMeeting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chatMyTutor != null) {
						chatMyTutor.startMeeting(position);
					}

				}
			});
			break;
		case 10: // 结束对话
			// Only the listener is bound here; the end row shows no text from the bean.
			myHolder.tvEnd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chatMyTutor != null) {
						chatMyTutor.end();
					}
				}
			});
			break;
		case 12:
			// The right-hand attachment row hides its status text, and no file check is made for
			// it.
			myHolder.tv_atstate.setVisibility(View.GONE);
			myHolder.tv_atname.setText(chatbean.getContent());
			ImageUtil.load(chatbean.getAdvisee().getAvatarURL(), myHolder.img_photo_at_right);
			break;
		case 11:
			myHolder.tv_atstate_left.setVisibility(View.VISIBLE);
			// 1: downloaded, 2: incomplete, 3: not downloaded
			final int fileIsExists = SaveFileUtil.fileIsExists(AppConfig.APP_PATH + list.get(position).getFilename());
			// For a code other than 1, 2 or 3 none of these branches runs and the status text is
			// left as it was.
			if (1 == fileIsExists) {
				myHolder.tv_atstate_left.setText("下载完成");
			} else if (3 == fileIsExists) {
				myHolder.tv_atstate_left.setText("未下载");
			} else if (2 == fileIsExists) {
				myHolder.tv_atstate_left.setText("下载未完成");
			}
			myHolder.tv_atname_left.setText(chatbean.getContent());
			// The icon and status text get tags from a fixed prefix plus the position, e.g. row 4
			// gets download_iv4 and download_tv4.
			myHolder.iv_attstate_left.setTag("download_iv" + position);
			myHolder.tv_atstate_left.setTag("download_tv" + position);
			myHolder.ll_at_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the file state captured at bind time, not checked again on tap; after a
					// download ends, the row opens the file only once it has been bound again.
					if (1 == fileIsExists) {
						CallOtherOpeanFileUtil callOtherOpeanFileUtil = new CallOtherOpeanFileUtil();
						// Opens the same path checked above, APP_PATH plus file name.
						callOtherOpeanFileUtil.openFile(context, new File(AppConfig.APP_PATH
								+ list.get(position).getFilename()));
					} else {
						if (chatMyTutor != null) {
							// Any state other than downloaded, including incomplete, asks the
							// callback to download with the row's message id, file name and
							// position.
							chatMyTutor.download(list.get(position).getMessageId(),
									list.get(position).getFilename(), position);
						}
					}
				}
			});
			ImageUtil.load(chatbean.getAdvisor().getAvatarURL(), myHolder.img_photo_at_left);
			break;

		default:
			break;
		}
		// Runs after the switch on purpose: setOnClickListener makes a view clickable again, so
		// turning clicks off earlier would be undone by the listeners set above.
		if (isEnd) {
			myHolder.llCalendarRight.setClickable(false);
			myHolder.llCalendarLeft.setClickable(false);
			myHolder.tvPay.setClickable(false);
			myHolder.tvComment.setClickable(false);
			myHolder.tvStartMeeting.setClickable(false);
			myHolder.tvEnd.setClickable(false);
		}
		return convertView;
	}

	/**
	 * Caches every view of item_chat for one row; one holder serves all twelve states since each
	 * row holds all sections.
	 */
	class MyHolder {
		TextView tvPrompt;
		LinearLayout llBlueRight;
		ConnerImageView imgPhotoBlueRight;
		TextView tvBlueRight;

		LinearLayout llWhiteLeft;
		ConnerImageView imgPhotoWhiteLeft;
		TextView tvWhiteLeft;

		LinearLayout llGreenRight;
		ConnerImageView imgPhotoGreenRight;
		TextView tvCalendarRight;

		LinearLayout llGreenLeft;
		ConnerImageView imgPhotoGreenLeft;
		TextView tvCalendarLeft;

		LinearLayout llPay;
		TextView tvPay;
		TextView tvPaytime;

		LinearLayout llNotification;
		TextView tvNotification;

		LinearLayout llComment;
		TextView tvCommentc;
		TextView tvComment;

		LinearLayout llStartMeeting;
		TextView tvMeeting;
		TextView tvStartMeeting;

		LinearLayout llEnd;
		TextView tvEnd;

		LinearLayout llCalendarRight;
		LinearLayout llCalendarLeft;
		LinearLayout ll_at_left;
		LinearLayout ll_at_right;
		LinearLayout ll_attachment_left;
		LinearLayout ll_attachment_right;
		ConnerImageView img_photo_at_left;
		ConnerImageView img_photo_at_right;
		TextView tv_atname;
		TextView tv_atname_left;
		TextView tv_atstate;
		TextView tv_atstate_left;
		ImageView iv_attstate;
		ImageView iv_attstate_left;
	}
}

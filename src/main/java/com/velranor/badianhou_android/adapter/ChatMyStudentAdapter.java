/*
 * Renders a chat history as list rows, one ChatBean per row, all drawn from a single inflated
 * layout whose sections are shown or hidden by the bean's integer state. Taps on the calendar,
 * pay, comment, meeting, end and incoming-attachment rows are passed to a ChatMyStudent listener
 * registered through setchatMyStudent. Three flags set from outside (setpay, setcomment, setend)
 * change the look or clickability of every row of the matching kind at once, not per item. getView
 * reads these flags only while binding, so they show only after the caller refreshes the list, for
 * example with notifyDataSetChanged. Incoming attachment rows check for a local file under
 * AppConfig.APP_PATH to decide whether a tap opens the file or asks the listener to download it.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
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

public class ChatMyStudentAdapter extends BaseAdapter{
	private String TAG = "ChatMyStudentAdapter";
	private Context context;
	private List<ChatBean> list ;
	/**
	 * When true, getView makes the action views of each bound row non-clickable after their
	 * listeners are set.
	 */
	private boolean isEnd;

	/**
	 * The list is stored as given, not copied, so items the caller adds to it appear once the
	 * adapter is refreshed.
	 */
	public ChatMyStudentAdapter(Context context, List<ChatBean> list){
		this.context = context;
		this.list = list;
	}

	
	
	/**
	 * May stay null; every click handler checks it before calling, so a tap with no listener set
	 * does nothing.
	 */
	private ChatMyStudent chatMyStudent;
	/**
	 * Shared by all state-6 rows: once true, every pay row shows the finished style and drops its
	 * click listener.
	 */
	private boolean paySucceed;
	private boolean commentSucceed;
	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a position.
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * Callback for row actions; startMeeting and download receive the tapped row's position so the
	 * receiver can find its ChatBean.
	 */
	public static interface ChatMyStudent {
		void checkMyTime();
		void checkHisTime();
		void pay();
		void comment();
		void startMeeting(int position);
		void end();
		void download(String messageId,String filename,int position) ;
	}
	
	public void setchatMyStudent(ChatMyStudent chatMyStudent){
		this.chatMyStudent = chatMyStudent;
	}
	

	public void setpay(boolean paySucceed){
		this.paySucceed = paySucceed;
	}
	
	public void setcomment(boolean commentSucceed) {
		this.commentSucceed = commentSucceed;
	}
	
	public void setend(boolean isEnd) {
		this.isEnd = isEnd;
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		MyHolder myHolder;
		// Rows are recycled: the holder is built only when a new view is inflated and stored as
		// its tag, so later calls skip every findViewById.
		if(view==null) {
			myHolder = new MyHolder();
			view = View.inflate(context, R.layout.item_chat, null);
			myHolder.tvPrompt = (TextView) view.findViewById(R.id.tv_prompt);
			myHolder.llBlueRight = (LinearLayout) view.findViewById(R.id.ll_blue_right);
			myHolder.tvBlueRight = (TextView) view.findViewById(R.id.tv_blue_right);
			myHolder.imgPhotoBlueRight = (ConnerImageView) view.findViewById(R.id.img_photo_blue_right);
			myHolder.llGreenRight = (LinearLayout) view.findViewById(R.id.ll_green_right);
			myHolder.imgPhotoGreenRight = (ConnerImageView) view.findViewById(R.id.img_photo_green_right);
			myHolder.tvCalendarRight = (TextView) view.findViewById(R.id.tv_calendar_right);
			myHolder.llPay = (LinearLayout) view.findViewById(R.id.ll_pay);
			myHolder.llNotification = (LinearLayout) view.findViewById(R.id.ll_notification);
			myHolder.tvNotification = (TextView) view.findViewById(R.id.tv_notification);
			myHolder.llWhiteLeft = (LinearLayout) view.findViewById(R.id.ll_white_left);
			myHolder.imgPhotoWhiteLeft = (ConnerImageView) view.findViewById(R.id.img_photo_white_left);
			myHolder.tvWhiteLeft = (TextView) view.findViewById(R.id.tv_white_left);
			myHolder.llGreenLeft = (LinearLayout) view.findViewById(R.id.ll_green_left);
			myHolder.imgPhotoGreenLeft = (ConnerImageView) view.findViewById(R.id.img_photo_green_left);
			myHolder.tvCalendarLeft = (TextView) view.findViewById(R.id.tv_calendar_left);
			myHolder.llComment = (LinearLayout) view.findViewById(R.id.ll_comment);
			myHolder.llStartMeeting = (LinearLayout) view.findViewById(R.id.ll_start_meeting);
			myHolder.llEnd = (LinearLayout) view.findViewById(R.id.ll_end);
			myHolder.tvPay = (TextView) view.findViewById(R.id.tv_pay);
			myHolder.tvPaytime = (TextView) view.findViewById(R.id.tv_paytime);
			myHolder.tvComment = (TextView) view.findViewById(R.id.tv_comment);
			myHolder.tvMeeting = (TextView) view.findViewById(R.id.tv_meeting);
			myHolder.tvStartMeeting = (TextView) view.findViewById(R.id.tv_start_meeting);
			myHolder.tvEnd = (TextView) view.findViewById(R.id.tv_end);
			myHolder.llCalendarRight = (LinearLayout) view.findViewById(R.id.ll_calendar_right);
			myHolder.llCalendarLeft = (LinearLayout) view.findViewById(R.id.ll_calendar_left);
			myHolder.ll_at_left = (LinearLayout) view.findViewById(R.id.ll_at_left);
			myHolder.ll_at_right = (LinearLayout) view.findViewById(R.id.ll_at_right);
			myHolder.ll_attachment_left = (LinearLayout) view.findViewById(R.id.ll_attachment_left);
			myHolder.ll_attachment_right = (LinearLayout) view.findViewById(R.id.ll_attachment_right);
			
			myHolder.img_photo_at_left = (ConnerImageView) view.findViewById(R.id.img_photo_at_left);
			myHolder.img_photo_at_right = (ConnerImageView) view.findViewById(R.id.img_photo_at_right);
			myHolder.tv_atname = (TextView) view.findViewById(R.id.tv_atname);
			myHolder.tv_atname_left = (TextView) view.findViewById(R.id.tv_atname_left);
			myHolder.tv_atstate = (TextView) view.findViewById(R.id.tv_atstate);
			myHolder.tv_atstate_left = (TextView) view.findViewById(R.id.tv_atstate_left);
			myHolder.iv_attstate = (ImageView) view.findViewById(R.id.iv_attstate);
			myHolder.iv_attstate_left = (ImageView) view.findViewById(R.id.iv_attstate_left);
			view.setTag(myHolder);
		} else {
			myHolder = (MyHolder) view.getTag();
		}
		ChatBean chatBean = (ChatBean) getItem(position);
		
		// Exactly one section is visible for states 1 to 12; any other state hides all of them and
		// falls to the default case, leaving an empty row.
		myHolder.tvPrompt.setVisibility(chatBean.getState()==1?View.VISIBLE:View.GONE);
		myHolder.llBlueRight.setVisibility(chatBean.getState()==2?View.VISIBLE:View.GONE);
		myHolder.llWhiteLeft.setVisibility(chatBean.getState()==3?View.VISIBLE:View.GONE);
		myHolder.llGreenRight.setVisibility(chatBean.getState()==4?View.VISIBLE:View.GONE);
		myHolder.llGreenLeft.setVisibility(chatBean.getState()==5?View.VISIBLE:View.GONE);
		myHolder.llPay.setVisibility(chatBean.getState()==6?View.VISIBLE:View.GONE);
		myHolder.llNotification.setVisibility(chatBean.getState()==7?View.VISIBLE:View.GONE);
		myHolder.llComment.setVisibility(chatBean.getState()==8?View.VISIBLE:View.GONE);
		myHolder.llStartMeeting.setVisibility(chatBean.getState()==9?View.VISIBLE:View.GONE);
		myHolder.llEnd.setVisibility(chatBean.getState()==10?View.VISIBLE:View.GONE);
		myHolder.ll_attachment_left.setVisibility(chatBean.getState()==11?View.VISIBLE:View.GONE);
		myHolder.ll_attachment_right.setVisibility(chatBean.getState()==12?View.VISIBLE:View.GONE);
		
		switch (chatBean.getState()) {
		case 1:
			myHolder.tvPrompt.setText(chatBean.getContent());
			break;
		case 2:
			myHolder.tvBlueRight.setText(chatBean.getContent());
			// States 2, 4 and 12 show the advisor's avatar on the right, and states 3, 5 and 11
			// show the advisee's avatar on the left, so those beans need the matching person set.
			ImageUtil.load(chatBean.getAdvisor().getAvatarURL(), myHolder.imgPhotoBlueRight);
			break;
		case 3:
			myHolder.tvWhiteLeft.setText(chatBean.getContent());
			ImageUtil.load(chatBean.getAdvisee().getAvatarURL(), myHolder.imgPhotoWhiteLeft);
			break;
		case 4:
			// When the bean does not allow a time tap, the listener is set to null rather than
			// left alone, so a recycled view cannot keep the previous row's action.
			myHolder.llCalendarRight.setOnClickListener(!chatBean.isClickTime() ? null : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(chatMyStudent!=null) chatMyStudent.checkMyTime();
				}
			});
			myHolder.tvCalendarRight.setText(chatBean.getContent());
			ImageUtil.load(chatBean.getAdvisor().getAvatarURL(), myHolder.imgPhotoGreenRight);
			break;
		case 5:
			myHolder.llCalendarLeft.setOnClickListener(!chatBean.isClickTime() ? null : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(chatMyStudent!=null) chatMyStudent.checkHisTime();
				}
			});
			myHolder.tvCalendarLeft.setText(chatBean.getContent());
			ImageUtil.load(chatBean.getAdvisee().getAvatarURL(), myHolder.imgPhotoGreenLeft);
			break;
		case 6:
			myHolder.tvPaytime.setText(chatBean.getContent());
			// Both branches set background, text, color and listener because the view may come
			// from another row. On success the listener is removed so a second payment cannot
			// start.
			if(paySucceed) {
				myHolder.tvPay.setOnClickListener(null);
				myHolder.tvPay.setBackgroundResource(R.drawable.bg_pay_btns);
				myHolder.tvPay.setText("付款成功");
				myHolder.tvPay.setTextColor(context.getResources().getColor(R.color.gray_deep));
			} else {
				myHolder.tvPay.setBackgroundResource(R.drawable.bg_pay_btn);
				myHolder.tvPay.setText("立即支付");
				myHolder.tvPay.setTextColor(context.getResources().getColor(R.color.theme));
				myHolder.tvPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(chatMyStudent!=null) chatMyStudent.pay();
					}
				});
			}
			break;
		case 7:
			myHolder.tvNotification.setText(chatBean.getContent());
			break;
		case 8:
			// Follows the same pattern as the pay button: the shared commentSucceed flag chooses
			// between the finished, listener-free style and the active style that calls comment().
			if(commentSucceed) {
				myHolder.tvComment.setOnClickListener(null);
				myHolder.tvComment.setBackgroundResource(R.drawable.bg_pay_btns);
				myHolder.tvComment.setText("已点评");
				myHolder.tvComment.setTextColor(context.getResources().getColor(R.color.gray_deep));
			} else {
				myHolder.tvComment.setBackgroundResource(R.drawable.bg_pay_btn);
				myHolder.tvComment.setText("给个点评");
				myHolder.tvComment.setTextColor(context.getResources().getColor(R.color.theme));
				myHolder.tvComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(chatMyStudent!=null) chatMyStudent.comment();
					}
				});
			}
			break;
		case 9:
			myHolder.tvMeeting.setText(chatBean.getContent());
			// Tags the button with its position, e.g. row 4 gets "startmeeting4", giving each
			// row's button a distinct tag.
			myHolder.tvStartMeeting.setTag("startmeeting"+position);
			myHolder.tvStartMeeting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is final and captured here, so the callback gets the index this
					// view was last bound to.
					if(chatMyStudent!=null) chatMyStudent.startMeeting(position);
				}
			});
			break;
		case 10:
			myHolder.tvEnd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(chatMyStudent!=null) chatMyStudent.end();
				}
			});
			break;
		case 11:
			// Final so the click listener can capture it. It holds the file state measured at bind
			// time, so a download finishing later changes the tap's action only after the row is
			// bound again.
			final int fileIsExists;
			myHolder.tv_atname_left.setText(chatBean.getContent());//文件名
			// Per-row tags such as "download_iv3" and "download_tv3" for row 3 give these views
			// distinct tags.
			myHolder.iv_attstate_left.setTag("download_iv"+position);
			myHolder.tv_atstate_left.setTag("download_tv"+position);
			myHolder.tv_atstate_left.setVisibility(View.VISIBLE);
			// 1: downloaded, 2: download incomplete, 3: not downloaded
			fileIsExists = SaveFileUtil.fileIsExists(AppConfig.APP_PATH+list.get(position).getFilename());
			Log.d(TAG, "名字="+fileIsExists);
			if(1==fileIsExists){
				myHolder.tv_atstate_left.setText("下载完成");
			}else if(2==fileIsExists){
				myHolder.tv_atstate_left.setText("下载未完成");
			}else if(3==fileIsExists){
				myHolder.tv_atstate_left.setText("未下载");
			}
			myHolder.ll_at_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a state of 1 opens the file. States 2 and 3, and any other value, send
					// the message id, filename and position to download().
					if(1==fileIsExists){
						CallOtherOpeanFileUtil openFile = new CallOtherOpeanFileUtil();
						openFile.openFile(context, new File(AppConfig.APP_PATH+list.get(position).getFilename()));
					}
					else{
						if(chatMyStudent!=null) chatMyStudent.download(list.get(position).getMessageId(),list.get(position).getFilename(), position);
					}
				}
			});
			ImageUtil.load(chatBean.getAdvisee().getAvatarURL(), myHolder.img_photo_at_left);
			break;
		case 12:
			// Outgoing attachments hide the status text and get no click listener, so only
			// incoming files can be opened or downloaded from the list.
			myHolder.tv_atstate.setVisibility(View.GONE);
			myHolder.tv_atname.setText(list.get(position).getContent());
			ImageUtil.load(chatBean.getAdvisor().getAvatarURL(), myHolder.img_photo_at_right);
			break;
		default:
			break;
		}
		
		// Runs after the switch because setOnClickListener makes a view clickable again, so
		// disabling clicks before it would be undone. With isEnd false, nothing here turns
		// clickability back on.
		if(isEnd){
			myHolder.llCalendarRight.setClickable(false);
			myHolder.llCalendarLeft.setClickable(false);
			myHolder.tvPay.setClickable(false);
			myHolder.tvComment.setClickable(false);
			myHolder.tvStartMeeting.setClickable(false);
			myHolder.tvEnd.setClickable(false);
		}
		return view;
	}
	
	/**
	 * Caches every child view of item_chat, including those of sections hidden for the current
	 * state, so one holder can serve a row of any state after recycling.
	 */
	class MyHolder {
		TextView tvPrompt;
		LinearLayout llBlueRight;
		TextView tvBlueRight;
		ConnerImageView imgPhotoBlueRight;
		LinearLayout llGreenRight;
		ConnerImageView imgPhotoGreenRight;
		TextView tvCalendarRight;
		LinearLayout llPay;
		LinearLayout llNotification;
		TextView tvNotification;
		LinearLayout llWhiteLeft;
		ConnerImageView imgPhotoWhiteLeft;
		TextView tvWhiteLeft;
		LinearLayout llGreenLeft;
		ConnerImageView imgPhotoGreenLeft;
		TextView tvCalendarLeft;
		LinearLayout llComment;
		LinearLayout llStartMeeting; 
		LinearLayout llEnd;
		TextView tvPay;
		TextView tvPaytime;
		TextView tvComment;
		TextView tvMeeting;
		TextView tvStartMeeting;
		TextView tvEnd;
		LinearLayout llCalendarRight;
		LinearLayout llCalendarLeft;
		
		LinearLayout ll_at_left;
		LinearLayout ll_at_right;
		LinearLayout ll_attachment_left;
		LinearLayout ll_attachment_right;
		
		ConnerImageView img_photo_at_left;
		ConnerImageView img_photo_at_right;
		TextView tv_atname; //右边文件名称
		TextView tv_atname_left; //左边文件名称
		TextView tv_atstate;
		TextView tv_atstate_left;
		ImageView iv_attstate;
		ImageView iv_attstate_left;
		
	}
	

}

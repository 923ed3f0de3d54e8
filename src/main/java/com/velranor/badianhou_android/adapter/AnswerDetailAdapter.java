/*
 * Shows a list of answers, each with its question title, answer text, replier avatar, name and
 * headline, a relative answer time and a like count. getView binds one AnswerDetailModel through a
 * cached holder and attaches a click listener to the like area. A tap while logged in sends the
 * answer id through PraiseEngine and updates the row from its JSON reply. A tap while logged out
 * toggles a local flag on the model instead. Each path that changes the count sends a broadcast
 * intent carrying the new count, the answer id and a like/unlike flag.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.AnswerDetailModel;
import com.velranor.badianhou_android.model.Replier;
import com.velranor.badianhou_android.net.PraiseEngine;
import com.velranor.badianhou_android.utils.DateUtil;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.utils.UserInfoUtil;
import com.velranor.badianhou_android.view.ConnerImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; getItem and getView assume it is non-null, while getCount treats null as
	 * empty.
	 */
	private List<AnswerDetailModel> answerDetailModels;
	/**
	 * Scratch fields overwritten on every getView call, so the click handler works from final
	 * copies made for each bind instead of these.
	 */
	private AnswerDetailModel answerDetailModel;
	private Replier replier;

	public AnswerDetailAdapter(Context context,
			List<AnswerDetailModel> answerDetailModels) {
		this.context = context;
		this.answerDetailModels = answerDetailModels;
	}

	@Override
	public int getCount() {
		return (answerDetailModels == null) ? 0 : answerDetailModels.size();
	}

	@Override
	public Object getItem(int position) {
		return answerDetailModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MyHolder myHolder;
		if (convertView == null) {
			myHolder = new MyHolder();
			convertView = View.inflate(context, R.layout.answerdetailitem, null);
			myHolder.tv_problem = (TextView) convertView
					.findViewById(R.id.tv_problem);
			myHolder.tv_result = (TextView) convertView
					.findViewById(R.id.tv_result);
			myHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			myHolder.tv_alin = (TextView) convertView.findViewById(R.id.tv_alin);
			myHolder.answertime = (TextView) convertView
					.findViewById(R.id.answertime);
			myHolder.tv_goodnum = (TextView) convertView
					.findViewById(R.id.tv_goodnum);
			myHolder.iv_photo = (ConnerImageView) convertView
					.findViewById(R.id.iv_photo);
			myHolder.ll_good = (LinearLayout) convertView
					.findViewById(R.id.ll_good);
			myHolder.iv_good = (ImageView) convertView
					.findViewById(R.id.iv_good);
			convertView.setTag(myHolder);
		} else {

			myHolder = (MyHolder) convertView.getTag();
		}

		answerDetailModel = answerDetailModels.get(position);
		myHolder.tv_problem.setText(answerDetailModel.getTitle());
		myHolder.tv_result.setText(answerDetailModel.getAnswerContent());
		replier = answerDetailModel.getReplier();
		ImageUtil.load(replier.getAvatarUrl(), myHolder.iv_photo);
		myHolder.tv_name.setText(replier.getName());
		myHolder.tv_alin.setText(replier.getHeadline());
		// The created timestamp arrives as a string and is parsed to a long before formatting; a
		// non-numeric value throws NumberFormatException here.
		myHolder.answertime.setText(DateUtil.getTheDaytimeInterval(Long
				.parseLong(answerDetailModel.getAnswerCreatedTS()))
				+ "\u56de\u7b54");
		myHolder.tv_goodnum.setText(answerDetailModel.getTotalRanks());

		// The icon's starting state comes from isIsgood, not from the logged-out tempisgood flag.
		if (answerDetailModels.get(position).isIsgood()) {
			myHolder.iv_good.setImageResource(R.drawable.goodselec);
		} else {
			myHolder.iv_good.setImageResource(R.drawable.good);
		}

		// Final copies captured by the listener and the async callback, so they refer to the row
		// and answer of this bind.
		final MyHolder holder = myHolder;
		final AnswerDetailModel model = answerDetailModel;
		// Tagging the like area with its model lets the callback tell whether the row now shows
		// another answer.
		myHolder.ll_good.setTag(model);

		myHolder.ll_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (UserInfoUtil.isLogin()) {//如果已经登录
					// The engine runs with the answer id, and its reply handler receives the
					// server's JSON text.
					new PraiseEngine(context) {
						@Override
						public void onEngineComplete(String result) {

							// The row view may have been recycled for another answer meanwhile.
							if (holder.ll_good.getTag() != model) {
								return;
							}
							try {
								// Expects a JSON object with a status string and a boolean result.
								// A missing key or malformed JSON throws JSONException, which is
								// caught, and the row stays unchanged. Only status SUCCESS updates
								// the row: result true marks it liked, false marks it unliked.
								JSONObject jo = new JSONObject(result);
								String status = jo.getString("status");
								boolean is = jo.getBoolean("result");
								if ("SUCCESS".equals(status)) {
									if (is) {

										holder.iv_good
												.setImageResource(R.drawable.goodselec);
										// The count is read back from the TextView and changed by
										// one, so "12" becomes "13"; the text must therefore be an
										// integer string.
										holder.tv_goodnum.setText(Integer
												.parseInt(holder.tv_goodnum
														.getText().toString()) + 1
												+ "");// 点赞数量加1
										ToastUtil.getInstance().showShort("\u70b9\u8d5e\u6210\u529f");
										Intent intent = new Intent();
										intent.setAction("com.visionet.changedianzannum");
										intent.putExtra("num",
												holder.tv_goodnum.getText()
														.toString());
										intent.putExtra(
												"answerId",
												answerDetailModels.get(position)
														.getAnswerId());
										// isdianzan is 0 after a like and 1 after an unlike, in
										// both the logged-in and logged-out paths.
										intent.putExtra("isdianzan", 0);
										context.sendBroadcast(intent);
									} else {

										holder.iv_good
												.setImageResource(R.drawable.good);
										holder.tv_goodnum.setText(Integer
												.parseInt(holder.tv_goodnum
														.getText().toString()) - 1
												+ "");
										ToastUtil.getInstance().showShort("\u53d6\u6d88\u70b9\u8d5e");
										Intent intent = new Intent();
										intent.setAction("com.visionet.changedianzannum");
										intent.putExtra("num",
												holder.tv_goodnum.getText()
														.toString());
										intent.putExtra(
												"answerId",
												answerDetailModels.get(position)
														.getAnswerId());
										intent.putExtra("isdianzan", 1);
										context.sendBroadcast(intent);
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}.execute(answerDetailModels.get(position).getAnswerId());
				} else {//未登录
					// While logged out nothing goes to the server; tempisgood on the model records
					// the local like state, so the next tap undoes it.
					if (answerDetailModels.get(position).isTempisgood()) {//已经点赞了吗

						holder.iv_good.setImageResource(R.drawable.good);
						holder.tv_goodnum.setText(Integer.parseInt(holder.tv_goodnum
								.getText().toString()) - 1 + "");
						answerDetailModels.get(position).setTempisgood(false);
						ToastUtil.getInstance().showShort("\u53d6\u6d88\u70b9\u8d5e");
						Intent intent = new Intent();
						intent.setAction("com.visionet.changedianzannum");
						intent.putExtra("num", holder.tv_goodnum.getText()
								.toString());
						intent.putExtra("answerId",
								answerDetailModels.get(position).getAnswerId());
						intent.putExtra("isdianzan", 1);
						context.sendBroadcast(intent);

					} else {

						holder.iv_good.setImageResource(R.drawable.goodselec);
						holder.tv_goodnum.setText(Integer.parseInt(holder.tv_goodnum
								.getText().toString()) + 1 + "");// 点赞数量加1
						answerDetailModels.get(position).setTempisgood(true);
						ToastUtil.getInstance().showShort("\u70b9\u8d5e\u6210\u529f");
						Intent intent = new Intent();
						intent.setAction("com.visionet.changedianzannum");
						intent.putExtra("num", holder.tv_goodnum.getText()
								.toString());
						intent.putExtra("answerId",
								answerDetailModels.get(position).getAnswerId());
						intent.putExtra("isdianzan", 0);
						context.sendBroadcast(intent);
					}

				}

			}
		});

		return convertView;
	}

	/**
	 * Views of one answer row, looked up once when the row is inflated and reused on recycling.
	 */
	class MyHolder {
		private TextView tv_problem, tv_result, tv_name, answertime,
				tv_goodnum, tv_alin;
		private ConnerImageView iv_photo;
		private LinearLayout ll_good;
		private ImageView iv_good;
	}

}

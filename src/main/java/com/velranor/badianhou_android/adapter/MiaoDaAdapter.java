/*
 * Binds a list of answer models to miaodaitem rows showing the owner's avatar, name and headline,
 * a relative time, the content, the rank count and the comment count, plus a comment panel that
 * expands from plmap, which is keyed by answer id. The hosting screen supplies the favorites and
 * ranks strings, and when the user is logged in each row picks its two icons by checking whether
 * those strings contain its answer id. Each setter calls notifyDataSetChanged so visible rows
 * rebind. Row clicks toggle the panel, open comment writing or login, or start PraiseEngine,
 * ShouCangEngine or CancelShouCangEngine, whose callbacks touch the row only if it still holds the
 * clicked answer id.
 */
package com.velranor.badianhou_android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.MiaoDaAnswerDetail1Model;
import com.velranor.badianhou_android.model.PingLunByAnIdModel;
import com.velranor.badianhou_android.model.PingLunContentModel;
import com.velranor.badianhou_android.net.CancelShouCangEngine;
import com.velranor.badianhou_android.net.PraiseEngine;
import com.velranor.badianhou_android.net.ShouCangEngine;
import com.velranor.badianhou_android.utils.DateUtil;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.utils.UserInfoUtil;
import com.velranor.badianhou_android.view.ConnerImageView;
import com.velranor.badianhou_android.view.ScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MiaoDaAdapter extends BaseAdapter {
	private Context context;
	private List<MiaoDaAnswerDetail1Model> miaoDaAnswerDetailModels;
	private boolean isplopen = false;
	PingLunByAnIdModel pingLunByAnIdModel;
	private List<PingLunContentModel> pingLunContentModels;
	/**
	 * Comment data per answer id. getView reads the entry whenever a row's model says its panel is
	 * open, and the comment-count click opens a panel only when an entry exists for that id.
	 */
	private Map<String, PingLunByAnIdModel> plmap = new HashMap<String, PingLunByAnIdModel>();

	public Map<String, PingLunByAnIdModel> getPlmap() {
		return plmap;
	}

	/**
	 * Replaces the whole map instead of merging into it, then rebinds so open panels get fresh
	 * PinglunAdapter instances over the new lists.
	 */
	public void setPlmap(Map<String, PingLunByAnIdModel> plmap) {
		this.plmap = plmap;
		this.notifyDataSetChanged();
	}

	/**
	 * Checked with String.contains against each answer id, so it is treated as one block of text,
	 * not a parsed list. When it is null or empty, or the user is logged out, getView does not set
	 * the favorite icon at all.
	 */
	private String favorites;
	/**
	 * Same contains check as favorites, but it drives the praise icon (goodselec or good).
	 */
	private String ranks;

	public String getFavorites() {
		return favorites;
	}

	public void setFavorites(String favorites) {
		this.favorites = favorites;
		this.notifyDataSetChanged();
	}

	public String getRanks() {
		return ranks;
	}

	public void setRanks(String ranks) {
		this.ranks = ranks;
		this.notifyDataSetChanged();
	}

	/**
	 * Stores the caller's list reference, so later edits the caller makes to that list appear
	 * after notifyDataSetChanged. A null list gives zero rows.
	 */
	public MiaoDaAdapter(Context context,
			List<MiaoDaAnswerDetail1Model> miaoDaAnswerDetailModels) {
		this.context = context;
		this.miaoDaAnswerDetailModels = miaoDaAnswerDetailModels;
		pingLunContentModels = new ArrayList<PingLunContentModel>();
	}

	private PinglunAdapter pinglunAdapter;

	@Override
	public int getCount() {
		if (miaoDaAnswerDetailModels != null) {
			System.out.println(miaoDaAnswerDetailModels.size());
		}
		// A null list reports 0 rows, so the ListView shows nothing and never calls getItem or
		// getView.
		return miaoDaAnswerDetailModels == null ? 0 : miaoDaAnswerDetailModels
				.size();
	}

	@Override
	public Object getItem(int position) {
		return miaoDaAnswerDetailModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyHolder holder;
		// Views are inflated and looked up only for new rows. Recycled rows reuse the holder kept
		// in the tag, so any value getView does not set keeps what the previous row left.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.miaodaitem, null);
			holder = new MyHolder();
			holder.iv_answer_photo = (ConnerImageView) convertView
					.findViewById(R.id.iv_answer_photo);
			holder.tv_answer_name = (TextView) convertView
					.findViewById(R.id.tv_answer_name);
			holder.tv_othername = (TextView) convertView
					.findViewById(R.id.tv_othername);
			holder.answertime = (TextView) convertView
					.findViewById(R.id.answertime);
			holder.tv_huida = (TextView) convertView
					.findViewById(R.id.tv_huida);
			holder.tv_goodnum = (TextView) convertView
					.findViewById(R.id.tv_goodnum);
			holder.iv_shoucang = (ImageView) convertView
					.findViewById(R.id.iv_shoucang);
			holder.iv_pingl = (ImageView) convertView
					.findViewById(R.id.iv_pingl);
			holder.tv_pinglunnum = (TextView) convertView
					.findViewById(R.id.tv_pinglunnum);
			holder.lv_pingl = (ScrollListView) convertView
					.findViewById(R.id.lv_pingl);
			// Keeps the nested comment list from taking focus away from the outer row.
			holder.lv_pingl.setFocusable(false);
			holder.pl_kuai = (RelativeLayout) convertView
					.findViewById(R.id.pl_kuai);
			holder.iv_sanj = (ImageView) convertView.findViewById(R.id.iv_sanj);
			holder.iv_good = (ImageView) convertView.findViewById(R.id.iv_good);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// Rewritten on every bind. The async callbacks compare it with the id captured at click
		// time to notice that the row now shows another answer.
		holder.answerId = miaoDaAnswerDetailModels.get(position).getAnswerId();

		if (miaoDaAnswerDetailModels.get(position).getOwner().getAvatarUrl() != null) {
			ImageUtil.load(miaoDaAnswerDetailModels.get(position).getOwner()
					.getAvatarUrl(), holder.iv_answer_photo);
		}
		holder.tv_othername.setText(miaoDaAnswerDetailModels.get(position)
				.getOwner().getHeadline());
		holder.tv_answer_name.setText(miaoDaAnswerDetailModels.get(position)
				.getOwner().getName());
		// createdTS must be a numeric string. A non-numeric value makes Long.parseLong throw
		// NumberFormatException inside getView.
		holder.answertime.setText(DateUtil
				.getTheDaytimeInterval(Long.parseLong(miaoDaAnswerDetailModels
						.get(position).getCreatedTS())));
		holder.tv_huida.setText(miaoDaAnswerDetailModels.get(position)
				.getContent());
		// The praise handlers later read this text back with Integer.parseInt and add or subtract
		// one. It must therefore be a plain integer: "12" becomes "13" after a successful praise
		// and "11" after a cancel.
		holder.tv_goodnum.setText(miaoDaAnswerDetailModels.get(position)
				.getTotalRanks());

		holder.tv_pinglunnum.setText("评论 "
				+ miaoDaAnswerDetailModels.get(position).getTotalComments());

		// Both conditions are needed: logged out, or an empty favorites string, leaves the icon
		// untouched.
		if (UserInfoUtil.isLogin() && !TextUtils.isEmpty(favorites)) {

			if (favorites
					.contains(miaoDaAnswerDetailModels.get(position).getAnswerId())) {
				holder.iv_shoucang.setImageResource(R.drawable.shouced);

			} else {

				holder.iv_shoucang.setImageResource(R.drawable.star11);
			}

		}
		if (UserInfoUtil.isLogin() && !TextUtils.isEmpty(ranks)) {

			if (ranks.contains(miaoDaAnswerDetailModels.get(position)
					.getAnswerId())) {
				holder.iv_good.setImageResource(R.drawable.goodselec);

			} else {

				holder.iv_good.setImageResource(R.drawable.good);
			}

		}

		// The open state lives on the model, not the view, so it survives recycling. Opening shows
		// the panel and triangle, turns the count blue and gives the nested list a new
		// PinglunAdapter over plmap's entry for this answer.
		if (miaoDaAnswerDetailModels.get(position).isPlisopen()) {

			holder.pl_kuai.setVisibility(View.VISIBLE);
			holder.iv_sanj.setVisibility(View.VISIBLE);
			holder.tv_pinglunnum.setTextColor(Color.parseColor("#3498DB"));
			// 获取评论列表数据
			String anid = miaoDaAnswerDetailModels.get(position).getAnswerId();

			holder.lv_pingl.setAdapter(new PinglunAdapter(context, plmap.get(
					anid).getPingLunContentModels()));

		} else {
			holder.pl_kuai.setVisibility(View.GONE);
			holder.iv_sanj.setVisibility(View.GONE);
			holder.tv_pinglunnum.setTextColor(Color.parseColor("#aaaaaa"));
		}

		// The context is cast to Activity here and in the other listeners, so the adapter must be
		// built with an Activity context.
		holder.iv_pingl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserInfoUtil.isLogin()) {
					IntentUtil.showWritePingLunActivity((Activity) context,
							miaoDaAnswerDetailModels.get(position)
									.getAnswerId());

				} else {
					IntentUtil.showLoginActivity((Activity) context);
				}

			}
		});
		// Toggles the panel and records the new state on the model. Opening requires a plmap entry
		// for the answer, so with no entry the click changes nothing.
		holder.tv_pinglunnum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示评论区域该数据模型就的内容就是显示
				if (miaoDaAnswerDetailModels.get(position).isPlisopen()) {

					holder.pl_kuai.setVisibility(View.GONE);
					holder.iv_sanj.setVisibility(View.GONE);
					holder.tv_pinglunnum.setTextColor(Color
							.parseColor("#aaaaaa"));
					// 更改数据模型为关闭评论状态
					miaoDaAnswerDetailModels.get(position).setPlisopen(false);
				} else {
					// 获取评论列表数据
					String anid = miaoDaAnswerDetailModels.get(position)
							.getAnswerId();
					if (plmap.get(anid) != null) {
						// 更改数据模型为打开评论状态
						miaoDaAnswerDetailModels.get(position)
								.setPlisopen(true);

						holder.pl_kuai.setVisibility(View.VISIBLE);
						holder.iv_sanj.setVisibility(View.VISIBLE);
						holder.tv_pinglunnum.setTextColor(Color
								.parseColor("#3498DB"));
						holder.lv_pingl.setAdapter(new PinglunAdapter(context,
								plmap.get(anid).getPingLunContentModels()));
					}

				}

			}
		});

		// Logged in, the toggle goes to the server through PraiseEngine. Logged out, it is kept
		// only locally in the model's tempisgood flag.
		holder.iv_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoUtil.isLogin()) {

					// Captured at click time because the callback runs later, when this holder may
					// already be bound to another position.
					final String clickedId = miaoDaAnswerDetailModels.get(position)
							.getAnswerId();
					new PraiseEngine(context) {
						@Override
						public void onEngineComplete(String result) {
							JSONObject jo;
							// The row may now show another answer; leave it untouched then.
							if (!TextUtils.equals(clickedId, holder.answerId)) {
								return;
							}

							try {
								// The response must carry a "status" string and a boolean
								// "result". A missing key or bad JSON throws JSONException, which
								// is printed and leaves the row unchanged, and any status other
								// than SUCCESS also changes nothing.
								jo = new JSONObject(result);
								String status = jo.getString("status");
								boolean is = jo.getBoolean("result");
								if ("SUCCESS".equals(status)) {
									// A true result means the answer is now praised: the icon is
									// selected, the count goes up by one and the broadcast carries
									// isdianzan 0. A false result undoes this: the count goes down
									// by one and isdianzan is 1.
									if (is) {
										holder.iv_good
												.setImageResource(R.drawable.goodselec);
										holder.tv_goodnum.setText((Integer
												.parseInt(holder.tv_goodnum
														.getText().toString()) + 1)
												+ "");
										ToastUtil.getInstance()
												.showShort("点赞成功");
										// 点赞之后发消息过去更新数据
										Intent intent = new Intent();
										// Receivers listening for this action get the answer id
										// and the updated count text. "num" is read after setText,
										// so it carries the new value.
										intent.setAction("com.visionet.changedianzannum");
										intent.putExtra("num",
												holder.tv_goodnum.getText()
														.toString());
										intent.putExtra(
												"answerId",
												miaoDaAnswerDetailModels.get(
														position).getAnswerId());
										intent.putExtra("isdianzan", 0);
										context.sendBroadcast(intent);

									} else {
										holder.iv_good
												.setImageResource(R.drawable.good);
										holder.tv_goodnum.setText((Integer
												.parseInt(holder.tv_goodnum
														.getText().toString()) - 1)
												+ "");
										ToastUtil.getInstance()
												.showShort("取消点赞");
										// 取消点赞之后发消息更新数据
										Intent intent = new Intent();
										intent.setAction("com.visionet.changedianzannum");
										intent.putExtra("num",
												holder.tv_goodnum.getText()
														.toString());
										intent.putExtra(
												"answerId",
												miaoDaAnswerDetailModels.get(
														position).getAnswerId());
										intent.putExtra("isdianzan", 1);
										context.sendBroadcast(intent);

									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}.execute(miaoDaAnswerDetailModels.get(position)
							.getAnswerId());
				} else {
					// Local toggle with no network call. It flips tempisgood, moves the count by
					// one and sends the same broadcast extras as the server path, with isdianzan 1
					// for a cancel and 0 for a praise.
					if (miaoDaAnswerDetailModels.get(position).isTempisgood()) {
						holder.iv_good.setImageResource(R.drawable.good);
						holder.tv_goodnum.setText((Integer
								.parseInt(holder.tv_goodnum.getText()
										.toString()) - 1)
								+ "");
						miaoDaAnswerDetailModels.get(position).setTempisgood(
								false);
						ToastUtil.getInstance().showShort("取消点赞");
						// 取消点赞之后发消息更新数据
						Intent intent = new Intent();
						intent.setAction("com.visionet.changedianzannum");
						intent.putExtra("num", holder.tv_goodnum.getText()
								.toString());
						intent.putExtra("answerId",
								miaoDaAnswerDetailModels.get(position)
										.getAnswerId());
						intent.putExtra("isdianzan", 1);
						context.sendBroadcast(intent);
					} else {
						holder.iv_good.setImageResource(R.drawable.goodselec);
						holder.tv_goodnum.setText((Integer
								.parseInt(holder.tv_goodnum.getText()
										.toString()) + 1)
								+ "");
						miaoDaAnswerDetailModels.get(position).setTempisgood(
								true);
						ToastUtil.getInstance().showShort("点赞成功");
						// 点赞之后发消息过去更新数据
						Intent intent = new Intent();
						intent.setAction("com.visionet.changedianzannum");
						intent.putExtra("num", holder.tv_goodnum.getText()
								.toString());
						intent.putExtra("answerId",
								miaoDaAnswerDetailModels.get(position)
										.getAnswerId());
						intent.putExtra("isdianzan", 0);
						context.sendBroadcast(intent);
					}
				}
			}
		});

		// The model's isIsshouc flag picks the cancel or the add engine. The callbacks below
		// change only the icon, not that flag.
		holder.iv_shoucang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 收藏操作
				if (UserInfoUtil.isLogin()) {
					final String clickedId = miaoDaAnswerDetailModels.get(position)
							.getAnswerId();
					if (miaoDaAnswerDetailModels.get(position).isIsshouc()) {
						// 取消收藏
						new CancelShouCangEngine(context) {

							@Override
							public void onEngineComplete(String result) {
								JSONObject jo;
								if (!TextUtils.equals(clickedId, holder.answerId)) {
									return;
								}

								try {
									// Same response format as the praise callback: JSON errors are
									// printed and ignored, and only a SUCCESS status updates the
									// icon.
									jo = new JSONObject(result);
									String status = jo.getString("status");
									boolean is = jo.getBoolean("result");
									if ("SUCCESS".equals(status)) {
										// A true result switches the icon to star11. A false
										// result restores shouced.
										if (is) {
											holder.iv_shoucang
													.setImageResource(R.drawable.star11);
											ToastUtil.getInstance().showShort(
													"取消成功");
										} else {
											holder.iv_shoucang
													.setImageResource(R.drawable.shouced);
											ToastUtil.getInstance().showShort(
													"取消失败");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}.execute(miaoDaAnswerDetailModels.get(position)
								.getAnswerId());
					} else {
						// 收藏
						new ShouCangEngine(context) {

							@Override
							public void onEngineComplete(String result) {
								JSONObject jo;
								if (!TextUtils.equals(clickedId, holder.answerId)) {
									return;
								}

								try {
									jo = new JSONObject(result);
									String status = jo.getString("status");
									boolean is = jo.getBoolean("result");
									if ("SUCCESS".equals(status)) {
										// A true result sets shouced. A false result sets star11.
										if (is) {
											holder.iv_shoucang
													.setImageResource(R.drawable.shouced);

											ToastUtil.getInstance().showShort(
													"收藏成功");
										} else {
											holder.iv_shoucang
													.setImageResource(R.drawable.star11);
											ToastUtil.getInstance().showShort(
													"取消收藏");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}.execute(miaoDaAnswerDetailModels.get(position)
								.getAnswerId());

					}
				} else {
					IntentUtil.showLoginActivity((Activity) context);

				}

			}
		});
		// Opens the detail screen for the answer owner's id.
		holder.iv_answer_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.showTurthorDetail((Activity) context,
						miaoDaAnswerDetailModels.get(position).getOwner()
								.getId());

			}
		});

		return convertView;
	}

	/**
	 * One holder per inflated row, kept in the view tag. answerId is the only field that holds
	 * data, and it is rewritten on every bind.
	 */
	class MyHolder {
		ConnerImageView iv_answer_photo;
		TextView tv_answer_name;
		TextView tv_othername;
		TextView answertime;
		TextView tv_huida;
		TextView tv_goodnum;
		ImageView iv_shoucang;
		ImageView iv_pingl;
		ImageView iv_good;
		TextView tv_pinglunnum;
		ScrollListView lv_pingl;
		RelativeLayout pl_kuai;
		ImageView iv_sanj;
		String answerId;
	}
}

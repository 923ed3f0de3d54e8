/*
 * Shows MyAnswerBean items in item_my_answer rows with the title, the content and all tags joined
 * into one line. A mode value set through setindex decides whether each row's answer button is
 * visible. In mode 1 a tap passes that row's question id to the MyAnswer callback registered with
 * setMyAnswer. Both setters only store their value, so visible rows change only after the next
 * rebind, for example through notifyDataSetChanged.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.MyAnswerBean;
import com.velranor.badianhou_android.view.ConnerImageView;

import java.util.List;

public class MyAnswerAdapter extends BaseAdapter {
	private Context context;
	private List<MyAnswerBean> list;
	private MyAnswer myAnswer;
	/**
	 * The default 0 hides the answer button. Only the value 1 shows it.
	 */
	private int index = 0;

	public MyAnswerAdapter(Context context, List<MyAnswerBean> list) {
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

	public void setMyAnswer(MyAnswer myAnswer) {
		this.myAnswer = myAnswer;
	}

	/**
	 * Stores the mode without notifying, so the caller must trigger a rebind for it to take
	 * effect.
	 */
	public void setindex(int index) {
		this.index = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = View.inflate(context, R.layout.item_my_answer, null);
			holder.ivCommiterPhoto = (ConnerImageView) convertView
					.findViewById(R.id.iv_commiter_photo);
			holder.tvCommiterName = (TextView) convertView
					.findViewById(R.id.tv_commiter_name);
			holder.committime = (TextView) convertView
					.findViewById(R.id.committime);
			holder.tvProblem = (TextView) convertView
					.findViewById(R.id.tv_problem);
			holder.tvPromiaoshu = (TextView) convertView
					.findViewById(R.id.tv_promiaoshu);
			holder.tvTags = (TextView) convertView.findViewById(R.id.tv_tags);
			holder.tvAnswer = (TextView) convertView
					.findViewById(R.id.tv_answer);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// The item is marked final so the click listener below captures this row's bean.
		final MyAnswerBean item = (MyAnswerBean) getItem(position);
		holder.tvProblem.setText(item.getTitle());
		holder.tvPromiaoshu.setText(item.getContent());
		// Each tag is prefixed with two spaces, so ["a","b"] gives "  a  b" and an empty array
		// gives "". A null tags array throws NullPointerException.
		String tag = "";
		for (int i = 0; i < item.getTags().length; i++) {
			tag = tag + "  " + item.getTags()[i];
		}
		holder.tvTags.setText(tag);

		if (index == 1) {
			holder.tvAnswer.setVisibility(View.VISIBLE);
			// The listener is set again on every bind, so a recycled button always reports the
			// current row's question id.
			holder.tvAnswer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// If setMyAnswer was never called, the tap is ignored.
					if (myAnswer != null) {
						myAnswer.answer(item.getQuestionId());
					}
				}
			});
		} else {
			holder.tvAnswer.setVisibility(View.GONE);
		}

		return convertView;
	}

	class MyHolder {
		ConnerImageView ivCommiterPhoto;
		TextView tvCommiterName;
		TextView committime;
		TextView tvProblem;
		TextView tvPromiaoshu;
		TextView tvTags;
		TextView tvAnswer;
	}

	/**
	 * Callback that receives the question id of the row whose answer button was tapped.
	 */
	public interface MyAnswer {
		public void answer(String questionId);
	}
}

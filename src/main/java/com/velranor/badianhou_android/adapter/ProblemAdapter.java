/*
 * Binds ProblemBean questions to item_problem rows, reusing inflated rows through a holder in the
 * view tag. getView joins the question's tags into one string and formats its time with DateUtil.
 * A null list counts as zero rows.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.ProblemBean;
import com.velranor.badianhou_android.utils.DateUtil;

import java.util.List;

/**
 * My questions (waiting for answers or finished): title, text, tags and time.
 */
public class ProblemAdapter extends BaseAdapter {
	private Context context;
	private List<ProblemBean> list;

	public ProblemAdapter(Context context, List<ProblemBean> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = View.inflate(context, R.layout.item_problem, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_problem_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_problem_content);
			holder.tvTags = (TextView) convertView.findViewById(R.id.tv_problem_tags);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_problem_time);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		ProblemBean item = list.get(position);
		holder.tvTitle.setText(item.getTitle());
		holder.tvContent.setText(item.getContent());
		// Each tag is prefixed with two spaces, as in MyAnswerAdapter; getTags() must not be null.
		String tag = "";
		// For example, tags {"a","b"} give "  a  b", and an empty array leaves the text "".
		for (int i = 0; i < item.getTags().length; i++) {
			tag = tag + "  " + item.getTags()[i];
		}
		holder.tvTags.setText(tag);
		// createdTS is passed straight to DateUtil.getTheDaytimeInterval, with no Long.parseLong
		// step like the one AnswersAdapter needs.
		holder.tvTime.setText(DateUtil.getTheDaytimeInterval(item.getCreatedTS()));
		return convertView;
	}

	class MyHolder {
		TextView tvTitle;
		TextView tvContent;
		TextView tvTags;
		TextView tvTime;
	}
}

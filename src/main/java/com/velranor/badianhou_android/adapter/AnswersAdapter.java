/*
 * Binds a list of Answer objects to ListView rows built from item_answers, reusing inflated rows
 * through a holder kept in the view tag. getCount treats a null list as empty, but getItem and
 * getView index the list directly, so a null list is only safe while the list view asks for zero
 * rows.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.Answer;
import com.velranor.badianhou_android.utils.DateUtil;

import java.util.List;

/**
 * A tutor's answers on his detail page: question title, answer text, time and praise count.
 */
public class AnswersAdapter extends BaseAdapter {
	private Context context;
	private List<Answer> list;

	public AnswersAdapter(Context context, List<Answer> list) {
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
		// The row id is only the position, not the answer id, so the same answer gets a different
		// id if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		// Only a fresh row is inflated and has its views looked up; a recycled convertView brings
		// its holder back through getTag, so every TextView must be set again below for each
		// position.
		if (convertView == null) {
			holder = new MyHolder();
			convertView = View.inflate(context, R.layout.item_answers, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_answers_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_answers_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_answers_time);
			holder.tvGoodnum = (TextView) convertView.findViewById(R.id.tv_answers_goodnum);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		Answer item = list.get(position);
		holder.tvTitle.setText(item.getTitle());
		holder.tvContent.setText(item.getAnswerContent());
		// answerCreatedTS must be epoch milliseconds as text.
		holder.tvTime.setText(DateUtil.getTheDaytimeInterval(Long.parseLong(item.getAnswerCreatedTS())));
		// totalRanks is text, so this calls the CharSequence overload of setText and not the one
		// that takes a resource id.
		holder.tvGoodnum.setText(item.getTotalRanks());
		return convertView;
	}

	class MyHolder {
		TextView tvTitle;
		TextView tvContent;
		TextView tvTime;
		TextView tvGoodnum;
	}
}

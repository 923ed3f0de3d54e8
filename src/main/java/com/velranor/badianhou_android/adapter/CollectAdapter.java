/*
 * Shows a list of collected answers in the answerdetailitem row layout, filling only the question
 * title, answer text and a relative creation time. Each row is inflated once, its views cached in
 * a MyHolder kept as the row's tag, so later binds only set text and visibility.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.CollectBean;
import com.velranor.badianhou_android.utils.DateUtil;
import com.velranor.badianhou_android.view.ConnerImageView;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
	private Context context;
	private List<CollectBean> answerDetailModels;

	public CollectAdapter(Context context, List<CollectBean> answerDetailModels) {
		super();
		this.context = context;
		this.answerDetailModels = answerDetailModels;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return answerDetailModels == null ? 0 : answerDetailModels.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder;
		if (convertView == null) {
			myHolder = new MyHolder();
			// Inflated without a parent; the list attaches the row when getView returns it.
			convertView = View.inflate(context, R.layout.answerdetailitem, null);
			myHolder.tv_problem = (TextView) convertView.findViewById(R.id.tv_problem);
			// Both long text views are drawn on a software layer instead of the hardware layer.
			ViewCompat.setLayerType(myHolder.tv_problem, ViewCompat.LAYER_TYPE_SOFTWARE, null);
			myHolder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
			ViewCompat.setLayerType(myHolder.tv_result, ViewCompat.LAYER_TYPE_SOFTWARE, null);
			myHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			myHolder.tv_alin = (TextView) convertView.findViewById(R.id.tv_alin);
			myHolder.answertime = (TextView) convertView.findViewById(R.id.answertime);
			myHolder.tv_goodnum = (TextView) convertView.findViewById(R.id.tv_goodnum);
			myHolder.iv_photo = (ConnerImageView) convertView.findViewById(R.id.iv_photo);
			myHolder.line1 = convertView.findViewById(R.id.line1);
			myHolder.ll_tutor = (LinearLayout) convertView.findViewById(R.id.ll_tutor);
			myHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(myHolder);
		} else {

			myHolder = (MyHolder) convertView.getTag();
		}
		// Visibility is set on every bind, not only at inflation, so recycled rows always hide the
		// tutor block and divider and show the time.
		myHolder.ll_tutor.setVisibility(View.GONE);
		myHolder.line1.setVisibility(View.GONE);
		myHolder.tv_time.setVisibility(View.VISIBLE);
		myHolder.tv_problem.setText(answerDetailModels.get(position).getTitle());
		myHolder.tv_result.setText(answerDetailModels.get(position).getAnswerContent());
		// The creation time is passed to DateUtil.getTheDaytimeInterval, and its result is shown
		// in place of the raw value.
		myHolder.tv_time.setText(DateUtil.getTheDaytimeInterval(answerDetailModels.get(position).getCreatedOn()));
		return convertView;
	}

	/**
	 * getView writes only tv_problem, tv_result, tv_time and the visibility of ll_tutor and line1;
	 * the other cached views keep what the layout gives them.
	 */
	class MyHolder {

		private TextView tv_problem;
		private TextView tv_result;
		private TextView tv_name;
		private TextView tv_alin;
		private TextView answertime;
		private TextView tv_goodnum;
		private ConnerImageView iv_photo;
		private LinearLayout ll_tutor;
		private TextView tv_time;
		private View line1;
	}
}

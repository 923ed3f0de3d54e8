/*
 * Shows a list of comments, each row with the commenter's avatar and name, the comment text and
 * the date it was created. Row views are reused through a holder kept in the view tag.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.PingLunContentModel;
import com.velranor.badianhou_android.utils.DateUtil;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.view.ConnerImageView;

import java.util.List;

public class PinglunAdapter extends BaseAdapter {

	private Context context;
	private List<PingLunContentModel> pingLunContentModels;

	public PinglunAdapter(Context context,
			List<PingLunContentModel> pingLunContentModels) {
		super();
		this.context = context;
		this.pingLunContentModels = pingLunContentModels;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return pingLunContentModels == null ? 0 : pingLunContentModels.size();
	}

	@Override
	public Object getItem(int position) {
		return pingLunContentModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder = null;
		if (convertView == null) {
			// Child views are looked up once, when a row is inflated; recycled rows take them from
			// the tag instead.
			convertView = View.inflate(context, R.layout.pl, null);
			myHolder = new MyHolder();

			myHolder.iv_photo = (ConnerImageView) convertView
					.findViewById(R.id.iv_photo);

			myHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			myHolder.pl_content = (TextView) convertView
					.findViewById(R.id.pl_content);
			ViewCompat.setLayerType(myHolder.pl_content,View.LAYER_TYPE_SOFTWARE,null);
			myHolder.committime = (TextView) convertView
					.findViewById(R.id.committime);

			convertView.setTag(myHolder);
		} else {

			myHolder = (MyHolder) convertView.getTag();
		}

		// ImageUtil.load shows the default head for an empty URL and drops the row's earlier load.
		ImageUtil.load(pingLunContentModels.get(position).getOwner().getAvatarUrl(), myHolder.iv_photo);
		// Both the name and the avatar are read from getOwner(), so every comment needs a non-null
		// owner.
		myHolder.tv_name.setText(pingLunContentModels.get(position).getOwner().getName());
		myHolder.pl_content.setText(pingLunContentModels.get(position).getContent());
		// createdTS must be a decimal string of a long, or Long.parseLong throws
		// NumberFormatException; DateUtil then formats that number as a date.
		myHolder.committime.setText(DateUtil.getStringDateYMD(Long.parseLong(pingLunContentModels.get(position).getCreatedTS())));
		return convertView;
	}

	/**
	 * Holds the four views of one comment row.
	 */
	class MyHolder {
		private ConnerImageView iv_photo;
		private TextView tv_name;
		private TextView pl_content;
		private TextView committime;
	}

}

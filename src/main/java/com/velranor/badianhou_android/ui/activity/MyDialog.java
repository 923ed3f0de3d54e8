/*
 * Dialog whose content is a layout inflated from a resource id given to the constructor. A view
 * with id rl_close in that layout, if present, dismisses the dialog.
 */
package com.velranor.badianhou_android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velranor.badianhou_android.R;

public class MyDialog extends Dialog {
	private RelativeLayout rl_close;
	private View rootview;
	Context context;
	int id; 

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyDialog(Context context, int theme, int id) {
		super(context, theme);
		this.context = context;
		this.id = id;

		rootview = View.inflate(context, id, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The one-argument constructor inflates nothing, so such a dialog sets no content here.
		if (rootview == null) {
			return;
		}
		setContentView(rootview);

		rl_close = (RelativeLayout) rootview.findViewById(R.id.rl_close);
		if (null != rl_close) {
			rl_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Returns null for the one-argument constructor; otherwise callers can find child views in the
	 * inflated layout.
	 */
	public View getRootview() {
		return rootview;
	}
}

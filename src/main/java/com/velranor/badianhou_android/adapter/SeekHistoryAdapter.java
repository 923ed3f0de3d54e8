package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velranor.badianhou_android.R;

import java.util.List;

/**
 * Earlier search texts, one per row. The list is shared with the caller (GlobelValue), so
 * notifyDataSetChanged shows what it added.
 */
public class SeekHistoryAdapter extends ArrayAdapter<String> {

	public SeekHistoryAdapter(Context context, List<String> list) {
		super(context, R.layout.item_seek_history, R.id.tv_seek_history, list);
	}
}

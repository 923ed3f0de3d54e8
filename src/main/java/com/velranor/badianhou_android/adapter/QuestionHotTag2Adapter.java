package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velranor.badianhou_android.R;

import java.util.ArrayList;

/**
 * Hot tags in a grid, in the theme style of QuestionHotTagAdapter (without its style flag).
 */
public class QuestionHotTag2Adapter extends ArrayAdapter<String> {

	public QuestionHotTag2Adapter(Context context, ArrayList<String> list) {
		super(context, R.layout.item_hot_tag2, R.id.tv_hot_tag, list);
	}
}

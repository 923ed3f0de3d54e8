/*
 * Collects question tags. list holds the chosen tags in the order added and mirrors the chips in
 * llTag; taglist holds the hot tags that GetAnswerTagEngine loads into the grid. Tags from the
 * incoming "tags" extra, from typed input (button or keyboard Done) and from hot-tag taps all pass
 * through addTag. save returns the count and list as a JSON array.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.QuestionHotTagAdapter;
import com.velranor.badianhou_android.net.GetAnswerTagEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题标签：输入或从热门标签中选择。
 * Started for result by CommitQuestionActivity with "tags" (JSON-array text, null or [""]);
 * answers with "tagnum" (the count as text) and "list" (the tags as JSON-array text).
 */
public class AddTagActivity extends BaseActivity {
	private EditText etTag;
	private LinearLayout llTag;
	private GridView gvTag;
	/**
	 * Each entry has one chip in llTag; the chip's long-press handler removes both together, so
	 * they stay matched.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Shared with the adapter, so it is filled in place and the adapter is notified.
	 */
	private ArrayList<String> taglist = new ArrayList<String>();
	private QuestionHotTagAdapter questionHotTagAdapter;
	private GetAnswerTagEngine mGetAnswerTagEngine;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_tag);
		initStatus();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		etTag = (EditText) findViewById(R.id.et_tag);
		llTag = (LinearLayout) findViewById(R.id.ll_tag);
		gvTag = (GridView) findViewById(R.id.gv_tag);
		findViewById(R.id.tv_addtag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addInput();
			}
		});
		etTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					addInput();
					return true;
				}
				return false;
			}
		});
		gvTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is a position in taglist; a hot tag already chosen is ignored by addTag.
				addTag(taglist.get(arg2));
			}
		});
	}

	@Override
	protected void initData() {
		questionHotTagAdapter = new QuestionHotTagAdapter(mActivity, taglist, 0);
		gvTag.setAdapter(questionHotTagAdapter);
		mGetAnswerTagEngine = new GetAnswerTagEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				// A failure leaves the hot tags empty without a message.
				if (RESULT_SUCCEED.equals(verifyResult(result))) {
					try {
						JSONArray jsonArray = new JSONObject(result).getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each element of "result" needs a "name"; a missing one throws,
							// keeping the names read so far, but skips the notify below.
							taglist.add(jsonArray.getJSONObject(i).getString("name"));
						}
						questionHotTagAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		mGetAnswerTagEngine.execute();
		String tags = getIntent().getStringExtra("tags");
		// A null or empty extra is skipped; [""] gives one empty string, which addTag drops, so no
		// chip appears.
		if (!TextUtils.isEmpty(tags)) {
			try {
				JSONArray jsonArray = new JSONArray(tags);
				for (int i = 0; i < jsonArray.length(); i++) {
					addTag(jsonArray.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void addInput() {
		String s = etTag.getText().toString();
		// A tag with any space is refused whole and the field is kept; empty input reaches addTag,
		// which ignores it, and the field is cleared.
		if (s.contains(" ")) {
			ToastUtil.getInstance().showShort("不能包含空格");
		} else {
			addTag(s);
			etTag.setText("");
		}
	}

	/**
	 * Adds a tag chip; empty and repeated tags are skipped. A long press removes the chip.
	 */
	private void addTag(final String str) {
		// contains compares exact text, so "Java" and "java" become two tags.
		if (TextUtils.isEmpty(str) || list.contains(str)) {
			return;
		}
		list.add(str);
		final TextView textView = new TextView(mActivity);
		textView.setText(str);
		textView.setTextSize(15);
		textView.setTextColor(getResources().getColor(R.color.theme));
		textView.setBackgroundResource(R.drawable.roundedrectanglelittleblue);
		textView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = 20;
		llTag.addView(textView, params);
		llTag.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
		textView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				llTag.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake));
				// The captured str is removed from list along with its own chip.
				list.remove(str);
				llTag.removeView(textView);
				return true;
			}
		});
	}

	/**
	 * 确定
	 */
	public void save(View view) {
		Intent data = new Intent();
		// e.g. tags "a" and "b" give tagnum "2" and list ["a","b"]; no tags give "0" and [].
		data.putExtra("tagnum", String.valueOf(list.size()));
		data.putExtra("list", new JSONArray(list).toString());
		setResult(RESULT_OK, data);
		finish();
	}
}

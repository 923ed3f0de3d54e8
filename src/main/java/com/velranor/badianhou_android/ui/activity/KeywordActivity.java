/*
 * Edits a list of two to eight keywords, typed into a field or tapped from a grid of suggested
 * tags fetched from the server, and shows each as a chip that a long press removes. When a
 * TutoringService arrives in the "item" extra, saving resends that service with the keywords as a
 * JSON array through ChangeMyTolk. Otherwise the keywords start from the "tags" extra, and saving
 * only broadcasts them under ACTION_ANTISTOP. addKeyword and the long-press handler keep list, the
 * chip row and quantity in step, and the save button is enabled only while two or more keywords
 * exist.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.QuestionHotTagAdapter;
import com.velranor.badianhou_android.db.dao.TolkTagDao;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.net.ChangeMyTolk;
import com.velranor.badianhou_android.net.GetTolkTagEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordActivity extends BaseActivity {
	private EditText etName;
	private LinearLayout ll_addkeyword, llKeyword;
	private android.view.animation.Animation shake;
	private Button save;
	private ArrayList<String> list;
	/**
	 * True when no item was passed, so saving broadcasts the list instead of submitting it to the
	 * server.
	 */
	private boolean isAdd;
	private ChangeMyTolk mChangeMyTolk;
	private TutoringService item;
	private GridView gv_tag;
private QuestionHotTagAdapter questionHotTagAdapter;
	private TolkTagDao mTolkTagDao;
	private ArrayList<String> taglist;
private GetTolkTagEngine mGetTolkTagEngine;
private int quantity;
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_keyword);
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
		// The filter is attached after initView has found etName, so it must stay after that call.
		InputFilter[] filters = { new AdnNameLengthFilter() };
		etName.setFilters(filters);

	}

	/**
	 * Limits the field to 14 units, where each character matched by isChinese takes two units and
	 * every other character takes one. For a field holding "ab中" with the cursor at the end, keep
	 * is 14 - 1 - 3 = 10, and typing "中文" needs 2 + 2 = 4 units, so it is accepted unchanged.
	 * Returning "" rejects the input, and returning null keeps it.
	 */
	public class AdnNameLengthFilter implements InputFilter {
		int max = 14;

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			int source_count = countChinese(source.toString());
			int dest_count = countChinese(dest.toString());
			// dest.length() minus the replaced span gives the characters that stay, at one unit
			// each; subtracting dest_count adds a second unit for each wide character in dest.
			int keep = max - dest_count - (dest.length() - (dend - dstart));
			if (keep <= 0) {
				return "";
			} else if (keep - source_count >= end - start) {
				return null; // keep original
			} else {
				// Takes source characters from the front until the remaining units reach zero;
				// with keep 4 and source "中文字", k goes 4, 2, 0 and the first two characters are
				// returned.
				char[] ch = source.toString().toCharArray();
				int k = keep;
				keep = 0;
				for (int i = 0; i < ch.length; i++) {
					if (isChinese(ch[i])) {
						k -= 2;
					} else {
						k -= 1;
					}
					keep++;
					if (k <= 0) {
						break;
					}
				}
				return source.subSequence(start, start + keep);
			}
		}
	}

	/**
	 * Treats CJK ideographs, CJK and general punctuation, and half- and full-width forms as
	 * double-width.
	 */
	private static final boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	int countChinese(String strName) {
		int count = 0;
		char[] ch = strName.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			char c = ch[i];
			if (isChinese(c)) {
				count++;
			}
		}
		return count;
	}

	@Override
	protected void initView() {
		ll_addkeyword = (LinearLayout) findViewById(R.id.ll_addkeyword);
		ll_addkeyword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String s = etName.getText().toString();
				if (!TextUtils.isEmpty(s)) {
					// Keywords containing a space are refused, and an empty field is ignored
					// without a message.
					if(s.contains(" ")){
						ToastUtil.getInstance().showShort("不能包含空格");
					}else{
					addKeyword(s);
					etName.setText("");
					}
				}
			}
		});
		etName = (EditText) findViewById(R.id.et_name);
		etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's done key adds the keyword the same way the add button does and
				// consumes the event; other actions fall through.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (!TextUtils.isEmpty(etName.getText())) {
						if(etName.getText().toString().contains(" ")){
							ToastUtil.getInstance().showShort("不能包含空格");
						}else{
						addKeyword(etName.getText().toString());
						etName.setText("");
						}
					}
					return true;
				}
				return false;
			}
		});
		llKeyword = (LinearLayout) findViewById(R.id.ll_keyword);

		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isAdd) {
					showLoading("提交中...");
					// Builds a JSON array by hand, quoting each keyword with JSONObject.quote, so
					// the keywords a and b"c become ["a","b\"c"].
					String tgs = "[";
					for (int i = 0; i < list.size(); i++) {
						if (i == list.size() - 1) {
							tgs = tgs + JSONObject.quote(list.get(i));
						} else {
							tgs = tgs + JSONObject.quote(list.get(i)) + ",";
						}
					}
					tgs = tgs + "]";
					// Every other field of the service is resent unchanged from item, and only the
					// tag string is replaced.
					mChangeMyTolk.execute(item.getTutoringServiceId(),
							item.getTopicCode(), item.getName(),
							item.getDescription(), item.getPrice(),
							item.getDurationMinutes(), tgs, item.getTarget(),
							item.getProfession());
				} else {
					// Without an item nothing is sent to the server; the list goes back by
					// broadcast and the screen closes.
					Intent intent = new Intent("ACTION_ANTISTOP");
					intent.putStringArrayListExtra("antistop", list);
					sendBroadcast(intent);
					finish();
				}
			}
		});
		gv_tag = (GridView) findViewById(R.id.gv_tag);
		gv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping a suggested tag goes through addKeyword, so the 8-keyword cap and the
				// duplicate check apply to it too.
				addKeyword(taglist.get(arg2));
			}
		});
	}

	@Override
	protected void initData() {
		mGetTolkTagEngine = new GetTolkTagEngine(mActivity){
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if(RESULT_SUCCEED.equals(resultMsg)){
						parserData(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}	
			private void parserData(String result) throws JSONException {
				// Each element's name is appended to taglist, which onItemClick reads by position,
				// and the adapter is then notified to redraw the grid.
				JSONArray jsonArray = new JSONObject(result).getJSONArray("result");
				if(jsonArray != null && jsonArray.length()>0){
					for (int i = 0; i < jsonArray.length(); i++) {
							taglist.add(jsonArray.getJSONObject(i).getString("name"));
						}
					questionHotTagAdapter.notifyDataSetChanged();
					return;
				}
			}
		};
		mChangeMyTolk = new ChangeMyTolk(mActivity){
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if(RESULT_SUCCEED.equals(resultMsg)){
						parserData(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}					
		};
		mTolkTagDao = new TolkTagDao(mActivity);
		// taglist and the adapter must exist before the fetch starts, since its callback appends
		// to taglist and notifies this adapter.
		taglist = new ArrayList<String>();
		questionHotTagAdapter = new QuestionHotTagAdapter(mActivity, taglist, 0);
		gv_tag.setAdapter(questionHotTagAdapter);
		mGetTolkTagEngine.execute("8", "advisor");
		// list must be created before the addKeyword calls below, which add to it.
		list = new ArrayList<String>();
		save.setEnabled(false);
		item = (TutoringService) getIntent().getSerializableExtra("item");
		String[] tgs = getIntent().getStringArrayExtra("tags");
		// An item means editing an existing service, so its saved tags fill the list and saving
		// goes to the server.
		if (item != null) {
			isAdd = false;
			String[] tags = item.getTags();
			for (int i = 0; i < tags.length; i++) {
				addKeyword(tags[i]);
			}
		} else {
			isAdd = true;
			if (tgs != null) {
				for (int i = 0; i < tgs.length; i++) {
					addKeyword(tgs[i]);
				}
			}
		}
	}

	private void addKeyword(final String str) {
		// Duplicates and anything past the eighth keyword are dropped silently, so adding "a"
		// twice still leaves quantity at 1.
		if(quantity < 8 && !list.contains(str)){
			quantity++;
			// 为关键词创建一个TextView
			final TextView textView = new TextView(mActivity);
			// 填充组件数据
			textView.setText(str);
			list.add(str);
			textView.setTextSize(15);
			textView.setTextColor(getResources().getColor(R.color.theme));
			textView.setBackgroundResource(R.drawable.roundedrectanglelittleblue);
			// 设置TextView的一下格式
			LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textView.setGravity(Gravity.CENTER);
			textviewParams.rightMargin = 20;
			llKeyword.addView(textView, textviewParams);
			shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
			llKeyword.startAnimation(shake);
			textView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					shake = AnimationUtils.loadAnimation(mActivity, R.anim.shake);
					llKeyword.startAnimation(shake);
					// Removal uses the captured string, and because duplicates are never added
					// this removes the chip's own entry; dropping below two keywords disables
					// saving again.
					list.remove(str);
					llKeyword.removeView(textView);
					quantity--;
					if (quantity < 2) {
						save.setEnabled(false);
						save.setTextColor(getResources().getColor(
								R.color.white));
					}
					return true;
				}
			});
			// Saving becomes possible once the second keyword is added.
			if (quantity >= 2) {
				save.setEnabled(true);
				save.setTextColor(getResources().getColor(
						R.color.white));
			}
		}
	}
	/**
	 * Shows a success toast, hands the list back through the same ACTION_ANTISTOP broadcast used
	 * when no item was passed, and closes the screen.
	 */
	private void parserData(String result) throws JSONException {
		ToastUtil.getInstance().showShort("修改成功");
		Intent intent = new Intent("ACTION_ANTISTOP");
		intent.putStringArrayListExtra("antistop", list);
		sendBroadcast(intent);
		finish();		
	}
}

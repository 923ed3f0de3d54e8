/*
 * Second step of the find-my-tutor flow. It builds topic-type grid items from the theme-classify
 * rows in the local database, each a map of two icons, the name and the code. Icons are picked by
 * the name's position in NAMES. A tap stores the item's code in topicCode. next checks demand,
 * keywords and topic, then passes all three to the recommendation screen.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.TopicTypeAdapter;
import com.velranor.badianhou_android.db.dao.ThemeClassifyDao;
import com.velranor.badianhou_android.model.ThemeClassifyBean;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 找我的导师--第二步：需求、关键词和话题类型，然后打开推荐
 */
public class FindMyTutorTowActivity extends BaseActivity {
	/** The topic type names and their icons, as in TopicCodeActivity; unknown names get the last. */
	private static final List<String> NAMES = Arrays.asList("职业发展", "创业咨询", "专业方案",
			"行业咨询", "求职指导", "生活极客", "升学留学", "技能技巧", "其他");
	/**
	 * IMAGES and IMAGES1 line up index by index with NAMES, nine entries each, so one index picks
	 * an icon from both.
	 */
	private static final int[] IMAGES = { R.drawable.suitcase, R.drawable.rocket, R.drawable.ye,
			R.drawable.speech, R.drawable.tie, R.drawable.geek, R.drawable.success,
			R.drawable.tools, R.drawable.ellipse };
	private static final int[] IMAGES1 = { R.drawable.suitcase1, R.drawable.rocket1, R.drawable.ye1,
			R.drawable.speech1, R.drawable.tie1, R.drawable.geek1, R.drawable.success1,
			R.drawable.tools1, R.drawable.ellipse1 };

	private EditText etHeadline, etKeywords;
	private GridView gvTopicType;
	/**
	 * Rows in database order; a position here equals the grid position, which the click handler
	 * relies on.
	 */
	private ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
	private TopicTypeAdapter adapter;
	/**
	 * Stays null until a grid item is tapped, and next() refuses to go on without it.
	 */
	private String topicCode;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_find_my_tutor2);
		initStatus();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		etHeadline = (EditText) findViewById(R.id.et_headline);
		etKeywords = (EditText) findViewById(R.id.et_keywords);
		gvTopicType = (GridView) findViewById(R.id.gv_topic_type);
		gvTopicType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				adapter.selected(arg2);
				topicCode = (String) meumList.get(arg2).get("code");
			}
		});
	}

	@Override
	protected void initData() {
		List<ThemeClassifyBean> all = new ThemeClassifyDao(mActivity).getAllThemeClassify();
		// A null result leaves the grid empty, so next() can never pass the topic check.
		if (all != null) {
			for (ThemeClassifyBean bean : all) {
				// e.g. "求职指导" is at index 4 and gets the tie icons; an unlisted name gives -1 and
				// falls back to index 8, the icons shared with "其他".
				int i = NAMES.indexOf(bean.getName());
				if (i < 0) {
					i = NAMES.size() - 1;
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", IMAGES[i]);
				map.put("ItemImage1", IMAGES1[i]);
				map.put("ItemText", bean.getName());
				map.put("code", bean.getCode());
				meumList.add(map);
			}
		}
		adapter = new TopicTypeAdapter(mActivity, meumList, 0);
		gvTopicType.setAdapter(adapter);
	}

	/**
	 * 为我推荐
	 */
	public void next(View view) {
		// Trimmed, so input of spaces only counts as empty; the checks run in order and only the
		// first failure is shown.
		String headline = etHeadline.getText().toString().trim();
		String keywords = etKeywords.getText().toString().trim();
		if (TextUtils.isEmpty(headline)) {
			ToastUtil.getInstance().showShort("需求不能为空");
		} else if (TextUtils.isEmpty(keywords)) {
			ToastUtil.getInstance().showShort("关键词不能为空");
		} else if (topicCode == null) {
			ToastUtil.getInstance().showShort("请选择一个话题类型");
		} else {
			IntentUtil.showRecommendation(mActivity, headline, keywords, topicCode);
		}
	}
}

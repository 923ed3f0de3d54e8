/*
 * Lets the user pick a topic type for a tutoring topic from a fixed grid of nine categories. Each
 * category is linked, by matching its label, to a code and an example description loaded from
 * ThemeClassifyDao. When an "item" extra is present, the screen edits that topic: saving submits
 * the whole topic with the new code to ChangeMyTolk and broadcasts the choice once the request
 * succeeds. Without that extra, it preselects the code passed as "str" and broadcasts the choice
 * directly on save. Both paths send TopicActivity.ACTION_TOPICTYPE with the joined label as "item"
 * and the code list as "code".
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.TopicTypeAdapter;
import com.velranor.badianhou_android.db.dao.ThemeClassifyDao;
import com.velranor.badianhou_android.model.ThemeClassifyBean;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.net.ChangeMyTolk;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicCodeActivity extends BaseActivity {

	private TextView textview1, tvDescription;
	/**
	 * One map per grid cell in display order: ItemImage, ItemImage1 and ItemText are set in
	 * initView, and code and description are added in initData.
	 */
	private ArrayList<HashMap<String, Object>> meumList;
	private Button save;
	private TopicTypeAdapter adapter;
	/**
	 * title and code are built by the save click and reused by parserData after the server
	 * replies.
	 */
	private ArrayList<String> code;
	private String title;
	private ThemeClassifyDao mThemeClassifyDao;
	private ChangeMyTolk mChangeMyTolk;
	private TutoringService item;
	private RelativeLayout rlPrompt;
	/**
	 * True when no item was passed, meaning the choice is only broadcast and not submitted.
	 */
	private boolean isAdd;
	/**
	 * Grid position last selected; it is -1 until a cell is chosen or preselected, and save
	 * refuses to proceed while it is -1.
	 */
	private int select = -1;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_topiccode);
		initStatus(getResources().getString(R.color.theme));
		// initView must come first, because initData fills the meumList maps and calls
		// adapter.selected, both created in initView.
		initView();
		initData();

	}

	@Override
	protected void initView() {
		rlPrompt = (RelativeLayout) findViewById(R.id.rl_prompt);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (select != -1) {
					// Builds codes and a label from every position the adapter reports as
					// selected; the label joins the cell texts with ", ", e.g. cells with texts A
					// and B give "A, B".
					List<Integer> index = adapter.getIndex();
					title = "";
					code = new ArrayList<String>();
					for (int i = 0; i < index.size(); i++) {
						code.add((String) meumList.get(index.get(i)).get("code"));
						if (i == index.size() - 1) {
							title += meumList.get(index.get(i)).get("ItemText");
						} else {
							title += meumList.get(index.get(i)).get("ItemText")+", ";
						}
					}
					if (isAdd) {
						Intent intent = new Intent(TopicActivity.ACTION_TOPICTYPE);
						intent.putExtra("item", title);
						intent.putStringArrayListExtra("code", code);
						sendBroadcast(intent);
						finish();
					} else {
						showLoading("提交中...");
						// Re-serializes the current tags as a JSON array string, with each element
						// quoted and escaped by JSONObject.quote: {"a","b"} becomes ["a","b"], and
						// no tags give [].
						String[] tags = item.getTags();
						String tgs = "[";
						for (int i = 0; i < tags.length; i++) {
							if (i == tags.length - 1) {
								tgs += JSONObject.quote(tags[i]);
							} else {
								tgs += JSONObject.quote(tags[i]) + ",";
							}
						}
						tgs += "]";
						String Code = "";
						// Only the last selected code is sent; with no codes, the empty string is
						// sent.
						for (int j = 0; j < code.size(); j++) {
							Code = code.get(j);
						}
						// All other fields come from item unchanged, so the request carries the
						// full topic; the reply is handled in the onEngineComplete set up in
						// initData.
						mChangeMyTolk.execute(item.getTutoringServiceId(),
								Code, item.getName(), item.getDescription(),
								item.getPrice(), item.getDurationMinutes(), tgs,item.getTarget(),item.getProfession());
						
					}
				} else {
					ToastUtil.getInstance().showShort("请选择一个话题类型");
				}
			}
		});
		GridView gridview = (GridView) findViewById(R.id.GridView);
		meumList = new ArrayList<HashMap<String, Object>>();

		// i runs from 1 to 9, giving nine cells at positions 0 to 8; the labels must equal the
		// names from ThemeClassifyDao for a cell to receive a code and description.
		for (int i = 1; i < 10; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			if (i == 1) {
				map.put("ItemImage", R.drawable.suitcase);// 图像资源的ID
				map.put("ItemImage1", R.drawable.suitcase1);
				map.put("ItemText", "职业发展");
			}
			if (i == 2) {
				map.put("ItemImage", R.drawable.rocket);// 图像资源的ID
				map.put("ItemImage1", R.drawable.rocket1);
				map.put("ItemText", "创业咨询");

			}
			if (i == 3) {
				map.put("ItemImage", R.drawable.ye);// 图像资源的ID
				map.put("ItemImage1", R.drawable.ye1);
				map.put("ItemText", "专业方案");

			}
			if (i == 4) {
				map.put("ItemImage", R.drawable.speech);// 图像资源的ID
				map.put("ItemImage1", R.drawable.speech1);
				map.put("ItemText", "行业咨询");

			}
			if (i == 5) {
				map.put("ItemImage", R.drawable.tie);// 图像资源的ID
				map.put("ItemImage1", R.drawable.tie1);
				map.put("ItemText", "求职指导");

			}
			if (i == 6) {
				map.put("ItemImage", R.drawable.geek);
				map.put("ItemImage1", R.drawable.geek1);
				map.put("ItemText", "生活极客");

			}
			if (i == 7) {
				map.put("ItemImage", R.drawable.success);// 图像资源的ID
				map.put("ItemImage1", R.drawable.success1);
				map.put("ItemText", "升学留学");

			}
			if (i == 8) {
				map.put("ItemImage", R.drawable.tools);// 图像资源的ID
				map.put("ItemImage1", R.drawable.tools1);
				map.put("ItemText", "技能技巧");

			}
			if (i == 9) {
				map.put("ItemImage", R.drawable.ellipse);// 图像资源的ID
				map.put("ItemImage1", R.drawable.ellipse1);
				map.put("ItemText", "其他");

			}
			meumList.add(map);

		}

		adapter = new TopicTypeAdapter(mActivity, meumList, 0);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Marks the cell in the adapter and records its position so save is allowed, then
				// shows its label and example description in the prompt area.
				adapter.selected(arg2);
				select = arg2;
				@SuppressWarnings("unchecked")
				HashMap<String, Object> bean = (HashMap<String, Object>) arg0
						.getAdapter().getItem(arg2);
				textview1.setText((String) bean.get("ItemText"));
				tvDescription.setText((String) bean.get("description"));
				rlPrompt.setVisibility(View.VISIBLE);
			}
		});

		// These are looked up after the listener is attached, which works because the listener
		// reads them only when a cell is clicked.
		textview1 = (TextView) findViewById(R.id.textview1);
		tvDescription = (TextView) findViewById(R.id.tv_description);

	}

	@Override
	protected void initData() {
		// On success parserData broadcasts and closes the screen; otherwise the verified message,
		// or the parse-failure text if a JSONException is thrown, is toasted and the screen stays
		// open.
		mChangeMyTolk = new ChangeMyTolk(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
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
		mThemeClassifyDao = new ThemeClassifyDao(mActivity);
		List<ThemeClassifyBean> allThemeClassify = mThemeClassifyDao
				.getAllThemeClassify();
		// A cell whose label has no matching classification gets no code or description;
		// descriptions are stored with a fixed prefix.
		for (int i = 0; i < meumList.size(); i++) {
			for (int j = 0; j < allThemeClassify.size(); j++) {
				if (meumList.get(i).get("ItemText")
						.equals(allThemeClassify.get(j).getName())) {
					meumList.get(i).put("code", allThemeClassify.get(j).getCode());
					meumList.get(i).put("description","如："+ allThemeClassify.get(j).getDescriptionT());
				}
			}
		}
		item = (TutoringService) getIntent().getSerializableExtra("item");
		String str = getIntent().getStringExtra("str");
		if (item != null) {
			isAdd = false;
			// Edit mode preselects the cell whose code equals the topic's current code; if none
			// matches, select stays -1.
			for (int i = 0; i < meumList.size(); i++) {
				if (item.getTopicCode().equals(meumList.get(i).get("code"))) {
					adapter.selected(i);
					select = i;
					rlPrompt.setVisibility(View.VISIBLE);
					textview1.setText((String) meumList.get(i).get(
							"ItemText"));
					tvDescription.setText((String) meumList.get(i).get(
							"description"));
				}
			}
		} else {
			isAdd = true;
			// Add mode preselects the cell for the code passed as "str", if one was given.
			if (!TextUtils.isEmpty(str)) {
				for (int i = 0; i < meumList.size(); i++) {
					if (str.equals(meumList.get(i).get("code"))) {
						adapter.selected(i);
						select = i;
						rlPrompt.setVisibility(View.VISIBLE);
						textview1.setText((String) meumList.get(i).get(
								"ItemText"));
						tvDescription.setText((String) meumList.get(i)
								.get("description"));
					}
				}
			}
		}
	}

	private void parserData(String result) throws JSONException {
		// result is not read; the title and code saved by the save click are broadcast so
		// TopicActivity updates its topic-type row and item.
		ToastUtil.getInstance().showShort("修改成功");
		Intent intent = new Intent(TopicActivity.ACTION_TOPICTYPE);
		intent.putExtra("item", title);
		intent.putStringArrayListExtra("code", code);
		sendBroadcast(intent);
		finish();
	}

}

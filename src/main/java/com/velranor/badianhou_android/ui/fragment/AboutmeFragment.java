/*
 * Shows the user's personal page with two lists, work positions and education entries, each filled
 * from its own server call. Loading is chained. update runs the work-list engine, and only when
 * that succeeds are the positions parsed, refreshed and the education engine run. The education
 * callback hides the loading panel, shows the scroll content and parses "result.educations". Both
 * lists are ArrayLists shared with their adapters and refilled in place. Taps on items, the edit
 * icons or the empty-education panel open the work-experience or education screens, passing the
 * tapped bean when there is one.
 */
package com.velranor.badianhou_android.ui.fragment;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.EducationAdapter;
import com.velranor.badianhou_android.adapter.PressAdapter;
import com.velranor.badianhou_android.model.EducationBean;
import com.velranor.badianhou_android.model.Position;
import com.velranor.badianhou_android.net.GetEducationEngine;
import com.velranor.badianhou_android.net.GetWorkListEngine;
import com.velranor.badianhou_android.ui.BaseFragment;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.ScrollListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页个人界面
 * 
 */
public class AboutmeFragment extends BaseFragment {
	private ImageView imageview2, imgEducation;
	/**
	 * rl_educations is shown when there are no education entries and opens the education editor;
	 * rlAddEducations is shown when entries exist.
	 */
	private RelativeLayout rl_educations, rlAddEducations, rl_loading;
	private ScrollView sv_content;
	private ScrollListView lvProfess, lvEducation;
	private List<EducationBean> educations;
	private List<Position> positions;
	private GetWorkListEngine mGetWorkListEngine;
	private GetEducationEngine mGetEducationEngine;
	private Gson gson;
	private PressAdapter pressAdapter;
	private EducationAdapter educationAdapter;

	@Override
	protected int getContentView() {
		return R.layout.fragment_aboutme;
	}

	/**
	 * Every view must be bound before initView and initData use them, and initData must create the
	 * engines before update runs. The loading panel stays up, with the content hidden, until the
	 * education call completes.
	 */
	@Override
	protected void initFragment() {

		rl_educations = (RelativeLayout) findViewById(R.id.rl_educations);
		rlAddEducations = (RelativeLayout) findViewById(R.id.rl_addeducations);
		rl_educations.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.showEducationsActivity(getActivity());
			}
		});

		imageview2 = (ImageView) findViewById(R.id.imageView2);
		imageview2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.showworkexperienceActivity(getActivity());

			}
		});

		imgEducation = (ImageView) findViewById(R.id.img_education);
		imgEducation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.showEducationsActivity(getActivity());
			}
		});

		lvProfess = (ScrollListView) findViewById(R.id.lv_profess);
		lvEducation = (ScrollListView) findViewById(R.id.lv_education);

		sv_content = (ScrollView) findViewById(R.id.sv_content);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		initView();
		initData();

		rl_loading.setVisibility(View.VISIBLE);
		sv_content.setVisibility(View.GONE);

		update();

	}

	/**
	 * Starts only the position request; the education request follows from its success.
	 */
	public void update() {
		mGetWorkListEngine.execute();
	}

	private void initView() {
		lvProfess.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the item from the adapter the list view holds, here the PressAdapter over
				// positions, so the cast to Position matches.
				Position position2 = (Position) ((Adapter) parent.getAdapter()).getItem(
						position);
				IntentUtil.showworkexperienceActivity(getActivity(), position2);
			}
		});

		lvEducation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same pattern as the position list: the education adapter backs this view, so the
				// item is an EducationBean.
				EducationBean educationBean = (EducationBean) ((Adapter) parent.getAdapter()).getItem(position);
				IntentUtil.showEducationsActivity(getActivity(), educationBean);
			}
		});
	}

	private void initData() {
		mGetEducationEngine = new GetEducationEngine(getActivity()) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				// Done before the result check, so the content becomes visible even when the
				// education call fails or its JSON cannot be parsed.
				rl_loading.setVisibility(View.GONE);
				sv_content.setVisibility(View.VISIBLE);

				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(result);
					} else {
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}

			private void parserData(String result) throws JSONException {
				JSONObject json = new JSONObject(result);
				JSONObject objCoupon = json.getJSONObject("result");
				JSONArray ja = objCoupon.getJSONArray("educations");

				EducationBean p = new EducationBean();
				// Cleared before refilling so a repeated update replaces the entries instead of
				// appending to them.
				educations.clear();
				// For example, two entries are both added, the list panel is shown and the
				// empty-state panel is hidden. Zero entries leave the list empty and show the
				// empty-state panel instead.
				if (ja != null && ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						p = gson.fromJson(ja.get(i).toString(),
								EducationBean.class);
						educations.add(p);
					}
					rlAddEducations.setVisibility(View.VISIBLE);
					rl_educations.setVisibility(View.GONE);
				} else {
					rlAddEducations.setVisibility(View.GONE);
					rl_educations.setVisibility(View.VISIBLE);
				}

				updateEducation();
			}
		};

		mGetWorkListEngine = new GetWorkListEngine(getActivity()) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(result);
					} else {
						// On a failed position call only the loading panel is hidden. The content
						// stays GONE and the education call never starts, so the page shows
						// nothing but the toast.
						rl_loading.setVisibility(View.GONE);
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
					rl_loading.setVisibility(View.GONE);
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}

			private void parserData(String result) throws JSONException {
				JSONObject json = new JSONObject(result);
				JSONObject objCoupon = json.getJSONObject("result");
				JSONArray ja = objCoupon.getJSONArray("positions");

				Position p = new Position();
				positions.clear();
				if (ja != null && ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						p = gson.fromJson(ja.get(i).toString(), Position.class);
						positions.add(p);
					}
				}
				// The education request is started only here, after the positions are filled, so
				// its callback, which reveals the content, comes after the position list is ready.
				updatePosition();
				mGetEducationEngine.execute();
			}
		};

		// Lists and adapters are created after the engines are built but before update runs any of
		// them, so the callbacks always find them set.
		gson = new Gson();
		positions = new ArrayList<Position>();
		educations = new ArrayList<EducationBean>();
		pressAdapter = new PressAdapter(getActivity(), positions);

		lvProfess.setAdapter(pressAdapter);
		educationAdapter = new EducationAdapter(getActivity(), educations);
		lvEducation.setAdapter(educationAdapter);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
	}

	private void updatePosition() {
		pressAdapter.notifyDataSetChanged();
	}

	private void updateEducation() {
		educationAdapter.notifyDataSetChanged();
	}
}

/*
 * Shows the home summary list, filling it first from the response cached by SPUtil and then from a
 * fresh request. The engine callback saves each non-empty response to the cache before parsing it,
 * replaces the adapter's list in place and hides the loading view; an empty response leaves the
 * list and cache unchanged but still hides the view. A request with the argument "20" is sent from
 * initData and again on every onResume.
 */
package com.velranor.badianhou_android.ui.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.HomeContentAdapter;
import com.velranor.badianhou_android.model.HomeContentModel;
import com.velranor.badianhou_android.model.HomeContentsListModel;
import com.velranor.badianhou_android.net.GetHomeContentEngine;
import com.velranor.badianhou_android.ui.BaseFragment;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页  数据汇总Fragment
 */
public class HomeFragment extends BaseFragment {
	
	private LinearLayout ll_discover;
	private TextView tv_title;
	private ListView mListView;
	private List<HomeContentModel> homeContentModels;
	/**
	 * Backed by homeContentModels, which is cleared and refilled rather than replaced.
	 */
	private HomeContentAdapter homeContentAdapter;
	private GetHomeContentEngine getHomeContentEngine;
	private HomeContentsListModel homeContentsListModel;
	private String TAG="HomeFragment";
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_home;
	};

	@Override
	protected void initFragment() {
		mListView = (ListView) findViewById(R.id.listview);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_discover = (LinearLayout) findViewById(R.id.ll_discover);
		initData();
		initListener();
	}
	private void initListener(){
		ll_discover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IntentUtil.showDiscoverActivity(getActivity());
			}
		});
	}
	private void initData() {
		homeContentModels=new ArrayList<>();
		homeContentAdapter=new HomeContentAdapter(getActivity(), homeContentModels);
		mListView.setAdapter(homeContentAdapter);
		getHomeContentEngine = new GetHomeContentEngine(getActivity()) {
			@Override
			public void onEngineComplete(String result) {
				Log.d(TAG, "主页数据="+result);
				if (!TextUtils.isEmpty(result)) {
					// The raw response is cached before parsing, so the next start can show it at
					// once.
					SPUtil.getInstance().saveHomeData(result);
					homeContentsListModel = new HomeContentsListModel(result);
					homeContentModels.clear();
					homeContentModels.addAll(homeContentsListModel.getHomeContentModels());
					homeContentAdapter.notifyDataSetChanged();
				
				}
				// Runs whether or not the result was empty, so the loading view never stays up
				// after a response.
				dismissLoading();
			}
		};
		// 先读取缓存
		if(!TextUtils.isEmpty(SPUtil.getInstance().getHomeData())){
			homeContentsListModel = new HomeContentsListModel(SPUtil.getInstance().getHomeData());
			homeContentModels.clear();
			homeContentModels.addAll(homeContentsListModel.getHomeContentModels());
			homeContentAdapter.notifyDataSetChanged();
		}
		
		// The loading view is shown even when the cache has already filled the list.
		showLoading("加载..");
		getHomeContentEngine.execute("20");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			((HomeActivity)getActivity()).setStatus(getResources().getString(R.color.theme));
		}
	}
	@Override
	public void onResume() {
		// Every resume sends the request again, so coming back to this screen reloads the data.
		showLoading("加载..");
		getHomeContentEngine.execute("20");
		super.onResume();
	}
	/**
	 * Looks up the loading views on each call and skips any the layout lacks, so this and
	 * dismissLoading do nothing without include_loading.
	 */
	public void showLoading(String title) {
		TextView tv = (TextView)findViewById(R.id.tv_loading_text);
		if (tv!=null) {
			tv.setText(title);
		}
		View v = findViewById(R.id.include_loading);
		if (v!=null) v.setVisibility(View.VISIBLE);
	}

	public void dismissLoading() {
		View v = findViewById(R.id.include_loading);
		if (v!=null) v.setVisibility(View.GONE);
	}

}

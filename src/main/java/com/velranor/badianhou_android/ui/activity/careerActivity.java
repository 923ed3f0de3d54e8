/*
 * Shows a list of positions loaded from the server and lets the user move on to creating a topic.
 * Each time the screen resumes, the work-list engine runs. Its callback parses the
 * "result.positions" array with Gson into the list shared with the PressAdapter, then refreshes
 * the adapter. A second engine, on success, opens the create-topic screen and calls exit on
 * CloseActivityUtil, the same steps the public next method takes. Parse failures in either
 * callback are reported as a toast.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.PressAdapter;
import com.velranor.badianhou_android.model.Position;
import com.velranor.badianhou_android.net.GetBecomeTutorEngine;
import com.velranor.badianhou_android.net.GetWorkListEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.CloseActivityUtil;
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
 * 职业身份选择
 */
public class careerActivity extends BaseActivity {

    private Gson             gson;
    private List<Position>   list;
    private PressAdapter     adapter;
    private ScrollListView   lvJob;
    private GetWorkListEngine mGetWorkListEngine;
    private GetBecomeTutorEngine mGetBecomeTutorEngine;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_career);
        initStatus();
        initView();
        initData();
    }

    /**
     * The View parameter is not read; it only gives the method a click-handler signature.
     */
    public void gocreateda1(View v) {
        IntentUtil.showworkexperienceActivity(mActivity);
    }

    /**
     * Launches the create-topic screen first and only then calls exit on the CloseActivityUtil
     * singleton.
     */
    public void next(View v){
        IntentUtil.showCreatetopicActivity(mActivity);
        CloseActivityUtil.getInstance().exit();
    }

    /**
     * The adapter holds the same list object, so changing list in place and then notifying is
     * enough to redraw; assigning a new list would leave the adapter on the old one.
     */
    private void updateList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        lvJob=(ScrollListView)findViewById(R.id.lv_job);
    }

    @Override
    protected void initData() {
        // Created here but first run in onResume, which relies on gson, list and adapter being set
        // at the end of this method.
        mGetWorkListEngine=new GetWorkListEngine(mActivity
                ) {

            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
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

            // A missing "result" or "positions" key makes getJSONArray throw, which the caller
            // turns into the parse-failure toast.
            private void parserData(String result) throws JSONException {
                JSONObject json = new JSONObject(result);
                JSONObject objCoupon = json.getJSONObject("result");
                JSONArray ja = objCoupon.getJSONArray("positions");

                // Cleared first so each reload on resume replaces the entries instead of appending
                // to them; an empty array leaves the list blank.
                list.clear();

                Position p = new Position();
                if (ja != null && ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        p = gson.fromJson(ja.get(i).toString(),
                                Position.class);
                        list.add(p);
                    }
                }
                updateList();
            }
        };
        mGetBecomeTutorEngine=new GetBecomeTutorEngine(mActivity
        ) {

            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                // Dismissed before the result is checked, so the dialog closes on success and on
                // failure alike.
                dismissLoading();
                try {
                    if (RESULT_SUCCEED.equals(resultMsg)) {
                        IntentUtil.showCreatetopicActivity(mActivity);
                        CloseActivityUtil.getInstance().exit();
                    } else {
                        ToastUtil.getInstance().showShort(resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultMsg = "数据解析失败";
                    ToastUtil.getInstance().showShort(resultMsg);
                }
            }

        };
        gson=new Gson();
        list=new ArrayList<>();
        adapter=new PressAdapter(mActivity, list);
        lvJob.setAdapter(adapter);
    }

    /**
     * Re-fetches positions on every resume, so coming back from another screen reloads the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mGetWorkListEngine.execute();
    }
}

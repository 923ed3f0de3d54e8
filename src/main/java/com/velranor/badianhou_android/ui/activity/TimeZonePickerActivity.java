/*
 * Lists the time zones stored in TimeZoneDao and applies the one the user taps. A tap shows a
 * progress dialog, saves the chosen name, id and full name in fields and sends the id through
 * ChangeUserTimeEngine. When the request succeeds, the callback stores the id in SPUtil and
 * broadcasts all three values. On success or failure it shows a toast and closes the screen.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.TimeZoneAdapter;
import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.model.TimeZoneBean;
import com.velranor.badianhou_android.net.ChangeUserTimeEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.util.List;

public class TimeZonePickerActivity extends BaseActivity {

    private ListView lv_timezones;
    private List<TimeZoneBean> timeZoneBeans;
    private TimeZoneDao timeZoneDao;
    private TimeZoneAdapter timeZoneAdapter;

    private ChangeUserTimeEngine mChangeUserTimeEngine;

    /**
     * These three fields carry the tapped row from the click handler to the engine callback; a
     * second tap before the reply arrives overwrites them.
     */
    private String TimeZoneName;
    private String TimeZoneId;
    private String TimeZoneFullName;

    private Intent it;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_timezonechoice);
        initStatus(getResources().getString(R.color.theme));
        initView();
        initData();
    }

    @Override
    protected void initView() {
        lv_timezones = (ListView) findViewById(R.id.lv_timezones);
    }

    @Override
    protected void initData() {
        mChangeUserTimeEngine = new ChangeUserTimeEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                dismissLoading();
                String resultMsg = verifyResult(result);

                // Only a successful reply saves the new id and sends the broadcast; a failed one
                // only shows a toast.
                if (RESULT_SUCCEED.equals(resultMsg)) {
                    it = new Intent();
                    it.putExtra("TimeZoneName",TimeZoneName);
                    it.putExtra("TimeZoneId",TimeZoneId);
                    it.putExtra("TimeZoneFullName",TimeZoneFullName);
                    it.setAction("com.visionet.changetimezone");
                    SPUtil.getInstance().saveIimeZoneID(TimeZoneId);
                    mActivity.sendBroadcast(it);
                    ToastUtil.getInstance().showShort("修改成功");
                } else {
                    ToastUtil.getInstance().showShort("修改失败");
                }
                // The screen closes whatever the result, so the user has to reopen it to try
                // again.
                onBackPressed();
            }
        };

        timeZoneDao = new TimeZoneDao(mActivity);
        timeZoneBeans = timeZoneDao.getAllTimeZone();
        timeZoneAdapter = new TimeZoneAdapter(mActivity,timeZoneBeans);
        lv_timezones.setAdapter(timeZoneAdapter);

        lv_timezones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The progress dialog opened here is closed at the start of the callback.
                showLoading("正在修改中...");
                TimeZoneName = timeZoneBeans.get(position).getName();
                TimeZoneId = timeZoneBeans.get(position).getTimeZoneId();
                TimeZoneFullName = timeZoneBeans.get(position).getFullName();
                mChangeUserTimeEngine.execute(TimeZoneId);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

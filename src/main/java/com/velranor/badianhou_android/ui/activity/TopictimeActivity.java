/*
 * Lets the user pick one duration from three option views and one price from six, highlighting the
 * chosen view and enabling the save button only once both choices are non-empty. initData reads
 * either a serialized TutoringService "item" (edit mode) or plain "duration"/"price" strings (add
 * mode) from the launching Intent and preselects matching options through performClick, so the
 * same click listeners set the state. On save, edit mode sends the item's fields plus the new
 * picks through ChangeMyTolk and, on success, broadcasts ACTION_TIMEPRICE and finishes. Add mode
 * broadcasts the picks directly and finishes.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.net.ChangeMyTolk;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ToastUtil;

import org.json.JSONException;

/**
 * @ClassName: TopictimeActivity
 */
public class TopictimeActivity extends BaseActivity {
    /**
     * Save button; it starts disabled and is re-enabled only by click_3() or click_6() once both
     * groups hold a value.
     */
    private Button save;
    /**
     * tv, tv1 and tv2 form the duration group; initData matches them against "30", "60" and "90".
     */
    private TextView tv;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    /**
     * tv3 through tv8 form the price group; initData matches them against "1", "100", "200",
     * "300", "500" and "1000".
     */
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private TextView tv7;
    private TextView tv8;
    /**
     * Selected duration as the text of the tapped view; an empty string means none is chosen. In
     * edit mode it is first seeded from the item, so it can hold a value no view shows.
     */
    private String click_3 = "";
    /**
     * Selected price, kept the same way as click_3; an empty string means none is chosen.
     */
    private String click_6 = "";

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        // The layout must be set before the findViewById lookups below, or they would find no
        // views.
        setContentView(R.layout.activity_topictime);
        //共通状态栏
        initStatus(getResources().getString(R.color.theme));
        save = (Button) findViewById(R.id.save);
        tv = (TextView) findViewById(R.id.textView2);
        tv1 = (TextView) findViewById(R.id.textView3);
        tv2 = (TextView) findViewById(R.id.textView4);

        tv3 = (TextView) findViewById(R.id.textView6);
        tv4 = (TextView) findViewById(R.id.textView7);
        tv5 = (TextView) findViewById(R.id.textView8);
        tv6 = (TextView) findViewById(R.id.textView9);
        tv7 = (TextView) findViewById(R.id.textView10);
        tv8 = (TextView) findViewById(R.id.textView11);
        // Each duration listener checks the save state before storing its own text. This works
        // because click_3() looks only at the price, and the duration is known to be set. Example:
        // price "100" already chosen, tap tv, click_6 is non-empty, so save is enabled.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                click_3();
                click_3 = tv.getText().toString();
                // The selected view gets the blue background with white text; the other two in its
                // group go back to the white background with gomessage text.
                tv.setBackgroundResource(R.drawable.roundjxblue);
                tv1.setBackgroundResource(R.drawable.roundjxwhite);
                tv2.setBackgroundResource(R.drawable.roundjxwhite);
                tv.setTextColor(getResources().getColor(R.color.white));
                tv2.setTextColor(getResources().getColor(R.color.gomessage));
                tv1.setTextColor(getResources().getColor(R.color.gomessage));
            }
        });
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                click_3();
                click_3 = tv1.getText().toString();
                tv.setBackgroundResource(R.drawable.roundjxwhite);
                tv1.setBackgroundResource(R.drawable.roundjxblue);
                tv2.setBackgroundResource(R.drawable.roundjxwhite);
                tv1.setTextColor(getResources().getColor(R.color.white));
                tv.setTextColor(getResources().getColor(R.color.gomessage));
                tv2.setTextColor(getResources().getColor(R.color.gomessage));
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                click_3();
                click_3 = tv2.getText().toString();
                tv.setBackgroundResource(R.drawable.roundjxwhite);
                tv1.setBackgroundResource(R.drawable.roundjxwhite);
                tv2.setBackgroundResource(R.drawable.roundjxblue);
                tv2.setTextColor(getResources().getColor(R.color.white));
                tv1.setTextColor(getResources().getColor(R.color.gomessage));
                tv.setTextColor(getResources().getColor(R.color.gomessage));
            }
        });
        // Price listeners mirror the duration ones over six views. The value later sent or
        // broadcast is exactly the text the tapped view displays.
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                click_6();
                click_6 = tv3.getText().toString();
                tv3.setBackgroundResource(R.drawable.roundjxblue);
                tv4.setBackgroundResource(R.drawable.roundjxwhite);
                tv5.setBackgroundResource(R.drawable.roundjxwhite);
                tv6.setBackgroundResource(R.drawable.roundjxwhite);
                tv7.setBackgroundResource(R.drawable.roundjxwhite);
                tv8.setBackgroundResource(R.drawable.roundjxwhite);
                tv3.setTextColor(getResources().getColor(R.color.white));
                tv4.setTextColor(getResources().getColor(R.color.gomessage));
                tv5.setTextColor(getResources().getColor(R.color.gomessage));
                tv6.setTextColor(getResources().getColor(R.color.gomessage));
                tv7.setTextColor(getResources().getColor(R.color.gomessage));
                tv8.setTextColor(getResources().getColor(R.color.gomessage));
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                click_6();
                click_6 = tv4.getText().toString();
                tv3.setBackgroundResource(R.drawable.roundjxwhite);
                tv4.setBackgroundResource(R.drawable.roundjxblue);
                tv5.setBackgroundResource(R.drawable.roundjxwhite);
                tv6.setBackgroundResource(R.drawable.roundjxwhite);
                tv7.setBackgroundResource(R.drawable.roundjxwhite);
                tv8.setBackgroundResource(R.drawable.roundjxwhite);
                tv3.setTextColor(getResources().getColor(R.color.gomessage));
                tv4.setTextColor(getResources().getColor(R.color.white));
                tv5.setTextColor(getResources().getColor(R.color.gomessage));
                tv6.setTextColor(getResources().getColor(R.color.gomessage));
                tv7.setTextColor(getResources().getColor(R.color.gomessage));
                tv8.setTextColor(getResources().getColor(R.color.gomessage));
            }
        });
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                click_6();
                click_6 = tv5.getText().toString();
                tv3.setBackgroundResource(R.drawable.roundjxwhite);
                tv4.setBackgroundResource(R.drawable.roundjxwhite);
                tv5.setBackgroundResource(R.drawable.roundjxblue);
                tv6.setBackgroundResource(R.drawable.roundjxwhite);
                tv7.setBackgroundResource(R.drawable.roundjxwhite);
                tv8.setBackgroundResource(R.drawable.roundjxwhite);

                tv3.setTextColor(getResources().getColor(R.color.gomessage));
                tv4.setTextColor(getResources().getColor(R.color.gomessage));
                tv5.setTextColor(getResources().getColor(R.color.white));
                tv6.setTextColor(getResources().getColor(R.color.gomessage));
                tv7.setTextColor(getResources().getColor(R.color.gomessage));
                tv8.setTextColor(getResources().getColor(R.color.gomessage));
            }
        });
        tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                click_6();
                click_6 = tv6.getText().toString();
                tv3.setBackgroundResource(R.drawable.roundjxwhite);
                tv4.setBackgroundResource(R.drawable.roundjxwhite);
                tv5.setBackgroundResource(R.drawable.roundjxwhite);
                tv6.setBackgroundResource(R.drawable.roundjxblue);
                tv7.setBackgroundResource(R.drawable.roundjxwhite);
                tv8.setBackgroundResource(R.drawable.roundjxwhite);

                tv3.setTextColor(getResources().getColor(R.color.gomessage));
                tv4.setTextColor(getResources().getColor(R.color.gomessage));
                tv5.setTextColor(getResources().getColor(R.color.gomessage));
                tv6.setTextColor(getResources().getColor(R.color.white));
                tv7.setTextColor(getResources().getColor(R.color.gomessage));
                tv8.setTextColor(getResources().getColor(R.color.gomessage));
            }
        });
        tv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                click_6();
                click_6 = tv7.getText().toString();
                tv3.setBackgroundResource(R.drawable.roundjxwhite);
                tv4.setBackgroundResource(R.drawable.roundjxwhite);
                tv5.setBackgroundResource(R.drawable.roundjxwhite);
                tv6.setBackgroundResource(R.drawable.roundjxwhite);
                tv7.setBackgroundResource(R.drawable.roundjxblue);
                tv8.setBackgroundResource(R.drawable.roundjxwhite);

                tv3.setTextColor(getResources().getColor(R.color.gomessage));
                tv4.setTextColor(getResources().getColor(R.color.gomessage));
                tv5.setTextColor(getResources().getColor(R.color.gomessage));
                tv6.setTextColor(getResources().getColor(R.color.gomessage));
                tv7.setTextColor(getResources().getColor(R.color.white));
                tv8.setTextColor(getResources().getColor(R.color.gomessage));
            }
        });
        tv8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                click_6();
                click_6 = tv8.getText().toString();
                tv3.setBackgroundResource(R.drawable.roundjxwhite);
                tv4.setBackgroundResource(R.drawable.roundjxwhite);
                tv5.setBackgroundResource(R.drawable.roundjxwhite);
                tv6.setBackgroundResource(R.drawable.roundjxwhite);
                tv7.setBackgroundResource(R.drawable.roundjxwhite);
                tv8.setBackgroundResource(R.drawable.roundjxblue);

                tv3.setTextColor(getResources().getColor(R.color.gomessage));
                tv4.setTextColor(getResources().getColor(R.color.gomessage));
                tv5.setTextColor(getResources().getColor(R.color.gomessage));
                tv6.setTextColor(getResources().getColor(R.color.gomessage));
                tv7.setTextColor(getResources().getColor(R.color.gomessage));
                tv8.setTextColor(getResources().getColor(R.color.white));
            }
        });

        // Listeners are attached above before initData runs, so its performClick calls reach them.
        // initView disables save first, so preselection can then turn it back on.
        initView();
        initData();
    }


    /**
     * Called by the duration listeners. It enables save with white text when a price is already
     * chosen, and otherwise disables it with the disabled colour.
     */
    public void click_3() {
        if (click_6.equals("")) {
            save.setTextColor(getResources().getColor(R.color.btn_text_disable));
            save.setEnabled(false);
        } else {
            save.setTextColor(getResources().getColor(R.color.white));
            save.setEnabled(true);
        }
    }

    /**
     * Mirror of click_3() for the price listeners. It enables save only when a duration is already
     * chosen.
     */
    public void click_6() {
        if (click_3.equals("")) {
            save.setTextColor(getResources().getColor(R.color.btn_text_disable));
            save.setEnabled(false);
        } else {
            save.setTextColor(getResources().getColor(R.color.white));
            save.setEnabled(true);
        }
    }


    @Override
    protected void initView() {
        // Save stays off until both groups have a choice; the group listeners are the only place
        // it is re-enabled.
        save.setEnabled(false);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // isAdd is false only when the Intent carried an item, so this branch edits an
                // existing service over the network.
                if (!isAdd) {
                    // 保存
                    showLoading("提交中...");
                    // Builds a JSON array string by hand. Tags {"a","b"} become ["a","b"]; an
                    // empty array skips the loop and gives "[]". The last element is written
                    // without a trailing comma.
                    String[] tags = item.getTags();
                    String tgs = "[";
                    for (int i = 0; i < tags.length; i++) {
                        if (i == tags.length - 1) {
                            tgs += "\"" + tags[i] + "\"";
                        } else {
                            tgs += "\"" + tags[i] + "\",";
                        }
                    }
                    tgs += "]";
                    // Price (click_6) is passed before duration (click_3). The reply comes back in
                    // the onEngineComplete override set up in initData, not here.
                    mChangeMyTolk.execute(item.getTutoringServiceId(),
                            item.getTopicCode(), item.getName(), item.getDescription(),
                            click_6, click_3, tgs,
                            item.getTarget(),
                            item.getProfession());
                } else {
                    // Add mode makes no request: it hands the picks back under the "duration" and
                    // "price" extras to whatever listens for this action, then closes.
                    Intent _i = new Intent("ACTION_TIMEPRICE");
                    _i.putExtra("duration",click_3);
                    _i.putExtra("price",click_6);
                    sendBroadcast(_i);
                    finish();
                }

            }
        });
    }


    /**
     * Non-null only when the caller passed an item, which selects edit mode.
     */
    private TutoringService item;
    /**
     * Created in initData; the save listener uses it only on a click, which comes after initData
     * has run.
     */
    private ChangeMyTolk mChangeMyTolk;
    /**
     * True when no item was passed; it decides between the network save and the direct broadcast.
     */
    private boolean isAdd;

    @Override
    protected void initData() {
        // The loading indicator is dismissed before branching, so it closes on success and failure
        // alike. On success parserData finishes the screen and the method returns. A JSONException
        // swaps the result for a parse-failure message. Any non-success result string is shown as
        // a toast.
        mChangeMyTolk = new ChangeMyTolk(mActivity) {
            @Override
            public void onEngineComplete(String content) {
                String result = verifyResult(content);
                dismissLoading();
                try {
                    if (RESULT_SUCCEED.equals(result)) {
                        parserData(content);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "数据解析失败";
                }
                ToastUtil.getInstance().showShort(result);
            }
        };
        // Edit mode reads the item; add mode reads the previous duration and price, which may be
        // absent.
        item = (TutoringService) getIntent().getSerializableExtra("item");
        String duration=getIntent().getStringExtra("duration");
        String price=getIntent().getStringExtra("price");

        if (item != null) {
            isAdd = false;
            // The state is seeded before the preselection clicks. Example: duration "30" with
            // price "7": tv.performClick finds click_6 "7" non-empty and enables save, even though
            // no price view gets highlighted.
            click_3 = item.getDurationMinutes();
            click_6 = item.getPriceDisplay();

            // Only the three listed durations map to a view; any other value leaves the duration
            // group unhighlighted.
            if ("30".equals(click_3)) {
                tv.performClick();
            } else if ("60".equals(click_3)) {
                tv1.performClick();
            } else if ("90".equals(click_3)) {
                tv2.performClick();
            }

            // The duration click runs first, so at this point click_6 already holds the item's
            // price. Selecting the price view then re-checks click_3 and keeps save enabled.
            if ("1".equals(click_6)) {
                tv3.performClick();
            } else if ("100".equals(click_6)) {
                tv4.performClick();
            } else if ("200".equals(click_6)) {
                tv5.performClick();
            } else if ("300".equals(click_6)) {
                tv6.performClick();
            } else if ("500".equals(click_6)) {
                tv7.performClick();
            } else if ("1000".equals(click_6)) {
                tv8.performClick();
            }
        } else {
            // With no duration passed, the method returns before looking at price, so the screen
            // opens blank with save disabled.
            isAdd=true;
            if(TextUtils.isEmpty(duration)){
                return;
            }
            // Example: duration "60", price "200". tv1.performClick sees click_6 "" and keeps save
            // disabled, then stores tv1's text. tv5.performClick sees click_3 set and enables
            // save.
            if ("30".equals(duration)) {
                tv.performClick();
            } else if ("60".equals(duration)) {
                tv1.performClick();
            } else if ("90".equals(duration)) {
                tv2.performClick();
            }

            if ("1".equals(price)) {
                tv3.performClick();
            } else if ("100".equals(price)) {
                tv4.performClick();
            } else if ("200".equals(price)) {
                tv5.performClick();
            } else if ("300".equals(price)) {
                tv6.performClick();
            } else if ("500".equals(price)) {
                tv7.performClick();
            } else if ("1000".equals(price)) {
                tv8.performClick();
            }
        }
    }

    /**
     * Runs only after a successful edit and ignores the response body. It reports success,
     * broadcasts the same extras the add path sends, so one receiver handles both modes, then
     * closes the screen.
     */
    private void parserData(String result) throws JSONException {
        ToastUtil.getInstance().showShort("修改成功");
        Intent _i = new Intent("ACTION_TIMEPRICE");
        _i.putExtra("duration",click_3);
        _i.putExtra("price",click_6);
        sendBroadcast(_i);
        finish();
    }
}

/*
 * Lets the user write a topic's detailed description of up to 400 characters, with a live count of
 * characters left and an example dialog. When started with an "item" extra holding a tutoring
 * service, saving sends the edited text with the item's other fields through the ChangeMyTolk
 * request and, on success, broadcasts it. Without an item, the entry is treated as new and the
 * text is broadcast at once. initView must run before initData, because initData fills the text
 * box whose watcher updates tvMoney and creates the dialog that the clicks open.
 */
package com.velranor.badianhou_android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.net.ChangeMyTolk;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicdetailsActivity extends BaseActivity {

    private TextView tv_example;
    private ImageView iv_light;
    private LinearLayout rlLight;
    private Button save;
    private EditText tvTopicdetails;
    private Dialog dialog;
    private TextView tvMoney;
    /**
     * Characters still allowed, 400 minus the current length; it goes negative once the text is
     * longer than the limit.
     */
    private int number;
    private ChangeMyTolk mChangeMyTolk;
    private TutoringService item;
    /**
     * True when no item extra was passed; save then returns the text by broadcast instead of
     * sending a request.
     */
    private boolean isAdd;
    /**
     * Text captured at the last valid save click; parserData broadcasts this value after the
     * request succeeds.
     */
    private String content;
    private String content2;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topicdetails);
        initStatus(getResources().getString(R.color.theme));
        initView();
        initData();
    }

    @Override
    protected void initView() {
        iv_light = (ImageView) findViewById(R.id.iv_light);

        iv_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built in initData, which initActivity runs right after initView,
                // so it exists before any click.
                dialog.show();
            }
        });
        tv_example = (TextView) findViewById(R.id.tv_example);
        tv_example.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        rlLight = (LinearLayout) findViewById(R.id.ll_light);
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content = tvTopicdetails.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.getInstance().showShort("话题详述不能为空 ");
                } else if (content.length() > 400) {
                    ToastUtil.getInstance().showShort("话题详述不能超过400字 ");
                } else {
                    if (!isAdd) {
                        showLoading("提交中...");
                        String[] tags = item.getTags();
                        // Builds a JSON array string of the tags, each quoted and escaped by
                        // JSONObject.quote; for example, tags a and b give ["a","b"], and no tags
                        // give [].
                        String tgs = "[";
                        for (int i = 0; i < tags.length; i++) {
                            if (i == tags.length - 1) {
                                tgs += JSONObject.quote(tags[i]);
                            } else {
                                tgs += JSONObject.quote(tags[i]) + ",";
                            }

                        }
                        tgs += "]";

                        // The reply arrives in onEngineComplete, set up in initData, which hides
                        // the loading indicator shown above.
                        mChangeMyTolk.execute(item.getTutoringServiceId(), item.getTopicCode(), item.getName(), content,
                                item.getPrice(), item.getDurationMinutes(),
                                tgs, item.getTarget(), item.getProfession());
                    } else {
                        // Uses the same action and extra key as parserData, so a receiver handles
                        // new and edited descriptions alike.
                        Intent intent = new Intent("ACTION_TOPICDETAILS");
                        intent.putExtra("topicdetails", content);
                        sendBroadcast(intent);
                        finish();
                    }

                }

            }
        });
        tvTopicdetails = (EditText) findViewById(R.id.tv_Topicdetails);
        tvTopicdetails.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 395 characters typed leaves 5. tvMoney is looked up after this
                // listener is attached but before initData sets any text, so it is assigned when
                // this first fires.
                number = 400 - tvTopicdetails.getText().toString().length();
                tvMoney.setText("" + number);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvMoney = (TextView) findViewById(R.id.tv_money);


    }

    @Override
    protected void initData() {

        mChangeMyTolk = new ChangeMyTolk(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                // Loading is dismissed for every outcome before the result is checked.
                String resultMsg = verifyResult(result);
                dismissLoading();

                try {
                    // Only a result equal to RESULT_SUCCEED goes on to parserData; any other
                    // message, or the parse-failure text, is shown as a toast.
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
        dialog = new MyDialog(this, R.style.MyDialog, R.layout.topicdetailsdialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        item = (TutoringService) getIntent().getSerializableExtra("item");

        String str = getIntent().getStringExtra("str");

        if (null != item) {
            isAdd = false;
            tvTopicdetails.setText(item.getDescription());
            CharSequence text = tvTopicdetails.getText();
            // Moves the cursor to the end of the preloaded text so typing continues after it.
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        } else {
            isAdd = true;
            // An empty or absent "str" extra leaves the box empty for a new entry.
            if (!TextUtils.isEmpty(str)) {
                tvTopicdetails.setText(str);
                CharSequence text = tvTopicdetails.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        }


    }

    private void parserData(String result) throws JSONException {
        // The result string is not read; the broadcast carries the content saved at the click.
        ToastUtil.getInstance().showShort("修改成功");

        Intent intent = new Intent("ACTION_TOPICDETAILS");
        intent.putExtra("topicdetails", content);
        sendBroadcast(intent);
        finish();
    }


}

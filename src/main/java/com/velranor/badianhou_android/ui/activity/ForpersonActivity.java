/*
 * Edits the target-audience text of a tutoring service, typed in or filled from one of four preset
 * buttons. When a TutoringService arrives in the intent, saving sends the whole service through
 * ChangeMyTolk with only the target replaced. The new text is then reported by an ACTION_SUIT
 * broadcast once the server accepts it. Without an item the screen is in add mode and broadcasts
 * the text at once with no request. initView must run before initData, which fills the text field.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.net.ChangeMyTolk;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ToastUtil;

import org.json.JSONException;

public class ForpersonActivity extends BaseActivity {
    private EditText etName;
    private ChangeMyTolk mChangeMyTolk;
    /**
     * isAdd is true when no item was passed; it chooses between broadcasting directly and saving
     * through the server.
     */
    private boolean isAdd;
    /**
     * Forperson is captured at save time, and parserData broadcasts this value.
     */
    private String Forperson;
    private Button save;
    private TutoringService item;
    private Button fitstudengt;
    private Button entrepreneurship;
    private Button fityoung;
    private Button manager;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forperson);
        initStatus(getResources().getString(R.color.theme));
        initView();
        initData();
    }

    @Override
    protected void initView() {
        save = (Button) findViewById(R.id.save);
        fitstudengt = (Button) findViewById(R.id.fitstudengt);
        fityoung = (Button) findViewById(R.id.fityoung);
        entrepreneurship = (Button) findViewById(R.id.entrepreneurship);
        manager = (Button) findViewById(R.id.manager);
        fitstudengt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preset button copies its own label into the field, replacing whatever was
                // typed.
                etName(fitstudengt.getText().toString());

            }
        });
        entrepreneurship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName(entrepreneurship.getText().toString());
            }
        });
        fityoung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName(fityoung.getText().toString());
            }
        });
        manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName(manager.getText().toString());

            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Forperson = etName.getText().toString();
                if (isAdd == false) {
                    showLoading("提交中...");
                    // Tags are joined into a JSON-style array string and sent as one argument. For
                    // example, tags a and b give ["a","b"], and no tags give [].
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
                    // Every other argument comes unchanged from item, so only the target changes;
                    // the reply is handled in onEngineComplete.
                    mChangeMyTolk.execute(item.getTutoringServiceId(), item.getTopicCode(), item.getName(), item.getDescription(), item.getPrice(), item.getDurationMinutes(), tgs, Forperson, item.getProfession());

                } else {
                    // In add mode nothing is saved here: the text goes out in the ACTION_SUIT
                    // broadcast and this screen closes.
                    Intent intent = new Intent("ACTION_SUIT");
                    intent.putExtra("forperson", Forperson);
                    sendBroadcast(intent);
                    finish();
                }
            }
        });

        // The listeners above read etName only when clicked, so it can be found after them, but
        // initData needs it already set.
        etName = (EditText) findViewById(R.id.et_name);
    }

    @Override
    protected void initData() {
        mChangeMyTolk = new ChangeMyTolk(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                dismissLoading();
                try {
                    if (RESULT_SUCCEED.equals(resultMsg)) {
                        parserData(result);
                    } else {
                        ToastUtil.getInstance().showShort(resultMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showShort("数据解析失败");
                }
            }
        };
        // item decides the mode. When present, its current target fills the field; otherwise the
        // str extra fills it if non-empty.
        item = (TutoringService) getIntent().getSerializableExtra("item");
        String str = getIntent().getStringExtra("str");
        if (item != null) {
            isAdd = false;
            etName.setText(item.getTarget());
            Editable etable = etName.getText();
            if (etable instanceof Spannable) {
                Spannable spanText = etable;
                // Moves the cursor after the prefilled text.
                Selection.setSelection(spanText, etable.length());
            }
        } else {
            isAdd = true;
            if (!TextUtils.isEmpty(str)) {
                etName(str);
            }
        }

    }

    /**
     * Sets the text and moves the cursor to its end; the preset buttons and the add-mode prefill
     * both use it.
     */
    private void etName(String str) {
        etName.setText(str);
        Editable etable = etName.getText();
        if (etable instanceof Spannable) {
            Spannable spanText = etable;
            Selection.setSelection(spanText, etable.length());
        }
    }

    private void parserData(String result) throws JSONException {
        // The response body is not read. The broadcast carries the locally entered text, and then
        // the screen closes.
        ToastUtil.getInstance().showShort("修改成功");
        Intent intent = new Intent("ACTION_SUIT");
        intent.putExtra("forperson", Forperson);
        sendBroadcast(intent);
        finish();
    }
}

/*
 * Lets the user write a comment on an answer and submit it. The answer id comes from the launching
 * intent's "answerId" extra. A text watcher tracks whether the box holds any text and recolours
 * the commit button to match. The commit click checks the length, shows a loading dialog and runs
 * the engine with the id and the text. On success the callback broadcasts a refresh action
 * carrying the same id and closes the screen; on failure it only shows a toast and stays open so
 * the user can try again.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.net.CommitAnswerPingLunEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

/**
 * 评论答案
 * 
 */
public class WritePingLunActivity extends BaseActivity {
    private TextView     tv_cancel, tv_commit;
    private EditText     et_write;
    /**
     * True only while the edit box holds at least one character; afterTextChanged keeps it in step
     * and the commit click reads it.
     */
    private boolean      iscommitabale = false;
    private String       answerId;
    private CommitAnswerPingLunEngine commitAnswerPingLunEngine;

    /**
     * Order matters: initView binds the views that initListener attaches to, and initData creates
     * the engine before any commit click can run it.
     */
    @Override
    protected void initActivity(Bundle savedInstanceState) {
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.writepl);
        initStatus(getResources().getString(R.color.theme));
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        et_write = (EditText) findViewById(R.id.et_write);
    }

    @Override
    protected void initData() {
        answerId = getIntent().getStringExtra("answerId");
        System.out.println(answerId);
        // The anonymous subclass supplies the completion callback, and the loading dialog is
        // dismissed on both branches.
        commitAnswerPingLunEngine = new CommitAnswerPingLunEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                if (RESULT_SUCCEED.equals(resultMsg)) {
                    ToastUtil.getInstance().showShort("评论提交成功！");
                    dismissLoading();
                    // The broadcast carries the answer id so receivers can reload that answer's
                    // detail, and it is sent before the screen finishes.
                    Intent intent=new Intent();
                    intent.setAction("com.visionet.refreshanswerdetail");
                    intent.putExtra("answerId", answerId);
                    sendBroadcast(intent);
                    IntentUtil.finish(mActivity);
                } else {
                    ToastUtil.getInstance().showShort("评论提交失败！请稍后重试..");
                    dismissLoading();
                }
            }

        };
    }

    private void initListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeInputMethod();
                IntentUtil.finish(mActivity);
            }
        });
        et_write.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace counts as content, so a comment made only of spaces still enables
                // commit.
                if (s.toString().length() > 0) {
                    iscommitabale = true;
                    tv_commit.setTextColor(Color.WHITE);
                } else {
                    iscommitabale = false;
                    tv_commit.setTextColor(Color.LTGRAY);
                }
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (iscommitabale) {
                    // Length is counted in Java chars: 200 passes, while 201 is rejected before
                    // any loading dialog appears.
                    if (et_write.getText().length() > 200) {
                        ToastUtil.getInstance().showShort("评论不能超过200字");
                        return;
                    }
                    showLoading("正在提交....");
                    commitAnswerPingLunEngine.execute(answerId,
                            et_write.getText().toString());

                } else {
                    ToastUtil.getInstance().showShort("评论内容不能为空");
                }
                // Runs after a submit and after the empty-text toast, but not after the too-long
                // return above.
                closeInputMethod();

            }
        });
    }
}

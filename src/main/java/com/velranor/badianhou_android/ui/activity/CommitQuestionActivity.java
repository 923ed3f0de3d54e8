/*
 * Collects a question title, a description, an anonymity flag and optional tags, and submits them
 * through CommitQuestionEngine together with the advisorId from the intent. initActivity runs
 * initView, which inflates the layout and finds the widgets, then initData, which builds the
 * engine, then initListener, which attaches handlers to those widgets, so initView must come
 * before initListener. Tags come back from the tag picker through onActivityResult and wait in the
 * tags field until submit. On success a dialog shows for two seconds and then the screen closes.
 * On failure a toast appears and the form keeps its contents.
 */
package com.velranor.badianhou_android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.net.CommitQuestionEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

public class CommitQuestionActivity extends BaseActivity {
    private RelativeLayout rootview;
    private LinearLayout back;
    private TextView tv_commit;
    private ToggleButton toggle_setnim;
    private RelativeLayout rl_add_tag;
    private TextView tv_tagsnum;
    private EditText question_title;
    private EditText question_dec;
    /**
     * Kept as the text "true" or "false" because it is passed to the engine as a string. The
     * toggle listener updates it.
     */
    private String anonymous = "false";
    private String topicCode;
    /**
     * Holds the list string returned by the tag picker, or null when no tags are chosen.
     */
    private String tags;
    private ImageView iv_add_tag;
    private boolean iscommitabale=false;
    private CommitQuestionEngine commitQuestionEngine;
    private RelativeLayout rl_tagsnum;
    private RelativeLayout rl_bottom1;
    private String advisorId;


    @Override
    protected void initActivity(Bundle savedInstanceState) {
        initView();
        initData();
        initListener();

    }

    @Override
    protected void initView() {
        setContentView(R.layout.commitquestion);
        initStatus(getResources().getString(R.color.theme));
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        iv_add_tag = (ImageView) findViewById(R.id.iv_add_tag);
        back = (LinearLayout) findViewById(R.id.back);
        question_title = (EditText) findViewById(R.id.question_title);
        question_dec = (EditText) findViewById(R.id.question_dec);
        toggle_setnim = (ToggleButton) findViewById(R.id.toggle_setnim);
        tv_tagsnum = (TextView) findViewById(R.id.tv_tagsnum);
        rl_add_tag = (RelativeLayout) findViewById(R.id.rl_add_tag);
        rl_bottom1=(RelativeLayout) findViewById(R.id.rl_bottom1);
        rootview = (RelativeLayout) findViewById(R.id.rootview);


    }

    @Override
    protected void initData() {
        // Read once and passed unchanged to every submit. It is null if the caller supplied no
        // extra.
        advisorId = getIntent().getStringExtra("advisorId");
        commitQuestionEngine = new CommitQuestionEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                if (RESULT_SUCCEED.equals(resultMsg)) {

                    dismissLoading();
                    // The success branch shows a dialog and closes the screen two seconds later.
                    // Any other result shows a failure toast and keeps the screen open.
                    final Dialog dialog = new CommitquessuccessDialog(CommitQuestionActivity.this, R.style.MyDialog);
                    dialog.show();
                    // Close the screen shortly after showing the success dialog
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            // The delayed close runs even if the user has already left, since
                            // nothing cancels the posted runnable.
                            IntentUtil.finish(mActivity);
                        }
                    }, 2000);
                } else {
                    ToastUtil.getInstance().showShort("问题提交失败！请稍后重试..");
                    dismissLoading();
                }
                dismissLoading();
            }
        };
    }

    private void initListener() {
        rl_add_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the picker the current tags string, which is null before any tags have
                // been chosen.
                IntentUtil.showAddTagActivity(mActivity,tags);

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before leaving so it does not stay up over the previous
                // screen.
                closeInputMethod();
                IntentUtil.finish(mActivity);
            }
        });
        toggle_setnim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    anonymous = "true";
                } else {
                    anonymous = "false";
                }
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInputMethod();
                // The title is checked before the description, so only the first empty field is
                // reported. Whitespace-only text counts as filled.
                if (TextUtils.isEmpty(question_title.getText().toString())) {
                    ToastUtil.getInstance().showShort("问题标题不能为空 ");

                } else if (TextUtils.isEmpty(question_dec.getText().toString())) {
                    ToastUtil.getInstance().showShort("问题详述不能为空 ");
                } else {
                    showLoading("正在提交....");
                    // Without selected tags, send a list holding one empty tag
                    if (TextUtils.isEmpty(tags)) {
                        // The replacement is stored in the field, so later submits reuse it until
                        // the picker returns a new result.
                        tags = "[\"\"]";
                    }
                    // Arguments go in the order title, description, anonymous, topicCode, tags,
                    // advisorId.
                    commitQuestionEngine.execute(question_title.getText().toString(), question_dec.getText().toString(), anonymous, topicCode, tags, advisorId);
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returned result that has data is handled as a tag-picker result. A null data intent
        // leaves the current tags unchanged.
        if (data!=null){
            // A count of "0" means the picker cleared every tag. tags goes back to null so submit
            // falls back to the empty-tag list. Otherwise the list and its count are stored and
            // shown.
            if ("0".equals(data.getStringExtra("tagnum"))){
                rl_add_tag.setVisibility(View.VISIBLE);
                tags = null;
                tv_tagsnum.setText("");
            }else {
                tags = data.getStringExtra("list");
                tv_tagsnum.setText(data.getStringExtra("tagnum"));
            }
        }



    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}

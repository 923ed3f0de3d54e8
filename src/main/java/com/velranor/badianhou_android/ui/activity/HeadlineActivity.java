/*
 * Edits a job-title headline, either for a resume or as a new entry. With a ResumeBean in the
 * intent, saving sends the resume's fields through ChangeResumeEngine with only the headline
 * replaced. It then broadcasts ACTION_HEADLINE once the server accepts the change. Without one,
 * saving broadcasts ACTION_COMPANY_TITLE at once and closes. initView must run before initData,
 * which fills the field.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.ResumeBean;
import com.velranor.badianhou_android.net.ChangeResumeEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ToastUtil;

/**
 * 公司职位页面
 */
public class HeadlineActivity extends BaseActivity {


    private EditText headline;
    private Button save;
    private String title;
    private ResumeBean bean;
    /**
     * isAdd is true when no resume was passed, so saving only broadcasts.
     */
    private boolean isAdd;

    private ChangeResumeEngine mChangeResumeEngine;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_headline);
        initStatus(getResources().getString(R.color.theme));
        initView();
        initData();
    }

    @Override
    protected void initView() {
        save = (Button) findViewById(R.id.save);
        headline = (EditText) findViewById(R.id.headline);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is rejected before either path. title keeps the submitted value, so
                // the success callback broadcasts exactly what was sent.
                title = headline.getText().toString();
                if ("".equals(title)) {
                    ToastUtil.getInstance().showShort("职位头衔不能为空");
                } else if (isAdd) {
                    Intent intent = new Intent("ACTION_COMPANY_TITLE");
                    intent.putExtra("headline", title);
                    sendBroadcast(intent);
                    finish();
                } else {
                    showLoading("提交中，，，");
                    // Every argument except the new title comes unchanged from bean.
                    mChangeResumeEngine.execute(bean.getAvatarUrl(), bean.getFullname(), title, bean.getFunctionCode(), bean.getIndustryCode(), bean.getCountryCode(), bean.getProvinceCode(), bean.getCityCode(), bean.getSummary());
                }
            }
        });
    }

    @Override
    protected void initData() {
        mChangeResumeEngine = new ChangeResumeEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                dismissLoading();
                try {
                    if (RESULT_SUCCEED.equals(resultMsg)) {
                        Intent intent = new Intent("ACTION_HEADLINE");
                        intent.putExtra("headline", title);
                        sendBroadcast(intent);
                        finish();
                    } else {
                        ToastUtil.getInstance().showShort(resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showShort("数据解析失败");
                }
            }
        };

        bean = (ResumeBean) getIntent().getSerializableExtra("resume");
        // An optional headline extra. When present it overrides the resume's headline in the field
        // below, in either mode.
        title = getIntent().getStringExtra("headline");

        if (bean != null) {
            isAdd = false;
            headline.setText(bean.getHeadline());
            Editable etable = headline.getText();
            if (etable instanceof Spannable) {
                // Moves the cursor to the end of the prefilled headline.
                Spannable spanText = (Spannable) etable;
                Selection.setSelection(spanText, etable.length());
            }
        } else {
            isAdd = true;
        }
        if (title != null) {
            headline.setText(title);
            Editable etable = headline.getText();
            if (etable instanceof Spannable) {
                Spannable spanText = (Spannable) etable;
                Selection.setSelection(spanText, etable.length());
            }
        }

    }

}

/*
 * Lets the user build a tutoring topic from seven sections, each edited in a separate screen
 * opened through IntentUtil and returned here as a broadcast. The receiver copies each returned
 * value into the draft `item` and into the submit fields, then calls `upDate` to refresh that row
 * and count how many of the five required sections are filled. Once that count reaches five the
 * submit button is enabled, and `goRecord` sends the collected fields through `mNewTolkEngine`. A
 * draft passed in the launching intent pre-fills the rows. On destroy the draft is saved to the
 * local database, or cleared after a successful submit, and `ACTION_TOPICSTATE` is broadcast.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.db.dao.TutoringServiceDao;
import com.velranor.badianhou_android.db.dao.UserDao;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.model.UserBean;
import com.velranor.badianhou_android.net.NewTolkEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 创建所需话题
 */
public class CreatetopicActivity extends BaseActivity {
    private ImageView iv_topicCode, iv_topicName, iv_price, iv_antistop,
            iv_description, iv_territory_profession, iv_topic_fit_crowd;
    private TextView tvTopicCode, tvTopicName, tvprice, tvAntistop,
            tvDescription, tvTerritoryProfession, tvTopicFitCrowd;
    private Button button1;
    private TextView tvComplete;
    /**
     * Number of required sections (code, name, price/time, tags, description) filled so far. Each
     * section adds one only once, guarded by its own *Ok flag, so the value never exceeds five.
     */
    private int complete = 0;
    /**
     * `item` is the draft that collects every edit and is written to the database in onDestroy.
     * `save` is the draft that came in with the launching intent, or null.
     */
    private TutoringService item, save;
    private CreateTopicBroadcastReceiver receiver;
    private Gson gson;
    /**
     * Stays true until the server confirms creation, which decides whether onDestroy keeps or
     * clears the draft.
     */
    private boolean isSave = true;
    private NewTolkEngine mNewTolkEngine;

    /**
     * 提交按钮点击事件，提交信息
     */
    public void goRecord(View v) {
        // Keeps only the last entry of `code` as the submitted topic code. This overrides the
        // display name that `upDate` case 0 stores in `topicCode`.
        showLoading("话题创建中...");
        for (int i = 0; i < code.size(); i++) {
            topicCode = code.get(i);
        }
        // Price, time and tags are sent as they were last set by the receiver or by the restored
        // draft. `tgs` is a JSON array string built from the tags.
        mNewTolkEngine.execute(topicName, topicCode, description, price, time,
                tgs, topicFitCrowd, territoryProfession);
    }

    /**
     * 话题隶属领域点击事件
     * 
     * @param v
     */
    public void goTopicCode(View v) {
        // When a value already exists, it is passed to the editing screen so the screen opens
        // pre-filled. The other click handlers below follow the same pattern.
        if (!TextUtils.isEmpty(item.getTopicCode())) {
            IntentUtil.showTopicCodeActivity(mActivity, item.getTopicCode());
        } else {
            IntentUtil.showTopicCodeActivity(mActivity);
        }
    }

    /**
     * 话题名点击事件
     * 
     * @param v
     */
    public void goMytopic(View v) {
        if (!TextUtils.isEmpty(item.getName())) {
            IntentUtil.showMytopicActivity(mActivity, item.getName());
        } else {
            IntentUtil.showMytopicActivity(mActivity);
        }
    }

    /**
     * 时间点击事件
     * 
     * @param v
     */
    public void gotopictime(View v) {
        // Duration and price are set together, so a non-empty duration is taken to mean both
        // values exist.
        if (!TextUtils.isEmpty(item.getDurationMinutes())) {
            IntentUtil.showtopictimeActivity(mActivity,
                    item.getDurationMinutes(), item.getPriceDisplay());
        } else {
            IntentUtil.showtopictimeActivity(mActivity);
        }
    }

    /**
     * 话题关键词点击事件
     * 
     * @param v
     */
    public void goKeyword(View v) {
        // Tags are an array, so the check is for null and not for empty text.
        if (item.getTags() != null) {
            IntentUtil.showKeywordActivity(mActivity, item.getTags());
        } else {
            IntentUtil.showKeywordActivity(mActivity);
        }
    }

    /**
     * 话题详情点击事件
     * 
     * @param v
     */
    public void goTopicdetails(View v) {
        if (!TextUtils.isEmpty(item.getDescription())) {
            IntentUtil.showTopicdetailsActivity(mActivity,
                    item.getDescription());
        } else {
            IntentUtil.showTopicdetailsActivity(mActivity);
        }
    }

    /**
     * 话题领域
     * 
     * @param v
     */
    public void showTerritoryProfession(View v) {
        if (!TextUtils.isEmpty(item.getProfession())) {
            IntentUtil
                    .showDomainspecialtyActivity(mActivity, item.getProfession());
        } else {
            IntentUtil.showDomainspecialtyActivity(mActivity);
        }
    }

    private LinearLayout llAdd;
    private RelativeLayout rlShow, rlDismiss;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        // Layout inflation must come first, because initView looks up views and initData then uses
        // them, for example by disabling button1.
        setContentView(R.layout.activity_createtopic);
        initStatus(getResources().getString(R.color.theme));
        initView();
        initData();
    }

    /**
     * 适合人群小贴士点击事件
     * 
     * @param v
     */
    public void showTopicCrowd(View v) {
        if (!TextUtils.isEmpty(item.getTarget())) {
            IntentUtil.showForpersonActivity(mActivity, item.getTarget());
        } else {
            IntentUtil.showForpersonActivity(mActivity);
        }
    }

    @Override
    protected void initView() {
        tvComplete = (TextView) findViewById(R.id.tv_complete);
        llAdd = (LinearLayout) findViewById(R.id.ll_add);
        rlShow = (RelativeLayout) findViewById(R.id.rl_show);
        // rlShow and rlDismiss switch between the expanded llAdd panel and the collapsed row, and
        // each hides itself while showing the other.
        rlShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llAdd.setVisibility(View.VISIBLE);
                rlShow.setVisibility(View.GONE);
            }
        });
        rlDismiss = (RelativeLayout) findViewById(R.id.rl_dismiss);
        rlDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llAdd.setVisibility(View.GONE);
                rlShow.setVisibility(View.VISIBLE);
            }
        });
        tvTopicCode = (TextView) findViewById(R.id.tv_topicCode);
        tvTopicName = (TextView) findViewById(R.id.tv_topicName);
        tvprice = (TextView) findViewById(R.id.tv_price);
        tvAntistop = (TextView) findViewById(R.id.tv_antistop);
        tvDescription = (TextView) findViewById(R.id.tv_description);

        tvTerritoryProfession = (TextView) findViewById(R.id.tv_territory_profession);
        tvTopicFitCrowd = (TextView) findViewById(R.id.tv_topic_fit_crowd);

        iv_topicCode = (ImageView) findViewById(R.id.iv_topicCode);
        iv_topicName = (ImageView) findViewById(R.id.iv_topicName);
        iv_price = (ImageView) findViewById(R.id.iv_price);
        iv_antistop = (ImageView) findViewById(R.id.iv_antistop);
        iv_description = (ImageView) findViewById(R.id.iv_description);

        iv_territory_profession = (ImageView) findViewById(R.id.iv_territory_profession);
        iv_topic_fit_crowd = (ImageView) findViewById(R.id.iv_topic_fit_crowd);

        button1 = (Button) findViewById(R.id.button1);
    }

    private TutoringServiceDao serviceDao;

    @Override
    protected void initData() {
        // Result handler for the submit request. The loading dialog is dismissed whatever the
        // outcome.
        mNewTolkEngine = new NewTolkEngine(mActivity) {

            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                CreatetopicActivity.this.dismissLoading();
                try {
                    if (RESULT_SUCCEED.equals(resultMsg)) {
                        ToastUtil.getInstance().showShort("创建话题成功");
                        // Clearing isSave makes onDestroy drop the stored draft, so a topic that
                        // has already been created is not kept as a draft.
                        isSave = false;
                        CreatetopicActivity.this.finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while handling a success replaces the message shown, so the
                    // toast below reports a parse failure.
                    resultMsg = "数据解析失败";
                }
                ToastUtil.getInstance().showShort(resultMsg);
            }
        };
        // Starts with an empty draft. If the intent carries one, it replaces this object at the
        // end of the method.
        item = new TutoringService();
        gson = new Gson();
        receiver = new CreateTopicBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CreatetopicActivity.ACTION_TOPICTYPE);
        filter.addAction(CreatetopicActivity.ACTION_TOPIC);
        filter.addAction(CreatetopicActivity.ACTION_TIMEPRICE);
        filter.addAction(CreatetopicActivity.ACTION_ANTISTOP);
        filter.addAction(CreatetopicActivity.ACTION_TOPICDETAILS);
        filter.addAction(CreatetopicActivity.ACTION_DOMAIN);
        filter.addAction(CreatetopicActivity.ACTION_SUIT);
        // Registered here and unregistered in onDestroy. It listens to the seven section actions
        // declared below.
        registerReceiver(receiver, filter);
        userDao = new UserDao(mActivity);
        serviceDao = new TutoringServiceDao(mActivity);
        // Loads the current user's record by the uid held in SPUtil. onDestroy uses it to attach
        // or detach the draft.
        userBean = userDao.getUserBean(SPUtil.getInstance().getUserUid());
        // Submit stays disabled until upDate has counted five required sections.
        button1.setEnabled(false);

        // A previously saved draft, passed as a Serializable extra under "item".
        save = (TutoringService) getIntent().getSerializableExtra("item");

        if (save != null) {
            // The row shows the topic-type display name, while the code is stored in `code` so
            // goRecord can submit it.
            if (!TextUtils.isEmpty(save.getTopicName())) {
                upDate(0, save.getTopicName());
                code = new ArrayList<String>();
                code.add(save.getTopicCode());
            }
            if (!TextUtils.isEmpty(save.getName())) {
                upDate(1, save.getName());
            }
            // Example: price "30" and duration "60" show as "30元/60min". price and time are set
            // here because upDate case 2 does not store them.
            if (!TextUtils.isEmpty(save.getDurationMinutes())) {
                upDate(2, save.getPriceDisplay() + "元/"
                        + save.getDurationMinutes() + "min");
                price = save.getPriceDisplay();
                time = save.getDurationMinutes();
            }
            if (save.getTags() != null) {
                String[] tags = save.getTags();
                String tag = "";
                // Builds `tgs` as a JSON array with each tag quoted by JSONObject.quote, and `tag`
                // as the comma-joined display text. For example, tags a and b give ["a","b"] and
                // "a,b", and an empty array gives [] and "".
                tgs = "[";
                for (int i = 0; i < tags.length; i++) {
                    if (i == tags.length - 1) {
                        tag += tags[i];
                        tgs += JSONObject.quote(tags[i]);
                    } else {
                        tag += tags[i] + ",";
                        tgs += JSONObject.quote(tags[i]) + ",";
                    }
                }
                tgs += "]";
                upDate(3, tag);
            }
            if (!TextUtils.isEmpty(save.getDescription())) {
                upDate(4, save.getDescription());
            }
            if (!TextUtils.isEmpty(save.getProfession())) {
                upDate(5, save.getProfession());
            }
            if (!TextUtils.isEmpty(save.getTarget())) {
                upDate(6, save.getTarget());
            }
            // Adopting the restored draft lets the click handlers pre-fill their screens and lets
            // onDestroy save it again.
            item = save;
        }
    }

    /**
     * 更新UI
     * 
     * @param result
     * @param str
     */
    private void upDate(int result, String str) {
        // `result` selects the row, from 0 to 6 in the same order as the sections. Each case shows
        // the text, switches that row's icon to the "right" drawable and stores the value for
        // submission.
        switch (result) {
            case 0:
                tvTopicCode.setText(str);
                iv_topicCode.setBackgroundResource(R.drawable.right);
                topicCode = str;
                // Repeated edits of the same section pass through here again, and the flag stops
                // them from counting more than once.
                if (!topicCodeOk) {
                    complete++;
                    topicCodeOk = true;
                }
                break;
            case 1:
                tvTopicName.setText(str);
                iv_topicName.setBackgroundResource(R.drawable.right);
                topicName = str;
                if (!tvTopicNameOk) {
                    complete++;
                    tvTopicNameOk = true;
                }
                break;
            // Only the display text is handled here. The separate price and time values are set by
            // the caller before this call.
            case 2:
                tvprice.setText(str);
                iv_price.setBackgroundResource(R.drawable.right);
                if (!tvpriceOk) {
                    complete++;
                    tvpriceOk = true;
                }
                break;
            case 3:
                tvAntistop.setText(str);
                iv_antistop.setBackgroundResource(R.drawable.right);
                antistop = str;
                if (!tvAntistopOk) {
                    complete++;
                    tvAntistopOk = true;
                }
                break;
            case 4:
                tvDescription.setText(str);
                iv_description.setBackgroundResource(R.drawable.right);
                description = str;
                if (!tvDescriptionOk) {
                    complete++;
                    tvDescriptionOk = true;
                }
                break;
            // Profession and target crowd are optional, so they do not add to `complete`.
            case 5:
                tvTerritoryProfession.setText(str);
                iv_territory_profession.setBackgroundResource(R.drawable.right);

                territoryProfession = str;
                break;
            case 6:
                tvTopicFitCrowd.setText(str);
                iv_topic_fit_crowd.setBackgroundResource(R.drawable.right);
                topicFitCrowd = str;
                break;
        }
        // Shows the running count of filled required sections, from 0 to 5.
        tvComplete.setText(complete + "");
        // With all five required sections filled, the button is restyled and enabled. The else
        // branch changes only its style.
        if (complete >= 5) {
            button1.setBackgroundResource(R.drawable.blue_btn_bg);
            button1.setTextColor(getResources().getColor(R.color.white));
            button1.setEnabled(true);
        } else {
            button1.setBackgroundResource(R.drawable.immediaterelease);
            button1.setTextColor(getResources().getColor(R.color.gomessage));
        }
    }

    /**
     * 广播接受者
     */
    private class CreateTopicBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is checked separately and maps to one upDate row. An action that matches
            // none of them is ignored.
            if (intent != null) {
                if (ACTION_TOPICTYPE.equals(intent.getAction())) {
                    String str = intent.getStringExtra("item");
                    // Keeps the full code list for goRecord. The draft stores only its last entry.
                    code = intent.getStringArrayListExtra("code");
                    for (int i = 0; i < code.size(); i++) {
                        item.setTopicCode(code.get(i));
                    }
                    item.setTopicName(str);
                    upDate(0, str);
                }
                if (ACTION_TOPIC.equals(intent.getAction())) {
                    String str = intent.getStringExtra("item");
                    item.setName(str);
                    upDate(1, str);
                }
                // Price and duration arrive as separate extras. They are stored both on the draft
                // and in the fields that goRecord submits.
                if (ACTION_TIMEPRICE.equals(intent.getAction())) {
                    price = intent.getStringExtra("price");
                    time = intent.getStringExtra("duration");
                    item.setDurationMinutes(time);
                    item.setPriceDisplay(price);
                    upDate(2, price + "元/" + time + "min");
                }
                if (ACTION_ANTISTOP.equals(intent.getAction())) {
                    ArrayList<String> list = intent
                            .getStringArrayListExtra("antistop");
                    // Copies the list into an array for the draft and builds the same `tgs` JSON
                    // and comma-joined text as the restore path in initData.
                    String[] tags = new String[list.size()];
                    String tag = "";
                    tgs = "[";
                    for (int i = 0; i < list.size(); i++) {
                        tags[i] = list.get(i);
                        if (i == list.size() - 1) {
                            tag += list.get(i);
                            tgs += JSONObject.quote(list.get(i));
                        } else {
                            tag += list.get(i) + ",";
                            tgs += JSONObject.quote(list.get(i)) + ",";
                        }
                    }
                    // Both forms are stored on the draft before the row is updated.
                    tgs += "]";
                    item.setTags(tags);
                    item.setTagss(tag);
                    upDate(3, tag);
                }
                if (ACTION_TOPICDETAILS.equals(intent.getAction())) {
                    String str = intent.getStringExtra("topicdetails");
                    item.setDescription(str);
                    upDate(4, str);
                }
                if (ACTION_DOMAIN.equals(intent.getAction())) {
                    String str = intent.getStringExtra("domainspecialty");
                    item.setProfession(str);
                    upDate(5, str);
                }
                if (ACTION_SUIT.equals(intent.getAction())) {
                    String str = intent.getStringExtra("forperson");
                    item.setTarget(str);
                    upDate(6, str);
                }
            }
        }
    }

    /** 话题代码 */
    private ArrayList<String> code;
    /** 标记各项是否已填写 */
    private boolean topicCodeOk;
    /**
     * The flags match upDate cases 1 to 4. Once set, they are never reset in this class.
     */
    private boolean tvTopicNameOk;
    private boolean tvpriceOk;
    private boolean tvAntistopOk;
    private boolean tvDescriptionOk;
    /** 话题名 */
    private String topicName;
    /** 话题代号 */
    private String topicCode;
    /** 话题描述 */
    private String description;
    /** 价格 */
    private String price;
    /** 时间 */
    private String time;
    /** 话题标签 */
    private String tgs;
    /** 话题领域 */
    private String territoryProfession;
    /** 话题适合人群 */
    private String topicFitCrowd;
    /**
     * Action strings that the editing screens broadcast back to this activity, with one action per
     * section.
     */
    public static final String ACTION_TOPICTYPE = "ACTION_TOPICTYPE";
    public static final String ACTION_TOPIC = "ACTION_TOPIC";
    public static final String ACTION_TIMEPRICE = "ACTION_TIMEPRICE";
    public static final String ACTION_ANTISTOP = "ACTION_ANTISTOP";
    public static final String ACTION_TOPICDETAILS = "ACTION_TOPICDETAILS";
    public static final String ACTION_DOMAIN = "ACTION_DOMAIN";
    public static final String ACTION_SUIT = "ACTION_SUIT";
    /** 话题标签 */
    private String antistop;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Not yet submitted: the draft is tagged with the user's account id, saved, and attached
        // to the user record.
        if (isSave) {
            item.setUid(userBean.getAccountId());
            serviceDao.createOrUpdate(item);
            userBean.setTutoringService(item);
            userDao.createOrUpdate(userBean);
            // 发送广播
            Intent intent = new Intent("ACTION_TOPICSTATE");
            sendBroadcast(intent);
        } else {
            userBean.setTutoringService(null);
            userDao.createOrUpdate(userBean);
            // 发送广播
            Intent intent = new Intent("ACTION_TOPICSTATE");
            sendBroadcast(intent);
        }
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(receiver);
    }

    /** 用户基本信息 */
    private UserBean userBean;
    /** 数据库 */
    private UserDao userDao;

    @Override
    public void onBackPressed() {
        // Closes with the right-out exit animation. goBack reaches the same path through a view
        // click.
        finish();
        overridePendingTransition(0, R.anim.right_out);
    }

    @Override
    public void goBack(View v) {
        onBackPressed();
    }

}

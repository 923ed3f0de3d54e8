/*
 * Opens the app's screens through static helpers. Each show… method builds an explicit Intent for
 * one Activity class, copies its arguments into extras under fixed string keys, and starts it from
 * the calling Activity. Those keys are the only contract with the receiving screen, which must
 * read them with the same spelling and type. Some helpers use startActivityForResult, with fixed
 * or caller-given request codes, so the outcome comes back to the caller's onActivityResult.
 * Others apply a window transition right after starting. No state is kept between calls, and only
 * showHomeActivity closes the caller, through finish.
 */
package com.velranor.badianhou_android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.CreateAppointmentModel;
import com.velranor.badianhou_android.model.EducationBean;
import com.velranor.badianhou_android.model.Position;
import com.velranor.badianhou_android.model.ResumeBean;
import com.velranor.badianhou_android.model.SubscribeDetailsBean;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.ui.activity.AddTagActivity;
import com.velranor.badianhou_android.ui.activity.AnswerDetailActivity;
import com.velranor.badianhou_android.ui.activity.BalanceActivity;
import com.velranor.badianhou_android.ui.activity.BecomeStateActivity;
import com.velranor.badianhou_android.ui.activity.CaseActivity;
import com.velranor.badianhou_android.ui.activity.ChangeNameActivity;
import com.velranor.badianhou_android.ui.activity.ChangePhoneActivity;
import com.velranor.badianhou_android.ui.activity.ChoiceTimeActivity;
import com.velranor.badianhou_android.ui.activity.CommentActivity;
import com.velranor.badianhou_android.ui.activity.CommitQuestionActivity;
import com.velranor.badianhou_android.ui.activity.Confirmthemeactivity2;
import com.velranor.badianhou_android.ui.activity.ConsultActivity;
import com.velranor.badianhou_android.ui.activity.ConsultTimeActivity;
import com.velranor.badianhou_android.ui.activity.CountryActivity;
import com.velranor.badianhou_android.ui.activity.CreateArchivesActivity;
import com.velranor.badianhou_android.ui.activity.CreatefilesActivity;
import com.velranor.badianhou_android.ui.activity.CreatetopicActivity;
import com.velranor.badianhou_android.ui.activity.DatachoiceActivity;
import com.velranor.badianhou_android.ui.activity.DiscoverActivity;
import com.velranor.badianhou_android.ui.activity.DomainspecialtyActivity;
import com.velranor.badianhou_android.ui.activity.EducationsActivity;
import com.velranor.badianhou_android.ui.activity.EducationslistActivity;
import com.velranor.badianhou_android.ui.activity.FindMyTutorOneActivity;
import com.velranor.badianhou_android.ui.activity.FindMyTutorTowActivity;
import com.velranor.badianhou_android.ui.activity.ForgetPassActivity;
import com.velranor.badianhou_android.ui.activity.ForpersonActivity;
import com.velranor.badianhou_android.ui.activity.GuideActivity;
import com.velranor.badianhou_android.ui.activity.HeadlineActivity;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.ImagePickActivity;
import com.velranor.badianhou_android.ui.activity.ImagePickActivityNotCut;
import com.velranor.badianhou_android.ui.activity.ImmediatelyAnswerActivity;
import com.velranor.badianhou_android.ui.activity.IndustryActivity;
import com.velranor.badianhou_android.ui.activity.KeywordActivity;
import com.velranor.badianhou_android.ui.activity.LinkedInInputActivity;
import com.velranor.badianhou_android.ui.activity.LocationActivity;
import com.velranor.badianhou_android.ui.activity.LoginActivity;
import com.velranor.badianhou_android.ui.activity.MyAnswerActivity;
import com.velranor.badianhou_android.ui.activity.MyCollectActivity;
import com.velranor.badianhou_android.ui.activity.MyProblemActivity;
import com.velranor.badianhou_android.ui.activity.MyStudentActivity;
import com.velranor.badianhou_android.ui.activity.MyStudentDetailsActivity;
import com.velranor.badianhou_android.ui.activity.MyTurorActivity;
import com.velranor.badianhou_android.ui.activity.MyTutorDetailsActivity;
import com.velranor.badianhou_android.ui.activity.MytopicActivity;
import com.velranor.badianhou_android.ui.activity.OneToOneAppointmentActivity;
import com.velranor.badianhou_android.ui.activity.PayActivity;
import com.velranor.badianhou_android.ui.activity.PerfectInfoActivity;
import com.velranor.badianhou_android.ui.activity.PersonalsettingActivity;
import com.velranor.badianhou_android.ui.activity.PictureActivity;
import com.velranor.badianhou_android.ui.activity.ProfessionalActivity;
import com.velranor.badianhou_android.ui.activity.RealNameActivity;
import com.velranor.badianhou_android.ui.activity.RealityShowPictureActivity;
import com.velranor.badianhou_android.ui.activity.RealityshowActivity;
import com.velranor.badianhou_android.ui.activity.Recommendation;
import com.velranor.badianhou_android.ui.activity.RecordActivity;
import com.velranor.badianhou_android.ui.activity.RegisterActivity;
import com.velranor.badianhou_android.ui.activity.ResetPassActivity;
import com.velranor.badianhou_android.ui.activity.SearchAnswerActivity;
import com.velranor.badianhou_android.ui.activity.SearchTopicActivity;
import com.velranor.badianhou_android.ui.activity.StoryActivity;
import com.velranor.badianhou_android.ui.activity.TimeZonePickerActivity;
import com.velranor.badianhou_android.ui.activity.TimechoiceActivity;
import com.velranor.badianhou_android.ui.activity.TopicActivity;
import com.velranor.badianhou_android.ui.activity.TopicCodeActivity;
import com.velranor.badianhou_android.ui.activity.TopicdetailsActivity;
import com.velranor.badianhou_android.ui.activity.TopictimeActivity;
import com.velranor.badianhou_android.ui.activity.TutorDetailstyActivity;
import com.velranor.badianhou_android.ui.activity.VerifyPhoneActivity;
import com.velranor.badianhou_android.ui.activity.WorkdataActivity;
import com.velranor.badianhou_android.ui.activity.WorkexperienceActivity;
import com.velranor.badianhou_android.ui.activity.WorkexperiencelistActivity;
import com.velranor.badianhou_android.ui.activity.WritePingLunActivity;
import com.velranor.badianhou_android.ui.activity.careerActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Has no fields and is never instantiated here. Every method is static and takes the calling
 * Activity rather than a plain Context, because startActivityForResult and
 * overridePendingTransition exist only on Activity. Starting from an Activity also puts the new
 * screen in the caller's task without needing a new-task flag.
 */
public class IntentUtil {


    /**
     * Replaces the default window animation: the incoming screen fades in while the outgoing one
     * holds still. Android applies overridePendingTransition only when it is called directly after
     * startActivity or finish, so this helper must run immediately after the start call, as the
     * two search helpers do.
     */
    private static void animfade(Activity context) {
        context.overridePendingTransition(R.anim.fade, R.anim.hold);
    }  //渐渐显示

    public static void showHomeActivity(Activity context) {
        // Plain explicit Intent with no extras. HomeActivity gets no data from the caller and must
        // load its own.
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
        // Finishing after the start removes the launching screen from the back stack. For example,
        // after login, pressing back on the home screen leaves the app instead of returning to
        // login. Starting first and finishing second keeps a screen visible throughout.
        finish(context);
    } //首页

    public static void showLoginActivity(Activity context) {
        // No extras and no finish, so the caller stays underneath and back returns to it.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    } //登录

    public static void showRegisterActivity(Activity context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    } //注册

    public static void showCountryActivity(Activity context, String coding, String name) {
        Intent intent = new Intent(context, CountryActivity.class);
        // Extra keys are case-sensitive. CountryActivity must read "coding" and "name" exactly. A
        // null argument is stored as a null String and read back as null.
        intent.putExtra("coding", coding);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    public static void showPerfectInfoActivity(Activity context, String password, String countryCode, String phoneNumber, String code) {
        // Hands all four registration values across as String extras under these keys. The
        // receiving screen is expected to read all four, and a key it does not find yields null.
        Intent intent = new Intent(context, PerfectInfoActivity.class);
        intent.putExtra("password", password);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    public static void showPictureActivity(Activity context) {
        Intent intent = new Intent(context, PictureActivity.class);
        // Request code 1 returns the picker's result to the caller's onActivityResult.
        // showRealityShowPictureActivity also uses 1, so a caller that launches both must tell the
        // two results apart by something other than the code.
        context.startActivityForResult(intent, 1);
        // picture_alpha_in animates the incoming picker and 0 means the outgoing screen gets no
        // animation. It only takes effect because it follows startActivity directly.
        context.overridePendingTransition(R.anim.picture_alpha_in, 0);
    } //选择图片

    public static void showPictureActivity(Activity context, int r) {
        Intent intent = new Intent(context, PictureActivity.class);
        // Adds the int extra "r". The overload without it leaves the key absent, so the receiver's
        // getIntExtra default applies in that case.
        intent.putExtra("r", r);
        context.startActivityForResult(intent, 1);
        context.overridePendingTransition(R.anim.picture_alpha_in, 0);
    } //选择图片

    public static void showImagePickActivity(Activity context) {
        Intent intent = new Intent(context, ImagePickActivity.class);
        // Both image-pick helpers share request code 55, which lets one onActivityResult branch
        // handle either the cropping or the non-cropping picker.
        context.startActivityForResult(intent, 55);
        context.overridePendingTransition(R.anim.picture_alpha_in, 0);
    } //选择图片

    public static void showImagePickActivityNotCut(Activity context) {
        Intent intent = new Intent(context, ImagePickActivityNotCut.class);
        // Same flow and code 55 as showImagePickActivity; only the target class differs.
        context.startActivityForResult(intent, 55);
        context.overridePendingTransition(R.anim.picture_alpha_in, 0);
    } //选择图片

    public static void showRealityShowPictureActivity(Activity context) {
        Intent intent = new Intent(context, RealityShowPictureActivity.class);
        // Uses request code 1, the same as showPictureActivity, with the same fade-in transition.
        context.startActivityForResult(intent, 1);
        context.overridePendingTransition(R.anim.picture_alpha_in, 0);
    }

    public static void showRealityShowPictureActivity(Activity context, int r) {
        Intent intent = new Intent(context, RealityShowPictureActivity.class);
        // Like the overload above, but with the int extra "r" set; without it the receiver sees
        // the key as absent.
        intent.putExtra("r", r);
        context.startActivityForResult(intent, 1);
        context.overridePendingTransition(R.anim.picture_alpha_in, 0);
    }

    public static void showForgetPassActivity(Activity context) {
        // Plain start with no extras; the caller stays on the back stack.
        Intent intent = new Intent(context, ForgetPassActivity.class);
        context.startActivity(intent);
    }  //忘记密码

    public static void showVerifyPhoneActivity(Activity context) {
        // Plain start with no extras.
        Intent intent = new Intent(context, VerifyPhoneActivity.class);
        context.startActivity(intent);
    }  //验证手机


    public static void showChangePhoneActivity(Activity context) {
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        // Request code 11 routes the result back to the caller. The code must be unique among the
        // caller's own requests for onActivityResult to recognise it.
        context.startActivityForResult(intent, 11);
    }  //修改手机号


    public static void showResetPassActivity(Activity context, String resetCode) {
        Intent intent = new Intent(context, ResetPassActivity.class);
        // The only input is the String extra "resetCode". ResetPassActivity must read that exact
        // key.
        intent.putExtra("resetCode", resetCode);
        context.startActivity(intent);
    }  //设置密码


    public static void showFindMyTutorOneActivity(Activity context) {
        // Plain start with no extras.
        Intent intent = new Intent(context, FindMyTutorOneActivity.class);
        context.startActivity(intent);
    }  //寻找第一步

    public static void showFindMyTutorTowActivity(Activity context) {
        // Plain start with no extras; nothing is passed from the first step to this one.
        Intent intent = new Intent(context, FindMyTutorTowActivity.class);
        context.startActivity(intent);
    }  //寻找第二步

    public static void showBecomeStateActivity(Activity context) {
        // Plain start with no extras.
        Intent intent = new Intent(context, BecomeStateActivity.class);
        context.startActivity(intent);
    }  //申请入驻

    public static void showcreatefilesActivity(Activity context) {
        // Plain start with no extras.
        Intent intent = new Intent(context, CreatefilesActivity.class);
        context.startActivity(intent);
    }  //创建档案

    public static void showrealityshowActivity(Activity context) {
        // Plain start with no extras.
        Intent intent = new Intent(context, RealityshowActivity.class);
        context.startActivity(intent);
    }  //展示

    public static void showworkdataActivity(Activity context,String fullname) {
        Intent intent = new Intent(context, WorkdataActivity.class);
        // Passes the name under "fullname". The same key is used by showChangeNameActivity and
        // showPersonalSettingActivity for their own screens.
        intent.putExtra("fullname",fullname);
        context.startActivity(intent);
    }  //工作资料

    public static void showcareerActivity(Activity context) {
        // Plain start with no extras.
        Intent intent = new Intent(context, careerActivity.class);
        context.startActivity(intent);
    }  //工作经历

    public static void showworkexperienceActivity(Activity context) {
        // Four overloads open WorkexperienceActivity with different sets of "item", "isapp" and
        // "index". The receiver has to treat any key that is absent as not supplied.
        Intent intent = new Intent(context, WorkexperienceActivity.class);
        context.startActivity(intent);
    }  //工作经验

    public static void showworkexperienceActivity(Activity context, Position item) {
        Intent intent = new Intent(context, WorkexperienceActivity.class);
        // For putExtra to compile, Position must be Serializable or Parcelable. Which one it is
        // decides whether the receiver reads it with getSerializableExtra or getParcelableExtra.
        intent.putExtra("item", item);
        context.startActivity(intent);
    }  //工作经验修改

    public static void showworkexperienceActivity(Activity context, Boolean isapp) {
        Intent intent = new Intent(context, WorkexperienceActivity.class);
        // A Boolean object has no exact putExtra overload. It binds to the Serializable overload,
        // and getBooleanExtra still reads it back. A null isapp makes the receiver fall back to
        // its default value.
        intent.putExtra("isapp", isapp);
        context.startActivity(intent);
    }  //工作经验判断是否入驻

    public static void showworkexperienceActivity(Activity context, Position item, Boolean isapp, int index) {
        Intent intent = new Intent(context, WorkexperienceActivity.class);
        // Sets all three keys at once. "index" is a plain int, so the receiver needs getIntExtra
        // with a default for launches made through the other overloads.
        intent.putExtra("item", item);
        intent.putExtra("isapp", isapp);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }  //工作经验修改判断是否入驻

    public static void showworkexperiencelistActivity(Activity context) {
        // Plain start with no extras.
        Intent intent = new Intent(context, WorkexperiencelistActivity.class);
        context.startActivity(intent);
    }  //多工作经历列表


    /**
     * 生活照
     * @param context
     * @param lifePhotoUrl
     */
    public static void showRecordActivity(Activity context,String lifePhotoUrl) {
        // The String extra "lifePhotoUrl" is the only input. A null is passed through and read
        // back as null.
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra("lifePhotoUrl", lifePhotoUrl);
        context.startActivity(intent);
    }



    public static void showRealNameActivity(Activity context) {
        // Opens RealNameActivity with no extras; the overload below adds a ResumeBean under
        // "resume".
        Intent intent = new Intent(context, RealNameActivity.class);
        context.startActivity(intent);
    }  //真实姓名编辑

    public static void showRealNameActivity(Activity context,ResumeBean resume) {
        Intent intent = new Intent(context, RealNameActivity.class);
        // ResumeBean must be Serializable or Parcelable for this putExtra to compile. The same
        // "resume" key is used for the headline, industry, location and story screens.
        intent.putExtra("resume",resume);
        context.startActivity(intent);
    }  //真实姓名编辑

    public static void showHeadlineActivity(Activity context) {
        // Three overloads target HeadlineActivity: no extras, a ResumeBean under "resume", or a
        // String under "headline". The receiver must check which key is present.
        Intent intent = new Intent(context, HeadlineActivity.class);
        context.startActivity(intent);
    }  //头衔编辑

    public static void showHeadlineActivity(Activity context, ResumeBean resume) {
        Intent intent = new Intent(context, HeadlineActivity.class);
        intent.putExtra("resume",resume);
        context.startActivity(intent);
    }  //头衔编辑

    public static void showHeadlineActivity(Activity context,String headline) {
        Intent intent = new Intent(context, HeadlineActivity.class);
        // Passes the text itself rather than a ResumeBean, under a different key, so reading
        // "resume" in this case yields null.
        intent.putExtra("headline",headline);
        context.startActivity(intent);
    }

    /** 行业*/
    public static void showIndustryActivity(Activity context) {
        // Plain start; the overload below adds "resume".
        Intent intent = new Intent(context, IndustryActivity.class);
        context.startActivity(intent);
    }

    public static void showIndustryActivity(Activity context,ResumeBean resume) {
        Intent intent = new Intent(context, IndustryActivity.class);
        // Same "resume" key and type rules as in showRealNameActivity.
        intent.putExtra("resume",resume);
        context.startActivity(intent);
    }
    /** 地域*/
    public static void showLocationActivity(Activity context) {
        Intent intent = new Intent(context, LocationActivity.class);
        // Plain start; the overload below adds "resume".
        context.startActivity(intent);
    }



    public static void showLocationActivity(Activity context,ResumeBean resume) {
        Intent intent = new Intent(context, LocationActivity.class);
        // Same "resume" key as the other resume-editing screens.
        intent.putExtra("resume",resume);
        context.startActivity(intent);
    }

    /**  专业领域*/
    public static void showDomainspecialtyActivity(Activity context) {
        // Overloads pass nothing, a TutoringService under "item", or a String under "str". The
        // receiver must handle whichever key is present.
        Intent intent = new Intent(context, DomainspecialtyActivity.class);
        context.startActivity(intent);
    }  //专业领域

    public static void showDomainspecialtyActivity(Activity context, TutoringService item) {
        Intent intent = new Intent(context, DomainspecialtyActivity.class);
        // TutoringService must be Serializable or Parcelable for putExtra to compile. The same
        // "item" key and type recur across the topic screens that follow.
        intent.putExtra("item", item);
        context.startActivity(intent);
    }  //专业领域

    public static void showDomainspecialtyActivity(Activity context, String str) {
        Intent intent = new Intent(context, DomainspecialtyActivity.class);
        // The free-text variant uses key "str". The "item" key is then absent and reads as null.
        intent.putExtra("str", str);
        context.startActivity(intent);
    }

    /** 为人*/
    public static void showForpersonActivity(Activity context) {
        // Plain start; the overloads below add "item" or "str".
        Intent intent = new Intent(context, ForpersonActivity.class);
        context.startActivity(intent);
    }
    public static void showForpersonActivity(Activity context, TutoringService item) {
        Intent intent = new Intent(context, ForpersonActivity.class);
        // Same "item" convention as the domain-specialty overload.
        intent.putExtra("item", item);
        context.startActivity(intent);
    }
    public static void showForpersonActivity(Activity context, String str) {
        Intent intent = new Intent(context, ForpersonActivity.class);
        // Same "str" convention as the domain-specialty overload.
        intent.putExtra("str", str);
        context.startActivity(intent);
    }

    /**亮点*/
    public static void showStoryActivity(Activity context) {
        // Plain start; the overloads below add "resume" or "story".
        Intent intent = new Intent(context, StoryActivity.class);
        context.startActivity(intent);
    }
    public static void showStoryActivity(Activity context, ResumeBean resume) {
        Intent intent = new Intent(context, StoryActivity.class);
        // Reuses the "resume" key used by the name, headline, industry and location screens.
        intent.putExtra("resume", resume);
        context.startActivity(intent);
    }
    public static void showStoryActivity(Activity context, String story) {
        Intent intent = new Intent(context, StoryActivity.class);
        // Passes the text under "story" rather than "str", unlike the sibling topic screens, so
        // the receiver must read this exact key.
        intent.putExtra("story", story);
        context.startActivity(intent);
    }

    /** 话题解答*/
    public static void showMytopicActivity(Activity context) {
        // Plain start; the overloads below add "item" or "str".
        Intent intent = new Intent(context, MytopicActivity.class);
        context.startActivity(intent);
    }
    public static void showMytopicActivity(Activity context, TutoringService item) {
        Intent intent = new Intent(context, MytopicActivity.class);
        // Same "item" key as the other topic-editing screens.
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    public static void showMytopicActivity(Activity context, String str) {
        Intent intent = new Intent(context, MytopicActivity.class);
        // Same "str" key as the other topic-editing screens.
        intent.putExtra("str", str);
        context.startActivity(intent);
    }
    /**时间*/
    public static void showtopictimeActivity(Activity context) {
        // Plain start; the overloads below add "item" or duration and price.
        Intent intent = new Intent(context, TopictimeActivity.class);
        context.startActivity(intent);
    }
    public static void showtopictimeActivity(Activity context, TutoringService item) {
        Intent intent = new Intent(context, TopictimeActivity.class);
        // Same "item" key as the other topic screens.
        intent.putExtra("item", item);
        context.startActivity(intent);
    }
    public static void showtopictimeActivity(Activity context, String duration, String price) {
        Intent intent = new Intent(context, TopictimeActivity.class);
        // Both values travel as Strings. Reading "duration" or "price" with getIntExtra would find
        // a String and return the default, so the receiver must use getStringExtra.
        intent.putExtra("duration", duration);
        intent.putExtra("price", price);
        context.startActivity(intent);
    }

    /**关键字*/
    public static void showKeywordActivity(Activity context) {
        // Plain start; the overloads below add "item" or "tags".
        Intent intent = new Intent(context, KeywordActivity.class);
        context.startActivity(intent);
    }
    public static void showKeywordActivity(Activity context, TutoringService item) {
        Intent intent = new Intent(context, KeywordActivity.class);
        // Same "item" key as the other topic screens.
        intent.putExtra("item", item);
        context.startActivity(intent);
    }
    public static void showKeywordActivity(Activity context, String[] tags) {
        Intent intent = new Intent(context, KeywordActivity.class);
        // Stored as a String array, which must be read with getStringArrayExtra.
        // showAddTagActivity uses the same key "tags" but with a single String, for a different
        // screen.
        intent.putExtra("tags", tags);
        context.startActivity(intent);
    }
    /**创建话题*/
    public static void showCreatetopicActivity(Activity context) {
        // Plain start for a new topic; the overload below adds the existing "item" for editing.
        Intent intent = new Intent(context, CreatetopicActivity.class);
        context.startActivity(intent);
    }  //创建话题
    public static void showCreatetopicActivity(Activity context, TutoringService item) {
        Intent intent = new Intent(context, CreatetopicActivity.class);
        // The presence of "item" lets CreatetopicActivity tell an edit apart from a fresh
        // creation.
        intent.putExtra("item", item);
        context.startActivity(intent);
    }  //修改创建话题
    /**话题收益*/
    public static void showTopicCodeActivity(Activity context) {
        // Plain start; the overloads below add "item" or "str".
        Intent intent = new Intent(context, TopicCodeActivity.class);
        context.startActivity(intent);
    }
    public static void showTopicCodeActivity(Activity context, TutoringService item) {
        Intent intent = new Intent(context, TopicCodeActivity.class);
        // Same "item" key as the other topic screens.
        intent.putExtra("item", item);
        context.startActivity(intent);
    }
    public static void showTopicCodeActivity(Activity context,String str) {
        Intent intent = new Intent(context, TopicCodeActivity.class);
        // Same "str" key as the other topic screens.
        intent.putExtra("str", str);
        context.startActivity(intent);
    }

    /**专业*/
    public static void showProfessionalActivit(Activity context) {
        // Plain start with no transition. showMyHomeDetail opens the same class but with a slide.
        Intent intent = new Intent(context, ProfessionalActivity.class);
        context.startActivity(intent);
    }

    /** 话题*/
    public static void showTopicActivity(Activity context,TutoringService item) {
        // Requires a TutoringService. There is no empty overload, so TopicActivity always receives
        // "item" when launched from here.
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("item", item);
        context.startActivity(intent);
    }  //话题

    /** 教育*/
    public static void showEducationsActivity(Activity context) {
        // Plain start; the overload below adds an EducationBean under "item".
        Intent intent = new Intent(context, EducationsActivity.class);
        context.startActivity(intent);
    }

    public static void showEducationsActivity(Activity context,EducationBean item) {
        Intent intent = new Intent(context, EducationsActivity.class);
        // EducationBean must be Serializable or Parcelable for putExtra to compile. Here "item"
        // holds a different type than on the topic screens.
        intent.putExtra("item",item);
        context.startActivity(intent);
    }
    /** 学历列表*/
    public static void showEducationslistActivity(Activity context) {
        // Plain start with no extras.
        Intent intent = new Intent(context, EducationslistActivity.class);
        context.startActivity(intent);
    }
    /** 话题规划*/
    public static void showTopicdetailsActivity(Activity context) {
        // Plain start; the overloads below add "item" or "str".
        Intent intent = new Intent(context, TopicdetailsActivity.class);
        context.startActivity(intent);
    }

    public static void showTopicdetailsActivity(Activity context,TutoringService item) {
        Intent intent = new Intent(context, TopicdetailsActivity.class);
        // Same "item" key as the other topic screens.
        intent.putExtra("item",item);
        context.startActivity(intent);
    }

    public static void showTopicdetailsActivity(Activity context,String str) {
        Intent intent = new Intent(context, TopicdetailsActivity.class);
        // Same "str" key as the other topic screens.
        intent.putExtra("str",str);
        context.startActivity(intent);
    }

    /** 确认话题*/
    public static void showconfirmthemeactivity(Activity context,CreateAppointmentModel createAppointmentModel) {
        // The target is OneToOneAppointmentActivity, not Confirmthemeactivity2; the second helper
        // below opens that one with the same extra.
        Intent intent = new Intent(context, OneToOneAppointmentActivity.class);
        Bundle bundle = new Bundle();
        // putSerializable requires CreateAppointmentModel to implement Serializable. putExtras
        // then merges the bundle into the Intent's extras, so the receiver can read it with
        // getSerializableExtra("createAppointmentModel").
        bundle.putSerializable("createAppointmentModel", createAppointmentModel);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void showconfirmthemeactivity2(Activity context,CreateAppointmentModel createAppointmentModel) {
        Intent intent = new Intent(context, Confirmthemeactivity2.class);
        Bundle bundle = new Bundle();
        // Same bundle-then-merge pattern and key as the previous helper.
        bundle.putSerializable("createAppointmentModel", createAppointmentModel);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void showTurthorDetail(Activity context,String advisorId) {
        Intent intent = new Intent(context, TutorDetailstyActivity.class);
        // "advisorId" is the only input. CommitQuestionActivity reads the same key name from its
        // own Intent.
        intent.putExtra("advisorId",advisorId);
        context.startActivity(intent);
        // right_in animates the incoming detail screen and left_out the outgoing caller. This
        // gives a horizontal slide, and it takes effect only because it follows startActivity
        // directly.
        context.overridePendingTransition(R.anim.right_in,R.anim.left_out);
    } //导师详情

    /**
     * 咨询主界面
     * @param context
     */
    public static void showMyHomeDetail(Activity context) {
        // Opens ProfessionalActivity, the same target as showProfessionalActivit, but adds the
        // slide transition below.
        Intent intent = new Intent(context, ProfessionalActivity.class);
        context.startActivity(intent);
        // Same right_in and left_out slide as showTurthorDetail.
        context.overridePendingTransition(R.anim.right_in,R.anim.left_out);
    }
    /**
     * 时间
     */
    public static void showDatachoiceActivity(Activity context,int requestcode,String timeZoneName,String date) {
        Intent intent = new Intent(context, DatachoiceActivity.class);
        // This overload passes "timeZoneName" plus "date". The one below swaps "date" for
        // "consultationId" and "timezoneID", so DatachoiceActivity must cope with either set.
        intent.putExtra("timeZoneName",timeZoneName);
        intent.putExtra("date",date);
        // The request code comes from the caller. It must be 0 or more for a result to come back;
        // a negative value makes this behave like a plain startActivity.
        context.startActivityForResult(intent,requestcode);
        context.overridePendingTransition(R.anim.picture_alpha_in,0);
    } //时间
    public static void showDatachoiceActivity(Activity context,int requestcode,String timeZoneName,String consultationId,String timezoneID) {
        Intent intent = new Intent(context, DatachoiceActivity.class);
        intent.putExtra("timeZoneName",timeZoneName);
        // Note the key spelling "timezoneID". showConsultTimeActivity uses "timeZoneID" and
        // showPersonalSettingActivity "timeZoneId", and because keys are case-sensitive each
        // receiver must match its own spelling.
        intent.putExtra("consultationId",consultationId);
        intent.putExtra("timezoneID",timezoneID);
        context.startActivityForResult(intent,requestcode);
        context.overridePendingTransition(R.anim.picture_alpha_in,0);
    } //时间
    /*
     * 时间
     */
    public static void showTimechoiceActivity(Activity context,long datetime) {
        Intent intent = new Intent(context, TimechoiceActivity.class);
        // datetime is stored as a long. The receiver must use getLongExtra, because getIntExtra
        // would find a Long and return its default.
        intent.putExtra("datetime",datetime);
        // Fixed request code 0, which showAddTagActivity also uses. A caller that opens both must
        // tell their results apart by other means.
        context.startActivityForResult(intent,0);
        context.overridePendingTransition(R.anim.picture_alpha_in,0);
    } //时间
    /**
     * 搜索答案
     * @param context
     */
    public static void showSearchAnswerActivity(Activity context) {
        Intent intent = new Intent(context, SearchAnswerActivity.class);
        context.startActivity(intent);
        // Fades in the search screen; the call has to come right after startActivity.
        animfade(context);
    } //搜索
    /**
     * 搜索话题
     * @param context
     */
    public static void showSearchTopicActivity(Activity context) {
        Intent intent = new Intent(context, SearchTopicActivity.class);
        context.startActivity(intent);
        // Same fade transition as the answer search.
        animfade(context);
    } //搜索

    /**
     * 答案详情
     * @param context
     */
    public static void showAnswerDetailActivity(int flag,Activity context,String questionId,String answerId) {
        // flag is the first parameter, unlike every other helper. It is stored as the int "flag",
        // with both ids as Strings, for AnswerDetailActivity to read.
        Intent intent = new Intent(context, AnswerDetailActivity.class);
        intent.putExtra("questionId",questionId);
        intent.putExtra("answerId",answerId);
        intent.putExtra("flag",flag);
        context.startActivity(intent);
    } //答案详情
    /**
     * 写评论
     * @param context
     */
    public static void showWritePingLunActivity(Activity context,String answerId) {
        Intent intent = new Intent(context, WritePingLunActivity.class);
        // The "answerId" key name matches the one set for AnswerDetailActivity.
        intent.putExtra("answerId",answerId);
        context.startActivity(intent);
    }

    /**
     * 提问
     * @param context
     */
    public static void showCommitQuestionActivity(Activity context,String advisorId) {
        Intent intent = new Intent(context, CommitQuestionActivity.class);
        // The "advisorId" key name is the same as in showTurthorDetail.
        intent.putExtra("advisorId",advisorId);
        context.startActivity(intent);
    }

    /**
     * 话题
     * @param context
     */
    public static void showAddTagActivity(Activity context,String tags) {
        Intent intent = new Intent(context, AddTagActivity.class);
        // tags is a single String here. This differs from the String array under the same key in
        // showKeywordActivity.
        intent.putExtra("tags",tags);
        // Request code 0 is shared with showTimechoiceActivity.
        context.startActivityForResult(intent,0);
    } //话题
    /**
     * 我的钱包
     * @param context
     */
    public static void showBalanceActivity(Activity context) {
        Intent intent = new Intent(context, BalanceActivity.class);
        // Plain start with no extras.
        context.startActivity(intent);
    } //我的钱包
    /**
     * 我提交的问题
     * @param context
     */
    public static void showMyProblemActivity(Activity context) {
        Intent intent = new Intent(context, MyProblemActivity.class);
        // Plain start with no extras.
        context.startActivity(intent);
    } //我提交的问题
    /**
     * 我的收藏
     * @param context
     */
    public static void showMyCollectActivity(Activity context) {
        Intent intent = new Intent(context, MyCollectActivity.class);
        // Plain start with no extras.
        context.startActivity(intent);
    } //我的收藏
    /**
     * 我的导师
     * @param context
     */
    public static void showMyTurorActivity(Activity context) {
        Intent intent = new Intent(context, MyTurorActivity.class);
        // Plain start; the list screen gets no extras.
        context.startActivity(intent);
    }

    /**
     * 我的-导师-导师信息详情
     * @param context
     */
    public static void showMyTutorDetailsActivity(Activity context, String consultationId) {
        Intent intent = new Intent(context, MyTutorDetailsActivity.class);
        // "consultationId" is the only input. The same key name is used for student details,
        // consult time and one Datachoice overload.
        intent.putExtra("consultationId", consultationId);
        context.startActivity(intent);
    }
    /**
     * 我的回答
     * @param context
     */
    public static void showMyAnswerActivity(Activity context) {
        Intent intent = new Intent(context, MyAnswerActivity.class);
        // Plain start with no extras.
        context.startActivity(intent);
    } //我的回答
    /**
     * 马上回答
     * @param context
     */
    public static void showImmediatelyAnswerActivity(Activity context,String questionId) {
        Intent intent = new Intent(context, ImmediatelyAnswerActivity.class);
        // Passes the "questionId" String, the same key name AnswerDetailActivity reads.
        intent.putExtra("questionId",questionId);
        context.startActivity(intent);
    }
    /**
     * 我的学生
     * @param context
     */
    public static void showMyStudentActivity(Activity context) {
        Intent intent = new Intent(context, MyStudentActivity.class);
        // Plain start with no extras.
        context.startActivity(intent);
    } //我的学生
    public static void showMyStudentDetailsActivity(Activity context,String consultationId) {
        Intent intent = new Intent(context, MyStudentDetailsActivity.class);
        // Mirrors showMyTutorDetailsActivity: only "consultationId" is passed.
        intent.putExtra("consultationId",consultationId);
        context.startActivity(intent);
    } //我的学生

    /*
     * 订阅话题选择时间
     */
    public static void showChoiceTimeActivity(Activity context, int requestCode, SubscribeDetailsBean bean, int state) {
        Intent intent = new Intent(context, ChoiceTimeActivity.class);
        // SubscribeDetailsBean must be Serializable or Parcelable for putExtra to compile. The
        // same "bean" key is used for the pay and comment screens.
        intent.putExtra("bean",bean);
        intent.putExtra("state",state);
        // Caller-chosen request code; it must be 0 or more for the selection to come back to
        // onActivityResult.
        context.startActivityForResult(intent,requestCode);
        // Same fade-in for the incoming screen and no animation for the outgoing one as the
        // picture pickers.
        context.overridePendingTransition(R.anim.picture_alpha_in,0);
    }

    /**
     * 咨询-时间规划
     * @param context
     * @param consultationId
     * @param timeZoneID
     */
    public static void showConsultTimeActivity(Activity context, String consultationId, String timeZoneID) {
        Intent intent = new Intent(context, ConsultTimeActivity.class);
        // Key spelled "timeZoneID". The receiver must match this exact casing.
        intent.putExtra("timeZoneID", timeZoneID);
        intent.putExtra("consultationId", consultationId);
        context.startActivity(intent);
    }

    /**
     * pay页面
     * @param context
     */
    public static void showPayActivity(Activity context, int requestCode, SubscribeDetailsBean bean) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("bean",bean);
        // Caller-chosen request code; a result returns only if it is 0 or more.
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * comment页面
     * @param context
     */
    public static void showCommentActivity(Activity context, int requestCode, SubscribeDetailsBean bean) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("bean",bean);
        // Same "bean" key and request-code rule as showPayActivity.
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * 拨打电话
     */
    public static void showCallActivity(Activity context, String photo) {
        // ACTION_CALL places the call at once, with no dialer confirmation. It requires the
        // CALL_PHONE permission; on Android 6 and later it must also be granted at runtime, or
        // startActivity throws a SecurityException that is not caught here.
        Intent intent = new Intent(Intent.ACTION_CALL);
        // Plain string concatenation: "12345" becomes "tel:12345", and a null argument becomes
        // "tel:null".
        Uri data = Uri.parse("tel:" + photo);
        intent.setData(data);
        context.startActivity(intent);//开始打电话
    }

    /**
     * 关闭页面
     */
    public static void finish(Activity context){
        // Closes the given Activity. showHomeActivity calls it after starting the home screen.
        context.finish();
    }

    /**
     * 个人信息
     * @param context
     */
    public static void showPersonalSettingActivity(Activity context, String photoUrl,
                                                   String fullname, String username, String phoneNumber,
                                                   String timeZoneId) {
        // Passes five Strings under fixed keys. Any of them may be null, and the receiver reads
        // null back.
        Intent intent = new Intent(context, PersonalsettingActivity.class);
        intent.putExtra("photoUrl",photoUrl);
        intent.putExtra("fullname",fullname);
        intent.putExtra("username",username);
        intent.putExtra("phoneNumber",phoneNumber);
        intent.putExtra("timeZoneId",timeZoneId);
        context.startActivity(intent);
    } //个人信息

    /**
     * 案例
     * @param context
     */
    public static void showCaseActivity(Activity context, String title, String url) {
        Intent intent = new Intent(context, CaseActivity.class);
        // "title" and "url" are passed as given.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 发现
     * @param context
     */
    public static void showDiscoverActivity(Activity context) {
        Intent intent = new Intent(context, DiscoverActivity.class);
        // Plain start with no extras.
        context.startActivity(intent);
    }

    public static void showRecommendation(Activity context, String headline, String keywords, String topicCode) {
        Intent intent = new Intent(context, Recommendation.class);
        // All three values are Strings, including "keywords", which the receiver must read with
        // getStringExtra.
        intent.putExtra("headline", headline);
        intent.putExtra("keywords", keywords);
        intent.putExtra("topicCode", topicCode);
        context.startActivity(intent);
    }

    /** 时区*/
    public static void showTimeZonePickerActivity(Activity context) {
        Intent intent = new Intent(context, TimeZonePickerActivity.class);
        // Plain start with no extras.
        context.startActivity(intent);
    }

    /** linkedin*/
    public static void showLinkedInInputActivity(Activity context) {
        Intent intent = new Intent(context, LinkedInInputActivity.class);
        // Plain start with no extras.
        context.startActivity(intent);
    }

    /** 姓名修改*/
    public static void showChangeNameActivity(Activity context,String fullname) {
        Intent intent = new Intent(context, ChangeNameActivity.class);
        // Request code 12 returns the edited name to the caller. It differs from the 11 used for
        // the phone screen, so one onActivityResult can handle both.
        intent.putExtra("fullname", fullname);
        context.startActivityForResult(intent, 12);
    }

    /** 创建档案*/
    public static void showCreateArchivesActivity(Activity context, String avatarUrl, String name,
                                                  String industryName, String headline, String countryCode,
                                                  List<Position> list, int state) {
        Intent intent = new Intent(context, CreateArchivesActivity.class);
        intent.putExtra("avatarUrl", avatarUrl);
        intent.putExtra("name", name);
        intent.putExtra("industryName", industryName);
        intent.putExtra("headline", headline);
        intent.putExtra("countryCode", countryCode);
        // The cast succeeds only when the list's class implements Serializable, such as ArrayList;
        // otherwise it throws ClassCastException here. A null list casts fine. The Position
        // elements must be serializable too for the extra to be written.
        intent.putExtra("list", (Serializable) list);
        // "state" is an int. The overload below passes only this value, so the receiver tells the
        // two launch modes apart by the state and by whether the other keys are present.
        intent.putExtra("state", state);
        context.startActivity(intent);
    }


    /**
     * 创建档案  修改,不做页面数据请求
     * @param context
     */
    public static void showCreateArchivesActivity(Activity context, int state) {
        Intent intent = new Intent(context, CreateArchivesActivity.class);
        // Only "state" is set. Reading any other key from this launch yields null.
        intent.putExtra("state", state);
        context.startActivity(intent);
    }

    /** 导航页*/
    public static void showGuideActivity(Activity context) {
        Intent intent = new Intent(context, GuideActivity.class);
        // Plain start with no extras.
        context.startActivity(intent);
    }

    /** consult*/
    public static void showConsultActivity(Activity context, String bussinessId) {
        Intent intent = new Intent(context, ConsultActivity.class);
        // The key is spelled "bussinessId", and ConsultActivity must read this exact spelling.
        intent.putExtra("bussinessId", bussinessId);
        context.startActivity(intent);
    }


}

/*
 * Static keys, integer codes and URL strings shared across the app: storage key names, codes for
 * language, main-screen mode and content types, REST endpoints on one host prefix, and routes into
 * a bundled asset page. The API and xAPI hosts are chosen by LogUtil.isDebug when the class
 * initializes. Several strings end in a slash or "=" so a value can be appended.
 */
package io.dcloud.h592cfd6d.hmm.utils;

public class Constants {
    /**
     * Language codes 0, 1 and 2 are distinct, so they can serve together as switch labels.
     */
    public static final int LANGUAGE_DUFAULT = 0;
    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_CN = 2;

    /**
     * Mode codes 1 and 2 equal LANGUAGE_EN and LANGUAGE_CN, so an int alone does not tell which
     * group a value belongs to.
     */
    public static final int MAIN_NORMAL = 1;
    public static final int MAIN_SOURCE = 2;

    /**
     * Changing a key's text makes values stored under the old text unreachable through the
     * constant.
     */
    public static final String SP_INDEX = "index_flag";
    public static final String SP_LANGUAGE = "language_flag";
    public static final String SP_SELECTION_FLAG = "flag_selection";
    public static final String SP_MY_PRACTICE_FLAG = "flag_my_practice";
    public static final String SP_FONT_SIZE = "insight_font_size";
    public static final String SP_PUBLIC_URL = "public_url";
    /**
     * The key text begins with a space, and key matching uses the whole string, so the space is
     * part of the key.
     */
    public static final String SP_PRIVACY_FLAG = " flag_privacy";
    public static final String SP_SYSTEM_DETECTION = "system_detection";

    public static final String SP_ZIMU_LEVEL = "zimulevel";

    public static final String SP_LOGIN_INFO = "user_data";
    public static final String SP_LOGIN_ACCOUNT = "account";
    public static final String SP_LOGIN_PWD = "password";

    /**
     * JOURNEY_TYPE and COMMENT2DETAIL are both 5, so they cannot both be labels in one switch
     * statement, which would not compile; the other codes from 3 to 22 are distinct.
     */
    public static final int JOURNEY_TYPE = 5;

    public static final int TODAY_TYPE = 3;
    public static final int STUDY_TYPE = 4;

    public static final int COMMENT2DETAIL = 5;
    public static final int READ_PLAN = 6;
    public static final int PROGRAM_NEWS = 7;
    public static final int PROGRAM_SHARE = 8;
    public static final int INSIGHT = 9;
    public static final int COMPANY_INSIGHT = 10;

    public static final int MY_REFLECTIONS = 11;            // 个人根目录
    public static final int REFLECTION = 12;                // 反思列表
    public static final int ACTION_PLAN = 13;               // 行动计划列表
    public static final int DEVELOP_OTHER = 14;
    public static final int MY_TALK = 15;

    public static final int MY_COLLECT = 16;
    public static final int LEARN_TIME = 17;

    public static final int MSG_CENTER = 18;
    public static final int STUDY_ASSISTANCE = 19;

    public static final int MY_CLASS = 20;
    public static final int MY_MENTOR = 21;
    public static final int WEEKLY_SELECTION = 22;

    /**
     * Not built from API_HEAD, so it keeps one host whatever the debug flag.
     */
    public static final String NET_HEAD_URL = "https://www.learning.example/hmmchina";

    // api
    public static final String API_VERSION = "/20181219/";
    private static final String API_LEARNPATH_HEAD = "api/learnPath";
    /**
     * Fixed when Constants initializes: the flag's value then picks the host for every constant
     * built on API_HEAD, and later changes to the flag do not affect them.
     */
    public static final String API_HEAD = (LogUtil.isDebug ? "https://devtestapi.staging.example" : "https://api.learning.example") + "/20181219/";
    public static final String API_LOGIN = API_HEAD + "passport/login";

    public static final String API_TOKEN = API_HEAD + "api/android/check";

    public static final String API_DETECTION = API_HEAD + "api/system/detection";

    /**
     * Ends with a slash, so anything appended becomes the next path segment; the same holds for
     * API_TALK_DETAIL, API_CORE_DETAIL, API_INVITE and API_NEW_SORT_SYSTEM_SOURCE.
     */
    public static final String API_MODEL = API_HEAD + "api/system/module/";

    /**
     * Deprecated entries still resolve to full URL strings; the annotation only warns callers at
     * compile time.
     */
    @Deprecated
    public static final String API_LANGUAGE = API_HEAD + "api/language";

    public static final String API_CHECK_VERSIONS = API_HEAD + "api/home/version_detection/1";

    @Deprecated
    public static final String API_REFLITA = API_HEAD + "api/learnPath/postReflita";
    @Deprecated
    public static final String API_DELE_REFLITA = API_HEAD + "api/learnPath/deleteReflita";

    public static final String API_POLLING_MSG = API_HEAD + "api/home/trip/notificationCount";

    /**
     * The host follows the debug flag, while XAPI_GET below always uses the release host.
     */
    public static final String XAPI_HOST = (LogUtil.isDebug ? "http://203.0.113.10:89" : "https://xapi.learning.example") + "/xapi/statements";
    public static final String XAPI_GET = "https://xapi.learning.example/app/harvard/getstatementidwoid";


    public static final String API_CONTACT_US = API_HEAD + "getContentUsinfo";
    public static final String API_SEND_PHONE_CODE = API_HEAD + "passport/send/frogotpassword";

    public static final String API_CHECK_CODE = API_HEAD + "passport/void/code";

    public static final String API_RESET_PWD = API_HEAD + "passport/reset/password";

    public static final String API_MY_CLASSMATE = API_HEAD + "api/home/trip/classmate";

    public static final String API_MY_CLASSMATE_COUNT = API_HEAD + "api/home/trip/classmateCount";

    public static final String API_LAST_STUDY = API_HEAD + "api/laststudy";

    public static final String API_SEND_BIND_PHONE_CODE = API_HEAD + "passport/send/changePhone";
    public static final String API_BIND_PHONE_FINISH = API_HEAD + "passport/changePhone";

    public static final String API_BIND_EMAIL_FINISH = API_HEAD + "api/dochangecommemail";
    public static final String API_BIND_EMAIL_SEND = API_HEAD + "api/changecommemail";

    /**
     * API_MY_INFO further down builds the same string.
     */
    public static final String API_MYINFO = API_HEAD + "api/myinfo";
    public static final String API_POST_FILE = API_HEAD + "api/app/user/postFileV2";

    public static final String API_CHECK_PWD = API_HEAD + "api/app/user/validatePwd";
    public static final String API_CHANGE_PWD_USE = API_HEAD + "api/change/password";

    /**
     * These equal API_DIS_LIST and API_ACTION_PLAN_LIST respectively.
     */
    public static final String API_DEVELOP = API_HEAD + "api/home/discussion/dislist";
    public static final String API_ACTION = API_HEAD + "api/home/discussion/sklist";


    public static final String API_CLASS_TALK = API_HEAD + "api/home/dislist";

    public static final String API_GIVE_LIKE = API_HEAD + "api/home/giveFavour";

    public static final String API_TALK_DETAIL = API_HEAD + "api/home/disdetail/";

    public static final String API_DELETE_DISS = API_HEAD + "api/home/delete";

    public static final String API_DISPUSH = API_HEAD + "api/home/dispush";

    public static final String API_REPORT_DISS = API_HEAD + "api/home/report/send";

    public static final String API_PROGRAM_NEWS = API_HEAD + "api/home/groupIndexList";

    @Deprecated
    public static final String API_RAND_INSIGHT = API_HEAD + "api/home/randInsight";

    public static final String API_PROGRAM_VIDEO = API_HEAD + "api/home/newslist/video";

    public static final String API_COMMPANY_INSIGHT = API_HEAD + "api/home/companyInsight";

    public static final String API_LEARN_PLAN = API_HEAD + "api/learnPath/getLearnPathList";

    /**
     * Routes into the bundled page follow the "#", so the URL_ constants differ only in fragment
     * path and query.
     */
    public static final String URL_HEAD = "file:///android_asset/index.html#";
    /**
     * Ends with "type=", so the value is appended directly.
     */
    public static final String URL_ABOUT_ETC = URL_HEAD + "/agreementdetail?type=";
    public static final String URL_SEARCH = URL_HEAD + "/searchresource?isAndroid=1";
    public static final String URL_FORGET_PASS = URL_HEAD + "/forgotpassword?isAndroid=1";
    public static final String URL_SET_PASS = URL_HEAD + "/setpassword?isAndroid=1";
    public static final String URL_BIND_PHONE = URL_HEAD + "/findpassword?type=1&isAndroid=1";
    public static final String URL_LOGIN = URL_HEAD + "/login?isAndroid=1";
    public static final String URL_VIDEO_VIEW = URL_HEAD + "/nativevideo?isAndroid=1";
    /**
     * URL_HOME, URL_REASOUCE and URL_MYJOURNEY share one route and differ only in tab values 0, 1
     * and 2.
     */
    public static final String URL_HOME = URL_HEAD + "/source?tab=0&isAndroid=1";
    public static final String URL_MYJOURNEY = URL_HEAD + "/source?tab=2&isAndroid=1";
    @Deprecated
    public static final String URL_CHANGE_PASS = URL_HEAD + "/changepassword?isAndroid=1";
    public static final String URL_REASOUCE = URL_HEAD + "/source?tab=1&isAndroid=1";

    public static final String API_CORE = API_HEAD + "api/home/resource/sortSystem";
    public static final String API_HOT_LESSON = API_HEAD + "api/home/search/5";

    public static final String API_ALL_TOPIC = API_HEAD + "api/home/resource/sortDefault";

    public static final String API_CORE_DETAIL = API_HEAD + "api/home/resource/sortSystemTopic/";

    public static final String API_MY_INFO = API_HEAD + "api/myinfo";

    /**
     * The path starts with "xapi/" but goes to the API host, not XAPI_HOST.
     */
    public static final String API_LEARN_COUNT = API_HEAD + "xapi/learner/learnTimeCount";

    public static final String API_VIDEO_COUNT = API_HEAD + "api/home/programVideoCount";

    public static final String API_SEND_SIGN = API_HEAD + "api/home/newSignUp";

    public static final String API_READ_PLAN = API_HEAD + "api/weeklyselection/recent";

    public static final String WEIXIN_APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";

    public static final String API_COLLECT_INSIGHT = API_HEAD + "api/home/insights/usercollect";

    public static final String API_PRACTICE_LIST = API_HEAD + "api/weeklyselection/practiceList";

    public static final String API_INSIGHT_LIST = API_HEAD + "api/home/insights/list";

    public static final String API_PRACTICE_FORWARD = API_HEAD + "api/weeklyselection/pastList";

    public static final String API_PRACTICE_SAVE = API_HEAD + "api/weeklyselection/practiceSave";

    /**
     * Folder prefix inside the assets; a file name is appended after the slash.
     */
    public static final String URL_LOCAL_MENTOR_HEAD = "file:///android_asset/tutor/";

    public static final String DD_APP_ID = "DD_APP_ID_PLACEHOLDER";


    public static final String API_DIS_LIST = API_HEAD + "api/home/discussion/dislist";
    public static final String API_DOWNLOAD_RECORD = API_HEAD + "api/home/discussion/downloadrecord";
    public static final String API_ACTION_PLAN_LIST = API_HEAD + "api/home/discussion/sklist";
    public static final String API_ACTION_STATE = API_HEAD + "api/home/actions/state";

    public static final String API_DELETE_ACTION = API_HEAD + "api/home/actions/delete";

    public static final String API_EDIT_ACTION = API_HEAD + "api/home/actions/edit";

    public static final String API_INVITE = API_HEAD + "api/home/invite/";

    public static final String API_SEND_INVITE = API_HEAD + "api/home/send_invitation";

    public static final String WWAPI_APP_ID = "WWAPI_APP_ID_PLACEHOLDER";

    public static final String WWAPI_APP_AGENT = "WWAPI_APP_AGENT_PLACEHOLDER";

    public static final String WWAPI_SCHEMA = "WWAPI_SCHEMA_PLACEHOLDER";

    public static final String API_LEARN_FUTURE = API_HEAD + "api/learnPath/getLearnPathList2";

    public static final String API_MY_COMMENT = API_HEAD + "api/home/trip/mytrip";

    public static final String API_LESSON_COLLECT = API_HEAD + "api/home/usercollect";

    public static final String API_NEW_SORT_SYSTEM_SOURCE = API_HEAD + "api/home/resource/newSortSystemSource/";

    /**
     * Fixed host, independent of the debug flag.
     */
    public static final String VERSION_DETECTION_URL_HEAD = "https://app.learning.example/android/";
}

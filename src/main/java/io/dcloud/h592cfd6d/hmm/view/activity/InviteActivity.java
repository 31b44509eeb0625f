/*
 * Lets the user compose and send an invitation for one argument of a topic, with a place, a time
 * window, selected team members and an optional calendar reminder. onCreate reads the argument id
 * and a description from the intent, builds the views, applies the stored language, then fetches
 * the invitation text from the server. The shared fields date (start and end strings), checkData
 * (chosen members) and noticeIndex (reminder choice) are filled by the time picker, the
 * team-picker result and the reminder dialog. postData checks them, posts the invitation, then on
 * success records an invite statement, may add a calendar event and closes the screen.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.InvitationBean;
import io.dcloud.h592cfd6d.hmm.bean.MyTeamBean;
import io.dcloud.h592cfd6d.hmm.bean.statement.Actor;
import io.dcloud.h592cfd6d.hmm.utils.CalendarReminderUtils;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DateUtils;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SoftHideKeyBoardUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatementHttpUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatementObjectUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.customview.FlowLayout;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.customview.SubmitButton;
import io.dcloud.h592cfd6d.hmm.view.dialog.InviteNoticeDialog;
import io.dcloud.h592cfd6d.hmm.view.fragments.DateTimePickerFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 邀请
 */

@Route(path = "/hmm/invite")
public class InviteActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Request code for the calendar permission prompt; onRequestPermissionsResult only reacts to
   * this code.
   */
  private static final int REQUEST_CALENDAR = 0x06;
  /**
   * Both calendar permissions are checked and requested together, so the reminder works only when
   * both are granted.
   */
  private static final String[] CALENDAR_PERMISSION = new String[]{android.Manifest.permission.WRITE_CALENDAR,
      android.Manifest.permission.READ_CALENDAR};

  private TitleBuilder titleBuilder;
  private LinearLayout ll_invite_to_time, ll_invite_to_notice,
      ll_invite_choose;
  private LinearLayout ll_invite_ime_contain, ll_invite_time_start, ll_invite_time_end;
  private TextView tv_invite_start_day, tv_invite_end_day;
  private TextView tv_invite_time_start_label, tv_invite_time_end_label;
  private TextView tv_invite_label_invite, tv_invite_label_invitation, tv_invite_label_user, tv_invite_label_time,tv_invite_invitation_sub;
  private TextView tv_invite_start_time, tv_invite_end_time, tv_invite_notice_time;
  private EditText et_invite_invtaion, et_invite_location;
  private SubmitButton bt_invite_submit;
  private FlowLayout rv_invite_user;
  // 服务器返回邀请的数据
  private InvitationBean invitationBean;
  /**
   * Argument id from the intent extras, defaulting to 0; it is appended to the invite URL in
   * initData.
   */
  private int id;
  /**
   * Description from the intent extras, defaulting to an empty string; it is only forwarded as
   * "des" in the invite statement.
   */
  private String des;
  /**
   * Picked time window: key 0 holds the start string and key 1 the end string, both parsed by
   * DateUtils.getFormatDate. It stays null until a time row is first tapped.
   */
  private SparseArray<String> date;
  //邀请推送提醒
  private List<String> noticeData;
  //邀请时间推送设置
  private int noticeIndex = 3;
  /**
   * Members chosen on the team screen; the whole list is replaced in onActivityResult and sent as
   * emails in postData.
   */
  private ArrayList<MyTeamBean> checkData = new ArrayList<>();
  /**
   * Language read in switchLanguage and used everywhere a label or error message is picked between
   * English and Chinese.
   */
  private int lang;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_invite);
    StatusBarUtil.setTransparentForImageView(this, null);
    // getExtras() must not be null here, so this screen has to be opened with a bundle.
    id = getIntent().getExtras().getInt("id",0);
    des = getIntent().getExtras().getString("des","");
    // initView must run first because switchLanguage writes into titleBuilder and the views it
    // looks up.
    initView();
    // switchLanguage sets lang before initData, whose response handler picks the subtitle format
    // by lang.
    switchLanguage();
    initData();
    initListener();
    SoftHideKeyBoardUtil.assistActivity(this);
  }

  private void initView() {
    // Type 1 title bar with a middle icon and a back icon on the left; the right language icon is
    // set later in switchLanguage.
    titleBuilder = new TitleBuilder(this).type(1)
        .setMidIco(getString(R.string.icon_source))
        .setLeftIco(getString(R.string.icon_back));
    StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
    rv_invite_user = (FlowLayout) findViewById(R.id.rv_invite_user);
    // The invited-member avatars are laid out in this flow layout; onActivityResult fills it.
    rv_invite_user.setAlignByCenter(0);

    ll_invite_to_time = (LinearLayout) findViewById(R.id.ll_invite_to_time);
    ll_invite_ime_contain = (LinearLayout) findViewById(R.id.ll_invite_ime_contain);
    ll_invite_time_start = (LinearLayout) findViewById(R.id.ll_invite_time_start);
    ll_invite_time_end = (LinearLayout) findViewById(R.id.ll_invite_time_end);
    ll_invite_to_notice = (LinearLayout) findViewById(R.id.ll_invite_to_notice);

    tv_invite_start_day = (TextView) findViewById(R.id.tv_invite_start_day);
    tv_invite_start_time = (TextView) findViewById(R.id.tv_invite_start_time);
    tv_invite_end_day = (TextView) findViewById(R.id.tv_invite_end_day);
    tv_invite_end_time = (TextView) findViewById(R.id.tv_invite_end_time);
    tv_invite_label_invite = (TextView) findViewById(R.id.tv_invite_label_invite);
    tv_invite_notice_time = (TextView) findViewById(R.id.tv_invite_notice_time);

    ll_invite_choose = (LinearLayout) findViewById(R.id.ll_invite_choose);
    et_invite_invtaion = (EditText) findViewById(R.id.et_invite_invtaion);
    bt_invite_submit = (SubmitButton) findViewById(R.id.bt_invite_submit);
    et_invite_location = (EditText) findViewById(R.id.tv_invite_location);

    tv_invite_label_user = (TextView) findViewById(R.id.tv_invite_label_user);
    tv_invite_label_invitation = (TextView) findViewById(R.id.tv_invite_label_invitation);
    tv_invite_label_time = (TextView) findViewById(R.id.tv_invite_label_time);
    tv_invite_invitation_sub = (TextView) findViewById(R.id.tv_invite_invitation_sub);

    tv_invite_time_start_label = (TextView) findViewById(R.id.tv_invite_time_start_label);
    tv_invite_time_end_label = (TextView) findViewById(R.id.tv_invite_time_end_label);
    // On Android 6 and newer the calendar permissions are asked for as soon as the screen builds,
    // so a reminder can be written after sending.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestCaPermission(CALENDAR_PERMISSION, REQUEST_CALENDAR);
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Puts focus back on the invitation text when the user returns to this screen.
    if(et_invite_invtaion != null){
      et_invite_invtaion.requestFocus();
    }
  }



  /**
   * 切换语言后
   */
  private void switchLanguage() {
    // Re-applies every label for the stored language and rebuilds noticeData from the matching
    // string array. It runs at start and after each language switch, so it never fetches data
    // itself.
    lang = SPUtils.getLang();
    if (lang == Constants.LANGUAGE_EN) {
      noticeData = Arrays.asList(getResources().getStringArray(R.array.inviteNoticeEN));
      titleBuilder.setRightIco(getString(R.string.icon_en));
      titleBuilder.setTitleText(getString(R.string.invite_title_en));
      bt_invite_submit.setText(getString(R.string.invite_submit_en));
      et_invite_location.setHint(getString(R.string.invite_label_location_en));
      tv_invite_label_invite.setText(getString(R.string.invite_label_notice_en));
      tv_invite_label_user.setText(getString(R.string.invite_label_user_en));
      tv_invite_label_invitation.setText(getString(R.string.invite_label_invication_en));
      tv_invite_label_time.setText(getString(R.string.invite_label_action_time_en));
      tv_invite_time_start_label.setText(getString(R.string.action_plan_time_start_label_en));
      tv_invite_time_end_label.setText(getString(R.string.action_plan_time_end_label_en));

    } else {
      noticeData = Arrays.asList(getResources().getStringArray(R.array.inviteNoticeCN));
      titleBuilder.setRightIco(getString(R.string.icon_ch));
      titleBuilder.setTitleText(getString(R.string.invite_title));
      bt_invite_submit.setText(getString(R.string.invite_submit));
      et_invite_location.setHint(getString(R.string.invite_label_location));
      tv_invite_label_invite.setText(getString(R.string.invite_label_notice));
      tv_invite_label_user.setText(getString(R.string.invite_label_user));
      tv_invite_label_invitation.setText(getString(R.string.invite_label_invication));
      tv_invite_label_time.setText(getString(R.string.invite_label_action_time));
      tv_invite_time_start_label.setText(getString(R.string.action_plan_time_start_label));
      tv_invite_time_end_label.setText(getString(R.string.action_plan_time_end_label));
    }
    // noticeIndex indexes into the localized array, so each array needs more than noticeIndex
    // entries; the default 3 shows the fourth entry.
    tv_invite_notice_time.setText(noticeData.get(noticeIndex));
    // The time rows are redrawn in the new language only when they are shown; clipTimeData is what
    // makes this container visible, and it runs only after date has been filled, so date is not
    // null here.
    if(ll_invite_ime_contain.getVisibility() == View.VISIBLE){
      clipTimeData(date.get(0),date.get(1));
    }



  }

  /**
   * 初始化数据
   **/
  private void initData() {
    // Fetches the invitation draft for this argument with the user's token. A response whose
    // status check fails is routed to onError, so both a bad status and a network failure end in
    // netErrorMsg.
    OkGo.<String>get(Constants.API_INVITE + id)
        .headers("api-token", SPUtils.getToken())
            .execute(new StringCallback() {
              @Override
              public void onSuccess(Response<String> response) {
                if (!SystemUtil.getStatus(response.body())) {
                  onError(response);
                  return;
                }
                // Only the data part of the response is parsed; postData refuses to send while
                // this field is still null.
                invitationBean = new Gson().
                    fromJson(SystemUtil.getJsData(response.body()), InvitationBean.class);
                et_invite_invtaion.setText(invitationBean.getInvitation());
                // The subtitle inserts the argument title into a localized format string.
                if(lang == Constants.LANGUAGE_EN) {
                  tv_invite_invitation_sub.setText(
                      String.format(getString(R.string.invite_label_invication_sub_en),
                          invitationBean.getArgument_title()));
                }else {
                  tv_invite_invitation_sub.setText(
                      String.format(getString(R.string.invite_label_invication_sub), invitationBean.getArgument_title()));
                }
              }
                @Override
                public void onError(Response<String> response) {
                  super.onError(response);
                  netErrorMsg();
                }
              });
  }

  /**
   * 控件监听
   **/
  private void initListener() {

    // The three time rows share the activity's onClick, which opens the date-time picker.
    ll_invite_to_time.setOnClickListener(this);
    ll_invite_time_start.setOnClickListener(this);
    ll_invite_time_end.setOnClickListener(this);

    // Reminder and member rows go to otherClickListener instead of the activity's onClick.
    ll_invite_to_notice.setOnClickListener(otherClickListener);
    ll_invite_choose.setOnClickListener(otherClickListener);

    // The submit button calls postData; each exit path of postData stops the button's spinner.
    bt_invite_submit.OnSubmitOnClickListener(new SubmitButton.SubmitOnClickListener() {
      @Override
      public void onClick(View view1) {
        postData();
      }
    });

    //点击换语言
    titleBuilder.setRightIcoListening(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The title is cleared while the switch is pending and redrawn with the labels once it
        // reports back. On success the invitation is fetched again so its text and subtitle match
        // the new language.
        titleBuilder.setTitleText("");
        LanguageUtil languageUtil = new LanguageUtil();
        languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
          @Override
          public void checkStatus(boolean isSuccess) {
            switchLanguage();
            if (isSuccess) {
              initData();
            }
          }
        });
        languageUtil.postLanguage(null);
      }
    }).setMidIcoListening(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The middle icon opens the main screen with the MAIN_SOURCE flag.
        Bundle bundle = new Bundle();
        bundle.putInt("flag", Constants.MAIN_SOURCE);
        toActivity("/main/activity", bundle);
      }

    }).setLeftIcoListening(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mFinish();
      }
    });
  }

  /**
   * 发布数据
   **/
  private void postData() {

    // Checks the form, then posts it as JSON. Checks run in a fixed order (draft loaded, location,
    // both times, length, order, members) and the first failing one picks the toast; the
    // invitation text itself is not checked.
    JsonObject jsonObject = new JsonObject();
    String invitation = et_invite_invtaion.getText().toString().trim();
    String location = et_invite_location.getText().toString().trim();
    // date is null when no time was ever picked; both times then count as missing and give code 4.
    Date startTime = date == null? null : DateUtils.getFormatDate(date.get(0));
    Date endTime = date == null? null : DateUtils.getFormatDate(date.get(1));

    // Code 1 means the form passed; 2 to 7 each select one error message below.
    AtomicInteger atomicInteger = new AtomicInteger(1);
    if (invitationBean == null) {
      atomicInteger.set(2);
    } else if(TextUtils.isEmpty(location)){
      atomicInteger.set(3);
    }else if(startTime == null || endTime == null){
      atomicInteger.set(4);
    } else {
      long interval = endTime.getTime()-startTime.getTime();
      // interval/1000 is long division before widening, so partial seconds are dropped. For
      // example 10:00 to 12:30 gives 9000 s, over 7200, so code 5; 10:00 to 12:00 gives exactly
      // 7200 and passes; an end before the start is negative and gives code 7.
      double sec = interval/1000;
      if(sec > 7200){
        atomicInteger.set(5);
      }else if(sec <0){
        atomicInteger.set(7);
      }else if(checkData.size() == 0){
        atomicInteger.set(6);
      }
    }
    if (atomicInteger.get() != 1) {
      String s = "";
      switch (atomicInteger.get()){
        case 2:
          s = (lang == Constants.LANGUAGE_EN ? getString(R.string.faile_to_do_en):getString(R.string.faile_to_do));
          break;
        case 3:
          s = (lang == Constants.LANGUAGE_EN ? getString(R.string.error_no_location_en):getString(R.string.error_no_location));
          break;
        case 4:
          s = (lang == Constants.LANGUAGE_EN ? getString(R.string.error_no_time_en):getString(R.string.error_no_time));
          break;
        case 5:
          s = (lang == Constants.LANGUAGE_EN ? getString(R.string.error_time_2_hour_en):getString(R.string.error_time_2_hour));
          break;
        case 6:
          s = (lang == Constants.LANGUAGE_EN ? getString(R.string.error_no_person_en):getString(R.string.error_no_person));
          break;
        case 7:
          s = (lang == Constants.LANGUAGE_EN ? getString(R.string.error_no_time_format_en):getString(R.string.error_no_time_format));
          break;
      }

      ToastHelper.getInstance().displayToastCenterShort(s);
      // The spinner started by the submit tap is stopped before leaving so the button can be
      // pressed again.
      bt_invite_submit.stopRote();
      return;
    }


    JsonArray jsonArray = new JsonArray();
    // Members are sent by email address only, as a JSON array of strings.
    for (MyTeamBean b : checkData) {
      jsonArray.add(String.valueOf(b.getEmail()));
    }

    jsonObject.addProperty("location", location);
    // The raw picker strings are sent as given, not the parsed dates.
    String st = date.get(0), end = date.get(1);
    jsonObject.addProperty("start_time", st);
    jsonObject.addProperty("stop_time", end);
    jsonObject.addProperty("content", invitation);
    // topic_id and argument_id come from the fetched draft, which the check above guarantees is
    // loaded.
    jsonObject.addProperty("topic_id", invitationBean.getTopic_id());
    jsonObject.addProperty("argument_id", invitationBean.getArgument_id());
    jsonObject.add("user", jsonArray);

      OkGo.<String>post(Constants.API_SEND_INVITE)
              .headers("api-token", SPUtils.getToken())
              .upJson(new Gson().toJson(jsonObject))
              .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                  // The spinner is stopped first, so it stops for both a good and a bad status.
                  bt_invite_submit.stopRote();
                  if (SystemUtil.getStatus(response.body())) {
                    ToastHelper.getInstance().displayToastCenterShort(lang == Constants.LANGUAGE_EN ? getString(R.string.invite_send_success_en) : getString(R.string.invite_send_success));
                    // The invite statement is sent before any calendar write and does not wait for
                    // a reply.
                    sendStatementInvite();
                    // Index 0 skips the calendar entry; any other index adds one, provided both
                    // calendar permissions are granted.
                    if (noticeIndex != 0) {
                      if (checkPermissionIsGet(CALENDAR_PERMISSION)) {
                        AtomicInteger noticeTime = new AtomicInteger(0);
                        // Maps the reminder choice to minutes before the start: 1→0, 2→5, 3→15,
                        // 4→30, 5→60; any other index keeps 0. The default index 3 gives a
                        // 15-minute reminder.
                        switch (noticeIndex) {
                          case 1:
                            noticeTime.set(0);
                            break;
                          case 2:
                            noticeTime.set(5);
                            break;
                          case 3:
                            noticeTime.set(15);
                            break;
                          case 4:
                            noticeTime.set(30);
                            break;
                          case 5:
                            noticeTime.set(60);
                            break;
                        }
                        // The event is titled with the argument title, has an empty description
                        // and is placed at the picked start time in milliseconds.
                        insertCalendar(invitationBean.getArgument_title(), "",
                            DateUtils.getFormatDate(date.get(0)).getTime(), noticeTime.get());
                      }
                    }
                    // The screen closes after a successful send whether or not a calendar entry
                    // was written.
                    mFinish();
                  } else {
                    ToastHelper.getInstance().displayToastCenterShort(lang == Constants.LANGUAGE_EN
                        ? getString(R.string.faile_to_do_en)
                        : getString(R.string.faile_to_do));
                  }
                }

                @Override
                public void onError(Response<String> response) {
                  super.onError(response);
                  bt_invite_submit.stopRote();
                }
              });
  }


  /**
   * 推送到系统日历
   **/
  private void insertCalendar(String title, String description, long time, int timeMinutes) {
    // Thin wrapper that writes one event with a reminder timeMinutes before time.
    CalendarReminderUtils.addCalendarEvent(this, title, description, time, timeMinutes);
  }

  /**
   * 请求日历权限
   **/
  private void requestCaPermission(String[] permissions, int code) {
    // Asks for the whole set if any one permission is missing; when all are granted nothing is
    // requested.
    boolean isShow = false;
    for (String p : permissions) {
      if (ActivityCompat.checkSelfPermission(MyApplication.getInstance(), p)
          != PackageManager.PERMISSION_GRANTED) {
        isShow = true;
        break;
      }
    }

    if (isShow) {
      requestPermissions(permissions, code);
    }
  }

  /**
   * 发送 invite
   */
  private void sendStatementInvite() {
    // Builds an invite statement naming each chosen member as an Agent with a mailto address. It
    // reads date, the location field and invitationBean, so it must run only after postData's
    // checks passed.
    JsonArray jsonActors = new JsonArray();
    for(MyTeamBean data : checkData){
      Actor actor = new Actor("Agent",data.getRealname(),"mailto:" + data.getEmail());
      JsonElement jsonElement = new Gson().toJsonTree(actor);
      jsonActors.add(jsonElement);
    }


    StatementObjectUtils.StatementBuilder mbuilder = new StatementObjectUtils.StatementBuilder()
        .setData("des",des)
        .setData("invite_id",invitationBean.getArgument_id()+"")
        .setData("start",date.get(0))
        .setData("end",date.get(1))
        .setData("location",et_invite_location.getText().toString().trim())
        .setData("title",invitationBean.getArgument_title())
        .setData("count",jsonActors.size()+1+"")
        .type(13)
        .setActorInvite(jsonActors)
        .setContextParent("http://www.sample-site.example/hmmchina/topicdetail?id=" + invitationBean.getTopic_id(),
            invitationBean.getTopic_cn_name() + "@" +invitationBean.getTopic_en_name(),
            3,
            "http://activitystrea.ms/schema/1.0/page");
    // No callback is passed, so the result of sending the statement is not handled here.
    StatementHttpUtil.sendStatementData(mbuilder.create(),null);

  }

  /**
   * Opens the date-time picker for the tapped row and, on confirm, replaces date with the picker's
   * map and redraws the time rows.
   */
  @Override
  public void onClick(View view) {
    DateTimePickerFragment dateTimePickerFragment = null;
    // The map is created before the picker so it always receives a non-null map to read and fill.
    if (date == null) {
      date = new SparseArray<>(2);
    }
    switch (view.getId()) {
      // The general time row and the start row both open the picker on index 0; only the end row
      // starts on index 1.
      case R.id.ll_invite_to_time:
        //0 开始 1结束
        dateTimePickerFragment = DateTimePickerFragment.newInstance(date, 0, DateTimePickerFragment.TIME);
        break;
      case R.id.ll_invite_time_start:
        dateTimePickerFragment = DateTimePickerFragment.newInstance(date, 0, DateTimePickerFragment.TIME);
        break;
      case R.id.ll_invite_time_end:
        dateTimePickerFragment = DateTimePickerFragment.newInstance(date, 1, DateTimePickerFragment.TIME);
        break;
    }
    if (dateTimePickerFragment != null) {
      dateTimePickerFragment.show(getFragmentManager(), "dateTime");
      // The listener is attached right after show; until confirm is pressed, date keeps its old
      // entries.
      dateTimePickerFragment.setOnPositiveClickListener(new DateTimePickerFragment.OnPositiveClick() {
        @Override
        public void onClick(SparseArray<String> date1) {
          date = date1;
          clipTimeData(date1.get(0),date1.get(1));
        }
      });
    }

  }

  /**
   * 剪切 时间数据
   */
  private void clipTimeData(String startTimeStr,String endTimeStr){

    //邀请时间处理
    ll_invite_ime_contain.setVisibility(View.VISIBLE);
    // Both strings are parsed with the same DateUtils format the picker returns, and the day
    // labels follow the current lang.
    Date startTime = DateUtils.getFormatDate(startTimeStr);
    String timeStartDay = DateUtils.getDayAndWeek(startTime, lang);
    tv_invite_start_day.setText(timeStartDay);

    Date endTime = DateUtils.getFormatDate(endTimeStr);
    String timeEndDay = DateUtils.getDayAndWeek(endTime, lang);
    tv_invite_end_day.setText(timeEndDay);

    // Start and end times are shown with getHCtime beside their day labels.
    tv_invite_start_time.setText(DateUtils.getHCtime(startTime));
    tv_invite_end_time.setText(DateUtils.getHCtime(endTime));
  }

  /**
   * 申请权限结果处理
   **/
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the first grant result is checked; if it is missing or denied a toast is shown and
    // checkPermissionRation is handed the calendar permissions.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUEST_CALENDAR) {
      if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        Toast.makeText(MyApplication.getInstance(), getResources().getText(R.string.camera_permission), Toast.LENGTH_SHORT).show();
        checkPermissionRation(CALENDAR_PERMISSION);
      }
    }
  }

  /**
   * Handles the reminder row and the member row, which need a permission check or a screen result
   * instead of the time picker.
   */
  private View.OnClickListener otherClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {

      switch (view.getId()) {
        case R.id.ll_invite_to_notice:
          // Without calendar permission the tap only asks for it; the dialog opens on a later tap
          // once access is granted.
          if (checkPermissionIsGet(CALENDAR_PERMISSION)) {
            // The dialog starts on the current choice, and a pick updates both noticeIndex and its
            // label.
            new InviteNoticeDialog(InviteActivity.this, noticeIndex) {
              @Override
              public void onSelect(int index) {
                noticeIndex = index;
                tv_invite_notice_time.setText(noticeData.get(noticeIndex));
              }
            }.show();
          } else {
            requestCaPermission(CALENDAR_PERMISSION, REQUEST_CALENDAR);
          }
          break;
        case R.id.ll_invite_choose:
          Bundle bundle = new Bundle();
          // The current selection is passed along so the team screen can show who is already
          // chosen.
          bundle.putParcelableArrayList("list", checkData);
          bundle.putInt("type", MyTeamActivity.CHOOSE_TEAM);
          // The team screen's result comes back through onActivityResult with
          // REQUEST_CODE_TEAM_CHOOSE.
          toActivity("/hmm/myteam", "select", bundle, MyTeamActivity.REQUEST_CODE_TEAM_CHOOSE);
          break;
      }
    }
  };

  /**
   * Takes the member list returned by the team screen and redraws one avatar per member. Results
   * with other codes or without RESULT_OK leave checkData unchanged.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == MyTeamActivity.REQUEST_CODE_TEAM_CHOOSE && resultCode == RESULT_OK) {
      // The returned list replaces the old selection entirely; it is not merged with it.
      checkData = data.getExtras().getParcelableArrayList("list");
      rv_invite_user.removeAllViews();
      rv_invite_user.invalidate();
      // The avatars are added through post, so they go in on a later UI-thread pass after the
      // layout has been cleared.
      rv_invite_user.post(new Runnable() {
        @Override
        public void run() {
          for (int i = 0; i < checkData.size(); i++) {
            View vv = LayoutInflater.from(InviteActivity.this)
                .inflate(R.layout.item_user_head, null);
            ImageView iv_item_user_head = (ImageView) vv.findViewById(R.id.iv_item_user_head);
            // Each avatar is loaded by Glide, and the default header image is shown if loading
            // fails.
            Glide.with(InviteActivity.this).load(checkData.get(i).getAvatar())
                .error(R.mipmap.ic_header_default).into(iv_item_user_head);
            rv_invite_user.addView(vv);
          }

        }
      });
    }
  }

  /**
   * These BaseActivity overrides all return null; this screen supplies no title, web view or
   * previous path.
   */
  @Override
  public String getTitleText() {
    return null;
  }

  @Override
  public MWebView getWv() {
    return null;
  }

  @Override
  public String getLastTitle() {
    return null;
  }

  @Override
  public String getLastPath() {
    return null;
  }

}

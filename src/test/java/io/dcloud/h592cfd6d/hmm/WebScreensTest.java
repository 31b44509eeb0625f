/*
 * Checks the native screens that pages open through the JavaScript bridge. Each test opens a page
 * with SourceTest.open, calls the bridge method the page would call, toActivity or
 * toActivityWithData, and builds the screen from the intent that was started. It then taps
 * title-bar controls, checks the JavaScript evaluated on the screen's page, and answers with
 * setResult or answer to see the screen finish, switch language or return a result. The last test
 * covers the connectivity toast, CrashHandler's log file, the foreground and background status
 * sent to WebViewManager's shared WebView, and WXEntryActivity's handling of a WeChat answer.
 */
package io.dcloud.h592cfd6d.hmm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import io.dcloud.h592cfd6d.hmm.bean.ProgramShareBean;
import io.dcloud.h592cfd6d.hmm.service.WebViewManager;
import io.dcloud.h592cfd6d.hmm.utils.CrashHandler;
import io.dcloud.h592cfd6d.hmm.utils.PropertiesUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.myActivityLifecycleCallback;
import io.dcloud.h592cfd6d.hmm.view.activity.ActionActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.BindPhoneActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.ChangeInfoActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.ForgetPasswordActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.MoreListDetailActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.SelectMemActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.SetPasswordActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.SourceActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.SpeechActivity;
import io.dcloud.h592cfd6d.hmm.view.adapter.ProgramShareAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.wxapi.WXEntryActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static io.dcloud.h592cfd6d.hmm.ApiServer.nextStarted;
import static io.dcloud.h592cfd6d.hmm.SourceTest.HEAD;
import static io.dcloud.h592cfd6d.hmm.SourceTest.answer;
import static io.dcloud.h592cfd6d.hmm.SourceTest.bridge;
import static io.dcloud.h592cfd6d.hmm.SourceTest.idle;
import static io.dcloud.h592cfd6d.hmm.SourceTest.logIn;
import static io.dcloud.h592cfd6d.hmm.SourceTest.open;
import static io.dcloud.h592cfd6d.hmm.SourceTest.page;
import static io.dcloud.h592cfd6d.hmm.SourceTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other web-page screens, each asked for by a page, with the language switch on them, and the background notices. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Rule
    public ApiServer server = new ApiServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // Every screen here is opened as a signed-in user.
        logIn(app);
    }

    /** The page asks its screen for another one; that screen opens with the intent given. */
    private <T extends Activity> T follow(Class<T> screen, Intent intent) {
        // Checking the class first makes a wrong route fail with both class names instead of
        // building the wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen started for a result (the request code checked), passing over plain starts. */
    private static Intent forResult(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // A plain startActivity is recorded with request code -1, so entries below zero are passed
        // over until a start for a result turns up; the one-element array carries it out of the
        // lambda.
        ApiServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null && next[0].requestCode >= 0);
        assertEquals(requestCode, next[0].requestCode);
        return next[0].intent;
    }

    private static MWebView wv(Activity activity) {
        // Every screen passed here extends BaseActivity; any other activity makes the cast fail.
        return ((io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity) activity).getWv();
    }

    @Test
    public void theAccountHelpPageOpensTheProfileAndForgotPasswordScreens() {
        SourceActivity help = open(SourceActivity.class, "/learningassistance");
        bridge(help.getWv()).toActivity("/hmm/changeinfo", HEAD + "/changeinfo?isAndroid=1");
        ChangeInfoActivity info = follow(ChangeInfoActivity.class, nextStarted());
        // The first item of the data array becomes the screen's title.
        bridge(wv(info)).setData("[\"Edit Profile\"]");
        idle();
        assertEquals("Edit Profile", title(info));
        TextView save = info.findViewById(R.id.title_bar_right_text);
        assertEquals(info.getString(R.string.changeinfo_right_en), save.getText().toString());
        save.performClick();
        assertEquals("window.web.changeInfo()", page(wv(info)).getLastEvaluatedJavascript());
        // Once the page reports success the profile screen closes.
        bridge(wv(info)).setResult("ok");
        idle();
        assertTrue(info.isFinishing());

        bridge(help.getWv()).toActivity("/hmm/forgetpassword", HEAD + "/forgotpassword?isAndroid=1");
        ForgetPasswordActivity forget = follow(ForgetPasswordActivity.class, nextStarted());
        assertEquals(HEAD + "/forgotpassword?isAndroid=1", page(wv(forget)).getLastLoadedUrl());
        // This result closes the forgot-password screen.
        bridge(wv(forget)).setResult("0");
        idle();
        assertTrue(forget.isFinishing());
    }

    @Test
    public void thePasswordAndPhoneScreensSwitchLanguageThroughTheirPages() {
        SourceActivity help = open(SourceActivity.class, "/learningassistance");
        bridge(help.getWv()).toActivity("/hmm/setpassword", HEAD + "/setpassword?isAndroid=1");
        SetPasswordActivity password = follow(SetPasswordActivity.class, nextStarted());
        assertEquals(password.getString(R.string.set_pass_title_en), title(password));
        password.findViewById(R.id.title_bar_right_ico).performClick();
        assertEquals("window.web.nativeChangeLang(2)", page(wv(password)).getLastEvaluatedJavascript());
        // The page answers 2, so the title switches to the string without the _en suffix and the
        // saved language becomes 2.
        answer(wv(password), "2");
        assertEquals(password.getString(R.string.set_pass_title), title(password));
        assertEquals(2, SPUtils.getLang());

        bridge(help.getWv()).toActivity("/hmm/bindphone", HEAD + "/findpassword?type=1&isAndroid=1");
        BindPhoneActivity phone = follow(BindPhoneActivity.class, nextStarted());
        assertEquals(phone.getString(R.string.bind_phone_title), title(phone));
        View bar = phone.findViewById(R.id.top_bar);
        // A result of 0 hides the top bar and 1 shows it again.
        bridge(wv(phone)).setResult("0");
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        bridge(wv(phone)).setResult("1");
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        phone.findViewById(R.id.title_bar_right_ico).performClick();
        // With the language now 2, the switch asks the page for language 1.
        assertEquals("window.web.nativeChangeLang(1)", page(wv(phone)).getLastEvaluatedJavascript());
        answer(wv(phone), "1");
        assertEquals(phone.getString(R.string.bind_phone_title_en), title(phone));
    }

    @Test
    public void aLessonOpensTheSpeechScreenAndThePlansOpenTheActionEditor() {
        SourceActivity lesson = open(SourceActivity.class, "/content?lesson=3101");
        bridge(lesson.getWv()).toActivity("/hmm/speech", HEAD + "/speech?id=3101&isAndroid=1");
        SpeechActivity speech = follow(SpeechActivity.class, nextStarted());
        speech.findViewById(R.id.title_bar_right_text).performClick();
        assertEquals("window.web.submitSpeech()", page(wv(speech)).getLastEvaluatedJavascript());
        bridge(wv(speech)).setResult("ok");
        idle();
        assertTrue(speech.isFinishing());

        // a new plan (flag 1): its page reports the plan saved, and the lesson page reloads
        bridge(lesson.getWv()).toActivityWithData("/hmm/action", HEAD + "/actionedit?id=3101&isAndroid=1", "{\"flag\":1}", 5);
        Intent forResult = forResult(lesson, 5);
        ActionActivity add = follow(ActionActivity.class, forResult);
        // A new plan has nothing to delete, so the delete icon is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.title_bar_right_ico).getVisibility());
        bridge(wv(add)).setResult("{\"id\":9100,\"content\":\"Ask first\"}");
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("{\"id\":9100,\"content\":\"Ask first\"}", shadowOf(add).getResultIntent().getStringExtra("data"));
        // Handing the result back to the lesson screen reloads its page once.
        shadowOf(lesson).receiveResult(forResult, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(1, page(lesson.getWv()).getReloadInvocations());

        // an existing plan (flag 2) has the delete icon; the page answers deleteAction in JSON
        SourceActivity plans = open(SourceActivity.class, "/actionplan");
        bridge(plans.getWv()).toActivityWithData("/hmm/action", HEAD + "/actionedit?id=3101&action_id=9001&content=Ask&isAndroid=1", "{\"flag\":2}", 5);
        ActionActivity edit = follow(ActionActivity.class, forResult(plans, 5));
        edit.findViewById(R.id.title_bar_right_ico).performClick();
        assertEquals("window.web.deleteAction()", page(wv(edit)).getLastEvaluatedJavascript());
        // Any answer other than "ok" leaves the plan screen open.
        answer(wv(edit), "\"fail\"");
        assertFalse(edit.isFinishing());
        answer(wv(edit), "\"ok\"");
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void theInvitationPageChoosesMembersOnTheMemberScreen() {
        SourceActivity invite = open(SourceActivity.class, "/send?id=701");
        bridge(invite.getWv()).toActivity("/hmm/selectmem", HEAD + "/selectmember?isAndroid=1");
        SelectMemActivity members = follow(SelectMemActivity.class, nextStarted());
        TextView done = members.findViewById(R.id.title_bar_right_text);
        done.performClick();
        // Before the page reports it finished loading, the done button evaluates nothing.
        assertEquals(null, page(wv(members)).getLastEvaluatedJavascript());
        bridge(wv(members)).pageFinish();
        idle();
        done.performClick();
        assertEquals("window.web.commitMembers()", page(wv(members)).getLastEvaluatedJavascript());
        answer(wv(members), "\"none\"");
        assertFalse(members.isFinishing());
        answer(wv(members), "\"ok\"");
        assertTrue(members.isFinishing());
    }

    @Test
    public void theMoreListShowsProgramVideosWithTheirPlayCounts() {
        Bundle type = new Bundle();
        type.putInt("type", MoreListDetailActivity.SHARE);
        // Routed through ARouter as a page would, with the SHARE list type and the list page's
        // path.
        ARouter.getInstance().build("/hmm/morelist").with(type).withString("path", HEAD + "/programvideolist?type=2&isAndroid=1").navigation();
        MoreListDetailActivity more = follow(MoreListDetailActivity.class, nextStarted());
        RecyclerView list = more.findViewById(R.id.rv_more_list_detail);
        ApiServer.waitFor(() -> list.getAdapter() != null);
        ProgramShareAdapter adapter = (ProgramShareAdapter) list.getAdapter();
        assertEquals(more.getString(R.string.home_program_share_label_en), more.getTitleText());
        // The first program video is id 73 with 5 videos, shown with item type 10.
        ProgramShareBean.ItemsBean first = adapter.getData().get(0);
        assertEquals(73, first.getGroup_video_id());
        assertEquals(5, first.getVideo_count());
        assertEquals(10, first.getItemType());
    }

    @Test
    public void backgroundNoticesCrashLogAppStateAndTheWeChatAnswer() throws Exception {
        // the network drops: any screen tells the user
        SourceActivity screen = open(SourceActivity.class, "/news?id=81");
        // A null active network means no connection; the broadcast makes the open screen show the
        // network error toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(app.getString(R.string.net_error_en), ShadowToast.getTextOfLatestToast());

        // an uncaught exception is written to the crash log
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        ReflectionHelpers.setStaticField(PropertiesUtil.class, "instance", null);  // made for an earlier test's application
        // Sets up the handler for this test's application, so the log is written under its files
        // directory.
        CrashHandler.getInstance().setCrashHandler(app);
        // handleException is not public, so it is called through reflection with an exception of
        // known message.
        ReflectionHelpers.callInstanceMethod(CrashHandler.getInstance(), "handleException",
                ReflectionHelpers.ClassParameter.from(Throwable.class, new IllegalStateException("boom")));
        // The crash directory belongs to this test's application, so exactly one log file is
        // expected.
        File[] logs = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log.contains("EXEPTION=boom") && log.contains("IllegalStateException"));

        // the app coming to the foreground and going to the background is told to the shared page
        ReflectionHelpers.setField(myActivityLifecycleCallback.getInstance(), "activityAount", 0);
        ActivityController<SpeechActivity> controller = Robolectric.buildActivity(SpeechActivity.class,
                new Intent(app, SpeechActivity.class).putExtra("path", HEAD + "/speech?id=3101&isAndroid=1")).setup();
        // A start from the background sends nativeStatus(2) to the shared page, and stopping the
        // only screen sends nativeStatus(4).
        assertEquals("window.web.nativeStatus(2)", shadowOf(WebViewManager.getInstance().getWebViewInt()).getLastEvaluatedJavascript());
        controller.pause().stop();
        assertEquals("window.web.nativeStatus(4)", shadowOf(WebViewManager.getInstance().getWebViewInt()).getLastEvaluatedJavascript());

        // WeChat hands its answer to the callback screen, which closes
        Bundle resp = new Bundle();
        new SendMessageToWX.Resp().toBundle(resp);
        // The intent carries the response bundle and the message extras with their checksum; with
        // them the callback screen finishes, while a bare intent leaves it open.
        Intent answer = new Intent(app, WXEntryActivity.class).putExtras(resp).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "weixin://sendresp").putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_wxapi_command_type", 2)
                .putExtra("_mmessage_checksum", a.a("weixin://sendresp", 1, "com.tencent.mm"));
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)).setup().get().isFinishing());
    }
}

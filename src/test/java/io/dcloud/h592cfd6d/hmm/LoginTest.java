/*
 * Drives the log-in screen under Robolectric against an ApiServer rule, then checks what SPUtils
 * stored and which activity was started. Each test first calls openLoginForm, or stores a token
 * with ApiServer.logIn, and then submits the form. After a successful submit, pageTakesTheLogin
 * plays the web page's part through the JavaScript bridge. Its steps must come in order: the page
 * reports it has loaded, the app evaluates nativeLoginCallBack, the test answers that call, and
 * only then does the page ask for the main screen. Replies arrive asynchronously, so checks go
 * through ApiServer.waitFor rather than asserting at once.
 */
package io.dcloud.h592cfd6d.hmm;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.service.WebViewManager;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.activity.MainActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.TestActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.dialog.BindPhoneDialog;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static io.dcloud.h592cfd6d.hmm.ApiServer.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start with a stored token, each branch of the log-in and its statement, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A fresh rule for each test; tests read back from it the statements it recorded and the codes
     * it sent.
     */
    @Rule
    public ApiServer server = new ApiServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The launcher's log-in form, privacy already accepted and the splash over. */
    static TestActivity openLoginForm() {
        // The key is used exactly as written, leading space included, and is saved before the
        // activity is built so that its start-up reads privacy as accepted.
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), " flag_privacy", true);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Five seconds of main-looper time runs the splash's delayed steps, so the form's fields
        // exist when submit looks them up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    /**
     * Only types and clicks; the log-in answer comes later, so callers wait on its effects.
     */
    private void submit(TestActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText(password);
        activity.findViewById(R.id.rl_login_submit).performClick();
    }

    /**
     * The shared WebView that WebViewManager's singleton holds; its shadow records the last
     * evaluated script and that script's callback.
     */
    private static ShadowWebView page() {
        return shadowOf(WebViewManager.getInstance().getWebViewInt());
    }

    private static MWebView.JsBridge bridge() {
        // The object the app registered on that WebView under the name "android"; the test calls
        // it as the page would.
        return (MWebView.JsBridge) page().getJavascriptInterface("android");
    }

    /** The page's part: it has loaded, takes the log-in result and asks for the main screen. */
    @SuppressWarnings("unchecked")
    private void pageTakesTheLogin() {
        bridge().pageFinish();
        // Waits until the app has handed the log-in result to the page by evaluating a script that
        // names nativeLoginCallBack.
        ApiServer.waitFor(() -> String.valueOf(page().getLastEvaluatedJavascript()).contains("nativeLoginCallBack"));
        ((ValueCallback<String>) page().getLastEvaluatedJavascriptCallback()).onReceiveValue("null");
        // The callback has just been answered with the string "null"; only after that reply does
        // the page route to the main screen.
        bridge().toActivity("/main/activity", null);
    }

    private String message(TestActivity activity) {
        // The message label under the form; tests wait for text to appear in it after a failed
        // submit.
        return ((TextView) activity.findViewById(R.id.tv_login_msg)).getText().toString();
    }

    @Test
    public void goodLogInStoresTheUserAndOpensTheMainScreen() throws Exception {
        TestActivity activity = openLoginForm();
        submit(activity, "13800000001", "pass1234");
        pageTakesTheLogin();
        assertEquals("Li Lei", SPUtils.getUseBean().getName());
        assertEquals("13800000001", SPUtils.getString(app, "account", ""));
        // Reading with a "" default gives "" whether the password key is absent or empty, so this
        // passes only if no non-empty password was kept.
        assertEquals("", SPUtils.getString(app, "password", ""));
        assertTrue(SPUtils.getString(app, "system_detection", "").contains("\"id\":3"));
        Intent main = nextStarted(MainActivity.class);
        assertTrue(main.getBooleanExtra("isOne", false));
        // Waits for the "loggedin" statement, since the server may receive it after the main
        // screen has been started.
        ApiServer.waitFor(() -> server.statements().contains("loggedin"));
    }

    @Test
    public void wrongPasswordAndDisabledAccountShowTheirMessages() {
        TestActivity activity = openLoginForm();
        submit(activity, "13800000001", "wrong");
        ApiServer.waitFor(() -> !message(activity).isEmpty());
        assertEquals(activity.getString(R.string.login_label_login_wrong_en), message(activity));

        // The same form is reused, so its label still holds the wrong-password text; the wait
        // therefore matches the exact disabled-account message, because waiting for a non-empty
        // label would pass at once.
        submit(activity, "wangwu@learning.example", "pass1234");
        ApiServer.waitFor(() -> message(activity).equals(activity.getString(R.string.login_label_login_account_inenable_en)));
        // No token was stored by either failed attempt.
        assertEquals("", SPUtils.getToken());
    }

    @Test
    public void anAccountWithoutPhoneBindsOneWithTheCodeSentThenLogsIn() {
        TestActivity activity = openLoginForm();
        submit(activity, "hanmeimei@learning.example", "pass1234");
        // An account with no phone gets the bind dialog instead of a finished log-in.
        ApiServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        BindPhoneDialog dialog = (BindPhoneDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_bind_phone)).setText("13800000002");
        dialog.findViewById(R.id.tv_bind_send_code).performClick();
        ApiServer.waitFor(() -> server.codeSentTo("13800000002") != null);

        ((EditText) dialog.findViewById(R.id.et_bind_code)).setText(AccountTest.wrong(server.codeSentTo("13800000002")));
        // First a code derived from the sent one by AccountTest.wrong, so the dialog must reject
        // it and show its wrong-code message.
        dialog.findViewById(R.id.tv_bind_submit).performClick();
        TextView bindMessage = dialog.findViewById(R.id.tv_bind_msg);
        ApiServer.waitFor(() -> bindMessage.getText().length() > 0);
        assertEquals(activity.getString(R.string.change_lable_code_wrong_en), bindMessage.getText().toString());

        ((EditText) dialog.findViewById(R.id.et_bind_code)).setText(server.codeSentTo("13800000002"));
        // Then the real code; the bind completes the log-in and the same page steps follow.
        dialog.findViewById(R.id.tv_bind_submit).performClick();
        pageTakesTheLogin();
        assertEquals("Han Meimei", SPUtils.getUseBean().getName());
        assertEquals("", SPUtils.getString(app, "password", ""));
        nextStarted(MainActivity.class);
    }

    @Test
    public void aStoredTokenIsCheckedAndOpensTheMainScreen() throws Exception {
        // Li Lei's session is stored before the launcher is built, so its start-up checks the
        // token rather than showing the form.
        ApiServer.logIn(ApiServer.LI_LEI, ApiServer.LOGIN);

        Robolectric.buildActivity(TestActivity.class).setup();
        Intent main = nextStarted(MainActivity.class);
        assertEquals(1, main.getIntExtra("flag", 0));
        // A null default tells an absent key apart from a stored value, so this proves public_url
        // was written.
        assertNotNull(SPUtils.getString(app, "public_url", null));
    }
}

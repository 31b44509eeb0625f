/*
 * Drives the account screens of the app under Robolectric, clicking and typing into their real
 * views while the ApiServer rule answers every request the app makes. Server replies arrive
 * asynchronously, so results that depend on them are polled with ApiServer.waitFor, while checks
 * the app makes locally are asserted straight after the click. Toasts are matched through
 * ShadowToast and cleared after each match. Most tests start from ApiServer.logIn or
 * openLoginForm, and the personal-centre helpers shared with PersonalTest lead to the screens
 * under test, so each test builds its own path through the app from scratch.
 */
package io.dcloud.h592cfd6d.hmm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.service.WebViewManager;
import io.dcloud.h592cfd6d.hmm.utils.EncryptUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.activity.ChangeOtherActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.ChangeUsrPwdActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.ForgetPwdActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.MainActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.NormalWebActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.PartnerActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.PersonalActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.ReadMoreActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.TestActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.dialog.ContactUsDialog;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static io.dcloud.h592cfd6d.hmm.ApiServer.LI_LEI;
import static io.dcloud.h592cfd6d.hmm.ApiServer.LOGIN;
import static io.dcloud.h592cfd6d.hmm.ApiServer.logIn;
import static io.dcloud.h592cfd6d.hmm.ApiServer.nextStarted;
import static io.dcloud.h592cfd6d.hmm.LoginTest.openLoginForm;
import static io.dcloud.h592cfd6d.hmm.PersonalTest.open;
import static io.dcloud.h592cfd6d.hmm.PersonalTest.personalCentre;
import static io.dcloud.h592cfd6d.hmm.PersonalTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens against the stand-in: phone, e-mail and password changes, forgotten
 * password, partner log-in, contact us, sign-up, the privacy links and the log-in screen's
 * language switch.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A fresh server per test: its recorded verification codes (codeSentTo) and stored account
     * changes do not leak from one test into the next.
     */
    @Rule
    public ApiServer server = new ApiServer();

    /**
     * Used for SPUtils reads and for finding the popup window that the partner log-in opens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setText replaces the whole field, so a later call with a new value overwrites the previous
     * attempt instead of appending to it.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * performClick runs the view's listener synchronously on the test thread; anything the
     * listener sends to the server still has to be awaited.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits until the TextView shows the string resource. */
    private static void waitForText(Activity activity, int id, int string) {
        // The expected text is resolved through the activity, so an _en resource id compares
        // against exactly what the screen would show for it.
        ApiServer.waitFor(() -> text(activity, id).equals(activity.getString(string)));
    }

    private static void waitForToast(int string) {
        // Polls until the most recent toast equals the resolved string; a toast with other text
        // shown in between does not satisfy it.
        ApiServer.waitFor(() -> RuntimeEnvironment.getApplication().getString(string).equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the recorded toasts means a later waitForToast for the same string cannot be
        // satisfied by this one.
        ShadowToast.reset();
    }

    /** From the personal centre's row to the screen it opens (ChangeOtherActivity). */
    private static ChangeOtherActivity change(PersonalActivity personal, int row) {
        // The row click starts the screen; open, shared with PersonalTest, returns it as
        // ChangeOtherActivity.
        click(personal, row);
        ChangeOtherActivity change = open(ChangeOtherActivity.class);
        // Runs whatever is queued on the main looper so the returned screen has finished its
        // queued setup before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return change;
    }

    /**
     * Returns a six-digit code that differs from the one given. For example, "483920" gives
     * "000000", and "000000" gives "111111". A null code gives "000000".
     */
    static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    @Test
    public void theBoundPhoneChangesWithTheCodeSentAndItsCountdown() throws Exception {
        logIn(LI_LEI, LOGIN);
        ChangeOtherActivity change = change(personalCentre(), R.id.ll_person_phone);
        assertEquals(change.getString(R.string.bind_phone_fr_change_en), text(change, R.id.title_bar_title));
        // The area-code list is in the dialog just opened; its second entry (index 1) sets the
        // prefix to +852.
        click(change, R.id.ll_bind_phone_area_fr);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_phone_area_list)).getChildAt(1).performClick();
        assertEquals("+852", text(change, R.id.tv_bind_area_code_fr));

        TextView send = change.findViewById(R.id.tv_bind_send_code_fr);
        type(change, R.id.et_bind_phone_fr, "138-0000");
        // A hyphenated number is refused on the device, so the message is asserted at once with no
        // wait.
        send.performClick();
        assertEquals(change.getString(R.string.forget_label_phone_null_en), text(change, R.id.tv_bind_msg_fr));
        type(change, R.id.et_bind_phone_fr, "13800000003");
        // A number already bound to another account is refused only by the server, hence the wait.
        send.performClick();
        waitForText(change, R.id.tv_bind_msg_fr, R.string.bind_phone_taken_en);

        type(change, R.id.et_bind_phone_fr, "61234567");
        send.performClick();
        // Waits for the server to accept the send, at which point the button shows "60s" and is
        // disabled.
        ApiServer.waitFor(() -> text(send).equals("60s"));
        assertFalse(send.isEnabled());
        // idleFor advances the main looper's clock. One second gives "59s"; another 60 seconds (61
        // in all) runs the countdown out, restoring the label and re-enabling the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(send));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(change.getString(R.string.forget_tv_send_code_en), text(send));
        assertTrue(send.isEnabled());

        // The code the server recorded for this number, as the app would have sent it by SMS.
        String code = server.codeSentTo("61234567");
        type(change, R.id.et_bind_code_fr, wrong(code));
        click(change, R.id.tv_bind_submit_fr);
        waitForText(change, R.id.tv_bind_msg_fr, R.string.change_lable_code_wrong_en);
        type(change, R.id.et_bind_code_fr, code);
        click(change, R.id.tv_bind_submit_fr);
        waitForToast(R.string.change_label_success_en);
        assertTrue(change.isFinishing());
        // The personal centre masks the number, keeping its first two and last three digits:
        // "61234567" becomes "61***567".
        assertEquals("61***567", text(personalCentre(), R.id.tv_person_phone));
    }

    @Test
    public void thePasswordChangesAfterTheOldOneIsCheckedAndFollowsTheRules() throws Exception {
        logIn(LI_LEI, LOGIN);
        ChangeOtherActivity change = change(personalCentre(), R.id.ll_person_change_pwd);
        assertEquals(change.getString(R.string.check_pwd_title_en), text(change, R.id.title_bar_title));
        type(change, R.id.et_check_pwd, "pass9999");
        click(change, R.id.tv_check_pwd_next);
        waitForText(change, R.id.tv_check_pwd_msg, R.string.check_pwd_wrong_en);
        type(change, R.id.et_check_pwd, "pass1234");
        click(change, R.id.tv_check_pwd_next);
        // The new-password field appears only after the server accepts the old password, so its
        // presence marks the check as passed.
        ApiServer.waitFor(() -> change.findViewById(R.id.et_change_pwd_fr) != null);

        // Each row is {new password, repeated password, expected message}: both empty, a mismatch,
        // five characters, one with a space, and one with non-ASCII characters. All are refused on
        // the device, so each is checked right after its click.
        Object[][] refused = {{"", "", R.string.login_label_pwd_null_en}, {"newpass99", "newpass98", R.string.change_lable_not_match_en},
                {"abc12", "abc12", R.string.change_label_no_avaliable_en}, {"new pass99", "new pass99", R.string.change_label_no_avaliable_en},
                {"新密码abc123", "新密码abc123", R.string.change_label_no_avaliable_en}};
        for (Object[] attempt : refused) {
            type(change, R.id.et_change_pwd_fr, (String) attempt[0]);
            type(change, R.id.et_change_repwd_fr, (String) attempt[1]);
            click(change, R.id.tv_change_repwd_next);
            assertEquals(change.getString((Integer) attempt[2]), text(change, R.id.tv_change_repwd_msg));
        }
        type(change, R.id.et_change_pwd_fr, "newpass99");
        type(change, R.id.et_change_repwd_fr, "newpass99");
        click(change, R.id.tv_change_repwd_next);
        waitForToast(R.string.change_label_success_en);
        assertTrue(change.isFinishing());
        // Logging in with the new password proves the server stored it.
        logIn("phone=13800000001&password=newpass99", LOGIN);
    }

    @Test
    public void aForgottenPasswordIsResetWithACodeByPhoneThenUsedToLogIn() throws Exception {
        click(openLoginForm(), R.id.tv_login_forget);
        ForgetPwdActivity forget = open(ForgetPwdActivity.class);
        type(forget, R.id.et_forget_pwd_email, "abc");
        click(forget, R.id.tv_email_code_send);
        // "abc" has no address form, so it gets the invalid-address message.
        waitForText(forget, R.id.tv_forget_emial_msg, R.string.forget_label_email_null_en);
        type(forget, R.id.et_forget_pwd_email, "nobody@learning.example");
        click(forget, R.id.tv_email_code_send);
        // A well-formed address that the server cannot send to gets the send-failure message
        // instead.
        waitForText(forget, R.id.tv_forget_emial_msg, R.string.forget_lable_code_send_fail_en);

        type(forget, R.id.et_forget_pwd_phone, "13800000001");
        click(forget, R.id.tv_phone_send_code);
        // The send is asynchronous; the code is read only once the server has recorded it.
        ApiServer.waitFor(() -> server.codeSentTo("13800000001") != null);
        String code = server.codeSentTo("13800000001");
        type(forget, R.id.et_phone_code, wrong(code));
        click(forget, R.id.tv_phone_next);
        waitForText(forget, R.id.tv_forget_phone_msg, R.string.change_lable_code_wrong_en);
        type(forget, R.id.et_phone_code, code);
        click(forget, R.id.tv_phone_next);

        ChangeUsrPwdActivity reset = open(ChangeUsrPwdActivity.class);
        type(reset, R.id.et_change_pwd, "newpass99");
        type(reset, R.id.et_change_repwd, "newpass98");
        click(reset, R.id.tv_change_submit);
        assertEquals(reset.getString(R.string.change_lable_not_match_en), text(reset, R.id.tv_change_msg));
        type(reset, R.id.et_change_pwd, "short");
        type(reset, R.id.et_change_repwd, "short");
        click(reset, R.id.tv_change_submit);
        assertEquals(reset.getString(R.string.change_label_no_avaliable_en), text(reset, R.id.tv_change_msg));
        // Both fields are typed again, in reverse order, so that they match; the order of typing
        // does not matter.
        type(reset, R.id.et_change_repwd, "newpass99");
        type(reset, R.id.et_change_pwd, "newpass99");
        click(reset, R.id.tv_change_submit);
        waitForToast(R.string.change_label_success_en);
        // After the reset, the next screen started is TestActivity, the same log-in screen that
        // openLoginForm returns.
        nextStarted(TestActivity.class);
        logIn("phone=13800000001&password=newpass99", LOGIN);
    }

    private static ShadowWebView page() {
        // Shadow of the WebView held by the WebViewManager singleton, through which the tests
        // reach the page's JavaScript bridge and the last script the app evaluated.
        return shadowOf(WebViewManager.getInstance().getmWebView().getWebView());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPartnerLearnerSignsInFromTheLogInScreenWhoseTitleBarSwitchesLanguageAndReachesTheMainTabs() {
        TestActivity login = openLoginForm();
        // Each click of the title-bar icon flips the language: the first gives the Chinese label,
        // the second restores the English one.
        click(login, R.id.title_bar_right_ico);
        assertEquals(login.getString(R.string.login_tv_partner_login), text(login, R.id.tv_login_partner));
        click(login, R.id.title_bar_right_ico);
        assertEquals(login.getString(R.string.login_tv_partner_login_en), text(login, R.id.tv_login_partner));

        click(login, R.id.tv_login_partner);
        // Partner log-in first offers a choice in a popup window; this option leads on to
        // PartnerActivity.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_dialog_wse).performClick();
        PartnerActivity partner = open(PartnerActivity.class);
        click(partner, R.id.tv_partner_contant_us);
        ContactUsDialog contact = (ContactUsDialog) ShadowDialog.getLatestDialog();
        // The contact details are filled from a server reply, hence the wait.
        ApiServer.waitFor(() -> ((TextView) contact.findViewById(R.id.tv_contact_us_phone)).getText().toString().equals("400-800-5678"));

        type(partner, R.id.et_partner_account, "ZhaoLiu");
        type(partner, R.id.et_partner_pwd, "wse00000");
        click(partner, R.id.rl_partner_submit);
        waitForText(partner, R.id.tv_partner_msg, R.string.partner_pwd_wrong_en);
        type(partner, R.id.et_partner_pwd, "wse12345");
        click(partner, R.id.rl_partner_submit);
        // The app registers its bridge under the name "android". Calling pageFinish reports the
        // page as loaded, after which the app evaluates a script containing nativeLoginCallBack.
        // Answering that script's callback with "null" lets the log-in finish.
        MWebView.JsBridge bridge = (MWebView.JsBridge) page().getJavascriptInterface("android");
        bridge.pageFinish();
        ApiServer.waitFor(() -> String.valueOf(page().getLastEvaluatedJavascript()).contains("nativeLoginCallBack"));
        ((ValueCallback<String>) page().getLastEvaluatedJavascriptCallback()).onReceiveValue("null");
        // After log-in the stored account id is 19 and the stored language is 2. The typed account
        // name is kept in lower case, and the stored password is empty.
        assertEquals(19, SPUtils.getUseBean().getAccountId());
        assertEquals(2, SPUtils.getLang());
        assertEquals("zhaoliu", SPUtils.getString(app, "partner_account1", ""));
        assertEquals("", SPUtils.getString(app, "partner_pwd1", ""));
        // The page's route "/main/activity" starts MainActivity, whose bottom navigation has three
        // entries for this account.
        bridge.toActivity("/main/activity", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.nav_main)).getChildCount());
    }

    @Test
    public void aPartnerLearnerBindsAContactEmailThenLogsOutToThePartnerScreen() throws Exception {
        // Partner accounts log in at "/sign_in" with type=1 and the MD5 of the password.
        logIn("type=1&username=zhaoliu&password=" + EncryptUtils.getMD5("wse12345"), "/sign_in");
        PersonalActivity personal = personalCentre();
        // For a partner account the phone row is hidden, while the e-mail row stays usable.
        assertEquals(View.GONE, personal.findViewById(R.id.ll_person_phone).getVisibility());
        assertTrue(personal.findViewById(R.id.ll_person_email).isEnabled());
        ChangeOtherActivity change = change(personal, R.id.ll_person_email);
        // A string with two "@" is refused as an invalid address.
        type(change, R.id.et_bind_email_fr, "a@b@c");
        click(change, R.id.tv_bind_email_send_code_fr);
        waitForText(change, R.id.tv_bind_email_msg_fr, R.string.forget_label_email_null_en);
        // An address already bound to another account is refused by the server.
        type(change, R.id.et_bind_email_fr, "LiLei@learning.example");
        click(change, R.id.tv_bind_email_send_code_fr);
        waitForText(change, R.id.tv_bind_email_msg_fr, R.string.bind_email_is_taken_en);
        type(change, R.id.et_bind_email_fr, "zhao@wse.example");
        click(change, R.id.tv_bind_email_send_code_fr);
        ApiServer.waitFor(() -> server.codeSentTo("zhao@wse.example") != null);
        type(change, R.id.et_bind_email_code_fr, wrong(server.codeSentTo("zhao@wse.example")));
        click(change, R.id.tv_bind_email_submit_fr);
        waitForText(change, R.id.tv_bind_email_msg_fr, R.string.change_lable_code_wrong_en);
        type(change, R.id.et_bind_email_code_fr, server.codeSentTo("zhao@wse.example"));
        click(change, R.id.tv_bind_email_submit_fr);
        waitForToast(R.string.change_label_success_en);

        PersonalActivity again = personalCentre();
        assertEquals("zhao@wse.example", text(again, R.id.tv_person_email));
        // Logging out from a partner account starts PartnerActivity with type 1 and clears the
        // stored token.
        click(again, R.id.tv_person_unsign);
        Intent partner = nextStarted(PartnerActivity.class);
        assertEquals(1, partner.getIntExtra("type", 0));
        assertEquals("", SPUtils.getToken());
    }

    @Test
    public void theSignUpFormChecksItsFieldsAndTakesOneApplicationPerAddress() {
        click(openLoginForm(), R.id.tv_login_contant_us);
        ReadMoreActivity form = open(ReadMoreActivity.class);
        click(form, R.id.tv_read_more_contant_us);
        ContactUsDialog contact = (ContactUsDialog) ShadowDialog.getLatestDialog();
        ApiServer.waitFor(() -> ((TextView) contact.findViewById(R.id.tv_contact_us_email)).getText().toString().equals("service@learning.example"));
        contact.dismiss();

        click(form, R.id.bt_read_more);
        // Submitting the empty form gives the empty-field toast.
        waitForToast(R.string.read_more_error_empty_en);
        type(form, R.id.et_read_more_name, "张三李四王五赵六钱七孙八周九吴十郑冯陈褚卫蒋沈韩杨朱秦尤许何吕施张孔曹严华");
        // The name field holds at most 25 characters; longer input is cut to that length.
        assertEquals(25, text(form, R.id.et_read_more_name).length());

        signUp(form, "sunba@foods", "13900000008");
        waitForToast(R.string.read_more_error_email_en);
        signUp(form, "sunba@foods.example", "139-0000");
        waitForToast(R.string.read_more_error_phone_en);
        // Without the privacy checkbox ticked, the toast is the two privacy strings joined. It is
        // shown without any request, so no wait is needed.
        signUp(form, "sunba@foods.example", "13900000008");
        assertEquals(form.getString(R.string.read_more_label_secret_1_en) + form.getString(R.string.read_more_label_secret_2_en),
                ShadowToast.getTextOfLatestToast());
        click(form, R.id.cb_read_more_secret);
        // A domain containing ".." is refused as an invalid address.
        signUp(form, "sunba@foods..example", "13900000008");
        waitForToast(R.string.read_more_error_email_en);
        // This submission succeeds even with mixed-case letters in the address, and the form is
        // cleared afterwards.
        signUp(form, "SunBa@foods.example", "13900000008");
        waitForToast(R.string.read_more_success_en);
        assertEquals("", text(form, R.id.et_read_more_name));
        // A second application straight after a successful one gets the already-submitted toast.
        signUp(form, "sunba2@foods.example", "13900000008");
        waitForToast(R.string.read_more_error_iscommit_en);
        // Backdating REQUEST_KEY_TIME by 61 seconds is what lets this attempt past the
        // already-submitted answer seen above; it ends with the read_more_error_isset toast
        // instead.
        SPUtils.saveLong(form, "REQUEST_KEY_TIME", System.currentTimeMillis() - 61000);
        signUp(form, "chenqi@trading.example", "13900000008");
        waitForToast(R.string.read_more_error_isset_en);
    }

    /**
     * Fills all six fields, then submits, so each call changes only the address and phone under
     * test.
     */
    private static void signUp(Activity form, String email, String phone) {
        type(form, R.id.et_read_more_name, "Sun Ba");
        type(form, R.id.et_read_more_company, "Ba Foods");
        type(form, R.id.et_read_more_position, "COO");
        type(form, R.id.et_read_more_reason, "Grow the team");
        type(form, R.id.et_read_more_email, email);
        type(form, R.id.et_read_more_phone, phone);
        click(form, R.id.bt_read_more);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePrivacyLinksOpenTheBundledPagesInTheChosenLanguage() throws Exception {
        // With the stored flag false, the log-in screen shows the privacy dialog; five seconds of
        // idling lets it appear.
        SPUtils.saveBoolean(app, " flag_privacy", false);
        Robolectric.buildActivity(TestActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_content);
        Spanned links = (Spanned) content.getText();
        // The dialog text carries ClickableSpans; the second one (index 1) opens the privacy
        // policy.
        links.getSpans(0, links.length(), ClickableSpan.class)[1].onClick(content);

        NormalWebActivity policy = open(NormalWebActivity.class);
        ShadowWebView web = shadowOf((WebView) policy.findViewById(R.id.web));
        assertEquals("file:///android_asset/about/privacy policy en.html", web.getLastLoadedUrl());
        // Opening and closing the asset throws IOException if the bundled page is missing, so the
        // loaded URL points at a real file.
        app.getAssets().open("about/privacy policy en.html").close();
        // The title-bar icon asks the page for the language through JavaScript; answering "2"
        // reloads the page without the " en" suffix.
        click(policy, R.id.title_bar_right_ico);
        ((ValueCallback<String>) page().getLastEvaluatedJavascriptCallback()).onReceiveValue("2");
        assertEquals("file:///android_asset/about/privacy policy.html", web.getLastLoadedUrl());
        app.getAssets().open("about/privacy policy.html").close();
    }
}

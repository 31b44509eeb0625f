package io.dcloud.h592cfd6d.hmm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.activity.SourceActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.dialog.ChangeTextSizeDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.PicShareDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.PracticeSplashDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.ReadSelectionDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.ShareDialog;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static io.dcloud.h592cfd6d.hmm.ApiServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content host (/hmm/common) and its language switch, the test playing the page's part. */
@RunWith(RobolectricTestRunner.class)
public class SourceTest {

    /**
     * The statement object ids below are built from this same prefix, so they match the URL that
     * open loads.
     */
    static final String HEAD = "file:///android_asset/index.html#";

    @Rule
    public ApiServer server = new ApiServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs Li Lei in against the stand-in and stores the user as the login screens do. */
    static String logIn(Application app) throws Exception {
        // The returned token is used by some tests as a key prefix and for direct server calls.
        return ApiServer.logIn(ApiServer.LI_LEI, ApiServer.LOGIN);
    }

    static <T extends Activity> T open(Class<T> screen, String page) {
        // The marker is added with "&" when the route already has a query and with "?" otherwise:
        // "/view?id=301&type=2" becomes "...#/view?id=301&type=2&isAndroid=1", and
        // "/learningassistance" becomes "...#/learningassistance?isAndroid=1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("path", HEAD + page + (page.contains("?") ? "&" : "?") + "isAndroid=1");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static ShadowWebView page(MWebView wv) {
        return shadowOf(wv.getWebView());
    }

    static MWebView.JsBridge bridge(MWebView wv) {
        // This is the object the activity exposed to the page's scripts, so calling it acts as the
        // page calling native code.
        return (MWebView.JsBridge) page(wv).getJavascriptInterface("android");
    }

    /** The page answers the last script the app ran that waits for an answer. */
    @SuppressWarnings("unchecked")
    static void answer(MWebView wv, String value) {
        ((ValueCallback<String>) page(wv).getLastEvaluatedJavascriptCallback()).onReceiveValue(value);
        // The callback's effects may be posted to the main looper, so idling runs them before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's timer has counted this many seconds (set under the screen's lock, as its timer counts). */
    static void countedSeconds(Activity screen, int seconds) throws Exception {
        // timeNum is a private field read by reflection, so renaming it makes this throw
        // NoSuchFieldException.
        Field count = screen.getClass().getDeclaredField("timeNum");
        count.setAccessible(true);
        synchronized (screen) {
            count.setInt(screen, seconds);
        }
    }

    /** The page's xAPI statement that Li Lei experienced the object with this id. */
    static String experienced(String objectId) {
        // objectId is inserted without escaping, so it must contain no quote or backslash.
        return "{\"actor\":{\"mbox\":\"mailto:lilei@learning.example\"},\"verb\":{\"id\":\"http://adlnet.gov/expapi/verbs/experienced\"},"
                + "\"object\":{\"id\":\"" + objectId + "\"}}";
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString();
    }

    @Test
    public void aLessonPageShowsItsTitleAndReportsTheTimeSpentOnLeaving() throws Exception {
        logIn(app);
        SourceActivity activity = open(SourceActivity.class, "/content?lesson=3101");
        MWebView wv = activity.getWv();
        // the page's scripts may read no other file and load nothing over plain http
        WebSettings settings = wv.getWebView().getSettings();
        // Both file-URL access flags must be off.
        assertFalse(settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        // The page reports it has loaded and sends its title as a one-element JSON array; after
        // that the activity asks the page for its statement.
        bridge(wv).pageFinish();
        bridge(wv).setData("[\"Lesson 3101\"]");
        idle();
        assertEquals("window.web.getStatementValue()", page(wv).getLastEvaluatedJavascript());
        String statement = experienced(HEAD + "/content?lesson=3101");
        // The statement is given both as the answer to getStatementValue and through
        // setAdditionalData, as the page does.
        answer(wv, "{\"newStatement\":" + statement + "}");
        bridge(wv).setAdditionalData("{\"newStatement\":" + statement + "}");
        idle();
        assertEquals("Lesson 3101", title(activity));

        // Eleven real seconds pass, so the duration reported when the screen closes starts with
        // PT1, as PT11S does.
        Thread.sleep(11000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        ApiServer.waitFor(() -> server.statements().contains("#/content?lesson=3101\"}, \"result\": {\"duration\": \"PT1"));
    }

    @Test
    public void fiveMinutesOnALessonAreReportedWhenTheyAreReached() throws Exception {
        logIn(app);
        SourceActivity activity = open(SourceActivity.class, "/content?lesson=3102");
        MWebView wv = activity.getWv();
        bridge(wv).pageFinish();
        idle();
        String statement = experienced(HEAD + "/content?lesson=3102");
        answer(wv, "{\"newStatement\":" + statement + "}");
        bridge(wv).setAdditionalData("{\"newStatement\":" + statement + "}");
        idle();
        // With 299 seconds counted, one more second makes 300, which is five minutes, written PT5M
        // in ISO 8601 duration form.
        countedSeconds(activity, 299);
        ApiServer.waitFor(() -> server.statements().contains("#/content?lesson=3102\"}, \"result\": {\"duration\": \"PT5M\""));
    }

    @Test
    public void resultCodesOfThePageDependOnItsKind() throws Exception {
        logIn(app);
        // A lesson stays open on result "1" and finishes on "0".
        SourceActivity lesson = open(SourceActivity.class, "/content?lesson=3101");
        bridge(lesson.getWv()).setResult("1");
        idle();
        assertFalse(lesson.isFinishing());
        bridge(lesson.getWv()).setResult("0");
        idle();
        assertTrue(lesson.isFinishing());

        // A learning path hides the top bar on "0", shows it on "1" and finishes on "2".
        SourceActivity path = open(SourceActivity.class, "/learningpath?id=1");
        View bar = path.findViewById(R.id.top_bar);
        bridge(path.getWv()).setResult("0");
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        bridge(path.getWv()).setResult("1");
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        bridge(path.getWv()).setResult("2");
        idle();
        assertTrue(path.isFinishing());

        // A news page uses other codes: "1" hides the bar, "2" shows it and "0" finishes.
        SourceActivity news = open(SourceActivity.class, "/news?id=81");
        bar = news.findViewById(R.id.top_bar);
        bridge(news.getWv()).setResult("1");
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        bridge(news.getWv()).setResult("2");
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        bridge(news.getWv()).setResult("0");
        idle();
        assertTrue(news.isFinishing());
    }

    @Test
    public void theTitleBarSwitchesTheLanguageThroughThePage() throws Exception {
        logIn(app);
        SourceActivity activity = open(SourceActivity.class, "/news?id=81");
        MWebView wv = activity.getWv();
        TextView icon = activity.findViewById(R.id.title_bar_right_ico);
        assertEquals(activity.getString(R.string.icon_en), icon.getText().toString());
        icon.performClick();
        // Before the page has finished loading, the switch evaluates no script at all.
        assertEquals(null, page(wv).getLastEvaluatedJavascript());

        bridge(wv).pageFinish();
        bridge(wv).setData("[\"News\"]");
        idle();
        icon.performClick();
        assertEquals("window.web.nativeChangeLang(2)", page(wv).getLastEvaluatedJavascript());
        // The page's answer of "2" stores the language and turns the icon to icon_ch; the page
        // then sends its title in the new language, and the title bar shows it.
        answer(wv, "2");
        assertEquals(2, SPUtils.getLang());
        assertEquals(activity.getString(R.string.icon_ch), icon.getText().toString());
        bridge(wv).setData("[\"资讯\"]");
        idle();
        assertEquals("资讯", title(activity));
    }

    @Test
    public void anArticleKeepsItsTextSizeAndReadingPosition() throws Exception {
        String token = logIn(app);
        SourceActivity activity = open(SourceActivity.class, "/view?id=301&type=2");
        MWebView wv = activity.getWv();
        bridge(wv).pageFinish();
        idle();
        // With no size stored yet, the page is given 'medium' once it finishes loading.
        assertEquals("window.web.fontSize('medium')", page(wv).getLastEvaluatedJavascript());
        activity.findViewById(R.id.title_bar_third_ico).performClick();
        ChangeTextSizeDialog dialog = (ChangeTextSizeDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sb_text_size)).setProgress(3);
        assertEquals("window.web.fontSize('largest')", page(wv).getLastEvaluatedJavascript());
        // The scroll position and the text size are kept when the screen closes, and the same
        // article opened again restores both.
        wv.getWebView().scrollTo(0, 480);
        activity.finish();

        SourceActivity again = open(SourceActivity.class, "/view?id=301&type=2");
        bridge(again.getWv()).pageFinish();
        idle();
        assertEquals("window.web.fontSize('largest')", page(again.getWv()).getLastEvaluatedJavascript());
        assertEquals(480, again.getWv().getWebView().getScrollY());
        // The position is stored under the token plus the article id and language, so it is kept
        // per user, article and language.
        assertEquals(480, SPUtils.getInt(app, token + "insight_id=301&lang=1", 0));
    }

    @Test
    public void aPageSharesALinkAndAPictureCardIsSavedToTheGallery() throws Exception {
        logIn(app);
        SourceActivity activity = open(SourceActivity.class, "/view?id=301&type=2");
        bridge(activity.getWv()).showShareDialog("Coaching for Growth", "http://h/static/#/view?id=301&type=2", "Ask before you tell.", "", 0);
        idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // With the share target's app absent under Robolectric, this share only shows the
        // not-installed toast.
        share.findViewById(R.id.share_dialog_wechat).performClick();
        assertEquals(activity.getString(R.string.wechat_not_install_en), ShadowToast.getTextOfLatestToast());
        // Copying puts the shared URL on the clipboard and closes the dialog.
        share.findViewById(R.id.share_dialog_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://h/static/#/view?id=301&type=2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(share.isShowing());

        // the reflection card of a learning path: saving asks for storage first, then saves
        SourceActivity path = open(SourceActivity.class, "/learningpath?id=1");
        bridge(path.getWv()).showReflectDialog("{\"title\":\"Path\",\"question\":\"Q\",\"content\":\"Old<br/>text\"}");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_lp_reflect_share).performClick();
        idle();
        PopupWindow card = shadowOf(app).getLatestPopupWindow();
        assertTrue(card instanceof PicShareDialog);
        View content = card.getContentView();
        // <br/> in the reflection's content becomes a line break on the card.
        assertEquals("Old\ntext", ((TextView) content.findViewById(R.id.tv_pic_share_content)).getText().toString());
        // The name on the card is filled asynchronously from the user's profile.
        ApiServer.waitFor(() -> "Li Lei".equals(((TextView) content.findViewById(R.id.tv_pic_share_name)).getText().toString()));
        // The card is measured and laid out at 1080 by 1920, so it has a non-zero size when saving
        // draws it.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        content.findViewById(R.id.share_dialog_save).performClick();
        // The first save, made without storage permission, only requests it, with request code
        // 100; the second save, made after the grant, saves and shows the success toast.
        assertEquals(100, shadowOf(path).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        content.findViewById(R.id.share_dialog_save).performClick();
        assertEquals(activity.getString(R.string.share_pic_save_success_en), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPracticeIsSavedOnTheServerAndHandedToThePage() throws Exception {
        String token = logIn(app);
        SourceActivity activity = open(SourceActivity.class, "/view?id=301&type=2");
        MWebView wv = activity.getWv();
        // the page's practice: the server's, with the insight around it (as index.html builds it)
        JSONObject practice = new JSONObject(call("GET", "/20181219/api/weeklyselection/practice?insight_id=301", null, token)).getJSONObject("data")
                .put("insight_id", 301).put("insight_title", "Coaching for Growth").put("insight_url", "http://h/static/#/view?id=301&type=2");
        bridge(wv).showPracticeView(practice.toString());
        idle();
        ReadSelectionDialog dialog = (ReadSelectionDialog) ShadowDialog.getLatestDialog();
        assertEquals(practice.getString("practice"), ((TextView) dialog.findViewById(R.id.tv_selection_des)).getText().toString());
        View publish = dialog.findViewById(R.id.tv_selection_save);
        // Publishing stays disabled until the answer field holds text.
        assertFalse(publish.isEnabled());
        ((EditText) dialog.findViewById(R.id.et_selection_content)).setText("Asked first.\nIt worked. ");
        assertTrue(publish.isEnabled());
        publish.performClick();
        ApiServer.waitFor(() -> String.valueOf(page(wv).getLastEvaluatedJavascript()).startsWith("window.web.setRethink"));
        // The answer is trimmed and its line breaks become <br/> in the script, while the server
        // keeps the trimmed text with its newline, as the next assertion shows.
        assertEquals("window.web.setRethink('Asked first.<br/>It worked.')", page(wv).getLastEvaluatedJavascript());
        assertEquals("Asked first.\nIt worked.", new JSONObject(call("GET", "/20181219/api/weeklyselection/practice?insight_id=301", null, token))
                .getJSONObject("data").getString("practice_rethink"));
        // the first practice shows the guide, which then offers the practice card
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        // The guide appears after this first practice, and its submit button opens the practice
        // card with the saved answer.
        assertTrue(guide instanceof PracticeSplashDialog);
        guide.getContentView().findViewById(R.id.tv_practice_sp_submit).performClick();
        PopupWindow card = shadowOf(app).getLatestPopupWindow();
        assertTrue(card instanceof PicShareDialog);
        assertEquals("Asked first.\nIt worked.", ((TextView) card.getContentView().findViewById(R.id.tv_pic_share_content)).getText().toString());
    }

    @Test
    public void aLearningPathReflectionIsCommittedAndDeletedThroughThePage() throws Exception {
        logIn(app);
        SourceActivity activity = open(SourceActivity.class, "/learningpath?id=1");
        MWebView wv = activity.getWv();
        bridge(wv).showReflectDialog("{\"title\":\"Path\",\"question\":\"What did you learn?\",\"content\":\"\"}");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With empty content there is nothing to delete, so the delete icon is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_lp_reflect_delete).getVisibility());
        ((EditText) dialog.findViewById(R.id.et_lp_reflect_content)).setText("Listen more.\nIt's hard.");
        dialog.findViewById(R.id.tv_lp_reflect_save).performClick();
        // The apostrophe is escaped as \' so the single-quoted JavaScript string keeps its text;
        // newlines become <br/> as with practices.
        assertEquals("window.web.reflectCommit('Listen more.<br/>It\\'s hard.')", page(wv).getLastEvaluatedJavascript());

        bridge(wv).showReflectDialog("{\"title\":\"Path\",\"content\":\"Listen more.\"}");
        idle();
        // Deleting first shows a confirmation, and only its positive button sends reflectDelete().
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_lp_reflect_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_msg_positive).performClick();
        assertEquals("window.web.reflectDelete()", page(wv).getLastEvaluatedJavascript());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPageAsksForAPictureWhichIsPickedCroppedAndHandedBack() throws Exception {
        logIn(app);
        SourceActivity activity = open(SourceActivity.class, "/learningassistance");
        WebView webView = activity.getWv().getWebView();
        // One-element arrays hold the results because the lambda can only capture effectively
        // final locals.
        Uri[][] got = new Uri[1][];
        boolean[] answered = new boolean[1];
        ValueCallback<Uri[]> input = value -> {
            answered[0] = true;
            got[0] = value;
        };
        // cancelling the chooser releases the page's file input
        assertTrue(page(activity.getWv()).getWebChromeClient().onShowFileChooser(webView, input, null));
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(answered[0]);
        assertEquals(null, got[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        page(activity.getWv()).getWebChromeClient().onShowFileChooser(webView, input, null);
        LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_action_sheet_content);
        // The first row of the sheet starts an ACTION_PICK for a picture.
        items.getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content://media/external/images/media/7", crop.getData().toString());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(1, got[0].length);
        assertTrue(got[0][0].toString().startsWith("content://"));
    }

    @Test
    public void theStepAndImageCardKindsFillTheirCards() throws Exception {
        logIn(app);
        SourceActivity activity = open(SourceActivity.class, "/learningpath?id=1");
        // Kind 3 is the step card: the title is wrapped in 【】, <br/> becomes a line break, and
        // step 3 gives the status text 学习任务3.
        View step = new PicShareDialog(activity, "{\"coverImage\":\"\",\"title\":\"Lead\",\"introduce\":\"One<br/>Two\",\"name\":\"Path A\","
                + "\"url\":\"http://h/static/#/learningpath?id=1\",\"step\":3}", 3).getContentView();
        assertEquals("【Lead】", ((TextView) step.findViewById(R.id.tv_step_share_title)).getText().toString());
        assertEquals("One\nTwo", ((TextView) step.findViewById(R.id.tv_step_share_intro)).getText().toString());
        assertEquals("学习任务3", ((TextView) step.findViewById(R.id.tv_step_share_status)).getText().toString());
        // The step card's layout becomes visible only after loading completes, so the test waits
        // for it.
        ApiServer.waitFor(() -> step.findViewById(R.id.rl_share_pic_2).getVisibility() == View.VISIBLE);

        // Kind 4 takes a plain image URL in place of JSON and shows the image layout.
        View image = new PicShareDialog(activity, System.getProperty("hmm.server") + "/static/web/v71.png", 4).getContentView();
        assertEquals(View.VISIBLE, image.findViewById(R.id.rl_share_pic_3).getVisibility());
    }
}

/*
 * Drives the personal centre and the about screen through Robolectric against the HTTP server of
 * the ApiServer rule: each test logs in, clicks views, answers the activities and dialogs the app
 * starts, and then checks both the screen and what the server now holds. open builds whichever
 * intent nextStarted reports for a screen, so a navigation request must come before each open
 * call. personalCentre makes that request through ARouter, as the app does, and then waits for the
 * profile to fill the name field. The text helpers cast the found view to TextView, so they throw
 * if an id names another kind of view.
 */
package io.dcloud.h592cfd6d.hmm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lzy.okgo.db.CacheManager;

import io.dcloud.h592cfd6d.hmm.service.WebViewManager;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.activity.AboutUsActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.PersonalActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.SourceActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.TestActivity;
import io.dcloud.h592cfd6d.hmm.view.dialog.ChangeInfoDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.VersionDetectionDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static io.dcloud.h592cfd6d.hmm.ApiServer.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre (profile, avatar, log-out, about) and its language switch, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /**
     * As a JUnit rule, the server is set up before each test and taken down after it; most tests
     * reach it through ApiServer's static helpers.
     */
    @Rule
    public ApiServer server = new ApiServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The next screen the app asked ARouter for, opened as it would open. */
    static <T extends Activity> T open(Class<T> screen) {
        // setup() runs the activity through create, start and resume, so its views are inflated
        // and its first requests are sent by the time it is returned.
        return Robolectric.buildActivity(screen, nextStarted(screen)).setup().get();
    }

    /** Opens the personal centre as My Journey's settings icon does and waits for the profile. */
    static PersonalActivity personalCentre() {
        // The extras match those the settings icon sends: the web route of the user centre plus
        // empty lastPath and lastTitle values.
        ARouter.getInstance().build("/hmm/usercenter").withString("path", "file:///android_asset/index.html#/usercenter?isAndroid=1")
                .withString("lastPath", "").withString("lastTitle", "").navigation();
        PersonalActivity activity = open(PersonalActivity.class);
        // The profile arrives asynchronously, so a check made before the name is filled would see
        // empty text.
        ApiServer.waitFor(() -> !text(activity, R.id.tv_person_name).isEmpty());
        return activity;
    }

    private PersonalActivity openPersonalCentre() throws Exception {
        // The login goes first because the profile request carries the stored token.
        ApiServer.logIn(ApiServer.LI_LEI, ApiServer.LOGIN);
        return personalCentre();
    }

    /** A GET of the stand-in with the token, as the app sends it. */
    static String get(String url, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("api-token", token);
        // The "\\A" delimiter makes Scanner return the whole stream as one token, and ISO-8859-1
        // maps each byte to one char, so the avatar bytes compared at the end of the upload test
        // come back unchanged.
        return new Scanner(connection.getInputStream(), "ISO-8859-1").useDelimiter("\\A").next();
    }

    static String text(Activity activity, int id) {
        return text((TextView) activity.findViewById(id));
    }

    static String text(View root, int id) {
        return text((TextView) root.findViewById(id));
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void theProfileShowsAndAnEditedNicknameIsKept() throws Exception {
        PersonalActivity activity = openPersonalCentre();
        assertEquals("Branch Manager", text(activity, R.id.tv_person_position));
        assertEquals("138****0001", text(activity, R.id.tv_person_phone));
        assertEquals("Lei", text(activity, R.id.tv_person_nick));

        // The nickname row opens a ChangeInfoDialog, which is taken as the latest dialog shown.
        activity.findViewById(R.id.ll_person_nick).performClick();
        ChangeInfoDialog dialog = (ChangeInfoDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_change_info)).setText("Leo");
        dialog.findViewById(R.id.tv_change_info_save).performClick();
        ApiServer.waitFor(() -> text(activity, R.id.tv_person_nick).equals("Leo"));
        // Opening the centre again reads the profile from the server once more, so this checks
        // that the server kept the nickname and not only the label.
        assertEquals("Leo", text(personalCentre(), R.id.tv_person_nick));
    }

    @Test
    public void aCroppedGalleryPictureIsUploadedThroughOssAndBecomesTheAvatar() throws Exception {
        PersonalActivity activity = openPersonalCentre();
        // The storage permissions are granted before the click, so the gallery choice can go on to
        // the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_personal_instead).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.ll_action_sheet_content);
        // The sheet's rows are matched by their label, so the click lands on the gallery row
        // whatever its position.
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if (sheet.getChildAt(i) instanceof TextView && text((TextView) sheet.getChildAt(i)).equals(activity.getString(R.string.gallery_text_en))) {
                sheet.getChildAt(i).performClick();
            }
        }
        ShadowActivity screen = shadowOf(activity);
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals("content://media/external/images/media/7", crop.getDataString());
        // The crop intent names its output file in EXTRA_OUTPUT; the test writes the picture bytes
        // there itself, as a crop app would, before reporting RESULT_OK.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        byte[] picture = "JFIF a cropped face".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(cropped.toPath(), picture);
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent());

        ApiServer.waitFor(() -> activity.getString(R.string.avatar_upload_success_en).equals(ShadowToast.getTextOfLatestToast()));
        String avatar = new JSONObject(get(System.getProperty("hmm.server") + "/20181219/api/myinfo", SPUtils.getToken())).getJSONObject("data").getString("avatar");
        // The server names the stored avatar after the cropped file, under the directory of user
        // 1001.
        assertTrue(avatar.endsWith("/avatar/1001/" + cropped.getName()));
        // The avatar URL is fetched with an empty token and must return exactly the bytes written
        // to the cropped file.
        assertEquals(new String(picture, StandardCharsets.ISO_8859_1), get(avatar, ""));
        activity.mFinish();
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
    }

    @Test
    public void loggingOutClearsTheTokenAndTheCacheAndOpensTheLogInScreen() throws Exception {
        PersonalActivity activity = openPersonalCentre();
        // A cache entry is seeded first, so that its absence after logging out shows that the
        // cache was cleared.
        CacheManager.getInstance().put("profile", 200, "application/json", new byte[]{'{', '}'});
        activity.findViewById(R.id.tv_person_unsign).performClick();
        Intent login = nextStarted(TestActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK is tested as a single bit, because other flags may be set with
        // it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", SPUtils.getToken());
        assertNull(CacheManager.getInstance().get("profile", CacheManager.NEVER_EXPIRE));
        TestActivity form = Robolectric.buildActivity(TestActivity.class, login).setup().get();
        assertTrue(form.findViewById(R.id.et_login_account).isEnabled());
    }

    @Test
    public void aboutShowsTheVersionAndOffersANewerOneOnly() throws Exception {
        PersonalActivity personal = openPersonalCentre();
        personal.findViewById(R.id.ll_person_about).performClick();
        AboutUsActivity about = open(AboutUsActivity.class);
        assertEquals("1.0.0", text(about, R.id.tv_about_version));

        about.findViewById(R.id.ll_about_update).performClick();
        // With the installed version at 1.0.0, the update check shows the VersionDetectionDialog.
        ApiServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionDetectionDialog);

        // This is the package record the app reads, so each versionName set below becomes the
        // installed version for the next check.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // 1.10 is greater than 1.2 only when the parts are compared as numbers, so expecting the
        // latest-version toast for both covers that comparison.
        for (String newest : new String[]{"1.2", "1.10"}) {
            installed.versionName = newest;
            // The reset makes the wait below see only a toast raised by this click, not one left
            // over from the previous version.
            ShadowToast.reset();
            about.findViewById(R.id.ll_about_update).performClick();
            ApiServer.waitFor(() -> about.getString(R.string.about_version_last_new_en).equals(ShadowToast.getTextOfLatestToast()));
        }

        about.findViewById(R.id.tv_about_policy).performClick();
        assertTrue(nextStarted(SourceActivity.class).getStringExtra("path").contains("agreementdetail?type=2"));
    }

    @Test
    public void theTitleBarSwitchChangesTheLanguageWhenThePageAgrees() throws Exception {
        PersonalActivity activity = openPersonalCentre();
        ShadowWebView page = shadowOf(WebViewManager.getInstance().getmWebView().getWebView());
        activity.findViewById(R.id.title_bar_right_ico).performClick();
        // The click only asks the page to switch; the labels change when the page answers through
        // the callback.
        assertEquals("window.web.nativeChangeLang(2)", page.getLastEvaluatedJavascript());
        // An answer of "null" leaves the English label in place.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(activity.getString(R.string.personal_label_name_en), text(activity, R.id.tv_person_label_name));

        activity.findViewById(R.id.title_bar_right_ico).performClick();
        // An answer of "2" switches the labels and the title to the resources without the _en
        // suffix and stores 2 as the language.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertEquals(activity.getString(R.string.personal_label_name), text(activity, R.id.tv_person_label_name));
        assertEquals(activity.getString(R.string.personal_title), text(activity, R.id.title_bar_title));
        assertEquals(2, SPUtils.getLang());
    }
}

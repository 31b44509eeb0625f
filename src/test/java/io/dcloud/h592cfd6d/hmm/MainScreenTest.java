/*
 * Tests the main screen reached from a stored log-in: tabs built from the module config, which tab
 * opens first, the update offer and APK install, the continue-learning banner, the polled unread
 * badge and the language switch. routeToMainScreen stores Li Lei's log-in, builds the launcher and
 * returns the intent it started. openMainScreen builds MainActivity from that intent and waits for
 * the Today fragment. fragment looks fragments up by type, and pageAcceptsLanguage answers the
 * shared WebView's language call. After each test, settle waits until no request thread is busy
 * and the main looper is idle.
 */
package io.dcloud.h592cfd6d.hmm;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;

import io.dcloud.h592cfd6d.hmm.bean.PageConfigBean;
import io.dcloud.h592cfd6d.hmm.service.PollingMessageService;
import io.dcloud.h592cfd6d.hmm.service.WebViewManager;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.activity.MainActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.SourceActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.TestActivity;
import io.dcloud.h592cfd6d.hmm.view.dialog.VersionDetectionDialog;
import io.dcloud.h592cfd6d.hmm.view.fragments.MyJourneyFragment;
import io.dcloud.h592cfd6d.hmm.view.fragments.StudyFragment;
import io.dcloud.h592cfd6d.hmm.view.fragments.TodayFragment1;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static io.dcloud.h592cfd6d.hmm.ApiServer.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its language switch, reached from the app's start with a stored log-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * A fresh rule for each test; its static helpers waitFor, nextStarted and logIn are used
     * throughout.
     */
    @Rule
    public ApiServer server = new ApiServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets the answers still on their way arrive while the stand-in runs, so none lands in the next test. */
    @After
    public void settle() {
        settleRequests();
    }

    static void settleRequests() {
        // OkGo's OkHttp dispatcher runs calls on this executor; the cast gives access to its
        // active-thread count.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) OkGo.getInstance().getOkHttpClient().dispatcher().executorService();
        // Both conditions must hold: a finished request may still have a task posted to the main
        // looper, and an idle looper may still have a request running.
        ApiServer.waitFor(() -> requests.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Li Lei's log-in stored as a log-in stores it; the launcher then routes to the main screen: its intent. */
    static Intent routeToMainScreen(Application app) throws Exception {
        // a process starts without a practice saved (an earlier test's save would bring the guide overlay)
        SPUtils.isReadPracticeSave = false;
        // Stores Li Lei's log-in before the launcher is built, so the launcher takes the
        // stored-token route.
        ApiServer.logIn(ApiServer.LI_LEI, ApiServer.LOGIN);
        Robolectric.buildActivity(TestActivity.class).setup();
        // The intent the launcher started, which callers use to build MainActivity as the route
        // would.
        return nextStarted();
    }

    /** The main screen as the route opens it, once its first tab is up. */
    static ActivityController<MainActivity> openMainScreen(Application app) throws Exception {
        // setup carries the activity through create, start and resume; the first tab's fragment is
        // added afterwards, hence the wait.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, routeToMainScreen(app)).setup();
        ApiServer.waitFor(() -> fragment(main.get(), TodayFragment1.class) != null);
        return main;
    }

    /** The path a route to the content page (/hmm/common) carries. */
    static String openedPage(Application app) {
        // Takes the next started intent and fails unless it targets SourceActivity.
        Intent intent = nextStarted();
        assertEquals(SourceActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("path");
    }

    /**
     * Linear search of the framework FragmentManager's list; it returns the first instance of the
     * type, or null when none is attached.
     */
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Callers such as assertShown treat this null the same as a hidden fragment.
        return null;
    }

    /** The shared page's part in a language switch: asked for code, it accepts it. */
    @SuppressWarnings("unchecked")
    static void pageAcceptsLanguage(String code) {
        ShadowWebView page = shadowOf(WebViewManager.getInstance().getWebViewInt());
        // The code is spliced in unquoted, so "2" must match window.web.nativeChangeLang(2)
        // exactly.
        ApiServer.waitFor(() -> ("window.web.nativeChangeLang(" + code + ")").equals(page.getLastEvaluatedJavascript()));
        ((ValueCallback<String>) page.getLastEvaluatedJavascriptCallback()).onReceiveValue(code);
        // Runs the updates that answering the callback posted, so labels have changed before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tab(MainActivity main, int position) {
        // Each bottom-nav item is a ViewGroup whose child 1 is its label.
        return ((TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.nav_main)).getChildAt(position)).getChildAt(1)).getText().toString();
    }

    private static void selectTab(MainActivity main, int position) {
        ((ViewGroup) main.findViewById(R.id.nav_main)).getChildAt(position).performClick();
        // Idling runs the fragment switch the click posted before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShown(MainActivity main, Class<? extends Fragment> shown) {
        for (Class<? extends Fragment> type : Arrays.asList(TodayFragment1.class, StudyFragment.class, MyJourneyFragment.class)) {
            Fragment fragment = fragment(main, type);
            // For each of the three tab fragments, passes only if that fragment is present and not
            // hidden exactly when it is the expected one; the fragment's class name is the failure
            // message.
            assertEquals(type.getSimpleName(), type == shown, fragment != null && !fragment.isHidden());
        }
    }

    @Test
    public void theTabsComeFromTheModuleConfigAndSwitchTheirPages() throws Exception {
        MainActivity main = openMainScreen(app).get();
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.nav_main)).getChildCount());
        assertEquals("Today|Study|My Journey", tab(main, 0) + "|" + tab(main, 1) + "|" + tab(main, 2));
        assertShown(main, TodayFragment1.class);

        selectTab(main, 1);
        assertShown(main, StudyFragment.class);
        // Selecting a tab saves its position as index_flag.
        assertEquals(1, SPUtils.getInt(app, "index_flag", 0));
        selectTab(main, 2);
        assertShown(main, MyJourneyFragment.class);
        selectTab(main, 0);
        assertShown(main, TodayFragment1.class);
        // The nav item of the current tab is marked selected.
        assertTrue(((ViewGroup) main.findViewById(R.id.nav_main)).getChildAt(0).isSelected());
    }

    @Test
    public void theFirstTabFollowsTheFlagAndTheSavedIndex() throws Exception {
        // Called only for the stored log-in; each activity below is built from a plain intent
        // carrying just the flag.
        routeToMainScreen(app);
        SPUtils.saveInt(app, "index_flag", 2);
        // flag 1 restores the saved tab, 2 opens the page with id 4, any other the first tab
        int[][] flagAndTab = {{1, 2}, {2, 1}, {3, 0}};
        for (int[] pair : flagAndTab) {
            // Traced with index_flag 2: flag 1 gives tab 2, flag 2 gives tab 1, and flag 3 gives
            // tab 0.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", pair[0])).setup().get();
            assertTrue(((ViewGroup) main.findViewById(R.id.nav_main)).getChildAt(pair[1]).isSelected());
            assertShown(main, pair[1] == 0 ? TodayFragment1.class : pair[1] == 1 ? StudyFragment.class : MyJourneyFragment.class);
        }
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhoseApkIsDownloadedThenInstalled() throws Exception {
        openMainScreen(app);
        // The server offers 1.2.0, which is newer than the installed version, so the update dialog
        // appears.
        ApiServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionDetectionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster start and a new Today tab.", ((TextView) dialog.findViewById(R.id.tv_dialog_version_detection_content)).getText().toString().trim());

        // Storage permissions are granted before the click so that the download is enqueued right
        // away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.tv_dialog_version_detection_yes).performClick();
        assertFalse(dialog.isShowing());
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        Cursor enqueued = downloads.query(new DownloadManager.Query());
        // Exactly one download is queued; its id links the request to the completion broadcast
        // below.
        assertEquals(1, enqueued.getCount());
        enqueued.moveToFirst();
        long id = enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("https://downloads.example/android/v1.2.0/哈佛管理导师.apk", shadowOf(request).getUri().toString());
        assertEquals(app.getString(R.string.app_name), shadowOf(request).getTitle().toString());
        // The file is saved as hmm.apk under a Download directory, whatever the file name in the
        // URL.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/hmm.apk"));

        // FileProvider keeps the roots it read (another test's files) in a static map; a new process starts without them
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A completion broadcast carrying that download id makes the app start the installer.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI under the app's FileProvider authority, not as a
        // file path.
        assertTrue(install.getData().toString().startsWith("content://io.dcloud.h592cfd6d.hmm.FileProvider/"));
    }

    @Test
    public void onlyAServerVersionNewerThanTheInstalledOneIsOffered() throws Exception {
        Intent route = routeToMainScreen(app);
        // the server offers 1.2.0; shorter versions are padded with ".0" parts
        String[][] installedAndOffered = {{"1.1.9.9", "yes"}, {"1.2", "no"}, {"1.10", "no"}, {"0.9.9", "yes"}};
        for (String[] pair : installedAndOffered) {
            // Overwrites the installed versionName that the check reads.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = pair[0];
            // Clears the dialogs recorded in an earlier pass, so only this pass's dialog is
            // counted.
            ShadowDialog.reset();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, route).setup().get();
            ApiServer.waitFor(() -> fragment(main, TodayFragment1.class) != null);
            // Four more seconds of looper time let the version check finish before the dialog is
            // looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(pair[0], pair[1].equals("yes"), ShadowDialog.getLatestDialog() instanceof VersionDetectionDialog);
        }
    }

    @Test
    public void theContinueLearningBannerOpensTheLastLessonAndCloses() throws Exception {
        MainActivity main = openMainScreen(app).get();
        View banner = main.findViewById(R.id.bottom_last_study);
        // The banner stays hidden until the last-study data has arrived.
        ApiServer.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Leading Through Change", ((TextView) main.findViewById(R.id.tv_last_study_name)).getText().toString());
        assertEquals(main.getString(R.string.last_study_title_en), ((TextView) main.findViewById(R.id.tv_last_study_title)).getText().toString());

        main.findViewById(R.id.ll_last_study_main).performClick();
        // A click on the banner routes to the content page for lesson 12.
        assertEquals("file:///android_asset/index.html#/content?lesson=12&isAndroid=1", openedPage(app));
        main.findViewById(R.id.iv_last_study_close).performClick();
        // Closing sets the banner to GONE, not INVISIBLE.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void thePolledUnreadCountBecomesTheBadgeOfModule18UntilTheScreenCloses() throws Exception {
        ActivityController<MainActivity> controller = openMainScreen(app);
        MainActivity main = controller.get();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // Unread counts are polled every 7000 ms by a repeating alarm.
        assertEquals(7000, alarm.getIntervalMs());
        // The alarm's PendingIntent keeps the intent it fires, which targets
        // PollingMessageService.
        Intent poll = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PollingMessageService.class.getName(), poll.getComponent().getClassName());

        selectTab(main, 2);
        RecyclerView grid = fragment(main, MyJourneyFragment.class).getView().findViewById(R.id.ry_my_journey);
        ApiServer.waitFor(() -> grid.getAdapter() != null);
        // Runs one poll directly with the alarm's intent instead of waiting for the alarm to fire.
        Robolectric.buildService(PollingMessageService.class, poll).create().startCommand(0, 1);
        // Returns false while module 18 is absent or its count is not yet 3, so the wait keeps
        // polling until the badge count arrives.
        ApiServer.waitFor(() -> {
            for (Object module : ((BaseQuickAdapter) grid.getAdapter()).getData()) {
                if (((PageConfigBean) module).getId() == 18) {
                    return ((PageConfigBean) module).count == 3;
                }
            }
            return false;
        });

        // Closing the screen cancels the polling alarm, so none is left scheduled.
        controller.pause().stop().destroy();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void theTitleBarSwitchesTheLanguageOfTheTabsAndOfToday() throws Exception {
        MainActivity main = openMainScreen(app).get();
        View todayPage = fragment(main, TodayFragment1.class).getView();
        TextView languageIcon = todayPage.findViewById(R.id.title_bar_right_ico);
        // The icon shows the English marker before the switch.
        assertEquals(main.getString(R.string.icon_en), languageIcon.getText().toString());

        languageIcon.performClick();
        // The click asks the page to change language; the page then accepts code 2.
        pageAcceptsLanguage("2");
        // Code 2 is stored as language_flag and the tab labels switch to Chinese.
        assertEquals(2, SPUtils.getInt(app, "language_flag", 0));
        assertEquals("今日|学习|我的旅程", tab(main, 0) + "|" + tab(main, 1) + "|" + tab(main, 2));
        assertEquals(main.getString(R.string.icon_ch), languageIcon.getText().toString());
        RecyclerView feed = todayPage.findViewById(R.id.rv_today);
        // The Today feed reloads after the switch, so the test waits until its first item shows
        // the Chinese lead label.
        ApiServer.waitFor(() -> feed.findViewHolderForAdapterPosition(0) != null
                && "每周精选".equals(((TextView) feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_today_lead_label)).getText().toString()));
    }
}

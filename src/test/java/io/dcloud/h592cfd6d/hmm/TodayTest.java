/*
 * Drives the main screen's Today tab with Robolectric, checking the feed's module order and rows,
 * the page each kind of item opens, collecting, sharing, the weekly history screen, the error
 * view's retry, the guide overlay and scanning a code from the album. Most tests start with
 * openToday, which opens MainActivity through MainScreenTest, stores the feed's RecyclerView in
 * the feed field and waits until every module has its rows. The rows, view, insight, titles and
 * head helpers all read that field, so they only work after openToday or after a test assigns feed
 * itself. The @After hook hands any requests still running to MainScreenTest.settleRequests before
 * the next test starts.
 */
package io.dcloud.h592cfd6d.hmm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.zxing.view.QRCodeEncoder;

import io.dcloud.h592cfd6d.hmm.bean.CompanyInsightBean;
import io.dcloud.h592cfd6d.hmm.bean.ProgramShareBean;
import io.dcloud.h592cfd6d.hmm.bean.ProgramsNewsBean;
import io.dcloud.h592cfd6d.hmm.bean.TodayDatasBean;
import io.dcloud.h592cfd6d.hmm.bean.TodayReadBean;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.ServerSetting;
import io.dcloud.h592cfd6d.hmm.view.activity.CodeActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.DailyCullingActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.MainActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.LoadingLayout;
import io.dcloud.h592cfd6d.hmm.view.dialog.GirdSplashDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.PopMsgView;
import io.dcloud.h592cfd6d.hmm.view.dialog.ShareDialog;
import io.dcloud.h592cfd6d.hmm.view.fragments.TodayFragment1;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static io.dcloud.h592cfd6d.hmm.ApiServer.nextStarted;
import static io.dcloud.h592cfd6d.hmm.PersonalTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Today tab as the main screen opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TodayTest {

    /**
     * Gives each test a server to answer the app's requests; the collect test reads the statements
     * it received through server.statements().
     */
    @Rule
    public ApiServer server = new ApiServer();

    /**
     * The application Robolectric created for this test, used for strings, system services, the
     * cache and files directories, and the started-activity queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until openToday or the retry test assigns it, so the row helpers fail if they are
     * called before that.
     */
    private RecyclerView feed;

    @After
    public void settle() {
        // Lets requests a test left running finish, so they do not reach the next test's
        // application.
        MainScreenTest.settleRequests();
    }

    /** Opens the main screen and waits until every module of the Today feed has its rows. */
    private MainActivity openToday() throws Exception {
        // openMainScreen returns the activity's controller; get() takes the MainActivity it built.
        MainActivity main = MainScreenTest.openMainScreen(app).get();
        feed = MainScreenTest.fragment(main, TodayFragment1.class).getView().findViewById(R.id.rv_today);
        // The adapter is checked first because rows casts and reads it; the counts are what every
        // module shows once loaded: 2 company items, 3 insights, 3 program videos, 1 news block
        // and 1 read plan.
        ApiServer.waitFor(() -> feed.getAdapter() != null && rows(r -> r instanceof CompanyInsightBean.ContentBean).size() == 2
                && rows(r -> r.getItemType() == TodayFragment1.TODAY_INSIGHT).size() == 3 && rows(r -> r instanceof ProgramShareBean.ItemsBean).size() == 3
                && rows(r -> r instanceof ProgramsNewsBean).size() == 1 && rows(r -> r.getItemType() == TodayFragment1.TODAY_READ_PLAN).size() == 1);
        // Runs the posted layout and binding work so the rows' views exist before the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The cast is unchecked because getAdapter only returns RecyclerView.Adapter; the rows keep
     * the adapter's order, which the order assertions rely on.
     */
    @SuppressWarnings("unchecked")
    private List<MultiItemEntity> rows(Predicate<MultiItemEntity> which) {
        List<MultiItemEntity> found = new ArrayList<>();
        for (MultiItemEntity row : ((BaseQuickAdapter<MultiItemEntity, ?>) feed.getAdapter()).getData()) {
            if (which.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /**
     * Finds the row's adapter position with indexOf, which returns the first equal row.
     */
    private View view(MultiItemEntity row) {
        int position = ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().indexOf(row);
        // Only rows that are laid out have a view holder, so the row is scrolled to and the main
        // looper idled before its holder is read.
        feed.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The item type check leaves out TodayReadBean rows of other item types; get(0) throws when no
     * insight has that id.
     */
    private TodayReadBean insight(String id) {
        return (TodayReadBean) rows(r -> r instanceof TodayReadBean && ((TodayReadBean) r).getInsight_id().equals(id)
                && r.getItemType() == TodayFragment1.TODAY_INSIGHT).get(0);
    }

    /**
     * Joins one label per matching row with '|': the insight id for a TodayReadBean, title, space
     * and video count for a program video, and the title otherwise, so for example "Teams That
     * Learn 5|"; rows of any other class make the last cast fail.
     */
    private String titles(Predicate<MultiItemEntity> which) {
        StringBuilder titles = new StringBuilder();
        for (MultiItemEntity row : rows(which)) {
            titles.append(row instanceof TodayReadBean ? ((TodayReadBean) row).getInsight_id()
                    : row instanceof ProgramShareBean.ItemsBean ? ((ProgramShareBean.ItemsBean) row).getGroup_video_title() + " " + ((ProgramShareBean.ItemsBean) row).getVideo_count()
                    : ((CompanyInsightBean.ContentBean) row).getTitle()).append('|');
        }
        return titles.toString();
    }

    @Test
    public void theFeedShowsEachConfiguredModuleInItsOrder() throws Exception {
        openToday();
        StringBuilder heads = new StringBuilder();
        for (MultiItemEntity head : rows(r -> r instanceof TodayDatasBean)) {
            // Each TodayDatasBean is a module header; a header of another item type is written as
            // "-" because it shows no lead label.
            heads.append(head.getItemType() == TodayFragment1.TODAY_DATAS_HEAD ? text(view(head), R.id.tv_today_lead_label) : "-").append('|');
        }
        // the news header stays hidden (its block shows its own label); the company header takes the company's title
        assertEquals("Weekly Selection|-|Latest Programs|Insights|Program 7 Insights|", heads.toString());

        View plan = view(rows(r -> r.getItemType() == TodayFragment1.TODAY_READ_PLAN).get(0));
        assertEquals("Coaching for Growth", text(plan, R.id.tv_item_read_title));
        View news = view(rows(r -> r instanceof ProgramsNewsBean).get(0));
        assertEquals("Program News", text(news, R.id.tv_today_news_label));
        RecyclerView newsList = news.findViewById(R.id.rv_today_news);
        assertEquals(2, newsList.getAdapter().getItemCount());
        // newest first; play counts come from the separate video list
        assertEquals("Teams That Learn 5|The Listening Leader 17|Strategy in Two Minutes 42|", titles(r -> r instanceof ProgramShareBean.ItemsBean));
        // The second row of item type 20 shows 42, the count that the title listing pairs with
        // Strategy in Two Minutes.
        assertEquals("42", text(view(rows(r -> r.getItemType() == 20).get(1)), R.id.tv_item_program_video_count_double));
        assertEquals("301|302|303|", titles(r -> r.getItemType() == TodayFragment1.TODAY_INSIGHT));
        assertEquals("9999+", text(view(insight("302")), R.id.tv_item_read_num));
        assertEquals("Our Service Promise|Risk Culture at Work|", titles(r -> r instanceof CompanyInsightBean.ContentBean));
    }

    @Test
    public void eachKindOfItemOpensItsPage() throws Exception {
        openToday();
        TodayReadBean first = insight("301");
        // After the click the row is looked up again, as it is rebound with its new read count.
        view(first).performClick();
        assertEquals("file:///android_asset/index.html#/view?id=301&type=2&isAndroid=1", MainScreenTest.openedPage(app));
        assertEquals("121", text(view(first), R.id.tv_item_read_num));

        // The first row of item type 10 is the program video with id 73, so the page opened is its
        // videoinfo page.
        view(rows(r -> r.getItemType() == 10).get(0)).performClick();
        assertEquals("file:///android_asset/index.html#/videoinfo?id=73&isAndroid=1", MainScreenTest.openedPage(app));
        view(rows(r -> r instanceof CompanyInsightBean.ContentBean).get(1)).performClick();
        assertEquals("file:///android_asset/index.html#/view?id=307&type=2&com=1&isAndroid=1", MainScreenTest.openedPage(app));
        RecyclerView newsList = view(rows(r -> r instanceof ProgramsNewsBean).get(0)).findViewById(R.id.rv_today_news);
        // The inner news list was laid out when view bound its block, so its first holder exists.
        newsList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("file:///android_asset/index.html#/news?id=52&isAndroid=1", MainScreenTest.openedPage(app));
    }

    @Test
    public void theInsightsHeaderSwapsInTheNextBatch() throws Exception {
        openToday();
        // The header of page 9 is the Insights header; its more control replaces the insight rows.
        View head = view(rows(r -> r instanceof TodayDatasBean && ((TodayDatasBean) r).page.getId() == 9).get(0));
        head.findViewById(R.id.ll_today_head_tomore).performClick();
        // The new batch arrives after a request, so the order 304, 305, 301 is waited for instead
        // of asserted at once.
        ApiServer.waitFor(() -> titles(r -> r.getItemType() == TodayFragment1.TODAY_INSIGHT).equals("304|305|301|"));
    }

    @Test
    public void collectingAnInsightTogglesItAndSendsItsStatement() throws Exception {
        openToday();
        TodayReadBean insight = insight("301");
        // The collect control is a TextView whose text is an icon string, uncollected or
        // collected.
        View collect = view(insight).findViewById(R.id.iv_item_read_collect);
        assertEquals(app.getString(R.string.icon_today_read_uncollected), ((TextView) collect).getText().toString());
        collect.performClick();
        // The status changes on the bean once the request completes, so the test waits on the bean
        // before reading the view.
        ApiServer.waitFor(() -> insight.getCollectStatus());
        assertEquals(app.getString(R.string.icon_today_read_collected), text(view(insight), R.id.iv_item_read_collect));
        // Both the favorite verb and insight 301 as its object must appear in what the server
        // received.
        ApiServer.waitFor(() -> server.statements().contains("/1.0/favorite") && server.statements().contains("xapi/insight/301"));

        // The view is fetched again because the row was rebound after the first toggle.
        view(insight).findViewById(R.id.iv_item_read_collect).performClick();
        ApiServer.waitFor(() -> !insight.getCollectStatus());
        assertEquals(app.getString(R.string.icon_today_read_uncollected), text(view(insight), R.id.iv_item_read_collect));
        ApiServer.waitFor(() -> server.statements().contains("/1.0/unfavorite"));
    }

    @Test
    public void aReadPlanIsSharedByCopyingItsLinkOrThroughDingTalkAndWeChatNeedsItsApp() throws Exception {
        MainActivity main = openToday();
        View plan = view(rows(r -> r.getItemType() == TodayFragment1.TODAY_READ_PLAN).get(0));
        String link = "https://www.portal.example/hmmchina/view?id=301&type=2&isAndroid=1&link=1";

        plan.findViewById(R.id.iv_item_read_share).performClick();
        // The share icon shows a ShareDialog, taken as the latest dialog Robolectric recorded.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_dialog_wechat).performClick();
        // WeChat is not installed in the test's package manager, so its button shows a toast and
        // leaves the dialog open.
        assertEquals(main.getString(R.string.wechat_not_install_en), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Copying puts the link on the clipboard and closes the dialog.
        dialog.findViewById(R.id.share_dialog_copy).performClick();
        assertEquals(link, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());

        PackageInfo dingTalk = new PackageInfo();
        dingTalk.packageName = "com.alibaba.android.rimet";
        // Installing this package makes the second share target available, so its button sends an
        // ACTION_SEND intent instead of a toast.
        shadowOf(app.getPackageManager()).installPackage(dingTalk);
        plan.findViewById(R.id.iv_item_read_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_dtalk).performClick();
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // the card carries the title, the topic's introduction from assets/topicIntro.json and the link
        assertEquals("Coaching for Growth\nCoaching: help others find their own answers and grow.\n" + link, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The header of the module whose page has this id; get(0) throws when there is none.
     */
    private TodayDatasBean head(int pageId) {
        return (TodayDatasBean) rows(r -> r instanceof TodayDatasBean && ((TodayDatasBean) r).page.getId() == pageId).get(0);
    }

    /**
     * True when the box's iv_check_right view is INVISIBLE; the assertions below are written in
     * that sense.
     */
    private static boolean checked(View row, int box) {
        return row.findViewById(box).findViewById(R.id.iv_check_right).getVisibility() == View.INVISIBLE;
    }

    @Test
    public void theWeeklySelectionHistoryListsEachIssueWithItsProgressAndOpensIt() throws Exception {
        openToday();
        // Page 6's header more control starts the history screen, built next from the intent that
        // MainActivity started.
        view(head(6)).findViewById(R.id.ll_today_head_tomore).performClick();
        ActivityController<DailyCullingActivity> controller = Robolectric.buildActivity(DailyCullingActivity.class, nextStarted()).setup();
        DailyCullingActivity history = controller.get();
        assertEquals("Weekly Selection", history.getTitleText());
        RecyclerView list = history.findViewById(R.id.rv_daily_culling);
        // The list's adapter is set after a request, so the test waits for it and then idles for
        // binding.
        ApiServer.waitFor(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // newest first: 301 not studied, 302 studied and reflected on, 303 studied
        View[] rows = new View[3];
        // Each row is scrolled to before its holder is read, as off-screen rows have none.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            rows[i] = list.findViewHolderForAdapterPosition(i).itemView;
        }
        assertEquals("Coaching for Growth", text(rows[0], R.id.tv_item_daily_culling_title));
        assertEquals("false false|true true|true false", checked(rows[0], R.id.cb_item_daily_culling_study) + " " + checked(rows[0], R.id.cb_item_daily_culling_think)
                + "|" + checked(rows[1], R.id.cb_item_daily_culling_study) + " " + checked(rows[1], R.id.cb_item_daily_culling_think)
                + "|" + checked(rows[2], R.id.cb_item_daily_culling_study) + " " + checked(rows[2], R.id.cb_item_daily_culling_think));

        // The study box opens the issue's page; the reflection box opens the same page with ref=1.
        rows[0].findViewById(R.id.cb_item_daily_culling_study).performClick();
        assertEquals("file:///android_asset/index.html#/view?id=301&type=2&isAndroid=1", MainScreenTest.openedPage(app));
        rows[1].findViewById(R.id.cb_item_daily_culling_think).performClick();
        assertEquals("file:///android_asset/index.html#/view?id=302&type=2&isAndroid=1&ref=1", MainScreenTest.openedPage(app));

        // back on the screen (it reloads) with the server out of reach: the empty notice
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        // Going through stop and restart makes the screen load its list again, now from the
        // unreachable address.
        controller.pause().stop().restart().start().resume();
        LoadingLayout loading = history.findViewById(R.id.ll_daily_culling);
        ApiServer.waitFor(loading::isEmpty);
        assertEquals(app.getString(R.string.daily_culling_empty_en), text(loading, R.id.tv_empty_content));
    }

    @Test
    public void withTheServerOutOfReachTodayShowsItsErrorViewWhoseRetryLoadsTheFeed() throws Exception {
        Intent route = MainScreenTest.routeToMainScreen(app);
        // Kept so the server address can be put back before retrying.
        String reachable = System.getProperty(ServerSetting.PROPERTY);
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        // Built with the unreachable address, so the Today tab's first load fails.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, route).setup().get();
        // The fragment is attached after setup, so the test waits until MainActivity has it.
        ApiServer.waitFor(() -> MainScreenTest.fragment(main, TodayFragment1.class) != null);
        View page = MainScreenTest.fragment(main, TodayFragment1.class).getView();
        LoadingLayout loading = page.findViewById(R.id.ll_today);
        ApiServer.waitFor(loading::isError);
        assertEquals(app.getString(R.string.net_erro_content_en), text(loading, R.id.tv_error_content));

        // The address is restored before the retry so the second load reaches the server.
        System.setProperty(ServerSetting.PROPERTY, reachable);
        loading.findViewById(R.id.tv_error_retry).performClick();
        // This test does not use openToday, so feed is assigned here for rows to read.
        feed = page.findViewById(R.id.rv_today);
        // Only the company rows are waited for; their presence shows the retry loaded the feed.
        ApiServer.waitFor(() -> feed.getAdapter() != null && rows(r -> r instanceof CompanyInsightBean.ContentBean).size() == 2);
        assertFalse(loading.isError());
    }

    @Test
    public void theGuideOverlayShowsOnceAfterTheFirstRecommendedPractice() throws Exception {
        // Paused frames run only when the looper clock advances, so idleFor below moves through
        // about 13 frames of 15 ms.
        ActivityController<MainActivity> main = MainScreenTest.openMainScreen(app);
        // frames as on a device, one per 15 ms: the overlay lays itself out again on every frame
        ShadowChoreographer.setPaused(true);
        // set by ReadSelectionDialog once a practice is saved as recommended
        SPUtils.isReadPracticeSave = true;
        try {
            // Pausing and resuming the screen makes it check the flag and show the guide.
            main.pause().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            PopupWindow guide = shadowOf(app).getLatestPopupWindow();
            assertTrue(guide instanceof GirdSplashDialog && guide.isShowing());
            guide.getContentView().findViewById(R.id.tv_gird_splash_submit).performClick();
            assertFalse(guide.isShowing());

            // A second resume must show no new popup, so the latest popup is still the one
            // dismissed above.
            main.pause().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertSame(guide, shadowOf(app).getLatestPopupWindow());
        } finally {
            // The flag is static, so it is reset even when an assertion fails, keeping later tests
            // clear of the guide.
            SPUtils.isReadPracticeSave = false;
        }
    }

    /**
     * Encodes content as a 400 pixel QR code and writes it as PNG to qr.png in the cache
     * directory, replacing the file on each call.
     */
    private File qrImage(String content) throws Exception {
        File file = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            QRCodeEncoder.syncEncodeQRCode(content, 400).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Opens the scanner, taps its album button and answers the pick request with the image's file
     * URI, so the scanner decodes that image.
     */
    private CodeActivity pickFromAlbum(Intent scan, String content) throws Exception {
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class, scan).setup().get();
        code.findViewById(R.id.title_bar_right_text).performClick();
        Intent pick = shadowOf(code).getNextStartedActivityForResult().intent;
        // The pick request is also taken off the application's started-activity queue and its
        // action checked.
        assertEquals(Intent.ACTION_PICK, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(code).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrImage(content))));
        return code;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScannedCodeOfTheAppOpensItsPageAndAnyOtherShowsTheErrorPopup() throws Exception {
        MainActivity main = MainScreenTest.openMainScreen(app).get();
        // The title bar's middle icon on the Today tab starts the scanner; its intent is reused
        // for both scans.
        MainScreenTest.fragment(main, TodayFragment1.class).getView().findViewById(R.id.title_bar_mid_ico).performClick();
        Intent scan = nextStarted();
        // Granting these up front keeps the scanner from asking for permissions during the test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A link of the app's own site opens its page marked with hmm_from=qrcode and closes the
        // scanner.
        CodeActivity code = pickFromAlbum(scan, "https://www.samplehub.example/view?id=301&type=2");
        assertEquals("file:///android_asset/index.html#/view?id=301&type=2&hmm_from=qrcode&isAndroid=1", MainScreenTest.openedPage(app));
        assertTrue(code.isFinishing());

        code = pickFromAlbum(scan, "https://elsewhere.example/view?id=301");
        // Any other link shows a PopMsgView popup once decoding ends, and the scanner stays open.
        ApiServer.waitFor(() -> shadowOf(app).getLatestPopupWindow() instanceof PopMsgView);
        assertEquals(app.getString(R.string.code_error_en), text(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.popupwindow_messgae_text));
        assertFalse(code.isFinishing());
    }
}

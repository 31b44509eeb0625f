/*
 * Drives the action screen of a topic under Robolectric, with the ApiServer rule serving plans,
 * kits and documents. Every test logs in first, then reaches ActionDevelopActivity the way a topic
 * page does, through the JavaScript bridge of a SourceActivity. Its ViewPager pages are
 * RecyclerViews that the helpers lay out by hand so rows can be read, and the date picker is
 * driven by turning its wheels and reporting each stop to the page fragment. The document tests
 * swap OkGo's HTTP client for one whose interceptor holds /static/ downloads at a latch, so pause,
 * resume and leaving can be tried mid-download.
 */
package io.dcloud.h592cfd6d.hmm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import io.dcloud.h592cfd6d.hmm.bean.DateInfoBean;
import io.dcloud.h592cfd6d.hmm.bean.FileOptionBean;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.ServerSetting;
import io.dcloud.h592cfd6d.hmm.view.activity.ActionDevelopActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.FileWatcherActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.InviteActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.SourceActivity;
import io.dcloud.h592cfd6d.hmm.view.adapter.MyThinkAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.wheelpicker.WheelPicker;
import io.dcloud.h592cfd6d.hmm.view.dialog.LessonSplashDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static io.dcloud.h592cfd6d.hmm.ApiServer.nextStarted;
import static io.dcloud.h592cfd6d.hmm.ApiServer.waitFor;
import static io.dcloud.h592cfd6d.hmm.MainScreenTest.pageAcceptsLanguage;
import static io.dcloud.h592cfd6d.hmm.PersonalTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Action plans, develop others, a kit's document and the language switch on a topic's action screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActionTest {

    /**
     * A new server for each test, so plans added, edited or deleted in one test are gone in the
     * next.
     */
    @Rule
    public ApiServer server = new ApiServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every screen opens for the same logged-in account and language.
     */
    @Before
    public void setUp() throws Exception {
        logIn(app);
    }

    /** Li Lei (1001) logged in, English. */
    static void logIn(Application app) throws Exception {
        ApiServer.logIn(ApiServer.LI_LEI, ApiServer.LOGIN);
        SPUtils.saveInt(app, "language_flag", 1);
    }

    /**
     * Topic 1, the topic whose plans and kits the tests expect.
     */
    static ActionDevelopActivity openActions(Application app, int tab) {
        return openActions(app, 1, tab);
    }

    /** A topic's page asks for its action screen through the bridge, as its links do (tab 1 or 2). */
    static ActionDevelopActivity openActions(Application app, int topic, int tab) {
        // Opens the topic's page, then calls the bridge's toActivity with the route and a hash URL
        // carrying the topic id, the tab and isAndroid=1. The screen is then built from the intent
        // the app started in response.
        SourceActivity source = SourceTest.open(SourceActivity.class, "/topicdetail?id=" + topic);
        SourceTest.bridge(source.getWv()).toActivity("/hmm/actiondevelop", "file:///android_asset/index.html#/actiondevelop?id=" + topic + "&tab=" + tab + "&isAndroid=1");
        return Robolectric.buildActivity(ActionDevelopActivity.class, nextStarted(ActionDevelopActivity.class)).setup().get();
    }

    static RecyclerView page(ActionDevelopActivity screen, int index) {
        // Each ViewPager entry is a fragment whose root view is the list: index 0 holds the plans,
        // index 1 the kits.
        ViewPager pager = screen.findViewById(R.id.vp_action_deve);
        return (RecyclerView) ((MyThinkAdapter) pager.getAdapter()).getItem(index).getView();
    }

    static View row(RecyclerView list, int position) {
        // The list is measured and laid out at 1080×5000 so that view holders get bound.
        // findViewHolderForAdapterPosition returns null for any row that did not fit in that
        // height, and this helper would then throw a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** In the open date picker: the end tab, its wheels turned to the given day, then OK. */
    static void pickEnd(Activity screen, Calendar end) {
        View picker = picker(screen);
        ((View) ((CommonNavigator) ((ViewGroup) picker.findViewById(R.id.date_picker_tab)).getChildAt(0)).getPagerTitleView(1)).performClick();
        turnTo(picker, 1, end);
        picker.findViewById(R.id.tv_positive).performClick();
    }

    static View picker(Activity screen) {
        // Runs queued work so the DialogFragment tagged "dateTime" is attached before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) screen.getFragmentManager().findFragmentByTag("dateTime")).getView();
    }

    /** The wheels of the picker's page (0 start, 1 end) turned to the given day. */
    static void turnTo(View picker, int index, Calendar day) {
        Fragment page = ((MyThinkAdapter) ((ViewPager) picker.findViewById(R.id.vp_date_picker)).getAdapter()).getItem(index);
        WheelPicker year = page.getView().findViewById(R.id.wp_1);
        // The year wheel does not start at a fixed year, so the shown year is read from the
        // current item's enData, and the wheel is moved by the difference. For example, with 2024
        // shown at position 3 and a target of 2025, the wheel moves to position 4.
        int shown = Integer.parseInt(((DateInfoBean) year.getData().get(year.getCurrentItemPosition())).enData);
        turn(page, year, year.getCurrentItemPosition() + day.get(Calendar.YEAR) - shown);
        // The month position is Calendar.MONTH, which is zero-based. The day position is the day
        // of the month minus one, since the first entry is day 1.
        turn(page, page.getView().findViewById(R.id.wp_2), day.get(Calendar.MONTH));
        turn(page, page.getView().findViewById(R.id.wp_3), day.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /** The user turns a wheel to position: it comes to rest there and reports it. */
    static void turn(Fragment page, WheelPicker wheel, int position) {
        wheel.setSelectedItemPosition(position, false);
        ((WheelPicker.OnItemSelectedListener) page).onItemSelected(wheel, wheel.getData().get(position), position);
    }

    static Calendar daysFromToday(int days) {
        // Keeps the current time of day, so only the date fields matter when the picker turns to
        // this day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    @Test
    public void actionPlansListAddEditDoneAndDelete() throws Exception {
        ActionDevelopActivity screen = openActions(app, 1);
        RecyclerView plans = page(screen, 0);
        // The five rows include skill headings as well as plans: row 0 is a heading, and row 1 is
        // its first plan.
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 5);
        assertEquals("Ask powerful questions", text(row(plans, 0), R.id.tv_item_action_plan_skill));
        assertEquals("Ask one open question in every one-to-one", text(row(plans, 1), R.id.tv_item_action_plan_content));
        assertEquals("2024-03-04 09:00 - 2024-04-04 18:00", text(row(plans, 1), R.id.tv_item_action_plan_time));

        // add a plan to the second lesson, from today for the longest range, 90 days
        row(plans, 3).findViewById(R.id.iv_item_action_plan_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_action_plan)).setText("Ask for feedback every Friday");
        add.findViewById(R.id.ll_action_plan_to_choose).performClick();
        pickEnd(screen, daysFromToday(90));
        add.findViewById(R.id.bt_action_plan_submit).performClick();
        waitFor(() -> plans.getAdapter().getItemCount() == 6);
        // A new plan's times are shown at midnight: the start is today, and the end is the day
        // picked.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd 00:00", Locale.ENGLISH);
        // The new plan takes position 4, under the heading it was added from.
        assertEquals("Ask for feedback every Friday", text(row(plans, 4), R.id.tv_item_action_plan_content));
        assertEquals(day.format(new Date()) + " - " + day.format(daysFromToday(90).getTime()), text(row(plans, 4), R.id.tv_item_action_plan_time));

        // edit the first plan
        row(plans, 1).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_action_plan)).setText("Ask two open questions");
        edit.findViewById(R.id.bt_action_plan_submit).performClick();
        waitFor(() -> "Ask two open questions".equals(text(row(plans, 1), R.id.tv_item_action_plan_content)));

        // mark it done, delete the second by a long press and the new one from its editor
        ((CheckBox) row(plans, 1).findViewById(R.id.cb_item_action_plan_checked)).performClick();
        TextView first = row(plans, 1).findViewById(R.id.tv_item_action_plan_content);
        // Ticking a plan as done draws its text struck through, which is checked through the paint
        // flags.
        waitFor(() -> (first.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        row(plans, 2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_long_dele_delete).performClick();
        waitFor(() -> plans.getAdapter().getItemCount() == 5);
        // After the long-press delete, the plan added earlier has moved up to row 3. It is deleted
        // through its editor's title-bar icon and then the confirmation's positive button.
        row(plans, 3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.title_bar_right_ico).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_msg_positive).performClick();
        waitFor(() -> plans.getAdapter().getItemCount() == 4);

        // the stand-in kept it all
        RecyclerView again = page(openActions(app, 1), 0);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 4);
        assertEquals("Ask two open questions", text(row(again, 1), R.id.tv_item_action_plan_content));
        assertTrue(((CheckBox) row(again, 1).findViewById(R.id.cb_item_action_plan_checked)).isChecked());
    }

    @Test
    public void aPlanNeedsItsTextAndAnEndWithinNinetyDaysAfterItsStart() {
        ActionDevelopActivity screen = openActions(app, 1);
        RecyclerView plans = page(screen, 0);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 5);
        row(plans, 0).findViewById(R.id.iv_item_action_plan_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Submitting with empty text gives a toast and sends nothing.
        add.findViewById(R.id.bt_action_plan_submit).performClick();
        assertEquals(app.getString(R.string.error_no_action_en), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_action_plan)).setText("Coach one person a week");
        add.findViewById(R.id.ll_action_plan_to_choose).performClick();
        // An end 91 days after a start of today exceeds the 90-day limit.
        pickEnd(screen, daysFromToday(91));
        add.findViewById(R.id.bt_action_plan_submit).performClick();
        assertEquals(app.getString(R.string.error_time_90_day_en), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.ll_action_plan_time_end).performClick();
        // An end before the start gets the time-format message instead.
        pickEnd(screen, daysFromToday(-1));
        add.findViewById(R.id.bt_action_plan_submit).performClick();
        assertEquals(app.getString(R.string.error_no_time_format_en), ShadowToast.getTextOfLatestToast());
        // The editor stays open and the list keeps all five rows, so none of the refused plans was
        // saved.
        assertTrue(add.isShowing());
        assertEquals(5, plans.getAdapter().getItemCount());
    }

    @Test
    public void anEndTakenAsShownAfterASwipeCanBeChangedWithoutLosingThePlansStart() {
        ActionDevelopActivity screen = openActions(app, 1);
        RecyclerView plans = page(screen, 0);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 5);
        row(plans, 3).findViewById(R.id.iv_item_action_plan_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_action_plan)).setText("Ask for feedback every Friday");
        add.findViewById(R.id.ll_action_plan_to_choose).performClick();
        View picker = picker(screen);
        // Only the start wheels are turned (to tomorrow). The pager is then swiped to the end
        // page, and OK is pressed without touching the end wheels.
        turnTo(picker, 0, daysFromToday(1));
        ((ViewPager) picker.findViewById(R.id.vp_date_picker)).setCurrentItem(1);
        picker.findViewById(R.id.tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK alone closes the picker, taking the end as it is shown.
        assertNull(screen.getFragmentManager().findFragmentByTag("dateTime"));

        add.findViewById(R.id.ll_action_plan_time_end).performClick();
        pickEnd(screen, daysFromToday(20));
        add.findViewById(R.id.bt_action_plan_submit).performClick();
        waitFor(() -> plans.getAdapter().getItemCount() == 6);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd 00:00", Locale.ENGLISH);
        // The later end pick keeps the start chosen before: tomorrow to 20 days from today.
        assertEquals(day.format(daysFromToday(1).getTime()) + " - " + day.format(daysFromToday(20).getTime()),
                text(row(plans, 4), R.id.tv_item_action_plan_time));
    }

    @Test
    public void aPlanRemovedElsewhereIsNotSavedAndTheEditorSaysSo() throws Exception {
        ActionDevelopActivity screen = openActions(app, 1);
        RecyclerView plans = page(screen, 0);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 5);
        row(plans, 1).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The plan behind row 1 (id 9001) is deleted on the server with the user's token while its
        // editor is still open.
        ApiServer.call("POST", "/20181219/api/home/actions/delete", "id=9001", SPUtils.getToken());
        edit.findViewById(R.id.bt_action_plan_submit).performClick();
        waitFor(() -> app.getString(R.string.faile_to_do_en).equals(ShadowToast.getTextOfLatestToast()));
        // The failed save leaves the editor open with the text entered.
        assertTrue(edit.isShowing());
    }

    /** The develop-others tab of topic 1, its kits loaded. */
    static RecyclerView openKits(Application app) {
        RecyclerView kits = page(openActions(app, 2), 1);
        // The develop-others tab of topic 1 holds three kits.
        waitFor(() -> kits.getAdapter() != null && kits.getAdapter().getItemCount() == 3);
        return kits;
    }

    @Test
    public void aTopicWithoutPlansOrKitsShowsTheNetworkMessage() {
        // Topic 99 has neither plans nor kits. One network-error toast appears per list, two in
        // all, and neither list gets an adapter.
        ActionDevelopActivity screen = openActions(app, 99, 2);
        waitFor(() -> app.getString(R.string.net_error_en).equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 2);
        assertNull(page(screen, 0).getAdapter());
        assertNull(page(screen, 1).getAdapter());
    }

    @Test
    public void developOthersListsTheKitsShowsItsGuideOnceAndOpensInviteAndDocuments() throws Exception {
        RecyclerView kits = openKits(app);
        assertEquals("Kit 1", text(row(kits, 0), R.id.tv_develop_other_label));
        assertEquals("Coaching in one-to-ones", text(row(kits, 0), R.id.tv_develop_other_title));
        assertEquals("Discuss how each of you asks before telling.", text(row(kits, 0), R.id.tv_develop_other_content).trim());
        // Opening the kits shows a LessonSplashDialog guide, which its submit button closes.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof LessonSplashDialog && guide.isShowing());
        guide.findViewById(R.id.tv_lesson_splash_submit).performClick();

        row(kits, 0).findViewById(R.id.tv_develop_other_bt_label_1).performClick();
        Intent invite = nextStarted();
        assertEquals(InviteActivity.class.getName(), invite.getComponent().getClassName());
        // The invite screen receives the kit's id, 701, as its "id" extra.
        assertEquals(701, invite.getIntExtra("id", 0));

        row(kits, 0).findViewById(R.id.ic_develop_other_2).performClick();
        Intent file = nextStarted();
        assertEquals(FileWatcherActivity.class.getName(), file.getComponent().getClassName());
        // The document reaches FileWatcherActivity as JSON in the "data" extra; the file name is
        // its title plus its suffix.
        FileOptionBean document = new Gson().fromJson(file.getStringExtra("data"), FileOptionBean.class);
        assertEquals("coaching_guide.docx", document.getTitle() + "." + document.getFile_suffix());
        assertEquals("https://files.learning.example/static/action/coaching_guide.docx", document.getFile_path());

        // the guide is shown once
        openKits(app);
        // The latest dialog is still the first guide, so reopening the tab did not show the guide
        // again.
        assertEquals(guide, ShadowDialog.getLatestDialog());
    }

    /** Requests for documents wait at this gate (a slow network) until it opens. */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Set once a document request has reached the interceptor, so the test knows a download is in
     * flight.
     */
    private final AtomicBoolean asked = new AtomicBoolean();

    private FileWatcherActivity openDocument(int kit, int button) {
        // The client is rebuilt from ServerSetting's with one added interceptor. Requests under
        // /static/ block until the gate opens, and other requests pass straight through. The
        // interceptor may throw only IOException, so an interrupt is wrapped in one.
        OkGo.getInstance().setOkHttpClient(ServerSetting.client().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().startsWith("/static/")) {
                asked.set(true);
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build());
        // Storage permissions are granted up front, since the document is saved to external
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        row(openKits(app), kit).findViewById(button).performClick();
        FileWatcherActivity viewer = Robolectric.buildActivity(FileWatcherActivity.class, nextStarted()).setup().get();
        // Returns only once the download is held at the gate.
        waitFor(asked::get);
        return viewer;
    }

    @Test
    public void aDocumentDownloadsPausesResumesAndOpensInAnotherApp() throws Exception {
        FileWatcherActivity viewer = openDocument(0, R.id.ic_develop_other_2);
        TextView pause = viewer.findViewById(R.id.tv_file_s2p);
        assertEquals("coaching_guide.docx", text(viewer.findViewById(R.id.top_bar), R.id.title_bar_title));
        // Pausing while the request is held turns the button into "continue". Opening the gate and
        // clicking again resumes the download and shows "pause".
        pause.performClick();
        assertEquals(app.getString(R.string.download_file_continue_en), pause.getText().toString());
        gate.countDown();
        pause.performClick();
        assertEquals(app.getString(R.string.download_file_pause_en), pause.getText().toString());

        // no X5 core here, so the reader cannot open it: another app is asked to
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", open.getType());
        // The saved copy under HMM/document is compared byte for byte with the file the server
        // serves. The progress label shows that same size as both downloaded and total.
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/static/action/coaching_guide.docx"));
        assertArrayEquals(served, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "HMM/document/coaching_guide.docx").toPath()));
        assertEquals("Downloading(" + served.length + "B/" + served.length + "B)", text(viewer.getWindow().getDecorView(), R.id.tv_file_progress_name));

        // The title-bar action sheet's first entry starts a viewer for the same data Uri again.
        viewer.findViewById(R.id.title_bar_right_ico).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_action_sheet_content)).getChildAt(0).performClick();
        assertEquals(open.getData(), nextStarted().getData());
    }

    @Test
    public void leavingDuringADownloadAsksFirstAndAFailedOneOffersRetry() throws Exception {
        FileWatcherActivity viewer = openDocument(1, R.id.ic_develop_other_3);
        // Going back while the download is held asks first instead of closing.
        viewer.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.download_file_go_back_en), text(prompt.getWindow().getDecorView(), R.id.tv_alert_msg_content));
        gate.countDown();
        // The gate is opened before the prompt's negative button is pressed. The requested
        // document is absent from the server, so the download then fails.
        prompt.findViewById(R.id.tv_alert_msg_negative).performClick();

        // that document is missing on the server
        waitFor(() -> ShadowDialog.getLatestDialog() != prompt);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.download_file_failed_en), text(failed.getWindow().getDecorView(), R.id.tv_alert_msg_content));
        assertFalse(viewer.isFinishing());
        // The failure dialog's negative button is what finishes the viewer.
        failed.findViewById(R.id.tv_alert_msg_negative).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theTitleBarSwitchesTheActionScreenToChinese() {
        ActionDevelopActivity screen = openActions(app, 1);
        RecyclerView plans = page(screen, 0);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 5);
        screen.findViewById(R.id.title_bar_right_ico).performClick();
        // The title-bar icon asks the page for the language, and answering "2" switches the screen
        // to Chinese.
        pageAcceptsLanguage("2");
        assertEquals("行动计划", text(screen.findViewById(R.id.top_bar), R.id.title_bar_title));
        // Both lists are reloaded in the new language: the plan headings, the kit titles and the
        // tab labels.
        waitFor(() -> "提出有力的问题".equals(text(row(plans, 0), R.id.tv_item_action_plan_skill)));
        RecyclerView kits = page(screen, 1);
        waitFor(() -> "一对一面谈中的辅导".equals(text(row(kits, 0), R.id.tv_develop_other_title)));
        assertEquals("发展团队", ((TextView) ((CommonNavigator) ((ViewGroup) screen.findViewById(R.id.action_deve_tab)).getChildAt(0)).getPagerTitleView(1)).getText().toString());
    }
}

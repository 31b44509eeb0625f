/*
 * Exercises the My Journey tab and the screens its module grid opens, each test logging in with a
 * phone number the server knows and waiting on the main looper for the app's answers. openModule
 * chains the shared helpers to do this: open the main screen, switch to tab index 2, tap a grid
 * cell and build the activity from the intent the app started. The tests cover the profile header
 * and the learning-time flip cards, and the grid rebuilt from the cache once the server address
 * points nowhere. They also cover classmates (letter grouping, local and server-side search,
 * paging, choose mode), mentors (side bar and language switch), reflections, favourites (a removal
 * recorded as a statement on the server) and comments that lead to a thread or a source.
 */
package io.dcloud.h592cfd6d.hmm;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.bean.MyTeamBean;
import io.dcloud.h592cfd6d.hmm.bean.TitleBean;
import io.dcloud.h592cfd6d.hmm.utils.ServerSetting;
import io.dcloud.h592cfd6d.hmm.view.activity.MainActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.MyCommentsActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.MyMentorActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.MyTeamActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.MyThinkActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.MyTripActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.PersonalActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.SourceActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.TalkDetailActivity;
import io.dcloud.h592cfd6d.hmm.view.adapter.MyMentorAdapter;
import io.dcloud.h592cfd6d.hmm.view.adapter.MyTeamAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.SideBar;
import io.dcloud.h592cfd6d.hmm.view.dialog.MentorDetailDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.TeamDetailDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;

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
import static io.dcloud.h592cfd6d.hmm.StudyTest.nextPage;
import static io.dcloud.h592cfd6d.hmm.StudyTest.openMainScreen;
import static io.dcloud.h592cfd6d.hmm.StudyTest.openTab;
import static io.dcloud.h592cfd6d.hmm.StudyTest.row;
import static io.dcloud.h592cfd6d.hmm.StudyTest.tap;
import static io.dcloud.h592cfd6d.hmm.StudyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My Journey tab, the screens its modules open, the language switch on one of them, and a
 * cache mode (IF_NONE_CACHE_REQUEST) answering from the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {

    /**
     * Starts the server for each test and points the app at it through the system property;
     * afterwards it clears the property, which also undoes the cache test's redirect.
     */
    @Rule
    public ApiServer server = new ApiServer();

    /**
     * Robolectric's application; openMainScreen stores the logged-in user in it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Cell positions in the twelve-cell module grid. Position 2, the action plan, is tapped
     * directly in the first test.
     */
    private static final int REFLECTIONS = 0, COMMENTS = 4, FAVOURITES = 5, CLASSMATES = 9, MENTORS = 10;

    /** Logs in with this phone and opens the module at this place of the My Journey grid. */
    private <T extends Activity> T openModule(String phone, int module, Class<T> screen) throws Exception {
        // Tab index 2 is the journey tab, and ry_my_journey is the grid that tab shows.
        RecyclerView grid = openTab(openMainScreen(app, phone), 2, R.id.ry_my_journey);
        tap(grid, module);
        // nextStarted(screen) first checks that the cell started the expected class, then the
        // activity is built from that intent.
        return Robolectric.buildActivity(screen, nextStarted(screen)).setup().get();
    }

    /**
     * Depth-first over the view tree, clicking every TextView whose text equals the label. It
     * keeps searching after a match, so duplicate labels are all clicked, and views that are
     * neither TextViews nor groups are skipped.
     */
    private static void tapText(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapText(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    @Test
    public void theJourneyTabShowsProfileLearningTimeAndModulesThatOpenTheirScreens() throws Exception {
        MainActivity main = openMainScreen(app, "13800000001");
        RecyclerView grid = openTab(main, 2, R.id.ry_my_journey);
        // The profile comes from the server, so the name is the sign that the header has been
        // filled.
        waitFor(() -> text(main, R.id.tv_my_journey_name).equals("Li Lei"));
        assertEquals("Banking | Branch Manager", text(main, R.id.tv_my_journey_position));
        assertEquals("Finance", text(main, R.id.tv_my_journey_account));
        // 45300 s of learning: 12 h 35 min, one flip card a digit
        ViewGroup hours = main.findViewById(R.id.time_flip_h_container), minutes = main.findViewById(R.id.time_flip_m_container);
        // The test waits for the last minute digit before reading the other three cards, so the
        // whole time has been laid out. Each card's first child holds its digit.
        waitFor(() -> ((TextView) ((ViewGroup) minutes.getChildAt(1)).getChildAt(0)).getText().toString().equals("5"));
        assertEquals("1", ((TextView) ((ViewGroup) hours.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("2", ((TextView) ((ViewGroup) hours.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals("3", ((TextView) ((ViewGroup) minutes.getChildAt(0)).getChildAt(0)).getText().toString());

        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("My Reflections", text(grid, REFLECTIONS, R.id.tv_item_my_journey_name));
        tap(grid, REFLECTIONS);
        Intent reflections = nextStarted(MyThinkActivity.class);
        // Reflections open a bundled web page, passed as the "path" extra, with a title bean whose
        // Chinese title is checked.
        assertEquals("file:///android_asset/index.html#/myrethink?isAndroid=1", reflections.getStringExtra("path"));
        assertEquals("我的思考", ((TitleBean) reflections.getSerializableExtra("titleData")).titleCN);
        tap(grid, CLASSMATES);
        assertTrue(nextPage(MyTeamActivity.class).contains("#/myclass?type=7&isAndroid=1"));
        tap(grid, 2);
        assertTrue(nextPage(SourceActivity.class).contains("#/actionplan?isAndroid=1"));

        // the settings icon opens the personal centre; coming back fetches the profile again
        main.findViewById(R.id.iv_my_journey_setting).performClick();
        // This reads the activity's own started intents rather than the application's, because
        // receiveResult below must be given the intent the main screen started.
        Intent[] settings = new Intent[1];
        waitFor(() -> (settings[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(PersonalActivity.class.getName(), settings[0].getComponent().getClassName());
        ((TextView) main.findViewById(R.id.tv_my_journey_name)).setText("");
        shadowOf(main).receiveResult(settings[0], Activity.RESULT_OK, null);
        waitFor(() -> text(main, R.id.tv_my_journey_name).equals("Li Lei"));
    }

    @Test
    public void theModuleGridIsAnsweredFromTheCacheWhenTheServerIsGone() throws Exception {
        MainActivity main = openMainScreen(app, "13800000001");
        RecyclerView grid = openTab(main, 2, R.id.ry_my_journey);
        // Kept so the wait can spot a newly built adapter by identity.
        RecyclerView.Adapter<?> fromServer = grid.getAdapter();
        // Nothing listens on loopback port 1, so every request fails and any answer has to come
        // from the cache.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        // back on the tab, the grid is built again from the answer cached under API_MODEL + "5"
        ((ViewGroup) main.findViewById(R.id.nav_main)).getChildAt(0).performClick();
        ((ViewGroup) main.findViewById(R.id.nav_main)).getChildAt(2).performClick();
        // Switching to tab 0 and back makes the tab load again; a new adapter shows that the grid
        // was rebuilt without the server.
        waitFor(() -> grid.getAdapter() != fromServer);
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals("My Classmates", text(grid, CLASSMATES, R.id.tv_item_my_journey_name));
    }

    @Test
    public void classmatesAreGroupedByLetterFilteredBySearchAndShowTheirDetails() throws Exception {
        MyTeamActivity team = openModule("13800000001", CLASSMATES, MyTeamActivity.class);
        RecyclerView list = team.findViewById(R.id.rv_my_team);
        // The adapter is set only when the classmate list arrives.
        waitFor(() -> list.getAdapter() != null);
        MyTeamAdapter adapter = (MyTeamAdapter) list.getAdapter();
        // "_AA" (names not starting with A-Z) first, then A to Z; the search box is row 0
        String[] names = {"Ólafur Jónsson", "Aaron Chen", "Alice Brown", "Ben Carter", "Daniel Wu", "Han Meimei", "Wang Wu", "Zoe Martin"};
        // The adapter's data excludes the search row, so data index i is list row i + 1.
        assertEquals(names.length, adapter.getData().size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], adapter.getData().get(i).getRealname());
        }
        assertEquals("Classmate", team.getTitleText());

        EditText search = row(list, 0).findViewById(R.id.et_mentor_search);
        // Filtering is done locally and at once: "Wu" keeps two names, "al" keeps one, and an
        // empty box restores all eight.
        search.setText("Wu");
        assertEquals(2, adapter.getData().size());
        assertEquals("Daniel Wu", adapter.getData().get(0).getRealname());
        search.setText("al");
        assertEquals(1, adapter.getData().size());
        search.setText("");
        assertEquals(names.length, adapter.getData().size());

        // the middle of the letter bar (#, A, B, D, H, W, Z) is D
        SideBar letters = team.findViewById(R.id.si_team);
        // A single ACTION_DOWN at the bar's centre selects the letter there, and tv_team_dialog
        // shows the selected letter.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, letters.getWidth() / 2f, letters.getHeight() / 2f, 0));
        assertEquals("D", text(team, R.id.tv_team_dialog));

        // Row 3 is data index 2, because row 0 is the search box.
        tap(list, 3);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof TeamDetailDialog && detail.isShowing());
        assertEquals("Alice Brown", ((TextView) detail.findViewById(R.id.tv_team_detail_name)).getText().toString());
        assertEquals("Head of Sales", ((TextView) detail.findViewById(R.id.tv_team_detail_posion)).getText().toString());
        assertEquals("Retail", ((TextView) detail.findViewById(R.id.tv_team_detail_sector)).getText().toString());
        assertEquals("Fashion", ((TextView) detail.findViewById(R.id.tv_team_detail_sector_f)).getText().toString());
    }

    @Test
    public void aLargeProgrammeIsPagedAndSearchedByTheServer() throws Exception {
        // Zhao Lan's open programme has 1050 other learners: more than 1000, so pages of 100
        MyTeamActivity team = openModule("13800000101", CLASSMATES, MyTeamActivity.class);
        RecyclerView list = team.findViewById(R.id.rv_my_team);
        waitFor(() -> list.getAdapter() != null);
        MyTeamAdapter adapter = (MyTeamAdapter) list.getAdapter();
        // Only the first page of 100 is loaded, and its first name begins the sorted order.
        assertEquals(100, adapter.getData().size());
        assertEquals("Adam Abbott", adapter.getData().get(0).getRealname());
        ((SmartRefreshLayout) team.findViewById(R.id.sw_my_team)).autoLoadMore();
        waitFor(() -> adapter.getData().size() == 200);
        ((EditText) row(list, 0).findViewById(R.id.et_mentor_search)).setText("Zara");
        // Once paged, search goes to the server, and the server answers with 30 matches.
        waitFor(() -> adapter.getData().size() == 30);
        assertEquals("Zara Abbott", adapter.getData().get(0).getRealname());
    }

    @Test
    public void chooseModeHandsBackTheCheckedClassmates() throws Exception {
        openMainScreen(app, "13800000001");
        // as the invitation screen asks for classmates: type 2 and the ones already chosen
        Bundle chosen = new Bundle();
        // CHOOSE_TEAM is the type the invitation screen sends, asserted there as 2. An empty list
        // means nobody is checked yet.
        chosen.putInt("type", MyTeamActivity.CHOOSE_TEAM);
        chosen.putParcelableArrayList("list", new ArrayList<MyTeamBean>());
        // The activity is built straight from an intent, not from the grid, so only the extras
        // decide its mode.
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class, new Intent(app, MyTeamActivity.class).putExtras(chosen)).setup().get();
        RecyclerView list = team.findViewById(R.id.rv_my_team);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("0 selected", team.getTitleText());
        ((TextView) row(list, 4).findViewById(R.id.cb_item_team_choose)).performClick();
        assertEquals("1 selected", team.getTitleText());
        // The title bar's right text confirms the choice, setting RESULT_OK with the checked
        // classmates under "list".
        team.findViewById(R.id.title_bar_right_text).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(team).getResultCode());
        ArrayList<MyTeamBean> result = shadowOf(team).getResultIntent().getParcelableArrayListExtra("list");
        assertEquals("Ben Carter", result.get(0).getRealname());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void mentorsComeFromTheBundledFileByLetterWithSideBarSearchDetailsAndLanguage() throws Exception {
        MyMentorActivity mentors = openModule("13800000001", MENTORS, MyMentorActivity.class);
        RecyclerView list = mentors.findViewById(R.id.rv_my_mentor);
        // search box, six mentors ("#" for a name not starting with A-Z goes last), a footer
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Anna Keller", text(list, 1, R.id.tv_item_mentor_name));
        assertEquals("Øystein Berg", text(list, 6, R.id.tv_item_mentor_name));
        // the side bar lists the letter of each group, and "#" leads to its row
        SideBar bar = mentors.findViewById(R.id.si_memtor);
        TextView hint = mentors.findViewById(R.id.tv_mentor_dialog);
        StringBuilder letters = new StringBuilder();
        // The sweep moves down the bar one pixel at a time. A letter is appended only when the
        // hint differs from what was last appended, so each group's letter is recorded once.
        for (int y = 0; y < bar.getHeight(); y++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y, 0));
            if (!letters.toString().endsWith(hint.getText().toString())) {
                letters.append(hint.getText());
            }
        }
        assertEquals("#ACDP", letters.toString());
        // '#' sits first on the bar but maps to row 6, the last mentor, just above the footer.
        assertEquals(6, ((MyMentorAdapter) list.getAdapter()).getPositionForSection('#'));
        ((EditText) row(list, 0).findViewById(R.id.et_mentor_search)).setText("ar");
        // Two mentors match "ar", plus the search row and the footer, giving four items.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Arthur Bell", text(list, 1, R.id.tv_item_mentor_name));
        assertEquals("Carmen Ruiz", text(list, 2, R.id.tv_item_mentor_name));

        // Row 2 is the second match after the search row.
        tap(list, 2);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof MentorDetailDialog && detail.isShowing());
        assertEquals("Carmen Ruiz", ((TextView) detail.findViewById(R.id.tv_mentor_detail_name)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_mentor_detail_intro_en)).getText().toString().startsWith("An expert in negotiation"));
        detail.dismiss();

        // the title bar's language icon, the page answering nativeChangeLang(2) with 2
        mentors.findViewById(R.id.title_bar_right_ico).performClick();
        // The helper answers the page's language call, after which the title switches to Chinese.
        pageAcceptsLanguage("2");
        assertEquals("导师", mentors.getTitleText());
        // The hint is read from resources rather than as a literal, so the check holds whatever
        // that string's text is.
        assertEquals(mentors.getString(R.string.memtor_head_search_hint), ((EditText) row(list, 0).findViewById(R.id.et_mentor_search)).getHint().toString());
    }

    @Test
    public void reflectionsHavePostedAndNoteTabsPageAndOpenTheirInsight() throws Exception {
        MyThinkActivity think = openModule("13800000001", REFLECTIONS, MyThinkActivity.class);
        assertEquals("My Reflections", think.getTitleText());
        ViewPager pager = think.findViewById(R.id.vp_mythink);
        RecyclerView posted = pager.getChildAt(0).findViewById(R.id.rv_my_think);
        waitFor(() -> posted.getAdapter() != null);
        // The first page of posted reflections holds 20.
        assertEquals(20, posted.getAdapter().getItemCount());
        // a moment later (the first page ends its footer after 300 ms), the list is pulled up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((SmartRefreshLayout) pager.getChildAt(0).findViewById(R.id.sf_my_think)).autoLoadMore();
        // The load-more adds a single item, for 21 in all.
        waitFor(() -> posted.getAdapter().getItemCount() == 21);

        assertEquals("Coaching for Growth", text(posted, 0, R.id.tv_item_my_think_title));
        tap(posted, 0);
        // Tapping a reflection opens its insight as a web page whose path carries the id and type
        // 2.
        assertTrue(nextPage(SourceActivity.class).startsWith("file:///android_asset/index.html#/view?id=301&type=2&isAndroid=1"));
        // the sixth reflection's insight is no longer served: it does not open
        tap(posted, 5);
        assertEquals("This content is not available", ShadowToast.getTextOfLatestToast());

        // The second tab is a separate list, which loads on its own once it is selected.
        pager.setCurrentItem(1);
        RecyclerView notes = pager.getChildAt(1).findViewById(R.id.rv_my_think);
        waitFor(() -> notes.getAdapter() != null);
        assertEquals(3, notes.getAdapter().getItemCount());
    }

    @Test
    public void favouritesOpenAndAreRemovedWithTheirStatementOrLeadToTheirTopic() throws Exception {
        MyTripActivity trip = openModule("13800000001", FAVOURITES, MyTripActivity.class);
        RecyclerView list = trip.findViewById(R.id.rv_my_trip);
        waitFor(() -> list.getAdapter() != null);
        // The favourites are one lesson and one insight, and each opens a different kind of page
        // path.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Leading Through Change", text(list, 0, R.id.tv_item_trip_content));
        assertEquals("Decisions Under Pressure", text(list, 1, R.id.tv_item_trip_content));
        tap(list, 0);
        assertTrue(nextPage(SourceActivity.class).startsWith("file:///android_asset/index.html#/content?lesson=12&isAndroid=1"));
        tap(list, 1);
        assertTrue(nextPage(SourceActivity.class).startsWith("file:///android_asset/index.html#/view?id=302&isAndroid=1"));

        // The more button opens a dialog whose entries the test finds by text, which is why
        // tapText is needed.
        row(list, 1).findViewById(R.id.iv_item_trip_more).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove from favourites");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The server's statement store is polled until it records the removal of insight 302.
        waitFor(() -> server.statements().contains("hmmchina/xapi/insight/302"));
        row(list, 0).findViewById(R.id.iv_item_trip_more).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Go to topic");
        // The remaining favourite, the lesson, leads to topic 5.
        assertTrue(nextPage(SourceActivity.class).contains("#/topicdetail?id=5&"));

        // the server keeps the change: opened again, the list has only the lesson
        MyTripActivity again = Robolectric.buildActivity(MyTripActivity.class, trip.getIntent()).setup().get();
        // A fresh activity with the same intent asks the server again, so one row shows that the
        // removal was kept.
        RecyclerView list2 = again.findViewById(R.id.rv_my_trip);
        waitFor(() -> list2.getAdapter() != null);
        assertEquals(1, list2.getAdapter().getItemCount());
    }

    @Test
    public void commentsOpenTheirThreadOrTheirSource() throws Exception {
        MyCommentsActivity comments = openModule("13800000001", COMMENTS, MyCommentsActivity.class);
        RecyclerView list = comments.findViewById(R.id.rv_my_comment);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // the second is a reply within discussion 501: the thread opened is 501's
        tap(list, 1);
        // The reply within discussion 501 opens that discussion's thread.
        Intent thread = nextStarted(TalkDetailActivity.class);
        // disId is passed as an int, while the lesson id travels as the string "12".
        assertEquals(501, thread.getIntExtra("disId", 0));
        assertEquals("12", thread.getStringExtra("id"));
        assertTrue(thread.getStringExtra("path").contains("#/discuzzpage?id=12&at=502&type=1&hot=502&ppid=501&isAndroid=1"));
        // The lesson link on the same row opens the source lesson instead of the thread.
        row(list, 1).findViewById(R.id.cn_item_mytalk_lesson).performClick();
        assertTrue(nextPage(SourceActivity.class).startsWith("file:///android_asset/index.html#/content?lesson=12&isAndroid=1"));
        // Opening either page leaves the comments screen running.
        assertFalse(comments.isFinishing());
    }
}

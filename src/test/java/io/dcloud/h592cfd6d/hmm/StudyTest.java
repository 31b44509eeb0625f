/*
 * Exercises the Study tab of MainActivity with an ApiServer rule answering the app's requests.
 * Each test logs in and starts MainActivity through openMainScreen, picks the tab with openTab,
 * and then reads and taps list rows through row, tap and text. Those helpers force a fixed-size
 * layout so that view holders exist without a real window. Screens the app launches are never run;
 * nextPage or nextStarted takes the launch intent, and the tests check its "path" extra. Search is
 * built as its own activity from the intent, and its WebView calls are read back through the
 * shadow.
 */
package io.dcloud.h592cfd6d.hmm;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.activity.MainActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.SearchActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.SourceActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.TestActivity;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static io.dcloud.h592cfd6d.hmm.ApiServer.nextStarted;
import static io.dcloud.h592cfd6d.hmm.ApiServer.waitFor;
import static io.dcloud.h592cfd6d.hmm.MainScreenTest.pageAcceptsLanguage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Study tab, a core concept's sources, search and the language switch on the Study tab. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    /**
     * A fresh server is used for each test. Its statements() text is what the time-reporting test
     * polls.
     */
    @Rule
    public ApiServer server = new ApiServer();

    /**
     * Robolectric's application, used both for preferences and for shadow lookups of started
     * activities and popup windows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in over HTTP as the account with this phone, then starts as the app does with a stored token. */
    static MainActivity openMainScreen(Application app, String phone) throws Exception {
        // The login must come first so the app has a token when it starts. The language flag of 1
        // gives the English texts and the search_hint_en hint that the tests below expect.
        ApiServer.logIn("phone=" + phone + "&password=pass1234", ApiServer.LOGIN);
        SPUtils.saveInt(app, "language_flag", 1);
        // TestActivity runs first, as it would at app start. The intent it launches, taken by
        // nextStarted(), is then used to build MainActivity, so MainActivity gets the same extras
        // it would get in the app.
        Robolectric.buildActivity(TestActivity.class).setup();
        return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
    }

    /** Selects a bottom tab (0 Today, 1 Study, 2 My Journey) and waits for the list to fill. */
    static RecyclerView openTab(MainActivity main, int tab, int listId) {
        ((ViewGroup) main.findViewById(R.id.nav_main)).getChildAt(tab).performClick();
        // The tab's list and its adapter show up only after the tab content and its data load, so
        // this polls for both before returning the list.
        waitFor(() -> main.findViewById(listId) != null && ((RecyclerView) main.findViewById(listId)).getAdapter() != null);
        return main.findViewById(listId);
    }

    /** The row at an adapter position, laid out. */
    static View row(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout. An exact width of 1080 and a
        // height of up to 20000 lets every row of these short lists be laid out, so
        // findViewHolderForAdapterPosition finds later rows as well as the first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /** The "path" (page) of the screen opened next. */
    static String nextPage(Class<?> screen) {
        // Reads the "path" extra, the page route given to SourceActivity, from the intent that
        // nextStarted returns for this screen class.
        return nextStarted(screen).getStringExtra("path");
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void theStudyTabShowsItsSectionsAndOpensAPathOrATopic() throws Exception {
        MainActivity main = openMainScreen(app, "13800000001");
        RecyclerView plan = openTab(main, 1, R.id.rv_study_learn);
        RecyclerView tracks = main.findViewById(R.id.rv_learn_future);
        RecyclerView topics = main.findViewById(R.id.rv_all_topic);
        waitFor(() -> tracks.getAdapter() != null && topics.getAdapter() != null);
        // The plan list has two paths; row 1's title is the second path's.
        assertEquals(2, plan.getAdapter().getItemCount());
        assertEquals("Coaching Your Team", text(plan, 1, R.id.tv_item_learn_plan_title));
        // tracks and topic groups come expanded: a header row, then its entries
        assertEquals(6, tracks.getAdapter().getItemCount());
        // Position 3 is a group header row in the expanded track list, so its text sits in the
        // header view rather than an entry title.
        assertEquals("Experienced Manager", text(tracks, 3, R.id.tv_item_all_topic_head));
        assertEquals(7, topics.getAdapter().getItemCount());

        tap(plan, 0);
        // startsWith checks the whole prefix: the local page, the learningpath route with id 1,
        // and isAndroid=1 as the first query flag.
        assertTrue(nextPage(SourceActivity.class).startsWith("file:///android_asset/index.html#/learningpath?id=1&isAndroid=1"));
        tap(tracks, 4);
        assertTrue(nextPage(SourceActivity.class).contains("#/learningpath?id=3&"));
        tap(topics, 2);
        assertTrue(nextPage(SourceActivity.class).contains("#/topicdetail?id=3&"));
        // a topic the server does not show yet (Change Management) and a group header open nothing
        tap(topics, 6);
        tap(topics, 4);
        // The tap on header row 4 collapsed its group, dropping the count from 7 to 5. Row 1 sits
        // above that group, so it still holds an entry.
        assertEquals(5, topics.getAdapter().getItemCount());
        tap(topics, 1);
        assertTrue(nextPage(SourceActivity.class).contains("#/topicdetail?id=1&"));
        // Every expected start has been taken by nextPage, so a null here shows the taps on rows 6
        // and 4 launched nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void timeOnTheStudyTabIsReportedWhenTheAppIsLeft() throws Exception {
        MainActivity main = openMainScreen(app, "13800000001");
        openTab(main, 1, R.id.rv_study_learn);
        // The expected prefix PT4M1 is an ISO-8601 duration of four minutes and 10 to 19 seconds.
        // This matches the 250 counted seconds, that is 4 min 10 s, plus up to nine seconds of
        // slack.
        SourceTest.countedSeconds(main, 250);
        // Leaving the app with back is what sends the Study-tab time report the wait below looks
        // for.
        main.onBackPressed();
        waitFor(() -> server.statements().contains("{\"duration\": \"PT4M1"));
    }

    @Test
    public void aConceptShowsItsSourcesAndASourceOpensItsPathOrTopic() throws Exception {
        MainActivity main = openMainScreen(app, "13800000001");
        openTab(main, 1, R.id.rv_study_learn);
        RecyclerView concepts = main.findViewById(R.id.rv_study_core);
        waitFor(() -> concepts.getAdapter() != null);
        // The concept's name and its source count are joined by three spaces, with the count in
        // brackets; here 3 matches the three sources in the popup.
        assertEquals("Communication   (3)", text(concepts, 0, R.id.tv_item_learn_plan_title));
        tap(concepts, 0);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView sources = popup.getContentView().findViewById(R.id.rv_core_detail);
        waitFor(() -> sources.getAdapter() != null);
        // the concept's header, its three sources, a footer
        assertEquals(5, sources.getAdapter().getItemCount());
        assertEquals("Communication", ((TextView) popup.getContentView().findViewById(R.id.tv_core_detail_title)).getText().toString());
        // Row 3 is tapped before row 2. Afterwards only row 2's learningpath start is taken, no
        // other activity is queued, and the popup closes once a source has opened.
        tap(sources, 3);
        tap(sources, 2);
        assertTrue(nextPage(SourceActivity.class).contains("#/learningpath?id=2&"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(!popup.isShowing());
        // Tapping the concept again builds a new popup, so its list is looked up and awaited
        // afresh. Row 1, the first source after the header, opens topic 3.
        tap(concepts, 0);
        PopupWindow again = shadowOf(app).getLatestPopupWindow();
        RecyclerView rows = again.getContentView().findViewById(R.id.rv_core_detail);
        waitFor(() -> rows.getAdapter() != null);
        tap(rows, 1);
        assertTrue(nextPage(SourceActivity.class).contains("#/topicdetail?id=3&"));
    }

    @Test
    public void searchHandsTheTrimmedWordQuotedToThePageAndAClearedFieldResetsIt() throws Exception {
        MainActivity main = openMainScreen(app, "13800000001");
        openTab(main, 1, R.id.rv_study_learn);
        // Tapping the search header launches SearchActivity. The test builds that activity itself
        // from the launch intent.
        main.findViewById(R.id.tv_study_head).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted(SearchActivity.class)).setup().get();
        View webView = search.getWv().getWebView();
        // The search page is loaded as the searchresource route with isAndroid=1 before any word
        // is typed.
        assertEquals("file:///android_asset/index.html#/searchresource?isAndroid=1", shadowOf((android.webkit.WebView) webView).getLastLoadedUrl());
        EditText field = search.findViewById(R.id.et_search_text);
        assertEquals(search.getString(R.string.search_hint_en), field.getHint().toString());

        // Leading and trailing spaces and an apostrophe test trimming and escaping. The clear
        // button appears as soon as the field is non-empty.
        field.setText("  O'Brien ");
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_clear).getVisibility());
        search.findViewById(R.id.search_go).performClick();
        // The Java literal here is the JavaScript text search('O\'Brien'). The word is trimmed,
        // and its apostrophe is escaped with a backslash so the single-quoted argument stays
        // closed.
        assertEquals("window.web.search('O\\'Brien')", shadowOf((android.webkit.WebView) webView).getLastEvaluatedJavascript());
        search.findViewById(R.id.tv_clear).performClick();
        // Clearing empties the field, resets the page's search and hides the clear button.
        assertEquals("window.web.searchReset()", shadowOf((android.webkit.WebView) webView).getLastEvaluatedJavascript());
        assertEquals(View.GONE, search.findViewById(R.id.tv_clear).getVisibility());
        // Text of spaces only counts as empty after trimming, so Go resets the page instead of
        // searching.
        field.setText("   ");
        search.findViewById(R.id.search_go).performClick();
        assertEquals("window.web.searchReset()", shadowOf((android.webkit.WebView) webView).getLastEvaluatedJavascript());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theTitleBarSwitchesTheStudyTabToChinese() throws Exception {
        MainActivity main = openMainScreen(app, "13800000001");
        RecyclerView concepts = openTab(main, 1, R.id.rv_study_core);
        // Uses the Study page's own container, the parent of ll_study, so the title-bar icon found
        // is the Study tab's and not another tab's icon with the same id.
        View study = (View) main.findViewById(R.id.ll_study).getParent();
        study.findViewById(R.id.title_bar_right_ico).performClick();
        pageAcceptsLanguage("2");
        assertEquals(main.getString(R.string.study_learn_plan), ((TextView) main.findViewById(R.id.tv_study_plan_title)).getText().toString());
        assertEquals(main.getString(R.string.search_hint), ((TextView) main.findViewById(R.id.tv_study_head)).getText().toString());
        // The title-bar icon now shows the Chinese icon label, matching the texts checked above.
        assertEquals(main.getString(R.string.icon_ch), ((TextView) study.findViewById(R.id.title_bar_right_ico)).getText().toString());
        // the sections are asked for again, now in Chinese
        waitFor(() -> text(concepts, 0, R.id.tv_item_learn_plan_title).startsWith("沟通"));
    }
}

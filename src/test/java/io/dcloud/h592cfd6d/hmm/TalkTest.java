/*
 * Runs the lesson discussion screens against an ApiServer rule, after a login made before every
 * test. openLessonDiscussion opens lesson 12's SourceActivity, routes its bridge to the classtalk
 * page, and builds ClassTalkActivity from the started intent. openThread taps a discussion row and
 * builds TalkDetailActivity from the started-for-result intent. Each UI tap waits 520 ms to get
 * past the app's double-tap guard, then idles the main looper. waitFor polls for changes that
 * depend on server replies. The last thread request is kept in threadRequest so a thread's result
 * can be handed back to the list with receiveResult.
 */
package io.dcloud.h592cfd6d.hmm;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.bean.ClassTalkBean;
import io.dcloud.h592cfd6d.hmm.view.activity.ClassTalkActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.SourceActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.TalkDetailActivity;
import io.dcloud.h592cfd6d.hmm.view.adapter.ClassTalkAdapter;
import io.dcloud.h592cfd6d.hmm.view.dialog.ClassTalkDialog;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static io.dcloud.h592cfd6d.hmm.ApiServer.waitFor;
import static io.dcloud.h592cfd6d.hmm.MainScreenTest.pageAcceptsLanguage;
import static io.dcloud.h592cfd6d.hmm.PersonalTest.text;
import static io.dcloud.h592cfd6d.hmm.SourceTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A lesson's discussions, a thread and the language switch on both, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {

    @Rule
    public ApiServer server = new ApiServer();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set inside openThread's wait lambda. Later steps hand the thread's result back to the list
     * with this intent, so it must come from the most recent openThread call.
     */
    private ShadowActivity.IntentForResult threadRequest;

    /** Li Lei (1001) logged in, English. */
    @Before
    public void logIn() throws Exception {
        ActionTest.logIn(app);
    }

    /** Lesson 12's page asks for its discussion through the bridge, as its button does. */
    private ClassTalkActivity openLessonDiscussion() {
        // Opens lesson 12's content page, whose bridge then asks for that lesson's discussion
        // (classtalk id 12).
        SourceActivity lesson = SourceTest.open(SourceActivity.class, "/content?lesson=12");
        SourceTest.bridge(lesson.getWv()).toActivity("/hmm/classtalk", "file:///android_asset/index.html#/classtalk?id=12&isAndroid=1");
        ClassTalkActivity list = Robolectric.buildActivity(ClassTalkActivity.class, started(ClassTalkActivity.class)).setup().get();
        // The list is returned only after its first data has arrived, so callers can read
        // getData() at once.
        waitFor(() -> adapter(list).getData().size() > 0);
        return list;
    }

    private static ClassTalkAdapter adapter(ClassTalkActivity list) {
        return (ClassTalkAdapter) ((RecyclerView) list.findViewById(R.id.rv_class_talk)).getAdapter();
    }

    /**
     * Searches the adapter data by id in order and returns null when none matches. The deletion
     * test relies on that null.
     */
    private static ClassTalkBean.ContentBean.ItemsBean discussion(ClassTalkActivity list, int id) {
        for (ClassTalkBean.ContentBean.ItemsBean item : adapter(list).getData()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Scrolling brings the row into the layout, and the wait covers the pass that creates its view
     * holder. No manual measuring is needed here, unlike StudyTest.row.
     */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a view, letting the app's double-tap guard (500 ms) pass first. */
    private static void tap(View view) throws InterruptedException {
        // 520 ms is the 500 ms guard plus a 20 ms margin. The idle afterwards runs whatever the
        // click posted to the main thread.
        Thread.sleep(520);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the text of an action sheet or dialog. */
    private static void tapText(String text) throws InterruptedException {
        // Searches the whole view tree of the most recent dialog. When the label is missing, the
        // assertion message is the label itself.
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue(text, found != null);
        tap(found);
    }

    /**
     * Depth-first and in child order, it returns the first TextView whose full text equals the
     * argument, or null if there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Writes in the open ClassTalkDialog and sends. */
    private static void send(String text) throws InterruptedException {
        // The dialog can open after asynchronous work, so this polls until a ClassTalkDialog is
        // both latest and showing before writing into it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ClassTalkDialog && ShadowDialog.getLatestDialog().isShowing());
        ClassTalkDialog dialog = (ClassTalkDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_class_talk_dialog)).setText(text);
        tap(dialog.findViewById(R.id.tv_class_talk_dialog_send));
        // The dialog closing marks the send as finished, so callers can then wait on the list or
        // thread.
        waitFor(() -> !dialog.isShowing());
    }

    /** Opens a discussion's thread from the list, as a tap on it does. */
    private TalkDetailActivity openThread(ClassTalkActivity list, int id) throws InterruptedException {
        RecyclerView rv = list.findViewById(R.id.rv_class_talk);
        // The discussion's row position is its index in the adapter data. The tap lands on the
        // content area, which opens the thread.
        tap(row(rv, adapter(list).getData().indexOf(discussion(list, id))).findViewById(R.id.content_item_talk));
        // the route passes the app's interceptor on a worker thread first
        waitFor(() -> (threadRequest = shadowOf(list).getNextStartedActivityForResult()) != null
                && threadRequest.intent.getComponent().getClassName().equals(TalkDetailActivity.class.getName()));
        // Building from the captured request intent gives the thread the same extras the app
        // passed.
        TalkDetailActivity thread = Robolectric.buildActivity(TalkDetailActivity.class, threadRequest.intent).setup().get();
        // The thread's content text fills in only after it loads, which marks the screen as ready.
        waitFor(() -> text(thread, R.id.tv_talk_detail_content).length() > 0);
        return thread;
    }

    /** The next screen started of the given class, skipping others. */
    private Intent started(Class<?> screen) {
        // A one-element array lets the lambda store the intent. Each poll takes one started
        // intent, so starts of other screens are dropped until one for this class appears.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    @Test
    public void aLessonPageOpensItsDiscussionsWhereOnePostsLikesAndReplies() throws Exception {
        ClassTalkActivity list = openLessonDiscussion();
        RecyclerView rv = list.findViewById(R.id.rv_class_talk);
        // The list holds two discussions, with 504 first.
        assertEquals(504, adapter(list).getData().get(0).getId());
        assertEquals(2, adapter(list).getData().size());

        tap(list.findViewById(R.id.ll_class_talk_go));
        send("A new thought on lesson 12");
        waitFor(() -> adapter(list).getData().size() == 3);
        // The new post is put first in the list, ahead of the existing discussions.
        assertEquals("A new thought on lesson 12", adapter(list).getData().get(0).getContent());

        // After the new post, discussion 501 is at row 2. Its like count goes from 1 to 2 only
        // once the server replies, hence the wait.
        tap(row(rv, 2).findViewById(R.id.iv_item_talk_like));
        waitFor(() -> "2".equals(text(row(rv, 2), R.id.tv_item_talk_like_num)));
        RecyclerView sons = row(rv, 2).findViewById(R.id.rv_item_talk);
        // Replying to the first nested reply raises 501's reply count from 2 to 3.
        tap(row(sons, 0).findViewById(R.id.iv_sons_talk_reply));
        send("Try asking what else");
        waitFor(() -> discussion(list, 501).getCount_sons() == 3);

        // a reload shows the like and the reply, which answers Wang Wu's reply
        ClassTalkActivity again = openLessonDiscussion();
        ClassTalkBean.ContentBean.ItemsBean reloaded = discussion(again, 501);
        assertEquals(1, reloaded.getLikeStatus());
        assertEquals(2, reloaded.getLikeCount());
        assertEquals("Try asking what else", reloaded.getSons().get(0).getContent());
        // The second @-mention of the stored reply has id 1003, the author of the nested reply
        // that was answered.
        assertEquals(1003, reloaded.getSons().get(0).getAt_user().get(1).getAt_id());
    }

    @Test
    public void aThreadRepliesToARepliesAuthorTogglesLikesCopiesReportsAndLinksToTheLesson() throws Exception {
        TalkDetailActivity thread = openThread(openLessonDiscussion(), 501);
        RecyclerView rv = thread.findViewById(R.id.rv_talk_detail);
        // The thread's title is its reply count.
        assertEquals("2 replies", title(thread));
        // oldest first: Li Lei's reply, then Wang Wu's answer to it
        assertTrue(text(row(rv, 0), R.id.tv_item_detail_content).startsWith("Same here"));
        assertTrue(text(row(rv, 1), R.id.tv_item_detail_content).startsWith("Which question"));

        // Tapping a reply row opens an action sheet of texts that tapText picks from.
        tap(row(rv, 1));
        tapText("Reply");
        send("Try: what else?");
        waitFor(() -> "3 replies".equals(title(thread)));
        // addressed to the reply's author (not the discussion's)
        assertEquals("Try: what else? //@Wang Wu", text(row(rv, 2), R.id.tv_item_detail_content));

        // the discussion's like turns on and off at once; a reply's after the server answers
        tap(thread.findViewById(R.id.iv_talk_detail_like));
        // The discussion's like goes from 1 to 2 and back to 1 with no wait, unlike the reply's
        // like just below.
        assertEquals("2", text(thread, R.id.tv_talk_detail_like_num));
        tap(thread.findViewById(R.id.iv_talk_detail_like));
        assertEquals("1", text(thread, R.id.tv_talk_detail_like_num));
        tap(row(rv, 0).findViewById(R.id.iv_item_detail_like));
        waitFor(() -> "2".equals(text(row(rv, 0), R.id.tv_item_detail_like_num)));
        // A second thread screen built from the same intent reloads from the server. This shows
        // the reply's like was saved and the discussion's like-then-unlike left it at 1.
        TalkDetailActivity again = Robolectric.buildActivity(TalkDetailActivity.class, thread.getIntent()).setup().get();
        RecyclerView rv2 = again.findViewById(R.id.rv_talk_detail);
        waitFor(() -> rv2.getAdapter() != null && "2".equals(text(row(rv2, 0), R.id.tv_item_detail_like_num)));
        // The like icons are text views whose text is the checked or unchecked string resource.
        assertEquals(thread.getString(R.string.class_talk_like_check), text(row(rv2, 0), R.id.iv_item_detail_like));
        assertEquals("1", text(again, R.id.tv_talk_detail_like_num));
        assertEquals(thread.getString(R.string.class_talk_like_uncheck), text(again, R.id.iv_talk_detail_like));

        tap(row(rv2, 0));
        tapText("Copy");
        // Copy places the reply's full content text on the clipboard.
        assertEquals("Same here: asking one more question before answering really helps.",
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // someone else's discussion can be reported, not deleted
        tap(again.findViewById(R.id.rl_talk_detail_top));
        assertEquals(null, find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete"));
        tapText("Report");
        assertEquals("Reported", ShadowToast.getTextOfLatestToast());

        // The lesson link opens the lesson's content route with isAndroid=1 added.
        tap(again.findViewById(R.id.tv_talk_detail_local));
        assertEquals("file:///android_asset/index.html#/content?lesson=12&isAndroid=1", started(SourceActivity.class).getStringExtra("path"));
    }

    @Test
    public void deletingAReplyRecountsTheThreadAndDeletingTheDiscussionDropsItFromTheList() throws Exception {
        ClassTalkActivity list = openLessonDiscussion();
        TalkDetailActivity thread = openThread(list, 501);
        RecyclerView rv = thread.findViewById(R.id.rv_talk_detail);
        tap(row(rv, 0));
        tapText("Delete");
        tapText("OK");
        // Deleting one of two replies brings the title to one.
        waitFor(() -> "1 replies".equals(title(thread)));
        tap(thread.findViewById(R.id.title_bar_left_ico));
        // Leaving a thread whose replies changed gives result code 2. The test hands that result
        // to the list itself, along with the saved request intent.
        assertEquals(2, shadowOf(thread).getResultCode());
        shadowOf(list).receiveResult(threadRequest.intent, 2, null);
        // The list updates 501's reply count from 2 to 1.
        waitFor(() -> discussion(list, 501).getCount_sons() == 1);

        // Discussion 504 belongs to the logged-in user, so its top sheet offers Delete.
        TalkDetailActivity mine = openThread(list, 504);
        tap(mine.findViewById(R.id.rl_talk_detail_top));
        tapText("Delete");
        tapText("OK");
        waitFor(mine::isFinishing);
        // Deleting the whole discussion finishes the thread with result code 1 and a result
        // intent. Once these reach the list, it drops 504.
        assertEquals(1, shadowOf(mine).getResultCode());
        shadowOf(list).receiveResult(threadRequest.intent, 1, shadowOf(mine).getResultIntent());
        assertEquals(null, discussion(list, 504));
        // A fresh load also lacks 504, so the deletion reached the server.
        assertEquals(null, discussion(openLessonDiscussion(), 504));
    }


    @Test
    public void theTitleBarSwitchesTheDiscussionScreensLanguage() throws Exception {
        ClassTalkActivity list = openLessonDiscussion();
        TalkDetailActivity thread = openThread(list, 501);
        // The thread's title-bar icon switches its language to 2, and the title and labels change
        // to Chinese text.
        tap(thread.findViewById(R.id.title_bar_right_ico));
        pageAcceptsLanguage("2");
        waitFor(() -> "2条回复".equals(title(thread)));
        assertEquals("参与讨论…", text(thread, R.id.tv_talk_detail_label));
        assertEquals("查看原文", text(thread, R.id.tv_talk_detail_local));

        // The list switches on its own title bar, to language 1 here, and shows its English title
        // and label.
        tap(list.findViewById(R.id.title_bar_right_ico));
        pageAcceptsLanguage("1");
        assertEquals("Discussion", title(list));
        assertEquals("Join the discussion…", text(list, R.id.tv_class_talk_label));
    }
}

/*
 * Drives a kit's invitation screen end to end under Robolectric, against the local server that the
 * ApiServer rule starts for each test. setUp logs in, grants the calendar permissions and installs
 * a fake calendar; openInvite reaches the screen through the kits list; pickTimes, remind and
 * chooseInvitees fill the time, reminder and invitees rows the way a user would. The first test
 * sends a full invitation and checks the event and reminder rows the app inserts into the calendar
 * provider. The second test trips each validation toast in turn, fixing each field before the
 * next, and then sends without a reminder.
 */
package io.dcloud.h592cfd6d.hmm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.dcloud.h592cfd6d.hmm.bean.DateInfoBean;
import io.dcloud.h592cfd6d.hmm.bean.MyTeamBean;
import io.dcloud.h592cfd6d.hmm.utils.DateUtils;
import io.dcloud.h592cfd6d.hmm.view.activity.InviteActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.MyTeamActivity;
import io.dcloud.h592cfd6d.hmm.view.adapter.MyThinkAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static io.dcloud.h592cfd6d.hmm.ActionTest.turn;
import static io.dcloud.h592cfd6d.hmm.ApiServer.nextStarted;
import static io.dcloud.h592cfd6d.hmm.ApiServer.waitFor;
import static io.dcloud.h592cfd6d.hmm.PersonalTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting the team to a kit's discussion, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * Before each test it starts the server process and sets the system property the app reads its
     * base URL from. After the test it clears that property and stops the process.
     */
    @Rule
    public ApiServer server = new ApiServer();

    /**
     * The application Robolectric creates for the current test; the login, the content resolver
     * fakes and the toast checks all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ActionTest.logIn(app);
        // The permissions are granted before any screen opens, so the app's calendar writes
        // checked by the send test are not held back waiting for a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        // the device has a calendar (id 3) to put events in
        shadowOf(app.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            // The cursor always reports a first row, so the app's query on the calendars URI finds
            // exactly this one calendar.
            @Override
            public boolean moveToFirst() {
                return true;
            }

            // Every column reads as 3, so whatever column the app takes the calendar id from, the
            // event's CALENDAR_ID comes out as 3 in the first test.
            @Override
            public long getLong(int column) {
                return 3;
            }

            // Closing does nothing, so the same fake stays usable if the app queries the calendars
            // more than once.
            @Override
            public void close() {
            }
        });
    }

    /** The invite button of topic 1's first kit, its invitation loaded. */
    private InviteActivity openInvite() {
        // The kit row's first label button asks the app to start the invitation screen;
        // Robolectric only records that request.
        ActionTest.row(ActionTest.openKits(app), 0).findViewById(R.id.tv_develop_other_bt_label_1).performClick();
        // The activity is built from the recorded intent, so it gets the same extras the kit row
        // passed.
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, nextStarted()).setup().get();
        // The invitation text comes from the server, so an empty field means the screen's data has
        // not arrived yet.
        waitFor(() -> text(invite, R.id.et_invite_invtaion).length() > 0);
        ((EditText) invite.findViewById(R.id.tv_invite_location)).setText("Room 4");
        return invite;
    }

    /**
     * Seconds and milliseconds are zeroed because the wheels only carry day, hour and five-minute
     * steps; this is what lets start.getTimeInMillis() equal the DTSTART the app writes. For
     * example, tomorrowAt(10, 0) gives tomorrow at 10:00:00.000.
     */
    private static Calendar tomorrowAt(int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    /** Through the time row: the start and end wheels turned to the given times, then OK. */
    private static void pickTimes(InviteActivity invite, Calendar start, Calendar end) {
        // Clicking the row only queues the dialog; idling the main looper commits the "dateTime"
        // fragment so that its view exists.
        invite.findViewById(R.id.ll_invite_to_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ((DialogFragment) invite.getFragmentManager().findFragmentByTag("dateTime")).getView();
        MyThinkAdapter pages = (MyThinkAdapter) ((ViewPager) picker.findViewById(R.id.vp_date_picker)).getAdapter();
        // Page 0 of the pager holds the start time; tapping tab title 1 switches to page 1, which
        // holds the end time.
        setTime(pages.getItem(0), start);
        ((View) ((CommonNavigator) ((ViewGroup) picker.findViewById(R.id.date_picker_tab)).getChildAt(0)).getPagerTitleView(1)).performClick();
        setTime(pages.getItem(1), end);
        // tv_positive confirms both times at once, and the screen's start and end fields are
        // filled from it.
        picker.findViewById(R.id.tv_positive).performClick();
    }

    private static void setTime(Fragment page, Calendar time) {
        // The day wheel is matched by comparing each DateInfoBean timestamp with the key that
        // DateUtils.getYmdDate builds for the wanted date. If no entry matches, the day wheel is
        // left where it is.
        WheelPicker day = page.getView().findViewById(R.id.wp_1);
        String key = DateUtils.getYmdDate(time.getTime());
        for (int i = 0; i < day.getData().size(); i++) {
            if (((DateInfoBean) day.getData().get(i)).getTimeStamp().equals(key)) {
                turn(page, day, i);
            }
        }
        // The hour wheel's index equals the hour of day.
        turn(page, page.getView().findViewById(R.id.wp_2), time.get(Calendar.HOUR_OF_DAY));
        // The minute wheel steps by five, so the index is minute / 5: 12:05 gives 1 and 9:55 gives
        // 11.
        turn(page, page.getView().findViewById(R.id.wp_3), time.get(Calendar.MINUTE) / 5);
    }

    /** The reminder row's list: the choice at index. */
    private static void remind(InviteActivity invite, int index) {
        // The click opens a dialog of reminder choices. In these tests index 4 is thirty minutes
        // before and index 0 is no reminder.
        invite.findViewById(R.id.ll_invite_to_notice).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_invite_notice_list)).getChildAt(index).performClick();
    }

    /** The invitees row opens the classmates screen in choose mode; it answers with Han Meimei. */
    private void chooseInvitees(InviteActivity invite) {
        // The choose intent must name MyTeamActivity with type 2. The answer is then delivered by
        // hand, as a RESULT_OK carrying a one-element "list" extra, just as that screen returns
        // its checked classmates.
        invite.findViewById(R.id.ll_invite_choose).performClick();
        Intent choose = nextStarted();
        assertEquals(MyTeamActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(2, choose.getIntExtra("type", 0));
        ArrayList<MyTeamBean> chosen = new Gson().fromJson("[{\"userId\":1002,\"realname\":\"Han Meimei\",\"email\":\"hanmeimei@learning.example\"}]",
                new TypeToken<ArrayList<MyTeamBean>>() { }.getType());
        shadowOf(invite).receiveResult(choose, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list", chosen));
        // The chosen invitee shows as a row only once the result has been handled, so the wait is
        // for exactly one child.
        waitFor(() -> ((ViewGroup) invite.findViewById(R.id.rv_invite_user)).getChildCount() == 1);
    }

    @Test
    public void anInvitationIsSentWithItsTimeInviteesAndACalendarReminder() {
        // The last of the setup steps are run in the order of the screen's rows: time, then
        // reminder, then invitees.
        InviteActivity invite = openInvite();
        assertEquals("Join me to talk about coaching in our one-to-ones.", text(invite, R.id.et_invite_invtaion));
        assertEquals("Join me to study \"Coaching in one-to-ones\"", text(invite, R.id.tv_invite_invitation_sub));
        Calendar start = tomorrowAt(10, 0);
        pickTimes(invite, start, tomorrowAt(12, 0));
        assertEquals("10:00", text(invite, R.id.tv_invite_start_time));
        assertEquals("12:00", text(invite, R.id.tv_invite_end_time));
        remind(invite, 4);
        assertEquals("30 minutes before", text(invite, R.id.tv_invite_notice_time));
        chooseInvitees(invite);

        // The send is asynchronous; the screen finishes only after the server accepts it, so the
        // test waits for isFinishing.
        invite.findViewById(R.id.bt_invite_submit).performClick();
        waitFor(invite::isFinishing);
        assertEquals(app.getString(R.string.invite_send_success_en), ShadowToast.getTextOfLatestToast());
        // The event is inserted first and its reminder second, so the indexes 0 and 1 depend on
        // that order.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        ContentValues event = inserts.get(0).getContentValues();
        assertEquals(3, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("Coaching in one-to-ones", event.getAsString(CalendarContract.Events.TITLE));
        // This equality holds only because tomorrowAt zeroed the seconds, matching what the wheels
        // can express.
        assertEquals(start.getTimeInMillis(), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        ContentValues reminder = inserts.get(1).getContentValues();
        // Reminder choice 4 came out as 30 in the MINUTES column.
        assertEquals(30, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
    }

    @Test
    public void anInvitationNeedsAPlaceATimeOfAtMostTwoHoursAndInvitees() {
        // Each send below fails on the first missing rule, so the fields are fixed one at a time
        // in the order the checks fire.
        InviteActivity invite = openInvite();
        View send = invite.findViewById(R.id.bt_invite_submit);
        ((EditText) invite.findViewById(R.id.tv_invite_location)).setText(" ");
        // A location of a single space counts as no location.
        send.performClick();
        assertEquals(app.getString(R.string.error_no_location_en), ShadowToast.getTextOfLatestToast());
        ((EditText) invite.findViewById(R.id.tv_invite_location)).setText("Room 4");
        send.performClick();
        assertEquals(app.getString(R.string.error_no_time_en), ShadowToast.getTextOfLatestToast());
        // 10:00 to 12:05 is 125 minutes, over the two-hour limit.
        pickTimes(invite, tomorrowAt(10, 0), tomorrowAt(12, 5));
        send.performClick();
        assertEquals(app.getString(R.string.error_time_2_hour_en), ShadowToast.getTextOfLatestToast());
        // An end of 9:55, before the 10:00 start, hits the time-format error rather than the
        // limit.
        pickTimes(invite, tomorrowAt(10, 0), tomorrowAt(9, 55));
        send.performClick();
        assertEquals(app.getString(R.string.error_no_time_format_en), ShadowToast.getTextOfLatestToast());
        // Equal start and end pass both time checks, so the next failure is the empty invitee
        // list.
        pickTimes(invite, tomorrowAt(10, 0), tomorrowAt(10, 0));
        send.performClick();
        assertEquals(app.getString(R.string.error_no_person_en), ShadowToast.getTextOfLatestToast());

        // without a reminder nothing is written to the calendar
        remind(invite, 0);
        chooseInvitees(invite);
        send.performClick();
        waitFor(invite::isFinishing);
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }
}

/*
 * Drives TestActivity under Robolectric through its first start. Each test builds the activity,
 * checks that the splash is shown, and then lets five seconds of main-looper time pass so that the
 * splash's posted work can run. The tests then check the login field and the privacy dialog. They
 * also check what each of the dialog's two buttons does to the activity and to the stored "
 * flag_privacy" preference.
 */
package io.dcloud.h592cfd6d.hmm;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.activity.TestActivity;
import io.dcloud.h592cfd6d.hmm.view.dialog.PrivacyDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start without a stored token: the splash, the login form and the privacy dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The splash must be visible straight after setup. idleFor then runs every main-looper task
     * that falls due within the next five seconds, so any splash delay of up to five seconds has
     * passed when this returns.
     */
    private TestActivity startAndWaitForSplash() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sp_main).getVisibility());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    @Test
    public void withoutTokenTheSplashGivesWayToTheLoginFormAndThePrivacyDialog() {
        TestActivity activity = startAndWaitForSplash();
        assertEquals(View.GONE, activity.findViewById(R.id.sp_main).getVisibility());
        EditText account = activity.findViewById(R.id.et_login_account);
        assertTrue(account.isEnabled());
        assertTrue(account.isShown());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void agreeingKeepsTheScreenAndIsRemembered() {
        TestActivity activity = startAndWaitForSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_privacy_argee).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The key is read exactly as written, leading space included. The default false makes a
        // missing value fail this check as well.
        assertTrue(SPUtils.getBoolean(activity, " flag_privacy", false));

        // Clearing the recorded dialogs means a null latest dialog after the second start proves
        // no new dialog was built, not merely that the old one was closed.
        ShadowDialog.reset();
        startAndWaitForSplash();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeingClosesTheApp() {
        TestActivity activity = startAndWaitForSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_privacy_disagree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Refusing must leave the flag unset, so the dialog appears again on the next start.
        assertFalse(SPUtils.getBoolean(activity, " flag_privacy", false));
    }
}

/*
 * Robolectric tests of RatingDialog as MainActivity and Sec2 show it, each loop running once per
 * screen. Its state lives in the data prefs file under date_firstlaunch, is_good and
 * dontshowagain. A test clears or sets that file, starts the screen, answers the latest alert
 * dialog and checks the stored values and whether a new dialog appeared.
 */
package allvideo.downloader.sociall.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RatingBar;

import app.widget.RatingDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The feedback and rate dialogs that a plain start of MainActivity or Sec2 shows. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    private static final Class<?>[] SCREENS = {MainActivity.class, Sec2.class};
    /**
     * The same prefs file RatingDialog uses, read here to check its values and back-date the
     * launch time.
     */
    private final SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);

    @Before
    public void setUp() throws Exception {
        Support.reset();
    }

    private static Activity start(Class<?> screen) {
        // setup() drives the activity to resumed, so any dialog the start shows exists on return.
        return Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs posted work so the follow-up dialog or stored answer is in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first start stores its time; from three days on, a start shows the dialog for the stored answer. */
    @Test
    public void goodFeedbackLeadsToTheRateDialogOnce() {
        for (Class<?> screen : SCREENS) {
            data.edit().clear().commit();
            // Clears the record of earlier dialogs so the null check below sees only this start.
            ShadowAlertDialog.reset();
            start(screen);
            assertEquals(-1, RatingDialog.getFeedbackStatus(RuntimeEnvironment.getApplication()));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // Moving the stored time back 3 days (259,200,000 ms) makes the next start due without
            // waiting.
            long first = data.getLong("date_firstlaunch", 0);
            assertTrue(first > 0);
            data.edit().putLong("date_firstlaunch", first - Duration.ofDays(3).toMillis()).commit(); // three days on
            start(screen);
            AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
            ok(feedback);
            // OK with the bar untouched counts as good feedback, stored as 1, and opens a separate
            // rate dialog.
            assertEquals(1, data.getInt("is_good", 0));
            AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(feedback, rate);
            ok(rate);
            assertTrue(data.getBoolean("dontshowagain", false));
            Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("market://details?id=allvideo.downloader.sociall.video", market.getDataString());

            start(screen);
            // dontshowagain stops further dialogs, so the latest is still the rate dialog.
            assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void fewerThanThreeStarsStoresPoorAndAsksNoMore() {
        for (Class<?> screen : SCREENS) {
            data.edit().clear().putLong("date_firstlaunch", System.currentTimeMillis() - Duration.ofDays(3).toMillis()).commit();
            // Prefs holding only a launch date read as status 0, unlike the -1 after a first
            // start.
            assertEquals(0, RatingDialog.getFeedbackStatus(RuntimeEnvironment.getApplication()));
            start(screen);
            AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
            // The star bar is the first child of the feedback dialog's view.
            RatingBar stars = (RatingBar) ((ViewGroup) shadowOf(feedback).getView()).getChildAt(0);
            stars.setRating(2);
            ok(feedback);
            assertEquals(2, data.getInt("is_good", 0));
            // A rating of 2 stores 2 and shows no rate dialog; later starts ask nothing.
            assertSame(feedback, ShadowAlertDialog.getLatestAlertDialog());
            start(screen);
            assertSame(feedback, ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}

/*
 * Drives the launcher activity TapToStartActivity and the exit screen AdViewExitActivity under
 * Robolectric, checking the intents they start, the dialogs and toasts they show and the
 * preferences they store. Each test begins from Support.reset, then usually calls start(), which
 * launches the screen and pumps the main looper until the ad list answered by ReplacementServer
 * has been handled. Started activities land on one app-wide queue, so start() empties it and
 * next() then returns only intents caused by the step under test. The server's install counts are
 * never cleared between tests, so checks compare against the server's own number rather than a
 * fixed one.
 */
package allvideo.downloader.sociall.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

/** The start screen, its privacy dialog and the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * The one permission the start screen must request; the same string feeds the simulated
     * denials further down.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that a property or ad setting left by an earlier test, such as
        // the missing ad list below, cannot change what this one sees.
        Support.reset();
    }

    /**
     * Builds the intent a home screen would send, bound explicitly to activity, so the activity
     * gets a real launcher intent from getIntent().
     */
    private static Intent launcher(Class<?> activity) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), activity);
    }

    /** Launches the start screen and waits until the served ad list has been handled. */
    private TapToStartActivity start() throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible; the ad list
        // request is answered on another thread, so the looper is pumped until interstitialAd is
        // set.
        TapToStartActivity activity = Robolectric.buildActivity(TapToStartActivity.class, launcher(TapToStartActivity.class)).setup().get();
        Support.idleUntil(() -> activity.interstitialAd != null);
        shadowOf(app).clearNextStartedActivities(); // the permission request
        return activity;
    }

    private Intent next(android.app.Activity activity) {
        // Pops the oldest started intent not yet read, or null when none is queued; each call
        // consumes one.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherShowsFourButtons() {
        PackageManager pm = app.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Checks the manifest: some activity in this package answering MAIN/LAUNCHER must be
        // TapToStartActivity.
        assertTrue(pm.queryIntentActivities(main, 0).stream()
                .anyMatch(info -> info.activityInfo.name.equals(TapToStartActivity.class.getName())));
        // Built without start(), so all four buttons must be visible before any ad list arrives.
        TapToStartActivity activity = Robolectric.buildActivity(TapToStartActivity.class, launcher(TapToStartActivity.class)).setup().get();
        for (int id : new int[] {R.id.btn_start, R.id.btn_share, R.id.btn_moreapp, R.id.btn_ads}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void startRequestsPermissionShowsPromosAndPolicyAndCountsInstallOnce() throws Exception {
        TapToStartActivity activity = start();
        assertArrayEquals(new String[] {STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        RecyclerView list = activity.findViewById(R.id.ad_recycle_view);
        // Child views are counted, which equals the row count only while every row is laid out on
        // screen.
        assertEquals(3, list.getChildCount());
        assertEquals("Music Player", ((TextView) list.getChildAt(1).findViewById(R.id.appname)).getText().toString());
        // On a first start the latest dialog is the privacy dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The install count is posted after the list loads, so the test waits until the activity
        // has recorded the server's answer.
        Support.idleUntil(() -> activity.updateCount > 0);
        // installs keeps growing across tests while preferences do not survive, so each test's
        // first start posts again; if two earlier tests had started the screen, this reads 3 and
        // the toast must say updatecounter = 3.
        int counted = ReplacementServer.installs.get(app.getPackageName());
        assertEquals(counted, activity.updateCount);
        assertTrue(ShadowToast.showedToast("updatecounter = " + counted));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("install_pref_vd", false));

        // The stored install_pref_vd flag must stop a second start from posting, so the server's
        // count stays at counted.
        start();
        assertEquals(counted, (int) ReplacementServer.installs.get(app.getPackageName()));
    }

    @Test
    public void startButtonOpensSecThroughInterstitial() throws Exception {
        TapToStartActivity activity = start();
        assertEquals("inter-unit-1", activity.interstitialAd.adUnitId);
        assertTrue(activity.interstitialAd.isLoaded());
        // The InterstitialAd used here calls onAdClosed synchronously from show(), and the Sec
        // intent is expected to be queued as soon as the click returns.
        activity.findViewById(R.id.btn_start).performClick();
        Intent sec = next(activity);
        assertEquals(Sec.class.getName(), sec.getComponent().getClassName());
        // Masking keeps only the CLEAR_TOP bit, so other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, sec.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** The list fails to load on a later start, while an earlier one turned the ads on. */
    @Test
    public void withoutAListMoreAppsToastsAndStartOpensSec() throws Exception {
        // A good list is loaded first so the ads are on; the property then names a file that
        // doesn't exist, so read throws inside handle and the server answers 500.
        Support.loadAds();
        System.setProperty(ReplacementServer.ADS, "stubs/data/missing.json");
        TapToStartActivity activity = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        activity.findViewById(R.id.btn_moreapp).performClick();
        assertTrue(ShadowToast.showedToast("please connect internet connection"));
        // Drops whatever launching queued, so next() reads the intent the start button sends.
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(Sec.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void shareMoreAppsAndAdsButtons() throws Exception {
        TapToStartActivity activity = start();

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share button wraps its SEND intent in a chooser, which carries it as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("All Video Downloader", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the text is fixed: it must finish with the app's store page link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=allvideo.downloader.sociall.video"));

        activity.findViewById(R.id.btn_moreapp).performClick();
        assertEquals("market://search?q=pub:Example", next(activity).getDataString());

        activity.findViewById(R.id.btn_ads).performClick();
        // The ads button relaunches the start screen itself, without the transition animation.
        Intent again = next(activity);
        assertEquals(TapToStartActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, again.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    @Test
    public void promoRowOpensItsStorePage() throws Exception {
        TapToStartActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.ad_recycle_view);
        // findViewHolderForAdapterPosition finds a holder here because setup() has already laid
        // the list out; position 1 is the second row.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent view = next(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=example.music.player", view.getDataString());
    }

    @Test
    public void acceptingThePolicyStoresItClosesTheDialogAndSkipsItNextTime() throws Exception {
        start();
        // getLatestDialog keeps returning a dialog after it is dismissed, which lets the end of
        // the test compare identities.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        // withText searches the whole decor view depth first, so heading and message are found
        // wherever the layout puts them.
        assertNotNull(Support.withText(content, "Terms of Service"));
        TextView message = (TextView) Support.withText(content,
                "If you click on Accept, you acknowledge that it makes the content present and all the content of our "
                        + "Terms of Service and implies that you have read our Privacy Policy.");
        // Both links in the message must survive as URLSpans on its Spanned text.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals(2, links.length);
        Support.withText(content, "Accept").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("nordPoliciesAccepted", false));

        // After accepting, a second start must show no new dialog, so the latest one is still the
        // accepted dialog.
        start();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningThePolicyStoresFalseAndFinishes() throws Exception {
        TapToStartActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Support.withText(dialog.getWindow().getDecorView(), "Decline").performClick();
        assertFalse(dialog.isShowing());
        // The default is true here, so the check passes only when false was actually written, not
        // when the key is merely absent.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("nordPoliciesAccepted", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionDeniedForGoodLeadsToAppSettings() throws Exception {
        TapToStartActivity activity = start();
        // Delivers a denial directly; Robolectric's shouldShowRequestPermissionRationale defaults
        // to false, and the next test shows that only this case leads to the settings alert.
        activity.onRequestPermissionsResult(0, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the looper must run
        // before the settings intent is queued.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = next(activity);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:allvideo.downloader.sociall.video", settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionDeniedOnceOnlyAsksForARestart() throws Exception {
        TapToStartActivity activity = start();
        // With the rationale allowed, the same denial must count as a one-time refusal.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity.onRequestPermissionsResult(0, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("Please restart app and allow permission"));
        // Robolectric clears the latest alert dialog between tests, so null proves none was shown
        // in this one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnlineOpensTheExitScreen() throws Exception {
        TapToStartActivity activity = start();
        activity.onBackPressed();
        assertEquals(AdViewExitActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void backOfflineExitsOnASecondPressWithinFiveSeconds() throws Exception {
        TapToStartActivity activity = start();
        // Clearing the active network makes the device look offline to ConnectivityManager.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onBackPressed();
        assertTrue(ShadowToast.showedToast("Please click BACK again to exit"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Advancing five seconds closes the window opened by the first press, so the next press
        // counts as a first press again: press at 0 s toasts, press at 5 s toasts again, the press
        // right after kills.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.onBackPressed();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Leaving offline must start no activity, not even the exit screen.
        assertNull(next(activity));
    }

    @Test
    public void closeBroadcastFinishesTheStartScreen() throws Exception {
        TapToStartActivity activity = start();
        app.sendBroadcast(new Intent("ACTION_CLOSE"));
        // The broadcast reaches the screen's receiver only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitScreenShowsThePromosAndAsksBeforeLeaving() throws Exception {
        TapToStartActivity start = start();
        start.onBackPressed();
        // Builds the exit screen from the very intent the back press queued.
        AdViewExitActivity exit = Robolectric.buildActivity(AdViewExitActivity.class, next(start)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // AdLoader in this build always answers no fill, and the native ad frame must then stay
        // hidden.
        assertEquals(View.GONE, exit.findViewById(R.id.nativad_hels).getVisibility());
        RecyclerView grid = exit.findViewById(R.id.ad_recycle_view_trending);
        assertEquals(3, grid.getChildCount());
        // The third cell, at adapter position 2, opens its own store page.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=example.flashlight", next(exit).getDataString());

        exit.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.exit_no).performClick();
        assertFalse(sheet.isShowing());
        // No returns to the start screen but leaves the exit screen running; a second back and Yes
        // then finish it.
        assertEquals(TapToStartActivity.class.getName(), next(exit).getComponent().getClassName());
        assertFalse(exit.isFinishing());

        exit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
        assertTrue(exit.isFinishing());
    }
}

/*
 * Gives every test the same starting point and the waits it needs. reset puts the ad settings and
 * app lists back to their unloaded state and turns connectivity on; loadAds runs a full list load
 * through MyApplication. idleUntil and finishAsyncTasks pump the main looper so that results
 * produced on background threads get delivered, and both fail with "timed out" rather than hang.
 */
package allvideo.downloader.sociall.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.widget.AdConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;

/** Shared by the tests: the replacement server, the statics that outlive a test, looper idling. */
public final class Support {
    private Support() {
    }

    /** Starts the replacement server once, clears the app's statics and goes online. */
    public static void reset() throws Exception {
        // start() returns at once after its first call, so calling it before every test costs
        // nothing.
        ReplacementServer.start();
        // Drops any ad list file a test chose, so the default list is served again.
        System.clearProperty(ReplacementServer.ADS);
        MyApplication.adList.clear();
        TapToStartActivity.appList = new ArrayList<>();
        // Ads go back to off with every id null, the state before any list is loaded; loadAds
        // turns them on again.
        AdConfig.enabled = false;
        AdConfig.interstitialId = AdConfig.bannerId = AdConfig.nativeId = AdConfig.appId = null;
        online(true);
    }

    /** Loads the served ad list as the start screen does, which turns the ads on. */
    public static void loadAds() throws InterruptedException {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        boolean[] loaded = new boolean[1];
        ((MyApplication) RuntimeEnvironment.getApplication()).registerCallback(new MyApplication.InitCallback() {
            public void onSuccess() {
                loaded[0] = true;
            }

            public void onFailure() {
            }
        });
        idleUntil(() -> loaded[0]);
    }

    /** Points the connectivity check at the replacement server, or at a closed port. */
    public static void online(boolean online) {
        System.setProperty("connectivity.port", online ? "80" : "1");
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Wall-clock time, not looper time, since the awaited work runs on real threads.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each pass runs everything posted so far, then sleeps briefly so background threads
            // can post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that turned true on the last pass still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the AsyncTasks started so far, then delivers their results. */
    public static void finishAsyncTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countDown runs
        // only after every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue("timed out", done.await(10, TimeUnit.SECONDS));
        // The finished tasks' onPostExecute calls are posted to the main looper and run here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root whose text is text. */
    public static View withText(View root, String text) {
        // contentEquals compares characters only, so styled text such as a Spanned message still
        // matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Children are searched in order, depth first; null comes back when nothing matches.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package allvideo.downloader.sociall.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.widget.AdConfig;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;

/** Shared by the tests: the replacement server, the statics that outlive a test, looper idling. */
public final class Support {
    private Support() {
    }

    /** Starts the replacement server once, clears the app's statics and goes online. */
    public static void reset() throws Exception {
        ReplacementServer.start();
        System.clearProperty(ReplacementServer.ADS);
        MyApplication.adList.clear();
        TapToStartActivity.appList = new ArrayList<>();
        AdConfig.enabled = false;
        AdConfig.interstitialId = AdConfig.bannerId = AdConfig.nativeId = AdConfig.appId = null;
        online(true);
    }

    /** Points the connectivity check at the replacement server, or at a closed port. */
    public static void online(boolean online) {
        System.setProperty("connectivity.port", online ? "80" : "1");
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The first view under root whose text is text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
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

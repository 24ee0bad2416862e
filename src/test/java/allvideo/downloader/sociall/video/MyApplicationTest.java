/*
 * Robolectric tests for MyApplication's start-up and its ad-list loading. Each test either points
 * ReplacementServer.ADS at a JSON file or keeps the default served list, registers an InitCallback
 * that counts successes and failures, and waits for a count to change. It then reads
 * MyApplication.adList and AdConfig, which hold the parsed entries and the first entry's ad
 * settings.
 */
package allvideo.downloader.sociall.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import app.widget.AdConfig;

import com.onesignal.OneSignal;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import replacement.ReplacementServer;

/** The application's start-up and its ad list. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    /**
     * The running application, which Robolectric builds from the manifest before each test.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * Per-test counters, since JUnit makes a new instance for each test.
     */
    private int successes;
    private int failures;

    @Before
    public void setUp() throws Exception {
        Support.reset();
    }

    private void load(String json) throws Exception {
        // null keeps the default served list; otherwise the JSON goes to a temp file whose path
        // becomes the ADS property.
        if (json != null) {
            File file = File.createTempFile("ads", ".json");
            file.deleteOnExit();
            Files.writeString(file.toPath(), json);
            System.setProperty(ReplacementServer.ADS, file.getPath());
        }
        app.registerCallback(new MyApplication.InitCallback() {
            public void onSuccess() {
                successes++;
            }

            public void onFailure() {
                failures++;
            }
        });
    }

    private static String entry(String name, String pkg, String inter) {
        // Holds all nine fields an entry needs; only name, package and interstitial id vary, so
        // tests can tell entries apart.
        return "{\"app_name\":\"" + name + "\",\"package_name\":\"" + pkg + "\",\"app_icon\":\"i\",\"privacypolicy\":\"p\","
                + "\"moreapps\":\"m\",\"admob_inter\":\"" + inter + "\",\"admob_banner\":\"b\",\"admob_native\":\"n\",\"admob_appid\":\"a\"}";
    }

    @Test
    public void servedListFillsAdListAndConfig() throws Exception {
        load(null);
        Support.idleUntil(() -> successes == 1);
        // The default served list holds three entries, and AdConfig takes its ids from the first.
        assertEquals(3, MyApplication.adList.size());
        MyApplication.AdItem first = MyApplication.adList.get(0);
        assertEquals("Photo Frames", first.appName);
        assertEquals("example.photo.frames", first.packageName);
        assertEquals("http://adservice.example/files/icon_frames.png", first.getIconUrl());
        assertEquals("market://search?q=pub:Example", first.moreApps);
        assertEquals("example.flashlight", MyApplication.adList.get(2).packageName);
        assertTrue(AdConfig.enabled);
        assertEquals("inter-unit-1", AdConfig.interstitialId);
        assertEquals("banner-unit-1", AdConfig.bannerId);
        assertEquals("native-unit-1", AdConfig.nativeId);
        assertEquals("app-id-1", AdConfig.appId);
        assertEquals(0, failures);
    }

    @Test
    public void anEmptyListLeavesAdsOff() throws Exception {
        // success 1 with no entries still counts as success, yet ads stay off.
        load("{\"success\":1,\"data\":[]}");
        Support.idleUntil(() -> successes == 1);
        assertTrue(MyApplication.adList.isEmpty());
        assertFalse(AdConfig.enabled);
    }

    @Test
    public void anotherSuccessValueFillsNothingAndCallsNeither() throws Exception {
        // success 0 fires neither callback, so there is nothing to wait for; the loop idles for
        // about one second, 20 times 50 ms, instead.
        load("{\"success\":0,\"data\":[" + entry("x", "y", "z") + "]}");
        for (int i = 0; i < 20; i++) { // the answer has a second to arrive
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(MyApplication.adList.isEmpty());
        assertEquals(0, successes + failures);
    }

    @Test
    public void anEntryMissingAFieldReportsFailureAfterKeepingTheOnesBefore() throws Exception {
        // The second entry has only a name: parsing keeps entry one, sets AdConfig from it
        // (interstitial i1), then reports failure.
        load("{\"success\":1,\"data\":[" + entry("One", "one.app", "i1") + ",{\"app_name\":\"Two\"}]}");
        Support.idleUntil(() -> failures > 0);
        assertEquals(0, successes);
        assertEquals(1, MyApplication.adList.size());
        assertEquals("i1", AdConfig.interstitialId);
    }

    @Test
    public void aFailingServiceReportsFailure() throws Exception {
        // Set before load(null), so load leaves it alone and the service reads a file that does
        // not exist.
        System.setProperty(ReplacementServer.ADS, "stubs/data/missing.json");
        load(null);
        Support.idleUntil(() -> failures > 0);
        assertEquals(0, successes);
        assertTrue(MyApplication.adList.isEmpty());
    }

    @Test
    public void startUpInstallsMultiDexAndThePushService() {
        // The MultiDex tag carries an INFO entry once installation ran; the push service must be
        // initialised with in-focus notifications and unsubscribe when disabled.
        assertTrue(ShadowLog.getLogsForTag("MultiDex").stream().anyMatch(log -> log.type == Log.INFO));
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification, OneSignal.initialized.displayOption);
        assertTrue(OneSignal.initialized.unsubscribeWhenDisabled);
    }
}

/*
 * Robolectric tests for the Sec link screen and MainActivity's two drawers. A site choice travels
 * as an intent naming the target screen, with the site name under the SITE extra and the start URL
 * under the empty-string extra; assertSite checks all three. Drawer checks advance the main
 * looper's clock and call computeScroll because nothing draws the views, and the right drawer must
 * offer four download folders that each open VideosActivity.
 */
package allvideo.downloader.sociall.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.time.Duration;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The link screen Sec and MainActivity's drawers. */
@RunWith(RobolectricTestRunner.class)
public class LinkScreensTest {
    /**
     * Extra key for the site name; SitePagesTest.open writes the same key.
     */
    private static final String SITE = "allvideo.downloader.sociall.video.extra.MTGOBJECT";

    @Before
    public void setUp() throws Exception {
        Support.reset();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertSite(Intent intent, Class<?> screen, String site, String url) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(site, intent.getStringExtra(SITE));
        // A null expected url means the extra must be absent, as for Instagram.
        assertEquals(url, intent.getStringExtra(""));
    }

    /** Lets a drawer's slide finish: the looper's clock runs on and the drawer scrolls as if drawn. */
    private static DrawerLayout settled(Activity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Twenty 50 ms steps give one second of looper time, enough for the slide to end before
        // isDrawerOpen is read.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        return drawer;
    }

    /** Options menu opens the right drawer; each of its items opens that folder's downloads. */
    private static void assertRightDrawer(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertTrue(settled(activity).isDrawerOpen(Gravity.END));
        NavigationView right = activity.findViewById(R.id.nav_view_right);
        // items and folders pair by index: t1 opens fbdl, t2 instadl, t4 tubedl and tw twitd1.
        int[] items = {R.id.t1, R.id.t2, R.id.t4, R.id.tw};
        String[] folders = {"fbdl", "instadl", "tubedl", "twitd1"};
        for (int i = 0; i < items.length; i++) {
            right.getMenu().performIdentifierAction(items[i], 0);
            Intent videos = next(activity);
            assertEquals(VideosActivity.class.getName(), videos.getComponent().getClassName());
            assertEquals(folders[i], videos.getStringExtra("path"));
        }
        // Choosing a folder must also close the drawer again.
        assertFalse(settled(activity).isDrawerOpen(Gravity.END));
    }

    private static void assertShare(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only containment is checked, so any text around the app's store link is free.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=allvideo.downloader.sociall.video"));
    }

    @Test
    public void secButtonsOpenSitesThroughTheInterstitial() throws Exception {
        Support.loadAds();
        // setup() runs create, start and resume, so the ad views and the interstitial exist before
        // the checks.
        Sec sec = Robolectric.buildActivity(Sec.class).setup().get();
        assertEquals("inter-unit-1", sec.mInterstitialAd.adUnitId);
        LinearLayout banner = sec.findViewById(R.id.l_adview1);
        assertEquals("banner-unit-1", ((AdView) banner.getChildAt(0)).adUnitId);

        // With ads loaded the buttons go through the interstitial, yet each started Sec2 intent is
        // still the next one recorded.
        sec.findViewById(R.id.fb).performClick();
        assertSite(next(sec), Sec2.class, "Facebook", "https://m.facebook.com");
        sec.findViewById(R.id.ins).performClick();
        // Instagram passes no url; SitePagesTest shows that screen working from the clipboard.
        assertSite(next(sec), Sec2.class, "Instagram", null);
        sec.findViewById(R.id.twit).performClick();
        assertSite(next(sec), Sec2.class, "twitter", "https://mobile.twitter.com");
        assertTrue(sec.mInterstitialAd.isLoaded());
        sec.findViewById(R.id.privacy).performClick();
        assertSite(next(sec), Sec2.class, "Privacy Policy", "http://privacy.example/policy.htm");
        sec.findViewById(R.id.share).performClick();
        assertShare(next(sec));
    }

    @Test
    public void secWithoutAdsOpensSitesDirectlyAndHasNoBanner() {
        Sec sec = Robolectric.buildActivity(Sec.class).setup().get();
        // Without Support.loadAds the banner container stays empty and no interstitial loads, yet
        // the button must still open Sec2 at once.
        assertEquals(0, ((LinearLayout) sec.findViewById(R.id.l_adview1)).getChildCount());
        sec.findViewById(R.id.fb).performClick();
        assertFalse(sec.mInterstitialAd.isLoaded());
        assertSite(next(sec), Sec2.class, "Facebook", "https://m.facebook.com");
    }

    @Test
    public void secMenuOpensTheDownloadsDrawer() {
        assertRightDrawer(Robolectric.buildActivity(Sec.class).setup().get());
    }

    @Test
    public void mainDrawerRelaunchesWithEachSite() throws Exception {
        Support.loadAds();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView left = main.findViewById(R.id.nav_view);
        // items and sites pair by index; every left-drawer item relaunches MainActivity itself
        // with the new site rather than opening Sec2.
        int[] items = {R.id.nav_fb, R.id.nav_insta, R.id.nav_ytb, R.id.tt, R.id.veoh, R.id.nav_pp};
        String[][] sites = {{"Facebook", "https://m.facebook.com"}, {"Instagram", null},
                {"YouTube", "http://videos.example"}, {"twitter", "https://mobile.twitter.com"},
                {"veoh", "https://www.veoh.com/"}, {"Privacy Policy", "http://privacy.example/policy.htm"}};
        for (int i = 0; i < items.length; i++) {
            left.getMenu().performIdentifierAction(items[i], 0);
            assertSite(next(main), MainActivity.class, sites[i][0], sites[i][1]);
        }
        left.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertShare(next(main));
    }

    @Test
    public void mainDrawersAndBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts with its left drawer open.
        assertTrue(settled(main).isDrawerOpen(Gravity.START));
        // The first back press only closes the open drawer; the activity keeps running.
        main.onBackPressed();
        assertFalse(settled(main).isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());

        assertRightDrawer(main);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.veoh, 0);
        assertSite(next(main), MainActivity.class, "veoh", "https://www.veoh.com");
        // With both drawers closed, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

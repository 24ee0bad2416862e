/*
 * Robolectric tests for the site pages that MainActivity and Sec2 both host; every test runs
 * against each screen in PAGES. A page opens from an intent carrying a site name and start URL,
 * loads the URL once a connectivity check passes, injects scripts after each page load, and
 * receives video links through JavaScript bridges. A found video opens a dialog offering download,
 * queued through the system DownloadManager into a per-site folder, or watch, which streams in
 * StreamVideo or reloads the page. Instagram downloads take a post link from the clipboard.
 */
package allvideo.downloader.sociall.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The site pages of MainActivity and Sec2, their downloads, and streaming. */
@RunWith(RobolectricTestRunner.class)
public class SitePagesTest {
    private static final Class<?>[] PAGES = {MainActivity.class, Sec2.class};
    /**
     * The video file the tests expect to be queued or streamed, both as a direct link and as the
     * video API's answer.
     */
    private static final String VIDEO = "https://video-api.example/files/sample.mp4";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Support.reset();
    }

    private static Activity open(Class<?> page, String site, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("allvideo.downloader.sociall.video.extra.MTGOBJECT", site).putExtra("", url);
        return (Activity) Robolectric.buildActivity(page.asSubclass(Activity.class), intent).setup().get();
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The one request queued since before, once it arrives. */
    private DownloadManager.Request queued(int before) throws InterruptedException {
        // Queuing can happen after the click returns, so this waits for the count rather than
        // reading it once; with before 2 it waits for a third request and returns index 2.
        Support.idleUntil(() -> downloads().getRequestCount() > before);
        return downloads().getRequest(downloads().getRequestCount() - 1); // ids count from 0
    }

    private static Dialog click(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Runs what the click posted; the button must also dismiss its dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    /** A page's own script calls the bridge registered under name, on a thread of its own as the WebView does. */
    private static void bridge(WebView webView, String name, Object... args) throws Exception {
        Object target = shadowOf(webView).getJavascriptInterface(name);
        // One String parameter per argument, so the lookup picks the processVideo overload taking
        // exactly that many strings; a count mismatch throws NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = target.getClass().getMethod("processVideo", types);
        // get waits at most ten seconds and rethrows any exception from the bridge wrapped in
        // ExecutionException.
        FutureTask<Object> call = new FutureTask<>(() -> method.invoke(target, args));
        new Thread(call).start();
        call.get(10, TimeUnit.SECONDS);
        // Idles afterwards so work the bridge posted to the UI thread, such as showing the dialog,
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page for site loads url when the connectivity check succeeds, error.html when not. */
    private void assertOnlineCheck(String site, String url) throws Exception {
        for (Class<?> page : PAGES) {
            WebView online = web(open(page, site, url));
            // Runs the pending connectivity check so the page has decided what to load.
            Support.finishAsyncTasks();
            assertEquals(url, shadowOf(online).getLastLoadedUrl());
            Support.online(false);
            WebView offline = web(open(page, site, url));
            Support.finishAsyncTasks();
            assertEquals("file:///android_asset/error.html", shadowOf(offline).getLastLoadedUrl());
            // Restores connectivity for the next screen in the loop and for later tests.
            Support.online(true);
        }
    }

    @Test
    public void facebookAndPrivacyPagesCheckConnectivityFirst() throws Exception {
        assertOnlineCheck("Facebook", "https://m.facebook.com");
        assertOnlineCheck("Privacy Policy", "http://privacy.example/policy.htm");
    }

    @Test
    public void facebookVideoDownloadsIntoFbdlOrStreams() throws Exception {
        for (Class<?> page : PAGES) {
            Activity activity = open(page, "Facebook", "https://m.facebook.com");
            int before = downloads().getRequestCount();
            // The arguments are the video link and the id 777, which names the saved file.
            bridge(web(activity), "FBDownloader", VIDEO, "777");
            click(R.id.button_download);
            DownloadManager.Request request = queued(before);
            assertEquals(VIDEO, shadowOf(request).getUri().toString());
            // The file is fbdl/777.mp4; the pattern allows repeated slashes before the name.
            assertTrue(shadowOf(request).getDestination().getPath().matches(".*/fbdl/+777\\.mp4"));
            assertTrue(ShadowToast.showedToast("Added to Download Queue"));

            // A blob: link yields the failure toast instead of a request.
            bridge(web(activity), "FBDownloader", "blob:https://m.facebook.com/777", "777");
            click(R.id.button_download);
            assertTrue(ShadowToast.showedToast("Download Failed"));

            bridge(web(activity), "FBDownloader", VIDEO, "777");
            // Watch hands the direct link to StreamVideo in the video_url extra.
            click(R.id.button_watch);
            Intent stream = shadowOf(activity).getNextStartedActivity();
            assertEquals(StreamVideo.class.getName(), stream.getComponent().getClassName());
            assertEquals(VIDEO, stream.getStringExtra("video_url"));
        }
    }

    @Test
    public void youtubeVideoDownloadsThroughTheVideoApiOrLoadsInThePage() throws Exception {
        for (Class<?> page : PAGES) {
            Activity activity = open(page, "YouTube", "http://videos.example");
            int before = downloads().getRequestCount();
            // The bridge gets a watch-page link; download asks the video API and queues the file
            // it returns, titled and saved in tubedl.
            bridge(web(activity), "dl", "https://m.youtube.com/watch?v=abc123");
            click(R.id.button_download);
            DownloadManager.Request request = queued(before);
            assertEquals(VIDEO, shadowOf(request).getUri().toString());
            assertEquals("Mountain ride.mp4", shadowOf(request).getTitle().toString());
            assertEquals(new File(new File(Environment.getExternalStorageDirectory(), "tubedl"), "Mountain ride.mp4"),
                    new File(shadowOf(request).getDestination().getPath()));

            bridge(web(activity), "dl", "https://m.youtube.com/watch?v=abc123");
            // For this site, watch loads the watch page in the same WebView instead of starting
            // StreamVideo.
            click(R.id.button_watch);
            assertEquals("https://m.youtube.com/watch?v=abc123", shadowOf(web(activity)).getLastLoadedUrl());
        }
    }

    @Test
    public void unknownVideoQueuesNothing() throws Exception {
        for (Class<?> page : PAGES) {
            Activity activity = open(page, "twitter", "https://mobile.twitter.com");
            int before = downloads().getRequestCount();
            bridge(web(activity), "dl", "https://mobile.twitter.com/someone/status/1");
            click(R.id.button_download);
            // Gives any late queueing a second to show up before the count is compared.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before, downloads().getRequestCount());
        }
    }

    /** The injected script must compare a prefix exactly as long as the link it looks for. */
    @Test
    public void linkScriptsCompareWholePrefixes() {
        // Captures N and the literal from substring(0,N)=='literal' in the injected script.
        Pattern compare = Pattern.compile("substring\\(0,(\\d+)\\)=='([^']+)'");
        for (Class<?> page : PAGES) {
            for (String site : new String[] {"twitter", "YouTube"}) {
                WebView webView = web(open(page, site, "https://example.org"));
                // Calling onPageFinished directly makes the client inject its script, which then
                // shows as the last loaded URL.
                shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.org");
                Matcher m = compare.matcher(shadowOf(webView).getLastLoadedUrl());
                assertTrue(m.find());
                // A literal of 8 characters must come with substring(0,8); with 7 the comparison
                // could never be true.
                assertEquals(page + " " + site, m.group(2).length(), Integer.parseInt(m.group(1)));
            }
        }
    }

    /** The page's scripts call the bridge as it is written; a failed image or script keeps the page. */
    @Test
    public void facebookScriptsReachTheBridgeAndOnlyThePageItselfFails() throws Exception {
        // Captures the argument list of the processVideo call inside the injected script.
        Pattern call = Pattern.compile("FBDownloader\\.processVideo\\((.*?)\\);'");
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
        for (Class<?> page : PAGES) {
            WebView webView = web(open(page, "Facebook", "https://m.facebook.com"));
            WebViewClient client = shadowOf(webView).getWebViewClient();
            client.onPageFinished(webView, "https://m.facebook.com");
            Matcher m = call.matcher(shadowOf(webView).getLastLoadedUrl());
            assertTrue(m.find());
            // The raw argument texts become String arguments, so their count must match a
            // processVideo overload.
            bridge(webView, "FBDownloader", (Object[]) m.group(1).split(","));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            client.onReceivedError(webView, image, null);
            assertNotEquals("file:///android_asset/error.html", shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void instagramScreenDownloadsTheCopiedPost() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        for (Class<?> page : PAGES) {
            Activity activity = open(page, "Instagram", null);
            clipboard.setPrimaryClip(ClipData.newPlainText("", "nothing here"));
            activity.findViewById(R.id.download).performClick();
            assertTrue(ShadowToast.showedToast("video url unrecognised or was not copied"));

            int before = downloads().getRequestCount();
            clipboard.setPrimaryClip(ClipData.newPlainText("", "https://www.instagram.com/p/single/"));
            activity.findViewById(R.id.download).performClick();
            DownloadManager.Request request = queued(before);
            // The request title and the file name in instadl share the same text, plus .mp4.
            String title = "A sunny day at the lake with friends and";
            assertEquals(title + ".mp4", shadowOf(request).getTitle().toString());
            assertTrue(shadowOf(request).getDestination().getPath().endsWith("/instadl/" + title + ".mp4"));

            clipboard.setPrimaryClip(ClipData.newPlainText("", "https://www.instagram.com/p/carousel/"));
            activity.findViewById(R.id.download).performClick();
            // The rejection toast can come after the click returns, so the test waits for it.
            Support.idleUntil(() -> ShadowToast.showedToast("Does not support posts with multiple videos"));
            // Clears toasts so the next screen's checks are not satisfied by this one's.
            ShadowToast.reset();
        }
    }

    @Test
    public void openInstagramPrefersTheApp() {
        for (Class<?> page : PAGES) {
            Activity activity = open(page, "Instagram", null);
            activity.findViewById(R.id.fab).performClick();
            Intent web = shadowOf(activity).getNextStartedActivity();
            // With no app registered for the launcher, the button opens the site through a view
            // intent.
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals("https://instagram.com", web.getDataString());
        }
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for that package makes it resolvable, and the button
        // must then start it directly.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(instagram, filter);
        for (Class<?> page : PAGES) {
            Activity activity = open(page, "Instagram", null);
            activity.findViewById(R.id.fab).performClick();
            assertEquals(instagram, shadowOf(activity).getNextStartedActivity().getComponent());
        }
    }

    @Test
    public void streamVideoPlaysOnceBufferedAndDropsTheDialogOnError() {
        Intent intent = new Intent(app, StreamVideo.class).putExtra("video_url", VIDEO);
        StreamVideo stream = Robolectric.buildActivity(StreamVideo.class, intent).setup().get();
        // A buffering dialog shows as soon as the screen starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowVideoView video = shadowOf((VideoView) stream.findViewById(R.id.streaming_video));
        assertEquals(VIDEO, video.getVideoURIString());
        // The URI is set, but playback waits until the player is prepared.
        assertNotEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // onPrepared dismisses the dialog and starts playback.
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        StreamVideo failing = Robolectric.buildActivity(StreamVideo.class, intent).setup().get();
        Dialog buffering = ShadowDialog.getLatestDialog();
        shadowOf((VideoView) failing.findViewById(R.id.streaming_video)).getOnErrorListener()
                .onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(buffering.isShowing());
    }
}

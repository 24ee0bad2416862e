/*
 * Loads the first entry of the listener's shared array into the activity's WebView, reading it
 * only when the posted task runs.
 */
package allvideo.downloader.sociall.video;

public class WatchRunnable implements Runnable  {
    public final WatchClickListener listener;
    public WatchRunnable(WatchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.webView.loadUrl(listener.urls[0]);
    }
}

package allvideo.downloader.sociall.video;

public class WatchRunnable implements Runnable  {
    public final WatchClickListener listener;
    public WatchRunnable(WatchClickListener watchClickListener) {
        listener = watchClickListener;
    }

    @Override
    public void run() {
        listener.activity.webView.loadUrl(listener.urls[0]);
    }
}

package allvideo.downloader.sociall.video;

public class LoadUrlRunnable implements Runnable
{

    public final WatchButtonListener listener;

    public LoadUrlRunnable(WatchButtonListener k1)
    {
        listener = k1;
    }

    @Override
    public void run()
    {
        listener.activity.webView.loadUrl(listener.urls[0]);
    }
}

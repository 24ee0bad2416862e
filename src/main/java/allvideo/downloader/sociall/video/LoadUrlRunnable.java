/*
 * Loads the first URL held by a WatchButtonListener into its activity's WebView when run.
 */
package allvideo.downloader.sociall.video;

public class LoadUrlRunnable implements Runnable
{

    public final WatchButtonListener listener;

    public LoadUrlRunnable(WatchButtonListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.activity.webView.loadUrl(listener.urls[0]);
    }
}

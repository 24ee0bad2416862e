/*
 * Runs on the UI thread: has Sec2 download the listener's url under its video id, then dismisses
 * the listener's dialog.
 */
package allvideo.downloader.sociall.video;

public class DownloadVideoRunnable implements Runnable
{

    public final DownloadButtonListener listener;

    public DownloadVideoRunnable(DownloadButtonListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.sec2.downloadVideo( listener.url, listener.videoId);
        listener.dialog.dismiss();
    }
}

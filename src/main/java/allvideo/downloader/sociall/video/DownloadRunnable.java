/*
 * Runs on the UI thread for DownloadClickListener: it queues the download first, then dismisses
 * the dialog whose button started it.
 */
package allvideo.downloader.sociall.video;

public class DownloadRunnable implements Runnable{
public final DownloadClickListener listener;

public DownloadRunnable(DownloadClickListener listener) {
    this.listener = listener;
}

@Override
public void run() {
    listener.bridge.activity.downloadVideo(listener.videoUrl,listener.videoId);
    listener.dialog.dismiss();
}
}

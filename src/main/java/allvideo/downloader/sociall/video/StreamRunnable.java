package allvideo.downloader.sociall.video;

public class StreamRunnable implements Runnable
{

    public final StreamButtonListener listener;

    public StreamRunnable(StreamButtonListener b1)
    {
        listener = b1;
    }

    @Override
    public void run()
    {
        listener.sec2.downloadVideo( listener.url, listener.videoId);
        listener.dialog.dismiss();
    }
}

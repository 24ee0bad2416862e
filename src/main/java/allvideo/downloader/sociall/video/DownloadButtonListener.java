/*
 * Carries one download's url, video id, owning Sec2 screen and dialog; a click posts a
 * DownloadVideoRunnable to Sec2's UI thread, which reads these final fields back.
 */
package allvideo.downloader.sociall.video;

import android.app.Dialog;
import android.view.View;

public class DownloadButtonListener implements View.OnClickListener
{
    public final String url;
    public final String videoId;
    public final Sec2 sec2;
    public final Dialog dialog;

    public DownloadButtonListener( Sec2 sec2,String url,String videoId, Dialog dialog)
    {
        this.url = url;
        this.videoId = videoId;
        this.sec2 = sec2;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        sec2.runOnUiThread(new DownloadVideoRunnable(DownloadButtonListener.this));
    }
}

/*
 * Handles the watch button of the download dialog. It posts a LoadUrlRunnable to the activity's
 * WebView, which reads urls[0] only when it runs, then dismisses the dialog.
 */
package allvideo.downloader.sociall.video;

import android.app.Dialog;
import android.view.View;

public class WatchButtonListener implements View.OnClickListener
{
    public final String[] urls;
    public final Dialog dialog;
    public final Sec2 activity;

    public WatchButtonListener(Sec2 activity,String [] urls, Dialog dialog)
    {
        this.activity = activity;
        this.urls = urls;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        activity.webView.post (
                new LoadUrlRunnable(WatchButtonListener.this)
        );
        dialog.dismiss();
    }
}

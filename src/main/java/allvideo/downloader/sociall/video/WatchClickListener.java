/*
 * Handles the dialog's watch button: it posts WatchRunnable to the WebView's message queue, which
 * later loads urls[0], and dismisses the dialog at once without waiting for the load.
 */
package allvideo.downloader.sociall.video;

import android.app.Dialog;
import android.view.View;

public class WatchClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String[] urls;
    public final Dialog dialog;
    public WatchClickListener(MainActivity activity, String[] urls, Dialog dialog) {
        this.activity = activity;
        this.urls = urls;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.webView.post(new WatchRunnable(this));
        dialog.dismiss();
    }
}

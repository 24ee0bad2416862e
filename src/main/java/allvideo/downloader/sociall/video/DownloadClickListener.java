/*
 * Holds a video URL, its id, the open dialog and the bridge. On click it posts DownloadRunnable to
 * the activity's UI thread, which starts downloadVideo and then closes the dialog.
 */
package allvideo.downloader.sociall.video;

import android.app.Dialog;
import android.view.View;

public class DownloadClickListener implements View.OnClickListener {
    public final MainActivity.VideoJsBridge bridge;
    public final String videoUrl;
    public final String videoId;
    public final Dialog dialog;
    public DownloadClickListener(MainActivity.VideoJsBridge bridge, String videoUrl, String videoId, Dialog dialog) {
        this.bridge = bridge;
        this.videoUrl = videoUrl;
        this.videoId = videoId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        bridge.activity.runOnUiThread(new DownloadRunnable(this));
    }
}

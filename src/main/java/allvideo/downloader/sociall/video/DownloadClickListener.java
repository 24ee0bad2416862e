package allvideo.downloader.sociall.video;

import android.app.Dialog;
import android.view.View;

public class DownloadClickListener implements View.OnClickListener {
    public final MainActivity.VideoJsBridge bridge;
    public final String videoUrl;
    public final String videoId;
    public final Dialog dialog;
    public DownloadClickListener(MainActivity.VideoJsBridge videoJsBridge, String videoUrl1, String videoId1, Dialog dialog1) {
        bridge = videoJsBridge;
        videoUrl = videoUrl1;
        videoId = videoId1;
        dialog = dialog1;
    }

    @Override
    public void onClick(View view) {
        bridge.activity.runOnUiThread(new DownloadRunnable(this));
    }
}

/*
 * Plays the video whose URL comes in the video_url extra in a VideoView with playback controls. A
 * buffering dialog is shown right away. It is dismissed in either of two ways: when the player is
 * prepared, which also starts playback, or when an error is reported.
 */
package allvideo.downloader.sociall.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.EmptyStackException;

public class StreamVideo extends Activity {

    /**
     * Read from the intent once in onCreate; a missing extra leaves it null.
     */
    public String videoUrl;
    public ProgressDialog progressDialog;
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stream_video);
        videoUrl = getIntent().getStringExtra("video_url");

        videoView = (VideoView) findViewById(R.id.streaming_video);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Video Stream");
        progressDialog.setMessage("Buffering...");
        progressDialog.setIndeterminate(false);
        // Not cancelable, so Back can't close it; it leaves only through the prepared or error
        // listeners.
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            Uri video = Uri.parse(videoUrl);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(video);

        } catch (EmptyStackException ex) {
            ex.getMessage();
        }
        // Focus lets the MediaController respond to keys.
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            // Close the progress dialog and play the video
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressDialog.dismiss();
                videoView.start();
            }
        });
        // a link that fails to load closes the buffering dialog too; VideoView then tells of the error
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressDialog.dismiss();
                // Returning false hands the error on to VideoView's default handling instead of
                // marking it handled here.
                return false;
            }
        });

    }

}

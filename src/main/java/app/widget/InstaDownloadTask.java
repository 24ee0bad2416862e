/*
 * Splits a download into two steps. doInBackground fetches url off the main thread and turns the
 * whole body into a JSONObject, or null on any failure. onPostExecute then receives that value on
 * the main thread, reads title and video_link, and enqueues the actual file with the system
 * download service. The context given at construction is used afterwards for the toasts and for
 * that service.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a JSON document from url off the main thread, then queues the video it names with
 * DownloadManager under the "instadl" folder of external storage.
 */
@SuppressLint({"NewApi"})
public class InstaDownloadTask extends AsyncTask {
    public Context context;
    public String url;

    public InstaDownloadTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onPreExecute() {
        Toast.makeText(this.context, "Downloading...", Toast.LENGTH_LONG).show();
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] objects) {
        BufferedReader reader = null;
        try {
            // Lines are joined without separators, which leaves valid JSON unchanged because
            // newlines in it can only be whitespace between tokens.
            BufferedReader reader2 = new BufferedReader(new InputStreamReader(new URL(this.url).openConnection().getInputStream()));
            try {
                StringBuffer buffer = new StringBuffer();
                while (true) {
                    String line = reader2.readLine();
                    if (line == null) {
                        break;
                    }
                    buffer.append(line);
                }
                // A body that is not a JSON object throws JSONException here; the catch below
                // takes it, and the task returns null.
                JSONObject jsonObject2 = new JSONObject(buffer.toString());
                try {
                    reader2.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                // On success the reader is closed here and the method returns early; the cleanup
                // block after the catches sees a reader only when the read or the parse failed.
                return jsonObject2;
            } catch (Throwable th) {
                // read or parse failure: close the reader below and give no result
                reader = reader2;
            }
        } catch (Throwable th) {
            // connection failure gives no result
        }
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Object object) {
        JSONObject jsonObject = (JSONObject) object;
        // A null result from a failed fetch only shows the failure toast.
        if (jsonObject == null) {
            Toast.makeText(this.context, "Download Failed", Toast.LENGTH_LONG).show();
        } else {
            try {
                String title = jsonObject.getString("title");
                String downloadUrl = jsonObject.getString("video_link");
                // Caps the title at 40 characters: a 55-character title keeps indexes 0 to 39, and
                // a 12-character one stays whole because Math.min keeps substring inside its
                // length.
                String shortTitle = title.substring(0, Math.min(title.length(), 40));
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "instadl");
                if (!dir.exists()) {
                    // Made before the request so the destination file below has an existing parent
                    // folder.
                    dir.mkdirs();
                }
                Log.i("papa", "papa " + shortTitle);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.setTitle(shortTitle + ".mp4");
                request.setAllowedOverRoaming(false);
                request.setDescription("Downloading video");
                request.setVisibleInDownloadsUi(true);
                // the folder made above; newer DownloadManagers refuse it as a public directory
                request.setDestinationUri(Uri.fromFile(new File(dir, toFileName(shortTitle) + ".mp4")));
                // The notification stays after the download ends.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                ((DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            } catch (JSONException e) {
                // This runs when either title or video_link is missing; nothing is queued.
                Toast.makeText(this.context, "Does not support posts with multiple videos", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Replaces both path separators so a title names one file inside instadl: "a/b" becomes "a_b".
    private static String toFileName(String title) {
        return title.replace('/', '_').replace('\\', '_');
    }
}

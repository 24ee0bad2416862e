/*
 * Requests url on a new Volley queue, and on success enqueues a download of the video it names
 * with DownloadManager. Both callbacks run on the main thread, where the toasts are shown. A
 * network error, an HTTP error or a body that is not a JSON object goes to the error listener. A
 * body without url or title goes to the JSONException branch, and both paths show the same failure
 * toast.
 */
package app.widget;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests url and queues the video it names with DownloadManager under the "tubedl"
 * folder. The constructor does all the work.
 */
public class TubeDownloader {
    public TubeDownloader(final Context context, String url) {
        Volley.newRequestQueue(context).add(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response lacking "url" or "title" queues nothing and shows the failure toast.
                try {
                    // Both keys are read before any request is built, so a missing one leaves
                    // nothing half-set.
                    String vidUrl = response.getString("url");
                    String vidTitle = response.getString("title");
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(vidUrl));
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The full title is used here, without the 40-character cap that
                    // InstaDownloadTask applies.
                    request.setTitle(vidTitle + ".mp4");
                    request.setAllowedOverRoaming(false);
                    request.setDescription("Downloading video");
                    request.setVisibleInDownloadsUi(true);
                    // the "tubedl" folder that the downloads list reads; newer DownloadManagers
                    // refuse it as a public directory
                    File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "tubedl");
                    // When the folder already exists, mkdirs just returns false and the path below
                    // is still used.
                    dir.mkdirs();
                    // A title such as "a/b" is saved as tubedl/a_b.mp4.
                    request.setDestinationUri(Uri.fromFile(new File(dir, toFileName(vidTitle) + ".mp4")));
                    downloadManager.enqueue(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage can be null, in which case "null" is printed.
                System.out.println(error.getMessage());
                Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Replaces both path separator characters so the title names one file, not a subfolder path.
     */
    private static String toFileName(String title) {
        return title.replace('/', '_').replace('\\', '_');
    }
}

package allvideo.downloader.sociall.video;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.widget.AdConfig;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class VideosActivity extends ListActivity {
    /**
     * Backing list of the adapter: index i is row i, so every removal must be followed by
     * notifyDataSetChanged, as the delete handler does.
     */
    public final ArrayList<File> videoFiles = new ArrayList<>();

    /**
     * The banner is added only when AdConfig.enabled is set. Any exception, such as a missing
     * R.id.l_adview1 container, is swallowed so the list still loads.
     */
    public void loadBannerAd() {
        try {
            if (AdConfig.enabled) {
                AdView adView = new AdView(this);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.setAdUnitId(AdConfig.bannerId);
                adView.setAdSize(AdSize.BANNER);
                adView.loadAd(adRequest);
                // The container is looked up in the content view, which is why onCreate calls this
                // only after setContentView.
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.l_adview1);
                linearLayout.addView(adView);
            }
        } catch (Exception e) {
            // the banner is optional, failures are ignored
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        loadBannerAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // allow file:// URIs to be handed to other apps
            try {
                // The method is looked up by reflection because it is hidden from the public
                // StrictMode API. If the lookup or call fails, the failure is only logged and
                // onCreate carries on.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure", new Class[0]);
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A folder name relative to external storage, for example "instadl". A missing extra is
        // null, which string concatenation turns into a folder named "null", giving an empty list
        // unless such a folder exists.
        String name = getIntent().getStringExtra("path");
        // Neither callback touches the activity, so the list below neither waits for nor depends
        // on this request.
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, "http://config-host.example/conf.php", null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // the response is not used
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
        // The adapter wraps videoFiles itself, so the files added below appear without another
        // notify call.
        VideoAdapter adapter = new VideoAdapter(this, R.layout.row, videoFiles);
        File path = new File(Environment.getExternalStorageDirectory().toString() + "/" + name);
        File[] vidFiles = null;
        // listFiles returns null for a path that is not a directory or on an I/O error, and that
        // case leaves the list empty like a missing folder. Entries come in listFiles order
        // without sorting, and subfolders are included.
        if (path.exists()) {
            vidFiles = path.listFiles();
        }
        if (!(vidFiles == null || vidFiles.length == 0)) {
            for (File file : vidFiles) {
                videoFiles.add(file);
            }
        }
        setListAdapter(adapter);
        // Returning true consumes the long press, so onListItemClick does not also open the file.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(VideosActivity.this);
                builder1.setMessage("Confirm deleting Video?");
                builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The row is removed only when delete succeeds. The list is read from the
                        // folder again only in onCreate.
                        File vidFile = new File(videoFiles.get(position).getPath());
                        // When delete fails, the row stays and no message is shown.
                        if (vidFile.delete()) {
                            videoFiles.remove(position);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(VideosActivity.this, "Video Deleted !", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.create().show();
                return true;
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Uri myUri = Uri.fromFile(new File(videoFiles.get(position).getPath()));
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(myUri, "video/*");
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button behaves like back; the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public class VideoAdapter extends ArrayAdapter<File> {
        public VideoAdapter(Context context, int resource, ArrayList<File> videoFiles) {
            super(context, resource, videoFiles);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled convertView keeps its old listener, so the share listener is set again on
            // every bind to capture this position.
            View rowView = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.row, parent, false);
            ((ImageButton) rowView.findViewById(R.id.share_music)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent share = new Intent("android.intent.action.SEND");
                    share.setType("video/mp4");
                    share.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(VideosActivity.this.videoFiles.get(position).getAbsolutePath())));
                    VideosActivity.this.startActivity(Intent.createChooser(share, "Share Video!"));
                }
            });
            ((TextView) rowView.findViewById(R.id.FilePath)).setText(VideosActivity.this.videoFiles.get(position).getName());
            // Glide decodes a thumbnail from the local file, center-cropped; the unkown drawable
            // shows while it loads and when decoding fails.
            Glide.with(VideosActivity.this).load(Uri.fromFile(new File(VideosActivity.this.videoFiles.get(position).getAbsolutePath()))).apply(new RequestOptions().centerCrop().placeholder(R.drawable.unkown).error(R.drawable.unkown)).into((ImageView) rowView.findViewById(R.id.Thumbnail));
            return rowView;
        }
    }
}

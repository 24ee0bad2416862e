/*
 * Handles the navigation drawer in MainActivity. Each of four menu ids opens VideosActivity with a
 * different folder name in the "path" extra, for example instadl and tubedl, which the downloaders
 * also write to. After any item, the drawer on the END side closes.
 */
package app.widget;

import allvideo.downloader.sociall.video.MainActivity;
import allvideo.downloader.sociall.video.R;
import allvideo.downloader.sociall.video.VideosActivity;

import android.content.Intent;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public class MainMenuListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public MainMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each extra is a folder name under external storage; "fbdl" makes VideosActivity list
        // <external storage>/fbdl.
        if (id == R.id.t1) {
            Intent videosActivityIntent = new Intent(activity, VideosActivity.class);
            videosActivityIntent.putExtra("path", "fbdl");
            activity.startActivity(videosActivityIntent);
        } else if (id == R.id.t2) {
            Intent videosActivityIntent2 = new Intent(activity, VideosActivity.class);
            videosActivityIntent2.putExtra("path", "instadl");
            activity.startActivity(videosActivityIntent2);
        } else if (id == R.id.t4) {
            Intent videosActivityIntent3 = new Intent(activity, VideosActivity.class);
            videosActivityIntent3.putExtra("path", "tubedl");
            activity.startActivity(videosActivityIntent3);
        } else if (id == R.id.tw) {
            Intent videosActivityIntent4 = new Intent(activity, VideosActivity.class);
            videosActivityIntent4.putExtra("path", "twitd1");
            activity.startActivity(videosActivityIntent4);
        }
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.END);
        // Returning true marks the item as handled, so the drawer shows it as selected.
        return true;
    }
}

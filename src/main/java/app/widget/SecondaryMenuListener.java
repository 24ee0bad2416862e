/*
 * Handles a navigation drawer for the Sec instance it holds, in the same way as MainMenuListener.
 * Each of four menu ids opens VideosActivity with its folder name in the "path" extra, and the END
 * drawer then closes.
 */
package app.widget;

import allvideo.downloader.sociall.video.R;
import allvideo.downloader.sociall.video.Sec;
import allvideo.downloader.sociall.video.VideosActivity;

import android.content.Intent;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public class SecondaryMenuListener implements NavigationView.OnNavigationItemSelectedListener {
    public final Sec section;

    public SecondaryMenuListener(Sec sec) {
        section = sec;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The ids and folder names match those in MainMenuListener, so a change to one list needs
        // the same change in the other.
        if (id == R.id.t1) {
            Intent intent = new Intent(section, VideosActivity.class);
            intent.putExtra("path", "fbdl");
            section.startActivity(intent);
        } else if (id == R.id.t2) {
            Intent intent2 = new Intent(section, VideosActivity.class);
            intent2.putExtra("path", "instadl");
            section.startActivity(intent2);
        } else if (id == R.id.t4) {
            Intent intent3 = new Intent(section, VideosActivity.class);
            intent3.putExtra("path", "tubedl");
            section.startActivity(intent3);
        } else if (id == R.id.tw) {
            Intent intent4 = new Intent(section, VideosActivity.class);
            intent4.putExtra("path", "twitd1");
            section.startActivity(intent4);
        }
        ((DrawerLayout) section.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.END);
        // Returning true shows the tapped item as selected.
        return true;
    }
}

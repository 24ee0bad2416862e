/*
 * Holds one RecyclerView row's icon and name views, found once by appicon and appname in the
 * constructor so binding can reuse them.
 */
package app.widget;

import allvideo.downloader.sociall.video.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class AppViewHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public ImageView icon;
    public AppViewHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.appicon);
        name = (TextView) view.findViewById(R.id.appname);
    }
}

/*
 * A dialog button handler that opens the system app-details settings screen for this package and
 * then finishes the activity that showed the dialog.
 */
package app.widget;

import allvideo.downloader.sociall.video.TapToStartActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final TapToStartActivity activity;

    public OpenSettingsListener(TapToStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A package: URI built from getPackageName points the settings screen at this app's own
        // entry.
        activity.startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", activity.getPackageName(), null)), 101);
        activity.finish();
    }
}

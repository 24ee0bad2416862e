// Stand-in for the cross-promo SDK (not served by a registry here): its promo list is always empty.
package extra.cross.promo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * load at once gives any set listener an empty list; openLink views the link as a new task.
 */
public class AppUpdater {
    public AppUpdateListener updateListener;
    public final Context context;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public interface AppUpdateListener {
        void onAppsLoaded(ArrayList<AppInfo> appList);

        void onError(String message);

        void onInfo(String newVersionCode);
    }

    public void load(Context context, String packageName) {
        if (updateListener != null) {
            updateListener.onAppsLoaded(new ArrayList<AppInfo>());
        }
    }

    public void openLink(String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

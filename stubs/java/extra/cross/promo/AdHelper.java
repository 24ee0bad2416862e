// Stand-in for the cross-promo SDK (not served by a registry here): it has no promo to show, so
// show() reports the ad closed at once.
package extra.cross.promo;

import android.app.Activity;

public class AdHelper {
    public AdCallback callback;

    public AdHelper(Activity activity) {
    }

    public interface AdCallback {
        void onClosed(String packageName);
    }

    public void show() {
        if (callback != null) {
            callback.onClosed(null);
        }
    }
}

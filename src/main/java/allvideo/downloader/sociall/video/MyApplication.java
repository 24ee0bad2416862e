/*
 * Sets up the process-wide application: MultiDex before anything else runs, then OneSignal push,
 * with any init failure ignored. Calling registerCallback stores a listener and posts this app's
 * package name to an ad service. The JSON reply is parsed into the static adList, and the first
 * entry's unit IDs go into AdConfig. Activities read both of these. Success or failure is reported
 * through InitCallback.
 */
package allvideo.downloader.sociall.video;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import app.widget.AdConfig;

import androidx.multidex.MultiDex;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.onesignal.OneSignal;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * Results listener for loadAds. onFailure can fire several times for a single request.
     */
    public interface InitCallback {
        void onSuccess();

        void onFailure();
    }

    public AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Static and shared with the activities. Nothing here clears it, so every successful load
     * appends its entries to whatever the list already holds.
     */
    public static ArrayList<AdItem> adList = new ArrayList();
    /**
     * Holds the last parsed "success" value.
     */
    public int successFlag;
    public InitCallback initCallback;

    public static class AdItem {

        public String appName = "";
        public String packageName = "";
        public String iconUrl = "";
        public String moreApps;

        public String getIconUrl() {
            return iconUrl;
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing in attachBaseContext runs before onCreate, so classes in secondary dex files
        // can be loaded by the time app code runs.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Foreground notifications are shown as system notifications. If init throws, the app
            // continues without push.
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .init();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void loadAds() {
        RequestParams params = new RequestParams();
        // The package name is sent as the "packagename" form field.
        params.put("packagename", this.getApplicationContext().getPackageName());
        httpClient.post("http://adservice.example/prank_adservice/getalladsnew.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                response.toString();
                try {
                    // A missing "success" or entry field throws JSONException and reports
                    // onFailure. Entries added before the bad one stay in adList.
                    JSONObject json = new JSONObject(String.valueOf(response));
                    successFlag = json.getInt("success");
                    // A success value other than 1 fills nothing and calls neither onSuccess nor
                    // onFailure.
                    if (successFlag == 1) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        // Each entry becomes one AdItem. For example, a data array of three
                        // objects adds three items to adList.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            String adAppName = jObject.getString("app_name");
                            String adPackageName = jObject.getString("package_name");
                            String adAppIcon = jObject.getString("app_icon");
                            // Every key read here must exist in each entry, including the ones
                            // never stored, because getString throws JSONException when a key is
                            // missing.
                            String privacypolicy = jObject.getString("privacypolicy");
                            String morelink = jObject.getString("moreapps");
                            String admob_inter = jObject.getString("admob_inter");
                            String admob_banner = jObject.getString("admob_banner");
                            String admob_native = jObject.getString("admob_native");
                            String admob_AppID = jObject.getString("admob_appid");
                            AdItem adItem = new AdItem();
                            adItem.appName = adAppName;
                            adItem.packageName = adPackageName;
                            adItem.iconUrl = adAppIcon;
                            adItem.moreApps = morelink;
                            // Only the first entry sets the unit IDs and turns ads on. Later
                            // entries only add to the list.
                            if (i == 0) {
                                AdConfig.interstitialId = admob_inter;
                                AdConfig.bannerId = admob_banner;
                                AdConfig.nativeId = admob_native;
                                AdConfig.appId = admob_AppID;
                                AdConfig.enabled = true;
                            }
                            adList.add(adItem);
                        }
                        // Called even when the data array is empty.
                        if (initCallback != null)
                            initCallback.onSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (initCallback != null)
                        initCallback.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (initCallback != null)
                    initCallback.onFailure();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                // Each retry notice reports onFailure, so a listener may get onFailure several times
                // and still get onSuccess later.
                if (initCallback != null)
                    initCallback.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (initCallback != null)
                    initCallback.onFailure();
            }
        });
    }

    /**
     * Replaces any earlier listener and starts a new request on every call. The handlers read
     * initCallback when a response arrives, so the latest listener gets it.
     */
    public void registerCallback(InitCallback cb) {
        initCallback = cb;
        loadAds();
    }
}

package allvideo.downloader.sociall.video;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import app.widget.AdConfig;

import e.e.a.a.d_2;
import e.e.a.a.m;
import e.e.a.a.t;
import e.f.g0;

import f.a.a.a.e_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shared promoted-app list and fetches it when a callback registers.
 */
public class MyApplication extends Application {

    public interface InitCallback {
    }

    public d_2 httpClient = new d_2();
    /**
     * Static and only ever appended to. Each successful loadAds call adds every entry again, so a
     * second call duplicates items.
     */
    public static ArrayList<AdItem> adList = new ArrayList();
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
        d.r.a.b(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            g0.f_2 builder = g0.d(this);
            g0.m notificationType = g0.m.Notification;
            g0.i().h = false;
            builder.i = notificationType;
            builder.f = true;
            builder.a();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void loadAds() {
        t params = new t();
        // The request sends this app's package name as the "packagename" parameter.
        params.a("packagename", this.getApplicationContext().getPackageName());
        httpClient.a("http://adservice.example/prank_adservice/getalladsnew.php", params, new m() {
            @Override
            public void a(int statusCode, e_2[] headers, JSONObject response) {
                response.toString();
                try {
                    // A missing "success" or entry field throws JSONException and reports
                    // onFailed. Entries added before the bad one stay in adList.
                    JSONObject json = new JSONObject(String.valueOf(response));
                    successFlag = json.getInt("success");
                    // A success value other than 1 fills nothing and calls neither onLoaded nor
                    // onFailed.
                    if (successFlag == 1) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            String adAppName = jObject.getString("app_name");
                            String adPackageName = jObject.getString("package_name");
                            String adAppIcon = jObject.getString("app_icon");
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
                            // Ad unit IDs come from the first entry only; later entries just add
                            // list items. AdConfig.enabled becomes true only when data has at
                            // least one entry.
                            if (i == 0) {
                                AdConfig.interstitialId = admob_inter;
                                AdConfig.bannerId = admob_banner;
                                AdConfig.nativeId = admob_native;
                                AdConfig.appId = admob_AppID;
                                AdConfig.enabled = true;
                            }
                            adList.add(adItem);
                        }
                        // Called after every entry is added, so the receiver sees the complete
                        // list.
                        if (initCallback != null)
                            ((TapToStartActivity.AdsCallback) initCallback).onLoaded();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (initCallback != null)
                        ((TapToStartActivity.AdsCallback) initCallback).onFailed();
                }
            }

            @Override
            public void a(int statusCode, e_2[] headers, String responseString, Throwable throwable) {
                if (initCallback != null)
                    ((TapToStartActivity.AdsCallback) initCallback).onFailed();
            }

            @Override
            public void a(int retryNo) {
                super.a(retryNo);
                // Each retry notice reports onFailed, so a listener may get onFailed several times
                // and still get onLoaded later.
                if (initCallback != null)
                    ((TapToStartActivity.AdsCallback) initCallback).onFailed();
            }

            @Override
            public void a(int statusCode, e_2[] headers, Throwable throwable, JSONObject errorResponse) {
                super.a(statusCode, headers, throwable, errorResponse);
                if (initCallback != null)
                    ((TapToStartActivity.AdsCallback) initCallback).onFailed();
            }
        });
    }

    public void registerCallback(InitCallback cb) {
        // Assigned before loadAds so that any response finds the callback.
        initCallback = cb;
        loadAds();
    }
}

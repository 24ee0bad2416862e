/*
 * Runs the launcher screen: it requests storage write permission, loads a native install ad into a
 * placeholder, asks AppUpdater for app entries for this package, and wires the Start, Share, More
 * Apps and promo buttons. When the application object reports success through its init callback,
 * the activity copies the shared ad list into the static appList, shows the privacy dialog, fills
 * the horizontal recycler, initializes mobile ads and prepares the interstitial. Start shows that
 * interstitial if it is loaded and otherwise opens Sec; closing the interstitial also opens Sec
 * and loads the next one. An "ACTION_CLOSE" broadcast finishes the screen.
 */
package allvideo.downloader.sociall.video;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.AdConfig;
import app.widget.AppViewHolder;
import app.widget.ItemClickSupport;
import app.widget.OpenSettingsListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import extra.cross.promo.AdHelper;
import extra.cross.promo.AppInfo;
import extra.cross.promo.AppUpdater;

import privacy.policy.dialog.ui.PrivacyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TapToStartActivity extends AppCompatActivity {

    /**
     * Static list shared by the adapter, the item click handler and the More Apps button. It is
     * empty until the init callback replaces it with MyApplication.adList, so until then the
     * recycler has no items and More Apps falls into its catch.
     */
    public static ArrayList<MyApplication.AdItem> appList = new ArrayList<>();
    public Context context;
    /**
     * Set to true only when AppUpdater reports a non-empty list, and never reset. It decides
     * whether the promo button calls adHelper.show() or relaunches this activity.
     */
    public boolean adLoaded;

    public AppUpdater appUpdater;
    public AdHelper adHelper;
    public ImageView btnStart;
    public ImageView btnShare;
    public ImageView btnMoreApp;
    public ImageView btnAds;

    public CloseReceiver closeReceiver;
    public RecyclerView adRecycler;
    public InterstitialAd interstitialAd;
    /**
     * Receives the integer under "success" from the download-count response; it is only shown in a
     * toast.
     */
    public int updateCount = 0;
    public AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * True for five seconds after a first back press made while offline; a second press inside
     * that window calls ExitHelper.show().
     */
    public boolean exitPending = false;

    /**
     * Static bridge used by the native-ad loaded listener to reach bindAppInstallAd on this
     * instance.
     */
    public static void showAppInstallAd(TapToStartActivity tapStartActivity, NativeAppInstallAd appInstallAd, NativeAppInstallAdView appInstallAdView) {
        tapStartActivity.bindAppInstallAd(appInstallAd, appInstallAdView);
    }

    /**
     * Returns true only when an active network exists and reports both available and connected.
     * Any exception thrown while querying is swallowed and gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // When online, back opens the exit-ad screen and returns without calling super, so this
        // activity stays on the stack. When offline it needs a double press: a press at 0 s sets
        // the flag, a press at 3 s calls ExitHelper.show(), but a press at 6 s only shows the
        // toast again because the flag was cleared at 5 s.
        if (isNetworkAvailable()) {
            Intent intentAnother = new Intent(context, AdViewExitActivity.class);
            intentAnother.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intentAnother);
            return;
        }
        if (exitPending) {
            ExitHelper.show();
        } else {
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The Handler is created on the main thread, so the reset runs there after 5000 ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    exitPending = false;
                }
            }, 5000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_to_start);
        // Kept for the listeners below, which use it for intents, preferences and openPlayStore.
        this.context = this;
        this.btnStart = (ImageView) findViewById(R.id.btn_start);
        this.btnShare = (ImageView) findViewById(R.id.btn_share);
        this.btnMoreApp = (ImageView) findViewById(R.id.btn_moreapp);
        this.btnAds = findViewById(R.id.btn_ads);
        // Both branches request with code 0, and the rationale branch only adds a toast first.
        if (ContextCompat.checkSelfPermission(TapToStartActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(TapToStartActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                Toast.makeText(this, "Please restart the app and allow permission", Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(TapToStartActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
            } else {
                ActivityCompat.requestPermissions(TapToStartActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
            }
        }
        this.appUpdater = new AppUpdater(getApplicationContext());
        this.adHelper = new AdHelper(this);
        // Only the loaded-apps result matters here: a non-empty list enables the promo button's ad
        // path. Errors and version info are ignored.
        this.appUpdater.updateListener = new AppUpdater.AppUpdateListener() {
            @Override
            public void onAppsLoaded(ArrayList<AppInfo> appList) {
                if (!appList.isEmpty()) {
                    adLoaded = true;
                }
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onInfo(String newVersionCode) {
            }
        };
        this.appUpdater.load(getApplicationContext(), "allvideo.downloader.sociall.video");
        // When a promo ad closes, the activity relaunches itself without animation and asks
        // AppUpdater to load the app entries again. The package name passed in is not used.
        this.adHelper.callback = new AdHelper.AdCallback() {
            @Override
            public void onClosed(String pkgName) {
                Intent intentAnother = new Intent(TapToStartActivity.this, TapToStartActivity.class);
                intentAnother.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intentAnother);
                appUpdater.load(getApplicationContext(), "allvideo.downloader.sociall.video");
            }
        };
        // Builds a native install ad request for AdConfig.nativeId. On load, the ad layout is
        // inflated, bound, and made the only child of the placeholder frame. Load failures are
        // ignored by the empty listener.
        AdLoader.Builder builder = new AdLoader.Builder(this, AdConfig.nativeId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                showAppInstallAd(TapToStartActivity.this, appInstallAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        AdListener adListener = new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());

        // Any exception in this block silently skips the rest of it, so a failure here can leave
        // the init callback unregistered or the first-run count unsent.
        try {
            IntentFilter intentFilter = new IntentFilter("ACTION_CLOSE");
            closeReceiver = new CloseReceiver();
            registerReceiver(closeReceiver, intentFilter);
            MyApplication application = (MyApplication) getApplication();
            // The order inside onSuccess matters: appList is assigned before setupAdList, which
            // returns early on an empty list. Mobile ads are initialized before the interstitial
            // is created and loaded. Failure is ignored, so none of these steps run in that case.
            application.registerCallback(new MyApplication.InitCallback() {

                @Override
                public void onSuccess() {
                    appList = MyApplication.adList;
                    showPrivacyPolicy();
                    setupAdList();
                    MobileAds.initialize(TapToStartActivity.this, AdConfig.appId);
                    setupInterstitialAd();
                }

                @Override
                public void onFailure() {

                }
            });

            // The first-run flag defaults to false. It is set to true right after the count
            // request is queued, whatever the response, so the post is made only once for as long
            // as the stored preferences last.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean first = preferences.getBoolean("install_pref_vd", false);
            if (!first) {
                updateDownloadCount();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("install_pref_vd", true);
                editor.apply();
            }
        } catch (Exception e){}

        // Without loaded promo entries there is nothing for AdHelper to show, so the activity
        // restarts itself instead.
        btnAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adLoaded){
                    // Show ad from AdHelper
                    adHelper.show();
                } else {
                    Intent intentAnother = new Intent(TapToStartActivity.this, TapToStartActivity.class);
                    intentAnother.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intentAnother);
                }
            }
        });
        this.btnMoreApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Takes moreApps from the first entry. An empty list throws, and the catch
                    // shows the connection toast.
                    intent.setData(Uri.parse(appList.get(0).moreApps));
                    startActivity(intent);
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), "please connect internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // When an interstitial is shown, navigation to Sec happens later in its onAdClosed. Every
        // other path opens Sec at once with CLEAR_TOP.
        this.btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AdConfig.enabled) {
                    // null until this screen's own ad list has loaded
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Intent intent = new Intent(TapToStartActivity.this, Sec.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(TapToStartActivity.this, Sec.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        this.btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The subject is the app's label resource, and the text carries a store link built
                // from this app's package name.
                int i = getApplicationInfo().labelRes;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(i));
                String shareBody = "Install this cool application: " + " " + "https://play.google.com/store/apps/details?id=" + "allvideo.downloader.sociall.video";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share link:"));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(closeReceiver);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(TapToStartActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {

            Toast.makeText(this, "Please restart app and allow permission", Toast.LENGTH_SHORT).show();
        } else {
            if (ContextCompat.checkSelfPermission(TapToStartActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permission storage");
                builder.setMessage("You denied permission storage, you need to grant permission in your settings");
                builder.setCancelable(false);
                builder.setPositiveButton("Yes", new OpenSettingsListener(this));
                builder.show();
            }
        }
    }

    /**
     * The InterstitialAd is always created, but it gets a unit id, a listener and a load only when
     * ads are enabled. Closing the ad opens Sec and immediately requests the next ad, so Start can
     * show one again.
     */
    public void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        try {
            if (AdConfig.enabled) {
                interstitialAd.setAdUnitId(AdConfig.interstitialId);
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        return;
                    }

                    public void onAdClosed() {
                        Intent intent = new Intent(TapToStartActivity.this, Sec.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        TapToStartActivity.reloadAd(TapToStartActivity.this);
                    }
                });
                loadInterstitialAd();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Paragraphs appear in the order they are added, then colors, title and the message with its
     * brace markers are set before show(). Any exception is swallowed and the dialog is simply not
     * shown.
     */
    public final void showPrivacyPolicy() {
        try {
            PrivacyDialog dialog = new PrivacyDialog(this, "http:\\/\\/policy.example\\/privacy.htm", "http:\\/\\/policy.example\\/privacy.htm");
            dialog.listener = new PolicyCallback(this);
            dialog.addParagraphTitle("We DO NOT collect or gather any personal information while you visit, download or upgrade any application, your personal information like your first name and last name, physical addresses, telephone numbers, fax numbers and information stored within your device. We will not collect or store your Personal Information and we will not use, transfer or disclose your Personal Information, excepting the personal information that you submit to us when you create a user account, send an error report or participate in online surveys and other activities. In the following circumstances, we may disclose your personal information according to your wish or regulations by law:");
            dialog.addParagraphTitle("Protecting your privacy is important to us. We hope the following statement will help you understand how InstaShot deals with the personal identifiable information ('PII') you may occasionally provide to us via Internet (the'Google Play'Platform)");
            dialog.addParagraphTitle("1. Your prior permission.");
            dialog.addParagraphTitle("2. By the applicable law within or outside your country of residence, legal process, litigation requests.");
            dialog.addParagraphTitle("3. By requests from public and governmental authorities.");
            dialog.addParagraphTitle("2. Ad Networks and Cross Promotion Ads\n" +
                    "\n" +
                    "We welcome the third parties ad networks for accepting advertisements (banners, interstitials and sociall ads etc…). In our apps and games, these advertisements authorized to be displayed. Advertisers may use cookies and other web-tracking technologies to collect data, in case that user clicks on any of these advertisements.\n" +
                    "\n" +
                    "We promote third parties games, apps and services in different types of ways. That might include cross promoting of third parties games or app while you are using a different games or apps of ours.\n" +
                    "\n" +
                    "We display ads to cross promote apps and games of third parties.\n" +
                    "\n" +
                    "We do not gather or share any of your personal identification information to display ads.");
            dialog.addParagraphTitle("Privacy Policy Changes.");
            dialog.addParagraphTitle("Our Privacy Policy may change from time to time, we will post any privacy policy changes on this page, so please review it periodically. We may provide you additional forms of notice of modifications or updates as appropriate under the circumstances.");
            dialog.backgroundColor = Color.parseColor("#222222");
            dialog.acceptButtonColor = ContextCompat.getColor(this, R.color.colorAccent);
            dialog.title = "Terms of Service";
            dialog.message = "If you click on {accept}, you acknowledge that it makes the content present and all the content of our {terms}Terms of Service{/terms} and implies that you have read our {privacy}Privacy Policy{/privacy}.";
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Each call sends a new request on the same InterstitialAd instance. It is used both for the
     * first load and after every close.
     */
    public final void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    public final void setupAdList() {
        // Does nothing when the list is null or empty. The manager is built vertical and then
        // switched, so the final orientation is horizontal. The frozen layout and fixed size stop
        // the list from laying itself out again.
        if (appList != null && appList.size() > 0) {
            adRecycler = (RecyclerView) findViewById(R.id.ad_recycle_view);
            adRecycler.setHasFixedSize(true);
            adRecycler.setLayoutFrozen(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            adRecycler.setLayoutManager(linearLayoutManager);
            adRecycler.setAdapter(new AdAdapter(context));
            // Reuse the click support already attached to the list, if any
            ItemClickSupport clickSupport = (ItemClickSupport) adRecycler.getTag(R.id.item_click_support);
            (clickSupport == null ? new ItemClickSupport(adRecycler) : clickSupport).itemClickListener = new ItemClickSupport.ItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // The position indexes the same static list the adapter binds from, so the
                    // clicked tile opens the store page for its packageName.
                    openPlayStore(TapToStartActivity.appList.get(position).packageName);
                }
            };
        }
    }

    /**
     * Posts this app's package name as "packagename" with the shared async client. On success the
     * JSON is re-parsed from its string form and the integer under "success" is stored and
     * toasted. A missing or non-integer key raises JSONException, which is only printed. Failures
     * are ignored.
     */
    public void updateDownloadCount() {
        RequestParams params = new RequestParams();
        params.put("packagename", this.context.getPackageName());
        this.httpClient.post("http://stats.example/prank_adservice/updatedownloadcount.php", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                response.toString();
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    updateCount = jsonObject.getInt("success");
                    Toast.makeText(getApplicationContext(), "updatecounter = " + updateCount, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Static bridge used by the interstitial listener to request the next ad.
     */
    public static void reloadAd(TapToStartActivity tapStartActivity) {
        tapStartActivity.loadInterstitialAd();
    }

    /**
     * Registers every asset view first, fills them from the ad, and calls setNativeAd only after
     * all of them are set. Only the first image is used; an empty image list leaves the image view
     * as inflated.
     */
    public final void bindAppInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView appInstallAdView) {
        appInstallAdView.setHeadlineView(appInstallAdView.findViewById(R.id.appinstall_headline));
        appInstallAdView.setImageView(appInstallAdView.findViewById(R.id.appinstall_image));
        appInstallAdView.setBodyView(appInstallAdView.findViewById(R.id.appinstall_body));
        appInstallAdView.setCallToActionView(appInstallAdView.findViewById(R.id.appinstall_call_to_action));
        appInstallAdView.setIconView(appInstallAdView.findViewById(R.id.appinstall_app_icon));
        appInstallAdView.setPriceView(appInstallAdView.findViewById(R.id.appinstall_price));
        appInstallAdView.setStarRatingView(appInstallAdView.findViewById(R.id.appinstall_stars));
        appInstallAdView.setStoreView(appInstallAdView.findViewById(R.id.appinstall_store));
        ((TextView) appInstallAdView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) appInstallAdView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) appInstallAdView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) appInstallAdView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
        List<NativeAd.Image> images = appInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) appInstallAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // A missing price, store or rating is made invisible, so it keeps its space instead of
        // collapsing.
        if (appInstallAd.getPrice() == null) {
            appInstallAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            appInstallAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) appInstallAdView.getPriceView()).setText(appInstallAd.getPrice());
        }
        if (appInstallAd.getStore() == null) {
            appInstallAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            appInstallAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) appInstallAdView.getStoreView()).setText(appInstallAd.getStore());
        }
        // The rating is converted to float for the RatingBar. The view is made visible after the
        // value is set.
        if (appInstallAd.getStarRating() == null) {
            appInstallAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) appInstallAdView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
            appInstallAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        appInstallAdView.setNativeAd(appInstallAd);
    }

    public final void openPlayStore(String packageName) {
        try {
            // Opens the store web page built from the given package name as a VIEW intent.
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder().append("http://play.google.com/store/apps/details?id=").append(packageName).toString())));
        } catch (ActivityNotFoundException e) {
            this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder().append("http://play.google.com/store/apps/details?id=").append(packageName).toString())));
        }
    }


    /**
     * Reads the static appList directly, so the item count always follows the list currently
     * assigned.
     */
    public class AdAdapter extends RecyclerView.Adapter {

        public AdAdapter(Context context) {
        }

        @Override
        public int getItemCount() {
            return appList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            AppViewHolder appHolder = (AppViewHolder) holder;
            try {
                // Picasso loads the icon asynchronously into the holder. Any exception leaves the
                // view showing whatever it held before.
                Picasso.with(TapToStartActivity.this).load(appList.get(position).getIconUrl())
                        .into(appHolder.icon, null);
                appHolder.name.setText(TapToStartActivity.appList.get(position).appName);
                appHolder.name.setTextSize(11.0f);
                // Selecting the name lets a marquee-ellipsized TextView scroll its text.
                appHolder.name.setSelected(true);
            } catch (Exception e) {
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // The view is inflated with the parent for layout params but is not attached; the
            // RecyclerView attaches it.
            View view = layoutInflater.inflate(R.layout.local_adview, parent, false);
            return new AppViewHolder(view);
        }
    }

    /**
     * The privacy dialog's listener. PolicyClickListener finishes its activity on decline.
     */
    public static class PolicyCallback implements PrivacyDialog.PrivacyDialogListener {
        /**
         * The activity that created the dialog.
         */
        public final TapToStartActivity activity;

        public PolicyCallback(TapToStartActivity activity) {
            this.activity = activity;
        }
    }

    public class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits this to "ACTION_CLOSE". Because the receiver is an inner
            // class, finish() closes the enclosing activity.
            if (intent.getAction().equals("ACTION_CLOSE")) {
                finish();
            }
        }
    }
}

/*
 * Shows a chosen video site in a WebView under two navigation drawers and turns taps on videos
 * into a download or watch dialog. Picking a site in the drawer may first show an interstitial ad;
 * relaunchWithSite then restarts this activity with the site name and URL as extras, and onCreate
 * reads them back to pick a layout and a load* method. Each load* method injects JavaScript that
 * sends clicks to a processVideo method, either on this activity under the name dl or on
 * VideoJsBridge under FBDownloader. That method opens a dialog whose buttons stream, load or
 * download the video, the last through DownloadManager or TubeDownloader. ConnectivityCheckTask
 * probes a socket in the background, and some loaders swap in a bundled error page when the probe
 * fails.
 */
package allvideo.downloader.sociall.video;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.widget.RatingDialog;
import app.widget.AdConfig;
import app.widget.TubeDownloader;
import app.widget.InstaDownloadTask;
import app.widget.MainMenuListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import androidx.appcompat.app.ActionBarDrawerToggle;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.EmptyStackException;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned by every load* method before use; WatchRunnable, showPageOrError and
     * loadPageOrError read it, so they assume one of those methods has already run.
     */
    public WebView webView;
    /* Interstitial ad declaration */
    public InterstitialAd interstitialAd;
    /**
     * Site picked in the drawer while an interstitial shows: values 1 to 5 match the branches
     * below and the checks in onAdClosed, which relaunches with that site once the ad is
     * dismissed.
     */
    public int pendingSite;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        // Each site branch follows one pattern: record pendingSite, then show the interstitial if
        // ads are on and one is loaded and let onAdClosed relaunch; otherwise relaunch at once so
        // the user is not left waiting for an ad.
        if (id == R.id.nav_fb) {

            pendingSite = 1; // for Facebook
            if (AdConfig.enabled){
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    relaunchWithSite("Facebook", "https://m.facebook.com");
                }
            } else {
                relaunchWithSite("Facebook", "https://m.facebook.com");
            }

        } else if (id == R.id.nav_insta) {

            pendingSite = 2; // for Instagram
            if (AdConfig.enabled){
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // Instagram passes no URL: onCreate gives it its own layout, and none of its
                    // loader branches match that name, so the null is not read.
                    relaunchWithSite("Instagram", null);
                }
            } else {
                relaunchWithSite("Instagram", null);
            }


        } else if (id == R.id.nav_ytb) {

            pendingSite = 3; // for Youtube
            if (AdConfig.enabled){
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    relaunchWithSite("YouTube", "http://videos.example");
                }
            } else {
                relaunchWithSite("YouTube", "http://videos.example");
            }

        }
        else if (id == R.id.nav_share) {

           // Builds a plain-text share sheet whose store link is made from getPackageName(), so it
           // follows whatever package the build uses.
           Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBodyText = "\nLet me recommend you this application\n\n"+"https://play.google.com/store/apps/details?id="+getPackageName()+"\n\n";
        intent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        startActivity(Intent.createChooser(intent, "Share via"));

        } else if (id == R.id.nav_pp) {

            // The policy page skips the ad and leaves pendingSite as it was.
            relaunchWithSite("Privacy Policy","http://privacy.example/policy.htm");

        }
        else if (id == R.id.tt) {
            pendingSite = 4;

            if (AdConfig.enabled){
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    relaunchWithSite("twitter", "https://mobile.twitter.com");

                }
            } else {
                relaunchWithSite("twitter", "https://mobile.twitter.com");
            }

        }

        else if (id == R.id.veoh) {

            pendingSite = 5; // for Veoh
            if (AdConfig.enabled){
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    relaunchWithSite("veoh", "https://www.veoh.com");
                }
            } else {
                relaunchWithSite("veoh", "https://www.veoh.com");
            }

        }

        // Runs after every branch, including items matching none, so the drawer closes and the
        // selection is reported as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Restarts this activity with the site name and URL as extras; onCreate compares the site
     * string exactly, case included, so the names here must match it (twitter and veoh are
     * lowercase). CLEAR_TOP drops activities above the existing instance, and
     * overridePendingTransition(0, 0) removes the animation so the switch looks like an in-place
     * reload.
     */
    @SuppressLint("WrongConstant")
    public final void relaunchWithSite(String site, String url){
        Intent i= new Intent(MainActivity.this, MainActivity.class);
        i.putExtra("allvideo.downloader.sociall.video.extra.MTGOBJECT", site);
        // The URL travels under its own key, which onCreate reads back with the identical
        // getStringExtra key; change both together.
        i.putExtra("", url);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    /**
     * Shows the WebView and exposes this activity to page JavaScript as dl, whose only bridged
     * method is processVideo(String). The injected script rewires matching anchors so a tap opens
     * the download dialog instead of navigating.
     */
    @SuppressLint("JavascriptInterface")
    public void loadTwitter(String URL) {


        webView = findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "dl");
        webView.setWebChromeClient(new WebChromeClient());
        //Specify custom WebViewClient.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource (final WebView webView, String url){
                // Loading a javascript: URL runs the script in the current page. Re-running it on
                // every resource load catches anchors added after the first pass; substring(0,26)
                // matches the length of the 26-character prefix it is compared with. Assigning
                // onclick replaces the previous handler, so repeated runs do not stack handlers.
                final String jsCode = "javascript:var links = document.getElementsByTagName('A');" +
                        "for(var i=0;i<links.length;i++){" +
                        "var href = links[i].href;" +
                        "if( href.substring(0,26)=='https://mobile.twitter.com'){" +
                        "links[i]['onclick']=function(event){" +
                        "event.stopPropagation();" +
                        "event.preventDefault();" +
                        "dl.processVideo(this.href);" +
                        "}" +
                        "}" +
                        "}";

                webView.loadUrl(jsCode);
            }

            @Override
            public void onPageFinished( final WebView webView, String url){

                // The same rewrite once the page finishes, wrapped in a function so its variables
                // stay out of the page's global scope.
                String jsCode = "javascript:(function() { var links = document.getElementsByTagName('A');" +
                        "for(var i=0;i<links.length;i++){" +
                        "var href = links[i].href;" +
                        "if( href.substring(0,26)=='https://mobile.twitter.com'){" +
                        "links[i]['onclick']=function(event){" +
                        "event.stopPropagation();" +
                        "event.preventDefault();" +
                        "dl.processVideo(this.href);" +
                        "}" +
                        "}" +
                        "}" +
                        "})()";

                webView.loadUrl(jsCode);
            }



            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if(url.startsWith("https://mobile.twitter.com/")){
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }

                // Defers to the default WebViewClient, which returns null so the WebView fetches
                // the request itself.
                return super.shouldInterceptRequest(view, url);
            }
        });
        // The first page is loaded only after the bridge and client are in place, so its callbacks
        // already run the injection.
        webView.loadUrl(URL);
    }

    /**
     * Same setup as loadTwitter, with its own injected script and interception check.
     */
    @SuppressLint("JavascriptInterface")
    public void loadVeoh(String URL) {


        webView = findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "dl");
        webView.setWebChromeClient(new WebChromeClient());
        //Specify custom WebViewClient.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource (final WebView webView, String url){
                final String jsCode = "javascript:var links = document.getElementsByTagName('A');" +
                        "for(var i=0;i<links.length;i++){" +
                        "var href = links[i].href;" +
                        "if( href.substring(0,21)=='https://mobile.twitter.com'){" +
                        "links[i]['onclick']=function(event){" +
                        "event.stopPropagation();" +
                        "event.preventDefault();" +
                        "dl.processVideo(this.href);" +
                        "}" +
                        "}" +
                        "}";

                webView.loadUrl(jsCode);
            }

            @Override
            public void onPageFinished( final WebView webView, String url){

                String jsCode = "javascript:(function() { var links = document.getElementsByTagName('A');" +
                        "for(var i=0;i<links.length;i++){" +
                        "var href = links[i].href;" +
                        "if( href.substring(0,21)=='https://mobile.twitter.com'){" +
                        "links[i]['onclick']=function(event){" +
                        "event.stopPropagation();" +
                        "event.preventDefault();" +
                        "dl.processVideo(this.href);" +
                        "}" +
                        "}" +
                        "}" +
                        "})()";

                webView.loadUrl(jsCode);
            }



            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if(url.startsWith("https://www.veoh.com/")){
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }

                return super.shouldInterceptRequest(view, url);
            }
        });
        webView.loadUrl(URL);
    }

    /**
     * Takes the link from the clipboard, not from the page. It must be non-null text containing
     * instagram.com, otherwise a toast asks the user to copy it. The link is URL-encoded into a
     * query parameter so characters such as & or ? inside it do not split the API request;
     * InstaDownloadTask is started with execute().
     */
    public void downloadInstaVid(View view){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.getText()==null || !clipboard.getText().toString().contains("instagram.com")) {
            Toast.makeText(this, "video url unrecognised or was not copied", Toast.LENGTH_SHORT).show();
        } else {
            String instVidLink = clipboard.getText().toString();
            InstaDownloadTask task = new InstaDownloadTask( this ,
                    "http://api.example/instagram/video?url=" + Uri.encode(instVidLink));
            task.execute();
        }
    }

    /**
     * Like loadTwitter, but only anchors whose first 21 characters equal the 21-character mobile
     * host prefix are rewired.
     */
    @SuppressLint("JavascriptInterface")
    public void loadYouTube(String URL) {


        webView = findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "dl");
        webView.setWebChromeClient(new WebChromeClient());
        //Specify custom WebViewClient.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource (final WebView webView, String url){
                final String jsCode = "javascript:var links = document.getElementsByTagName('A');" +
                        "for(var i=0;i<links.length;i++){" +
                        "var href = links[i].href;" +
                        "if( href.substring(0,21)=='https://m.youtube.com'){" +
                        "links[i]['onclick']=function(event){" +
                        "event.stopPropagation();" +
                        "event.preventDefault();" +
                        "dl.processVideo(this.href);" +
                        "}" +
                        "}" +
                        "}";

                webView.loadUrl(jsCode);
            }

            @Override
            public void onPageFinished( final WebView webView, String url){

                String jsCode = "javascript:(function() { var links = document.getElementsByTagName('A');" +
                        "for(var i=0;i<links.length;i++){" +
                        "var href = links[i].href;" +
                        "if( href.substring(0,21)=='https://m.youtube.com'){" +
                        "links[i]['onclick']=function(event){" +
                        "event.stopPropagation();" +
                        "event.preventDefault();" +
                        "dl.processVideo(this.href);" +
                        "}" +
                        "}" +
                        "}" +
                        "})()";

                webView.loadUrl(jsCode);
            }



            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Any other request falls through to the default handling below.
                if(url.startsWith("https://m.youtube.com/watch?")){
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }

                return super.shouldInterceptRequest(view, url);
            }
        });
        webView.loadUrl(URL);
    }

    /**
     * Hands the URL to StreamVideo under the extra key video_url and shows a toast once the
     * activity has been started.
     */
    @SuppressLint("WrongConstant")
    public void streamVideo(String videoSrc){
        try{
            Intent intent = new Intent( getApplicationContext(),StreamVideo.class);
            intent.putExtra("video_url", videoSrc);
            startActivity(intent);
            Toast.makeText(MainActivity.this, "Streaming Started", Toast.LENGTH_SHORT).show();
        } catch (EmptyStackException e){
            e.getMessage();
            Toast.makeText(MainActivity.this, "Streaming Failed", Toast.LENGTH_SHORT).show();
        }
    }

    //code to setup Banner Ad
    public void setupBannerAd(){
        // Builds an AdView in code and adds it to the l_adview1 container, so this must run after
        // setContentView. Any exception, such as a layout without that container, is swallowed and
        // the screen simply shows no banner.
        try{
            if (AdConfig.enabled) {
                AdView mAdView = new AdView(this);
                // Request for Ads
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                //initializing id,size,and loading Banner Ads
                mAdView.setAdUnitId(AdConfig.bannerId);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.loadAd(adRequest);

                //adding Ads to LinearLayout
                ((LinearLayout) findViewById(R.id.l_adview1)).addView(mAdView);
            }

        }
        catch (Exception e){}
    }

    /**
     * Closes an open drawer first, the left one taking priority, and leaves the screen only when
     * both drawers are shut.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: the interstitial is created before any layout so drawer clicks can query it,
     * the layout is set before a loader looks up the WebView, and the banner is added last once
     * its container exists. A launch without the site extra is the plain home screen; one with it
     * comes from relaunchWithSite.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        setupInterstitialAd();

        if (!intent.hasExtra("allvideo.downloader.sociall.video.extra.MTGOBJECT")) {

            // Plain launch only: status 0 asks for feedback, 1 asks for a rating, and 2 or any
            // other value shows nothing.
            int feedbackStatus = RatingDialog.getFeedbackStatus(this);
            Log.i("papa", "papa " + feedbackStatus);
            switch (feedbackStatus) {
                case 0: {
                    RatingDialog.showFeedbackDialog(this);
                    break;
                }
                case 1: {
                    RatingDialog.showRateAppDialog(this);
                    break;
                }
                case 2: {
                    //Do Nothing
                    break;
                }
            }


            setContentView(R.layout.activity_main);
        }
        else {
            // relaunchWithSite always supplies a non-null site name, so equals is called on it
            // directly. Instagram gets its own layout, whose fab opens the app through
            // openInstagram.
            if (getIntent().getStringExtra("allvideo.downloader.sociall.video.extra.MTGOBJECT").equals("Instagram")){
                setContentView(R.layout.activity_main_insta);
                Button floatButton = (Button) findViewById(R.id.fab);
                floatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openInstagram();
                    }
                });
            }

            else {
                setContentView(R.layout.activity_main);
            }
        }

        // Dispatches on the exact site string; Instagram and any unknown name match no branch and
        // load nothing.
        if (getIntent().hasExtra("allvideo.downloader.sociall.video.extra.MTGOBJECT")){
            String site = getIntent().getStringExtra("allvideo.downloader.sociall.video.extra.MTGOBJECT");
            setTitle(site);
            // Read with the same key relaunchWithSite wrote; null on the Instagram path.
            String URL = getIntent().getStringExtra("");
            if(site.equals("Facebook")){
                loadFacebook(URL);
            }
            else if(site.equals("YouTube")){
                loadYouTube(URL);
            }
            else if(site.equals("Privacy Policy")){
                // The policy page goes through loadUrlIfOnline, which adds the connectivity check
                // but injects no script.
                loadUrlIfOnline(URL);
            }else if(site.equals("twitter")){
                loadTwitter(URL);
            }
            else if(site.equals("veoh")){
                loadVeoh(URL);
            }
        }

        // for left Navigation Menu
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar before the toggle is attached to it.
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // sync the toggle indicator with the drawer state
        toggle.syncState();
        // Set after syncState so the toggle's own indicator does not replace this icon.
        toolbar.setNavigationIcon(R.drawable.ic_right_menu);

        // open the left drawer on a plain launch
        if (!getIntent().hasExtra("allvideo.downloader.sociall.video.extra.MTGOBJECT")) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        // A null tint keeps each menu icon's own colours instead of applying one tint to all of
        // them.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        // right Navigation Menu
        NavigationView rightNav = findViewById(R.id.nav_view_right);
        rightNav.setItemIconTintList(null);
        // Right-drawer items go to MainMenuListener; left-drawer items go to
        // onNavigationItemSelected in this activity.
        rightNav.setNavigationItemSelectedListener(new MainMenuListener(this));

        setupBannerAd();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The settings action opens the right-hand drawer, and the call still falls through to the
        // superclass.
        if (item.getItemId()==R.id.action_settings){
            drawerLayout.openDrawer(Gravity.END);
        }
        return super.onOptionsItemSelected(item);
    }

    /* sets up the interstitial ad */
    public void setupInterstitialAd(){
        // Created outside the try whether or not ads are on, so interstitialAd is not null when
        // the drawer branches use it; only the unit id, the listener and the load depend on
        // AdConfig.enabled.
        interstitialAd = new InterstitialAd(this);
        try {
            if (AdConfig.enabled) {
                interstitialAd.setAdUnitId(AdConfig.interstitialId);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        // Each check relaunches to the site picked before the ad showed, then
                        // requests the next ad so a later pick can show one too.
                        if (pendingSite == 1) { // facebook is desired site
                            relaunchWithSite("Facebook", "https://m.facebook.com");
                            reloadInterstitialAd();
                        }
                        if (pendingSite == 2) { // instagram is desired site
                            relaunchWithSite("Instagram", null);
                            reloadInterstitialAd();
                        }

                        if (pendingSite == 3) { // youtube is desired site
                            relaunchWithSite("YouTube", "http://videos.example");
                            reloadInterstitialAd();

                        }
                        if (pendingSite == 4) {
                            relaunchWithSite("twitter", "https://mobile.twitter.com");
                            reloadInterstitialAd();

                        }

                        if (pendingSite == 5) {
                            relaunchWithSite("veoh", "https://www.veoh.com/");
                            reloadInterstitialAd();

                        }


                    }
                });
                // The first ad is requested right away so one may be ready when the user picks a
                // site; if it is not, the drawer branches skip it.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                        .build();
                interstitialAd.loadAd(adRequest);

            }

        } catch (Exception e) {
        }
    }
    /**
     * Called by page script through the dl name for anchors rewired by loadTwitter, loadVeoh or
     * loadYouTube.
     */
    @JavascriptInterface
    public void processVideo( String vidSrc){
        // the WebView calls its bridge on a thread of its own; dialogs belong to the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A one-element array lets the click handlers replace the URL even though captured
                // variables must be effectively final; WatchClickListener receives this same array
                // and reads it only when it runs.
                final String[] srcUrl = {vidSrc};
                final Dialog dialog1 = new Dialog(MainActivity.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog1.setContentView(R.layout.download_alert);
                dialog1.show();


                // buttons of the dialog
                Button download = dialog1.findViewById(R.id.button_download);
                Button cancel = dialog1.findViewById(R.id.button_cancel);
                Button watch = dialog1.findViewById(R.id.button_watch);

                // watch loads the video page in the WebView
                watch.setOnClickListener(new WatchClickListener( MainActivity.this ,srcUrl ,dialog1));

                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try{


                            // Keeps the text after the first v=, up to any second v=:
                            // watch?v=abc123 yields abc123, and watch?v=abc&x=1 yields abc&x=1.
                            // With no v= the array has one element, index 1 throws, and the catch
                            // leaves the full link in place.
                            srcUrl[0] = srcUrl[0].split("v=")[1];


                        }
                        catch (ArrayIndexOutOfBoundsException e){
                        }
                        // The request URL is built from that id and passed to TubeDownloader's
                        // constructor, which is the only call made on it here.
                        new TubeDownloader(MainActivity.this, "https://api.example/allvidsurl/" +srcUrl[0] );

                        //Dismiss the Dialog box
                        dialog1.dismiss();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog1.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Opens the installed app when the package manager has a launch intent for it. When it has
     * none, getLaunchIntentForPackage returns null, addCategory throws, and the catch opens the
     * website in a browser instead.
     */
    @SuppressLint("WrongConstant")
    public void openInstagram(){
        try {
            Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        }catch(Exception e){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Requests a fresh ad for the same InterstitialAd, since one that has been shown must be
     * loaded again before isLoaded returns true.
     */
    public final void reloadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Loads the page at once and starts a connectivity probe. When the probe reports back on the
     * UI thread, showPageOrError loads the page again or replaces it with the bundled error page.
     * ConnectivityCheckTask starts itself in its constructor, so no execute call is needed here.
     */
    public void loadUrlIfOnline(final String URL) {

        webView = findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(URL);

        new ConnectivityCheckTask(new ConnectivityCheckTask.ResultCallback() {
            @Override
            public final void onResult(Boolean aBoolean) {
                showPageOrError(URL, aBoolean);
            }
        });
    }

    /**
     * isIntOnline is unboxed here; the probe returns only true or false, never null.
     */
    public void showPageOrError(String URL,Boolean isIntOnline){
        if (isIntOnline){
            webView.loadUrl(URL);
        }
        else {
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    /**
     * Sets up the WebView for the feed: playback without a tap, a fixed mobile user agent,
     * VideoJsBridge under the name FBDownloader, script injection, back-key history and cookies.
     * It then loads the URL and checks connectivity as loadUrlIfOnline does.
     */
    @SuppressLint("NewApi")
    public void loadFacebook(final String URL) {


        webView = findViewById(R.id.webview);

        //needed for audio videos to work
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36");

        webView.setVisibility(View.VISIBLE);

        ProgressBar progressBar = findViewById(R.id.load);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new VideoJsBridge(this), "FBDownloader");

        //Specify custom WebViewClient.
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onLoadResource (WebView view, String url){
                // Defines prepareVideo on window and runs it at once. Every div whose data-sigil
                // contains inlineVideo loses that attribute, so later runs skip it, and gains an
                // onClick that passes src and videoID from its data-store JSON to
                // FBDownloader.processVideo. Running on each resource load catches videos added
                // while the page grows.
                final String jsCode = "javascript:(window.prepareVideo = function prepareVideo() { " +
                        "var el = document.querySelectorAll('div[data-sigil]');" +
                        "for(var i=0;i<el.length; i++){" +
                        "var sigil = el[i].dataset.sigil;" +
                        "if(sigil.indexOf('inlineVideo') > -1){" +
                        "delete el[i].dataset.sigil;" +
                        "console.log(i);" +
                        "var jsonData = JSON.parse(el[i].dataset.store);" +
                        "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                        "}" +
                        "}})()";
                // Also hooks prepareVideo to window.onload so the scan runs once more when the
                // page's load event fires.
                String jsCode2 = "javascript:(function() { window.onload=prepareVideo; })()";
                webView.loadUrl(jsCode);
                webView.loadUrl(jsCode2);
            }

            @Override
            public void onPageFinished(WebView view, String url){

                // The same scan at page end, for videos that are already present when no further
                // resource loads follow.
                String jsCode = "javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');" +
                        "for(var i=0;i<el.length; i++){" +
                        "var sigil = el[i].dataset.sigil;" +
                        "if(sigil.indexOf('inlineVideo') > -1){" +
                        "delete el[i].dataset.sigil;" +
                        "var jsonData = JSON.parse(el[i].dataset.store);" +
                        "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                        "}" +
                        "}" +
                        "})()";

                webView.loadUrl(jsCode);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // only the page itself, not each image or script on it
                if (request.isForMainFrame()) {
                    webView.loadUrl("file:///android_asset/error.html");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

        });

        // back key navigates back inside the WebView
        webView.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Acts only on key-down so one press goes back one step; returning false in every
                // other case hands the key to the activity, where onBackPressed closes drawers or
                // leaves.
                if( event.getAction() == KeyEvent.ACTION_DOWN ) {
                    WebView webView = (WebView) v;
                    switch(keyCode)
                    {
                        case KeyEvent.KEYCODE_BACK:
                            if(webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });

        // On CookieSyncManager, createInstance must come before getInstance; accepting cookies
        // keeps the site's login across page loads.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();
        webView.loadUrl(URL);
        // Same check as loadUrlIfOnline, but its handler also resets the WebViewClient when
        // offline.
        new ConnectivityCheckTask(new ConnectivityCheckTask.ResultCallback() {
            @Override
            public final void onResult(Boolean aBoolean) {
                loadPageOrError(URL, aBoolean);
            }
        });
    }

    /**
     * When offline, a plain WebViewClient replaces the one that injects script and redirects on
     * errors, so the bundled error page loads with no script run on it.
     */
    public void loadPageOrError(String URL,Boolean isIntOnline){
        if (isIntOnline){
            webView.loadUrl(URL);
        }
        else {
            WebViewClient webViewClient = new WebViewClient(){};
            webView.setWebViewClient(webViewClient);
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    // JavaScript bridge for the Facebook page
    public class VideoJsBridge {
        /**
         * The enclosing MainActivity, read by DownloadClickListener to reach downloadVideo; the
         * constructor always stores MainActivity.this.
         */
        final MainActivity activity;

        public VideoJsBridge(Context ctx) {
            this.activity = MainActivity.this;
        }

        /**
         * Called from the injected onClick with the video's src and videoID. It shows the same
         * dialog layout as MainActivity.processVideo, but watch streams src through streamVideo
         * and download saves src to a file named after videoID.
         */
        @JavascriptInterface
        public void processVideo( final String srcUrl, final String videoId){
            // the WebView calls its bridge on a thread of its own; dialogs belong to the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final Dialog dialog1 = new Dialog(MainActivity.this);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog1.setContentView(R.layout.download_alert);
                    dialog1.show();


                    // buttons of the dialog
                    Button download = dialog1.findViewById(R.id.button_download);
                    Button cancel = dialog1.findViewById(R.id.button_cancel);
                    Button watch = dialog1.findViewById(R.id.button_watch);

                    //Start streaming the video
                    watch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            streamVideo(srcUrl);
                            Toast.makeText(MainActivity.this, "Streaming Started", Toast.LENGTH_SHORT).show();
                            dialog1.dismiss();
                        }
                    });
                    // DownloadClickListener keeps the URL, the id and the dialog, and later calls
                    // downloadVideo on the activity.
                    download.setOnClickListener(new DownloadClickListener(VideoJsBridge.this, srcUrl ,videoId, dialog1));

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog1.dismiss();
                        }
                    });
                }
            });
        }
    }

    // get a downloadVideo method in which we give the video path and name
    @SuppressLint("WrongConstant")
    public void downloadVideo(String videoPath, String videoId) {
        // Creates the fbdl folder on external storage if it is absent, then names the file videoId
        // plus .mp4, so an id of 123 becomes 123.mp4 in that folder.
        try{

            String path = Environment.getExternalStorageDirectory() + File.separator + "fbdl" + File.separator;

            if (!new File(path).exists()) {
                new File(path).mkdir();
            }

            File folder = new File(path);
            File target = new File(folder, videoId + ".mp4");
            // Rejects ids whose canonical path leaves the folder, such as ../x, before anything is
            // queued.
            if (!isInsideFolder(folder, target)) {
                Toast.makeText(MainActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                return;
            }

            DownloadManager.Request request = new DownloadManager.Request(Uri .parse(videoPath));
            request.setDestinationUri(Uri.fromFile(target));
            // The system download notification shows while the download runs and stays after it
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            dm.enqueue(request);
            Toast.makeText(MainActivity.this, "Added to Download Queue", Toast.LENGTH_SHORT).show(); }
        catch (RuntimeException e){
            e.getMessage();
            Toast.makeText(MainActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and links, and appends the separator so
     * a sibling such as fbdl2/x.mp4 does not pass as inside fbdl. An IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reports whether a TCP connection to a fixed host and port succeeds within 1500 ms; the
     * system properties connectivity.host and connectivity.port override both. The constructor
     * calls execute itself, so each instance runs once when it is created and must be created on
     * the UI thread.
     */
    public static class ConnectivityCheckTask extends AsyncTask<Void,Void,Boolean> {

        public interface ResultCallback {
            void onResult(Boolean aBoolean);
        }
        public ResultCallback callback;

        public ConnectivityCheckTask(ResultCallback callback) {
            this.callback = callback;
            this.execute();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            try {
                Boolean isIntOnline;
                Socket sock = new Socket();
                SocketAddress sockaddr = new InetSocketAddress(System.getProperty("connectivity.host", "8.8.8.8"), Integer.getInteger("connectivity.port", 53));
                sock.connect(sockaddr, 1500);
                sock.close();
                isIntOnline = true;
                return isIntOnline;

            } catch (IOException e) {
            }
            // Any IOException, including a timeout or a refused connection, counts as offline.
            return false;

        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            // Runs on the UI thread, so callbacks may touch the WebView directly.
            callback.onResult(aBoolean);
        }
    }
}

/*
 * Runs the main screen, which has buttons for three sites plus share and privacy, a toolbar and a
 * right-hand navigation drawer. When AdConfig.enabled is set and the interstitial has loaded, a
 * site button records a target code and shows the ad. The ad's close handler then opens that site
 * and loads a new ad. Otherwise the site opens at once. Every site link goes through openLink,
 * which starts Sec2. A banner is added when ads are enabled.
 */
package allvideo.downloader.sociall.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.widget.AdConfig;
import app.widget.SecondaryMenuListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

public class Sec extends AppCompatActivity {
    public InterstitialAd mInterstitialAd;
    /**
     * Set before each site tap: 1 Facebook, 2 Instagram, 4 twitter. onAdClosed reads it to decide
     * which site to open.
     */
    public int target;
    public ImageView fb;
    public ImageView twit;
    public ImageView insta;
    public ImageView privacypolicy;
    public ImageView share;

    /**
     * AdConfig is checked when this runs, so ads enabled later do not add a banner here. Any
     * exception leaves the screen without a banner.
     */
    public void loadBannerAd() {
        try {
            if (AdConfig.enabled) {
                AdView adView = new AdView(this);
                AdRequest bannerAdRequest = new AdRequest.Builder().build();
                adView.setAdUnitId(AdConfig.bannerId);
                adView.setAdSize(AdSize.BANNER);
                adView.loadAd(bannerAdRequest);
                ((LinearLayout)findViewById(R.id.l_adview1)).addView(adView);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sec);

        // The interstitial is created before the click listeners exist. loadInterstitialAd builds
        // it even when ads are off, so the isLoaded checks below never see null.
        loadInterstitialAd();
        loadBannerAd();

        fb = (ImageView) findViewById(R.id.fb);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target = 1;
                // When the ad is shown, opening the site waits for onAdClosed. When it has not
                // loaded yet, the site opens immediately.
                if (AdConfig.enabled) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        openLink("Facebook", "https://m.facebook.com");
                    }
                }
                else
                    openLink("Facebook", "https://m.facebook.com");
            }
        });

        insta = (ImageView) findViewById(R.id.ins);
        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target = 2;
                if (AdConfig.enabled) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        // Instagram passes a null link, so Sec2 receives null for the link extra.
                        openLink("Instagram", null);
                    }
                }
                else
                    openLink("Instagram", null);
            }
        });

        twit = (ImageView) findViewById(R.id.twit);
        twit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target = 4;
                if (AdConfig.enabled) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        openLink("twitter", "https://mobile.twitter.com");
                    }
                }
                else
                    openLink("twitter", "https://mobile.twitter.com");

            }
        });


        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share and privacy open directly, with no interstitial.
                shareAppFrom(Sec.this);
            }
        });

        privacypolicy = (ImageView) findViewById(R.id.privacy);
        privacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLinkFrom(Sec.this, "Privacy Policy", "http://privacy.example/policy.htm");
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("All Video Downloader");
        }
        toolbar.inflateMenu(R.menu.main);


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_right);
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(new SecondaryMenuListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        int itemId = item.getItemId();

        // Opens the drawer on the end side. The superclass result is still returned.
        if (itemId == R.id.action_settings) {
            drawerLayout.openDrawer(GravityCompat.END);
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        try {
            // When ads are off, no unit ID is set and nothing loads, so isLoaded stays false and
            // taps open sites directly.
            if(AdConfig.enabled) {
                mInterstitialAd.setAdUnitId(AdConfig.interstitialId);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Each branch reloads after navigating, so the next tap can show an ad
                        // again. Any other target value only closes the ad.
                        if (target == 1) {
                            openLink("Facebook", "https://m.facebook.com");
                            reloadInterstitialAd();
                        }
                        if (target == 2) {
                            openLink("Instagram", null);
                            reloadInterstitialAd();
                        }
                        if (target == 4) {
                            openLink("twitter", "https://mobile.twitter.com");
                            reloadInterstitialAd();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                });
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                        .build();
                mInterstitialAd.loadAd(adRequest);
            }
        }catch(Exception e){
        }
    }
    /**
     * Loads into the same InterstitialAd, keeping the listener set in loadInterstitialAd.
     */
    public final void reloadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public final void shareApp() {
        String shareBody = "\nLet me recommend you this application\n\n";
        // For example, package "x.y" makes the text end with "details?id=x.y" and two newlines.
        shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
        Intent sharingIntent = new Intent("android.intent.action.SEND");
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
        sharingIntent.putExtra("android.intent.extra.TEXT", shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    public static void shareAppFrom(Sec context) {
        context.shareApp();
    }

    public static void openLinkFrom(Sec context, String name, String link) {
        context.openLink(name, link);
    }

    @SuppressLint("WrongConstant")
    public final void openLink(String title, String link) {
        // Sec2 receives the title under the MTGOBJECT key and the link under the key on the next
        // line, so Sec2 must read them with those exact keys.
        Intent intent = new Intent(this, Sec2.class);
        intent.putExtra("allvideo.downloader.sociall.video.extra.MTGOBJECT", title);
        intent.putExtra("", link);
        // If Sec2 is already in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Passing zero for both animations turns off the transition.
        overridePendingTransition(0, 0);
    }
}

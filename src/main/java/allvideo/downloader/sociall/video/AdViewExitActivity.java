/*
 * Runs an exit screen that shows promotional apps and asks the user to confirm leaving. On create,
 * a first AppUpdater fills a single native ad image from the first app it loads. If
 * MyApplication.adList already holds entries, a three-column grid of those apps is built, and
 * tapping one opens its store page. A second AppUpdater then replaces the first; onResume loads it
 * and shows AdHelper whenever it returns apps. Back presses open a bottom-sheet dialog that either
 * closes the task or goes to TapToStartActivity.
 */
package allvideo.downloader.sociall.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.AppViewHolder;
import app.widget.ItemClickSupport;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import extra.cross.promo.AdHelper;
import extra.cross.promo.AppInfo;
import extra.cross.promo.AppUpdater;

import java.util.ArrayList;

public class AdViewExitActivity extends Activity {

    public Context context;
    private static ArrayList<String> allStoreNames = new ArrayList();
    public RecyclerView trendingRecycler;

    public ImageView nativeImage;
    public String nativeAdLink;
    /**
     * Stays false until the first listener receives a non-empty list, so taps on the image before
     * then open nothing.
     */
    public boolean hasNativeAd;
    /**
     * Assigned twice in onCreate. The second instance is the one onResume loads, and the image
     * click handler reads this field at click time.
     */
    public AppUpdater adManager;
    public AdHelper adHelper;

    @Override
    public void onBackPressed() {
        // The sheet is not cancelable, so back presses and outside touches do not close it; only
        // the two buttons do. Each back press builds and shows a new dialog.
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.SheetDialog);
        View dialogLayout = getLayoutInflater().inflate(R.layout.bottom_dialog, null);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(false);
        dialog.show();


        ImageView dialogExitYes = dialogLayout.findViewById(R.id.exit_yes);
        ImageView dialogExitNo = dialogLayout.findViewById(R.id.exit_no);

        dialogExitYes.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {


                // finishAffinity closes this activity and every activity below it in the same
                // task, not just this screen. The dialog goes first so its window does not outlive it.
                dialog.dismiss();
                finishAffinity();
            }
        });

        dialogExitNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Starts the start screen without finishing this activity here.
                Intent startScreen = new Intent(AdViewExitActivity.this, TapToStartActivity.class);
                startActivity(startScreen);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_exit);

        nativeImage = findViewById(R.id.heli_native);
        final LinearLayout nativeAdLayout = findViewById(R.id.nativad_hels);
        // Kept hidden until the listener reports at least one app. On an error, an empty list or
        // an exception, it stays hidden.
        nativeAdLayout.setVisibility(View.GONE);
        try {
            adManager = new AppUpdater(getApplicationContext());
            adManager.updateListener = new AppUpdater.AppUpdateListener() {
                @Override
                public void onAppsLoaded(ArrayList<AppInfo> appInfoList) {
                    // Only the first AppInfo is used: its image goes into nativeImage and its link
                    // is kept for taps.
                    if (!appInfoList.isEmpty()) {
                        hasNativeAd = true;
                        nativeAdLayout.setVisibility(View.VISIBLE);
                        Picasso.with(AdViewExitActivity.this)
                                .load(appInfoList.get(0).image)
                                .into(nativeImage, null);
                        nativeAdLink = appInfoList.get(0).link;
                    }
                }

                @Override
                public void onError(String s) {}

                @Override
                public void onInfo(String s) {
                    // Info messages from the updater appear as short toasts.
                    Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                }
            };
            adManager.load(this, "allvideo.downloader.sociall.video");

            nativeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hasNativeAd)
                        adManager.openLink(nativeAdLink);
                }
            });
        }catch (Exception e){ }




        context = this;
        try{
            // The grid is built only if the shared list was already filled by
            // MyApplication.loadAds. If it is still empty when this screen opens, the grid is
            // never set up here.
            if (MyApplication.adList != null && MyApplication.adList.size() > 0) {
                setupTrendingList();
            }

            // Replaces the first updater. Its listener shows AdHelper instead of the native image,
            // and it is loaded in onResume rather than here.
            adManager = new AppUpdater(getApplicationContext());
            adHelper = new AdHelper(this);
            adManager.updateListener = new AppUpdater.AppUpdateListener() {
                @Override
                public void onAppsLoaded(ArrayList<AppInfo> appInfoList) {
                    if (!appInfoList.isEmpty())
                        adHelper.show();
                }

                @Override
                public void onError(String s) {

                }

                @Override
                public void onInfo(String s) {

                }
            };
            adHelper.callback = new AdHelper.AdCallback() {
                @Override
                public void onClosed(String s) {
                }
            };
        }catch (Exception e){}
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to the foreground, so the helper can
        // show again each time a non-empty list arrives.
        adManager.load(getApplicationContext(), "allvideo.downloader.sociall.video");
    }

    @SuppressLint("WrongConstant")
    public final void setupTrendingList() {
        trendingRecycler = (RecyclerView)findViewById(R.id.ad_recycle_view_trending);
        trendingRecycler.setHasFixedSize(true);
        trendingRecycler.setLayoutFrozen(true);

        // Three columns laid out vertically. GridLayoutManager extends LinearLayoutManager, which
        // makes this assignment and setOrientation valid.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        trendingRecycler.setLayoutManager(layoutManager);
        TrendingAdapter trendingAdapter = new TrendingAdapter(context);
        trendingRecycler.setAdapter(trendingAdapter);
        // Reuses an ItemClickSupport already stored in the view's tag, or creates a new one.
        ItemClickSupport itemClickSupport = (ItemClickSupport) trendingRecycler.getTag(R.id.item_click_support);
        if (itemClickSupport == null) {
            itemClickSupport = new ItemClickSupport(trendingRecycler);
        }
        itemClickSupport.itemClickListener = new ItemClickSupport.ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                // The position indexes the same static adList that the adapter binds, so a tapped
                // cell maps to the entry it shows.
                launchStore(AdViewExitActivity.this, MyApplication.adList.get(position).appName, MyApplication.adList.get(position).packageName);
            }
        };
    }

    /**
     * Only the package name is passed on to build the store URL.
     */
    public static void launchStore(AdViewExitActivity activity, String appName, String packageName) {
        activity.openPlayStore(packageName);
    }

    public final void openPlayStore(String appPackageName) {
        try {
            // Uses the context field set in onCreate. For example, package "com.a.b" gives the URL
            // ending "details?id=com.a.b".
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Holds no copy of the data. Each bind and count reads MyApplication.adList directly, so the
     * grid reflects the list at that moment.
     */
    public class TrendingAdapter extends RecyclerView.Adapter {
        public TrendingAdapter(Context context) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.local_adview, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            AppViewHolder vh = (AppViewHolder) viewHolder;
            try {
                // An icon load failure is swallowed, and the name label below is still set.
                Picasso.with(AdViewExitActivity.this).load(MyApplication.adList.get(i).getIconUrl()).into(vh.icon, null);
            } catch (Exception e) {
            }
            vh.name.setText(MyApplication.adList.get(i).appName);
            vh.name.setTextSize(11f);
            vh.name.setSelected(true);
        }

        @Override
        public int getItemCount() {
            return MyApplication.adList.size();
        }
    }
}

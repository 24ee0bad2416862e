/*
 * Shows the feedback and rating prompts and keeps their state in the "data" preferences.
 * showFeedbackDialog asks for a star rating: a result of 3 or more stores is_good as 1 and opens
 * showRateAppDialog, and anything lower stores 2. getFeedbackStatus records the first call time;
 * from three days later it returns is_good (0 if unanswered), and before that it returns -1.
 * showRateAppDialog shows nothing once dontshowagain is true, which only its OK button sets.
 */
package app.widget;

import allvideo.downloader.sociall.video.R;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

public class RatingDialog {

    @SuppressLint({"ResourceType"})
    public static void showFeedbackDialog(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bar is built in code and centered inside a LinearLayout that wraps its content.
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setLayoutParams(layoutParams);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1.0f);
        ratingBar.setRating(1.0f);
        // This call comes after setRating(1) and overrides it, so the dialog opens at progress 3,
        // which already meets the OK threshold.
        ratingBar.setProgress(3);
        ((LayerDrawable) ratingBar.getProgressDrawable()).getDrawable(2).setColorFilter(Color.parseColor("#f80d5c"), PorterDuff.Mode.SRC_ATOP);
        linearLayout.addView(ratingBar);
        builder.setIcon(android.R.drawable.btn_star_big_off);
        builder.setMessage("How was your experience with us ?");
        builder.setView(linearLayout);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int feedBack;
                // The threshold applies to the progress, not the rating: progress 3, 4 or 5 gives
                // 1, and 0 to 2 gives 2.
                if (ratingBar.getProgress() >= 3) {
                    feedBack = 1;
                } else {
                    feedBack = 2;
                }
                if (feedBack == 1) {
                    // The rate dialog opens before the preference is saved and before this dialog
                    // is dismissed.
                    RatingDialog.showRateAppDialog(context);
                }
                // Cancel stores nothing, so is_good keeps its earlier value, or 0 if the user
                // never answered.
                SharedPreferences.Editor editor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                editor.putInt("is_good", feedBack);
                editor.apply();
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Buttons exist only after show, so this must follow it.
        Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
        // Both buttons share this one params object with weight 10, which gives them equal widths
        // in the button bar.
        layoutParams2.weight = 10.0f;
        btnPositive.setLayoutParams(layoutParams2);
        btnNegative.setLayoutParams(layoutParams2);

    }

    public static int getFeedbackStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // A stored 0 means no earlier call has recorded a time.
        Long lastLaunch = Long.valueOf(prefs.getLong("date_firstlaunch", 0));
        if (lastLaunch.longValue() == 0) {
            // The first call stores the current time, so the window starts at the first call to
            // this method.
            lastLaunch = Long.valueOf(System.currentTimeMillis());
            prefsEditor.putLong("date_firstlaunch", lastLaunch.longValue());
            prefsEditor.apply();
        }
        // three days after the first launch
        if (System.currentTimeMillis() >= lastLaunch.longValue() + 259200000) {
            // 1 means a rating of 3 or more, 2 a lower one, and 0 no answer yet, as stored by
            // showFeedbackDialog.
            return prefs.getInt("is_good", 0);
        }
        return -1;
    }

    @SuppressLint({"ResourceType"})
    public static void showRateAppDialog(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Once this is true, the method returns without showing anything on every later call.
        boolean dontShowAgain = prefs.getBoolean("dontshowagain", false);
        final SharedPreferences.Editor prefsEditor = prefs.edit();
        if (!dontShowAgain) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);

            builder.setTitle(new StringBuilder().append("Rating ").append("AllVids").toString());
            builder.setIcon(android.R.drawable.btn_star_big_on);
            builder.setMessage("Please take a moment to rate  5 or 4 stars");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (prefsEditor != null) {
                        prefsEditor.putBoolean("dontshowagain", true);
                        // commit writes synchronously, so the flag is saved before the store
                        // intent starts.
                        prefsEditor.commit();
                    }
                    // Opens a market details URI for the fixed package id.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder().append("market://details?id=").append("allvideo.downloader.sociall.video").toString())));
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel leaves dontshowagain false, so the next call shows the dialog again.
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            // The buttons exist only after show; they get the same equal widths as in
            // showFeedbackDialog.
            Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            Button btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
            layoutParams.weight = 10.0f;
            btnPositive.setLayoutParams(layoutParams);
            btnNegative.setLayoutParams(layoutParams);
        }
    }
}

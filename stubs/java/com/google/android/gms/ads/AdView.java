// Stand-in for Google Mobile Ads (not served by a registry here): a banner that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Loads nothing and calls no listener, unlike the library.
     */
    public void loadAd(AdRequest request) {
    }
}

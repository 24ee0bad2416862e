// Stand-in for Google Mobile Ads (not served by a registry here): SDK start-up, which needs nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, unlike the library.
     */
    public static void initialize(Context context, String appId) {
    }
}

/*
 * Plain static fields, one copy per process; until the list loads they keep Java defaults, false
 * and null.
 */
package app.widget;

/**
 * Ad switches and unit ids. MyApplication fills them from the first entry of the served ad list;
 * the screens read them when they set up their ads.
 */
public class AdConfig {
    public static boolean enabled;
    public static String interstitialId;
    public static String bannerId;
    public static String nativeId;
    public static String appId;
}

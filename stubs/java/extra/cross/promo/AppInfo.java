// Stand-in for the cross-promo SDK (not served by a registry here): one promoted app.
package extra.cross.promo;

public class AppInfo {
    public String link;
    public String image;
}

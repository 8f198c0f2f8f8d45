package torvitix.animationcallertheme.callercolordialer;

/**
 * Ad and store settings shared by the start screen and the theme preview.
 */
public class ZuppiterApps_Const {
    public static boolean isActive_Flag = true;
    public static String STARTAPP_AD_PUB_ID = "200000000";
    public static String SHARE_APP = "market://search?q=pub:Torvitix";
    public static String ADS_BY = "Ads by Torvitix &#8226; <u>Privacy Policy</u>";
}

/*
 * Holds static, reassignable location strings: the path of the packaged theme asset folder and two
 * remote server addresses.
 */
package torvitix.animationcallertheme.callercolordialer.Utilities;

public class ApplicationConstant {
    public static String ASSETS_URL = "file:///android_asset/app_themes";
    public static String IMG_URL_I = "https://themes-server.example/colorcall";
    public static String WEB_SITE = "https://themes-server.example/latest_adservice/colorcalldata.php";
}

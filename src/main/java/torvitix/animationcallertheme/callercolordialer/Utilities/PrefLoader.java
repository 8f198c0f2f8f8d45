package torvitix.animationcallertheme.callercolordialer.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings in its default SharedPreferences. Numbers are stored as strings.
 */
public class PrefLoader {
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the stored number, or 0 when the key was never saved.
     */
    public static int LoadPref(String key, Context context) {
        return Integer.parseInt(preferences(context).getString(key, "0"));
    }

    public static void SavePref(String key, String value, Context context) {
        preferences(context).edit().putString(key, value).commit();
    }

    public static boolean LoadPrefFlashBoolean(String key, Context context) {
        return preferences(context).getBoolean(key, false);
    }

    public static void SavePrefFlashBoolean(String key, boolean value, Context context) {
        preferences(context).edit().putBoolean(key, value).commit();
    }
}

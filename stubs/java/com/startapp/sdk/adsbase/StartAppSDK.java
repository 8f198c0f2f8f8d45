// Stand-in for the StartApp ad SDK: init does nothing (no ad SDK here).
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}

// Stand-in for the maker's ad library: no ad network here, so no ad is ever showing.
package com.zenlavex.library;

import android.app.Activity;

public class AdMobWrapper {
    public static void initWithAppID(Activity activity, String appId, boolean testMode, String testDeviceId) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** Answers whether an ad took the back press; none is showing here. */
    public static boolean onBackPressed() {
        return false;
    }
}

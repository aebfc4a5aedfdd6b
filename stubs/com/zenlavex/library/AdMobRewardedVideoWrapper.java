// Stand-in for the maker's rewarded video ads: no ad network here.
package com.zenlavex.library;

import android.app.Activity;

public class AdMobRewardedVideoWrapper {
    public static void init(Activity activity, String adUnitId, boolean testMode) {
    }
}

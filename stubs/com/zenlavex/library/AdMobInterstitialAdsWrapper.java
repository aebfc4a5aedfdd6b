// Stand-in for the maker's interstitial ads: no ad network here.
package com.zenlavex.library;

import android.app.Activity;

public class AdMobInterstitialAdsWrapper {
    public static void init(Activity activity, String adUnitId, int placeholderId, String placeholderPackage, boolean testMode) {
    }
}

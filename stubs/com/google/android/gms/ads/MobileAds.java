// Stand-in for the Google Mobile Ads SDK: there is no ad network here, so the volume goes nowhere.
package com.google.android.gms.ads;

public class MobileAds {
    public static void setAppVolume(float volume) {
    }
}

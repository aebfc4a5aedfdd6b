// Stand-in for the maker's banner ads: no ad network here, so the placeholder drawable is the banner.
package com.zenlavex.library;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AdMobBannerWrapper {
    public static void init(Activity activity, int screenTypeId, String adUnitId, int placeholderId,
                            String placeholderPackage, int gravity, boolean testMode, boolean hidden) {
        ImageView banner = new ImageView(activity);
        banner.setImageResource(placeholderId);
        activity.addContentView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }
}

// Stand-in for the maker's in-app billing helper: it only connects the real BillingClient.
// There is no billing service here, so setup answers unavailable and nothing is paid.
package com.zenlavex.library;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class IAP {
    public static BillingClient mBillingClient;

    private static final BillingClientStateListener connectionListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult result) {
            Log.d("IAP", "billing setup: " + result.getResponseCode() + " " + result.getDebugMessage());
        }

        @Override
        public void onBillingServiceDisconnected() {
            Log.d("IAP", "billing service disconnected");
        }
    };

    public static void init(Activity activity) {
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener((result, purchases) -> Log.d("IAP", "purchases updated: " + result.getResponseCode()))
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(connectionListener);
    }

    public static void onResume() {
        if (!mBillingClient.isReady()) {
            mBillingClient.startConnection(connectionListener);
        }
    }
}

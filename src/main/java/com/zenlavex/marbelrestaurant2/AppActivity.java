/*
 * Runs the Cocos2d-x game activity and wires in Firebase, a notification helper, in-app billing,
 * AdMob ads and Play in-app updates. Only an instance that is the task root runs this setup and
 * stores itself in the static activity field. Each lifecycle hook compares against that field, so
 * only that instance forwards pause, resume, stop and destroy to the ad and billing libraries.
 * Update checks start on a timer five seconds after creation and offer a flexible update. They end
 * in a non-cancelable dialog whose Install button calls completeUpdate. A nested messaging service
 * turns incoming push notifications into local notifications.
 */
package com.zenlavex.marbelrestaurant2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.zenlavex.library.AdMobBannerWrapper;
import com.zenlavex.library.AdMobInterstitialAdsWrapper;
import com.zenlavex.library.AdMobRewardedVideoWrapper;
import com.zenlavex.library.AdMobWrapper;
import com.zenlavex.library.FirebaseWrapper;
import com.zenlavex.library.IAP;
import com.zenlavex.library.OfflineAdsActivity;
import com.zenlavex.wrapper.CreativeWrapper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    private CreativeWrapper creativeWrapper;

    /**
     * Set only by a task-root instance in onCreate. Lifecycle hooks check that it is this
     * instance, so ad, billing and update calls run only in the instance that did that setup.
     */
    public static Activity activity;

    private AppUpdateManager mAppUpdateManager;
    private Timer updateTimer;
    /**
     * Request code passed to startUpdateFlowForResult and matched in onActivityResult to recognise
     * the update flow's result.
     */
    private static final int RC_APP_UPDATE = 100;
    /**
     * Reacts only to DOWNLOADED, when the update is ready to install. It is registered in the
     * delayed update check and again in onStart, and unregistered in onStop.
     */
    private InstallStateUpdatedListener installStateUpdatedListener = new
            InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    if (state.installStatus() == InstallStatus.DOWNLOADED){
                        showCompletedUpdate();
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the task-root check, so a non-root instance also keeps the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // An instance started on top of an existing task returns here after the parent setup and
        // leaves activity, the timer and every library untouched. Its lifecycle hooks then skip
        // their work because activity is not this.
        if (!isTaskRoot()) {
            return;
        }

        // set layoutInDisplayCutoutMode for notch display
        // Android 9 (API level 28) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }

        // Must be assigned before the init calls below, several of which receive activity rather
        // than this.
        activity = this;
        FirebaseWrapper.init(this);

        // Fallback passed to CreativeWrapper when the package lookup throws and pInfo stays null.
        String versionName = "0.0.0";
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(pInfo != null) {
            versionName = pInfo.versionName;
        }

        creativeWrapper = new CreativeWrapper();
        CreativeWrapper.initWrapper(activity, getResources().getString(R.string.app_name), versionName, activity.getPackageName(), "Example+Studio", true);
        CreativeWrapper.setChannelId(getResources().getString(R.string.app_name) + " Notification");
        CreativeWrapper.setAppIcon(R.mipmap.ic_launcher);

        IAP.init(this);

        OfflineAdsActivity.initTimer(activity, 3 * 60);
        OfflineAdsActivity.initTimer(this, 3 * 60);

        // A screen_type of exactly phone selects banner50; any other value selects banner90.
        int bannerDrawableId = getResources().getString(R.string.screen_type).equals("phone") ? R.drawable.banner50 : R.drawable.banner90;

        AdMobWrapper.initWithAppID(this, "YOUR_ADMOB_APP_ID", true, "");
        AdMobBannerWrapper.init(this, R.string.screen_type, "YOUR_BANNER_AD_UNIT_ID", bannerDrawableId, "com.example.marbelshoppingtime", 80, true, false);
        AdMobInterstitialAdsWrapper.init(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", R.drawable.android_free_download595, "com.example.marbelshoppingtime", true);
        AdMobRewardedVideoWrapper.init(this, "YOUR_REWARDED_AD_UNIT_ID", true);

        // Runs once, 5000 ms after onCreate, on the Timer's own thread. Until then
        // mAppUpdateManager is null, so onResume skips its resume check. onDestroy cancels it.
        updateTimer = new Timer();
        updateTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                mAppUpdateManager = AppUpdateManagerFactory.create(activity);
                mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                    // A flexible update's download runs in the
                    // background and needs completeUpdate() to install, which is why the listener
                    // above exists.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                        try {
                            mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, RC_APP_UPDATE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Registered whether or not an update was offered, and right after the
                // asynchronous info request rather than inside its callback.
                mAppUpdateManager.registerListener(installStateUpdatedListener);
            }
        }, 5000L);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity != null) {
            // Any result other than RESULT_OK for the update request shows a short toast; other
            // request codes are ignored here.
            if (requestCode == RC_APP_UPDATE && resultCode != RESULT_OK) {
                Toast.makeText(activity, "Update dibatalkan", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first onStart comes before the five second timer has created the manager, so this
        // registration only covers later restarts; the timer registers the listener the first
        // time.
        if(activity == this) {
            AdMobWrapper.onStart(activity);
            if(mAppUpdateManager != null) {
                mAppUpdateManager.registerListener(installStateUpdatedListener);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(activity == this) {
            Log.d("EDUCALOG", "EDUCALOG | public void onResume 1");

            // Restores full ad volume, undoing the mute applied in onPause and onStop.
            MobileAds.setAppVolume(1F);
            AdMobWrapper.onResume(activity);

            // Gives the game view focus again so key events reach it after the activity returns to
            // the foreground.
            if (activity.getCurrentFocus() != Cocos2dxGLSurfaceView.getInstance()) {
                Cocos2dxGLSurfaceView.getInstance().requestFocus();
            }

            // IAP.onResume is posted to the UI thread rather than run inline.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    IAP.onResume();
                }
            });

            if (mAppUpdateManager != null) {

                mAppUpdateManager
                        .getAppUpdateInfo()
                        .addOnSuccessListener(
                                appUpdateInfo -> {
                                    // Asks to install an update that finished downloading while
                                    // the app was in the background, and relaunches the update
                                    // flow when an update started by the app is still in progress
                                    // after the app returns to the foreground.
                                    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                        showCompletedUpdate();
                                    }
                                    if (appUpdateInfo.updateAvailability()
                                            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                        // If an in-app update is already running, resume the update.
                                        try {
                                            mAppUpdateManager.startUpdateFlowForResult(
                                                    appUpdateInfo,
                                                    AppUpdateType.FLEXIBLE,
                                                    activity,
                                                    RC_APP_UPDATE);
                                        } catch (IntentSender.SendIntentException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
            }
        }
    }

    @Override
    public void onPause() {
        // Ad audio is muted and AdMob paused before the parent pause runs.
        if(activity == this) {
            Log.d("EDUCALOG", "EDUCALOG | public void onPause");
            MobileAds.setAppVolume(0F);
            AdMobWrapper.onPause(activity);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("EDUCALOG", "EDUCALOG | public void onStop");
        super.onStop();
        if(activity == this) {
            MobileAds.setAppVolume(0F);

            // Pairs with the registration in onStart, so no install-state callback reaches the
            // listener while the activity is stopped.
            if(mAppUpdateManager != null) {
                mAppUpdateManager.unregisterListener(installStateUpdatedListener);
            }
            AdMobWrapper.onStop(activity);
        }
    }

    @Override
    public void onDestroy(){
        Log.d("EDUCALOG", "EDUCALOG | public void onDestroy");
        if(activity == this) {
            // activity equals this only in an instance that passed the task-root check, which is
            // the instance that created updateTimer, so the timer is set here. Cancelling stops
            // the update check if it has not run yet.
            updateTimer.cancel();
            AdMobWrapper.onDestroy(activity);
            // Closes the billing connection only if IAP has created a client.
            if(IAP.mBillingClient != null)
                IAP.mBillingClient.endConnection();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.d("EDUCALOG", "EDUCALOG | public void onBackPressed");
        // With activity null the press is swallowed. Otherwise the parent back handling runs only
        // when AdMobWrapper.onBackPressed returns false.
        if(activity != null) {
            if(!AdMobWrapper.onBackPressed())
                super.onBackPressed();
        }
    }

    /**
     * Runs as a messaging service apart from the activity, so it uses the service's own package
     * manager and only the static CreativeWrapper helpers.
     */
    public static class FirebaseNotificationReceiver extends FirebaseMessagingService {
        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {
            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                Map<String, String> data = remoteMessage.getData();
                // Each data pair is handed to CreativeWrapper as an extra before the notification
                // is built.
                for (String key: data.keySet()) {
                    CreativeWrapper.addNotificationExtra(key, data.get(key));
                }

                String packageName = getPackageName();
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                String className = null;
                // Below KITKAT className stays null and createNotification receives null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Takes the class name of the package's launch activity; requireNonNull throws
                    // if the launch intent has no component.
                    className = Objects.requireNonNull(launchIntent.getComponent()).getClassName();
                }

                CreativeWrapper.createNotification(this, className, "ic_launcher", remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
            }
        }
    }

    /**
     * Posts the dialog work to the UI thread. Does nothing before a task-root instance has set
     * activity.
     */
    private void showCompletedUpdate(){
        if(activity == null)
            return;

        runOnUiThread(new Runnable() {
            public void run() {
                Log.d("EDUCALOG", "EDUCALOG | CreativeWrapper.onAppPaused() 1");
                // Calls Cocos2dxActivity's onPause directly and skips this class's override, so
                // the game pauses while AdMob and the ad volume are left as they are.
                AppActivity.super.onPause();
                Log.d("EDUCALOG", "EDUCALOG | CreativeWrapper.onAppPaused() 2");

                String message = getResources().getString(R.string.app_name) + " versi terbaru sudah siap digunakan. Ayo segera install untuk menikmati update fitur dan konten terbaru!";

                // Built with a null positive listener and setCancelable(false), so back presses
                // and taps outside cannot close it.
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setTitle("Info Update")
                        .setPositiveButton("Install", null)
                        .setCancelable(false)
                        .create();

                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                        // The button's click listener is replaced after show, so a tap calls
                        // completeUpdate without dismissing the dialog, and the dialog stays up
                        // while the update installs and the app restarts.
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mAppUpdateManager.completeUpdate();
                            }
                        });
                    }
                });

                alertDialog.show();
            }
        });
    }
}

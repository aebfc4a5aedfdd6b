/*
 * Launches AppActivity under Robolectric and checks, through shadows, what its lifecycle leaves
 * behind: the keep-screen-on flag, the banner picked for phone or tablet, the state of IAP's
 * static billing client, the update dialog and toast, and the notification built from a push
 * message. Ads, billing and the engine come from the stubs, so the banner is a plain ImageView
 * added after the game surface. Static fields such as AppActivity.activity, IAP.mBillingClient and
 * the surface instance are shared by every activity in a test, so whichever activity was created
 * or destroyed last decides what the assertions see.
 */
package com.zenlavex.marbelrestaurant2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.firebase.messaging.RemoteMessage;
import com.zenlavex.library.IAP;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Holds every controller made by launch(), so destroyLaunched can tear each one down; a
     * controller built directly with buildActivity is not recorded here.
     */
    private final List<ActivityController<AppActivity>> launched = new ArrayList<>();

    private ActivityController<AppActivity> launch() {
        // setup() runs create, start, post-create, resume and visible in order, so the activity's
        // launch work is done before the controller is returned.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        launched.add(controller);
        return controller;
    }

    /** Destroys each launched activity, so that no update check of one test runs in a later one. */
    @After
    public void destroyLaunched() {
        for (ActivityController<AppActivity> controller : launched) {
            // Skips activities a test already destroyed, as resumeFocusesGameAndDestroyEndsBilling
            // does, so their onDestroy does not run twice; a finishing but live activity, as in
            // backWithNoAdFinishes, is still destroyed.
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
    }

    /**
     * Child 0 of the content frame is the game surface that Cocos2dxActivity sets as content, and
     * child 1 is the ImageView that the AdMobBannerWrapper stub adds. getCreatedFromResId names
     * the drawable it was filled from, and the gravity must equal BOTTOM exactly, not just contain
     * it.
     */
    private static void assertBanner(Activity activity, int drawableId) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ImageView banner = (ImageView) content.getChildAt(1);
        assertEquals(drawableId, shadowOf(banner.getDrawable()).getCreatedFromResId());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }

    @Test
    public void launchKeepsScreenOnAndShowsPhoneBannerAtBottom() {
        AppActivity activity = launch().get();
        // FLAG_KEEP_SCREEN_ON is one bit of the flags mask, so the check masks it out instead of
        // comparing for equality.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertBanner(activity, R.drawable.banner50);
    }

    /**
     * The sw600dp qualifier gives a smallest width of 600dp, for which the activity must choose
     * banner90 instead of banner50.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void launchOnTabletShowsTabletBanner() {
        assertBanner(launch().get(), R.drawable.banner90);
    }

    @Test
    public void secondInstanceOnlyKeepsScreenOnAndLeavesRootBilling() {
        // This first launch stays alive until the @After hook, so the billing client checked at
        // the end is the one it set up.
        launch();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        // Has to be set before setup, since the activity's create step runs inside setup.
        shadowOf(controller.get()).setIsTaskRoot(false);
        AppActivity second = controller.setup().get();
        assertTrue((second.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertNotSame(second, AppActivity.activity);
        // This controller is not in launched, so it is torn down here.
        controller.pause().stop().destroy();
        // Any state but CLOSED passes: with no billing service the client may be disconnected
        // rather than connected, but only endConnection would close it.
        assertNotEquals(BillingClient.ConnectionState.CLOSED, IAP.mBillingClient.getConnectionState());
    }

    @Test
    public void downloadedUpdateAsksToInstallAfterReturning() throws InterruptedException {
        ActivityController<AppActivity> controller = launch();
        AppActivity activity = controller.get();
        // Robolectric's clock does not move during a real sleep, so this wait only lets work on
        // real background threads finish; idle() then runs what that work posted to the main
        // looper.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity leaves the foreground and comes back before the download is reported.
        controller.pause().stop().restart().resume();
        // Imitates Play Core's install-status broadcast reporting a finished download for this
        // app's package.
        activity.sendBroadcast(new Intent("com.google.android.play.core.install.ACTION_INSTALL_STATUS")
                .putExtra("install.status", InstallStatus.DOWNLOADED).putExtra("package.name", activity.getPackageName()));
        // The broadcast is handled on the main looper, so the dialog exists only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("Info Update", shadow.getTitle());
        assertTrue(shadow.getMessage().toString().startsWith("Restoran versi terbaru sudah siap digunakan."));
        // A non-cancelable dialog cannot be dismissed by the back key or a touch outside it.
        assertFalse(shadow.isCancelable());
        assertEquals("Install", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void cancelledUpdateFlowShowsToast() {
        AppActivity activity = launch().get();
        // With request code 100, a successful result must show no toast; checking that first
        // proves that the toast below comes from RESULT_CANCELED alone.
        activity.onActivityResult(100, Activity.RESULT_OK, null);
        assertNull(ShadowToast.getLatestToast());
        activity.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertEquals("Update dibatalkan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeFocusesGameAndDestroyEndsBilling() {
        ActivityController<AppActivity> controller = launch();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        View banner = content.getChildAt(1);
        // The banner takes focus first, so the assertion shows that resuming moves focus to the
        // game surface rather than finding it there already from setup.
        banner.setFocusable(true);
        banner.requestFocus();
        controller.pause().resume();
        // getInstance answers the last surface constructed, which here belongs to this activity.
        assertTrue(Cocos2dxGLSurfaceView.getInstance().isFocused());
        controller.pause().stop().destroy();
        // Unlike the second instance's destroy, destroying this activity closes the shared billing
        // client.
        assertEquals(BillingClient.ConnectionState.CLOSED, IAP.mBillingClient.getConnectionState());
    }

    @Test
    public void backWithNoAdFinishes() {
        AppActivity activity = launch().get();
        // The AdMobWrapper stub never reports an ad taking the back press, so only the branch
        // where the activity finishes is covered.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushMessagePostsNotificationThatOpensApp() {
        launch();
        AppActivity.FirebaseNotificationReceiver receiver = Robolectric.setupService(AppActivity.FirebaseNotificationReceiver.class);
        Bundle message = new Bundle();
        // With gcm.n.e set to "1", RemoteMessage treats the bundle as a notification, so
        // getNotification() gives the gcm.n.title and gcm.n.body values, while plain keys such as
        // level and menu come back from getData().
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Menu baru");
        message.putString("gcm.n.body", "Ayo main");
        message.putString("level", "3");
        message.putString("menu", "sate");
        receiver.onMessageReceived(new RemoteMessage(message));
        // Without gcm.n.e this message carries data only and getNotification() is null; the count
        // of one below shows that it posts nothing.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("level", "4");
        receiver.onMessageReceived(new RemoteMessage(dataOnly));

        NotificationManager manager = (NotificationManager) receiver.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Menu baru", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ayo main", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent recovers the Intent wrapped in the PendingIntent that a tap would fire.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        // The first message's data fields ride on the tap intent as string extras; level 4 from
        // the later data-only message does not reach it.
        assertEquals("3", tap.getStringExtra("level"));
        assertEquals("sate", tap.getStringExtra("menu"));
    }
}

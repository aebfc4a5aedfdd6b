/*
 * Drives AppActivity through a whole launch, waits, drains the main looper and destroys it, with
 * Android log output printed so the app's log lines appear in the console; it asserts nothing and
 * fails only if a step throws.
 */
package com.zenlavex.marbelrestaurant2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android would, here under Robolectric: mvn -q test -Dtest=Launcher */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws InterruptedException {
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        Thread.sleep(6000);
        shadowOf(Looper.getMainLooper()).idle();
        app.pause().stop().destroy();
    }
}

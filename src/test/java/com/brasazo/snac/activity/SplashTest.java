/*
 * Robolectric tests of the splash delay and of starting the next screen no more than once. Each
 * test first marks first launch as done, so login is the expected next screen. No test server is
 * used.
 */
package com.brasazo.snac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brasazo.snac.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The next screen must not start at 3 s but must have started by 4 s, so the delay lies
     * between the two.
     */
    @Test
    public void laterLaunchOpensLoginAfterTheSplash() {
        PreferenceUtils.saveBoolean(RuntimeEnvironment.getApplication(), "FirstTimeLaunchApp", false);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(TabLoginAndRegister.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The splash is backed out and destroyed, and a second one is recreated partway through its
     * delay. After both, the application must have started exactly one activity.
     */
    @Test
    public void backOrARotationDuringTheSplashOpensTheNextScreenOnlyOnce() {
        PreferenceUtils.saveBoolean(RuntimeEnvironment.getApplication(), "FirstTimeLaunchApp", false);
        ActivityController<Splash> left = Robolectric.buildActivity(Splash.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ActivityController<Splash> rotated = Robolectric.buildActivity(Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rotated.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // getNextStartedActivity removes what it returns, so the first call must find one start
        // and the second must find none.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

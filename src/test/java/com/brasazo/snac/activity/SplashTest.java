package com.brasazo.snac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brasazo.snac.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Intent afterSplash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensTermsAndLaterLaunchOpensLogin() {
        assertEquals(TermAndConditionsActivity.class.getName(), afterSplash().getComponent().getClassName());
        PreferenceUtils.saveBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "FirstTimeLaunchApp", false);
        assertEquals(TabLoginAndRegister.class.getName(), afterSplash().getComponent().getClassName());
    }
}

package com.ixvatra.wswx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixvatra.wswx.activity.NavigationActivity;
import com.ixvatra.wswx.activity.SplashActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.fragment.FragActivity;

/** The start: the splash fades in, then opens the welcome screen, or the main screen once signed in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static String screenAfterSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void freshInstallOpensTheWelcomeScreen() {
		assertEquals(NavigationActivity.class.getName(), screenAfterSplash());
	}

	@Test
	public void afterOnboardingTheMainScreenOpens() {
		BaseApplication.getInstance().getSharedPreferences(BaseApplication.class.getName(), Context.MODE_PRIVATE)
				.edit().putBoolean("isFlag", true).commit();
		assertEquals(FragActivity.class.getName(), screenAfterSplash());
	}
}

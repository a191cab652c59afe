package com.ixvatra.wswx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ixvatra.wswx.activity.SplashActivity;
import com.ixvatra.wswx.fragment.FragActivity;

/** The start once onboarded: the splash fades in, then opens the main screen (a fresh install: AccountTest). */
public class StartTest extends AppTest {

	@Test
	public void afterOnboardingTheMainScreenOpens() {
		prefs().edit().putBoolean("isFlag", true).commit();
		assertEquals(FragActivity.class.getName(), startedBy(open(SplashActivity.class)).getComponent().getClassName());
	}
}

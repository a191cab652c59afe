package com.ixvatra.wswx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The account jobs: log in. */
public class AccountTest extends AppTest {

	@Test
	public void logInByPhoneKeepsTheUser() {
		signIn("13800000001", "abc123");
		assertEquals(backend.user("13800000001").getString("userid"), prefs().getString("userid", null));
	}
}

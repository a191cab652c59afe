package com.ixvatra.wswx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.ixvatra.wswx.activity.LoginActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.fragment.FragActivity;

/**
 * Base of the screen tests: the backend stand-in runs in-process and is the app's HTTP proxy; the
 * screens are driven as a user drives them, and the main looper is pumped until the answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Backend backend;

	/** Each test starts with a fresh backend: the seed and nothing else. */
	@Before
	public void startBackend() {
		backend = Backend.start();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run for this long of its clock. */
	protected static void pump(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(BaseApplication.getInstance(), type));
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The intent of the next screen the activity started, waiting for it; fails when none comes. */
	protected static Intent startedBy(Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the screen that the activity started, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity activity, Class<T> expected) {
		Intent intent = startedBy(activity);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(expected, intent);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	/** The first view under the root whose text is exactly the given text, or null. */
	protected static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The preferences that the app keeps its session and settings in. */
	protected static SharedPreferences prefs() {
		return BaseApplication.getInstance().getSharedPreferences(BaseApplication.class.getName(), Context.MODE_PRIVATE);
	}

	/** Signs in through LoginActivity with a phone number and password, as a user does. */
	protected static void signIn(String mobile, String password) {
		LoginActivity login = open(LoginActivity.class);
		waitFor(() -> true);
		pump(1000);
		type(login, R.id.landedit_name, mobile);
		type(login, R.id.landedit_password, password);
		click(login, R.id.textOKs);
		Intent next = startedBy(login);
		assertEquals(FragActivity.class.getName(), next.getComponent().getClassName());
	}
}

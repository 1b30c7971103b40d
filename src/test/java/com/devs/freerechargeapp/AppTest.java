/*
 * Base class for the end-to-end tests. It starts one StubServer for all test classes, points the
 * app at it through the "server" property, and offers helpers that type, click, follow started
 * activities and wait for AsyncTasks. Tests chain these helpers; register, for example, runs
 * number entry, then the code screen, and returns the Dashboard.
 */
package com.devs.freerechargeapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Runs the app from its launcher against the server stand-in, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final String DEVICE_ID = "356938035643809";
	/**
	 * Static and shared by every subclass, so wallets and texted codes kept by the server persist
	 * across tests; that is why each test registers its own number.
	 */
	static StubServer server;
	/**
	 * The last number handed out; the first call returns 9000000001, which has ten digits and so
	 * passes the length check.
	 */
	static long numbers = 9000000000L;

	@BeforeClass
	public static void startServer() throws IOException {
		// This runs before each test class, so the check starts the server only once.
		if (server == null) {
			server = StubServer.start(0);
		}
	}

	@Before
	public void setUpDevice() {
		// The property is reset before every test because unreachable() and tests may leave it
		// pointing elsewhere.
		System.setProperty("server", server.address());
		Context app = RuntimeEnvironment.getApplication();
		// Fixes the device ID the app posts, so tests can expect it in results such as the
		// download link's postback.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		// The offer list is a static field that survives between tests, so it is emptied here.
		TopRatedFragment.appData.clear();
	}

	/** Points the app at a port where no server listens, as when the network fails on the way. */
	static void unreachable() {
		System.setProperty("server", "http://127.0.0.1:1");
	}

	/** A new 10-digit number for each user, so that wallets kept by the server don't mix. */
	static String newNumber() {
		return String.valueOf(++numbers);
	}

	/**
	 * Reads the same preferences file the app uses, named after the package, with the same "null"
	 * default.
	 */
	static String prefs(String key) {
		Context app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString(key, "null");
	}

	static VerificationScreen launch() {
		return Robolectric.buildActivity(VerificationScreen.class).setup().get();
	}

	/** Starts the activity that the given one started, as the system would. */
	static Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each started activity is
		// followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds, while AsyncTasks work on their own threads. */
	static void await(Callable<Boolean> condition) throws Exception {
		// Up to 500 passes of 10 ms, about five seconds. Idling the main looper runs the
		// onPostExecute callbacks the tasks have posted, and the condition is checked after each
		// idle.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Lets a drawer's animation run to its end: nothing draws under Robolectric. */
	static void settle(DrawerLayout drawer) {
		// 100 passes of 16 ms, about 1.6 s of frames, each letting the drawer advance its scroll
		// and then running what it posted.
		for (int i = 0; i < 100; i++) {
			SystemClock.sleep(16);
			drawer.computeScroll();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Verifies a new number with the code that the server texts, and returns the Dashboard. */
	static Dashboard register(String number) throws Exception {
		VerificationScreen entry = launch();
		type(entry, R.id.mobileNumber, number);
		entry.findViewById(R.id.registerButton).performClick();
		// NumberVerificationService finishes the entry screen only on SUCCESS, so finishing shows
		// the code was sent.
		await(() -> entry.isFinishing());
		PinVerificationScreen pin = (PinVerificationScreen) next(entry);
		String sms = server.sms.get(number);
		// The texted message ends with the code, so its last six characters are typed in.
		type(pin, R.id.pinCode, sms.substring(sms.length() - 6));
		pin.findViewById(R.id.registerButton).performClick();
		await(() -> pin.isFinishing());
		return (Dashboard) next(pin);
	}
}

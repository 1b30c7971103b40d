/*
 * Drives the phone-verification flow through Robolectric: number entry, where a submitted number
 * gets a six-digit code texted to it; the code screen, which checks that code and stores an invite
 * id; and the re-verify path back to entry. The shared preference "isNumSuccess" carries the state
 * between screens: "1" after a code is sent, "2" after it is checked and "0" after re-verify.
 * Launching the entry screen forwards on that state. Each test reads the real code from the
 * server's SMS outbox and uses await for answers that arrive asynchronously.
 */
package com.devs.freerechargeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start, number entry, code check, re-verify. */
public class VerificationTest extends AppTest {

	@Test
	public void startShowsNumberEntryThenForwardsByState() throws Exception {
		// Asserted before any screen is launched, so the image loader must be set up before the
		// entry screen exists.
		assertTrue(ImageLoader.getInstance().isInited());
		VerificationScreen entry = launch();
		assertFalse(entry.isFinishing());
		assertTrue(entry.findViewById(R.id.mobileNumber).isShown());

		Context app = RuntimeEnvironment.getApplication();
		// State "1" must forward a fresh launch to the code screen, and "2" must forward it to the
		// dashboard.
		app.getSharedPreferences(app.getPackageName(), 0).edit().putString("isNumSuccess", "1").apply();
		assertTrue(next(launch()) instanceof PinVerificationScreen);
		app.getSharedPreferences(app.getPackageName(), 0).edit().putString("isNumSuccess", "2").apply();
		assertTrue(next(launch()) instanceof Dashboard);
	}

	@Test
	public void numberEntrySendsTheCodeAndOpensTheCodeScreen() throws Exception {
		VerificationScreen entry = launch();
		// Five digits fail the screen's own ten-digit check, so a toast shows and no SMS is ever
		// recorded for the number.
		type(entry, R.id.mobileNumber, "98765");
		entry.findViewById(R.id.registerButton).performClick();
		assertEquals("Please Enter your 10 Digit Mobile Number", ShadowToast.getTextOfLatestToast());
		assertNull(server.sms.get("98765"));

		// Ten characters get past the screen's length check, but the server takes only ten or more
		// digits and answers ERROR, which the screen shows as a "Please Try Again" toast.
		type(entry, R.id.mobileNumber, "98765abcde");
		entry.findViewById(R.id.registerButton).performClick();
		await(() -> ShadowToast.getTextOfLatestToast().startsWith("Please Try Again"));
		assertFalse(entry.isFinishing());

		String number = newNumber();
		type(entry, R.id.mobileNumber, number);
		entry.findViewById(R.id.registerButton).performClick();
		await(() -> entry.isFinishing());
		assertTrue(server.sms.get(number).matches("Your verification code is \\d{6}"));
		assertEquals(number, prefs("number"));
		assertEquals("1", prefs("isNumSuccess"));
		assertTrue(next(entry) instanceof PinVerificationScreen);
	}

	@Test
	public void codeCheckRefusesShortAndWrongCodesAndOpensTheDashboard() throws Exception {
		String number = newNumber();
		VerificationScreen entry = launch();
		type(entry, R.id.mobileNumber, number);
		entry.findViewById(R.id.registerButton).performClick();
		await(() -> entry.isFinishing());
		PinVerificationScreen pin = (PinVerificationScreen) next(entry);
		// The code is the last six characters of "Your verification code is NNNNNN".
		String code = server.sms.get(number).substring(server.sms.get(number).length() - 6);

		type(pin, R.id.pinCode, "123");
		pin.findViewById(R.id.registerButton).performClick();
		assertEquals("Please Enter Complete 6 Digit OTP received in SMS", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code that is sure to differ from the real one: 000000, or 111111 when
		// 000000 is the real code.
		type(pin, R.id.pinCode, code.equals("000000") ? "111111" : "000000");
		pin.findViewById(R.id.registerButton).performClick();
		await(() -> "Wrong PIN entered! Try again".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pin.isFinishing());

		type(pin, R.id.pinCode, code);
		pin.findViewById(R.id.registerButton).performClick();
		await(() -> pin.isFinishing());
		assertEquals("2", prefs("isNumSuccess"));
		// The server replies "SUCCESS,INV" followed by six digits, and the screen stores the
		// invite id from that reply.
		assertTrue(prefs("inviteId").matches("INV\\d{6}"));
		assertTrue(next(pin) instanceof Dashboard);
		// The state stays "2", so a later launch skips both entry screens.
		assertTrue(next(launch()) instanceof Dashboard);
	}

	@Test
	public void reverifyReturnsToNumberEntry() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getPackageName(), 0).edit().putString("isNumSuccess", "1").apply();
		PinVerificationScreen pin = (PinVerificationScreen) next(launch());
		pin.findViewById(R.id.reverify).performClick();
		assertEquals("0", prefs("isNumSuccess"));
		assertTrue(pin.isFinishing());
		VerificationScreen entry = (VerificationScreen) next(pin);
		assertFalse(entry.isFinishing());
		// After re-verify the state is "0", so the entry screen it returns to stays open and
		// starts nothing further.
		assertTrue(shadowOf(entry).getNextStartedActivity() == null);
	}
}

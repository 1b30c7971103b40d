/*
 * Opens each drawer screen of a newly registered user by its menu position and checks what it
 * shows and what it starts. Balances are set up by posting to the server directly, without going
 * through the UI.
 */
package com.devs.freerechargeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The drawer's Invite, Wallet History, Redeem Cash, Feedback, FAQ and About. */
public class DrawerScreensTest extends AppTest {

	/**
	 * Menu positions are 1 Invite, 2 Wallet History, 3 Redeem Cash, 4 Feedback, 5 FAQ and 6 About;
	 * returns the content frame that the chosen screen fills.
	 */
	static View open(Dashboard dash, int item) {
		DrawerLayout drawer = (DrawerLayout) dash.findViewById(R.id.drawerList);
		dash.findViewById(R.id.SliderMenu).performClick();
		settle(drawer);
		((ListView) dash.findViewById(R.id.left_drawer)).performItemClick(null, item, 0);
		settle(drawer);
		return dash.findViewById(R.id.content_frame);
	}

	static void click(View screen, int button) {
		// Clearing toasts first makes getTextOfLatestToast return null until this click produces
		// one, which the awaits on a non-null toast rely on.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
	}

	static Intent chosen(Dashboard dash) {
		Intent chooser = shadowOf(dash).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Unwraps the intent offered through the chooser, so tests can check its data and extras.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void inviteShowsTheCodeFromTheCodeCheckAndSharesIt() throws Exception {
		Dashboard dash = register(newNumber());
		View invite = open(dash, 1);
		// The invite code stored at the code check is "INV" followed by six digits.
		assertTrue(prefs("inviteId").matches("INV\\d{6}"));
		assertEquals(prefs("inviteId"), ((TextView) invite.findViewById(R.id.inviteCode)).getText().toString());
		click(invite, R.id.inviteShare);
		assertTrue(chosen(dash).getStringExtra(Intent.EXTRA_TEXT).contains(prefs("inviteId")));
	}

	@Test
	public void walletHistoryListsCreditsAndDebits() throws Exception {
		String number = newNumber();
		Dashboard dash = register(number);
		// One download credit of Rs 8 and one recharge debit of Rs 3, posted straight to the
		// server, give a known history in that order.
		MainApplication.post("api/userDownloadApp.php", "mobile", number, "appName", "News Now");
		MainApplication.post("api/rechargeMobile.php", "number", number, "amount", "3", "rnumber", "9123456789");
		open(dash, 2);
		ListFragment history = (ListFragment) dash.getFragmentManager().findFragmentById(R.id.content_frame);
		await(() -> history.getListAdapter() != null);
		assertEquals(2, history.getListAdapter().getCount());
		assertTrue(history.getListAdapter().getItem(0).toString().startsWith("+ Rs 8  Downloaded News Now\n"));
		assertTrue(history.getListAdapter().getItem(1).toString().startsWith("- Rs 3  Recharge of 9123456789\n"));
	}

	@Test
	public void redeemDebitsWithinTheBalanceAndRefusesTheRest() throws Exception {
		String number = newNumber();
		Dashboard dash = register(number);
		// Downloading Cricket Live credits Rs 10, so a recharge of 4 fits and leaves 6.
		MainApplication.post("api/userDownloadApp.php", "mobile", number, "appName", "Cricket Live");
		View redeem = open(dash, 3);
		click(redeem, R.id.rechargeButton);
		assertEquals("Please enter the amount and the mobile number", ShadowToast.getTextOfLatestToast());

		((EditText) redeem.findViewById(R.id.rechargeNumber)).setText("9123456789");
		((EditText) redeem.findViewById(R.id.rechargeAmount)).setText("4");
		click(redeem, R.id.rechargeButton);
		await(() -> "6".equals(text(dash, R.id.walletBal)));
		assertEquals("Recharge of Rs 4 to 9123456789 done", ShadowToast.getTextOfLatestToast());

		((EditText) redeem.findViewById(R.id.rechargeAmount)).setText("50");
		click(redeem, R.id.rechargeButton);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Insufficient balance: your wallet holds Rs 6", ShadowToast.getTextOfLatestToast());

		((EditText) redeem.findViewById(R.id.rechargeAmount)).setText("0");
		click(redeem, R.id.rechargeButton);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR Please Try Again"));
		assertEquals("6", text(dash, R.id.walletBal));

		unreachable();
		((EditText) redeem.findViewById(R.id.rechargeAmount)).setText("4");
		click(redeem, R.id.rechargeButton);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR Please Try Again"));
		assertEquals("6", text(dash, R.id.walletBal));
	}

	@Test
	public void feedbackMailsTheMessageToSupport() throws Exception {
		Dashboard dash = register(newNumber());
		View feedback = open(dash, 4);
		click(feedback, R.id.feedbackSend);
		assertEquals("Please write your feedback", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedbackMessage)).setText("Great app");
		click(feedback, R.id.feedbackSend);
		Intent mail = chosen(dash);
		assertEquals("mailto:support@mail.example", mail.getDataString());
		assertEquals("Great app", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void faqAndAboutShowTheirText() throws Exception {
		Dashboard dash = register(newNumber());
		// The content frame's first child is the screen's layout root, and that root's first child
		// is the text view.
		ViewGroup faq = (ViewGroup) ((ViewGroup) open(dash, 5)).getChildAt(0);
		assertEquals(dash.getString(R.string.faq_text), ((TextView) faq.getChildAt(0)).getText().toString());
		ViewGroup about = (ViewGroup) ((ViewGroup) open(dash, 6)).getChildAt(0);
		assertEquals(dash.getString(R.string.about_text), ((TextView) about.getChildAt(0)).getText().toString());
		assertEquals("About", text(dash, R.id.nameTitle));
	}
}

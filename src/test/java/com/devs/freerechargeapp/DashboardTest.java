/*
 * Drives a registered user's Dashboard through its pager, drawer, refresh and download flows
 * against the shared server. Each test checks the views, toasts, intents and stored balance that
 * the flow leaves behind.
 */
package com.devs.freerechargeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The Dashboard, the offer wall, an offer's download, the drawer's Offer Wall item. */
public class DashboardTest extends AppTest {

	/**
	 * Waits until the list holds the server's three offers and the balance view is shown, so tests
	 * start from a loaded Dashboard.
	 */
	static Dashboard dashboardWithOffers() throws Exception {
		Dashboard dash = register(newNumber());
		ListView offers = (ListView) dash.findViewById(R.id.offersList);
		await(() -> offers.getAdapter().getCount() == 3 && dash.findViewById(R.id.walletBal).isShown());
		return dash;
	}

	static int image(Dashboard dash, int id) {
		// Returns the resource ID the ImageView's drawable was created from, so tests can tell the
		// light and dark tab icons apart.
		return shadowOf(((ImageView) dash.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void dashboardShowsOffersBalanceAdAndOneScreenHit() throws Exception {
		Dashboard dash = dashboardWithOffers();
		ListView offers = (ListView) dash.findViewById(R.id.offersList);
		// Row 0 shows the first offer, with appListAdapter putting "Rs " before the price "10".
		View row = offers.getAdapter().getView(0, null, offers);
		assertEquals("Cricket Live", ((TextView) row.findViewById(R.id.rowTitle)).getText().toString());
		assertEquals("Rs 10", ((TextView) row.findViewById(R.id.rowText)).getText().toString());
		// A newly registered number starts with a balance of 0.
		assertEquals("0", text(dash, R.id.walletBal));
		// The ad bar appears only after GetAdsFromServer gets a non-empty answer, so this waits
		// for it separately.
		await(() -> dash.findViewById(R.id.adsLayout).isShown());
		assertEquals("New on the offer wall: Cricket Live pays Rs 10.", text(dash, R.id.adsText));
		// Exactly one analytics log entry means the Dashboard sent a single screen hit, and that
		// hit carries the screen's name.
		assertEquals(1, ShadowLog.getLogsForTag("GAv4").size());
		assertTrue(ShadowLog.getLogsForTag("GAv4").get(0).msg.contains("MainActivity-Appenues"));
	}

	@Test
	public void tabsSwitchByTapAndSwipe() throws Exception {
		Dashboard dash = register(newNumber());
		ViewPager pager = (ViewPager) dash.findViewById(R.id.pager);
		// Tapping the offer tab moves the pager to page 1, shows the dark offer icon and turns the
		// app icon back to light.
		dash.findViewById(R.id.offerLayout).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.offer_dark, image(dash, R.id.offerImage));
		assertEquals(R.drawable.app, image(dash, R.id.appImage));
		assertEquals(Color.parseColor("#494c53"), ((TextView) dash.findViewById(R.id.offerText)).getCurrentTextColor());

		// Setting the page directly is what a swipe does, and the tabs follow it: people goes
		// dark, offer goes light, and the app text turns white.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.people_dark, image(dash, R.id.peopleImage));
		assertEquals(R.drawable.offer, image(dash, R.id.offerImage));
		assertEquals(Color.WHITE, ((TextView) dash.findViewById(R.id.appText)).getCurrentTextColor());
	}

	@Test
	public void menuButtonAndBackOpenAndCloseTheDrawer() throws Exception {
		Dashboard dash = register(newNumber());
		DrawerLayout drawer = (DrawerLayout) dash.findViewById(R.id.drawerList);
		// The menu button toggles the drawer: the first click opens it, the second closes it, and
		// the closed drawer layout is INVISIBLE.
		dash.findViewById(R.id.SliderMenu).performClick();
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// Seven menu items: Offer Wall, Invite, Wallet History, Redeem Cash, Feedback, FAQ and
		// About.
		assertEquals(7, ((ListView) dash.findViewById(R.id.left_drawer)).getAdapter().getCount());
		dash.findViewById(R.id.SliderMenu).performClick();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertEquals(View.INVISIBLE, drawer.getVisibility());

		dash.findViewById(R.id.SliderMenu).performClick();
		settle(drawer);
		// With the drawer open, back only closes it; a second back finishes the Dashboard.
		dash.onBackPressed();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertFalse(dash.isFinishing());
		dash.onBackPressed();
		assertTrue(dash.isFinishing());
	}

	@Test
	public void pullToRefreshFetchesAgainAndNeedsANetwork() throws Exception {
		Dashboard dash = dashboardWithOffers();
		TopRatedFragment offerWall = (TopRatedFragment) dash.getSupportFragmentManager().getFragments().get(0);
		// Emptying the list first proves that the refresh loads the three offers again.
		TopRatedFragment.appData.clear();
		offerWall.onRefresh();
		await(() -> TopRatedFragment.appData.size() == 3 && !TopRatedFragment.swipeLayout.isRefreshing());

		Context app = RuntimeEnvironment.getApplication();
		// With no active network, the toast is checked without waiting, so onRefresh shows it
		// synchronously.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShadowToast.reset();
		offerWall.onRefresh();
		assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());

		TopRatedFragment.appData.clear();
		ShadowToast.reset();
		// A fresh launch for the already verified user goes straight to the Dashboard, which shows
		// the same toast with an empty list and no network.
		next(launch());
		assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadRecordsTheOfferOpensItsLinkAndCreditsItsPrice() throws Exception {
		Dashboard dash = dashboardWithOffers();
		// Clearing the cache leaves the icon AppDesc loads as the only key. The assertion below
		// uses startsWith because the cache key carries more than the URL.
		ImageLoader.getInstance().clearMemoryCache();
		((ListView) dash.findViewById(R.id.offersList)).performItemClick(null, 1, 0);
		AppDesc desc = (AppDesc) next(dash);
		assertEquals("Install Music Box and play one song to earn Rs 2.5.", text(desc, R.id.appInstructions));
		ImageView icon = (ImageView) desc.findViewById(R.id.appIcon);
		// A RoundedDrawable means the loaded bitmap reached the view through the rounded
		// displayer.
		await(() -> icon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().iterator().next()
				.startsWith(server.address() + "/Appenues/upload/music.png"));

		// With the server unreachable, the download shows the error toast, and AppDesc stays open
		// without starting anything.
		unreachable();
		desc.findViewById(R.id.appDownload).performClick();
		await(() -> ShadowToast.showedToast("Please Try Again , if problem Persist Contact us at support@mail.example"));
		assertFalse(desc.isFinishing());
		assertNull(shadowOf(desc).getNextStartedActivity());

		System.setProperty("server", server.address());
		desc.findViewById(R.id.appDownload).performClick();
		// Once the server records the download, AppDesc finishes and opens the offer's link with
		// the device ID appended as the postback.
		await(() -> desc.isFinishing());
		Intent link = shadowOf(desc).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://offers.example/music?gee_postback=imei-" + DEVICE_ID, link.getDataString());
		TopRatedFragment offerWall = (TopRatedFragment) dash.getSupportFragmentManager().getFragments().get(0);
		// The credit appears only after a refresh, at the offer's price of 2.5.
		offerWall.onRefresh();
		await(() -> text(dash, R.id.walletBal).equals("2.5"));

		unreachable();
		// A failed refresh keeps the last balance both on screen and under "balance" in the
		// preferences.
		offerWall.onRefresh();
		await(() -> ShadowToast.showedToast("Please Try Again , if problem Persist Contact us at contact@mail.example"));
		assertEquals("2.5", text(dash, R.id.walletBal));
		assertEquals("2.5", prefs("balance"));
	}

	@Test
	public void offerWallMenuItemBringsBackThePager() throws Exception {
		Dashboard dash = register(newNumber());
		DrawerLayout drawer = (DrawerLayout) dash.findViewById(R.id.drawerList);
		ListView menu = (ListView) dash.findViewById(R.id.left_drawer);
		dash.findViewById(R.id.SliderMenu).performClick();
		settle(drawer);
		// Position 5 opens FAQ: the title changes and the drawer layout becomes VISIBLE to show
		// the screen.
		menu.performItemClick(null, 5, 0);
		settle(drawer);
		assertEquals("FAQ", text(dash, R.id.nameTitle));
		assertEquals(View.VISIBLE, drawer.getVisibility());

		dash.findViewById(R.id.SliderMenu).performClick();
		settle(drawer);
		// Position 0 puts a BlankFragment in the content frame and hides the drawer layout, so the
		// offer list underneath shows again.
		menu.performItemClick(null, 0, 0);
		settle(drawer);
		assertEquals(View.INVISIBLE, drawer.getVisibility());
		assertTrue(dash.getFragmentManager().findFragmentById(R.id.content_frame) instanceof BlankFragment);
		assertTrue(dash.findViewById(R.id.offersList).isShown());
	}
}

/*
 * Supplies the Dashboard's ViewPager with one fragment per page.
 */
package com.devs.freerechargeapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The Dashboard's three pages: app (the offer wall), offer and people. Only the first has content.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		// Only index 0 gets the offer wall; indexes 1 and 2 get an empty Fragment, which draws
		// nothing.
		return index == 0 ? new TopRatedFragment() : new Fragment();
	}

	@Override
	public int getCount() {
		return 3;
	}
}

/*
 * Inflates the About layout as this fragment's view.
 */
package com.devs.freerechargeapp.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devs.freerechargeapp.R;

/**
 * The About screen: plain text.
 */
public class AboutFragments extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot stays false because the fragment manager adds the returned view to its
		// container itself.
		return inflater.inflate(R.layout.fragment_about, container, false);
	}
}

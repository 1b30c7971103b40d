/*
 * Reads the stored invite code once when the view is built, shows it, and puts it into the shared
 * text when the share button is tapped.
 */
package com.devs.freerechargeapp.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.devs.freerechargeapp.R;

/**
 * Shows the invite code that the server gave at the code check, and shares it.
 */
public class InviteFragments extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_invite, container, false);
		// The code comes from the app's preferences under "inviteId"; without one, the code shown
		// and shared is the text "null".
		final String inviteId = getActivity().getSharedPreferences(getActivity().getApplicationContext().getPackageName(), Context.MODE_PRIVATE)
				.getString("inviteId", "null");
		((TextView) rootView.findViewById(R.id.inviteCode)).setText(inviteId);

		rootView.findViewById(R.id.inviteShare).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// The code is formatted into the invite_text string resource and offered to any
				// app that accepts plain text.
				share.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_text, inviteId));
				startActivity(Intent.createChooser(share, "Invite"));
			}
		});
		return rootView;
	}
}

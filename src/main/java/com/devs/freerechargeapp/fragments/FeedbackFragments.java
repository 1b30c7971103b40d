/*
 * Checks the typed message on each click and hands a non-blank one to an e-mail app through a
 * chooser.
 */
package com.devs.freerechargeapp.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.devs.freerechargeapp.R;

/**
 * Sends the user's message to support by e-mail.
 */
public class FeedbackFragments extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
		final EditText message = (EditText) rootView.findViewById(R.id.feedbackMessage);

		rootView.findViewById(R.id.feedbackSend).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace alone counts as empty: only a toast shows, and no intent starts.
				if (message.getText().toString().trim().isEmpty()) {
					Toast.makeText(getActivity(), "Please write your feedback", Toast.LENGTH_SHORT).show();
				} else {
					// ACTION_SENDTO with a mailto URI limits the choice to e-mail apps. The
					// subject is fixed, and the trimmed message becomes the body.
					Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"));
					mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
					mail.putExtra(Intent.EXTRA_TEXT, message.getText().toString().trim());
					startActivity(Intent.createChooser(mail, "Send feedback"));
				}
			}
		});
		return rootView;
	}
}

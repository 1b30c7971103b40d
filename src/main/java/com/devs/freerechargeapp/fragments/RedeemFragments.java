/*
 * Collects the amount and the target number, and starts one RechargeMobileService per valid click,
 * leaving the result to that task.
 */
package com.devs.freerechargeapp.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.devs.freerechargeapp.R;
import com.devs.freerechargeapp.api.RechargeMobileService;

/**
 * Redeems the wallet as a recharge: the amount and the mobile number go to RechargeMobileService.
 */
public class RedeemFragments extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_redeem, container, false);
		final EditText amount = (EditText) rootView.findViewById(R.id.rechargeAmount);
		final EditText number = (EditText) rootView.findViewById(R.id.rechargeNumber);

		rootView.findViewById(R.id.rechargeButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only blankness is checked here; the amount isn't checked as a number or as above
				// zero, and it goes on as text.
				if (amount.getText().toString().trim().isEmpty() || number.getText().toString().trim().isEmpty()) {
					Toast.makeText(getActivity(), "Please enter the amount and the mobile number", Toast.LENGTH_SHORT).show();
				} else {
					RechargeMobileService rms = new RechargeMobileService(getActivity());
					// Amount first, number second, both trimmed. An AsyncTask runs only once, so
					// each click builds a new task.
					rms.execute(amount.getText().toString().trim(), number.getText().toString().trim());
				}
			}
		});
		return rootView;
	}
}

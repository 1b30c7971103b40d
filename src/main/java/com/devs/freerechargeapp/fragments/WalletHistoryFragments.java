/*
 * When the fragment's activity is ready, loads the wallet entries with
 * getWalletBalanceService.walletData on a background thread and shows one text line per entry.
 */
package com.devs.freerechargeapp.fragments;

import android.app.ListFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.devs.freerechargeapp.api.getWalletBalanceService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists each credit and debit of the wallet, as api/getWallet.php sends them.
 */
public class WalletHistoryFragments extends ListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final getWalletBalanceService gwbs = new getWalletBalanceService(getActivity());
		new AsyncTask<String, int[], String>() {

			@Override
			protected String doInBackground(String... params) {
				return gwbs.walletData();
			}

			@Override
			protected void onPostExecute(String result) {
				// The fragment may have been detached while the request ran; then there is no
				// activity to build an adapter with, so the answer is dropped.
				if (getActivity() == null) {
					return;
				}
				ArrayList<String> entries = new ArrayList<String>();
				try {
					// The entries are the answer's first element, an array of objects. An entry
					// with credit "YES", amount "8" and note "Downloaded News Now" becomes "+ Rs 8
					// Downloaded News Now" with the time on a second line; any other credit value
					// gets "- Rs ".
					JSONArray jr = new JSONArray(result).getJSONArray(0);
					for (int i = 0; i < jr.length(); i++) {
						JSONObject ob = jr.getJSONObject(i);
						entries.add((ob.getString("credit").equals("YES") ? "+ Rs " : "- Rs ") + ob.getString("amount")
								+ "  " + ob.getString("note") + "\n" + ob.getString("time"));
					}
					setEmptyText("No credits or debits yet");
				} catch (JSONException e) {
					setEmptyText("Please Try Again , if problem Persist Contact us at support@mail.example");
				}
				// The adapter is set even when the list is empty or parsing failed, so the list
				// replaces ListFragment's loading indicator and shows the empty text chosen above.
				setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, entries));
			}
		}.execute("");
	}
}

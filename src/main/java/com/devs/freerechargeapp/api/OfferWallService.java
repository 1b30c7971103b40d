/*
 * Fetches the offers for this device's ID in the background. On the main thread it parses the JSON
 * array into AppData and swaps it into the static list that TopRatedFragment's adapter shows. It
 * uses TopRatedFragment's static swipeLayout, appData and aplad, so it must run only after that
 * fragment has set them.
 */
package com.devs.freerechargeapp.api;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.devs.freerechargeapp.AppData;
import com.devs.freerechargeapp.MainApplication;
import com.devs.freerechargeapp.TopRatedFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the offer wall into TopRatedFragment.appData, updates its list and stops the refresh
 * spinner.
 */
public class OfferWallService extends AsyncTask<String, int[], String>{
	Activity ctx;

	public OfferWallService(Activity ctx) {
			this.ctx = ctx;
	}

	@Override
	protected String doInBackground(String... params) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return MainApplication.post("api/getOffers.php", "imei", telephonyManager.getDeviceId());
	}

	protected void onPostExecute(String result) {
		// The spinner is stopped first so that it also ends when parsing fails.
		TopRatedFragment.swipeLayout.setRefreshing(false);
		try
		{
			// [{appName, appIcon, appPrice, downloadDesc, referLink}, ...]
			JSONArray jar = new JSONArray(result);
			// Parsing into a separate list means a JSONException on any element, or a non-JSON
			// answer such as "none", leaves the shown offers as they were.
			ArrayList<AppData> offers = new ArrayList<AppData>();
			for(int i=0;i<jar.length();i++){
				JSONObject ob = jar.getJSONObject(i);
				offers.add(new AppData(ob.getString("appName"), ob.getString("appIcon"), ob.getString("appPrice"),
						ob.getString("downloadDesc"), ob.getString("referLink")));
			}
			// Clearing before adding keeps a refresh from duplicating offers; notifyDataSetChanged
			// then redraws the rows.
			TopRatedFragment.appData.clear();
			TopRatedFragment.appData.addAll(offers);
			TopRatedFragment.aplad.notifyDataSetChanged();
		}
		catch(JSONException e)
		{
			Toast.makeText(ctx, "Please Try Again , if problem Persist Contact us at support@mail.example", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
}

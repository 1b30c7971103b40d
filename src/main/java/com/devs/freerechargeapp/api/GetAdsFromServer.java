/*
 * Posts an empty form to the ads page off the main thread and applies the answer to the two views
 * the caller passed in.
 */
package com.devs.freerechargeapp.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devs.freerechargeapp.MainApplication;

/**
 * Shows the server's ad text in the ad bar, or hides the bar when there is no ad.
 */
public class GetAdsFromServer extends AsyncTask<String, int[], String>{
	Activity ctx;
	TextView adsText;
	RelativeLayout adsLayout;

	public GetAdsFromServer(Activity ctx, TextView adsText, RelativeLayout adsLayout) {
			this.ctx = ctx;
			this.adsText = adsText;
			this.adsLayout = adsLayout;
	}

	@Override
	protected String doInBackground(String... params) {
		return MainApplication.post("api/getAds.php");
	}

	protected void onPostExecute(String result) {
		// post trims its answer, so a blank reply counts as empty; "none" means the server
		// couldn't be reached. Both cases hide the bar.
		if(result.isEmpty() || result.equals("none"))
		{
			adsLayout.setVisibility(View.GONE);
		}
		else {
			adsText.setText(result);
			adsLayout.setVisibility(View.VISIBLE);
		}
		super.onPostExecute(result);
	}
}

/*
 * Runs the number check as an AsyncTask. A progress dialog goes up in onPreExecute, the post with
 * the number and device ID runs in the background, and onPostExecute takes the dialog down and
 * either moves on or shows an error toast.
 */
package com.devs.freerechargeapp.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.devs.freerechargeapp.MainApplication;
import com.devs.freerechargeapp.PinVerificationScreen;

/**
 * Sends the mobile number to the server, which texts it the 6-digit code; on success keeps the
 * number and opens the code screen.
 */
public class NumberVerificationService extends AsyncTask<String, int[], String>{
	Activity ctx;
	private ProgressDialog progressDialog;
	/**
	 * Set in doInBackground and read in onPostExecute, which AsyncTask always runs afterwards.
	 */
	String number;

	public NumberVerificationService(Activity ctx) {
			this.ctx = ctx;
	}

	@Override
	protected String doInBackground(String... params) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		number = params[0];
		return MainApplication.post("api/numberVerification.php", "number", number, "imei", telephonyManager.getDeviceId());
	}

	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(ctx, null, "Sending code by SMS... Please Wait...");
		super.onPreExecute();
	}

	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		// Any answer other than exactly "SUCCESS" is a failure, including "none" when there is no
		// connection.
		if(result.equals("SUCCESS"))
		{
			// Storing the number and state "1" makes a relaunch of VerificationScreen go straight
			// to the code screen.
			ctx.getSharedPreferences(ctx.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit()
					.putString("number", number).putString("isNumSuccess", "1").apply();
			ctx.startActivity(new Intent(ctx, PinVerificationScreen.class));
			// Finishing takes number entry off the back stack; the tests also wait for it to know
			// the request succeeded.
			ctx.finish();
		}
		else {
			Toast.makeText(ctx, "Please Try Again , if problem Persist Contact us at support@mail.example", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
}

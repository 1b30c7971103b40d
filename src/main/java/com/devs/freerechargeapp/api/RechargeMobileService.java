/*
 * Asks the server to recharge a given number with a given amount, then refreshes the wallet
 * balance. Callers pass execute the amount and the number to recharge, in that order, and
 * doInBackground posts them with the device ID and the saved user number. onPostExecute shows the
 * server's reply as a toast. Unless the request failed, it then starts a getWalletBalanceService
 * on the same activity so the displayed balance reflects the recharge.
 */
package com.devs.freerechargeapp.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.devs.freerechargeapp.MainApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RechargeMobileService extends AsyncTask<String, int[], String>{
	Activity ctx;
	private ProgressDialog progressDialog;
	int pos;
	public RechargeMobileService(Activity ctx) {
			this.ctx = ctx;
	}
	
	/**
	 * Posts imei, number, amount and rnumber as form fields and returns the body text. Transport
	 * failures return "ERROR", which onPostExecute checks for. A response with no entity still
	 * returns "none".
	 */
	public String rechargeMobile(String amount, String rnumber) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);  
		InputStream instream = null;
		String result = "none" ;
		String imei;
		
		imei = telephonyManager.getDeviceId();
		
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(MainApplication.server()+"/api/rechargeMobile.php");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("imei", imei));
			// If no number has been saved, the string "null" is sent.
			nameValuePairs.add(new BasicNameValuePair("number", getSharedData("number")));
			nameValuePairs.add(new BasicNameValuePair("amount", amount));
			nameValuePairs.add(new BasicNameValuePair("rnumber", rnumber));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				instream = entity.getContent();
				result = getStringFromInputStream(instream);
				Log.i("Read from server", result);
			}

		} catch (ClientProtocolException e) {
			result = "ERROR";
		} catch (IOException e) {
			result = "ERROR";
		}
		
		return result;
		
	}
	
	/**
	 * Joins the lines without separators. If a read fails, the text gathered so far is returned.
	 */
	private static String getStringFromInputStream(InputStream is) {
 
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
 
		String line;
		try {
 
			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
 
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
 
		return sb.toString();
 
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		
		// params[0] is the amount and params[1] is the number to recharge. Both must be present.
		return rechargeMobile(params[0],params[1]);
	}
	
	@Override
	protected void onProgressUpdate(int[]... values) {
		super.onProgressUpdate(values);
		
	}
	
	protected void onPreExecute() {
		
		// The modal dialog blocks the screen until onPostExecute dismisses it.
		progressDialog = ProgressDialog.show(ctx, null, "Recharging Your number, Please wait!");
		super.onPreExecute();
	}
	
	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		// Only the exact "ERROR" string from a caught exception takes this branch. Any other body,
		// including "none" or a server-side message, is shown as-is and still triggers the balance
		// refresh.
		if(result.equals("ERROR"))
		{
			Toast.makeText(ctx, result + " Please Try Again , if problem Persist Contact us at support@mail.example", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
			// The wallet task runs on this same activity and writes into its views. The activity
			// must therefore contain the walletBal text view and the marker_progress bar that
			// fillWallet looks up.
			getWalletBalanceService gwbs=new getWalletBalanceService(ctx);
			
			gwbs.execute("");
		}
		super.onPostExecute(result);
	
	}
	
	/**
	 * Uses the package-named preferences file shared with the other services in this package.
	 */
	public void fillData(String id, String data) {
		SharedPreferences preferences = ctx.getSharedPreferences(
				ctx.getApplicationContext().getPackageName(),
				Context.MODE_PRIVATE);
		preferences.edit().putString(id, data).apply();
	}
	
	public String getSharedData(String key) {
		SharedPreferences pref = ctx.getSharedPreferences(
				ctx.getApplicationContext().getPackageName(),
				Context.MODE_PRIVATE);
		// A missing key returns the string "null".
		return pref.getString(key, "null");

	}
}

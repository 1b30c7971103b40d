/*
 * Records on the server that the user is downloading an offered app, then opens that offer's
 * referral link. Callers pass execute the app name, the price and the offer's index as a string.
 * doInBackground parses the index into pos and posts the details with a timestamp, the device ID
 * and the saved number. onPostExecute uses pos to look up the offer in TopRatedFragment.appData,
 * so the index must still match that list when the request completes. On success it launches a
 * view intent for the link and finishes the calling activity.
 */
package com.devs.freerechargeapp.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.devs.freerechargeapp.TopRatedFragment;
import com.devs.freerechargeapp.MainApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class UserDownloadAppService extends AsyncTask<String, int[], String>{
	Activity ctx;
	private ProgressDialog progressDialog;
	/**
	 * The offer index is set in insertData on the background thread and read in onPostExecute on
	 * the UI thread. AsyncTask runs doInBackground before onPostExecute, so the value is set by
	 * the time it is read.
	 */
	int pos;
	/**
	 * Fetched once in the constructor. It is reused both for the posted imei field and for the
	 * device ID appended to the referral link.
	 */
	TelephonyManager telephonyManager;
	
	public UserDownloadAppService(Activity ctx) {
			this.ctx = ctx;
			telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE) ;
			
	}
	
	public String insertData(String appName, String appPrice, String offerPos) {
		
		// Formats the device's local time as day-month-year followed by a 24-hour time in
		// parentheses.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy(HH:mm:ss)");
		
		InputStream instream = null;
		String result = "none" ;
		final String imei; 
		
		imei = telephonyManager.getDeviceId();

		// A non-numeric offerPos throws NumberFormatException here. The handlers below do not
		// catch it, so the task fails.
		pos = Integer.parseInt(offerPos);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(MainApplication.server()+"/api/userDownloadApp.php");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("imei", imei));
			nameValuePairs.add(new BasicNameValuePair("appName", appName));
			nameValuePairs.add(new BasicNameValuePair("time", sdf.format(new Date())));
			nameValuePairs.add(new BasicNameValuePair("price", appPrice));
			// If no number has been saved, the string "null" is sent.
			nameValuePairs.add(new BasicNameValuePair("mobile", getSharedData("number")));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				instream = entity.getContent();
				result = getStringFromInputStream(instream);
				Log.i("Read from server", result);
			}

		} catch (ClientProtocolException e) {
			// Transport failures map to "ERROR", the only value onPostExecute treats as failure.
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
		
		// The parameters are, in order, the app name, the price and the offer index.
		return insertData(params[0],params[1],params[2]);
	}
	
	@Override
	protected void onProgressUpdate(int[]... values) {
		super.onProgressUpdate(values);
		
	}
	
	protected void onPreExecute() {
		
		progressDialog = ProgressDialog.show(ctx, null, "Preparing Download, Please wait !");
		super.onPreExecute();
	}
	
	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		// Any reply other than "ERROR", including "none" or a server message, is treated as
		// success and opens the link.
		if(result.equals("ERROR"))
		{
			Toast.makeText(ctx, "Please Try Again , if problem Persist Contact us at support@mail.example", Toast.LENGTH_SHORT).show();
		}
		else {
			// open the offer's referral link, tagged with this device's IMEI for the postback
			Uri uri = Uri.parse(TopRatedFragment.appData.get(pos).getReferLink().trim()+"?gee_postback=imei-"+telephonyManager.getDeviceId());

			// With a parsed URI, ACTION_VIEW lets the system pick an app to handle the link.
			// finish() then closes the calling activity, so pressing Back from the viewer does not
			// return to it.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			ctx.startActivity(intent);
			ctx.finish();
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
		return pref.getString(key, "null");

	}
}

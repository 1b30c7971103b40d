/*
 * Sends a user-entered PIN to the server's PIN verification endpoint on a background thread, along
 * with the phone number saved in shared preferences and the device ID, then acts on the reply on
 * the UI thread. onPreExecute shows a blocking progress dialog, doInBackground posts the form
 * through getData, and onPostExecute dismisses the dialog before parsing the reply. A
 * "SUCCESS,..." reply opens the dashboard, records a success flag and the invite ID in the
 * preferences file that getSharedData reads, and finishes the calling activity. Every other reply
 * shows a toast.
 */
package com.devs.freerechargeapp.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.devs.freerechargeapp.Dashboard;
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

public class PinVerificationService extends AsyncTask<String, int[], String> {

    /**
     * The activity is the Context for system services and preferences, and it also hosts the
     * dialog, the toasts and the dashboard launch. It is finished on success.
     */
    Activity ctx;

    private ProgressDialog progressDialog;

    public PinVerificationService(Activity ctx) {
        this.ctx = ctx;
    }

    /**
     * Builds a form-encoded POST with the fields pin, number and imei and returns the response
     * body as one string. Both exception types are swallowed, so a network failure returns "none"
     * unchanged, as does a response without an entity. onPostExecute then falls through to its
     * generic-failure toast.
     */
    public String getData(String pin) {
        InputStream instream = null;
        String result = "none";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(MainApplication.server()+"/api/PINverification.php");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            nameValuePairs.add(new BasicNameValuePair("pin", pin));
            // Sends the number stored earlier under "number". If none was stored, the literal
            // string "null" is sent.
            nameValuePairs.add(new BasicNameValuePair("number", getSharedData("number")));
            nameValuePairs.add(new BasicNameValuePair("imei", telephonyManager.getDeviceId()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            System.out.println(pin);

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                instream = entity.getContent();
                result = getStringFromInputStream(instream);
                Log.i("Read from server", result);
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }

        return result;

    }

    /**
     * Reads the stream line by line and joins the lines without separators, so a body of
     * "SUCCESS," followed by a line "12" becomes "SUCCESS,12". On a read error, the text gathered
     * so far is returned.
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

        // Callers must pass the PIN as the first argument to execute. Any further arguments are
        // ignored.
        return getData(params[0]);
    }

    @Override
    protected void onProgressUpdate(int[]... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {

        // The dialog is shown before doInBackground runs and is dismissed first in onPostExecute,
        // so it stays up for the whole request.
        progressDialog = ProgressDialog.show(ctx, null, "Submitting... Please Wait...");
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {

        progressDialog.dismiss();
        // server answers "STATUS,inviteId" on success
        String status = null, inviteId = null;
        // Only a reply containing a comma is split. For "SUCCESS,42", status is "SUCCESS" and
        // inviteId is "42", and any further comma-separated fields are ignored.
        if (result.contains(",")) {
            String[] statusArray = result.split(",");
            status = statusArray[0];
            inviteId = statusArray[1];
        }

        // status stays null when the reply has no comma, so replies such as "wrong" or "none" skip
        // this branch.
        if (status != null && status.equals("SUCCESS")) {
            ctx.startActivity(new Intent(ctx, Dashboard.class));

            // apply() writes "2" under "isNumSuccess" and saves the invite ID asynchronously,
            // after the dashboard start has been requested. finish() then removes the calling
            // activity from the back stack.
            fillData("isNumSuccess", "2");
            fillData("inviteId", inviteId);
            ctx.finish();
        } else if (result.equals("wrong")) {
            Toast.makeText(ctx, "Wrong PIN entered! Try again", Toast.LENGTH_SHORT).show();
        } else {
            // Every other reply, including "none" from a failed request, is appended to the
            // message, so the raw server text is visible to the user.
            Toast.makeText(ctx, "Please Try Again , if problem Persist Contact us at support@mail.example" + result, Toast.LENGTH_SHORT)
                    .show();
        }

        super.onPostExecute(result);

    }

    /**
     * Writes to the preferences file named after the application package. getSharedData reads the
     * same file, and the other services in this package use it too.
     */
    public void fillData(String id, String data) {
        SharedPreferences preferences = ctx.getSharedPreferences(ctx.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putString(id, data).apply();
    }

    public String getSharedData(String key) {
        SharedPreferences pref = ctx.getSharedPreferences(ctx.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        // A missing key comes back as the four-character string "null", not a Java null.
        return pref.getString(key, "null");
    }
}

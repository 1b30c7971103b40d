/*
 * Collects the one-time PIN sent by SMS and passes it to PinVerificationService once the trimmed
 * input is at least six characters long. The reverify link resets the stored "isNumSuccess" flag
 * to "0", opens VerificationScreen and finishes this screen. fillData and getData write and read
 * string values in a private SharedPreferences file named after the package.
 */
package com.devs.freerechargeapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devs.freerechargeapp.api.PinVerificationService;

public class PinVerificationScreen extends Activity{
	
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pin_verification_screen_layout);
		
		RelativeLayout regButton = (RelativeLayout) findViewById(R.id.registerButton);
		final EditText pin = (EditText) findViewById(R.id.pinCode);
		
		regButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				// Only the trimmed length is checked: five characters show the toast, while six or
				// more, digits or not, go to the service.
				if(pin.getText().toString().trim().length()<6)
				{
					Toast.makeText(getBaseContext(), "Please Enter Complete 6 Digit OTP received in SMS", Toast.LENGTH_LONG).show();
				}
				else
				{
				PinVerificationService pvs = new PinVerificationService(PinVerificationScreen.this);
				pvs.execute(new String[]{pin.getText().toString().trim()});
				}
			}
		});
		
		TextView reverify = (TextView) findViewById(R.id.reverify);
		reverify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fillData("isNumSuccess", "0");
				startActivity(new Intent(PinVerificationScreen.this, VerificationScreen.class));
		 		finish();
			}
		});
		
	}
	public void fillData(String id, String value) {
		SharedPreferences prefs = getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
		// apply writes to disk asynchronously, but the in-memory preferences change immediately.
		prefs.edit().putString(id, value).apply();
	}
	public String getData(String key) {
		SharedPreferences prefs = getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
		// A missing key returns the literal text "null", not a null reference, so callers have to
		// compare against that string.
		return prefs.getString(key, "null");
	} 
}

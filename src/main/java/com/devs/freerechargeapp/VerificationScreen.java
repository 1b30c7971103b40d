/*
 * Picks the first screen from the saved "isNumSuccess" state. For a new user it checks the typed
 * number's length before NumberVerificationService sends it, and that service writes the state the
 * next launch reads here.
 */
package com.devs.freerechargeapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.devs.freerechargeapp.api.NumberVerificationService;

/**
 * The launcher: number entry. A verified user ("isNumSuccess" "2") goes on to the Dashboard, one
 * waiting for the SMS code ("1") to the code screen.
 */
public class VerificationScreen extends Activity{

	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// A missing key yields the text "null", which matches neither state, so number entry is
		// shown.
		String state = getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE).getString("isNumSuccess", "null");
		if(state.equals("2") || state.equals("1"))
		{
			startActivity(new Intent(this, state.equals("2") ? Dashboard.class : PinVerificationScreen.class));
			finish();
			// Returning keeps the number entry layout from being built on an activity that is
			// already finishing.
			return;
		}
		setContentView(R.layout.verification_screen);
		final EditText number = (EditText) findViewById(R.id.mobileNumber);

		findViewById(R.id.registerButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the trimmed length is checked: fewer than 10 characters is refused, and
				// anything of 10 or more goes to the server as typed.
				if(number.getText().toString().trim().length()<10)
				{
					Toast.makeText(getBaseContext(), "Please Enter your 10 Digit Mobile Number", Toast.LENGTH_LONG).show();
				}
				else
				{
					NumberVerificationService nvs = new NumberVerificationService(VerificationScreen.this);
					nvs.execute(new String[]{number.getText().toString().trim()});
				}
			}
		});
	}
}

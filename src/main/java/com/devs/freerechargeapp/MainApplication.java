/*
 * Every server call goes through post, which builds a form from name and value pairs, sends it to
 * server() plus the page, and reduces the answer to a trimmed string or "none". The image loader
 * is set up once when the process starts, and trackers are created on first use and cached by
 * name.
 */
package com.devs.freerechargeapp;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sets up the image loader once for the whole app and hands out the analytics trackers.
 */
public class MainApplication extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * The server's address. The "server" system property points it elsewhere (a test server);
	 * otherwise it is the production address.
	 */
	public static String server() {
		// The property is read on every call, so setting it takes effect at the next post or image
		// URL; the tests switch it between calls.
		return System.getProperty("server", "http://203.0.113.10");
	}

	/**
	 * Posts the form (names and values in turn) to a page of the server and returns its answer,
	 * or "none" when the server can't be reached.
	 */
	public static String post(String page, String... form) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The name at i is paired with the value at i+1, so ("number", n, "imei", id) gives
		// number=n and imei=id. An odd count throws ArrayIndexOutOfBoundsException at the last
		// name, and an empty form posts an empty body.
		for (int i = 0; i < form.length; i += 2) {
			nameValuePairs.add(new BasicNameValuePair(form[i], form[i + 1]));
		}
		try {
			HttpPost httppost = new HttpPost(server() + "/" + page);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpEntity entity = new DefaultHttpClient().execute(httppost).getEntity();
			// The answer is trimmed so that a trailing newline doesn't break comparisons such as
			// equals("SUCCESS"). A missing body also reads as "none", the same as an IOException.
			return entity == null ? "none" : EntityUtils.toString(entity).trim();
		} catch (IOException e) {
			return "none";
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This must run before any displayImage call, and appListAdapter makes one for every row.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public synchronized Tracker getTracker(TrackerName trackerId) {
		// A tracker is created on the first request for a name, and the same one is returned
		// afterwards; synchronized keeps two threads from both creating one.
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker("UA-00000000-1"));
		}
		return mTrackers.get(trackerId);
	}
}

/*
 * Shows a dialog-styled screen for one offer taken from the shared TopRatedFragment.appData list,
 * chosen by the "position" string extra. The icon loads through the singleton ImageLoader from the
 * server's upload path plus the offer's icon file name, and the description is rendered from HTML.
 * Tapping the download area checks connectivity, then passes the offer's name, price and list
 * index to UserDownloadAppService. The static list in AnimateFirstDisplayListener is shared by all
 * instances, so an image fades in only the first time its URI finishes loading in the process.
 */
package com.devs.freerechargeapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devs.freerechargeapp.api.UserDownloadAppService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AppDesc extends Activity{
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the platform throws; here it
		// also runs before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_desc_dialog);
		// A transparent window background lets the dialog layout show without the default window
		// fill behind it.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
        ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        // The launcher icon is shown while loading, for an empty URI and on failure.
        // RoundedBitmapDisplayer(0) uses a corner radius of zero.
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
		imageLoader = ImageLoader.getInstance();
		
		// TopRatedFragment sets this extra with String.valueOf(position); if it is missing,
		// parseInt throws. pos has to be a valid index into appData, which is read again on every
		// click.
		final Integer pos = Integer.parseInt(getIntent().getStringExtra("position"));
		ImageView appIcon = (ImageView) findViewById(R.id.appIcon);
		TextView desc = (TextView) findViewById(R.id.appInstructions);
		
		imageLoader.displayImage(MainApplication.server()+"/Appenues/upload/"+TopRatedFragment.appData.get(pos).getAppIcon(), appIcon,options, animateFirstListener);
		
		desc.setText(Html.fromHtml(TopRatedFragment.appData.get(pos).getDownloadDesc()));
		
		RelativeLayout download = (RelativeLayout) findViewById(R.id.appDownload);
		download.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				try
				{
					if(isNetworkAvailable())
					{
					UserDownloadAppService usds = new UserDownloadAppService(AppDesc.this);
					// The service gets three parameters in this order: name, price, and the list
					// index as a string.
					usds.execute(new String[]{TopRatedFragment.appData.get(pos).getAppName(),TopRatedFragment.appData.get(pos).getAppPrice(),String.valueOf(pos)});	
					}
					else
					{
						Toast.makeText(AppDesc.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
					}
				}
				catch(Exception ex)
				{
					// An exception thrown while creating or starting the task is caught here and
					// logged, so the screen stays open and shows a toast.
					Log.e("Catch in AppDesc", ""+ex);
					Toast.makeText(getBaseContext(), "Please contact support@mail.example", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
	}
	
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		boolean isAvailable = false;
		// getActiveNetworkInfo returns null when no network is active, so null is checked before
		// isConnected.
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
		isAvailable = true;
		}

		return isAvailable;
		}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance shares it and callbacks from
		 * different threads can use it. Nothing here removes entries, so it grows by one URI for
		 * each distinct image.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completed load of a URI runs a 500 ms fade and records the
				// URI. Reopening the same offer finds the URI and shows the bitmap without the
				// animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}

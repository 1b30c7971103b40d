/*
 * Builds each offer row from AppData, loading the icon asynchronously through the ImageLoader that
 * MainApplication initialises.
 */
package com.devs.freerechargeapp;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The offer list's rows: the offer's icon from the server's upload path, its name and its price.
 */
public class appListAdapter extends ArrayAdapter<AppData> {

	public appListAdapter(Context context, ArrayList<AppData> apps, Resources res) {
		super(context, R.layout.list_row, apps);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and every view in it is set again below, so no earlier offer's
		// text lingers.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.list_row, parent, false);
		AppData app = getItem(position);
		// The URL is the current server() plus "/Appenues/upload/" plus the icon's file name, so
		// "music.png" loads from server() + "/Appenues/upload/music.png". A price of "10" shows as
		// "Rs 10".
		ImageLoader.getInstance().displayImage(MainApplication.server() + "/Appenues/upload/" + app.getAppIcon(),
				(ImageView) row.findViewById(R.id.rowIcon));
		((TextView) row.findViewById(R.id.rowTitle)).setText(app.getAppName());
		((TextView) row.findViewById(R.id.rowText)).setText("Rs " + app.getAppPrice());
		return row;
	}
}

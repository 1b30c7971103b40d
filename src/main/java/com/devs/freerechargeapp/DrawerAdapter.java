/*
 * Binds each drawer menu item to a list_row view, with its bitmap in rowIcon and its title in
 * rowTitle; the ArrayAdapter base keeps the list and the count.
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

import java.util.ArrayList;

/**
 * The drawer menu's rows: the item's bitmap and title.
 */
public class DrawerAdapter extends ArrayAdapter<DrawerData> {

	public DrawerAdapter(Context context, ArrayList<DrawerData> items, Resources res) {
		super(context, R.layout.list_row, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the ListView passes one, and both views are set on every
		// call, so a reused row never keeps the previous item's icon or title.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.list_row, parent, false);
		DrawerData item = getItem(position);
		((ImageView) row.findViewById(R.id.rowIcon)).setImageBitmap(item.getDrawerBitmap());
		((TextView) row.findViewById(R.id.rowTitle)).setText(item.getDrawerTitle());
		return row;
	}
}

/*
 * Shows the offer list backed by the static appData list, which outlives any single fragment and
 * which AppDesc also reads by index. If the list is empty when the view is created, or when the
 * user pulls to refresh, it starts OfferWallService and getWalletBalanceService, provided a
 * network is connected. Tapping a row opens AppDesc with the row position as a string extra. Ads
 * are fetched into the ad text and layout every time the view is created.
 */
package com.devs.freerechargeapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devs.freerechargeapp.api.GetAdsFromServer;
import com.devs.freerechargeapp.api.OfferWallService;
import com.devs.freerechargeapp.api.getWalletBalanceService;

import java.util.ArrayList;

public class TopRatedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Static so other classes can reach them; each onCreateView points them at the newest
	 * fragment's views.
	 */
	public static appListAdapter aplad;
	public static ListView lv;
	public static SwipeRefreshLayout swipeLayout;
	/**
	 * Static, so its contents survive the fragment being recreated. AppDesc indexes into this same
	 * list.
	 */
	public static ArrayList<AppData> appData=new ArrayList<AppData>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_top_rated, container, false);
		
		 swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

		swipeLayout.setOnRefreshListener(this);
		// The refresh spinner cycles through these four colours.
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		lv = (ListView) rootView.findViewById(R.id.offersList);
		aplad = new  appListAdapter(getActivity(), appData ,getResources());
		lv.setAdapter(aplad);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(getActivity(), AppDesc.class);
				// Sent as a string because AppDesc reads it with getStringExtra and parses it.
				in.putExtra("position", String.valueOf(position));
				startActivity(in);
			}
		});
		
		// Loading only when the list is empty avoids fetching again when the view is recreated
		// with data already present; pull to refresh reloads it.
		if(appData.isEmpty()){
			if(isNetworkAvailable())
			{ 
			OfferWallService ofws = new OfferWallService(getActivity());
			 ofws.execute(new String[]{""});
			 getWalletBalanceService gwds = new getWalletBalanceService(getActivity());
			gwds.execute(new String[]{"dash"});
			}
			else
			{
				Toast.makeText(getActivity(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
			}
		}
		
		TextView adsText = (TextView) rootView.findViewById(R.id.adsText);
		RelativeLayout adsLayout = (RelativeLayout) rootView.findViewById(R.id.adsLayout);
		
		 GetAdsFromServer gafs = new GetAdsFromServer(getActivity(), adsText, adsLayout);
		 gafs.execute(new String[]{""});
	return rootView;
	}
	
	@Override
	public void onRefresh() {
		
		if(isNetworkAvailable())
		{
		OfferWallService ofws = new OfferWallService(getActivity());
		ofws.execute(new String[]{""});
		getWalletBalanceService gwds = new getWalletBalanceService(getActivity());
		gwds.execute(new String[]{"dash"});
		}	
		else
		{
			Toast.makeText(getActivity(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
			// With no request started, the spinner is stopped here. This fragment does not stop it
			// on the online path.
			swipeLayout.setRefreshing(false);
		}
		
	}
	
	private boolean isNetworkAvailable() {
		// getActivity is null when the fragment is detached, so this must only run while it is
		// attached.
		ConnectivityManager connectivityManager 
		= (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		boolean isAvailable = false;
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
		isAvailable = true;
		}

		return isAvailable;
		}
}

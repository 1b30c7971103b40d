/*
 * Hosts the main screen: a three-page ViewPager fed by TabsPagerAdapter, a custom three-button tab
 * strip, and a left navigation drawer with seven entries. Page swipes and tab taps both go through
 * tabClicked, which moves the pager and restyles the strip, so the two stay in step. Drawer item 0
 * puts a BlankFragment into content_frame and marks the offer wall as current; items 1 to 6 go
 * through openFragment, which puts in the matching fragment and sets the title. The isOfferWall
 * flag is shared by the item listener and the drawer listener and decides whether the drawer
 * layout is hidden when it closes. A screen-view hit is sent to the analytics tracker on creation.
 */
package com.devs.freerechargeapp;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devs.freerechargeapp.fragments.AboutFragments;
import com.devs.freerechargeapp.fragments.FAQFragments;
import com.devs.freerechargeapp.fragments.FeedbackFragments;
import com.devs.freerechargeapp.fragments.InviteFragments;
import com.devs.freerechargeapp.fragments.RedeemFragments;
import com.devs.freerechargeapp.fragments.WalletHistoryFragments;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class Dashboard extends FragmentActivity implements ActionBar.TabListener{
	
	ImageView menuButton;
	TextView nameTitle;
	TextView appText;
	TextView offerText;
	TextView peopleText;
	ImageView appIm;
	ImageView offerIm;
	ImageView peopleIm;
	RelativeLayout appLayout;
	RelativeLayout offerLayout;
	RelativeLayout peopleLayout;
	boolean isdrawerOut = false;
	boolean isOfferWall = true;
	/**
	 * Static so other classes can reach the drawer list and its adapter. They refer to whichever
	 * Dashboard instance assigned them last.
	 */
	public static DrawerAdapter dadapter;
	public static ListView dList;
	ArrayList<DrawerData> drawerMenu;
	DrawerLayout dLayout;
	private TabsPagerAdapter mAdapter;
	private ViewPager viewPager;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_screen);
		
        initAnalytics();

        viewPager = (ViewPager) findViewById(R.id.pager);
	     mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
	        viewPager.setAdapter(mAdapter);
	        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	            @Override
	            public void onPageSelected(int i) {
	                // Pager pages start at 0 but tabClicked takes tab numbers starting at 1, hence
	                // i+1.
	                tabClicked(i+1);              
	            }

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}


	        });
			
		
		menuButton = (ImageView) findViewById(R.id.SliderMenu);
		nameTitle = (TextView) findViewById(R.id.nameTitle);
		
		drawerMenu = new ArrayList<DrawerData>();
		
		// Order matters: the item listener and openFragment switch on list position, so index 0
		// must stay the offer wall and indices 1 to 6 must match the cases in openFragment. Each
		// title is also passed as the "Menu" argument.
		drawerMenu.add(new DrawerData(BitmapFactory.decodeResource(getResources(), R.drawable.offer_wall), "Offer Wall"));
		drawerMenu.add(new DrawerData(BitmapFactory.decodeResource(getResources(), R.drawable.invite), "Invite"));
		drawerMenu.add(new DrawerData(BitmapFactory.decodeResource(getResources(), R.drawable.wallet), "Wallet History"));
		drawerMenu.add(new DrawerData(BitmapFactory.decodeResource(getResources(), R.drawable.redeem_cash), "Redeem Cash"));
		drawerMenu.add(new DrawerData(BitmapFactory.decodeResource(getResources(), R.drawable.feedback), "Feedback"));

		drawerMenu.add(new DrawerData(BitmapFactory.decodeResource(getResources(), R.drawable.faq), "FAQ"));
		drawerMenu.add(new DrawerData(BitmapFactory.decodeResource(getResources(), R.drawable.about), "About"));
		
		dLayout =  (DrawerLayout) findViewById(R.id.drawerList);
		dList = (ListView) findViewById(R.id.left_drawer);
		dadapter = new DrawerAdapter(Dashboard.this, drawerMenu, getResources());	
		dList.setAdapter(dadapter);
		dList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				// Position 0 leaves the pager alone; it only replaces content_frame with a
				// BlankFragment and resets the header text.
				if (position==0)
				 {
					 isOfferWall = true;
					 Bundle args = new Bundle();
					 args.putString("Menu",drawerMenu.get(position).getDrawerTitle());
					
					 Fragment detail = new BlankFragment() ;
					 detail.setArguments(args);
					 FragmentManager fragmentManager = getFragmentManager();
					 // This is the framework FragmentManager, not the support manager that feeds
					 // the pager.
					 fragmentManager.beginTransaction().replace(R.id.content_frame, detail).commit();
					 nameTitle.setText("Appenues");   
				 }
				
				else
				{
					isOfferWall = false;
					openFragment(position);
				}
				 // Closing the drawer after every pick triggers onDrawerClosed, which hides the
				 // whole drawer layout only when the offer wall was picked.
				 dLayout.closeDrawer(Gravity.LEFT);
				
			}
        });
		
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(dLayout.isDrawerOpen(Gravity.LEFT)){
					dLayout.closeDrawer(Gravity.LEFT);
					isdrawerOut =false;
				}
				else
				{
					// onDrawerClosed may have made the layout invisible, so it is made visible
					// again before the drawer opens.
					dLayout.setVisibility(View.VISIBLE);
					dLayout.openDrawer(Gravity.LEFT);
					isdrawerOut = true;
				}
			}
		});	
		
		dLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			
			@Override
			public void onDrawerStateChanged(int arg0) {
				
			}
			
			@Override
			public void onDrawerSlide(View arg0, float arg1) {
				
			}
			
			@Override
			public void onDrawerOpened(View arg0) {
				
				// Slides the menu button 70 pixels left as the drawer opens. fillAfter keeps it
				// there after the 300 ms animation ends, and onDrawerClosed runs the reverse
				// slide.
				TranslateAnimation animation = new TranslateAnimation(0, -70, 0, 0);
				animation.setDuration(300);
		        animation.setFillEnabled(true);
		        animation.setFillAfter(true);
		        menuButton.startAnimation(animation);
				
			}
			
			@Override
			public void onDrawerClosed(View arg0) {
				if(isOfferWall)
				{
					// The whole drawer layout is hidden after closing only when the offer wall is
					// current; the menu button makes it visible again.
					dLayout.setVisibility(View.INVISIBLE);
				}
				TranslateAnimation animation = new TranslateAnimation(-70, 0, 0, 0);
				animation.setDuration(300);
		        animation.setFillEnabled(true);
		        animation.setFillAfter(true);
		        menuButton.startAnimation(animation);
			}
		});
		
		RelativeLayout  rv = (RelativeLayout) findViewById(R.id.revenueTitle);
		// The empty listener makes the header clickable, so taps on it are consumed and do
		// nothing.
		rv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		initializeImTextLayoutfortabs();	
	}

	/**
	 * Binds the icon, label and container of each of the three tabs; tapping a container selects
	 * tab 1, 2 or 3.
	 */
	private void initializeImTextLayoutfortabs() {
		appIm = (ImageView) findViewById(R.id.appImage);
		offerIm = (ImageView) findViewById(R.id.offerImage);
		peopleIm = (ImageView) findViewById(R.id.peopleImage);
		appText = (TextView) findViewById(R.id.appText);
		offerText = (TextView) findViewById(R.id.offerText);
		peopleText = (TextView) findViewById(R.id.peopleText);
		appLayout = (RelativeLayout) findViewById(R.id.appLayout);
		offerLayout = (RelativeLayout) findViewById(R.id.offerLayout);
		peopleLayout = (RelativeLayout) findViewById(R.id.peopleLayout);
		
		appLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				tabClicked(1);
			}
		});
		
		offerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				tabClicked(2);
				
			}
		});
		
		peopleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				tabClicked(3);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void tabClicked(int i) {
		viewPager.setCurrentItem(i-1);
		switch (i) {
		case 1:
			
			appIm.setImageResource(R.drawable.app_dark);
			peopleIm.setImageResource(R.drawable.people);
			offerIm.setImageResource(R.drawable.offer);
			appText.setTextColor(Color.parseColor("#494c53"));
			offerText.setTextColor(Color.parseColor("#ffffff"));
			peopleText.setTextColor(Color.parseColor("#ffffff"));
			appLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			offerLayout.setBackgroundColor(Color.parseColor("#494c53"));
			peopleLayout.setBackgroundColor(Color.parseColor("#494c53"));
			
			break;
		case 2:
			
			appIm.setImageResource(R.drawable.app);
			peopleIm.setImageResource(R.drawable.people);
			offerIm.setImageResource(R.drawable.offer_dark);
			appText.setTextColor(Color.parseColor("#ffffff"));
			offerText.setTextColor(Color.parseColor("#494c53"));
			peopleText.setTextColor(Color.parseColor("#ffffff"));
			appLayout.setBackgroundColor(Color.parseColor("#494c53"));
			offerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			peopleLayout.setBackgroundColor(Color.parseColor("#494c53"));
			
			break;
		case 3:
			
			appIm.setImageResource(R.drawable.app);
			peopleIm.setImageResource(R.drawable.people_dark);
			offerIm.setImageResource(R.drawable.offer);
			appText.setTextColor(Color.parseColor("#ffffff"));
			offerText.setTextColor(Color.parseColor("#ffffff"));
			peopleText.setTextColor(Color.parseColor("#494c53"));
			appLayout.setBackgroundColor(Color.parseColor("#494c53"));
			offerLayout.setBackgroundColor(Color.parseColor("#494c53"));
			peopleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			
		default:
			break;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; the activity finishes only when the drawer is already
		// shut.
		if (dLayout.isDrawerOpen(Gravity.LEFT)){
			dLayout.closeDrawer(Gravity.LEFT);
		}
		else
		finish();
	}
	/**
	 * Maps drawer positions 1 to 6 to Invite, Wallet History, Redeem Cash, Feedback, FAQ and
	 * About. Each case sets the header, passes the drawer title under "Menu" and replaces
	 * content_frame. Position 0, or any other value, matches no case and does nothing.
	 */
	public void openFragment(int pos)
	{
		Bundle args ;
		Fragment detail ;
		FragmentManager fragmentManager ;
		
		switch (pos) {
		case 1:
			
			nameTitle.setText("Invite");
			  args = new Bundle();
			 args.putString("Menu",drawerMenu.get(pos).getDrawerTitle());
		     detail = new InviteFragments() ;
			 detail.setArguments(args);
			 fragmentManager = getFragmentManager();
			 fragmentManager.beginTransaction().replace(R.id.content_frame, detail).commit();
			
			break;
			
		case 2:
			
			nameTitle.setText("Wallet History");
			  args = new Bundle();
			 args.putString("Menu",drawerMenu.get(pos).getDrawerTitle());
		     detail = new WalletHistoryFragments() ;
			 detail.setArguments(args);
			 fragmentManager = getFragmentManager();
			 fragmentManager.beginTransaction().replace(R.id.content_frame, detail).commit();
			
			break;
			
		case 3:
			nameTitle.setText("Redeem Cash");
			 args = new Bundle();
			 args.putString("Menu",drawerMenu.get(pos).getDrawerTitle());
		     detail = new RedeemFragments() ;
			 detail.setArguments(args);
			 fragmentManager = getFragmentManager();
			 fragmentManager.beginTransaction().replace(R.id.content_frame, detail).commit();
			 
				break;
		
		case 4:
			nameTitle.setText("Feedback");
			 args = new Bundle();
			 args.putString("Menu",drawerMenu.get(pos).getDrawerTitle());
		     detail = new FeedbackFragments() ;
			 detail.setArguments(args);
			 fragmentManager = getFragmentManager();
			 fragmentManager.beginTransaction().replace(R.id.content_frame, detail).commit();
				
			break;
			
		case 5:
			nameTitle.setText("FAQ");
			 args = new Bundle();
			 args.putString("Menu",drawerMenu.get(pos).getDrawerTitle());
		     detail = new FAQFragments() ;
			 detail.setArguments(args);
			 fragmentManager = getFragmentManager();
			 fragmentManager.beginTransaction().replace(R.id.content_frame, detail).commit();
			 
				break;
		
		case 6:
			nameTitle.setText("About");
			 args = new Bundle();
			 args.putString("Menu",drawerMenu.get(pos).getDrawerTitle());
		     detail = new AboutFragments() ;
			 detail.setArguments(args);
			 fragmentManager = getFragmentManager();
			 fragmentManager.beginTransaction().replace(R.id.content_frame, detail).commit();
				
			break;

		
		}	
	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
		// Moves the pager to the page with the same index, starting at 0, as the selected
		// ActionBar tab.
		viewPager.setCurrentItem(tab.getPosition());	
	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}
    /**
     * Gets the app-wide tracker from MainApplication, so the application class must be
     * MainApplication or the cast fails.
     */
    private void initAnalytics() {

        // Get tracker, set screen name and send a screen view hit.
        Tracker tracker =((MainApplication) getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("MainActivity-Appenues");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }
	
}

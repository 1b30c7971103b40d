/*
 * Holds one navigation drawer entry: an icon bitmap and its title. Both fields are public and also
 * available through getters and setters.
 */
package com.devs.freerechargeapp;

import android.graphics.Bitmap;

public class DrawerData {
	
	 public String drawerTitle;
     public Bitmap drawerBitmap;
	 public DrawerData(Bitmap bitmap,String title){
		 this.drawerBitmap = bitmap;
		 this.drawerTitle = title;
	 }
	
	public Bitmap getDrawerBitmap() {
		return drawerBitmap;
	}
	public void setDrawerBitmap(Bitmap drawerBitmap) {
		this.drawerBitmap = drawerBitmap;
	}
	public String getDrawerTitle() {
		return drawerTitle;
	}
	public void setDrawerTitle(String drawerTitle) {
		this.drawerTitle = drawerTitle;
	}

}

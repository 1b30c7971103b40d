package com.devs.freerechargeapp;

import android.app.Fragment;

/**
 * The Offer Wall menu item's content: nothing, so the pager shows once the drawer layout hides.
 */
public class BlankFragment extends Fragment {
}

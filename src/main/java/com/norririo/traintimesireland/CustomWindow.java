/*
 * Base activity that reads the isProVersion boolean resource and, when it is true, hides any
 * adView in the current layout. Subclasses call initaliseVersion after setContentView so that the
 * view can be found.
 */
package com.norririo.traintimesireland;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.ads.AdView;

public class CustomWindow extends SherlockFragmentActivity {
	boolean isProVersion = false;
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}
	
	//Setup the version
	public void initaliseVersion(){
		isProVersion = getResources().getBoolean(R.bool.isProVersion);
		
		AdView adView = (AdView)this.findViewById(R.id.adView);
		if(isProVersion && adView != null)
		{
			adView.setVisibility(AdView.GONE);
		}
	}
}

/*
 * Hosts the information screen in one fragment, reusing a fragment already registered under the
 * tag "Information", for example after recreation, instead of creating a second one.
 */
package com.sollaro.android.rnews.information;

import android.os.Bundle;

import com.sollaro.android.rnews.TTActivity;

public class InformationActivity extends TTActivity {
	protected InformationFragment fragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		fragment = (InformationFragment) getSupportFragmentManager().findFragmentByTag("Information");
		if (fragment == null) {
			fragment = new  InformationFragment();
		}
		
		replaceFragment(fragment, false, "Information");
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}

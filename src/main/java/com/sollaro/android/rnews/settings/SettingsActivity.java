/*
 * An activity that hosts the settings fragment and forwards news-detail requests from the ticker
 * to startNewsActivity. Its start and stop callbacks only call the superclass.
 */
package com.sollaro.android.rnews.settings;

import android.os.Bundle;

import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.ITickerNewsConsumer;

import java.util.ArrayList;

public class SettingsActivity extends TTActivity implements ITickerNewsConsumer {

    protected SettingsFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses a fragment already registered under the "Settings" tag, as after the activity is
		// recreated, so a second instance is not added.
		fragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("Settings");
		if (fragment == null) {
			fragment = new SettingsFragment();
		}
		replaceFragment(fragment, false, "Settings");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

    @Override
    public void startNewsDetailsFragment(int id, ArrayList<News> newsListFromNewsScreen) {
        startNewsActivity(id, newsListFromNewsScreen);
    }
}

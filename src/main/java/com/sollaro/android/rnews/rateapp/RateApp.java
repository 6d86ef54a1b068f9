package com.sollaro.android.rnews.rateapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.TTActivity;

public class RateApp {
	
	/**
	 * Opens the store page for the package id in R.string.app_package. TTActivity.killTheApp is
	 * cleared before leaving the app.
	 */
	public static void callRating(Context context) {

		Uri uri = Uri.parse("market://details?id=" + context.getString(R.string.app_package));
		
		TTActivity.killTheApp = false;
		
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			// no app can handle the store link
		}
	}

}

/*
 * Inflates the theme's information layout, fills in the version line and wires two rows. One row
 * creates a DataProtection with the activity, and the other opens a ShowUrlContentFragment dialog
 * for the theme's terms-of-use URL.
 */
package com.sollaro.android.rnews.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.customcomponents.ShowUrlContentFragment;
import com.sollaro.android.rnews.customcomponents.TTFragment;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.ThemeUtil;

import java.util.ArrayList;

/**
 * Information screen: the app version, the data protection policy and the terms of use, in the
 * layout of the current theme.
 */
public class InformationFragment extends TTFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored in mainFragmentLayout, which the lookups below and the return value use.
		mainFragmentLayout = inflater.inflate(ThemeUtil.getInformationFragmentLayout(getActivity()), container, false);

		// getHttpUserAgent reads the version from the package on its first call.
		GlobalSettings.getHttpUserAgent(getActivity());
		TextView versionTextView = mainFragmentLayout.findViewById(R.id.tt_information_version);
		// The {1} placeholder in the resource string is replaced by GlobalSettings.versionName.
		versionTextView.setText(getString(R.string.tt_info_version).replace("{1}", GlobalSettings.versionName));

		mainFragmentLayout.findViewById(R.id.tt_information_data_protection).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the constructor call matters here; the object is not kept.
				new DataProtection(getActivity());
			}
		});

		mainFragmentLayout.findViewById(R.id.tt_information_terms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL resource is chosen per theme, and the dialog is shown on the parent
				// fragment manager under the tag TermsOfUse.
				ShowUrlContentFragment.newInstance(getString(ThemeUtil.getTermsOfUseURL(getActivity())))
						.show(getParentFragmentManager(), "TermsOfUse");
			}
		});

		return mainFragmentLayout;
	}

	/**
	 * Ticker selections are ignored on this screen.
	 */
	@Override
	public void showNewsDetailsFromTicker(int newsNumber, ArrayList<News> newsList) {
	}
}

/*
 * Builds the settings screen from a theme-dependent layout and connects its controls to stored
 * preferences: three text-size choices, a news-notification switch, a ticker switch and a
 * day/night theme pair. Each control starts from the saved value and writes back through
 * GlobalSettings or ThemeUtil when it changes. Text-size changes and each resume are also reported
 * as ADS actions. A theme change saves the new name and relaunches the start activity so the app
 * comes back with that theme. The host activity is expected to implement ITickerNewsConsumer,
 * since ticker taps are passed to it.
 */
package com.sollaro.android.rnews.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.SollaRoStartActivity;
import com.sollaro.android.rnews.customcomponents.TTFragment;
import com.sollaro.android.rnews.datamining.ADS;
import com.sollaro.android.rnews.datamining.Action;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.ITickerNewsConsumer;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.ThemeUtil;

import java.util.ArrayList;
import java.util.Date;

public class SettingsFragment extends TTFragment {

	/**
	 * Set in onAttach from the host context; it keeps null if the host does not implement the
	 * interface.
	 */
	private ITickerNewsConsumer iTickerNewsConsumer;

	private RadioButton buttonSmall;
	private RadioButton buttonNormal;
	private RadioButton buttonBig;

	/**
	 * Table rows that wrap each size choice; a tap on a row counts the same as a tap on its radio
	 * button.
	 */
	private View trSmall;
	private View trNormal;
	private View trBig;

	private SwitchCompat newsNotificationSwitch;
	protected SwitchCompat tickerSwitch;

	public static String FONT_SIZE = "fontSize";
	public static String NEWS_NOTIFICATION = "newsNotification";

	private Action action;

	protected RadioButton radioButtonDayTheme;
	protected RadioButton radioButtonNightTheme;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainFragmentLayout = inflater.inflate(ThemeUtil.getSettingsLayout(getActivity()), container, false);

		setListenersTextSize(mainFragmentLayout);
		setListenersNewsNotification(mainFragmentLayout);

		radioButtonDayTheme = mainFragmentLayout.findViewById(R.id.radioButtonDayTheme);
		radioButtonNightTheme = mainFragmentLayout.findViewById(R.id.radioButtonNightTheme);

		radioButtonDayTheme.setVisibility(View.VISIBLE);
		radioButtonNightTheme.setVisibility(View.VISIBLE);

		// The checked state is set before the listeners further down are attached, so this setup
		// does not save a theme or restart the app. Any name other than "day_theme" is shown as
		// night.
		if (ThemeUtil.getThemeName(getActivity()).equalsIgnoreCase("day_theme")) {
			radioButtonDayTheme.setChecked(true);
			radioButtonNightTheme.setChecked(false);
		} else {
			radioButtonNightTheme.setChecked(true);
			radioButtonDayTheme.setChecked(false);
		}

		TextView headerTextView = mainFragmentLayout.findViewById(R.id.tt_headerTextView);
		headerTextView.setText(R.string.settings);
		headerTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		mainFragmentLayout.findViewById(R.id.arrow_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		tickerSwitch = mainFragmentLayout.findViewById(R.id.tickerSwitch);
		tickerSwitch.setChecked(GlobalSettings.getShowTicker(getActivity()));

		// Unchecking the other button here fires its listener with isChecked false, which does
		// nothing, so the two listeners do not call each other in a loop.
		radioButtonNightTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					radioButtonNightTheme.setChecked(true);
					radioButtonDayTheme.setChecked(false);
					// The night value saved is "dark_theme". The screen's own checks only test for
					// "day_theme", so any other name counts as night.
					ThemeUtil.saveTheme("dark_theme", getActivity());
					restartApp();
				}
			}
		});

		radioButtonDayTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					radioButtonNightTheme.setChecked(false);
					radioButtonDayTheme.setChecked(true);
					ThemeUtil.saveTheme("day_theme", getActivity());
					restartApp();
				}
			}
		});

		setListenersTickerEnabled(mainFragmentLayout);

		return mainFragmentLayout;
	}

	private void restartApp() {
		// CLEAR_TOP with NEW_TASK finishes any activities above an existing start activity in its
		// task, so the screens that follow are created again under the saved theme.
		Intent i = new Intent(getActivity(), SollaRoStartActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(i);
	}

	@Override
	public void onResume() {
		// The listeners are already attached here. setChecked only notifies on a real change, so
		// this stays quiet when the buttons already match the saved theme.
		dataMining("1");
		if (ThemeUtil.getThemeName(getActivity()).equalsIgnoreCase("day_theme")) {
			radioButtonDayTheme.setChecked(true);
			radioButtonNightTheme.setChecked(false);
		} else {
			radioButtonNightTheme.setChecked(true);
			radioButtonDayTheme.setChecked(false);
		}
		super.onResume();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// A host that does not implement the interface is only logged here, and the field
			// stays null.
			iTickerNewsConsumer = (ITickerNewsConsumer) context;
		} catch (ClassCastException e) {
			TTLog.e("Exception", "SettingsFragment, onAttach,   must implement ITickerNewsConsumer " + e.toString());
		}
	}

	@Override
	public void goingOnLine() {
		super.goingOnLine();
	}

	@Override
	public void goingOffLine() {
		super.goingOffLine();
	}

	@Override
	public void showNewsDetailsFromTicker(int newsIndex, ArrayList<News> newsListFromNewsScreen) {
		iTickerNewsConsumer.startNewsDetailsFragment(newsIndex, newsListFromNewsScreen);
	}

	/**
	 * Sends a view action with the current time as its start. For example, onResume passes "1",
	 * which gives the label "ActionSourceSettingsFragment B1 SettingsFragment".
	 */
	public void dataMining(String appMessage) {
		Action action = Action.buildViewAction("Settings", "ActionSourceSettingsFragment B" + appMessage + " "
				+ this.getClass().getSimpleName());
		action.start = (new Date()).getTime();
		ADS.send(getActivity(), action);

	}

	/**
	 * Handles all six size views, which are three rows and three radio buttons. For each choice it
	 * copies the configuration, saves the size, checks exactly one button by hand, and reports the
	 * choice as a lowercase enum name such as "small". Last, it hands the copied configuration to
	 * the activity's onConfigurationChanged, so that handler runs even though the system
	 * configuration did not change.
	 */
	private final View.OnClickListener settingsOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// set font size
			Context applicationContext = getActivity().getApplicationContext();

			if (view == trSmall || view == buttonSmall) {
				Configuration currentConfig = new Configuration(getResources().getConfiguration());

				GlobalSettings.setCurrentAppTextSize(getActivity().getApplicationContext(),
						GlobalSettings.AppTextSize.SMALL);

				buttonSmall.setChecked(true);
				buttonNormal.setChecked(false);
				buttonBig.setChecked(false);

				ADS.send(
						applicationContext,
						Action.buildSettingsChangedAction("SettingsFragment 20", FONT_SIZE,
								GlobalSettings.AppTextSize.SMALL.toString().toLowerCase()));

				getActivity().onConfigurationChanged(currentConfig);

			} else if (view == trNormal || view == buttonNormal) {
				Configuration currentConfig = new Configuration(getResources().getConfiguration());
				GlobalSettings.setCurrentAppTextSize(getActivity().getApplicationContext(),
						GlobalSettings.AppTextSize.NORMAL);

				buttonSmall.setChecked(false);
				buttonNormal.setChecked(true);
				buttonBig.setChecked(false);

				ADS.send(
						applicationContext,
						Action.buildSettingsChangedAction("SettingsFragment 20.1", FONT_SIZE,
								GlobalSettings.AppTextSize.NORMAL.toString().toLowerCase()));

				getActivity().onConfigurationChanged(currentConfig);

			} else if (view == trBig || view == buttonBig) {
				Configuration currentConfig = new Configuration(getResources().getConfiguration());
				GlobalSettings.setCurrentAppTextSize(getActivity().getApplicationContext(),
						GlobalSettings.AppTextSize.BIG);

				buttonSmall.setChecked(false);
				buttonNormal.setChecked(false);
				buttonBig.setChecked(true);

				ADS.send(
						applicationContext,
						Action.buildSettingsChangedAction("SettingsFragment 21", FONT_SIZE, GlobalSettings.AppTextSize.BIG
								.toString().toLowerCase()));

				getActivity().onConfigurationChanged(currentConfig);
			}
		}
	};

	/**
	 * Finds the three rows and three radio buttons, points them all at settingsOnClickListener,
	 * then checks the button for the saved size. A null saved size leaves all three unchecked.
	 */
	private void setListenersTextSize(View mainLayout) {

		trSmall = mainLayout.findViewById(R.id.tt_tableRowSmall);
		trSmall.setOnClickListener(settingsOnClickListener);

		buttonSmall = (RadioButton) mainLayout.findViewById(R.id.tt_radioButtonSmall);
		buttonSmall.setOnClickListener(settingsOnClickListener);

		trNormal = mainLayout.findViewById(R.id.tt_tableRowNormal);
		trNormal.setOnClickListener(settingsOnClickListener);

		buttonNormal = (RadioButton) mainLayout.findViewById(R.id.tt_radioButtonNormal);
		buttonNormal.setOnClickListener(settingsOnClickListener);

		trBig = mainLayout.findViewById(R.id.tt_tableRowBig);
		trBig.setOnClickListener(settingsOnClickListener);

		buttonBig = (RadioButton) mainLayout.findViewById(R.id.tt_radioButtonBig);
		buttonBig.setOnClickListener(settingsOnClickListener);

		GlobalSettings.AppTextSize size = GlobalSettings.getCurrentAppTextSize(getActivity().getApplicationContext());

		if (size != null) {
			switch (size) {
			case SMALL:
				buttonSmall.setChecked(true);
				buttonNormal.setChecked(false);
				buttonBig.setChecked(false);
				break;
			case NORMAL:
				buttonSmall.setChecked(false);
				buttonNormal.setChecked(true);
				buttonBig.setChecked(false);
				break;
			case BIG:
				buttonSmall.setChecked(false);
				buttonNormal.setChecked(false);
				buttonBig.setChecked(true);
				break;
			}
		}
	}

	private void setListenersNewsNotification(View mainLayout) {

		newsNotificationSwitch = (SwitchCompat) mainLayout.findViewById(R.id.newsNotificationsSwitch);
		// The initial state comes from the static GlobalSettings.showNotifications field, not from
		// a fresh preference read. Later changes are saved through setShowNotification.
		newsNotificationSwitch.setChecked(GlobalSettings.showNotifications);

		newsNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GlobalSettings.setShowNotification(getActivity(), newsNotificationSwitch.isChecked());

			}
		});
	}

	/**
	 * v is the inflated root layout passed from onCreateView. The listener writes the ticker
	 * setting, flags pages to reload, and recolours the ticker label. Turning the ticker off also
	 * clears the static GlobalSettings.showTicker.
	 */
	private void setListenersTickerEnabled(final View v) {

		// footerInclude is inherited from TTFragment and is looked up only if it is not already
		// set.
		if (footerInclude == null) {
			footerInclude = mainFragmentLayout.findViewById(R.id.footerInclude);
		}

		tickerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GlobalSettings.setShowTicker(getActivity(), isChecked);
				// The reload flag is set on every toggle, in either direction.
				GlobalSettings.setOnReloadPageFlag(getActivity(), GlobalSettings.RELOAD_PAGE);

				if (tickerSwitch.isChecked()) {
					((TextView) v.findViewById(R.id.tickerTextView)).setTextColor(ThemeUtil
							.getColorForTickerSwitch(getActivity()));
				} else {
					((TextView) v.findViewById(R.id.tickerTextView)).setTextColor(Color.GRAY);
					GlobalSettings.showTicker = false;
				}
			}

		});
	}
}

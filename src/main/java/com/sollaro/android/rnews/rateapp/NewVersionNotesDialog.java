/*
 * Shows a full-screen, non-cancelable release-notes dialog whenever the installed version name
 * differs from the one last saved in preferences. The constructor does the check and opens the
 * dialog at once. The notes come from a string resource named after the version, turned from
 * marker words into HTML and shown in a WebView. Pressing OK or Rate saves the current version
 * name, so the dialog stays hidden until the version changes. OK also closes the dialog; Rate
 * opens the store page and leaves it open.
 */
package com.sollaro.android.rnews.rateapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.TTActivity;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.TTPreferenceManager;

public class NewVersionNotesDialog {

	/**
	 * Created in showNewVersionDialog; it stays null when the stored version already matches.
	 */
	public Dialog newVersionDialog;
	private Activity activity;
	
	/**
	 * Preference key that holds the version name; the constructor reads it and saveCurrentVersion
	 * writes it.
	 */
	public static String VERSION_KEY = "version";
	String currentVersionString = "";
	String previousVersion = "";

	public NewVersionNotesDialog(TTActivity activity) {

		this.activity = activity;
		currentVersionString = getCurrentVersion();
		// The default is a single space, so on a first run this differs from any real version name
		// and the dialog appears. If the version lookup failed, the name is "" and still differs
		// from the default.
		previousVersion = TTPreferenceManager.getPreferences(activity)
				.getString(VERSION_KEY, " ");

		if (!currentVersionString.equals(previousVersion)) {
			if (TTActivity.isTablet)
				showNewVersionDialog();
			else {
				showNewVersionDialog();
			}
		}

	}

	/**
	 * Builds and shows the dialog, then fills in its views. The lookups only work after show(),
	 * because the content view is set in onCreate, which show() triggers.
	 */
	private void showNewVersionDialog() {

		final String ok = activity.getString(R.string.tt_ok);
		final String rate = activity.getString(R.string.tt_rate);
		String info = activity.getString(R.string.tt_info_version).replace(
				"{1}", getCurrentVersion());
		String title = activity.getString(R.string.tt_new_version_title);

		newVersionDialog = new Dialog(activity) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.tt_version_dialog);

				getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT);
			}
		};


		// With cancel disabled, Back and outside taps do nothing, so only the buttons can act on
		// the dialog.
		newVersionDialog.setCancelable(false);
		newVersionDialog.show();

		TextView releaseNotesTitle = (TextView) newVersionDialog
				.findViewById(R.id.tt_releaseNotesTitle);
		releaseNotesTitle.setText(title);

		TextView versionInfo = (TextView) newVersionDialog
				.findViewById(R.id.tt_versionInfo);
		versionInfo.setText(info);

		WebView webView = (WebView) newVersionDialog.findViewById(R.id.adview);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.setBackgroundColor(0xFF000000);
		// The base URL is empty, so the page built by getInfoString has no base for relative
		// links.
		webView.loadDataWithBaseURL("", getInfoString(), "text/html", "UTF-8",
				"");

		Button theDialogButtonOk = (Button) newVersionDialog
				.findViewById(R.id.btn_ok);
		theDialogButtonOk.setText(ok);
		theDialogButtonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveCurrentVersion(activity);
				newVersionDialog.dismiss();
			}
		});

		Button theDialogButtonRate = (Button) newVersionDialog
				.findViewById(R.id.btn_rate);
		theDialogButtonRate.setText(rate);
		// Rate saves the version and opens the store but does not dismiss, so the dialog is still
		// showing when the user returns.
		theDialogButtonRate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveCurrentVersion(activity);
				RateApp.callRating(activity);
			}
		});

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(newVersionDialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;

	}

	/**
	 * Looks up the string resource for the current version and wraps it in a styled HTML page. For
	 * version "2.3.1" the resource name is tt_version_2_3_1. If no such resource exists,
	 * getIdentifier gives 0 and getString throws. The catch then returns the plain "n/a" text with
	 * no HTML wrapper.
	 */
	private String getInfoString() {

		String infoText = "New version description n/a";
		try {

			String packageName = activity.getPackageName();
			String resourceName = "tt_version_"
					+ getCurrentVersion().replace('.', '_');

			infoText = activity.getString(activity.getResources()
					.getIdentifier(resourceName, "string", packageName));
			// Blue markers become p tags, which the style block colours blue at 18px. White
			// markers become a span followed by a line break. The markers hold no regex
			// metacharacters, so replaceAll matches them literally.
			infoText = infoText.replaceAll("_BLUE_LINE_START_", "<p>");
			infoText = infoText.replaceAll("_BLUE_LINE_END_", "</p>");

			infoText = infoText.replaceAll("_WHITE_LINE_START_", "<span>");
			infoText = infoText.replaceAll("_WHITE_LINE_END_", "</span><br>");

			Log.i("ttd", "Postavljam: " + infoText);

			StringBuffer infoPage = new StringBuffer();
			infoPage.append("<html><style type=\"text/css\">");
			infoPage.append(" a {color:#dddddd} ");
			infoPage.append(" span.left { float: left; font-size:12px; width: auto;} span.right { float: right; font-size:12px; width: auto;}");
			infoPage.append(" p {font-size:18px; color:#2b9efc;}");
			infoPage.append(" body {background-color:#000000;color:#FFFFFF;margin-top:5px;padding-top:0px; margin-left:5px; font-size:15px;font-family:Helvetica;}");
			infoPage.append(" </style> <meta name='viewport' content='initial-scale=1.0,maximum-scale=10.0'/><body>");
			infoPage.append("<span class=\"headline\">");
			infoPage.append(infoText);
			infoPage.append("</body></html>");

			return infoPage.toString();

		} catch (Exception e) {
			TTLog.e("Exception", this.getClass().getName()
					+ " getInfoString " + e.toString());
		}

		return infoText;
	}

	/**
	 * Returns the package's versionName, or "" when the package lookup throws
	 * NameNotFoundException.
	 */
	private String getCurrentVersion() {

		String currentVersion = "";
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			currentVersion = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			TTLog.e("Exception", this.getClass().getName()
					+ " getCurrentVersion " + e.toString());
		}

		return currentVersion;
	}

	/**
	 * Stores the same version name that the constructor compares against, then commits it so the
	 * next launch of this version skips the dialog.
	 */
	private void saveCurrentVersion(Context context) {

		String version = getCurrentVersion();

		TTPreferenceManager manager = TTPreferenceManager
				.getPreferences(context);
		manager.remove(VERSION_KEY);
		manager.putString(VERSION_KEY, version);
		manager.commit();
	}

}

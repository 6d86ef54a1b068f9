/*
 * Shows a cancelable, full-screen, untitled dialog whose WebView loads the data protection page in
 * the app's current language.
 */
package com.sollaro.android.rnews.information;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.ThemeUtil;

public class DataProtection {
	public Dialog dataProtectionDialog;
	
	public DataProtection(final Context activity) {
		dataProtectionDialog = new Dialog(activity) {
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE); 
				setContentView(ThemeUtil.getDataProtectionLayout(activity));
				getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			}
		};
		dataProtectionDialog.setCancelable(true);
		// The dialog's onCreate, which sets the content view, runs on the first show, so the
		// WebView lookup below finds nothing if done before show.
		dataProtectionDialog.show();
		
		WebView mTermsOfUse = (WebView) dataProtectionDialog.findViewById(R.id.adview);
		mTermsOfUse.setVerticalScrollBarEnabled(true);
		mTermsOfUse.setHorizontalScrollBarEnabled(false);
		mTermsOfUse.setVerticalScrollBarEnabled(true);
		mTermsOfUse.setBackgroundColor(activity.getResources().getColor(R.color.terms_of_use_background_color));
		// The placeholder in the URL resource is replaced with the language code from
		// GlobalSettings.
		String termsOfUrl = activity.getString(ThemeUtil.getDataProtectionPolicyURL(activity)).replace("__LANGUAGE_HOLDER__", GlobalSettings.getCurrentLanguageCode(activity));
		mTermsOfUse.loadUrl(termsOfUrl);
	}
}

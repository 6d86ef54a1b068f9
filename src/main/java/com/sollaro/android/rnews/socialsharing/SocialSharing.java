/*
 * Finds which of five known apps can take a plain-text share, gives a picker matching label and
 * icon arrays, and launches the chosen app with the item to share. The constructor queries once
 * for every activity that accepts a text/plain ACTION_SEND and keeps, for each known app, either
 * an intent aimed at it or null. getItems and getIcons build their arrays from the same null
 * checks in the same order, so position i means the same app in both, and shareWith receives that
 * position. A named app gets its text from the matching NetworkIntent subclass; the last position
 * opens the system chooser instead.
 */
package com.sollaro.android.rnews.socialsharing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.baharank.TrendingArticle;
import com.sollaro.android.rnews.customcomponents.TTFragment;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.socialsharing.socialnetworks.FacebookNetworkIntent;
import com.sollaro.android.rnews.socialsharing.socialnetworks.GMailNetworkIntent;
import com.sollaro.android.rnews.socialsharing.socialnetworks.LinkedInNetworkIntent;
import com.sollaro.android.rnews.socialsharing.socialnetworks.TwitterNetworkIntent;
import com.sollaro.android.rnews.socialsharing.socialnetworks.YahooMailNetworkIntent;

import java.util.List;
import java.util.Vector;

public class SocialSharing {

	private Activity activity;
	private TTFragment ttFragment;
	public static final String FACEBOOK = "Facebook";
	public static final String TWITTER = "Twitter";
	public static final String LINKEDIN = "LinkedIn";
	public static final String GMAIL = "Gmail";
	public static final String YAHOO_MAIL = "Yahoo Mail";
	public static final String OTHER = "OTHER";

	/**
	 * Item to share; only element 0 is read, cast to News or TrendingArticle according to
	 * sharingType.
	 */
	private Object[] sharingObject;
	/**
	 * NEWS_SHARING_TYPE or BAHARANK_SHARING_TYPE; it decides the cast applied to sharingObject[0]
	 * and which text gets built.
	 */
	private int sharingType;

	public static final int NEWS_SHARING_TYPE = 0;
	public static final int BAHARANK_SHARING_TYPE = 1;

	public static final String breakingTheNewsNewsLink = "http://www.newsportal.example/news/details/";

	public SocialSharing(Activity activity, TTFragment ttFragment, Object[] sharingObject, int sharingType) {
		super();
		this.activity = activity;
		this.ttFragment = ttFragment;
		this.sharingObject = sharingObject;
		this.sharingType = sharingType;
		// The app lookup runs only here, so the exists checks and both arrays reflect what was
		// installed when this object was created.
		foundSharingIntents();
	}

	// list of all sharing apps
	private List<ResolveInfo> allSharingIntentsInfo;

	/**
	 * Each intent below stays null when no app matched, otherwise it is an ACTION_SEND aimed at
	 * one package; the paired name is the lowercase substring searched for.
	 */
	private Intent facebookIntent = null;
	private String facebooName = "facebook";

	private Intent twitterIntent = null;
	private String twitterName = "twitter";

	private Intent linkedInIntent = null;
	private String linkedinName = "linkedin";

	private Intent gmailIntent = null;
	private String gmailName = "gmail";

	private Intent yahooMailIntent = null;
	private String yahooMailName = "yahoo.mail";

	private void foundSharingIntents() {

		Intent tempShareIntent = new Intent(Intent.ACTION_SEND);
		tempShareIntent.setType("text/plain");
		PackageManager pm = activity.getPackageManager();
		allSharingIntentsInfo = pm.queryIntentActivities(tempShareIntent, 0);

		facebookIntent = foundSharingIntent(facebooName);
		twitterIntent = foundSharingIntent(twitterName);
		linkedInIntent = foundSharingIntent(linkedinName);
		gmailIntent = foundSharingIntent(gmailName);
		yahooMailIntent = foundSharingIntent(yahooMailName);
	}

	public boolean facebookExists() {
		return facebookIntent != null;
	}

	public boolean twitterExists() {
		return twitterIntent != null;
	}

	public boolean linkedInExists() {
		return linkedInIntent != null;
	}

	public boolean gmailExists() {
		return gmailIntent != null;
	}

	public boolean yahooMailExists() {
		return yahooMailIntent != null;
	}

	/**
	 * Labels in the fixed order Facebook, Twitter, LinkedIn, Gmail, Yahoo Mail, skipping absent
	 * apps, with the localized other label always added last; with only Twitter and Gmail found
	 * the result is [Twitter, Gmail, other].
	 */
	public String[] getItems() {

		Vector<String> v = new Vector<String>();

		if (facebookExists()) {
			v.addElement(FACEBOOK);
		}
		if (twitterExists()) {
			v.addElement(TWITTER);
		}
		if (linkedInExists()) {
			v.addElement(LINKEDIN);
		}
		if (gmailExists()) {
			v.addElement(GMAIL);
		}
		if (yahooMailExists()) {
			v.addElement(YAHOO_MAIL);
		}
		v.addElement(activity.getString(R.string.other));

		String[] s = new String[v.size()];
		for (int i = 0; i < v.size(); i++)
			s[i] = v.elementAt(i);

		return s;
	}

	/**
	 * Uses the same conditions and order as getItems so icon i belongs to label i; in the Twitter
	 * and Gmail case this gives [twitter_ss, gmail_ss, action_share].
	 */
	public Integer[] getIcons() {

		Vector<Integer> v = new Vector<Integer>();

		if (facebookExists()) {
			v.addElement(R.drawable.fb_ss);
		}
		if (twitterExists()) {
			v.addElement(R.drawable.twitter_ss);
		}
		if (linkedInExists()) {
			v.addElement(R.drawable.linkedin_ss);
		}
		if (gmailExists()) {
			v.addElement(R.drawable.gmail_ss);
		}
		if (yahooMailExists()) {
			v.addElement(R.drawable.yahoo_ss);
		}
		v.addElement(R.drawable.action_share);

		Integer[] icons = new Integer[v.size()];
		for (int i = 0; i < v.size(); i++)
			icons[i] = v.elementAt(i);

		return icons;
	}

	/**
	 * Returns a text/plain ACTION_SEND for the first resolved app whose lowercased package or
	 * activity name contains name, or null when none does or the query found no apps; since it is
	 * a substring test, yahoo.mail matches any package containing that text.
	 */
	private Intent foundSharingIntent(String name) {
		boolean existIntent = false;
		Intent tempShareIntent = new Intent(Intent.ACTION_SEND);
		tempShareIntent.setType("text/plain");
		if (!allSharingIntentsInfo.isEmpty()) {
			for (final ResolveInfo app : allSharingIntentsInfo) {
				if (app.activityInfo.packageName.toLowerCase().contains(name) || app.activityInfo.name.toLowerCase().contains(name)) {
					// With the package set, startActivity opens that app directly instead of
					// asking the user to pick.
					tempShareIntent.setPackage(app.activityInfo.packageName);
					existIntent = true;
					break;
				}
			}
			if (!existIntent) {
				return null;
			} else {
				return tempShareIntent;
			}
		} else {
			return null;
		}
	}

	/**
	 * i indexes shareIntents, normally the array from getItems. For a known label, the matching
	 * NetworkIntent subclass writes its extras into this object's stored intent, and that same
	 * intent is then started.
	 */
	public void shareWith(int i, String[] shareIntents) {

		if (shareIntents[i].equals(SocialSharing.FACEBOOK)) {
			FacebookNetworkIntent fbNetworkIntent = new FacebookNetworkIntent(activity);
			fbNetworkIntent.setObjectToShare(facebookIntent, sharingObject, sharingType);
			activity.startActivity(facebookIntent);
		} else if (shareIntents[i].equals(SocialSharing.TWITTER)) {
			TwitterNetworkIntent tNetworkIntent = new TwitterNetworkIntent(activity);
			tNetworkIntent.setObjectToShare(twitterIntent, sharingObject, sharingType);
			activity.startActivity(twitterIntent);
		} else if (shareIntents[i].equals(SocialSharing.LINKEDIN)) {
			LinkedInNetworkIntent lnNetworkIntent = new LinkedInNetworkIntent(activity);
			lnNetworkIntent.setObjectToShare(linkedInIntent, sharingObject, sharingType);
			activity.startActivity(linkedInIntent);
		} else if (shareIntents[i].equals(SocialSharing.GMAIL)) {
			GMailNetworkIntent gmNetworkIntent = new GMailNetworkIntent(activity);
			gmNetworkIntent.setObjectToShare(gmailIntent, sharingObject, sharingType);
			activity.startActivity(gmailIntent);
		} else if (shareIntents[i].equals(SocialSharing.YAHOO_MAIL)) {
			YahooMailNetworkIntent ymNetworkIntent = new YahooMailNetworkIntent(activity);
			ymNetworkIntent.setObjectToShare(yahooMailIntent, sharingObject, sharingType);
			activity.startActivity(yahooMailIntent);
		} else if (i == shareIntents.length - 1 || shareIntents[i].equals(SocialSharing.OTHER)) {

			// Reached for the last position whatever its label, so the localized other entry from
			// getItems comes here even when its text differs from OTHER; in the Twitter and Gmail
			// example index 2 lands here.
			PackageManager pm = activity.getPackageManager();
			// Removes any default-app preferences registered by this package name before the
			// chooser is shown.
			pm.clearPackagePreferredActivities("com.sollaro.android.rnews");

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// Unlike the named apps, this path logs an analytics read event and puts only a link
			// in EXTRA_TEXT; if sharingObject[0] is null, the chooser still opens with no text.
			if (sharingType == SocialSharing.NEWS_SHARING_TYPE) {

				News selectedNews = (News) sharingObject[0];
				if (selectedNews != null) {

					ttFragment.logFirebaseAnalytics("News", selectedNews.id, "read");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.newsportal.example/news/details/" + selectedNews.id);
				}
			}
			if (sharingType == SocialSharing.BAHARANK_SHARING_TYPE) {
				TrendingArticle article = (TrendingArticle) sharingObject[0];
				if (article != null) {

					ttFragment.logFirebaseAnalytics("Trending", article.id, "read");
					// Trending items share their location field as the whole text.
					shareIntent.putExtra(Intent.EXTRA_TEXT, article.location);
				}
			}
			Intent chooser = Intent.createChooser(shareIntent, "");
			activity.startActivity(chooser);
		}

	}

	/**
	 * Shares a News item through the system chooser: the text is breakingTheNewsNewsLink plus the
	 * id, and the subject is the app string resource, a dash and the headline. sharingObject[0]
	 * must be a News or the cast throws ClassCastException, and a null item throws
	 * NullPointerException when the id is read.
	 */
	public void shareNews() {

		News selectedNews = (News) sharingObject[0];

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, breakingTheNewsNewsLink + selectedNews.id);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.baha_the_information_company) + " - " + selectedNews.headline);

		Intent chooser = Intent.createChooser(sendIntent, "");
		activity.startActivity(chooser);
	}
}

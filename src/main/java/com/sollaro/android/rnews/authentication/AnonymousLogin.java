/*
 * Logs in anonymously: it fills the placeholder in a login URL built from two string resources,
 * fetches that URL over HTTPS and reads a token from the XML reply with a SAX parser. parseToken
 * writes into the shared field registrationToken, and anonymousLogin checks that field only after
 * parsing. A usable token is copied into GlobalSettings and saved in preferences, and the method
 * returns 1. A network failure, an error reply or a missing token returns -1.
 */
package com.sollaro.android.rnews.authentication;

import android.content.Context;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.datafetching.HttpResponse;
import com.sollaro.android.rnews.datafetching.HttpsDataServer;
import com.sollaro.android.rnews.util.GlobalSettings;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.TTPreferenceManager;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AnonymousLogin {

	/**
	 * Kept as a string so it can go straight into String.replace on the URL placeholder.
	 */
	public static final String TOKEN_DURATION = "144000";
	/**
	 * Preference key under which a received token is stored.
	 */
	public static final String ANONYMOUS_USER_TOKEN = "anonymous_user_token";

	/**
	 * Set by the SAX handler in parseToken. It starts as "", so a reply with neither element
	 * leaves it empty and the login counts as failed.
	 */
	String registrationToken = "";

	public int anonymousLogin(Context context) {
		int returnStatus = -1;
		String url = context.getString(R.string.tt_leading_server_auth_url) + context.getString(R.string.tt_anonymous_login_url);
		url = url.replace("__TOKEN_DURATION_HOLDER_IN_MINUTES__", TOKEN_DURATION);
		HttpsDataServer server = new HttpsDataServer(context);
		HttpResponse response = server.connectAndGetInputStream(url, "no-cache", "Login");
		// Only IO_ERROR stops here. Any other status still has its content parsed, and the token
		// check below decides the result.
		if (response.getStatus() == HttpResponse.IO_ERROR) {
			return returnStatus;
		}
		InputStream instream = response.getContent();

		parseToken(instream);

		try {
			// "err" is the marker for a ResultError element, and "" means parsing failed or no
			// Security element was seen. If Security had no Key attribute, the field is null and
			// equals throws here, which the catch turns into -1.
			if (!registrationToken.equals("") && !registrationToken.equals("err")) {
				GlobalSettings.anonymousUserToken = registrationToken;
				TTLog.i("AnonymousLogin", "Anonymous user token received");
				TTPreferenceManager.getPreferences(context).putString(ANONYMOUS_USER_TOKEN, registrationToken);
				TTPreferenceManager.getPreferences(context).commit();
				returnStatus = 1;

			} else {
				returnStatus = -1;
			}
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " anonymousLogin  " + e.toString());
			returnStatus = -1;
		}

		return returnStatus;
	}

	/**
	 * Parses the authentication token from the login response. Sets the token
	 * to "err" if the response reports an error and to "" if parsing fails.
	 * 
	 * @param instream
	 *            the login response
	 */
	private void parseToken(final InputStream instream) {
		try {
			DefaultHandler handler = new DefaultHandler() {

				public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

					// Each matching element overwrites the token, so the last of Security or
					// ResultError in the document decides the result.
					if (localName.equalsIgnoreCase("Security")) {
						registrationToken = atts.getValue("Key");
					}

					if (localName.equalsIgnoreCase("ResultError")) {
						registrationToken = "err";
					}
				}
			};
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setValidating(false);
			// The handler reads localName, which a parser fills only when it is namespace aware.
			spf.setNamespaceAware(true);
			// Turns off external general and parameter entities so that entity declarations in the
			// reply are not resolved against outside resources.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();
			sp.parse(instream, handler);
			instream.close();

		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " parseToken  " + e.toString());
			registrationToken = "";
		}
	}

}

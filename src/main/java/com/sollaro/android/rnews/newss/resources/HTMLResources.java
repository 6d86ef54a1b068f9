/*
 * Holds two HTML page templates, one for phones and one for tablets, for a news article page. Each
 * marks its variable parts with double-underscore tokens such as __CSS__, __IMAGE_URL__,
 * __HEADER__, __CONTENT__ and __KEYWORDS__, which sit in the strings as plain text. Filling a page
 * means replacing each token by an exact text match, including the underscores.
 */
package com.sollaro.android.rnews.newss.resources;

public class HTMLResources {

	/**
	 * Phone layout: __CONTENT__ directly follows the opening content div with no line break, and
	 * the page has no trailing newline.
	 */
	public static String phoneBlankHtml = "<html>\n"
			+ "<head>\n"
			+ "    <link rel=\"stylesheet\" href=\"__CSS__\" type=\"text/css\" media=\"screen\">\n"
			+ "    <meta name='viewport' content='initial-scale=1.0,maximum-scale=1.0'/>\n"
			+ "</head>\n"
			+ "<body>\n"
			+ "    <div class=\"image\">\n"
			+ "        <img src=\"__IMAGE_URL__\" alt=\"\"/>\n"
			+ "        <span class=\"img_source\">__IMAGE_SOURCE__</span>\n"
			+ "    </div>\n"
			+ "    <div class=\"aboveWrapper\">\n"
			+ "        <span class=\"left\">__SOURCE_NAME__</span>\n"
			+ "        <span class=\"date\">__DATE__</span>\n"
			+ "    </div>\n"
			+ "    <div class=\"wrapper\">\n"
			+ "        <h1>__HEADER__</h1>\n"
			+ "        <div class=\"info clearfix\">\n"
			+ "            __IMPORTANT__\n"
			+ "        </div>\n"
			+ "        <div class=\"content\">"
			+ "__CONTENT__\n"
			+ "            "
			+ "<br>__SOURCE__\n"
			+ "            <br>\n"
			+ "            <br>__KEYWORDS__\n"
			+ "        </div>\n"
			+ "    </div>\n"
			+ "</body>\n"
			+ "</html>";

	/**
	 * Tablet layout: same structure and tokens as the phone template, but __CONTENT__ sits on its
	 * own indented line and the string ends with a newline.
	 */
	public static String tabletBlankHtml = "<html>\n"
			+ "<head>\n"
			+ "    <link rel=\"stylesheet\" href=\"__CSS__\" type=\"text/css\" media=\"screen\">\n"
			+ "    <meta name='viewport' content='initial-scale=1.0,maximum-scale=1.0'/>\n"
			+ "</head>\n"
			+ "<body>\n"
			+ "    <div class=\"image\">\n"
			+ "        <img src=\"__IMAGE_URL__\" alt=\"\"/>\n"
			+ "        <span class=\"img_source\">__IMAGE_SOURCE__</span>\n"
			+ "    </div>\n"
			+ "    <div class=\"aboveWrapper\">\n"
			+ "        <span class=\"left\">__SOURCE_NAME__</span>\n"
			+ "        <span class=\"date\">__DATE__</span>\n"
			+ "    </div>\n"
			+ "    <div class=\"wrapper\">\n"
			+ "        <h1>__HEADER__</h1>\n"
			+ "        <div class=\"info clearfix\">\n"
			+ "            __IMPORTANT__\n"
			+ "        </div>\n"
			+ "        <div class=\"content\">\n"
			+ "            __CONTENT__\n"
			+ "            <br>__SOURCE__\n"
			+ "            <br>\n"
			+ "            <br>__KEYWORDS__\n"
			+ "        </div>\n"
			+ "    </div>\n" + "</body>\n" + "</html>\n";

}

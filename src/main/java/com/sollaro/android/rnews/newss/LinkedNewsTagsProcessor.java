/*
 * Turns span elements marked with ttNewsSelectForSpan into links of the form <a
 * href=ttnewsid:ID>text</a>. process counts the markers and calls findAndChangeSpan once per
 * marker, and each call rewrites the first span still present.
 */
package com.sollaro.android.rnews.newss;

import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.Util;

public class LinkedNewsTagsProcessor {
	
	public static final String TT_NEWS_ID = "ttnewsid:";

	private static final String linkedNewsIndentificator = "ttNewsSelectForSpan"; 
	public static String process(String htmlText) {
		if (htmlText.indexOf(linkedNewsIndentificator) == -1) {
			return htmlText;
		}
		try {
			int spannsCount = Util.countSubstringInString(htmlText, linkedNewsIndentificator);
			
			String result = htmlText;
			for (int i = 0; i < spannsCount; i++) {
				result = findAndChangeSpan(result);
			}
			
			return result;
		} catch (Exception e) {
			TTLog.e("Exception", " LinkedNewsTagsProcessor.process " + e.toString());
		}
		return htmlText;
	}

	/**
	 * We are looking for the span tag with arguments ttNewsSelectForSpan and data-news-link="123456789"
	 * The resulting tag should have the form <a href=ttnewsid:123456789>text</a>
	 * @param htmlText
	 * @return
	 */
	private static String findAndChangeSpan(String htmlText) {
		int linkedNewsIndex = htmlText.indexOf(linkedNewsIndentificator);
		if (linkedNewsIndex == -1) {
			return htmlText;
		}
		// The searches start 15 characters before the marker; in the form shown, '<span class="'
		// is 13 characters, so the opening tag begins inside that window.
		int spanTagStartIndex = linkedNewsIndex - 15;// <span class="ttNewsSelectForSpan" data-news-link="7103340"></span>
		int spanStartIndex = htmlText.indexOf("<span", spanTagStartIndex);
		int spanEndIndex = htmlText.indexOf("span>", spanTagStartIndex) + 5;
		// Adding 16 skips 'data-news-link=' (15 characters) and its opening quote.
		int newsIdStartIndex = htmlText.indexOf("data-news-link=", spanTagStartIndex) + 16;
		int newsIdEndIndex = htmlText.indexOf("\"", newsIdStartIndex);
		String newsId = htmlText.substring(newsIdStartIndex, newsIdEndIndex);
		int linkNameStartIndex = newsIdEndIndex + 2; //  "> // 2 length
		// spanEndIndex lies just after '</span>'; subtracting 5 for 'span>' and 2 for '</' gives
		// the start of the closing tag. Example: <span class="ttNewsSelectForSpan"
		// data-news-link="7103340">Rates</span> becomes <a href=ttnewsid:7103340>Rates</a>.
		int linkNameEndIndex = spanEndIndex - 5 - 2; // </span> //// 5 length span tag, 2 length for symbols and '<'
		String linkName = htmlText.substring(linkNameStartIndex, linkNameEndIndex);
		
		String oldTag = htmlText.substring(spanStartIndex, spanEndIndex);
		String newTag = "<a href=" + TT_NEWS_ID + newsId + ">" + linkName + "</a>";
		
		// replace changes every identical copy of the span at once; later calls from process then
		// find no marker and return the text unchanged.
		return htmlText.replace(oldTag, newTag);
	}
}

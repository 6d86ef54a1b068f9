/*
 * Rewrites custom <baha-...> elements in a news article's HTML into plain HTML for display.
 * process runs four passes in a fixed order: video embeds, tweets, symbol charts and images. Each
 * pass loops over its single-element method. That method finds the first opening tag and the first
 * closing tag of its kind and reads attributes by splitting the element on spaces. It replaces the
 * text from the opening tag up to the closing tag with generated markup, then deletes the first
 * remaining closing tag. Tweet markup comes from the News object's tweets, and the chart chosen
 * depends on the theme string.
 */
package com.sollaro.android.rnews.newss;

import com.sollaro.android.rnews.model.News;

import java.util.Iterator;

public class BahaCustomTagsProcessor {
	
	/**
	 * Each pass sits in its own try block with an empty handler. A pass that throws leaves the
	 * text as the previous pass produced it, and the later passes still run.
	 */
	public static String process(String htmlText,News aNew,String theme){
		try {
			htmlText = processYT(htmlText);
		}catch (Exception e){
			
		}
		try{
			htmlText = processX(htmlText, aNew);
		}catch (Exception e){
			
		}
		try{
			htmlText = processCharts(htmlText, theme);
		}catch (Exception e){
			
		}
		try{
			htmlText = processImages(htmlText);
		}catch (Exception e){
			
		}
		
		return htmlText;
	}
	
	public static String processYT(String htmlText)  throws Exception{
        String result = htmlText;

        // Each call to processSingleYT removes one element, so the loop stops once no '<baha-yt
        // data' text remains.
        while (result.contains("<baha-yt data")) {
            result = processSingleYT(result);
        }

        return result;
    }
	
	public static String processSingleYT(String htmlText) throws Exception{
		String result = "";
		String videoId = "";
		int posStartYT = htmlText.indexOf("<baha-yt");
		int posEndYT = htmlText.indexOf("</baha-yt>");
		// The element runs from its opening '<baha-yt' up to, but not including, '</baha-yt>'; the
		// closing tag is removed separately at the end.
		String bahaYt = htmlText.substring(posStartYT, posEndYT);
		String[] split = bahaYt.split(" ");
		for (String x : split){
			if (!x.contains("=")) continue;
			String[] out = x.split("=");
			if (out[0].equals("data-videoid")) {
				// Quotes are stripped, so data-videoid="abc" gives abc.
				videoId = out[1].replaceAll("\"", "");
				break;
			}
		}
		// Adding 12 skips the 11 characters of 'data-title=' and its opening quote, and the title
		// ends at the next quote. The search starts at the beginning of the whole text, so it
		// reads the first data-title in the document.
		int posStartTitle = htmlText.indexOf("data-title=")+12;
		String title = htmlText.substring(posStartTitle, htmlText.indexOf("\"", posStartTitle));
		String htmlForIframe = "<div class=\"videoWrapper\"><iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/"+videoId+"?controls=1\" frameborder=\"0\"></iframe></div>" +
				"<span class=\"caption\">" + title+ "</span><p>";
		StringBuffer replacement = new StringBuffer(htmlText);
		replacement.replace(posStartYT,posEndYT, htmlForIframe);
		result = replacement.toString();
		// After the replace, this element's own closing tag is the first one left, so replaceFirst
		// removes exactly that one.
		result = result.replaceFirst("</baha-yt>", "");
		return result;
	}
	
	public static String processX(String htmlText, News aNews) throws Exception{
		String result = htmlText;
		
		while (result.contains("<baha-twitter data")) {
			result = processSingleX(result,aNews);
		}

		return result;
	}
	
	public static String processSingleX(String htmlText , News aNews) throws Exception{
		String result = "";
		String tweetId = "";
		int posStartX= htmlText.indexOf("<baha-twitter");
		int posEndX = htmlText.indexOf("</baha-twitter>");
		String bahaTweet= htmlText.substring(posStartX, posEndX);
		String[] split = bahaTweet.split(" ");
		for (String x : split){
			if (!x.contains("=")) continue;
			String[] out = x.split("=");
			if (out[0].equals("data-tweetid")) {
				tweetId = out[1].replaceAll("\"", "");
				break;
			}
		}
		// Stays empty if no stored tweet contains the id, and then the element is replaced by just
		// '<p>'.
		String tweet = "";
		// Takes the first entry of aNews.tweets whose text contains the tweet id.
		Iterator<String> iterator = aNews.tweets.iterator();
		while (iterator.hasNext()){
			String tw = iterator.next();
			if (tw.contains(tweetId)){
				tweet = tw;
				break;
			}
		}
		
		StringBuffer replacement = new StringBuffer(htmlText);
		replacement.replace(posStartX, posEndX,tweet + "<p>");
		result = replacement.toString();
		result = result.replaceFirst("</baha-twitter>", "");
		return result;
	}
	
	public static String processCharts(String htmlText , String theme) throws Exception{
		String result = htmlText;

		while (result.contains("<baha-symbol-chart")) {
			result = processSingleChart(result,theme);
		}

		return result;
	}
	
	public static String processSingleChart(String htmlText , String theme) throws Exception{
		String result = "";
		String source = "";
		String srcSmLight = "";
		String srcMdLight = "";
		String srcLgLight = "";
		String srcSmDark = "";
		String srcMdDark = "";
		String srcLgDark = "";
		int start = htmlText.indexOf("<baha-symbol-chart");
		int end = htmlText.indexOf("</baha-symbol-chart>");
		String image= htmlText.substring(start, end);
		String[] split = image.split(" ");
		for (String x : split){
			if (!x.contains("=")) continue;
			// Limit 2 splits only at the first '=', so URL values that contain '=' stay whole.
			// Values keep their quotes, which then become the quoted src of the generated img tag.
			String[] out = x.split("=", 2);
			if (out[0].equals("data-src-lg-light")) srcLgLight = out[1];
			if (out[0].equals("data-src-md-light")) srcMdLight = out[1];
			if (out[0].equals("data-src-sm-light")) srcSmLight = out[1];
			if (out[0].equals("data-src-lg-dark"))srcLgDark = out[1];
			if (out[0].equals("data-src-md-dark"))srcMdDark = out[1];
			if (out[0].equals("data-src-sm-dark"))srcSmDark = out[1];
		}
		// Adding 14 skips 'data-caption=' (13 characters) and its opening quote, and ending one
		// before the next '>' drops the closing quote.
		int posStartTitle = image.indexOf("data-caption=")+14;
		int posEndTittle = image.indexOf(">",posStartTitle)-1;
		String title = image.substring(posStartTitle, posEndTittle);
		// Only the small variants are used: 'day_theme', in any letter case, picks the light one,
		// and any other theme picks the dark one.
		source = theme.equalsIgnoreCase("day_theme") ? srcSmLight : srcSmDark;
		// replaceAll puts the chosen source in place of the 'embeded_chart' placeholder.
		String htmlForImg = "<div class=\"image\">"+"<img src=embeded_chart/>".replaceAll("embeded_chart", source)+"</div>" +
				"<span class=\"caption\">" + title+ "</span><p>";
		StringBuffer replacement = new StringBuffer(htmlText);
		replacement.replace(start, end, htmlForImg);

		result = replacement.toString();
		result = result.replaceFirst("</baha-symbol-chart>", "");
		
		
		return result;
	}
	
	public static String processImages(String htmlText) throws Exception{
		String result = htmlText;

		while (result.contains("<baha-image")) {
			result = processSingleImage(result);
		}

		return result;
	}
	
	public static String processSingleImage(String htmlText) throws Exception{
		String result = "";
		String source = "";
		int start = htmlText.indexOf("<baha-image");
		int end = htmlText.indexOf("</baha-image>");
		String image= htmlText.substring(start, end);
		String[] split = image.split(" ");
		for (String x : split){
			if (!x.contains("=")) continue;
			// Parsed like the chart attributes: only data-src is kept, split at its first '=' with
			// its quotes left on.
			String[] out = x.split("=", 2);
			if (out[0].equals("data-src")) source = out[1];
		}
		// Uses the same caption offsets as processSingleChart: skip 'data-caption="' and stop
		// before the closing quote.
		int posStartTitle = image.indexOf("data-caption=")+14;
		int posEndTittle = image.indexOf(">",posStartTitle)-1;
		String title = image.substring(posStartTitle, posEndTittle);
		String htmlForImg = " <div class=\"image\">"+"<img src=embeded_image/>".replaceAll("embeded_image", source)+"</div>" +
				"<span class=\"caption\">" + title+ "</span><p>";
		StringBuffer replacement = new StringBuffer(htmlText);
		replacement.replace(start, end, htmlForImg);

		result = replacement.toString();
		result = result.replaceFirst("</baha-image>", "");
		return result;
	}
}

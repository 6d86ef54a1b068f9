/*
 * Fetches news lists and single-article details as XML over HttpsDataServer, using request URLs
 * built from string resources, and turns each NewsArticle element into a News object. Every fetch
 * method builds a URL, opens the response, and hands the stream to a DOM parser whose articles
 * pass through processNewsNodeMainData. That method appends each News to the one newsArrayList
 * field. Nothing in the class clears that list, so a reused instance returns the articles of all
 * its earlier calls as well. Detail fetches fill a caller-owned News in place, and that News is
 * also appended to the same list.
 */
package com.sollaro.android.rnews.datafetching;

import android.content.Context;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.dataparsing.XMLDataParsing;
import com.sollaro.android.rnews.model.KeywordElement;
import com.sollaro.android.rnews.model.News;
import com.sollaro.android.rnews.newss.NewsListPage;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.TimeZoneConverter;
import com.sollaro.android.rnews.util.Util;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewsDataFetcher {

	private final Context mActivity;
	/**
	 * Shared by every fetch on this instance and handed out by reference in NewsResponse and the
	 * widget methods, so callers see later additions too.
	 */
	private final ArrayList<News> newsArrayList = new ArrayList<News>();

	public NewsDataFetcher(Context context) {
		mActivity = context;
	}

	/**
	 * Delegates with page number 1.
	 */
	public NewsResponse getNews(String newsCategory, String searchString, String expiriePolicyStr) {
		return getNews(newsCategory, searchString, 1, expiriePolicyStr);
	}

	/**
	 * Builds the URL by category, then fetches and parses it. newsCategory must be non-null
	 * because equals is called on it outside the try. Status stays -1 if the connection throws
	 * before getStatus. A parse failure after that keeps the real status, along with any articles
	 * appended before the failure.
	 */
	public NewsResponse getNews(String newsCategory, String searchString, int newsPageNumberFromZero, String expiriePolicyStr) {
		int status = -1;
		String newsUrlStrBase = "";
		if (newsCategory.equals(NewsListPage.CATEGORY_TECHNOLOGY)) {
			newsUrlStrBase = createNewsUrlString(searchString, newsCategory, newsPageNumberFromZero);
		} else {
			newsUrlStrBase = createStandardNewsUrlString(searchString, newsPageNumberFromZero);
		}
		try {
			HttpResponse response = (new HttpsDataServer(mActivity)).connectAndGetInputStream(newsUrlStrBase, expiriePolicyStr, "News-list");
			final InputStream is = response.getContent();
			status = response.getStatus();
			parseNewsXMLresult(is);
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " getNews  " + e.toString());
		}
		// The list in the response is the shared field itself, not a copy.
		return new NewsResponse(newsArrayList, status);
	}

	/**
	 * Pairs the parsed articles with the HTTP status, or with -1 when the request threw before a
	 * status was read. It is an inner class, so an instance is created through a fetcher.
	 */
	public class NewsResponse {
		private ArrayList<News> responseArrayList;
		private int status;

		public NewsResponse(ArrayList<News> responseArrayList, int status) {
			super();
			this.responseArrayList = responseArrayList;
			this.status = status;
		}

		public ArrayList<News> getResponseArrayList() {
			return responseArrayList;
		}

		public void setResponseArrayList(ArrayList<News> responseArrayList) {
			this.responseArrayList = responseArrayList;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

	}

	/**
	 * Always requests page 1 with no-cache. An empty category drops the category filter from the
	 * URL.
	 */
	public NewsResponse searchNewsByKeywordId(String newsCategory, String keywordId) {
		String expiriePolicyStr = "no-cache";
		int status = -1;
		String newsUrlStrBase = createRequestUrlForSearchBykeywordID(newsCategory, keywordId, 1);
		try {
			HttpResponse response = (new HttpsDataServer(mActivity)).connectAndGetInputStream(newsUrlStrBase, expiriePolicyStr, "Search news by keyword");
			final InputStream is = response.getContent();
			status = response.getStatus();
			parseNewsXMLresult(is);
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " getNews  " + e.toString());
		}
		return new NewsResponse(newsArrayList, status);
	}

	/**
	 * Uses a fixed URL with no request parameters and always bypasses cache. No status is
	 * reported, so a failed request just returns the list as it already was.
	 */
	public ArrayList<News> getNewsForWidget() {
		String urlStr = mActivity.getString(R.string.tt_leading_server_url);
		urlStr += mActivity.getString(R.string.tt_three_news_url);
		try {
			HttpResponse response = (new HttpsDataServer(mActivity)).connectAndGetInputStream(urlStr, "no-cache", "News, widget");
			final InputStream is = response.getContent();
			parseNewsXMLresult(is);
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " getNews  " + e.toString());
		}

		return newsArrayList;
	}

	/**
	 * The watch lists the same latest news as the widgets.
	 */
	public ArrayList<News> getNewsForWearable() {
		return getNewsForWidget();
	}

	/**
	 * Assembles server + news path + optional search part + page part, in that order. For example,
	 * search "oil price" and page 2 give server, news path, search prefix, "oil+price", date
	 * prefix, the one-year-before date, page prefix, then "2". With a null or empty search, only
	 * the page part follows the path and no date limit is added.
	 */
	private String createStandardNewsUrlString(final String searchString, int newsPageNumberFromZero) {
		String result = mActivity.getString(R.string.tt_leading_server_url);
		result += mActivity.getString(R.string.tt_sollaro_news_url);
		String pagePart = mActivity.getString(R.string.tt_page_number_news_part_url) + String.valueOf(newsPageNumberFromZero);
		if (String.valueOf(newsPageNumberFromZero).isEmpty()) return "";
		String searchStr = "";
		if (searchString != null && !searchString.equals("")) {
			try {
				// Form encoding turns spaces into "+" and escapes reserved characters, so the
				// query text cannot break the URL.
				searchStr = URLEncoder.encode(searchString, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				TTLog.e("Exception", getClass().getName() + " createStandardRequestUrlString  " + e.toString());
			}
			searchStr = mActivity.getString(R.string.tt_search_string_news_part_url) + searchStr;
			searchStr += mActivity.getString(R.string.tt_date_time_news_part_url) + Util.getOneYearBeforeString();
		} else {
			searchStr = "";
		}
		result = result + searchStr + pagePart;
		return result;
	}

	/**
	 * Fills the regular-news template instead of appending a fixed path. The category placeholder
	 * becomes "&newsCategory=" plus the category. Unlike the standard URL, the date-from
	 * placeholder is always filled with the one-year-before date, even without a search string.
	 */
	private String createNewsUrlString(final String searchString, final String newsCategory, int newsPageNumberFromZero) {
		String result = mActivity.getString(R.string.tt_leading_server_url);
		String regularNewsStr = mActivity.getString(R.string.tt_regular_news_url);
		String pagePart = mActivity.getString(R.string.tt_page_number_news_part_url) + String.valueOf(newsPageNumberFromZero);
		if (String.valueOf(newsPageNumberFromZero).isEmpty()) return "";
		regularNewsStr = regularNewsStr.replace("__NEWS_CATEGORY_HOLDER__", "&newsCategory=" + newsCategory);
		String searchStr = "";
		if (searchString != null && !searchString.equals("")) {
			try {
				searchStr = URLEncoder.encode(searchString, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				TTLog.e("Exception", getClass().getName() + " createStandardRequestUrlString  " + e.toString());
			}
			searchStr = mActivity.getString(R.string.tt_search_string_news_part_url) + searchStr;
		}
		regularNewsStr = regularNewsStr.replace("__NEWS_DATE_FROM_HOLDER__", Util.getOneYearBeforeString());
		result = result + regularNewsStr + searchStr + pagePart;
		return result;
	}

	/**
	 * Uses the same template as createNewsUrlString, but an empty category replaces the category
	 * placeholder with nothing. The encoded keyword id follows its own keyword prefix rather than
	 * the search-string prefix.
	 */
	private String createRequestUrlForSearchBykeywordID(String newsCategory, String keywordId, int newsPageNumberFromZero) {
		String result = mActivity.getString(R.string.tt_leading_server_url);
		String regularNewsStr = mActivity.getString(R.string.tt_regular_news_url);
		if (newsCategory.isEmpty()) {
			regularNewsStr = regularNewsStr.replace("__NEWS_CATEGORY_HOLDER__", "");
		} else {
			regularNewsStr = regularNewsStr.replace("__NEWS_CATEGORY_HOLDER__", "&newsCategory=" + newsCategory);
		}
		regularNewsStr = regularNewsStr.replace("__NEWS_DATE_FROM_HOLDER__", Util.getOneYearBeforeString());
		String pagePart = mActivity.getString(R.string.tt_page_number_news_part_url) + String.valueOf(newsPageNumberFromZero);
		String searchStr = "";
		if (keywordId != null && !keywordId.equals("")) {
			try {
				searchStr = URLEncoder.encode(keywordId, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				TTLog.e("Exception", getClass().getName() + " createStandardRequestUrlString  " + e.toString());
			}
			searchStr = mActivity.getString(R.string.tt_search_keyword_news_part_url) + searchStr;
		}
		result = result + regularNewsStr + searchStr + pagePart;
		return result;
	}

	/**
	 * Parses the whole stream into a DOM and processes every NewsArticle in document order. If one
	 * article throws, the loop stops, and articles after it are not added.
	 */
	private void parseNewsXMLresult(InputStream is) throws Exception {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(is);
		// Normalizing merges adjacent text nodes, so the getFirstChild().getData() reads below get
		// the whole text of an element.
		doc.getDocumentElement().normalize();
		NodeList newsNodesList = doc.getElementsByTagName("NewsArticle");
		int newsNodesLength = newsNodesList.getLength();
		for (int s = 0; s < newsNodesLength; s++) {
			Node newsNode = newsNodesList.item(s);
			// Passing null makes processNewsNodeMainData create a fresh News for each article.
			processNewsNodeMainData(newsNode, null);
		}
	}

	/**
	 * Copies the article's attributes, headline, first Article text and tag data into news,
	 * creating a new News when news is null, then appends it to the shared list.
	 */
	private void processNewsNodeMainData(Node newsNode, News news) {
		NamedNodeMap newsAttrMap = newsNode.getAttributes();
		if (news == null) {
			news = new News();
		}
		news.id = XMLDataParsing.getAttributeValue(newsAttrMap, "id", "");
		String datetime = XMLDataParsing.getAttributeValue(newsAttrMap, "dateTime", "");
		news.setDateTimeGMT(datetime);
		// Keeps the raw GMT string and also stores a converted copy.
		news.setDateTime(TimeZoneConverter.convertTimeZone(datetime, "NewsDataFetcher.processNewsNodeMainData"));
		news.sourceName = XMLDataParsing.getAttributeValue(newsAttrMap, "sourceName", "");
		news.author = XMLDataParsing.getAttributeValue(newsAttrMap, "author", "");
		news.setKeywords(XMLDataParsing.getAttributeValue(newsAttrMap, "keywords", ""));

		// The headline is read outside any try. A missing or empty Headline element throws out of
		// this method, so the article is not added.
		Element newsElement = (Element) newsNode;
		NodeList headlineNodeList = newsElement.getElementsByTagName("Headline");
		Node headlineNode = headlineNodeList.item(0);
		news.headline = ((CharacterData) headlineNode.getFirstChild()).getData();
		try {
			NodeList shortDetailsNodeList = newsElement.getElementsByTagName("Article");
			Node shortDetailsNode = shortDetailsNodeList.item(0);
			String shortDetails = ((CharacterData) shortDetailsNode.getFirstChild()).getData();
			// Only fills shortDetails while it is still empty. A News already passed in from the
			// details path keeps its existing value.
			if (news.shortDetails.equals("")) news.shortDetails = shortDetails;
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " parseNewsDetailsXMLresult 1  " + e.toString());
		}
		// Image, notification and market-impact data come from the Tags block. Any exception here
		// skips the remaining tag fields, but the News is still added.
		try {
			NodeList tagListNodesList = newsElement.getElementsByTagName("Tags");
			Node tagListNode = tagListNodesList.item(0);
			if (tagListNode != null) {
				NodeList tagNodeList = ((Element) tagListNode).getElementsByTagName("Tag");
				NodeList picNode = null;
				int tagNodeListLength = tagNodeList.getLength();
				// Stops at the first Tag that contains a PicTT. If none does, picNode is left
				// holding the last Tag's empty list, which the check below rejects.
				for (int i = 0; i < tagNodeListLength; i++) {
					Element tag = (Element) tagNodeList.item(i);
					picNode = tag.getElementsByTagName("PicTT");
					if (picNode.item(0) != null) {
						break;
					}
				}
				// picNode is still null when Tags has no Tag children.
				if (picNode != null && picNode.item(0) != null) {
					NodeList imageIdNodeList = ((Element) picNode.item(0)).getElementsByTagName("ImageID");
					if (imageIdNodeList != null && imageIdNodeList.item(0) != null) {
						// An empty ImageID element has no first child and throws, which also skips
						// notifications and market impact.
						news.imageID = imageIdNodeList.item(0).getFirstChild().getNodeValue();
						if (news.imageID == null) news.imageID = "";
					}
					NodeList imageSourceNodeList = ((Element) picNode.item(0)).getElementsByTagName("ImageSource");
					if (imageSourceNodeList != null && imageSourceNodeList.item(0) != null) {
						news.imageSource = imageSourceNodeList.item(0).getFirstChild().getNodeValue();
						if (news.imageSource == null) news.imageSource = "";
					}
				}
				NodeList notificationNode = null;
				// Same first-match search as for PicTT, this time for Notifications.
				for (int i = 0; i < tagNodeListLength; i++) {
					Element tag = (Element) tagNodeList.item(i);
					notificationNode = tag.getElementsByTagName("Notifications");
					if (notificationNode.item(0) != null) {
						break;
					}
				}
				if (notificationNode != null && notificationNode.item(0) != null) {
					NodeList notificationDateTimeNodeList = ((Element) notificationNode.item(0)).getElementsByTagName("NotificationDateTime");
					if (notificationDateTimeNodeList != null && notificationDateTimeNodeList.item(0) != null) {
						news.notificationDateTime = notificationDateTimeNodeList.item(0).getFirstChild().getNodeValue();
						if (news.notificationDateTime == null) news.notificationDateTime = "";
					}
				}
				NodeList propertiesNode = null;
				// Same first-match search, for Properties.
				for (int i = 0; i < tagNodeListLength; i++) {
					Element tag = (Element) tagNodeList.item(i);
					propertiesNode = tag.getElementsByTagName("Properties");
					if (propertiesNode.item(0) != null) {
						break;
					}
				}
				if (propertiesNode != null && propertiesNode.item(0) != null) {
					NodeList marketImpactNodeList = ((Element) propertiesNode.item(0)).getElementsByTagName("MarketImpact");
					if (marketImpactNodeList != null && marketImpactNodeList.item(0) != null) {
						news.marketImpact = marketImpactNodeList.item(0).getFirstChild().getNodeValue();
						if (news.marketImpact == null) news.marketImpact = "";
					}
				}
			}
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " processNewsNodeMainData  " + e.toString());
		}
		// Reached even when optional sections failed, so partly filled articles are still listed.
		newsArrayList.add(news);
	}

	/**
	 * Requests server + details path + news.id and fills the given News in place. Failures are
	 * only logged, and the News keeps whatever was set before the error.
	 */
	public void getNewsDetails(News news, String expiriePolicyStr) {
		String newsDetailsUrlStr;
		newsDetailsUrlStr = mActivity.getString(R.string.tt_leading_server_url);
		newsDetailsUrlStr += mActivity.getString(R.string.tt_news_details_url);
		newsDetailsUrlStr += news.id;
		try {
			HttpResponse response = (new HttpsDataServer(mActivity)).connectAndGetInputStream(newsDetailsUrlStr, expiriePolicyStr, "News details");
			final InputStream is = response.getContent();
			parseNewsDetailsXMLresult(is, news);
		} catch (Exception e) {
			TTLog.e("Exception", "NewsDataFetcher  getNewsDetails  " + e.toString());
		}
	}

	/**
	 * Runs the list-level parsing on the first NewsArticle, then reads each detail section in its
	 * own try, so one missing section does not stop the others.
	 */
	private void parseNewsDetailsXMLresult(InputStream is, News news) throws Exception {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(is);
		doc.getDocumentElement().normalize();
		NodeList articleNodesList = doc.getElementsByTagName("NewsArticle");
		Node newsNode = articleNodesList.item(0);
		processNewsNodeMainData(newsNode, news);

		// Kept outside the try because the isHTML step below reads its attributes. If Article is
		// missing, it stays null and that step throws and leaves isHTML unchanged.
		Node articleNode = null;
		try { // details
			articleNode = doc.getElementsByTagName("Article").item(0);
			String details = ((CharacterData) articleNode.getFirstChild()).getData();
			news.setNewsDetails(details);
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " parseNewsDetailsXMLresult 1  " + e.toString());
		}
		try { // lead
			// Every path that finds no lead text sets lead to "", so a previously stored lead is
			// replaced.
			NodeList leadNodesList = doc.getElementsByTagName("Lead");
			if (leadNodesList != null) {
				Node leadNode = leadNodesList.item(0);
				if (leadNode != null) {
					CharacterData tmpChData = (CharacterData) leadNode.getFirstChild();
					if (tmpChData != null) {
						news.lead = tmpChData.getData();
					} else {
						news.lead = "";
					}
				} else {
					news.lead = "";
				}
			} else {
				news.lead = "";
			}
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " parseNewsDetailsXMLresult 2  " + e.toString());
			news.lead = "";
		}
		try { // isHTML
			String html = XMLDataParsing.getAttributeValue(articleNode.getAttributes(), "html", "");
			// Any non-empty html attribute counts as true. For example, html="0" gives true; only
			// an absent or empty attribute gives false.
			news.isHTML = !html.equalsIgnoreCase("") ? true : false;
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " parseNewsDetailsXMLresult 3  " + e.toString());
		}
		try { // disclaimer
			// If there is no Disclaimer element or it has no text, the existing disclaimer is left
			// as it is.
			NodeList disclaimerNodesList = doc.getElementsByTagName("Disclaimer");
			if (disclaimerNodesList != null && disclaimerNodesList.getLength() > 0) {
				CharacterData tmpChData = ((CharacterData) disclaimerNodesList.item(0).getFirstChild());
				if (tmpChData != null) {
					String tmpStr = tmpChData.getData();
					if (tmpStr != null) {
						news.disclaimer = tmpStr;
					}
				}
			}
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " parseNewsDetailsXMLresult 4  " + e.toString());
		}
		try { // newsCompanies
			// Takes the isin of every Segment under the first NewsCompanies. The null check lets
			// an empty string through.
			NodeList newsCompaniesNoIsin = doc.getElementsByTagName("NewsCompanies");
			if (newsCompaniesNoIsin != null && newsCompaniesNoIsin.getLength() > 0) {
				NodeList segmentsNodesList = ((Element) newsCompaniesNoIsin.item(0)).getElementsByTagName("Segment");
				int segmentsNodesListLength = segmentsNodesList.getLength();
				for (int s = 0; s < segmentsNodesListLength; s++) {
					NamedNodeMap segmentAttrMap = segmentsNodesList.item(s).getAttributes();
					String isin = XMLDataParsing.getAttributeValue(segmentAttrMap, "isin", "");
					if (isin != null) {
						news.addIsin(isin);
					}
				}
			}
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " parseNewsDetailsXMLresult 5  " + e.toString());
		}
		try { // keywords
			// Every Keyword under the first KeywordList becomes a KeywordElement of its id and
			// name attributes, added in document order.
			NodeList keywordListNodesList = doc.getElementsByTagName("KeywordList");
			if (keywordListNodesList != null && keywordListNodesList.getLength() > 0) {
				Node keywordListNode = keywordListNodesList.item(0);
				Element keywordListElement = (Element) keywordListNode;
				NodeList keywordsNodesList = keywordListElement.getElementsByTagName("Keyword");
				int kewordNodeListLength = keywordsNodesList.getLength();
				for (int i = 0; i < kewordNodeListLength; i++) {
					Node keywordNode = keywordsNodesList.item(i);
					NamedNodeMap keywordAttrMap = keywordNode.getAttributes();
					String id = XMLDataParsing.getAttributeValue(keywordAttrMap, "id", "");
					String name = XMLDataParsing.getAttributeValue(keywordAttrMap, "name", "");
					KeywordElement keywordElement = new KeywordElement(id, name);
					news.addKeywordElement(keywordElement);
				}
			}
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " parseNewsDetailsXMLresult 5  " + e.toString());
		}
		try { // twitters
			// Walks first Twitter, then its first TweetSnapshotList, then each Snapshot, and
			// stores the text of each Snapshot's first html child. A missing level or an empty
			// html throws, which keeps the tweets already added and skips the rest.
			NodeList twitterListNodesList = doc.getElementsByTagName("Twitter");
			if (twitterListNodesList != null && twitterListNodesList.getLength() > 0) {
				Element twitterListElement = (Element) twitterListNodesList.item(0);
				NodeList tweetSnapshotListNodesList = twitterListElement.getElementsByTagName("TweetSnapshotList");

				Node tweetSnapshotListNode = tweetSnapshotListNodesList.item(0);
				Element tweetSnapshotListElement = (Element) tweetSnapshotListNode;

				NodeList snapshotsNodesList = tweetSnapshotListElement.getElementsByTagName("Snapshot");

				int snapshotsNodesListLength = snapshotsNodesList.getLength();
				for (int i = 0; i < snapshotsNodesListLength; i++) {
					Node snapshotNode = snapshotsNodesList.item(i);
					Element snapshotNodeElement = (Element) snapshotNode;
					String html = ((CharacterData) snapshotNodeElement.getElementsByTagName("html").item(0).getFirstChild()).getData();
					news.tweets.add(html);
				}
			}
		} catch (Exception e) {
			TTLog.e("Exception", getClass().getName() + " parseNewsDetailsXMLresult 6  " + e.toString());
		}
	}

}

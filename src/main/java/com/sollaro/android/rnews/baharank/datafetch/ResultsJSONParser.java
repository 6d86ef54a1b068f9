/*
 * Turns the server's JSON replies into TrendingArticle lists, with one static method per reply
 * shape: search results, topics with their top similar articles, and a flat list of main articles
 * with their similar stories. Each method reads the whole stream into a string first and parses it
 * in one try block. A missing required key or a non-object entry anywhere therefore makes the
 * method return null rather than a partial list, while an empty array gives an empty list.
 */
package com.sollaro.android.rnews.baharank.datafetch;

import com.sollaro.android.rnews.baharank.TrendingArticle;
import com.sollaro.android.rnews.util.TTLog;
import com.sollaro.android.rnews.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultsJSONParser {

	/**
	 * Expects {"news":{"articles":[...]}}, where every article has id, location, title, text,
	 * wordCount, picture, publicationDate and source.
	 */
	public static ArrayList<TrendingArticle> buildNewsList(InputStream in){
		String jsonText = Util.getStringFromStream(in);
		ArrayList<TrendingArticle> articlesList=new ArrayList<TrendingArticle>();
		try {
			JSONObject jsonObj = new JSONObject(jsonText);
			
			JSONObject newsObj = jsonObj.getJSONObject("news");
			JSONArray articlesJSONArray=newsObj.getJSONArray("articles");
			for (int i=0;i<articlesJSONArray.length();i++){
				// optJSONObject returns null for an element that is not an object; the next line
				// then throws, which ends in the catch and a null result.
				JSONObject articleObj=articlesJSONArray.optJSONObject(i);
				TrendingArticle article=new TrendingArticle();
				article.id=articleObj.getString("id");
				article.location=articleObj.getString("location");
				article.title=articleObj.getString("title");
				article.text=articleObj.getString("text");
				article.wordCount=articleObj.getString("wordCount");
				article.picture=articleObj.getString("picture");
				article.publicationDate=articleObj.getString("publicationDate");
				article.source=articleObj.getString("source");
				
				articlesList.add(article);
			}
			return articlesList;
		} catch (Exception e) {
			TTLog.e("Exception", "ResultsJSONParser.buildNewsList  " +e.toString());
			return null;
		}
	}
	/**
	 * Expects a top-level "topics" array; each topic needs topicId and similarCount but, unlike a
	 * search result, no wordCount.
	 */
	public static ArrayList<TrendingArticle> buildTopicsList(InputStream in){
	String jsonText = Util.getStringFromStream(in);
	ArrayList<TrendingArticle> articlesList=new ArrayList<TrendingArticle>();
	try {
		JSONObject jsonObj = new JSONObject(jsonText);
		JSONArray topicssJSONArray=jsonObj.getJSONArray("topics");
		for (int i=0;i<topicssJSONArray.length();i++){
			JSONObject articleObj=topicssJSONArray.optJSONObject(i);
			TrendingArticle topic=new TrendingArticle();
			topic.id=articleObj.getString("id");
			topic.location=articleObj.getString("location");
			topic.title=articleObj.getString("title");
			topic.text=articleObj.getString("text");
			topic.picture=articleObj.getString("picture");
			topic.publicationDate=articleObj.getString("publicationDate");
			topic.source=articleObj.getString("source");
			topic.topicId = articleObj.getString("topicId");
			topic.similarCount = articleObj.getString("similarCount");
			// The topic is added before its similar articles are read, but a failure in that
			// nested loop still discards the whole list through the catch.
			articlesList.add(topic);

			// top similar news
			if (articleObj.has("topSimilar")) {
				JSONArray topSimilarJSONArray = articleObj.getJSONArray("topSimilar");
				// similarNewsVector is assigned only when topSimilar has entries, so a topic with
				// an empty or absent array keeps the field's default.
				if (topSimilarJSONArray.length() > 0) {
					topic.similarNewsVector = new Vector<>();
					for (int j = 0; j < topSimilarJSONArray.length(); j++) {
						JSONObject similarArticleObj = topSimilarJSONArray.optJSONObject(j);
						TrendingArticle similarArticle = new TrendingArticle();
						similarArticle.id = similarArticleObj.getString("id");
						similarArticle.location = similarArticleObj.getString("location");
						similarArticle.title = similarArticleObj.getString("title");
						similarArticle.text = similarArticleObj.getString("text");
						similarArticle.picture = similarArticleObj.getString("picture");
						similarArticle.publicationDate = similarArticleObj.getString("publicationDate");
						similarArticle.source = similarArticleObj.getString("source");
						// Similar articles are attached to their topic rather than added to the
						// returned list, and they carry no wordCount.
						topic.similarNewsVector.add(similarArticle);
					}
				}
			}

		}
		return articlesList;
	} catch (Exception e) {
		TTLog.e("Exception", "ResultsJSONParser.buildTopicsList  " +e.toString());
		return null;
	}
}
	/**
	 * Flattens each entry's mainArticle, followed by its similarStories, into one list, and
	 * nothing marks which items are main articles. For example, two entries, the first with three
	 * similar stories and the second with none, give five items in the order main1, s1, s2, s3,
	 * main2.
	 */
	public static ArrayList<TrendingArticle> buildSimilarNewsList(InputStream in){
		String jsonText = Util.getStringFromStream(in);
		ArrayList<TrendingArticle> articlesList=new ArrayList<TrendingArticle>();
		try {
			JSONObject jsonObj = new JSONObject(jsonText);

			JSONArray newsJSONArray = jsonObj.getJSONArray("articles");
			for (int i=0;i<newsJSONArray.length();i++){
				JSONObject articleObj0=newsJSONArray.optJSONObject(i);
				// getJSONObject throws if an entry has no mainArticle, so every entry must carry
				// one, while similarStories is optional.
				JSONObject mainArticleObj = articleObj0.getJSONObject("mainArticle");

				TrendingArticle article0=new TrendingArticle();
				article0.id=mainArticleObj.getString("id");
				article0.location=mainArticleObj.getString("location");
				article0.title=mainArticleObj.getString("title");
				article0.text=mainArticleObj.getString("text");
				article0.wordCount=mainArticleObj.getString("wordCount");
				article0.picture=mainArticleObj.getString("picture");
				article0.publicationDate=mainArticleObj.getString("publicationDate");
				article0.source=mainArticleObj.getString("source");
				articlesList.add(article0);
				if (articleObj0.has("similarStories")) {
					JSONArray similarJSONArray = articleObj0.getJSONArray("similarStories");
					for (int j = 0; j < similarJSONArray.length(); j++) {
						JSONObject articleObj1 = similarJSONArray.optJSONObject(j);
						TrendingArticle topic = new TrendingArticle();
						topic.id = articleObj1.getString("id");
						topic.location = articleObj1.getString("location");
						topic.title = articleObj1.getString("title");
						topic.text = articleObj1.getString("text");
						topic.wordCount = articleObj1.getString("wordCount");
						topic.picture = articleObj1.getString("picture");
						topic.publicationDate = articleObj1.getString("publicationDate");
						topic.source = articleObj1.getString("source");
						articlesList.add(topic);
					}
				}
			}					return articlesList;
		} catch (Exception e) {
			TTLog.e("Exception", "ResultsJSONParser.buildSimilarNewsList  " +e.toString());
			return null;
		}
	}

}

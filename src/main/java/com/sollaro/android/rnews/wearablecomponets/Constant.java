/*
 * Message path, request payload and JSON key strings shared by the classes that exchange news with
 * a wearable.
 */
package com.sollaro.android.rnews.wearablecomponets;

public class Constant {
	
	public static String PATH = "/wearablePath";
	public static String HEAD_LINE= "headline";
	public static String DATA_TIME= "data_Time";
	public static String NEWS_ID= "news_Id";
	
	public static String MOBILE_LOG= "_mobile";
	
	public static String DETAIL_HEADLINE = "detailHeadline";
	public static String DETAIL_DATA_TIME = "detailData";
	
	/**
	 * Key that GeneratorNews uses for detail text; it differs from NEWS_DETAILS below.
	 */
	public static String NEWS_DETAILS_= "detailNews";
	 public static String NEWS_DETAILS= "news_Details";
	public static String SEND_MESSAGE= "GET_DATA";
	public static String RECEIVED_MESSAGE_FROM_WEARABLE= "GET_NEWS_LIST";
	
		
}

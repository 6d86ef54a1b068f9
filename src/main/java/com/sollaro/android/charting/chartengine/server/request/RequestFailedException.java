package com.sollaro.android.charting.chartengine.server.request;

/**
 * Exception that is thrown by the Request.getDataSets() method if the 
 * request failed for some reason.
 */
public class RequestFailedException  extends Exception {
	
	/**
	 * The single-argument constructor leaves this empty.
	 */
	String _requestString = "";
	
	public RequestFailedException(String msg) {
		super(msg);
	}

	public RequestFailedException(String requestString, String msg, Request source) {
		super(msg);
		_requestString = requestString;
	}

	/**
	 * getMessage() and toString() both prefix the text with the request string.
	 */
	public String toString() {
		return "Request "+_requestString+" failed: "+super.toString();
	}

	public String getMessage() {
		return "Request "+_requestString+" failed: "+super.getMessage();
	}
}

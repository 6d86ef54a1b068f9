/*
 * A RequestFailedException subtype that passes its user message, log message and request unchanged
 * to the parent constructor.
 */
package com.sollaro.android.charting.chartengine.server.request;

public class DataServerException extends RequestFailedException {
	
	public DataServerException (String errorMsg, String logMsg, Request request) {
		super (errorMsg, logMsg, request);
	}

}

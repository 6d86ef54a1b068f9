/*
 * Carries the outcome of a request: the body stream, null on failure, and an outcome code from the
 * ERROR, FROM_CACHE, FROM_SERVER, OK and IO_ERROR set. It also holds a cache-status code and the
 * server's HTTP status code.
 */
package com.sollaro.android.rnews.datafetching;

import java.io.InputStream;

public class HttpResponse {
	
	public static int ERROR = -1;
	public static int FROM_CACHE = 0;
	public static int FROM_SERVER = 1;
	public static int OK = 2;
	public static int IO_ERROR = -2;
	
	/**
	 * These share numbers with the outcome codes (-1 and 0), so compare cacheStatus only against
	 * these two constants.
	 */
	public static int CACHE_STATUS_UNDEFINED = -1;
	public static int CACHE_STATUS_FROM_CACHE = 0;
	
	
	
	
	private int status = -1;
	private InputStream content = null;
	
	private int cacheStatus;
	
	private final int serverStatusCode;
	
	public HttpResponse(InputStream content, int status)
	{
		// cacheStatus defaults to 0 here, which equals CACHE_STATUS_FROM_CACHE, and statusCode
		// defaults to 0.
		this(content, status, 0, 0, "");
	}
	public HttpResponse(InputStream content, int status, int cacheStatus, int statusCode)
	{
		
		this(content, status, cacheStatus, statusCode, "");
	}
	
	public HttpResponse(InputStream content, int status, int cacheStatus, int statusCode, String saveToFileOnError)
	{
		
		this.content = content;
		this.status = status;
		this.cacheStatus = cacheStatus;
		this.serverStatusCode = statusCode;
		
	}
	
	
	public InputStream getContent()
	{
		return content;
	}
	
	public int getStatus()
	{
		return status;
	}
	public int getCacheStatus()
	{
		return cacheStatus;
	}
	

}

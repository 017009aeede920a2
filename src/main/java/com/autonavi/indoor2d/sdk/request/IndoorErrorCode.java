package com.autonavi.indoor2d.sdk.request;

/**
 * Indoor request error code
 */
public class IndoorErrorCode {

	/** Base number of client error*/
	public static final int CLIENT_ERR_BASE_NUM 				= 10000;
	/** Return to the object is null*/
	public static final int CLIENT_NULL_RET 					= 10001;
	/** Failure to parse data from the server*/
	public static final int CLIENT_ERR_PARSE 					= CLIENT_ERR_BASE_NUM + 11;
	/** Http request failed*/
	public static final int CLIENT_ERR_HTTP 					= CLIENT_ERR_BASE_NUM + 12;
	/** Failure of Http create instance*/
	public static final int CLIENT_ERR_HTTP_CREATE 				= CLIENT_ERR_BASE_NUM + 15;
	/** Http client connection failed*/
	public static final int CLIENT_ERR_HTTP_CONNECT 			= CLIENT_ERR_BASE_NUM + 16;
	/** The indoor floor data analysis error */
	public static final int CLIENT_ERR_INDOOR_DATA_PARSE 		= CLIENT_ERR_BASE_NUM + 18;
	
	/*
	 * Data returned by various server
	 */
	/** The request was successful*/
	public static final int SUCCESS 							= 1;
	/** Request failed*/
	public static final int FAILURE 							= 2;	
	/** The cache data is error */
	public static final int INDOOR_ERR_CACHE_DATA 				= 600;
	/** No data in server*/
	public static final int INDOOR_NO_DATA 						= 700;
	/** Incoming after an attempt to request the etag equals the server */
	public static final int INDOOR_NO_NEW_DATA 					= 500;	

}

package com.autonavi.indoor2d.sdk.request;

/**
 * SDK Indoor data parameter, the request response set.
 * 
 */
public class IndoorServer {
	/** Indoor request base URL, this can be modified if you need other data. */
	private static String mRequestURL = System.getProperty("siji.indoorurl", "http://203.0.113.12:80/"); 
	/** Request Icon URL. */
	public static String mRequestIconURL = "http://icons.example/indoormaps_icon/BrandIcon";
	
	/** These shields or set the data if the request to encrypt */
	public static boolean isEncrypt = true;
	
	/** Set the operational platform source */
	private static int mClientSource = 0;
	
	/**
	 * Static state shared by every request in the process; changing it affects all later requests.
	 */
	private static String mExtraParams = "";

	/**  Indoor data server address, REST API */
	public final static String INDOORMAP_INDOORDATA_SERVER_ADDRESS = System.getProperty("siji.indoorurl", "http://203.0.113.12:80/");

	/** Indoor Route server address, REST API **/
	public final static String INDOORMAP_ROUTE_SERVER_ADDRESS = System.getProperty("siji.indoorurl", "http://route.test.example/");
	
	/** Building data request, REST API */
	public static final String INDOORMAP_BUILDDINGLST_REQPATH = "ws/mapapi/indoor_maps_lite/";

	/** Indoor floor data request, REST API */
	public static final String INDOORMAP_INDOORDATA_REQPATH = "ws/mapapi/indoor_maps/";
	
	/** Indoor route data, REST API */
	public static final String INDOORMAP_ROUTE_REQPATH = "ws/transfer/navigation/indoor";

	/**
	 * Get the operational platform source
	 * @return platform source
	 */
	public static int getClientSource() {
		return mClientSource;
	}

	/**
	 * Set the operational platform source
	 * @param source platform source
	 */
	public static void setClientSource(int source) {
		mClientSource = source;
	}

	/**
	 * Set the request address<br>
	 * @param requestURL Request URL
	 * If the value is null won't set it.
	 */
	public static void setRequestURL(String requestURL) {
		// A null argument keeps the previous base URL, so there is no way to clear it through this
		// setter.
		if (requestURL != null) {
			mRequestURL = requestURL;
		}
	}

	/**
	 * Get the request address<br>
	 * @return return the request address
	 */
	public static String getRequestURL() {
		return mRequestURL;
	}

	/**
	 * Get the request extra parameter<br>
	 * @return return the request extra parameter
	 */
	public static String getExtraParams() {
		return mExtraParams;
	}

	/**
	 * Set the request extra parameter<br>
	 * @param params Request extra parameter
	 */
	public static void setExtraParams(String params) {
		// Unlike setRequestURL, null is accepted and stored here.
		mExtraParams = params;
	}

}

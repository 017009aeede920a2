package com.autonavi.indoor2d.sdk.request;

import com.autonavi.indoor2d.sdk.model.RoutePathData;

/**
 * Indoor route callback interfaces.
 * 
 */
public interface IndoorRouteCallBack {
	/**
	 * Completed parsing the received route data
	 * @param routeData route data
	 */
	public void onFinishParseRouteData(RoutePathData routeData);
	/**
	 * Route request error callback
	 * @param errorCode response error code, {@link IndoorErrorCode}
	 */
	public void onRetRouteErrorCode(int errorCode);

}

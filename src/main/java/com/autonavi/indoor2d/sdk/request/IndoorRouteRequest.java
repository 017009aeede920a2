package com.autonavi.indoor2d.sdk.request;

import com.autonavi.indoor2d.sdk.model.IndoorPoint;
import com.autonavi.indoor2d.sdk.model.RoutePathData;
import com.autonavi.indoor2d.sdk.model.RoutePathFloor;
import com.autonavi.indoor2d.sdk.util.IndoorUtility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Indoor route request
 * 
 */
public class IndoorRouteRequest extends IndoorRequestBase implements IndoorRequestBase.IndoorRequestCallBack {
	
	// Indoor route interface address
	private static final String REQUEST_PATH	 = "ws/transfer/navigation/indoor?";
	private IndoorRouteCallBack mRouteCallBack ;
	private RoutePathData mRouteData = new RoutePathData();
	
	/**
	 * The base class receives this object as its own parse/error callback, so responses come back
	 * to OnResponseDataParse below.
	 */
	public IndoorRouteRequest(String requestURL) {
		super(requestURL, REQUEST_PATH);
		setRequestCallBack(this);
	}
	
	public void setRouteCallBack(IndoorRouteCallBack callback){
		mRouteCallBack = callback;
	}
	
	/**
	 * 设置室内路径请求参数
	 * @param buildingId 建筑物编号
	 * @param startId  起始点ID
	 * @param startIdType 起始点类型
	 * @param stopId  结束点ID
	 * @param stopIdType 结束点类型
	 */
	public void setRequestParams(String buildingId,String startId, String startIdType,
			String stopId, String stopIdType) {
		// Only GET builds a query string; for any other method these parameters are silently
		// dropped.
		if (mRequestMethod.equals("GET")) {
			StringBuffer sb = new StringBuffer();
			sb.append("from=" + getRequestSource() + "&");					//应用标识
			sb.append("language=" + "zh_CN" + "&");							//默认是zh_CN
			sb.append("output=" + "json" + "&");							//默认是json
			// The sign is computed from "autonavi" plus the building id, so it must be rebuilt
			// whenever buildingId changes.
			sb.append("sign=" + IndoorUtility.getSignString("autonavi" + buildingId) + "&");
			sb.append("channel=" + "autonavi" + "&");						//默认写autonavi
			sb.append("buildingid=" + buildingId + "&");    				//建筑物编号
			sb.append("charset=" + "utf8" + "&");           				//默认是utf-8
			sb.append("startid=" + startId + "&");            				//起始点ID
			sb.append("startidtype=" + startIdType + "&");  				//起始点类型
			sb.append("stopid=" + stopId + "&");            				//结束点ID
			sb.append("stopidtype=" + stopIdType + "&");    				//结束点类型
			sb.append("Availability=" + "true"); 
			super.setRequestParams(sb.toString());
		}
	}
	
	/**
	 * 设置室内路径请求参数
	 * @param buildingId 建筑物编号
	 * @param startFloor  楼层索引
	 * @param startX  起始点X坐标
	 * @param startY 起始点Y坐标
	 * @param startIdType  起始点类型
	 * @param stopId  结束点ID
	 * @param stopIdType 结束点类型
	 */
	public void setRequestParams(String buildingId,int startFloor,String startX,String startY, String startIdType,
			String stopId, String stopIdType) {
		if (mRequestMethod.equals("GET")) {
			StringBuffer sb = new StringBuffer();
			sb.append("from=" + getRequestSource() + "&");					//应用标识
			sb.append("language=" + "zh_CN" + "&");							//默认是zh_CN
			sb.append("output=" + "json" + "&");							//默认是json
			sb.append("sign=" + IndoorUtility.getSignString("autonavi" + buildingId) + "&");
			sb.append("channel=" + "autonavi" + "&");						//默认写autonavi
			sb.append("buildingid=" + buildingId + "&");    				//建筑物编号
			sb.append("charset=" + "utf8" + "&");           				//默认是utf-8
			sb.append("startfloor=" + startFloor + "&");            		//起始点楼层
			sb.append("startx=" + startX + "&");            				//起始点X坐标
			sb.append("starty=" + startY + "&");            				//起始点Y坐标
			sb.append("startidtype=" + startIdType + "&");  				//起始点类型
			sb.append("stopid=" + stopId + "&");            				//结束点ID
			sb.append("stopidtype=" + stopIdType + "&");    				//结束点类型
			sb.append("Availability=" + "true"); 
			super.setRequestParams(sb.toString());
		}

	}

	@Override
	public int OnResponseDataParse(JSONObject jsonData) {
		mRouteData = new RoutePathData();
		try {

			// A missing "route" array makes rout null and rout.length() throws, which lands in the
			// catch as CLIENT_ERR_PARSE.
			JSONArray rout = jsonData.optJSONArray("route");//route: 返回的路线array,支持多条路线
			int len = rout.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = rout.optJSONObject(i);
				mRouteData = new RoutePathData();
				 // The return code is ignored; failures surface only through mErrorCode.
				 parseRouteInfo(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mErrorCode = IndoorErrorCode.CLIENT_ERR_PARSE;
			// On a parse failure only the error callback fires; onFinishParseRouteData below
			// is skipped.
			mRouteCallBack.onRetRouteErrorCode(IndoorErrorCode.CLIENT_ERR_PARSE);
			return mErrorCode;
		}
		// mRouteData is rebuilt for each response and each route in the array, so the last
		// route's floors alone are delivered in mFullPath.
		mRouteCallBack.onFinishParseRouteData(mRouteData);
		return mErrorCode;
	}
	
	/**
	 * 室内路径信息解析
	 * @param route
	 * @return  错误类型
	 */
	private int parseRouteInfo(JSONObject route){
		try {
			// Every route in the array writes the same fields, so the last route's status,
			// building and distance win.
			mRouteData.mResponseStatus = route.optString("status","");//status:成功返回1,失败返回0
			mRouteData.mBuildingId = route.optString("building","");  //building:建筑物id
			// This overwrites the value read from "building"; when "buildingId" is absent the
			// field ends up as "".
			mRouteData.mBuildingId = route.optString("buildingId","");//buildingId:建筑物id
			mRouteData.mDistance = route.optInt("distance",0);        //distance:路程总距离 单位：米
			
			JSONObject pathJson = route.optJSONObject("path");        //path:路程信息
			if(pathJson != null){
				parsePath(pathJson);                           		
			}
		} catch (Exception e) {
			e.printStackTrace();
			mErrorCode = IndoorErrorCode.CLIENT_ERR_PARSE;
		}
		return mErrorCode;
	}
	
	/**
	 * 解析室内信息：路程信息各楼层的统计信息
	 * @param path
	 * @return 错误类型
	 */
	 private int parsePath(JSONObject path){
		 try {
			JSONArray  naviInfoList = path.optJSONArray("naviInfoList");//naviInfoList:路程信息各楼层的统计信息Array,支持多楼层
			if(naviInfoList != null){
				int len = naviInfoList.length();
				for(int i=0;i<len;i++){
					JSONObject naviInfoObj = naviInfoList.optJSONObject(i);
					if(naviInfoObj != null){
						parseFloorRoutePathList(naviInfoObj); 
					}
				 }
			 }
		} catch (Exception e) {
			e.printStackTrace();
			mErrorCode = IndoorErrorCode.CLIENT_ERR_PARSE;
		}
		return mErrorCode;
	 }
	 
	 /**
	  * 解析室内路径各楼层经过点信息
	  * @param naviInfoObj
	  * @return 错误类型
	  */
	 private int parseFloorRoutePathList(JSONObject naviInfoObj){
		 try {
			RoutePathFloor routePathFloor = new RoutePathFloor();
			routePathFloor.mAction = naviInfoObj.optString("action","");             //action:路径描述
			routePathFloor.mBuildingId = naviInfoObj.optString("buildingId","");     //buildingId:建筑物Id
			routePathFloor.mFloorNumber = naviInfoObj.optString("floor","");         //floor:楼层Id
			routePathFloor.mFloorName = naviInfoObj.optString("fn","");              //fn:楼层名称
			
			JSONArray geometry = naviInfoObj.optJSONArray("geometry");//geometry:组成路径的各个经过点Array,支持多点
			if(geometry!= null){
				int len = geometry.length();
				for(int i=0;i<len;i++){
					JSONObject geometryObj = geometry.optJSONObject(i);
				    if(geometryObj != null){
				    	parsePathPointList(geometryObj,routePathFloor); 
				    }				
				}				
			}
			
			// The floor is appended only after its points are parsed; an exception before this
			// line drops the whole floor.
			routePathFloor.mSegDistance = naviInfoObj.optInt("segDistance",0);      //segDistance:此楼层内数据计算的距离，单位：米
			mRouteData.mFullPath.add(routePathFloor);
		} catch (Exception e) {
			e.printStackTrace();
			mErrorCode = IndoorErrorCode.CLIENT_ERR_PARSE;
		}
		return mErrorCode;
	 }
	 
	 /**
	  * 解析路径各经过点
	  * @param geometryObj
	  * @param routePathFloor
	  * @return 错误类型
	  */
	 private int parsePathPointList(JSONObject geometryObj,RoutePathFloor routePathFloor){
	      try {
	    	  IndoorPoint indoorPoint = new IndoorPoint();
			  // Missing coordinates default to 0 rather than being skipped, so a point without "x"
			  // or "y" still enters the path.
			  indoorPoint.x = geometryObj.optDouble("x",0);//x:经度值
			  indoorPoint.y = geometryObj.optDouble("y",0);//y:纬度值
			  routePathFloor.mPathPointLst.add(indoorPoint);
	      } catch (Exception e) {
		        e.printStackTrace();
	            mErrorCode = IndoorErrorCode.CLIENT_ERR_PARSE;
		    }
	      return mErrorCode;      
	 }

	@Override
	public int OnResponseDataParse(byte[] data) {
		// Binary responses are not parsed by this request; 0 is returned unchanged.
		return 0;
	}

	@Override
	public int OnResponseError(int errorCode) {
		mRouteCallBack.onRetRouteErrorCode(errorCode);
		return mErrorCode;
	}
}

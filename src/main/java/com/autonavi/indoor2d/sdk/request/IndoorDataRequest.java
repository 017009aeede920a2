/*
 * Downloads one building's indoor map and turns it into model objects for the caller.
 * `setRequestParams` fills either a GET query string or a POST pair list. The base class then
 * calls back into `OnResponseDataParse` or `OnResponseError`, because the constructor registers
 * this object as its request callback. A successful binary response is parsed into a `Building`,
 * then converted by `doParseBuilding` and the `install*` helpers into one `IndoorBuilding` and a
 * list of `IndoorFloor` objects. Every outcome is reported through the `IndoorDataCallBack` set by
 * `setIndoorDataCallBack`, so that setter must run before any response arrives.
 */
package com.autonavi.indoor2d.sdk.request;

import android.annotation.TargetApi;
import android.os.Build;

import com.autonavi.indoor2d.sdk.IndoorDataManager;
import com.autonavi.indoor2d.sdk.binary.Building;
import com.autonavi.indoor2d.sdk.binary.Floor;
import com.autonavi.indoor2d.sdk.binary.FloorParts;
import com.autonavi.indoor2d.sdk.binary.IndoorParser;
import com.autonavi.indoor2d.sdk.binary.OffsetPoint;
import com.autonavi.indoor2d.sdk.binary.PubCon;
import com.autonavi.indoor2d.sdk.binary.Shop;
import com.autonavi.indoor2d.sdk.binary.v2.FloorModel;
import com.autonavi.indoor2d.sdk.binary.v2.LineModel;
import com.autonavi.indoor2d.sdk.binary.v2.LineModelInfo;
import com.autonavi.indoor2d.sdk.binary.v2.PointModel;
import com.autonavi.indoor2d.sdk.binary.v2.ShopModel;
import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorFunc;
import com.autonavi.indoor2d.sdk.model.IndoorModel;
import com.autonavi.indoor2d.sdk.model.IndoorModelLine;
import com.autonavi.indoor2d.sdk.model.IndoorModelPoint;
import com.autonavi.indoor2d.sdk.model.IndoorPub;
import com.autonavi.indoor2d.sdk.model.RenderMode;
import com.autonavi.indoor2d.sdk.rendergeodef.Point2dFloat;
import com.autonavi.indoor2d.sdk.util.IndoorUtility;
import com.autonavi.indoor2d.sdk.util.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class IndoorDataRequest extends IndoorRequestBase implements IndoorRequestBase.IndoorRequestCallBack {

	private static final String REQUEST_PATH = "ws/mapapi/indoor_maps/?";// 请求室内数据的地址

	private IndoorDataCallBack mIndoorDataCallBack;// 请求室内数据的回调函数

	// 设置数据返回的回调函数
	public void setIndoorDataCallBack(IndoorDataCallBack callBack) {
		// Every result path below calls this callback with no null check, so it must be set before
		// the request completes.
		mIndoorDataCallBack = callBack;
	}

	// 构造函数
	public IndoorDataRequest(String strRequestSource) {
		// Registering itself as the request callback makes the base class route responses to
		// `OnResponseDataParse` and `OnResponseError` here. The output format "bin" is what the
		// GET branch of `setRequestParams` sends.
		super(strRequestSource, REQUEST_PATH);
		setOutputFormat("bin");
		setRequestCallBack(this);
	}

	// 设置请求的参数
	public void setRequestParams(String strPoiID, int nFloor) {
		// Only the exact methods "GET" and "POST" produce parameters; any other `mRequestMethod`
		// leaves both the query string and the pair list untouched.
		StringBuffer indoorPara = null;
		String baseKey = "autonavi";

		// `mRequestMethod` is dereferenced directly, so it must be non-null before this is called.
		if (mRequestMethod.equals("GET")) {
			indoorPara = new StringBuffer();
			indoorPara.append("from=" + getRequestSource() + "&");
			indoorPara.append("compress=true&");
			indoorPara.append("poiid=" + strPoiID + "&");
			indoorPara.append("floor=" + nFloor + "&");
			indoorPara.append("language=zh_CN&");
			indoorPara.append("output=" + getOutputFormat() + "&");
			// The signature is computed over "autonavi" followed by the POI id, so both branches
			// sign the same input for the same POI.
			indoorPara.append("sign=" + IndoorUtility.getSignString(baseKey+strPoiID) + "&");
			indoorPara.append("channel=autonavi&");
			indoorPara.append("allfloors=true&");
			indoorPara.append("servicetype=sdk&");
			indoorPara.append("test=false&");

			// The version comes from the shared `IndoorDataManager` singleton, so a version change
			// there affects the next call of this method.
			String strVer = IndoorDataManager.getInstance().getVersion();
			indoorPara.append("version=" + strVer + "&");
			indoorPara.append("Availability=true");

			this.setRequestParams(indoorPara.toString());
		} else if (mRequestMethod.equals("POST")) {
			// A new list is created on every call, so calling again replaces the earlier POST
			// parameters rather than appending to them. Unlike the GET branch, "from" is the
			// device model, "output" is fixed to "json" and "servicetype" is "autonavi".
			mPairParamList = new ArrayList<BasicNameValuePair>();
			mPairParamList.add(new BasicNameValuePair("from", Build.MODEL));
			mPairParamList.add(new BasicNameValuePair("compress", "true"));
			mPairParamList.add(new BasicNameValuePair("poiid", strPoiID));
			mPairParamList.add(new BasicNameValuePair("floor", String
					.valueOf(nFloor)));
			mPairParamList.add(new BasicNameValuePair("language", "zh_CN"));
			mPairParamList.add(new BasicNameValuePair("output", "json"));
			mPairParamList
					.add(new BasicNameValuePair("sign", IndoorUtility.getSignString(baseKey+strPoiID)));
			mPairParamList.add(new BasicNameValuePair("channel", "autonavi"));
			mPairParamList.add(new BasicNameValuePair("allfloors", "true"));
			mPairParamList.add(new BasicNameValuePair("servicetype", "autonavi"));
			mPairParamList.add(new BasicNameValuePair("test", "false"));
			mPairParamList.add(new BasicNameValuePair("version", IndoorDataManager.getInstance().getVersion()));
			mPairParamList.add(new BasicNameValuePair("Availability", "true"));
		}

	}

	// 设置楼层别名
	private void setFloorAliasName(IndoorFloor floor) {
		if (null == floor)
			return;

		// A name already supplied (here, from the building's floor name list) is kept; only an
		// empty name is generated.
		if (floor.mFloorNona.length() == 0) {
			// Floor number 3 becomes "3F" and 0 becomes "0F". Negative numbers become the "B"
			// form, so -2 becomes "B2".
			if (floor.mFloorNo >= 0)
				floor.mFloorNona = String.valueOf(floor.mFloorNo) + "F";
			else
				// 地下楼层以“B1”，“B2”的格式处理
				floor.mFloorNona = "B" + floor.mFloorNo * -1;
		}
	}

	// 获取离公用设施最近的有名称地点
	private String getLatestFunc(IndoorFloor floor, IndoorPub pub) {
		// Returns the name of the closest named facility, measured as squared distance between
		// geometric centres, or "" when nothing qualifies. Facilities with an empty name or type
		// code 100, 200 or 300 are skipped.
		if (floor == null || pub == null)
			return "";
		float dminX = 0.0f;
		String aliasName = "";
		Point2dFloat pubCenter = pub.getGeoCenter();

		for (int i = 0; i < floor.mIndoorfuncList.size(); i++) {
			IndoorFunc func = floor.mIndoorfuncList.get(i);
			if (func.mStrNameZn == null || func.mStrNameZn.length() == 0
					|| func.mTypeCode == 100 || func.mTypeCode == 200
					|| func.mTypeCode == 300)
				continue;

			Point2dFloat funcCenter = func.getGeoCenter();
			
			float disx = (pubCenter.x - funcCenter.x);
			float disy = (pubCenter.y - funcCenter.y);
			// The first qualifying facility is always taken and seeds the minimum, so the starting
			// value of `dminX` is never compared. Later ones replace it only when strictly closer.
			// For example, squared distances 25 then 9 pick the second, while an equal 25 keeps
			// the first.
			if (aliasName.length() == 0)
				aliasName = func.mStrNameZn;
			else if (disx * disx + disy * disy >= dminX)
				continue;
			else
				aliasName = func.mStrNameZn;

			dminX = disx * disx + disy * disy;
		}

		return aliasName;
	}

	@TargetApi(9)
	@Override
	public int OnResponseDataParse(byte[] output) {
		// The first byte is a status code. Values 1, 2 and 3 report their code and stop; 0 and any
		// other value fall through to parsing.
		if (output[0] == 0)// new data
		{
			LogHelper.print("indoor_new_data=====>","indoor_new_data");
		}
		else if (1 == output[0])// no new data
		{
			LogHelper.print("indoor_no_new_data=====>","indoor_no_new_data");
			mIndoorDataCallBack.onRetErrorCode(500);
			return 500;
		}
		else if (2 == output[0])// no data
		{
			LogHelper.print("indoor_no_data=====>","indoor_no_data");
			mIndoorDataCallBack.onRetErrorCode(700);
			return 700;
		}
		else if (3 == output[0])// server error
		{
			LogHelper.print("indoor_server_error=====>","indoor_server_error");
			mIndoorDataCallBack.onRetErrorCode(10012);
			return 10012;
		}
		
		Building building = null;
		try {
			// The parser receives everything after the status byte. Any exception it throws is
			// reported as 10018 instead of propagating.
			building = IndoorParser.parseData(Arrays.copyOfRange(output, 1,output.length));
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.print("indoor_data_parse_error=====>","indoor_data_parse_error");
			mIndoorDataCallBack.onRetErrorCode(10018);//数据解析错误
			return 10018;
		}
		// On success this returns 1, the value `doParseBuilding` always returns.
		return doParseBuilding(building);
	}

	private int doParseBuilding(Building building) {

		// `onReadyParseData` fires before any conversion; `onFinishParseBuild` and then
		// `onFinishParseFloor` fire only after every floor is built.
		mIndoorDataCallBack.onReadyParseData();// 通知准备解析室内地图

		IndoorBuilding indoorBuilding = new IndoorBuilding();
		installBuilding(indoorBuilding, building);
		int floorSize = building.getBuildingInfo().getFloorNum();
		
		// The default floor index is the first position whose floor index equals the default
		// floor. If none matches, `mDefaultFloorIndex` keeps whatever value it already had.
		for (int i = 0; i < floorSize; i++) {
			if (building.getFloorIndexList().get(i) == building
					.getBuildingInfo().getDefualtFloor()) {
				indoorBuilding.mDefaultFloorIndex = i;
				break;
			}
		}

		int modeSize = 0;
		int modeFloorSize = 0;
		// Without model data both counts stay 0, so the theme loops below are skipped and each
		// floor keeps an empty `mModelList`.
		if (null != building.getModel()) {
			modeSize = building.getModel().getModelInfo().getModelCount();// 主题个数
			modeFloorSize = building.getModel().getModelInfo()
					.getModelFLoorCount();// 存在主题数据的楼层个数

			indoorBuilding.mModeNameList = building.getModel()
					.getModelNameList();// 主题链表信息
		}

		ArrayList<IndoorFloor> floorList = new ArrayList<IndoorFloor>();
		Map<String, IndoorFunc> funcMap = new HashMap<String, IndoorFunc>();// 寻找主题关系用的

		for (int i = 0; i < floorSize; i++) {
			// The map is cleared per floor, so shop theme entries can only match shops of the
			// floor being built. `installFloor` refills it keyed by source ID; a duplicate ID
			// leaves the later shop in the map.
			funcMap.clear();
			IndoorFloor floor = new IndoorFloor();

			Floor buildFloor = building.getFloorList().get(i);
			// This must precede `installFloor`, because `setFloorAliasName` only fills the name
			// when this entry is empty.
			floor.mFloorNona = indoorBuilding.mFloorNonaList.get(i);// 易读楼层名称

			installFloor(floor, buildFloor, funcMap);

			// 专题信息
			for (int mode = 0; mode < modeSize; mode++) {
				// One model is created per theme in list order, so position equals `mModelIndex`.
				// The point and line entries below rely on this when they use their model index to
				// pick `floor.mModelList.get(mModelIndex)`.
				IndoorModel model = new IndoorModel();
				model.mStrModelName = building.getModel().getModelNameList().get(mode);// 主题名称
				model.mModelIndex = mode;
				floor.mModelList.add(model);
			}

			// 如果有专题数据
			for (int mode = 0; mode < modeFloorSize; mode++) {
				// Theme floors are matched by comparing their floor index byte with `mFloorNo`,
				// which `installFloor` has just set from the binary floor info.
				FloorModel modelFloor = building.getModel().getModelFloorList().get(mode);
				byte byFloorIndex = modelFloor.getModelFloorInfo().getFloorIndex();
				if (floor.mFloorNo != byFloorIndex)
					continue;
				else {// 找到了楼层
					
					// 专题点数量
					int nPointModeCount = modelFloor.getModelFloorInfo().getPointModeNum();
					for (int j = 0; j < nPointModeCount; j++) {
						PointModel pointMode = modelFloor.getPointModelList().get(j);
						byte mModelIndex = pointMode.getModelIndex();
						
						IndoorModelPoint indoorPoint = new IndoorModelPoint();
						indoorPoint.mStrNote = pointMode.getInfo();
						indoorPoint.mStrSourceID = pointMode.getCpId();
						indoorPoint.mToFloor = pointMode.getToFloor();
						
						ArrayList<Point2dFloat> geometryPoints = new ArrayList<Point2dFloat>();
						geometryPoints.add(new Point2dFloat(pointMode.getPoint().getLng(), pointMode.getPoint().getLat()));
						indoorPoint.mGeometryList.add(geometryPoints);// 点的位置（当做几何线处理）
						indoorPoint.mModelIndex = mModelIndex;

						// A model index at or beyond `modeSize` would throw here, because the list
						// only holds one entry per theme.
						floor.mModelList.get(mModelIndex).mModelPointList.add(indoorPoint);
					}

					// 专题线数量
					int nLineModeCount = modelFloor.getModelFloorInfo().getLineModeNum();
					for (int j = 0; j < nLineModeCount; j++) {
						LineModel lineMode = modelFloor.getLineModelList().get(j);
						
						// 只取第一条线信息
						for (int count = 0; count < 1; count++) {
							// Only entry 0 is read, so a line model with several info entries
							// contributes a single line. Its point count selects that many points
							// from the start of the line's outline list.
							LineModelInfo lineModeInfo = lineMode.getLineModelInfoList().get(count);
							byte mModelIndex = lineModeInfo.getModelIndex();
							
							IndoorModelLine indoorLine = new IndoorModelLine();
							indoorLine.mStrNote = lineModeInfo.getInfo();
							indoorLine.mStrNameZn = lineModeInfo.getName();
							indoorLine.mStyleType = lineModeInfo.getStyleType();
							indoorLine.mLableCenter.x = lineModeInfo.getCenterPoint().getLng();
							indoorLine.mLableCenter.y = lineModeInfo.getCenterPoint().getLat();
							
							List<OffsetPoint> outlineList = lineMode.getLineOutLineList();
							ArrayList<Point2dFloat> geometryPoints = new ArrayList<Point2dFloat>();
							int linePointNum = lineModeInfo.getLinePointNum();
							for (int m = 0; m < linePointNum; m++) {
								geometryPoints.add(new Point2dFloat(outlineList.get(m).getLng(), outlineList.get(m).getLat()));
							}
							indoorLine.mGeometryList.add(geometryPoints);
							indoorLine.mModelIndex = mModelIndex;

							floor.mModelList.get(mModelIndex).mModelLineList.add(indoorLine);
						}
					}

					// 专题面数量
					int nShopMode = modelFloor.getModelFloorInfo().getShopModelNum();
					for (int sm = 0; sm < nShopMode; sm++) {
						ShopModel shopModeInfo = modelFloor.getShopModelList().get(sm);
						String topStrSourceID = shopModeInfo.getCpId();
						// 专题面
						if (funcMap.containsKey(topStrSourceID)) {
							// Theme areas attach to the existing shop with the same source ID as
							// extra render modes. Areas whose ID has no shop on this floor are
							// dropped.
							IndoorFunc func = funcMap.get(topStrSourceID);
							ShopModel shopMode = modelFloor.getShopModelList().get(sm);
							RenderMode mode1 = new RenderMode();
							mode1.mPriceInfo = shopMode.getInfo();
							mode1.mStyleType = shopMode.getStyleType();
							mode1.mModeIndex = shopMode.getModelIndex();
							func.mRenderModeList.add(mode1);
						}
					}
					// Only the first theme floor matching this floor number is applied; later
					// duplicates are ignored.
					break;// 已经找到正确的楼层，退出循环
				}
			}// 专题信息遍历结束
			floorList.add(floor);
		}
		// The building is delivered before the floors; listeners that need both should expect this
		// order.
		mIndoorDataCallBack.onFinishParseBuild(indoorBuilding);
		mIndoorDataCallBack.onFinishParseFloor(floorList);
		return 1;
	}

	// 寻找建筑物数据结构填充
	private void installBuilding(IndoorBuilding indoorBuilding, Building building) {
		
		// Header
		indoorBuilding.mVersion = building.getHeader().getVersion();// 版本

		// building info
		indoorBuilding.mStrAutonaviPID = building.getBuildingInfo().getPId();// 高德ID
		// The building type is parsed with `Integer.valueOf`, so a non-numeric type throws out of
		// this method.
		indoorBuilding.mAutoNaviType = Integer.valueOf(building.getBuildingInfo().getBuildingtype());// 建筑类型
		indoorBuilding.mStrSourceID = building.getBuildingInfo().getCpId();// 数据源ID
		indoorBuilding.mStrNameZn = building.getBuildingInfo().getNameCn();// 中文名字
		indoorBuilding.mStrNameEn = building.getBuildingInfo().getNameEn();// 英文名字
		indoorBuilding.mDefaultFloor = building.getBuildingInfo().getDefualtFloor();// 默认楼层
		indoorBuilding.mLon = building.getBuildingInfo().getCenterPoint().getLng();// 经度
		indoorBuilding.mLat = building.getBuildingInfo().getCenterPoint().getLat();// 纬度

		// FloorIndexList
		indoorBuilding.mFloorIndexList = building.getFloorIndexList();

		// FloorNonaList
		indoorBuilding.mFloorNonaList = building.getFloorNonaList();

		// FloorNameList
		indoorBuilding.mFloorNameList = building.getFloorNameList();

		// class
		if (null != building.getClassfy()) {
			// Category lists are only assigned when classification data exists; otherwise the
			// fields keep their defaults.
			indoorBuilding.mShopCategory = building.getClassfy().getShopClassfyInfoList();
			indoorBuilding.mPubCategory = building.getClassfy().getPubConClassfyInfoList();
		}

		// Each of the three flags is set only for values 1 and 0; any other byte leaves the field
		// as it was.
		byte pano = building.getBuildingInfo().getPano();
		if (pano == 1)
			indoorBuilding.isCanPano = true;
		else if (pano == 0)
			indoorBuilding.isCanPano = false;
		
		byte lacation = building.getBuildingInfo().getLocation();
		if (lacation == 1)
			indoorBuilding.isCanLocation = true;
		else if (lacation == 0)
			indoorBuilding.isCanLocation = false;
		
		byte routing = building.getBuildingInfo().getRouting();
		if (routing == 1)
			indoorBuilding.isCanRouting = true;
		else if (routing == 0)
			indoorBuilding.isCanRouting = false;

		// outlineGeometry
		int size = building.getBuildingInfo().getGeoPointsNum();
		// The outline is read as the first `getGeoPointsNum` points of the outline list and stored
		// as a single ring.
		List<OffsetPoint> buildingOutlineList = building.getBuildingOutlineList();
		ArrayList<Point2dFloat> geometryPoints = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			geometryPoints.add(new Point2dFloat(buildingOutlineList.get(i).getLng(), buildingOutlineList.get(i).getLat()));
		}
		indoorBuilding.mGeometryList.add(geometryPoints);
	}

	/**
	 * Fills type, number, shops, facilities and outline rings, then derives display names and
	 * search IDs. The naming steps run last because they need the floor number, the alias and the
	 * complete shop list.
	 */
	private void installFloor(IndoorFloor indoorFloor, Floor buildFloor,Map<String, IndoorFunc> funcMap) {
		indoorFloor.setTypeCode(buildFloor.getFloorInfo().getFloorType());
		indoorFloor.mFloorNo = buildFloor.getFloorInfo().getIndex();

		// shop
		int size = buildFloor.getFloorInfo().getShopNum();
		for (int i = 0; i < size; i++) {
			IndoorFunc indoorFunc = new IndoorFunc();
			installShops(indoorFunc, buildFloor.getShopList().get(i));
			indoorFloor.mIndoorfuncList.add(indoorFunc);
			// Each shop is also registered in `funcMap` by source ID so `doParseBuilding` can
			// later attach theme area data to it.
			funcMap.put(indoorFunc.mStrSourceID, indoorFunc);
		}

		// pub
		size = buildFloor.getFloorInfo().getPubNum();
		for (int i = 0; i < size; i++) {
			IndoorPub indoorPub = new IndoorPub();
			installPubs(indoorPub, buildFloor.getPubList().get(i));
			indoorFloor.mIndoorPubList.add(indoorPub);
		}

		// con
		size = buildFloor.getFloorInfo().getConNum();
		// Connection entries go into the same list as public facilities, after them, and are
		// converted the same way.
		for (int i = 0; i < size; i++) {
			IndoorPub indoorPub = new IndoorPub();
			installPubs(indoorPub, buildFloor.getConList().get(i));
			indoorFloor.mIndoorPubList.add(indoorPub);
		}

		// outlineGeometry
		size = buildFloor.getFloorInfo().getFloorAreaNum();
		// Each floor area becomes its own ring, so a floor with two separate areas has two entries
		// in `mGeometryList`.
		for (int i = 0; i < size; i++) {
			ArrayList<Point2dFloat> geometryPoints = new ArrayList<>();
			int geoSize = buildFloor.getFloorPartList().get(i).getFloorPartsGeoCounts();
			List<OffsetPoint> floorOutlineList = buildFloor.getFloorPartList().get(i).getFloorOutlineList();
			for (int j = 0; j < geoSize; j++) {
				geometryPoints.add(new Point2dFloat(floorOutlineList.get(j).getLng(), floorOutlineList.get(j).getLat()));
			}
			indoorFloor.mGeometryList.add(geometryPoints);
		}

		int nFloor = indoorFloor.mFloorNo;

		// The alias must exist before the two loops below, which build address text from
		// `mFloorNona`.
		setFloorAliasName(indoorFloor);

		int ic = 0;
		size = indoorFloor.mIndoorPubList.size();
		// A facility with source ID "P7" on floor -1 gets find ID "P7_-1_2". If a named shop is
		// nearest, its address becomes the floor name plus "层", that shop's name and "附近".
		for (ic = 0; ic < size; ic++) {
			IndoorPub pub = indoorFloor.mIndoorPubList.get(ic);
			pub.mStrFindID = pub.mStrSourceID + "_" + nFloor + "_2";// “_2”代表公用设施
			String nearestFunc = getLatestFunc(indoorFloor, pub);
			if (nearestFunc.length() > 0) {
				pub.mAddressInfo = indoorFloor.mFloorNona + "层" + nearestFunc + "附近";
			}
		}
		
		size = indoorFloor.mIndoorfuncList.size();
		for (ic = 0; ic < size; ic++) {
			IndoorFunc func = indoorFloor.mIndoorfuncList.get(ic);
			// Shops get the same ID pattern with suffix "_1", and an address of just the floor
			// name plus "层".
			func.mStrFindID = func.mStrSourceID + "_" + nFloor + "_1";// “_1”代表地图元素
			func.mAddressInfo = indoorFloor.mFloorNona + "层";
		}

	}

	/**
	 * Copies a shop's identity and text fields, its label layout via `installShopFont`, and its
	 * outline as one ring of `getGeoPointsNum` points.
	 */
	private void installShops(IndoorFunc func, Shop shop) {

		func.setTypeCode(shop.getShopInfo().getFeatureType());
		func.mStrSourceID = shop.getShopInfo().getCpId();
		func.mStrAutonaviPID = shop.getShopInfo().getPId();
		func.mStrNameZn = shop.getShopInfo().getName();
		func.mStrSNDTType = shop.getShopInfo().getFeatureAmapType();
		func.mStrBrandIconID = shop.getShopInfo().getLogo();

		installShopFont(func, shop);

		// outlineGeometry
		int geoSize = shop.getShopInfo().getGeoPointsNum();
		List<OffsetPoint> shopOutlineList = shop.getShopOutlineList();
		ArrayList<Point2dFloat> geometryPoints = new ArrayList<>();
		for (int j = 0; j < geoSize; j++) {
			geometryPoints.add(new Point2dFloat(shopOutlineList.get(j).getLng(), shopOutlineList.get(j).getLat()));
		}
		func.mGeometryList.add(geometryPoints);
	}

	private void installPubs(IndoorPub indoorPub, PubCon pub) {
		indoorPub.setTypeCode(pub.getFeatureType());
		// Type codes strictly between 160300 and 160400 collapse to 160300; for example 160315
		// becomes 160300, while 160300 and 160400 are unchanged.
		if(indoorPub.mTypeCode>160300&&indoorPub.mTypeCode<160400)
			indoorPub.mTypeCode=160300;// 归并为160300
		indoorPub.mStrSourceID = pub.getCpId();
		indoorPub.mStrAutonaviPID = pub.getPId();
		indoorPub.mStrNameZn = pub.getName();
		indoorPub.mStrSNDTType = pub.getAmapType();
		ArrayList<Point2dFloat> geometryPoints = new ArrayList<>();
		geometryPoints.add(new Point2dFloat(pub.getPubConGeo().getLng(), pub.getPubConGeo().getLat()));
		indoorPub.mGeometryList.add(geometryPoints);
	}

	private void installShopFont(IndoorFunc func, Shop shop) {
		func.mLabelAngle = shop.getShopInfo().getShopFont().getShopFontAngle();
		// Sizes, the anchor and the radius are stored as integers and scaled by 0.001, so a width
		// of 2500 becomes 2.5f. The angle is copied unscaled.
		func.mLabelMaxWidth = shop.getShopInfo().getShopFont().getShopFontWidth() * 0.001f;
		func.mLabelMaxHeight = shop.getShopInfo().getShopFont().getShopFontHeight() * 0.001f;
		func.mLabelCenter.x = shop.getShopInfo().getShopFont().getShopFontAnchor().getLng() * 0.001f;
		func.mLabelCenter.y = shop.getShopInfo().getShopFont().getShopFontAnchor().getLat() * 0.001f;
		func.mMaxRadius = shop.getShopInfo().getShopFont().getShopFontRadius() * 0.001f;
	}

	
	/**
	 * Transport errors are passed to the data callback unchanged and also returned.
	 */
	@Override
	public int OnResponseError(int errorCode) {
		mIndoorDataCallBack.onRetErrorCode(errorCode);
		return errorCode;
	}

	/**
	 * Scales points in place: multiplies by the ratios, or divides when `isReverse` is true. A
	 * forward call followed by a reverse call with the same ratios restores the points, apart from
	 * float rounding.
	 */
	private void convertPathPoint(List<Point2dFloat> points,float ratioX,float ratioY,boolean isReverse){
		for(int i = 0;i < points.size(); ++i){
			Point2dFloat pt = points.get(i);
			if(isReverse){
				pt.x /= ratioX;
				pt.y /= ratioY;
			}else{
				pt.x *= ratioX;
				pt.y *= ratioY;
			}
		}
	}
	
	// 将专题线的轮廓转换为带箭头的面
	private void generateArrowLine(IndoorBuilding indoorBuilding,ArrayList<IndoorModel> mModelList,double fromAngle,double toAngle,float arrowRatio){
		// Returns without changes unless `fromAngle` is inside (0, π/2), `toAngle` is between
		// `fromAngle` and π/2, and `arrowRatio` is above 1.
		if(fromAngle <= 0 || fromAngle >= Math.PI * 0.5 || 
				fromAngle > toAngle || toAngle < 0 || toAngle > Math.PI * 0.5 || arrowRatio <= 1)
			return;

		// The y scale is the fixed constant, and the x scale is that constant times the cosine of
		// the building latitude in radians. The same pair is used to convert back afterwards.
		float ratio = (float)(0.11119492f * Math.cos(indoorBuilding.mLat / 180.0 * Math.PI));
		for(int idxModel=0;idxModel<mModelList.size();++idxModel) {
			IndoorModel indoorModel = mModelList.get(idxModel);
			List<IndoorModelLine> _mMLList = indoorModel.mModelLineList;
			for(int j=0;j<_mMLList.size();j++) {
				IndoorModelLine indoorML = _mMLList.get(j);
				// Only the last ring of each line is converted, and it is replaced by the result;
				// lines with fewer than two points are left as they are.
				final int idxOutline = indoorML.mGeometryList.size()-1;
				ArrayList<Point2dFloat> _pt2f = indoorML.mGeometryList.get(idxOutline);
				final int ptSize = _pt2f.size();
				if(ptSize<=1) 
					continue;
				
				// This scales the original points in place. The ring is removed below, so the
				// change is not visible afterwards.
				convertPathPoint(_pt2f,ratio,0.11119492f,false);
				ArrayList<Point2dFloat> right,left;
				right = new ArrayList<Point2dFloat>();//确保先左后右
				left = new ArrayList<Point2dFloat>();
				for(int k=0;k<ptSize;k++) {
					Point2dFloat tmpPt = _pt2f.get(k);
					if(k==0) {
						// The start point yields one point on each side, perpendicular to the
						// first segment.
						Point2dFloat []tmpPt2 = tmpPt.generatePoint2(_pt2f.get(k+1),Math.PI/2,0);
						left.add(tmpPt2[0]);
						right.add(tmpPt2[1]);
					}
					else if(k == ptSize - 1){
						// The end point adds arrow-head points on both sides, then a tip point
						// placed along the direction away from the previous point.
						Point2dFloat pt = _pt2f.get(k-1);
						final double width = 0;
						double arrowLen = width*arrowRatio;
						double aidWidth = (arrowRatio-1)*width / Math.tan(toAngle);
						double angle = Math.atan2(aidWidth,width);
						Point2dFloat[] 	ptArrow = tmpPt.generatePoint2(pt,Math.PI / 2 + angle,width / Math.cos(angle));
						Point2dFloat[] ptNormal = tmpPt.generatePoint2(pt,Math.PI / 2,arrowLen);
						left.add(ptArrow[1]);
						right.add(ptArrow[0]);
						left.add(ptNormal[1]);
						right.add(ptNormal[0]);
						ptArrow = tmpPt.generatePoint2(pt,Math.PI , arrowLen / Math.tan(fromAngle));
						left.add(ptArrow[0]);
					}	
					else{
						Point2dFloat pt_in = _pt2f.get(k-1);
						Point2dFloat pt_out = _pt2f.get(k+1);
						//计算角度
						double angle = tmpPt.getVectorAngle(pt_in,pt_out);
						if(angle < Math.PI){
							Point2dFloat[] ptOut = tmpPt.generatePoint2(pt_out,angle / 2,Math.abs(0 / Math.cos(angle / 2)));
							left.add(ptOut[0]);
							Point2dFloat[] ptIn = tmpPt.generatePoint2(pt_in,Math.PI - angle / 2,Math.abs(0 / Math.cos(Math.PI - angle / 2)));
							right.add(ptIn[0]);
						}else{
							Point2dFloat[] ptOut = tmpPt.generatePoint2(pt_out,angle / 2,Math.abs(0 / Math.cos(angle / 2)));
							left.add(ptOut[0]);
							double tmpAngle=(Math.PI * 2 - angle) / 2;
							Point2dFloat[] ptIn = tmpPt.generatePoint2(pt_in,tmpAngle,Math.abs(0 / Math.cos(tmpAngle)));
							right.add(ptIn[0]);
						}
					}
				}
				
				// Appending the right side in reverse makes one outline that runs out along the
				// left and back along the right.
				for(int k=right.size()-1;k>=0;k--) {
					Point2dFloat tmpPt2 = right.get(k);
					left.add(tmpPt2);
				}
				// The combined outline is converted back by dividing with the same ratios before
				// it replaces the original ring.
				convertPathPoint(left,ratio,0.11119492f,true);
				indoorML.mGeometryList.remove(idxOutline);
				indoorML.mGeometryList.add(left);
			}
		}	
	}
	
	/**
	 * JSON responses are not converted: no callback is called and 1 is returned.
	 */
	@Override
	public int OnResponseDataParse(JSONObject dataOutput) {
		return 1;
	}

}

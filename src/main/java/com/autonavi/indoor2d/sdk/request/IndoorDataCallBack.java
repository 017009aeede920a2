package com.autonavi.indoor2d.sdk.request;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;

import java.util.ArrayList;

/**
 * <p>
 * 交互接口的设计
 * <p>
 * 1.buildingID解析后调用
 * <p>
 * 2.楼层解析完成时,获取每层图片ID
 * <p>
 * 3.所有数据解析完成时,调用更新UI
 * <p>
 * 4.获取网络请求错误码
 * 
 */
public interface IndoorDataCallBack {

	// 获取当前的错误码
	public void onRetErrorCode(int errorCode);

	// 解析完成
	public void onFinishParseBuild(IndoorBuilding building);

	// 即将解析数据
	public void onReadyParseData();

	// 解析完成
	public void onFinishParseFloor(ArrayList<IndoorFloor> floor);

}

package com.autonavi.indoor2d.sdk.binary;

import com.autonavi.indoor2d.sdk.binary.v2.FloorModel;
import com.autonavi.indoor2d.sdk.binary.v2.FloorModelInfo;
import com.autonavi.indoor2d.sdk.binary.v2.HeaderV2;
import com.autonavi.indoor2d.sdk.binary.v2.LineModel;
import com.autonavi.indoor2d.sdk.binary.v2.LineModelInfo;
import com.autonavi.indoor2d.sdk.binary.v2.Model;
import com.autonavi.indoor2d.sdk.binary.v2.ModelInfo;
import com.autonavi.indoor2d.sdk.binary.v2.PointModel;
import com.autonavi.indoor2d.sdk.binary.v2.ShopModel;
import com.autonavi.indoor2d.sdk.binary.v3.Classfy;
import com.autonavi.indoor2d.sdk.binary.v3.ClassfyInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 室内建筑二进制数据解析。
 * <p>
 * 整数为大端序；定长字符串为 UTF-8，不足长度以 0 补齐；坐标点 OffsetPoint 为两个 int（纬度、经度，相对建筑中心的百万分之一度）；
 * 建筑中心点 GeoPoint 为两个 double（纬度、经度）。
 * <p>
 * 顺序：Header(20 Byte)，预留部分，BuildingInfo，建筑轮廓点，楼层序号(byte)/名称/别名列表，各楼层；
 * 结构版本 2 起其后为专题（HeaderV2、Model），结构版本 3 起再后为分类（Classfy）。
 */
public class IndoorParser {

	private static final Charset CHARSET = Charset.forName("UTF-8");

	private final byte[] mData;
	// 当前读取位置
	private int mPos = 0;

	private IndoorParser(byte[] data) {
		mData = data;
	}

	/**
	 * 解析一栋建筑的数据，数据不完整或格式不对时抛出异常
	 */
	public static Building parseData(byte[] data) {
		return new IndoorParser(data).readBuilding();
	}

	private Building readBuilding() {
		Header header = new Header(readInt(), readInt(), readInt(), readInt(), readInt());
		mPos += header.getReserveLength();

		BuildingInfo info = new BuildingInfo(readString(BuildingInfo.PID_LENGTH),
				readString(BuildingInfo.CPID_LENGTH), readString(BuildingInfo.NAME_CN_LENGTH),
				readString(BuildingInfo.NAME_EN_LENGTH), readByte(), readByte(), readByte(), readByte(),
				readString(BuildingInfo.BUILDING_TYPE_LENGTH), readGeoPoint(), readInt(), readInt());

		List<OffsetPoint> outlineList = readPoints(info.getGeoPointsNum());

		int floorNum = info.getFloorNum();
		List<Integer> floorIndexList = new ArrayList<Integer>();
		for (int i = 0; i < floorNum; i++) {
			floorIndexList.add((int) readByte());
		}
		List<String> floorNameList = new ArrayList<String>();
		for (int i = 0; i < floorNum; i++) {
			floorNameList.add(readString(Building.FLOOR_NAME_LENGTH));
		}
		List<String> floorNonaList = new ArrayList<String>();
		for (int i = 0; i < floorNum; i++) {
			floorNonaList.add(readString(Building.FLOOR_NONA_LENGTH));
		}
		List<Floor> floorList = new ArrayList<Floor>();
		for (int i = 0; i < floorNum; i++) {
			floorList.add(readFloor());
		}

		Model model = null;
		if (header.getStructVersion() >= Header.DATA_STRUCT_VERSION_2) {
			model = readModel();
		}
		Classfy classfy = null;
		if (header.getStructVersion() >= Header.DATA_STRUCT_VERSION_3) {
			classfy = readClassfy();
		}
		return new Building(header, info, outlineList, floorIndexList, floorNameList, floorNonaList,
				floorList, model, classfy);
	}

	// 楼层：楼层信息，底层轮廓，商铺，公用设施，连接设施
	private Floor readFloor() {
		FloorInfo info = new FloorInfo(readString(FloorInfo.SOURCE_ID_LENGTH),
				readString(FloorInfo.FLOOR_TYPE_LENGTH), readByte(), readInt(), readInt(), readInt(), readInt());

		List<FloorParts> partList = new ArrayList<FloorParts>();
		for (int i = 0; i < info.getFloorAreaNum(); i++) {
			int count = readInt();
			partList.add(new FloorParts(count, readPoints(count)));
		}

		List<Shop> shopList = new ArrayList<Shop>();
		for (int i = 0; i < info.getShopNum(); i++) {
			ShopInfo shopInfo = new ShopInfo(readString(ShopInfo.NAME_LENGTH), readString(ShopInfo.PID_LENGTH),
					readString(ShopInfo.CPID_LENGTH), readString(ShopInfo.LOGO_LENGTH), readByte(), readByte(),
					readByte(), readString(ShopInfo.FEATURE_TYPE_LENGTH),
					readString(ShopInfo.FEATURE_AMAP_TYPE_LENGTH), readInt(),
					new ShopFont(readInt(), readInt(), readInt(), readInt(), readPoint()));
			shopList.add(new Shop(shopInfo, readPoints(shopInfo.getGeoPointsNum())));
		}

		List<PubCon> pubList = new ArrayList<PubCon>();
		for (int i = 0; i < info.getPubNum(); i++) {
			pubList.add(readPubCon());
		}
		List<PubCon> conList = new ArrayList<PubCon>();
		for (int i = 0; i < info.getConNum(); i++) {
			conList.add(readPubCon());
		}
		return new Floor(info, partList, shopList, pubList, conList);
	}

	private PubCon readPubCon() {
		return new PubCon(readString(PubCon.CPID_LENGTH), readString(PubCon.NAME_LENGTH),
				readString(PubCon.PID_LENGTH), readString(PubCon.FEATURE_TYPE_LENGTH), readPoint(),
				readString(PubCon.AMAP_TYPE_LENGTH));
	}

	// 专题：HeaderV2，预留部分，专题个数与楼层数，专题名称，各楼层的专题面、线、点
	private Model readModel() {
		HeaderV2 headerV2 = new HeaderV2(readInt(), readInt());
		mPos += headerV2.getReserveLength();
		Model model = new Model();
		ModelInfo modelInfo = new ModelInfo(readInt(), readInt());
		model.setModelInfo(modelInfo);
		for (int i = 0; i < modelInfo.getModelCount(); i++) {
			model.getModelNameList().add(readString(Model.MODEL_NAME_LENGTH));
		}
		for (int i = 0; i < modelInfo.getModelFLoorCount(); i++) {
			FloorModel floorModel = new FloorModel();
			FloorModelInfo floorModelInfo = new FloorModelInfo(readByte(), readInt(), readInt(), readInt());
			floorModel.setModelFloorInfo(floorModelInfo);
			for (int j = 0; j < floorModelInfo.getShopModelNum(); j++) {
				floorModel.getShopModelList().add(new ShopModel(readString(ShopModel.SHOP_CPID_LENGTH),
						readString(ShopModel.SHOP_INFO_LENGTH), readByte(), readByte(), readInt()));
			}
			for (int j = 0; j < floorModelInfo.getLineModeNum(); j++) {
				LineModel lineModel = new LineModel();
				LineModelInfo lineModelInfo = new LineModelInfo(readString(LineModelInfo.LINE_CPID_LENGTH),
						readString(LineModelInfo.LINE_INFO_LENGTH), readString(LineModelInfo.LINE_NAME_LENGTH),
						readByte(), readByte(), readInt(), readPoint(), readInt());
				lineModel.getLineModelInfoList().add(lineModelInfo);
				lineModel.getLineOutLineList().addAll(readPoints(lineModelInfo.getLinePointNum()));
				floorModel.getLineModelList().add(lineModel);
			}
			for (int j = 0; j < floorModelInfo.getPointModeNum(); j++) {
				floorModel.getPointModelList().add(new PointModel(readString(PointModel.POINT_CPID_LENGTH),
						readString(PointModel.POINT_INFO_LENGTH), readByte(), readByte(), readPoint()));
			}
			model.getModelFloorList().add(floorModel);
		}
		return model;
	}

	// 分类：商铺分类个数及列表，公用设施分类个数及列表
	private Classfy readClassfy() {
		Classfy classfy = new Classfy();
		int count = readInt();
		for (int i = 0; i < count; i++) {
			classfy.getShopClassfyInfoList().add(readClassfyInfo());
		}
		count = readInt();
		for (int i = 0; i < count; i++) {
			classfy.getPubConClassfyInfoList().add(readClassfyInfo());
		}
		return classfy;
	}

	private ClassfyInfo readClassfyInfo() {
		return new ClassfyInfo(readString(ClassfyInfo.CLASSFY_TYPE_LENGTH),
				readString(ClassfyInfo.CLASSFY_NAME_LENGTH));
	}

	private List<OffsetPoint> readPoints(int count) {
		List<OffsetPoint> list = new ArrayList<OffsetPoint>();
		for (int i = 0; i < count; i++) {
			list.add(readPoint());
		}
		return list;
	}

	private OffsetPoint readPoint() {
		return new OffsetPoint(readInt(), readInt());
	}

	private GeoPoint readGeoPoint() {
		return new GeoPoint(readDouble(), readDouble());
	}

	private byte readByte() {
		return mData[mPos++];
	}

	private int readInt() {
		int value = BuildingUtil.byteToIntBigEndian(mData, mPos);
		mPos += 4;
		return value;
	}

	private double readDouble() {
		long value = BuildingUtil.byteToLongBigEndian(mData, mPos);
		mPos += 8;
		return Double.longBitsToDouble(value);
	}

	// 定长字符串，到第一个 0 为止
	private String readString(int length) {
		int end = mPos;
		while (end < mPos + length && mData[end] != 0) {
			end++;
		}
		String value = new String(mData, mPos, end - mPos, CHARSET).trim();
		mPos += length;
		return value;
	}
}

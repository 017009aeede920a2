/*
 * Loads a JSON style description from an asset file into a static map from integer keys to
 * IndoorStyle, which getIndoorStyle and getTextStyle read. Keys are IndoorStylesheet.TYPE
 * ordinals: background, text, click, floor and building use fixed ones, while each "func" array
 * entry uses its own "type" number, matching the ordinals IndoorObject.setStyleType stores.
 * Because the map is static, every instance adds to or overwrites the same entries, and a style
 * loaded by one instance is seen through all of them.
 */
package com.autonavi.indoor2d.sdk.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;

import com.autonavi.indoor2d.sdk.util.AssetsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndoorStylesheet {

	@SuppressLint("UseSparseArrays")
	public static Map<Integer,IndoorStyle> mMapStylesheet = new HashMap<Integer,IndoorStyle>();
	
	public IndoorStylesheet (Context context ,String filePath) {
		String strJson = AssetsManager.getStringFromAssetsFile(filePath);
		try {
			JSONObject jo = new JSONObject(strJson);
			parseData(jo);
		} catch (JSONException e) {
			// Malformed JSON is printed and leaves the map as it was.
			e.printStackTrace();
		}
	}

	/**
	 * Ordinals are both the map keys and the values IndoorObject caches, so inserting or
	 * reordering constants changes which style each stored number selects; the numbers in the
	 * comments are type codes, not ordinals (CAVITY is ordinal 9).
	 */
	public static enum TYPE {
		EMPTY,//0空铺
		SERVE,
		CATERING,
		PRECINCT,
		EDUCATION,
		MEDICAL,
		STAY,
		TRAFFIC,
		OTHER,//其他类
		CAVITY,//100框架面
		NOOPEN,//300纯面数据
		BACKGROUND,
		TEXT,
		CLICK,
		BUILDING,
		FLOOR,
	}

	public IndoorStyle getIndoorStyle(int styleType){//styleType类型来自IndoorObject  styleType
		return mMapStylesheet == null ? null:mMapStylesheet.get(styleType);
	}
	public static IndoorStyle getTextStyle(){
		return mMapStylesheet == null ? null:mMapStylesheet.get(TYPE.TEXT.ordinal());
	}
	
	private int parseData(JSONObject jo){
		//backgroundColor
		String backgroundColor = jo.optString("backgroundColor","#ffffff");
		int bgColor = Color.parseColor(backgroundColor);
		IndoorStyle indoorStyle = new IndoorStyle();
		indoorStyle.mType = TYPE.BACKGROUND.ordinal();
		indoorStyle.mSurfaceColor = bgColor;
		indoorStyle.mSurfaceBorderColor = bgColor;
		mMapStylesheet.put(indoorStyle.mType, indoorStyle);
		
		//text
		JSONObject text = jo.optJSONObject("text");
		if(text != null)
			parseText(text);
		
		//click
		JSONObject click = jo.optJSONObject("click");
		if(click != null)
			parseClick(click);
		
		//楼层
		JSONObject floor = jo.optJSONObject("floor");
		if(floor!=null){
			parseFloor(floor);
		}
		//建筑物
		JSONObject building = jo.optJSONObject("building");
		if(building!=null)
			parseBuilding(building);

		//功能点
		//func
		JSONArray funcs = jo.optJSONArray("func");
		if(funcs!=null)
			parseFuncs(funcs);
		
		//type style
		JSONObject ao = jo.optJSONObject("type");
		return 1;
	}
	
	private int parseText(JSONObject text){
		IndoorStyle indoorStyle = new IndoorStyle();
		indoorStyle.mType = TYPE.TEXT.ordinal();
		try{
			// Any failure, such as an unrecognized color string, drops the whole TEXT entry, and
			// getTextStyle then returns null unless an earlier load added one.
			String textColor = text.optString("textColor","#000000");
			indoorStyle.mTextColor = Color.parseColor(textColor);
			indoorStyle.mTextSize = text.optInt("textSize",36);
			String textGrowColor = text.optString("textGrowColor","#ffffff");
			indoorStyle.mTextGlowColor = Color.parseColor(textGrowColor);
		}
		catch(Exception e){
			return 0;
		}
		mMapStylesheet.put(indoorStyle.mType, indoorStyle);
		return 1;
	}
	
	private int parseClick(JSONObject click){
		IndoorStyle indoorStyle = new IndoorStyle();
		indoorStyle.mType = TYPE.CLICK.ordinal();
		parseUsuallFields(click,indoorStyle);
		mMapStylesheet.put(indoorStyle.mType, indoorStyle);
		return 1;
	}
	
	private int parseFloor(JSONObject floor){
		IndoorStyle indoorStyle = new IndoorStyle();
		indoorStyle.mType = TYPE.FLOOR.ordinal();
		parseUsuallFields(floor,indoorStyle);
		mMapStylesheet.put(indoorStyle.mType,indoorStyle);
		return 1;
	}
	
	private int parseBuilding(JSONObject building){
		IndoorStyle indoorStyle = new IndoorStyle();
		indoorStyle.mType = TYPE.BUILDING.ordinal();
		parseUsuallFields(building,indoorStyle);
		mMapStylesheet.put(indoorStyle.mType,indoorStyle);
		return 1;
	}
	
	
	private int parseFuncs(JSONArray funcs){
		int length = funcs.length();
		for(int i = 0; i < length; ++i){
			JSONObject func = funcs.optJSONObject(i);
			// Entries without a "type" key keep mType 0, which is the EMPTY ordinal.
			IndoorStyle indoorStyle = new IndoorStyle();
			parseUsuallFields(func,indoorStyle);
			mMapStylesheet.put(indoorStyle.mType,indoorStyle);
		}
		return 1;
	}
	
	private int parseUsuallFields(JSONObject func,IndoorStyle indoorStyle){
		// Both colors are required: a missing key yields "", which Color.parseColor rejects with
		// IllegalArgumentException, and that exception is not the JSONException the constructor
		// catches. A missing border width becomes 0.
		String surfaceColor = func.optString("surfaceColor","");
		indoorStyle.mSurfaceColor = Color.parseColor(surfaceColor);
		String surfaceBorderColor = func.optString("surfaceBorderColor","");
		indoorStyle.mSurfaceBorderColor = Color.parseColor(surfaceBorderColor);
		indoorStyle.mBorderWidth = func.optInt("surfaceBorderWidth");
		if(!func.isNull("type")){
			indoorStyle.mType = func.optInt("type");
		}
		return 1;
	}
	
	public boolean loadStyleFromFile(String path){
		return true;
	}
}

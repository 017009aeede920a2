/*
 * Hosts an indoor map screen. onCreate links the map view with its compass and scale widgets in
 * both directions and hooks up the zoom and reset buttons. It then sets the cache folder,
 * registers the activity as the map's callback and asks the map to load data for the building id
 * and floor taken from the intent. The map reports back through the callback methods, which put a
 * loading message, the current floor alias or the tapped POI name into the info text, and turn the
 * zoom buttons on or off. onDestroy releases the map's resources.
 */
package com.autonavi.indoor2d.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.indoor2d.sdk.IndoorDataManager;
import com.autonavi.indoor2d.sdk.model.TIndoorObject;
import com.autonavi.indoor2d.sdk.util.AsFolders;
import com.autonavi.indoor2d.sdk.view.IndoorCallBack;
import com.autonavi.indoor2d.sdk.view.IndoorCompassWidget;
import com.autonavi.indoor2d.sdk.view.IndoorMapView;
import com.autonavi.indoor2d.sdk.view.IndoorScaleWidget;
import com.example.plantech3.siji_teacher.R;

/**
 * 室内地图示例：宿主要做的事——放地图、指南针和比例尺，接地图的回调，按建筑 id 加载，退出时释放资源
 */
public class IndoorMapActivity extends Activity implements IndoorCallBack {

	/** 建筑的 poi id */
	public static final String EXTRA_POI_ID = "poiid";
	/** 要显示的楼层号，0 表示默认楼层 */
	public static final String EXTRA_FLOOR = "floor";

	private IndoorMapView mMapView;
	private TextView mInfoView;
	private Button mZoomInBtn;
	private Button mZoomOutBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indoor_map);
		mMapView = (IndoorMapView) findViewById(R.id.indoor_map_view);
		mInfoView = (TextView) findViewById(R.id.indoor_info_text);
		mZoomInBtn = (Button) findViewById(R.id.indoor_zoom_in);
		mZoomOutBtn = (Button) findViewById(R.id.indoor_zoom_out);

		// Each widget gets a reference to the map, and the map gets a reference back to each
		// widget, so both sides must be set.
		IndoorCompassWidget compassWidget = (IndoorCompassWidget) findViewById(R.id.indoor_compass);
		compassWidget.setIndoorCompassResource(R.drawable.indoor_compass, mMapView);
		mMapView.setIndoorCompassWidget(compassWidget);
		IndoorScaleWidget scaleWidget = (IndoorScaleWidget) findViewById(R.id.indoor_scale);
		scaleWidget.setIndoorMapView(mMapView);
		mMapView.setIndoorScaleWidget(scaleWidget);

		mZoomInBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapView.mapZoomIn();
			}
		});
		mZoomOutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapView.mapZoomOut();
			}
		});
		findViewById(R.id.indoor_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapView.resetMapToDefault();
			}
		});

		// 缓存放在应用自己的目录下，不需要存储权限
		AsFolders.setIndoorFolderPath("/Android/data/" + getPackageName() + "/files/indoor");
		// The callback is registered before requestIndoorData, so callbacks raised by this load
		// already find a listener.
		mMapView.setIndoorCallBack(this);
		// A missing floor extra gives 0, the default floor; a missing poi id is passed on as null.
		mMapView.requestIndoorData(this, getIntent().getStringExtra(EXTRA_POI_ID),
				getIntent().getIntExtra(EXTRA_FLOOR, 0));
	}

	@Override
	protected void onDestroy() {
		// Map resources are released before super.onDestroy runs.
		mMapView.destroyIndoorResource();
		super.onDestroy();
	}

	// 显示当前楼层的名称
	private void showFloorName() {
		// With no current floor, the info text keeps whatever it last showed, such as the loading
		// message.
		if (mMapView.getCurrentFloor() == null) {
			return;
		}
		mInfoView.setText(IndoorDataManager.getInstance().getFloorAliasByFloorId(mMapView.getCurrentFloorId()));
	}

	@Override
	public void loadingStart() {
		mInfoView.setText(R.string.indoor_loading);
	}

	@Override
	public void loadingEnd(boolean success) {
		showFloorName();
	}

	@Override
	public void switchFloorEnd(int floorId) {
		showFloorName();
	}

	@Override
	public void onChangedZoomState(boolean isMaxScale, boolean isMinScale) {
		// Each button is disabled at its end of the zoom range: at max scale zoom in is off, and
		// at min scale zoom out is off.
		mZoomInBtn.setEnabled(!isMaxScale);
		mZoomOutBtn.setEnabled(!isMinScale);
	}

	@Override
	public void onActionUpEvent(MotionEvent msg) {
	}

	@Override
	public void onSingleClickTap(MotionEvent e) {
		// A tap on a POI shows its name; a tap anywhere else falls back to the floor name.
		TIndoorObject poiObj = mMapView.getClickedPoiObj();
		if (poiObj != null) {
			mInfoView.setText(poiObj.mName);
		} else {
			showFloorName();
		}
	}

	@Override
	public void onRetErrorTips(final int retErrorTipCode) {
		// The toast goes through runOnUiThread, so it is posted to the main thread whatever thread
		// reports the error; the code is formatted into the failure string.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(IndoorMapActivity.this, getString(R.string.indoor_load_failed, retErrorTipCode),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}

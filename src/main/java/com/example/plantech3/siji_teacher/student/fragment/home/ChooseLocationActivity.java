/*
 * Lets the user pick a nearby place. It asks for fine-location permission if needed, takes one
 * high-accuracy fix, then runs an asynchronous POI search within 1000 m of that fix. Once a fix
 * exists, each edit of the search box reruns the search with the typed keyword. Each result set
 * refills poiList, which LocationAdapter shares by reference, and selects the first item. Tapping
 * a row moves the selection, and the confirm text broadcasts the selected place's title and closes
 * the screen.
 */
package com.example.plantech3.siji_teacher.student.fragment.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.plantech3.siji_teacher.R;
import com.example.plantech3.siji_teacher.student.fragment.adapter.LocationAdapter;
import com.norlenix.android.androidcommonbaselibrary.activity.CommonBaseActivity;
import com.norlenix.android.androidcommonbaselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地点：定位后搜索附近的地点（可输入关键字），选中一个后点确定，
 * 用广播 map.broadcast2.action（"adress"）把地点名交给自定义事件页
 */
public class ChooseLocationActivity extends CommonBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AMapLocationListener, PoiSearch.OnPoiSearchListener {
    //当前位置，LocationAdapter用它计算距离
    public static double latitud;
    /**
     * Only a successful onLocationChanged writes latitud and longitud. Both stay 0.0 until then,
     * and searchPoi uses them as the centre of the search circle.
     */
    public static double longitud;
    /**
     * Request code that links the permission prompt in commonFunction to
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 1;
    //搜索半径（米）
    private static final int SEARCH_RADIUS = 1000;
    private LinearLayout layout_back;
    private TextView tv_title, tvComit;
    private EditText etSearch;
    private ListView listView;
    /**
     * The adapter is given this same list object, so onPoiSearched refills it in place; assigning
     * a new list to this field would leave the adapter showing the old one.
     */
    private List<PoiItem> poiList = new ArrayList<>();
    private LocationAdapter adapter;
    /**
     * Index into poiList that is sent on confirm. It goes back to 0 with every new result set, so
     * it cannot point past a shorter list.
     */
    private int selectedPosition = 0;
    //定位成功后才搜索
    private boolean located = false;

    @Override
    protected int getCommonLayoutId() {
        return R.layout.activity_choose_location;
    }

    @Override
    protected void getAllIntentExtraDatas(Intent intent) {

    }

    @Override
    protected void commonInitView(View view) {
        layout_back = findViewById(R.id.ll_base_back);
        tv_title = findViewById(R.id.tv_base_header_title);
        tvComit = findViewById(R.id.right_text);
        etSearch = findViewById(R.id.et_search);
        listView = findViewById(R.id.list);
        adapter = new LocationAdapter(poiList, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void commonFunction() {
        tv_title.setText("选择地点");
        layout_back.setOnClickListener(this);
        tvComit.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before the first fix are not searched. When the fix arrives,
                // onLocationChanged searches with whatever text the box holds then. An empty
                // string is passed on unchanged as the keyword.
                if (located) {
                    searchPoi(s.toString());
                }
            }
        });
        //没有定位权限先申请
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            // In this branch, location starts only from onRequestPermissionsResult, once the
            // prompt is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    protected void commonDelayFunction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_base_back:
                finish();
                break;
            case R.id.right_text:
                // Guards the get below, since an empty list has nothing at selectedPosition.
                if (poiList.isEmpty()) {
                    ToastUtils.show("请选择地点", this);
                    return;
                }
                // The place is not returned through setResult. Only receivers registered for this
                // action get the title, under the key adress.
                Intent intent = new Intent("map.broadcast2.action");
                intent.putExtra("adress", poiList.get(selectedPosition).getTitle());
                sendBroadcast(intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // An empty grantResults array, as from a cancelled prompt, counts as a denial, so
            // neither location nor search ever starts.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                ToastUtils.show("定位权限被拒绝", this);
            }
        }
    }

    /**
     * 定位一次
     */
    private void startLocation() {
        // A new client is built on each call. With setOnceLocation(true) it delivers one fix to
        // onLocationChanged.
        AMapLocationClient locationClient = new AMapLocationClient(mContext);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setOnceLocation(true);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A non-zero error code means no usable fix. located stays false, so edits to the keyword
        // keep being ignored.
        if (aMapLocation.getErrorCode() != 0) {
            ToastUtils.show("定位失败", this);
            return;
        }
        latitud = aMapLocation.getLatitude();
        longitud = aMapLocation.getLongitude();
        located = true;
        // The first search uses whatever keyword is already in the box, which may be empty.
        searchPoi(etSearch.getText().toString());
    }

    /**
     * 搜索当前位置附近的地点
     */
    private void searchPoi(String keyWord) {
        // Type and city are empty strings, so the query is narrowed only by the keyword and by the
        // bound set below.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", "");
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitud, longitud), SEARCH_RADIUS));
        // The reply arrives in onPoiSearched. Each keystroke starts another search, and the list
        // shows whichever reply is handled last.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        // Any code other than 1000 counts as failure and leaves the previous list and selection as
        // they were.
        if (code != 1000) {
            ToastUtils.show("搜索地点失败", this);
            return;
        }
        //clearData清空的就是poiList
        adapter.clearData();
        // Example: three results fill positions 0 to 2 and row 0 is highlighted, so confirming
        // without tapping a row sends the first title.
        poiList.addAll(poiResult.getPois());
        selectedPosition = 0;
        adapter.setSelectedPosition(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {

    }
}

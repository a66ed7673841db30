/*
 * Shows a Baidu map of points of interest around the device and lets the user switch between a map
 * display and a list display of the search results. A LocationClient reports fixes to
 * MyLocationListener; the first fix centers the map, stores firstlatl and runs a scenic-spot
 * keyword search around it. Category tabs and the header toggle call poisearch, and onGetPoiResult
 * then either draws markers through addOverlays or, in list mode, hands the results to the Handler
 * that fills the list adapter. Tapping a marker's popup or a list row opens BaiduListDeaActivity
 * with name, address and phone in a Bundle. Location runs between onStart and onStop, and the
 * search objects are released in onDestroy.
 */
package com.zendetro.lp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.zendetro.base.activity.BaseFragment;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.BaiduListDeaActivity;
import com.zendetro.lp.adapter.BaiDu_MaplistAdapter;
import com.zendetro.lp.bean.PoiInfos;
import com.zendetro.lp.map.overlayutil.PoiOverlay;
import com.zendetro.lp.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边旅游
 */
public class PeripheryFragment extends BaseFragment implements
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener, View.OnClickListener {
    private TextView headrirle;
    private RelativeLayout head_Rela_backhome;
    private ImageView head_img_backhome;
    private RelativeLayout head_Rela_More;
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    private BaiduMap mBaiduMap = null;
    private LocationClient mLocationClient;
    private MyLocationListener mLocationListener;
    private float mCurrentX;
    /**
     * Icon given to every marker that addOverlays draws; it is set on the first fix and replaced
     * by poisearch for each category, so it must be set before results arrive.
     */
    private BitmapDescriptor mMarker;
    private MapView mapView;
    private ListView periphery_list;
    private ImageButton area_choose_tab_map, area_choose_tab_list;
    private BaiDu_MaplistAdapter baiduListAdapter;
    private ArrayAdapter<String> sugAdapter = null;
    /**
     * Holds the last popup built by onMarkerClick.
     */
    private InfoWindow mInfoWindow;
    private RadioGroup radio_group;
    /**
     * Position of the first fix, used as the search area by every poisearch call; while it is
     * null, poisearch returns without searching.
     */
    private LatLng firstlatl;
    /**
     * Cleared after the first fix so that later fixes only update the location layer and the
     * stored coordinates, not the camera or the search.
     */
    private boolean isFirstIn = true;
    /**
     * False in map mode and true in list mode; onGetPoiResult reads it to decide whether results
     * become markers or list rows.
     */
    private boolean list_map = false;
    /**
     * Latest fix, kept by MyLocationListener and read by centerToMyLocation; both stay 0 until the
     * first fix arrives.
     */
    private double mLatitude;
    private double mLongtitude;
    private CommonUtil commonUtil;
    /**
     * Last list of results delivered through the Handler.
     */
    private List<PoiInfo> poilist = new ArrayList<PoiInfo>();
    /**
     * Category code for poisearch: 1 food, 2 hotel, 3 relaxation, 4 shop, 5 scenic spot, 6 park
     * tab; it starts at 5 to match the scenic-spot search that the first fix runs, and onClick
     * reruns the current code when the mode changes.
     */
    private int touchDown = 5;
    /**
     * 消息处理
     */
    Handler handler = new Handler() {
        // Only what == 0 is handled; obj must be the List<PoiInfo> sent by onGetPoiResult. The
        // progress dialog opened by poisearch (list mode only) is dismissed here after a result, and
        // in onGetPoiResult when the search finds nothing.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Replaces the reference with the list that onGetPoiResult put in msg.obj.
                poilist = (List<PoiInfo>) msg.obj;
                baiduListAdapter.setmDatas(poilist);
                baiduListAdapter.notifyDataSetChanged();
                //数据加载完毕，取消提示框
                commonUtil.dismiss();
            }
        }
    };
    //是否显示加载提示框的标志
    private boolean flag = false;
    //点击切换按钮的次数
    int clickCount = 0;

    @Override
    protected int initUI() {
        return R.layout.aroundactivity_main;   //返回界面布局文件,进行UI的初始化
    }

    @Override
    protected void initActivity() {
        // CommonUtil owns the progress dialog that poisearch opens in list mode and that the
        // Handler or onGetPoiResult closes.
        commonUtil = new CommonUtil(getActivity());
        mPoiSearch = PoiSearch.newInstance();
        // Both bound-search and detail-search results come back to this fragment's listener
        // methods.
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        //切换列表和地图的布局
        RelativeLayout head_Rela_head = (RelativeLayout) rootView.findViewById(R.id.head_Rela_head);

        // Tapping the header toggles between map and list through onClick.
        head_Rela_head.setOnClickListener(this);
        headrirle= (TextView) rootView.findViewById(R.id.heaad_title);
        mapView = (MapView) rootView.findViewById(R.id.around_mapview);
        periphery_list = (ListView) rootView.findViewById(R.id.land_list);
        radio_group = (RadioGroup) rootView.findViewById(R.id.radio_group);
        area_choose_tab_map = (ImageButton) rootView.findViewById(R.id.area_choose_tab_map);
        area_choose_tab_list = (ImageButton) rootView.findViewById(R.id.area_choose_tab_list);
        baiduListAdapter = new BaiDu_MaplistAdapter(getActivity(), R.layout.list_item_landspace);
        periphery_list.setAdapter(baiduListAdapter);

        mBaiduMap = mapView.getMap();

        // Starting zoom of 13.5 matches the zoom that poisearch uses for the scenic-spot category.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.5f);
        mBaiduMap.setMapStatus(msu);
        // 隐藏放大，缩小按钮
        mapView.showZoomControls(false); // 隐藏缩放按钮
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        // Fixes are requested in the bd09ll coordinate system of the Baidu map, so they can be
        // shown and searched without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // A scan span of 1000 ms makes the client report fixes repeatedly instead of once.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        //默认使为地图状态
        mapSelectedUI();
        // Only installs the category tab listener; location updates begin in onStart.
        initLocation();
        periphery_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                // Rows come from the adapter the Handler fills, so the position maps straight into
                // the latest result list.
                PoiInfo poiInfos = baiduListAdapter
                        .getItem(position);
                // Uses the same Bundle keys as the popup click in MyPoiOverlay, so the detail
                // screen gets the same fields from either path.
                bundle.putString("title", poiInfos.name);
                bundle.putString("addres", poiInfos.address);
                bundle.putString("phone", poiInfos.phoneNum);
                pageJumpResultActivity(getActivity(), BaiduListDeaActivity.class, bundle);

            }
        });
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or RESULT_NOT_FOUND closes any open progress dialog and tells the user
        // nothing was found.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            commonUtil.dismiss();
            Toast.makeText(getActivity(), "未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Removes the markers and popup of the previous search before new results are shown.
            mBaiduMap.clear();
            // The overlay is the marker click listener and keeps the result that onPoiClick looks
            // up by index.
            PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            if (!list_map) {
                addOverlays(result.getAllPoi());
                // The overlay is given the result, while the visible markers come from addOverlays
                // just above.
                overlay.setData(result);
            } else {
                // 清空列表数据
                baiduListAdapter.clear();
                baiduListAdapter.notifyDataSetChanged();
                // Queues a message with what 0 and the result list on the Handler, which updates
                // the adapter and closes the dialog.
                Message.obtain(handler, 0, result.getAllPoi()).sendToTarget();
            }
            return;
        }
        // Any other error code ends the loading state here.
        commonUtil.dismiss();
        // For an ambiguous keyword the suggested cities are joined; with cities A and B the text
        // becomes 在A,B,找到结果.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            String strInfo = "在";
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(getActivity(), strInfo, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Answers the detail search started in MyPoiOverlay.onPoiClick, showing either the name
        // and address or a not-found message.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "抱歉，未找到结果",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), result.getName() + ": " + result.getAddress(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty overloads are here only to satisfy the listener interface.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {


    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null response or a null suggestion list leaves the current suggestions as they are.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        sugAdapter.clear();
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            // Suggestions without a key are skipped.
            if (info.key != null) {
                sugAdapter.add(info.key);
            }
        }
        sugAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // MapView and both search objects are released before the superclass call.
        mapView.onDestroy();
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
        super.onDestroy();
    }

    /**
     * Receives each fix, draws it on the location layer and stores it; only the first fix centers
     * the camera, picks the scenic-spot icon, saves firstlatl and starts the first search, which
     * the Handler path does not run because the fragment starts in map mode.
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Direction is taken from mCurrentX and accuracy from the fix radius.
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(mCurrentX).accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Stored so that centerToMyLocation can return to the newest position.
            mLatitude = location.getLatitude();
            mLongtitude = location.getLongitude();
            if (isFirstIn) {
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                firstlatl = new LatLng(location.getLatitude(), location
                        .getLongitude());
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(msu);
                // Scenic-spot icon matches the keyword below and the default touchDown of 5.
                mMarker = BitmapDescriptorFactory.fromResource(R.drawable.around_poi_overlay_logo_scenic_spot);
                isFirstIn = false;
                // The bounds are built from the single fix point and passed to the first bound
                // search for page 0.
                LatLngBounds latlngBounds = new LatLngBounds.Builder()
                        .include(ll).build();
                // 以定位为中心点的窗口的poi查询
                mPoiSearch
                        .searchInBound(new PoiBoundSearchOption().bound(latlngBounds).keyword("景点").pageNum(0));
            }
        }

    }

    @Override
    public void onStart() {
        // 开启图层定位
        super.onStart();
        // Shows the location layer again each time the fragment starts.
        mBaiduMap.setMyLocationEnabled(true);
        // Starts the client only if it is not already running.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    @Override
    public void onStop()
    {
        // 关闭图层定位并停止定位
        super.onStop();
        mBaiduMap.setMyLocationEnabled(false);
        // Stops fixes while hidden; onStart restarts them, but isFirstIn stays false, so no new
        // automatic search follows.
        mLocationClient.stop();
    }

    /**
     * Puts the fragment in map mode, so onGetPoiResult draws markers, and marks the map tab as
     * selected.
     */
    private void mapSelectedUI() {
        list_map = false;
        area_choose_tab_map.setSelected(true);
        area_choose_tab_list.setSelected(false);
    }

    /**
     * Puts the fragment in list mode, so results go through the Handler, and marks the list tab as
     * selected.
     */
    private void listSelectedUI() {
        list_map = true;
        area_choose_tab_map.setSelected(false);
        area_choose_tab_list.setSelected(true);
    }

    /**
     * Installs the category tab listener that maps each radio button id to a touchDown code,
     * stores it, and runs poisearch with it; ids not listed do nothing.
     */
    private void initLocation() {
        radio_group
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        switch (checkedId) {
                            case R.id.radio_tab_btn_food:
                                touchDown = 1;
                                poisearch(touchDown);
                                break;
                            case R.id.around_tab_btn_hotel:
                                touchDown = 2;
                                poisearch(touchDown);
                                break;
                            case R.id.around_tab_btn_scenic_spot:
                                touchDown = 5;
                                poisearch(touchDown);
                                break;
                            case R.id.around_tab_btn_relaxation:
                                touchDown = 3;
                                poisearch(touchDown);
                                break;
                            case R.id.around_tab_btn_shop:
                                touchDown = 4;
                                poisearch(touchDown);
                                break;
                            case R.id.around_tab_btn_park:
                                touchDown = 6;
                                poisearch(touchDown);
                                break;
                        }
                    }
                });
    }

    /**
     * POI搜索
     */
    private void poisearch(int touchDown) {
        // Before the first fix there is no point to search around; the first fix runs the search.
        if (firstlatl == null) {
            return;
        }
        // 清空列表数据
        baiduListAdapter.clear();
        // Old rows are cleared before every search in either mode.
        baiduListAdapter.notifyDataSetChanged();
        // flag is true only after onClick switched to list mode, so the dialog appears only there.
        if (flag) {
            commonUtil.showProgressDialog("正在加载");
        }
        // Each case zooms in (16, or 13.5 for scenic spots), recenters, sets the category icon,
        // and searches bounds built from firstlatl with the category keyword for page 0; a code
        // outside 1 to 6 runs no search.
        switch (touchDown) {
            case 1:
                MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
                mBaiduMap.setMapStatus(msu);
                // The camera moves to the latest fix, while the search area stays at the first
                // fix.
                centerToMyLocation();
                mMarker = BitmapDescriptorFactory.fromResource(R.drawable.around_poi_overlay_logo_food);
                LatLngBounds latlngBounds = new LatLngBounds.Builder().include(
                        firstlatl).build();
                mPoiSearch.searchInBound(new PoiBoundSearchOption().bound(latlngBounds).keyword("餐饮").pageNum(0));
                break;
            case 2:
                MapStatusUpdate msu_hotel = MapStatusUpdateFactory.zoomTo(16);
                mBaiduMap.setMapStatus(msu_hotel);
                centerToMyLocation();
                mMarker = BitmapDescriptorFactory.fromResource(R.drawable.around_poi_overlay_logo_hotel);
                LatLngBounds latlngBounds1 = new LatLngBounds.Builder().include(
                        firstlatl).build();
                mPoiSearch.searchInBound(new PoiBoundSearchOption().bound(latlngBounds1).keyword("住宿").pageNum(0));
                break;
            case 3:
                MapStatusUpdate msu_rela = MapStatusUpdateFactory.zoomTo(16);
                mBaiduMap.setMapStatus(msu_rela);
                centerToMyLocation();
                mMarker = BitmapDescriptorFactory.fromResource(R.drawable.around_poi_overlay_logo_relaxation);
                LatLngBounds latlngBounds2 = new LatLngBounds.Builder().include(
                        firstlatl).build();
                mPoiSearch.searchInBound(new PoiBoundSearchOption().bound(latlngBounds2).keyword("休闲").pageNum(0));
                break;
            case 4:
                MapStatusUpdate msu_shop = MapStatusUpdateFactory.zoomTo(16);
                mBaiduMap.setMapStatus(msu_shop);
                centerToMyLocation();
                mMarker = BitmapDescriptorFactory.fromResource(R.drawable.around_poi_overlay_logo_shop);
                LatLngBounds latlngBounds3 = new LatLngBounds.Builder().include(
                        firstlatl).build();
                mPoiSearch.searchInBound(new PoiBoundSearchOption().bound(latlngBounds3).keyword("购物").pageNum(0));
                break;
            case 5:
                MapStatusUpdate msu_scenic = MapStatusUpdateFactory.zoomTo(13.5f);
                mBaiduMap.setMapStatus(msu_scenic);
                centerToMyLocation();
                mMarker = BitmapDescriptorFactory.fromResource(R.drawable.around_poi_overlay_logo_scenic_spot);
                LatLngBounds latlngBounds4 = new LatLngBounds.Builder().include(
                        firstlatl).build();
                mPoiSearch.searchInBound(new PoiBoundSearchOption().bound(latlngBounds4).keyword("景点").pageNum(0));
                break;
            case 6:
                MapStatusUpdate msu_park = MapStatusUpdateFactory.zoomTo(16);
                mBaiduMap.setMapStatus(msu_park);
                centerToMyLocation();
                mMarker = BitmapDescriptorFactory.fromResource(R.drawable.around_poi_overlay_logo_park);
                LatLngBounds latlngBounds5 = new LatLngBounds.Builder().include(
                        firstlatl).build();
                mPoiSearch.searchInBound(new PoiBoundSearchOption().bound(latlngBounds5).keyword("停车场").pageNum(0));
                break;
        }
    }

    /**
     * 移动到自己的位置
     */
    private void centerToMyLocation() {
        // Camera target comes from the newest stored fix.
        LatLng latLng = new LatLng(mLatitude, mLongtitude);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(msu);
    }

    /**
     * 添加覆盖物
     */
    private void addOverlays(List<PoiInfo> infos) {
        // Clears the map again so only the current result set is drawn.
        mBaiduMap.clear();
        for (int i = 0; i < infos.size(); i++) {
            // Each PoiInfo is copied into a PoiInfos, which putSerializable below needs as a
            // Serializable value.
            PoiInfos info = new PoiInfos(infos.get(i).address, infos.get(i).location.latitude,
                    infos.get(i).location.longitude, infos.get(i).city, infos.get(i).name, infos.get(i).phoneNum, infos.get(i).uid);
            LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
            // Markers drop in with the category icon and take the place name as title.
            MarkerOptions ooA = new MarkerOptions().position(latLng)
                    .icon(mMarker).animateType(MarkerOptions.MarkerAnimateType.drop)
                    .title(info.getName());
            Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            // onMarkerClick reads this Bundle back under the key info.
            marker.setExtraInfo(bundle);
        }
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(null);
        mBaiduMap.setMapStatus(msu);
    }

    /**
     * Map overlay that keeps the last result, starts a detail search when a result point is
     * tapped, shows a name popup when a marker is tapped, and hides the popup when the map is
     * tapped.
     */
    private class MyPoiOverlay extends PoiOverlay implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {
        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            // index points into the result held by the overlay, and the detail search reports to
            // onGetPoiDetailResult.
            super.onPoiClick(index);
            PoiInfo info = getPoiResult().getAllPoi().get(index);
            mPoiSearch
                    .searchPoiDetail(new PoiDetailSearchOption().poiUid(info.uid));
            return true;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            Bundle extraInfo = marker.getExtraInfo();
            // Reads the PoiInfos stored by addOverlays; a marker without that Bundle entry has
            // nothing to show.
            final PoiInfos infos = (PoiInfos) extraInfo.getSerializable("info");
            TextView view = new TextView(getActivity().getApplicationContext());
            view.setBackgroundResource(R.drawable.popup);
            view.setPadding(30, 20, 30, 50);
            // Background alpha 200 of 255 leaves the popup slightly see-through.
            view.getBackground().setAlpha(200);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(getActivity().getResources()
                    .getColor(R.color.black_text));
            view.setText(" " + infos.getName() + " ");
            final InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                public void onInfoWindowClick() {
                    // The popup is hidden before the detail screen opens.
                    mBaiduMap.hideInfoWindow();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", infos.getName());
                    bundle.putString("addres", infos.getAddres());
                    bundle.putString("phone", infos.getPhoneNum());
                    pageJumpResultActivity(getActivity(), BaiduListDeaActivity.class, bundle);
                }
            };
            LatLng ll = marker.getPosition();
            // The popup is drawn from the TextView and offset by -125 on the y axis so it appears
            // above the marker point.
            mInfoWindow = new InfoWindow(
                    BitmapDescriptorFactory.fromView(view), ll, -125, listener);
            mBaiduMap.showInfoWindow(mInfoWindow);
            // Returning true marks the tap as handled.
            return true;
        }

        @Override
        public void onMapClick(LatLng arg0) {
            // A tap on empty map closes any open popup.
            mBaiduMap.hideInfoWindow();
        }

        @Override
        public void onMapPoiClick(MapPoi arg0) {

        }
    }

    @Override
    public void onClick(View v) {
        // clickCount parity chooses the mode: an even count switches to list, an odd count to map;
        // for example the first tap sees 0 and shows the list, raising the count to 1, and the
        // second tap sees 1 and shows the map.
        switch (v.getId()) {
            case R.id.head_Rela_head:
                //点击切换地图模式
                if (clickCount % 2 != 0) {
                    mapSelectedUI();
                    // Map mode searches without the progress dialog.
                    flag = false;
                    // The search runs after list_map is set, so its results go to the mode being
                    // shown.
                    poisearch(touchDown);
                    mapView.setVisibility(View.VISIBLE);
                    area_choose_tab_map.setVisibility(View.VISIBLE);
                    periphery_list.setVisibility(View.GONE);
                    area_choose_tab_list.setVisibility(View.GONE);
                    clickCount++;
                } else if (clickCount % 2 == 0) {
                    listSelectedUI();
                    // List mode shows the loading dialog until the Handler fills the rows.
                    flag = true;
                    poisearch(touchDown);
                    mapView.setVisibility(View.GONE);
                    area_choose_tab_map.setVisibility(View.GONE);
                    periphery_list.setVisibility(View.VISIBLE);
                    area_choose_tab_list.setVisibility(View.VISIBLE);
                    clickCount++;

                }

                break;


        }
    }
}

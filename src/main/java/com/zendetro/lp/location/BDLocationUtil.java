/*
 * Keeps one lazily created instance that drives the LocationClient taken from BaseApplication.
 * Each start call swaps in a new listener, applies a fresh option set, starts the client if needed
 * and requests a location. stopLoc undoes this by unregistering the listener and stopping the
 * client. The client is held in a static field and the listener in an instance field, so a start
 * call must come before stopLoc has anything to undo.
 */
package com.zendetro.lp.location;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zendetro.lp.BaseApplication;

/**
 * 百度定位
 *
 */
public class BDLocationUtil {
    private static BDLocationUtil instance;

    private BDLocationUtil() {

    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static BDLocationUtil getInstance() {
        if (instance == null) {
            instance = new BDLocationUtil();
        }
        return instance;
    }

    private static LocationClient mLocationClient;

    private BDLocationListener listener = null;

    /**
     * 开始定位
     *
     * @param scanSpan 自动定位的间隔时间，以毫秒为单位
     * @param listener 定位结果监听器
     */
    public void startMultiLoc(int scanSpan, BDLocationListener listener) {
        // The old listener is removed from the client saved by the previous start call, so at most
        // one listener from this class stays registered. On the first call the listener is still
        // null, so the client field, also still null, is never touched.
        if (this.listener != null) {//先注销上一次的监听
            mLocationClient.unRegisterLocationListener(this.listener);
        }
        this.listener = listener;
        mLocationClient = BaseApplication.getInstance().getLocationClient();
        mLocationClient.registerLocationListener(listener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setCoorType("bd09ll");//不同的坐标系
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setScanSpan(scanSpan);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的

        mLocationClient.setLocOption(option);

        // The client is started only when it is not already running, so a repeated call just
        // reconfigures the running client.
        if(!mLocationClient.isStarted()){
            mLocationClient.start();
        }

        mLocationClient.requestLocation();
    }

    /**
     * Same flow as startMultiLoc, but it uses battery-saving mode and also sets a product name on
     * the options.
     */
    public void startMultiNetLoc(int scanSpan , BDLocationListener listener) {
        if (this.listener != null) {//先注销上一次的监听
            mLocationClient.unRegisterLocationListener(this.listener);
        }
        this.listener = listener;
        mLocationClient = BaseApplication.getInstance().getLocationClient();
        LocationClientOption option = new LocationClientOption();
        mLocationClient.registerLocationListener(listener);
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setCoorType("bd09ll");//不同的坐标系
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setProdName("清西陵智慧旅游");
        option.setScanSpan(scanSpan);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        mLocationClient.setLocOption(option);
        if(!mLocationClient.isStarted()){
            mLocationClient.start();
        }
        mLocationClient.requestLocation();
    }
    /**
     * Uses a 5000 ms interval, so a location is requested every five seconds.
     */
    public void startMultiNetLoc(BDLocationListener listener){
        startMultiNetLoc(5000,listener);
    }




    /**
     * Uses a 5000 ms interval, as the network variant does.
     */
    public void startMultiLoc(BDLocationListener listener){
        startMultiLoc(5000,listener);
    }

    /**
     * 停止定位
     */
    public void stopLoc(){
        // Calling this before any start does nothing, because the listener is null and the client
        // field is null.
        if(listener != null){
            mLocationClient.unRegisterLocationListener(listener);
            listener = null;
        }

        if(mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

}

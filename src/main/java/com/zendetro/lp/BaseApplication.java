/*
 * Acts as the process-wide application object and the holder of shared state for the rest of the
 * app. onCreate stores itself as the singleton, installs the crash handler, starts
 * WifiConnectService, and initialises the map SDK, the image loader with its default configuration
 * and the push SDK in debug mode. It also creates a location client. Other code reaches this
 * object through getInstance, which throws until onCreate has stored it. onTerminate stops the
 * service using the same intent that started it.
 */
package com.zendetro.lp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.SDKInitializer;
import com.zendetro.lp.bean.CityBean;
import com.zendetro.lp.bean.OrderData;
import com.zendetro.lp.service.WifiConnectService;
import com.zendetro.lp.util.CrashHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 应用初始化基类
 *
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate or through setInstance; while it is null, getInstance throws instead of
     * returning.
     */
    private static BaseApplication instance;

    /**
     * Static, so the order is shared by every caller rather than tied to one instance;
     * setOrderData writes here.
     */
    public static OrderData orderData;

    public BMapManager mBMapManager;

    // 验证key
    public boolean m_bKeyRight = true;

    public static boolean DEBUG = true;

    private AsyncHttpClient asyncHttpClient;

    private FinalHttp finalHttp;

    private BDLocation currentLocation;

    private CityBean currentLoc = null;

    private LocationClient locationClient;

    /**
     * Changed only through addActivity and removeActivity, which neither check for duplicates nor
     * require a matching add.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    private CityBean realLoc = null;

    //图片
    private ImageLoader imageLoader;

    /**
     * Kept as a field so onTerminate can stop the exact service that onCreate started.
     */
    private Intent intent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so that getInstance stops throwing from this point on.
        instance = this;
        CrashHandler.getInstance().init(this);

        intent = new Intent(instance, WifiConnectService.class);
        startService(intent);
        SDKInitializer.initialize(this);
        imageLoader = ImageLoader.getInstance();//图片
        locationClient = new LocationClient(instance);
        ImageLoaderConfiguration imgConfig = ImageLoaderConfiguration
                .createDefault(instance);
        // The shared ImageLoader must be initialised once like this before getImageLoader callers
        // display images with it.
        imageLoader.init(imgConfig);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);// 初始化jpush推送
    }

    public static BaseApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not yet initialized");
        }
        return instance;
    }

    /**
     * @param activity 添加activity到集合
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
    /**
     * @return 获取网络异步请求入口
     */
    public AsyncHttpClient getAH() {
        // Created lazily on the first call and reused after that; 15000 ms gives every request
        // through this shared client a 15 second timeout.
        if (asyncHttpClient == null) {
            asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setTimeout(15000);
        }
        return asyncHttpClient;
    }

    /**
     * 得到当前位置
     */
    public BDLocation getCurrentLocation() {
        // Returns the stored field as it is, so callers must handle null.
        return currentLocation;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Guards against onCreate not having reached the point where the intent was built.
        if (intent != null) {
            stopService(intent);
        }
    }

    public CityBean getCurrentLoc() {
        return currentLoc;
    }

    public void setCurrentLoc(CityBean currentLoc) {
        this.currentLoc = currentLoc;
    }

    public static void setInstance(BaseApplication instance) {
        BaseApplication.instance = instance;
    }

    //定位
    public LocationClient getLocationClient() {
        return locationClient;
    }

    //得到我在的位置
    public CityBean getRealLoc() {
        return realLoc;
    }

    public void setRealLoc(CityBean realLoc) {
        this.realLoc = realLoc;
    }

    //图片
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public OrderData getOrderData() {
        if (orderData == null) {
            return null;
        }
        return orderData;

    }

    public void setOrderData(OrderData orderData) {
        BaseApplication.orderData = orderData;
    }
}

/*
 * Shows the detail page of one shop. The "id" extra is posted to the server, and the JSON "result"
 * member is mapped onto a SpecialityRestaurantDes whose name, description, address, phone, images
 * and specialties fill the screen. Images and specialties go through the handler as messages 1 and
 * 2, which build the banner with its dots and one clickable row per specialty. Separately, a Baidu
 * LocationClient keeps lat1/lng1 updated. A tap on the address opens a Baidu web-map route from
 * that position to the shop, and a tap on the phone row places a call once CALL_PHONE is granted.
 */
package com.zendetro.lp.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.BaseApplication;
import com.zendetro.lp.R;
import com.zendetro.lp.adapter.util.MyViewPagerAdapter;
import com.zendetro.lp.bean.SpecialityRestaurantDes;
import com.zendetro.lp.bean.TecanBean;
import com.zendetro.lp.userInfo.LoginActivity;
import com.zendetro.lp.userInfo.UserSession;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.OpenLocalMapUtil;
import com.zendetro.lp.util.PermissionUtils;
import com.zendetro.lp.view.InsideViewPager;
import com.zendetro.lp.view.bannerAd.BandEnetiy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingActivity extends CI_Activity implements View.OnClickListener{
    private InsideViewPager bannerAdView;//轮播图
    private LinearLayout hotelBannerDot,discover_hotel_phoneliner,sic_tuijian_liner,llAdress,ll_discover_hotel_price,ll_price_container;//轮播图底下的小白点的容器
    private MyViewPagerAdapter vpa;//轮播图适配器
    private TextView hotelTvName,dea_contenttext,dea_contenttitle,discover_hotel_address,discover_hotel_price,discover_hotel_telephone;//名称
    private Button hotel_order;//预订房
    private List<ImageView> dotList;//轮播图上的点
    /**
     * Banner entries, one per image URL from the response; PostHttp appends to this list before
     * fillBanner hands it to the adapter.
     */
    private List<BandEnetiy> adlist = new ArrayList<>();
    /**
     * Shop id read from the "id" extra; the request is sent only when it is non-empty.
     */
    private String deaId;
    public CommonUtil commonUtils;
    private LinearLayout hotel_container;//所有房间类型容器
    private String url = "";
    private View view_linew;
    private TextView discover_recommend_tuijian;
    private TextView addressTv;
    /**
     * Shop coordinates kept as strings from the response; they are parsed with Double.parseDouble
     * only when the address is tapped.
     */
    private String longiTude;//经度
    private String latitude;//纬度
    private RelativeLayout rela_back;
    private CommonUtil commonUtil;//工具
    /**
     * Latest accepted fix from the location listener, in bd09ll coordinates; both stay 0.0 until a
     * GPS, network or offline fix arrives.
     */
    private double lat1,lng1;//当前位置的经纬度
    private LocationClient mLocClient;
    private boolean locationFlag = false;//定位控制
    private NaviParaOption para;
    private SpecialityRestaurantDes specialityRestaurantDes;
    /**
     * Set by the location listener on the first accepted fix; the address tap does nothing while
     * it is false.
     */
    private boolean locateSuccessed = false;
    private String userName;


    /**
     * Created when the activity is built, so messages are handled on that thread. Message 1 builds
     * the banner; message 2 carries a List<TecanBean> in obj and inflates the specialty rows.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    //添加图像和显示在轮播图上
                    fillBanner();
                    break;
                case 2://填充房间类型
                    List<TecanBean> roomTypes = (List<TecanBean>)msg.obj;
                    // An empty list hides the price label and its container, and the loop below
                    // then adds nothing.
                    if (roomTypes.size() == 0){
                        discover_hotel_price.setVisibility(View.GONE);
                        ll_discover_hotel_price.setVisibility(View.GONE);
                    }
                    // Each specialty becomes an item_shopping_tecan row appended to
                    // hotel_container; for example, a price of "38" is shown as "38元".
                    for (int i = 0; i < roomTypes.size(); i++) {
                        View room_view = View.inflate(ShoppingActivity.this,R.layout.item_shopping_tecan,null);
                        ImageView iv_type_pic = (ImageView) room_view.findViewById(R.id.iv_type_pic);
                        if (!TextUtils.isEmpty(roomTypes.get(i).getImgPath())){
                            // The image path from the server is relative and is appended to the
                            // server base. Items without a path keep the layout's default
                            // image.
                            String imgUrl = "http://" + Constants.IP + "/lply/"+roomTypes.get(i).getImgPath();
                            BaseApplication.getInstance().getImageLoader().displayImage(imgUrl,iv_type_pic);
                        }
                        TextView tv_type_name = (TextView) room_view.findViewById(R.id.tv_type_name);
                        TextView tv_type_price = (TextView) room_view.findViewById(R.id.tv_type_price);
                        String name = roomTypes.get(i).getName();
                        String price = roomTypes.get(i).getPrice();
                        final String roomTypeId = roomTypes.get(i).getId();
                        // roomTypeId is final so the listener can capture it. A tap opens
                        // HotelActivity with this id and types 7, or shows a toast and stays on
                        // this page when the id is empty.
                        room_view.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                if (TextUtils.isEmpty(roomTypeId)){
                                    commonUtil.shortToast("没有获取到特产id");
                                    return;
                                }
                                bundle.putString("id",roomTypeId);
                                bundle.putInt("types", 7);
                                Intent intent = new Intent(ShoppingActivity.this,HotelActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                        tv_type_name.setText(name);
                        tv_type_price.setText(price+"元");
                        hotel_container.addView(room_view);
                    }
                    break;
            }
        }
    };



    @Override
    protected void initUI() {
        setContentView(R.layout.shoppingactivity_mian);
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        // The launching intent must carry extras, since getString is called on them directly; "id"
        // names the shop to load.
        Bundle bn = getIntent().getExtras();
        deaId = bn.getString("id");
        url = Constants.INFORMATION_MAIN+Constants.DY02;
        commonUtils = new CommonUtil(this);
        // Views are bound and the request is sent only when the network is available; otherwise
        // NetUtil.setNetwork runs instead and init is skipped. Location starts in either case.
        if(NetUtil.checkNetWorkStatus(this)){
            commonUtils.showProgressDialog("正在加载...");
            init();
        }else {
            NetUtil.setNetwork(this);
        }
        locationClient();
    }


    /**
     * Binds the views, wires the back, phone and order clicks, and posts the request. The
     * commonUtil created here serves the row and address toasts, while commonUtils owns the
     * progress dialog.
     */
    private void init() {
        commonUtil = new CommonUtil(this);
        hotelBannerDot = (LinearLayout) findViewById(R.id.hotel_banner_dot);
        hotelTvName = (TextView) findViewById(R.id.hotel_tv_name);
        bannerAdView = (InsideViewPager) findViewById(R.id.bander_ac);
        //电话
        discover_hotel_phoneliner = (LinearLayout) findViewById(R.id.discover_hotel_phoneliner);
        sic_tuijian_liner = (LinearLayout) findViewById(R.id.sic_tuijian_liner);
        dea_contenttext = (TextView) findViewById(R.id.discover_recommend_reason);
        dea_contenttitle = (TextView) findViewById(R.id.dea_contenttitle);
        discover_hotel_address = (TextView) findViewById(R.id.discover_hotel_address);
        llAdress = (LinearLayout)findViewById(R.id.ll_adress);
        hotel_order = (Button) findViewById(R.id.hotel_order);

        ll_discover_hotel_price = (LinearLayout) findViewById(R.id.ll_discover_hotel_price);
        discover_hotel_price = (TextView) findViewById(R.id.discover_hotel_price);
        hotel_container = (LinearLayout) findViewById(R.id.hotel_container);
        ll_price_container = (LinearLayout)findViewById(R.id.ll_price_container);
        view_linew = findViewById(R.id.view_linew);
        rela_back = (RelativeLayout) findViewById(R.id.rela_back);//返回键
        discover_recommend_tuijian = (TextView) findViewById(R.id.discover_recommend_tuijian);
        discover_hotel_telephone = (TextView) findViewById(R.id.discover_hotel_telephone);
        addressTv = (TextView) findViewById(R.id.shopping_address);
        // Gives the field a value before the response arrives, because onClick and
        // onRequestPermissionsResult read getMobile from it.
        specialityRestaurantDes = new SpecialityRestaurantDes();
        rela_back.setOnClickListener(this);
        discover_hotel_phoneliner.setOnClickListener(this);
        hotel_order.setOnClickListener(this);
        if(!TextUtils.isEmpty(deaId)){
            PostHttp(url,deaId);
        }
    }


    /**
     * Runs from message 1 after PostHttp has filled adlist. It builds the adapter over adlist and
     * one dot per image, with the first dot selected. The dot container is cleared first, so a
     * repeated call does not double the dots.
     */
    private void fillBanner() {
        //创建适配器
        vpa = new MyViewPagerAdapter(this,adlist);
        bannerAdView.setAdapter(vpa);
        //给viewPager设置监听
        bannerAdView.setOnPageChangeListener(new HomePageADChangeListener());
        //添加底部小白点
        dotList = new ArrayList<>();
        hotelBannerDot.removeAllViews();
        for (int i = 0; i < specialityRestaurantDes.getImgList().size(); i++) {
            ImageView iv_dot = new ImageView(this);
            LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, 7 on every side of each dot.
            parmas.setMargins(7,7,7,7);
            iv_dot.setLayoutParams(parmas);
            iv_dot.setBackgroundResource(R.drawable.banner_dot_selector);
            if (i == 0){
                iv_dot.setSelected(true);
            }
            hotelBannerDot.addView(iv_dot);
            dotList.add(iv_dot);
        }

    }

    /**
     * Posts the shop id as the form parameter "id". On success, the "id"-less wrapper's "result"
     * member, read as text, is mapped by Gson onto SpecialityRestaurantDes and drives every view
     * below.
     */
    private void PostHttp(String url, String id) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", id);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("商品店铺==="+responseString);
                try {
                    // A failure in either parse step lands in the catch blocks below, which only
                    // dismiss the progress dialog and leave the views unfilled.
                    specialityRestaurantDes = new Gson().fromJson(new JSONObject(responseString).getString("result"), SpecialityRestaurantDes.class);
                    //将相对应的数据获取为对应的控件赋值
                    if (specialityRestaurantDes!=null) {
                        dea_contenttext.setText(specialityRestaurantDes.getBackup());
                        dea_contenttitle.setText(specialityRestaurantDes.getName());
                        hotelTvName.setText(specialityRestaurantDes.getName());
                        // An empty address hides the address row, so the row gets no click
                        // listener and no navigation is offered.
                        if (TextUtils.isEmpty(specialityRestaurantDes.getAddress())){
                            discover_hotel_address.setVisibility(View.GONE);
                            llAdress.setVisibility(View.GONE);
                        }else {
                            discover_hotel_address.setText(specialityRestaurantDes.getAddress());
                            llAdress.setVisibility(View.VISIBLE);
                            longiTude = specialityRestaurantDes.getLongitude();
                            latitude = specialityRestaurantDes.getLatitude();
                            if (!TextUtils.isEmpty(longiTude+"")&&!TextUtils.isEmpty(latitude+"")){
                            }
                            // The shop coordinates are re-read at tap time. The tap does nothing
                            // until both are non-empty and the listener has accepted a fix. The
                            // route then runs from lat1/lng1 to the shop through openWebMap, and
                            // any exception, such as a non-numeric coordinate in parseDouble, is
                            // caught here.
                            llAdress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longiTude)) {
                                        return;
                                    }
                                    if (!locateSuccessed){
                                        return;
                                    }
                                    try {
                                        para = new NaviParaOption();
                                        // The toast appears only when both current coordinates
                                        // equal Double.MIN_VALUE.
                                        if (Double.MIN_VALUE == lat1 && Double.MIN_VALUE == lng1) {
                                            commonUtil.shortToast("定位失败,请重试");
                                        } else {
                                            Log.d("f2", "lng1 + :" + lng1 + ":lat1 + :" + lat1);
                                            para.startPoint(new LatLng(lat1, lng1));
                                            para.startName("起点");
                                            if (TextUtils.isEmpty(longiTude+"") || TextUtils.isEmpty(latitude+"")){
                                                return;
                                            }
                                            para.endPoint(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longiTude)));
                                            para.endName(specialityRestaurantDes.getName());
                                            Log.d("f3", "longiTude + :" + longiTude + ":latitude + :" + latitude);
                                            BaiduMapNavigation.setSupportWebNavi(true);
                                            openWebMap(lat1, lng1, "我的位置", Double.parseDouble(latitude), Double.parseDouble(longiTude), specialityRestaurantDes.getName(), "南京");
                                        }
                                    }catch (Exception e){

                                    }

                                }
                            });
                        }
                        // An empty mobile hides both the number and the phone row, so the call
                        // handler in onClick cannot be reached.
                        if (!TextUtils.isEmpty(specialityRestaurantDes.getMobile())){
                            discover_hotel_telephone.setText(specialityRestaurantDes.getMobile());
                        }else {
                            discover_hotel_telephone.setVisibility(View.GONE);
                            discover_hotel_phoneliner.setVisibility(View.GONE);
                        }
                        // The list travels to the handler as message 2, so the rows are inflated
                        // in handleMessage rather than here.
                        if (specialityRestaurantDes.getSpecialtiesList()!=null) {

                            Message msgRoomTypes = Message.obtain();
                            msgRoomTypes.obj = specialityRestaurantDes.getSpecialtiesList();
                            msgRoomTypes.what = 2;
                            handler.sendMessage(msgRoomTypes);
                        }
                    }

                    /**
                     * 轮播图
                     */
                    if (specialityRestaurantDes!=null && specialityRestaurantDes.getImgList()!=null && specialityRestaurantDes.getImgList().size()!=0) {
                        for (int i =0;i<specialityRestaurantDes.getImgList().size();i++){
                            BandEnetiy enetiy = new BandEnetiy();
                            enetiy.setUrl(specialityRestaurantDes.getImgList().get(i).getUrl());
                            adlist.add(enetiy);
                        }
                        handler.sendEmptyMessage(1);
                    }

                    /**
                     * 判断是否需要显示经纬度图标
                     * */
                    if(specialityRestaurantDes!=null && (specialityRestaurantDes.getLatitude()==null||specialityRestaurantDes.getLongitude()==null)){
                        ImageView imageView = (ImageView) findViewById(R.id.hotel_longitude_latitude_1);
                        imageView.setVisibility(View.INVISIBLE);
                    }
                    if(specialityRestaurantDes!=null && specialityRestaurantDes.getMobile()==null){
                        ImageView imageView = (ImageView) findViewById(R.id.hotel_longitude_latitude_2);
                        imageView.setVisibility(View.INVISIBLE);
                    }
                    // The progress dialog shown in initActivity is dismissed on success, on either
                    // parse exception, and on request failure.
                    commonUtils.dismiss();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    commonUtils.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    commonUtils.dismiss();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request shows a network-error toast and closes the dialog, leaving the
                // page unfilled.
                commonUtils.shortToast("网络异常");
                commonUtils.dismiss();
            }
        });

    }

    /**
     * Builds a Baidu web-map route URI through OpenLocalMapUtil from the start and end coordinates
     * and names, the city and an app label. It opens the URI with ACTION_VIEW, so whichever app
     * handles it shows the route.
     */
    private void openWebMap(double slat, double slon, String sname, double dlat, double dlon, String dname, String city) {
        Uri uri= Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(slat), String.valueOf(slon), sname, String.valueOf(dlat), String.valueOf(dlon),dname,city, "龙袍智慧旅游"));
        Intent it=new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    /**
     * 轮播图卡片监听器
     */
    private class HomePageADChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Selects only the dot of the new page; for example, with three images and a swipe to
            // page 2, dot 2 is selected and dots 0 and 1 are cleared.
            for (int i = 0; i < dotList.size(); i++) {
                if (i == position){
                    dotList.get(i).setSelected(true);
                }else{
                    dotList.get(i).setSelected(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finshAnim(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_back:
                finshAnim(this);
                break;
            /**
             * 拨打电话
             * */
            case R.id.discover_hotel_phoneliner:
                // The call is placed directly only when checkPermission returns false for
                // CALL_PHONE with request code 100. Otherwise the outcome arrives in
                // onRequestPermissionsResult with that code.
                if (!TextUtils.isEmpty(specialityRestaurantDes.getMobile()) && !specialityRestaurantDes.getMobile().equals("")) {
                    if (!PermissionUtils.checkPermission(ShoppingActivity.this, new String[]{Manifest.permission.
                            CALL_PHONE}, 100)) {
                        Intent intent = new Intent(
                                Intent.ACTION_CALL,
                                Uri.parse("tel:" + specialityRestaurantDes.getMobile()));
                        startActivity(intent);
                    }
                }
                break;
            case R.id.hotel_order:
                break;
        }
    }
    /**
     * Treats an empty phone on the stored user as logged out: it opens LoginActivity, finishes
     * this page and returns false.
     */
    private boolean isLogin(){
        UserSession us = new UserSession(this);
        userName = us.getUser().getPhone();
        if ("".equals(userName)){ //未登录
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return false;
        }else {
            return true;
        }
    }
    private void locationClient() {
        // 定位初始化
        mLocClient = new LocationClient(this);
        //定位回调函数
        mLocClient.registerLocationListener(locationListener);
        //设置定位参数;
        LocationClientOption option=new LocationClientOption();
        // GPS is on, coordinates are Baidu bd09ll latitude and longitude, and a 500 ms scan span
        // makes fixes repeat while the client runs until onDestroy stops it.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(500);
        //使定位信息生效
        mLocClient.setLocOption(option);
        //开启定位
        mLocClient.start();
    }
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                return;
            }
            // Only GPS, network and offline fixes are accepted, and each one overwrites the
            // previous fix. Other result types leave lat1, lng1 and locateSuccessed unchanged.
            if (BDLocation.TypeGpsLocation == bdLocation.getLocType() || BDLocation.TypeNetWorkLocation == bdLocation.getLocType() || BDLocation.TypeOffLineLocation == bdLocation.getLocType()) {
                lat1 = bdLocation.getLatitude();
                lng1 = bdLocation.getLongitude();
                locateSuccessed = true;
                para = new NaviParaOption();
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭定位
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 100 matches the phone-row permission check. When backPermission accepts the
        // grant results, the call to the shop's mobile is placed.
        if (requestCode == 100){
            if (PermissionUtils.backPermission(grantResults)){
                Intent intent = new Intent(
                        Intent.ACTION_CALL,
                        Uri.parse("tel:" + specialityRestaurantDes.getMobile()));
                startActivity(intent);
            }
        }
    }
}

/*
 * Shows one detail page (a hotel, a restaurant, a product or another listing kind, picked by the
 * integer "types" extra) for the record whose id arrives as the "id" extra. initActivity picks the
 * endpoint from the type, and init binds the views and posts the id. The reply's "result" JSON
 * becomes a SpecialityRestaurantDes that fills the text fields, and messages to the handler build
 * the image banner and one row per room type. A Baidu LocationClient runs meanwhile, and its
 * latest fix is the start point when the user taps the address to open web map navigation. Taps
 * can also place a phone call (after the CALL_PHONE permission) or order a product after a login
 * check.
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
import com.zendetro.lp.activity.order.HotelOrderConfirmActivity;
import com.zendetro.lp.activity.order.ShoppingOrderConfirmActivity;
import com.zendetro.lp.adapter.util.MyViewPagerAdapter;
import com.zendetro.lp.bean.HotelStyleBean;
import com.zendetro.lp.bean.SpecialityRestaurantDes;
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

/**
 * Keeps the fetched detail in specialityRestaurantDes, which init sets to an empty object and the
 * reply replaces; the click handlers and the banner code read whatever it holds at that moment.
 */
public class HotelActivity extends CI_Activity implements View.OnClickListener {
    private RelativeLayout rela_back;
    public CommonUtil commonUtils;
    private LinearLayout discover_hotel_phoneliner;
    private TextView discover_hotel_telephone;
    private TextView discover_hotel_address;
    private TextView discover_hotel_price;
    private TextView dea_contenttext;
    private TextView dea_contenttitle;
    private TextView discover_recommend_tuijian;
    private TextView hotelTvName;
    private LinearLayout sic_tuijian_liner;
    /**
     * Endpoint for the detail request, chosen from types in initActivity; it stays "" for any type
     * value not listed there.
     */
    private String url;
    private SpecialityRestaurantDes specialityRestaurantDes;
    private InsideViewPager bannerAdView;
    private List<ImageView> dotList;
    private MyViewPagerAdapter vpa;
    /**
     * Banner entries, one per image URL of the reply, filled in onSuccess before message 1 asks
     * fillBanner to show them.
     */
    private List<BandEnetiy> adlist = new ArrayList<>();
    private LinearLayout hotelBannerDot;
    /**
     * Read from the "types" extra; it selects the endpoint, which widgets are visible and what the
     * order button does. The code handles 0, 1, 3, 5, 6 and 7, where 7 marks a product.
     */
    private int types;
    /**
     * Message 1 builds the banner from adlist; message 2 carries a List<HotelStyleBean> in obj and
     * adds one room-type row per element to hotel_container.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fillBanner();
                    break;
                case 2:
                    List<HotelStyleBean> hotelStyleBeen = (List<HotelStyleBean>) msg.obj;
                    // With no room types, the price row is hidden, and the loop below adds
                    // nothing.
                    if(hotelStyleBeen.size()==0){
                        discover_hotel_price.setVisibility(View.GONE);
                        ll_discover_hotel_price.setVisibility(View.GONE);
                    }
                    // Each row gets its own copies of name, price and type id in final locals, so
                    // each row's order button sends the values of its own room type and not the
                    // last one in the loop.
                    for (int i = 0; i < hotelStyleBeen.size(); i++) {
                        View view = View.inflate(HotelActivity.this, R.layout.item_dingdan_hotelstyle, null);
                        ImageView iv_type_pic = (ImageView) view.findViewById(R.id.iv_type_pic);
                        if(!TextUtils.isEmpty(hotelStyleBeen.get(i).getImgPath())){
                            // A relative image path is resolved against the image server
                            // prefix; an empty path leaves the default image.
                            String url="http://" + Constants.IP + "/lply/"+hotelStyleBeen.get(i).getImgPath();
                            BaseApplication.getInstance().getImageLoader().displayImage(url,iv_type_pic);
                        }
                        TextView tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
                        TextView tv_type_price = (TextView) view.findViewById(R.id.tv_type_price);
                        final String name =hotelStyleBeen.get(i).getTypename();
                        final String price =hotelStyleBeen.get(i).getTypeprice();
                        final String roomTypeId =hotelStyleBeen.get(i).getTypeid();
                        Button hotel_order = (Button) view.findViewById(R.id.hotel_order);
                        hotel_order.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Type 0 in the bundle marks a hotel order. The checks run in
                                // order hotel id, name, price, room type id; the first empty one
                                // shows a toast and stops, so the confirm page always gets all
                                // four values.
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 0);
                                if(TextUtils.isEmpty(deaId)){
                                    commonUtil.shortToast("没有获取到酒店id");
                                    return;
                                }
                                if(TextUtils.isEmpty(name)){
                                    commonUtil.shortToast("没有获取到酒店名称");
                                    return;
                                }
                                if(TextUtils.isEmpty(price)){
                                    commonUtil.shortToast("没有获取到房间单价");
                                    return;
                                }
                                if(TextUtils.isEmpty(roomTypeId)){
                                    commonUtil.shortToast("没有获取到房间类型");
                                    return;
                                }
                                bundle.putString("hotelId", deaId);
                                bundle.putString("name", name);
                                bundle.putString("price", price);
                                bundle.putString("roomTypeId", roomTypeId);
                                Intent intent = new Intent(HotelActivity.this, HotelOrderConfirmActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                        tv_type_name.setText(hotelStyleBeen.get(i).getTypename());
                        // The price is shown with a per-room suffix, e.g. "298" becomes "298元/间".
                        tv_type_price.setText(hotelStyleBeen.get(i).getTypeprice() + "元/间");
                        // Rows are appended without clearing the container first, so they follow
                        // any rows already in it.
                        hotel_container.addView(view);
                    }
                    break;
            }
        }
    };
    /**
     * Created in init and used for the toasts in the listeners; commonUtils, created in
     * initActivity, owns the loading dialog.
     */
    private CommonUtil commonUtil;
    /**
     * Record id from the "id" extra; it is the "id" form field of the request and the hotelId
     * passed to the order page.
     */
    private String deaId;
    private TextView addressTv;
    private Button hotel_order;
    private LinearLayout hotel_container;
    private LinearLayout ll_price_container;
    private LinearLayout ll_discover_hotel_price;
    /**
     * Phone number of the stored user session, set by isLogin.
     */
    private String userName;
    private View view_linew;
    private LinearLayout numContaienr;
    private TextView numTv;

    @Override
    protected void initUI() {
        setContentView(R.layout.hotelactivity_mian);
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        // Cleared so a type without a mapping below leaves url empty.
        url = "";

        Intent intent = getIntent();
        // getInt gives 0 when "types" is absent, so such a launch takes the case-0 endpoint and
        // the case-0 layout.
        Bundle extras = intent.getExtras();
        types = extras.getInt("types");
        deaId = extras.getString("id");

        switch (types) {
            case 0:
                url = Constants.INFORMATION_MAIN + Constants.EY02;
                break;
            case 1:
                url = Constants.INFORMATION_MAIN + Constants.CY02;
                break;
            case 3:
                url = Constants.INFORMATION_MAIN + Constants.DY02;
                break;
            case 5:
                url = Constants.INFORMATION_MAIN + Constants.PY00002;
                break;
            case 6:
                url = Constants.INFORMATION_MAIN + Constants.CY00005;
                break;
            case 7:
                url = Constants.INFORMATION_MAIN + Constants.DY05;
                break;
        }
        commonUtils = new CommonUtil(HotelActivity.this);
        // Only with a network does the page show the loading dialog and call init, which binds the
        // views and sends the request; without one, NetUtil.setNetwork is called and the views
        // stay unbound.
        if (NetUtil.checkNetWorkStatus(this)) {
            commonUtils.showProgressDialog("正在加载...");
            init();
        } else {
            NetUtil.setNetwork(this);
        }
        // Location starts whether or not the network check passed, so a fix can be ready before
        // the user taps the address.
        locationClient();
    }

    /**
     * Binds the views, adjusts them to the type, wires the click listeners and, last, sends the
     * request; the request comes after the bindings because the reply handler writes to these
     * views.
     */
    private void init() {
        commonUtil = new CommonUtil(this);
        hotelBannerDot = (LinearLayout) findViewById(R.id.hotel_banner_dot);
        hotelTvName = (TextView) findViewById(R.id.hotel_tv_name);
        bannerAdView = (InsideViewPager) findViewById(R.id.bander_ac);
        discover_hotel_phoneliner = (LinearLayout) findViewById(R.id.discover_hotel_phoneliner);
        sic_tuijian_liner = (LinearLayout) findViewById(R.id.sic_tuijian_liner);
        dea_contenttext = (TextView) findViewById(R.id.discover_recommend_reason);
        dea_contenttitle = (TextView) findViewById(R.id.dea_contenttitle);
        discover_hotel_address = (TextView) findViewById(R.id.discover_hotel_address);
        llAdress = (LinearLayout) findViewById(R.id.ll_adress);
        hotel_order = (Button) findViewById(R.id.hotel_order);
        ll_discover_hotel_price = (LinearLayout) findViewById(R.id.ll_discover_hotel_price);
        discover_hotel_price = (TextView) findViewById(R.id.discover_hotel_price);
        hotel_container = (LinearLayout) findViewById(R.id.hotel_container);
        ll_price_container = (LinearLayout) findViewById(R.id.ll_price_container);
        view_linew = findViewById(R.id.view_linew);
        // Type 0 shows no price container, price text or separator line.
        if (types == 0) {
            ll_price_container.setVisibility(View.GONE);
            discover_hotel_price.setVisibility(View.GONE);
            view_linew.setVisibility(View.GONE);
        }
        // This label is set for type 1, but the check below hides the button for types 1, 3, 5 and
        // 6, so only the other types keep it visible.
        if (types == 1) {
            hotel_order.setText("预定");
        }
        if(types==1||types==3||types == 5||types == 6){
            hotel_order.setVisibility(View.GONE);
        }

        rela_back = (RelativeLayout) findViewById(R.id.rela_back);
        discover_recommend_tuijian = (TextView) findViewById(R.id.discover_recommend_tuijian);
        discover_hotel_telephone = (TextView) findViewById(R.id.discover_hotel_telephone);
        addressTv = (TextView)findViewById(R.id.shopping_address);
        numContaienr = (LinearLayout)findViewById(R.id.ll_num);
        numTv = (TextView)findViewById(R.id.discover_hotel_num);
        // For products, the address row's title becomes merchant info and the stock row is shown;
        // for all other types the stock row is hidden.
        if(types == 7){//商品
            addressTv.setText("商家信息");
            numContaienr.setVisibility(View.VISIBLE);
        }else{
            numContaienr.setVisibility(View.GONE);
        }
        // Gives the click handlers an object to read until the reply replaces it.
        specialityRestaurantDes = new SpecialityRestaurantDes();
        rela_back.setOnClickListener(this);
        discover_hotel_phoneliner.setOnClickListener(this);
        hotel_order.setOnClickListener(this);

        // The request is sent only when an id came with the intent.
        if (!TextUtils.isEmpty(deaId)) {
            PostHttp(url, deaId);
        }
    }


    /**
     * Builds the banner pager over adlist and one indicator dot per image of the current detail,
     * with the first dot selected. Example: 3 images give 3 dots with dot 0 selected, and swiping
     * to page 2 makes HomePageADChangeListener select dot 2. removeAllViews keeps the dot count
     * equal to the current image count.
     */
    private void fillBanner() {
        vpa = new MyViewPagerAdapter(this, adlist);
        bannerAdView.setAdapter(vpa);
        bannerAdView.setOnPageChangeListener(new HomePageADChangeListener());
        dotList = new ArrayList<ImageView>();
        hotelBannerDot.removeAllViews();
        for (int i = 0; i < specialityRestaurantDes.getImgList().size(); i++) {
            ImageView dot = new ImageView(HotelActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the 7-pixel gap looks smaller on denser screens.
            params.setMargins(7, 7, 7, 7);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.banner_dot_selector);
            if (i == 0) {
                dot.setSelected(true);
            }
            hotelBannerDot.addView(dot);
            dotList.add(dot);
        }
    }

    /**
     * Posts the id as a form field to the given endpoint; onSuccess parses and shows the reply,
     * onFailure toasts and closes the loading dialog.
     */
    private void PostHttp(String url, final String deaId) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", deaId);
        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Prints the raw reply to standard output.
                System.out.println("龙袍=====" + responseString);
                try {
                    Gson gson = new Gson();
                    // The reply must be a JSON object with a "result" member; if it is missing,
                    // getString throws JSONException, which is caught below. A nested object under
                    // "result" is turned into its JSON text, which Gson then parses.
                    JSONObject object = new JSONObject(responseString);
                    String result = object.getString("result");
                    specialityRestaurantDes = gson.fromJson(result, SpecialityRestaurantDes.class);
                    // Gson returns null for a "null" result, and then every view update below is
                    // skipped.
                    if (specialityRestaurantDes != null) {
                        dea_contenttext.setText(specialityRestaurantDes.getBackup());
                        dea_contenttitle.setText(specialityRestaurantDes.getName());
                        hotelTvName.setText(specialityRestaurantDes.getName());
                        // The recommendation text and its row show only when the list text is
                        // non-empty.
                        if (!TextUtils.isEmpty(specialityRestaurantDes.getFoodList())) {
                            discover_recommend_tuijian.setText(specialityRestaurantDes.getFoodList());
                            sic_tuijian_liner.setVisibility(View.VISIBLE);
                        } else {
                            discover_recommend_tuijian.setVisibility(View.GONE);
                            sic_tuijian_liner.setVisibility(View.GONE);
                        }
                        // With an address, the coordinates are kept as strings for the navigation
                        // tap; without one, the address row is hidden.
                        if (!TextUtils.isEmpty(specialityRestaurantDes.getAddress())) {
                            discover_hotel_address.setText(specialityRestaurantDes.getAddress());
                            llAdress.setVisibility(View.VISIBLE);
                            longiTude = specialityRestaurantDes.getLongitude();
                            latitude = specialityRestaurantDes.getLatitude();
                            if (!TextUtils.isEmpty("" + longiTude) && !TextUtils.isEmpty("" + latitude)) {

                            }
                            llAdress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Navigation needs both coordinate strings and at least one
                                    // location fix; otherwise the tap does nothing.
                                    if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longiTude)) {

                                        if (!locateSuccessed)
                                            return;
                                        try {
                                            // A new option object is built on each tap, so no
                                            // start or end point carries over from an earlier tap.
                                            para = new NaviParaOption();
                                            if (Double.MIN_VALUE == lat1 && Double.MIN_VALUE == lng1) {
                                                commonUtil.shortToast("定位失败,请重试");
                                            } else {
                                                Log.d("f2","lng1 + :"+lng1+":"+"lat1 + :"+lat1);
                                                // The start point is the latest fix from
                                                // locationListener, in the bd09ll coordinate type
                                                // set in locationClient.
                                                para.startPoint(new LatLng(lat1, lng1));
                                                para.startName("起点");
                                                if (!TextUtils.isEmpty("" + longiTude)
                                                        && !TextUtils.isEmpty("" + latitude)) {
                                                    // LatLng takes latitude first. parseDouble throws
                                                    // NumberFormatException on text that is not a
                                                    // number, and the empty catch below then drops the
                                                    // tap without a message.
                                                    para.endPoint(new LatLng(Double
                                                            .parseDouble(latitude),
                                                            Double.parseDouble(longiTude)));
                                                    // The place name from the reply labels the
                                                    // destination.
                                                    para.endName(specialityRestaurantDes.getName());
                                                    Log.d("f3","longiTude + :"+longiTude+":"+"latitude + :"+latitude);
                                                    // 开启web模式
                                                    BaiduMapNavigation.setSupportWebNavi(true);

                                                    // 开启webapp地图页面
                                                    openWebMap(lat1, lng1, "我的位置", Double.parseDouble(latitude), Double.parseDouble(longiTude), specialityRestaurantDes.getName(), "南京");
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                        } else {
                            discover_hotel_address.setVisibility(View.GONE);
                            llAdress.setVisibility(View.GONE);
                        }
                        // Without a phone number, both the number text and its tappable row are
                        // hidden, so the call handler cannot be reached from this row.
                        if (!TextUtils.isEmpty(specialityRestaurantDes.getMobile())) {
                            discover_hotel_telephone.setText(specialityRestaurantDes.getMobile());
                        } else {
                            discover_hotel_telephone.setVisibility(View.GONE);
                            discover_hotel_phoneliner.setVisibility(View.GONE);
                        }
                        // A room type list takes precedence over every other price display: it is
                        // copied into a new list and handed to the handler as message 2, which
                        // builds the rows.
                        if(specialityRestaurantDes.getTypeList()!=null){
                            List<HotelStyleBean> list=new ArrayList<HotelStyleBean>();
                            for(int j=0;j<specialityRestaurantDes.getTypeList().size();j++){
                                list.add(specialityRestaurantDes.getTypeList().get(j));
                            }
                            Message obtain = Message.obtain();
                            obtain.obj=list;
                            obtain.what=2;
                            handler.sendMessage(obtain);

                        }else if(types == 7){
                            if(specialityRestaurantDes.getUnit()!=null){
                                // A positive price is shown with the unit, or with a ¥ sign when
                                // there is no unit. Zero or less, or no price, shows the
                                // seasonal-price label and hides the order button, so such items
                                // cannot be ordered.
                                if(!TextUtils.isEmpty(specialityRestaurantDes.getPrice())&&Float.valueOf(specialityRestaurantDes.getPrice())>0){
                                    // Example: price "12.5" and unit "元/斤" give "12.5元/斤"; a price
                                    // of "0" shows the seasonal label and hides the order button.
                                    discover_hotel_price.setText(specialityRestaurantDes.getPrice()+specialityRestaurantDes.getUnit());
                                }else{
                                    discover_hotel_price.setText("时令价");
                                    hotel_order.setVisibility(View.GONE);
                                }

                            }else{
                                if(!TextUtils.isEmpty(specialityRestaurantDes.getPrice())&&Float.valueOf(specialityRestaurantDes.getPrice())>0){
                                    // With no unit, the price gets a yuan sign, e.g. "12.5"
                                    // becomes "￥12.5".
                                    discover_hotel_price.setText("￥"+specialityRestaurantDes.getPrice());
                                }else{
                                    discover_hotel_price.setText("时令价");
                                    hotel_order.setVisibility(View.GONE);
                                }

                            }
                        }else if (!TextUtils.isEmpty(specialityRestaurantDes.getCost())) {
                            // For other types the cost text is shown as sent; with no cost either,
                            // the price row is hidden.
                            discover_hotel_price.setText(specialityRestaurantDes.getCost());
                        } else {
                            discover_hotel_price.setVisibility(View.GONE);
                            ll_discover_hotel_price.setVisibility(View.GONE);
                        }

                    }
                    // The banner is built only when there is at least one image. Each image URL is
                    // wrapped in a BandEnetiy and appended to adlist, and then message 1 makes
                    // fillBanner display them.
                    if (specialityRestaurantDes != null && specialityRestaurantDes.getImgList() != null && specialityRestaurantDes.getImgList().size() != 0) {
                        for (int j = 0; j < specialityRestaurantDes.getImgList().size(); j++) {
                            BandEnetiy enetiy = new BandEnetiy();
                            enetiy.setUrl(specialityRestaurantDes.getImgList().get(j).getUrl());
                            adlist.add(enetiy);
                        }
                        handler.sendEmptyMessage(1);
                    }

                    // The map icon is made invisible, keeping its space, when either coordinate is
                    // null.
                    if (specialityRestaurantDes != null && (specialityRestaurantDes.getLatitude() == null || specialityRestaurantDes.getLongitude() == null)) {
                        ImageView longitude_latitude_1 = (ImageView) findViewById(R.id.hotel_longitude_latitude_1);
                        longitude_latitude_1.setVisibility(View.INVISIBLE);
                    }

                    // The phone icon is made invisible only when the number is null.
                    if (specialityRestaurantDes != null && specialityRestaurantDes.getMobile() == null) {
                        ImageView contains_phone_1 = (ImageView) findViewById(R.id.hotel_longitude_latitude_2);
                        contains_phone_1.setVisibility(View.INVISIBLE);
                    }

                    // For products, the address row shows the merchant name instead. Its new
                    // listener replaces the navigation listener set above, because a view keeps
                    // only the last listener set, so for products the tap opens ShoppingActivity
                    // with the merchant id.
                    if(types == 7 && specialityRestaurantDes != null){//商品
                        llAdress.setVisibility(View.VISIBLE);
                        // A non-empty stock value is shown as sent.
                        if(!specialityRestaurantDes.getStock().isEmpty()){
                            numTv.setText(specialityRestaurantDes.getStock());
                        }
                        if(!specialityRestaurantDes.getBussinessName().isEmpty()){
                            discover_hotel_address.setVisibility(View.VISIBLE);
                            discover_hotel_address.setText(specialityRestaurantDes.getBussinessName());
                            final String id = specialityRestaurantDes.getBusiness();
                            llAdress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id",id);
                                    pageJumpResultActivity(HotelActivity.this,ShoppingActivity.class,bundle);
                                }
                            });
                        }

                        }
                    // The loading dialog is dismissed here, or in the catch clauses when the reply
                    // cannot be read.
                    commonUtils.dismiss();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Each parse failure path also closes the loading dialog, so it does not stay
                    // on screen.
                    commonUtils.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    commonUtils.dismiss();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On a network or HTTP failure, the page shows a toast and keeps whatever the
                // views held before.
                commonUtils.shortToast("网络异常");
                commonUtils.dismiss();
            }
        });
    }
    /**
     * Latitude and longitude of the latest usable fix, written by locationListener; they stay 0.0
     * until the first fix arrives.
     */
    private double lat1;
    private double lng1;
    /**
     * Navigation options, rebuilt both on each fix and on each address tap.
     */
    private NaviParaOption para;
    private LinearLayout llAdress;
    /**
     * Coordinates from the reply, kept as strings and parsed only when the user taps the address.
     */
    private String longiTude;
    private String latitude;
    /**
     * Turns true on the first usable fix and is never reset, so later taps use the newest fix.
     */
    private boolean locateSuccessed = false;
    /**
     * Turns both points into text, e.g. 32.05 becomes "32.05", builds a Baidu web map URI through
     * OpenLocalMapUtil with the city and app name, and opens it with an ACTION_VIEW intent, so a
     * browser or map app shows the route.
     */
    private void openWebMap(double startLat, double startLon, String startName, double endLat, double endLon, String endName, String city) {
        Uri uri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(startLat), String.valueOf(startLon), startName, String.valueOf(endLat), String.valueOf(endLon), endName, city, "龙袍智慧旅游"));
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finshAnim(HotelActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_back:
                finshAnim(HotelActivity.this);
                break;
            case R.id.discover_hotel_phoneliner:
                // The number must be non-empty. The call starts here only when checkPermission
                // returns false for request code 100; otherwise onRequestPermissionsResult places
                // it once the result grants permission.
                if (!TextUtils.isEmpty(specialityRestaurantDes.getMobile()) && !specialityRestaurantDes.getMobile().equals(""))
                    if (!PermissionUtils.checkPermission(HotelActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE}, 100)){
                        startActivity(new Intent(Intent.ACTION_CALL,Uri.parse(
                                "tel:" + specialityRestaurantDes.getMobile())));
                    }
                break;
            // For types 1, 3, 5 and 6 the button only sets url again. Only type 7 goes on to the
            // product order page; other types do nothing.
            case R.id.hotel_order:
                Bundle bundel = new Bundle();
                switch (types) {
                    case 1:
                        url = Constants.INFORMATION_MAIN + Constants.CY02;
                        break;
                    case 3:
                        url = Constants.INFORMATION_MAIN + Constants.DY02;
                        break;
                    case 5:
                        url = Constants.INFORMATION_MAIN + Constants.PY00002;
                        break;
                    case 6:
                        url = Constants.INFORMATION_MAIN + Constants.CY00005;
                        break;
                    case 7://商品
                        // Without a logged-in user, isLogin has already opened the login page and
                        // finished this activity, so nothing more runs here.
                        if(!isLogin()){
                            return;
                        }
                            Bundle bundle = new Bundle();
                            // Name, price and id are checked in that order; the first missing one
                            // shows a toast and stops the order.
                            if(TextUtils.isEmpty(specialityRestaurantDes.getName())){
                                commonUtil.shortToast("没有获取到商品名称");
                                return;
                            }
                            if(TextUtils.isEmpty(specialityRestaurantDes.getPrice())){
                                commonUtil.shortToast("没有获取到商品价格");
                                return;
                            }
                        if(TextUtils.isEmpty(specialityRestaurantDes.getId())){
                            commonUtil.shortToast("没有获取到商品id");
                            return;
                        }
                            // Stock is checked only when it is non-empty: "0" parses to 0, which
                            // is below 1, so the order is refused, while "5" lets it continue.
                            if(!specialityRestaurantDes.getStock().isEmpty()){
                                if(Integer.valueOf(specialityRestaurantDes.getStock())<1){
                                    commonUtil.shortToast("商品没有库存");
                                    return;
                                }
                            }
                            // Type 4 marks a product order on the confirm page.
                            bundle.putInt("type", 4);
                            bundle.putString("name", specialityRestaurantDes.getName());
                            bundle.putString("price",specialityRestaurantDes.getPrice());
                            bundle.putString("productId",specialityRestaurantDes.getId());
                            pageJumpResultActivity(this, ShoppingOrderConfirmActivity.class,bundle);
                        break;
                }

                break;
        }
    }

    /**
     * Counts the user as logged in when the stored phone is not exactly "". Otherwise it opens
     * LoginActivity, finishes this page and returns false.
     */
    private boolean isLogin() {
        userName = new UserSession(this).getUser().getPhone();
        if ("".equals(userName)) {
            startActivity(new Intent(HotelActivity.this, LoginActivity.class));
            HotelActivity.this.finish();
            return false;
        }
        return true;
    }

    private boolean locationFlag = false;

    /**
     * The client reports bd09ll coordinates, the type Baidu's map pages take, and repeats requests
     * every 500 ms until onDestroy stops it. The listener is registered before start so that no
     * early fix is missed.
     */
    private void locationClient() {
        mLocClient = new LocationClient(this); // 声明LocationClient类
        mLocClient.registerLocationListener(locationListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(500);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private LocationClient mLocClient;
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;

            if (BDLocation.TypeGpsLocation == location.getLocType()
                    || BDLocation.TypeNetWorkLocation == location.getLocType()
                    || BDLocation.TypeOffLineLocation == location.getLocType()) {
                lat1 = location.getLatitude();// 纬度
                lng1 = location.getLongitude();// 经度
                locateSuccessed = true;
                para = new NaviParaOption();

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * 广告图的处理监听器
     */
    private class HomePageADChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Selects only the dot at the new page index and clears the rest; fillBanner makes one dot
         * per image, so page i has dot i.
         */
        @Override
        public void onPageSelected(int position) {
            // 把所有点都设置成未选择
            for (int i = 0; i < dotList.size(); i++) {
                if (i == position) {
                    // 为i的点设置为选择
                    dotList.get(i).setSelected(true);
                } else {
                    dotList.get(i).setSelected(false);
                }

            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Places the call held back in onClick once request 100 comes back with the permission
        // granted, using the number from the current detail.
        if(requestCode == 100&&PermissionUtils.backPermission(grantResults)){
            startActivity(new Intent(Intent.ACTION_CALL,Uri.parse(
                    "tel:" + specialityRestaurantDes.getMobile())));
        }
    }
}

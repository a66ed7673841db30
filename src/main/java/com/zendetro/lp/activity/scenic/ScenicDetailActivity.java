/*
 * Shows the detail screen for a scenic area or a scenic spot. initActivity reads the type and id
 * from the intent, starts the download service, registers a receiver for its status broadcasts and
 * calls geturl. geturl posts the id to an endpoint that depends on the language and starts
 * location updates. The JSON result is parsed with Gson into a Scenic, which fillData spreads over
 * the banner, ticket, address, phone, description, audio and guide views. Download status reaches
 * the views through handler, and audio playback moves through playState via mediaPlayerHandler and
 * the player listeners.
 */
package com.zendetro.lp.activity.scenic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.google.gson.Gson;
import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.LogUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.base.util.ViewUtil;
import com.zendetro.lp.BaseApplication;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.PeripheryActivity;
import com.zendetro.lp.activity.order.ShoppingOrderConfirmActivity;
import com.zendetro.lp.adapter.SubScenicHorizontalListViewAdapter;
import com.zendetro.lp.adapter.ViewPagerAdapter;
import com.zendetro.lp.bean.ScenicSpotsEntiy;
import com.zendetro.lp.bean.common.Pic;
import com.zendetro.lp.bean.common.Voice;
import com.zendetro.lp.bean.db.GuideInfoSql;
import com.zendetro.lp.bean.visit.BannerItem;
import com.zendetro.lp.bean.visit.Scenic;
import com.zendetro.lp.bean.visit.Site;
import com.zendetro.lp.service.DataDownloadService;
import com.zendetro.lp.util.Canst;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.MediaPlayerUtil;
import com.zendetro.lp.util.OpenLocalMapUtil;
import com.zendetro.lp.util.TextUtil;
import com.zendetro.lp.view.InsideViewPager;
import com.zendetro.lp.widget.DrawableCenterTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 景区/景点详情
 */
@TargetApi(16)
public class ScenicDetailActivity extends CI_Activity implements
        View.OnClickListener {
    /**
     * Taken from the application in initActivity; requestScenicDetail builds its own client
     * instead of using this one.
     */
    public AsyncHttpClient ah;
    private CommonUtil commonUtil;

    private RelativeLayout back; // 返回
    /**
     * Kept so onDestroy can stop the same service that initActivity started.
     */
    private Intent downloadIntent; // 下载Intent

    /**
     * Sent as the "id" request parameter and matched against the id extra of every download
     * broadcast through scenic.getId().
     */
    private String id; // 列表传过来的ID
    /**
     * Kept as strings and parsed to doubles only when navigation starts; for a spot they come from
     * the intent entity, for an area from the server detail.
     */
    private String latitude, longitude; // 经纬度
    /**
     * Filled only by locationListener on a GPS, network or offline fix, in the coordinate type set
     * in locationClient.
     */
    private double lat1, lng1; // 当前用户经纬度

    private LinearLayout contentLlyt, addressLlyt, phoneLlyt, subLlyt, opentimeLlyt, ticketLlyt; // 整体内容布局、地址布局、电话布局、子景点布局、营业时间布局、票务信息布局
    private InsideViewPager bannerVp; // 景区图片轮播器
    private LinearLayout dotLlyt; // Banner小圆点布局
    /**
     * Holds one dot per banner image, in the same order as the pages, so onPageSelected can use
     * the page position as an index.
     */
    private List<ImageView> dotList; // Banner小圆点集合
    private List<Pic> pics; // 图片路径集合
    private RelativeLayout vpBottom; // 轮播图的底部布局

    private TextView scenicTitleTv, shortDesTv, longDesTv, opentimeTv, ticketTv, priceTv, addressTv, phoneTv,
            downloadPrecent; // 景点名、景点描述短、景点描述长、营业时间、票务信息、门票价格、地址、电话、下载百分比
    private TextView scenic_downloadtext,scenic_phonetitle,scenic_zhoub_text,scenic_sub_text,jsjstext,Booking,scenic_opentime_title; // 需切换中英文的标题文字
    private TextView titleTv;// 标题
    private Button headchinabtn,headEngbtn ;
    private RelativeLayout starRlyt; // 星星整体布局

    private DrawableCenterTextView downloadTv; // 导览包下载
    private LinearLayout downloadLlyt; // 下载整体布局
    private ProgressBar downloadProgress; // 下载进度条

    private ImageView guideIv, soundIv, progressIv,scenic_gap; // 导览、声音、声音动画
    private Scenic scenic; // 景点对象
    private RatingBar scenic_star; // 星星
    private Button moreBtn, orderBtn;
    private ScenicSpotsEntiy scenicSpotsEntiy;
    private GuideInfoSql sql;
    private Voice voice;
    private MediaPlayer mediaPlayer; // 播放器
    private AnimationDrawable progressAnim; // 语音动画
    /**
     * Holds one of STOP, PLAY, COMPLETED or PAUSE; voiceBtn reads it to choose between starting
     * and pausing, and the player callbacks and releaseMp update it.
     */
    private int playState = 0;
    private final static int STOP = 0, PLAY = 1, COMPLETED = 2, PAUSE = 3; // 停止播放、播放、播放完成、暂停
    private Context context;
    /**
     * 1 means a scenic area, whose data and coordinates come from the server detail; 0 means a
     * spot, whose coordinates come from the ScenicSpotsEntiy in the intent.
     */
    private int types; // 景区/景点
    private LinearLayout scenic_zhoub_llyt;
    private ScrollView scrollView;
    /**
     * Rebuilt by geturl for the current language before each detail request.
     */
    private String urls = "";
    /**
     * Copies the global language flag once at start-up; later language switches change
     * Constants.isENH and not this field.
     */
    private boolean flag;
    private LocationClient mLocClient; // 定位
    /**
     * Set once the first usable fix arrives; the address click does nothing until then.
     */
    private boolean locateSuccessed = false;
    private NaviParaOption para;
    private LinearLayout jdjs_liner;
    private List<Scenic> subList;
    private SubScenicHorizontalListViewAdapter subScenicAdapter;

    public ScenicDetailActivity() {

    }

    @Override
    protected void initUI() {
        // Inflates the layout whose view ids init looks up, so this must run before initActivity.
        setContentView(R.layout.visit_scenic_detail);
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
          // Constants.isENH is static and shared, so its value here reflects whatever the app last
          // set, and onDestroy resets it to false.
          flag= Constants.isENH;
        context = this;
        // Starts from an empty Scenic so that a spot can be filled from its entity before the
        // server detail replaces the whole object.
        scenic = new Scenic();
        Bundle bundle = getIntent().getExtras();
        types = bundle.getInt("types");
        id = bundle.getString("id");
         
        if (types == 1) { // 景区
            // For an area the intent object replaces the empty Scenic; latitude and longitude are
            // still unset at this point, so the location icon starts hidden and fillData shows it
            // once the detail brings coordinates.
            scenic = (Scenic) bundle.getSerializable("key");
              if(longitude==null||latitude==null){
              ImageView scenic_location = (ImageView) findViewById(R.id.scenic_longitude_latitude);
              scenic_location.setVisibility(View.INVISIBLE);
            }
           
        }
        if (types == 0) { // 景点
            // Copies the spot's coordinates, name and id into scenic, so the receiver id check and
            // navigation work before the detail response arrives.
            scenicSpotsEntiy = (ScenicSpotsEntiy) getIntent().getSerializableExtra("key");
            scenic.setLatitude(scenicSpotsEntiy.getLatitude());
            scenic.setLongitude(scenicSpotsEntiy.getLongitude());
            scenic.setScenicareaname(scenicSpotsEntiy.getScenicareaname());
            scenic.setId(scenicSpotsEntiy.getId());
            latitude = scenicSpotsEntiy.getLatitude();
            longitude = scenicSpotsEntiy.getLongitude();
          
          }
        ah = ((BaseApplication) getApplication()).getAH();
        commonUtil = new CommonUtil(context);

        downloadIntent = new Intent(context, DataDownloadService.class);
        // Started here and stopped in onDestroy, so the service lives as long as this screen.
        context.startService(downloadIntent);

        // These four actions are the ones onReceive turns into handler messages 0 to 3. The
        // receiver is registered on the context rather than through LocalBroadcastManager, so it
        // only sees status broadcasts sent through the context.
        IntentFilter filter = new IntentFilter();
        filter.addAction("scenicarea_guide_data_download_service_start");
        filter.addAction("scenicarea_guide_data_download_service_progress");
        filter.addAction("scenicarea_guide_data_download_service_success");
        filter.addAction("scenicarea_guide_data_download_service_fail");
        context.registerReceiver(receiver, filter);

        sql = new GuideInfoSql(context);
        // init must run before geturl and langauesetcolor, because both use views it looks up.
        init();
        geturl();
        langauesetcolor();
    }
    /**
     * Called at start-up and again on each language switch, so it must stay repeatable;
     * locationClient returns early on later calls.
     */
    private void geturl() {
        // Chinese uses interface code AY00003 and English uses AY07; the rest of the URL is the
        // same.
        if (Constants.isENH == false)
            urls = "http://" + Constants.IP1 + "/app//android/getDataForAndroid.action?interCode=" + Constants.AY00003;
        else
            urls = "http://" + Constants.IP1 + "/app//android/getDataForAndroid.action?interCode=" + Constants.AY07;

        // Without a network no request is made and NetUtil.setNetwork is called, so the views keep
        // their layout defaults.
        if (NetUtil.checkNetWorkStatus(ScenicDetailActivity.this)) {
            // 网络监测
            commonUtil.showProgressDialog("加载中...", false);
            requestScenicDetail();
        } else {
            NetUtil.setNetwork(ScenicDetailActivity.this);
        }
        locationClient();
    }
    /**
     * Resets the play controls only when a player exists, marking the state COMPLETED so the next
     * tap builds a fresh player from the current voice. It then always releases the player and
     * clears the field.
     */
    private void releaseMp() {
        if (mediaPlayer != null) {
            if (progressAnim != null && progressAnim.isRunning()) {
                progressAnim.stop();
            }
            progressIv.setVisibility(View.GONE);
            soundIv.setVisibility(View.VISIBLE);
            // COMPLETED rather than PAUSE matters: voiceBtn handles both the same way, and
            // mediaPlayerHandler then sees a null player and creates a new one instead of
            // resuming.
            playState = COMPLETED;
        }
        MediaPlayerUtil.releaseMediaPlayer(mediaPlayer);
        mediaPlayer = null;
        

    }
    /**
     * Binds every view and routes all clicks to onClick, which tells them apart by view id.
     */
    private void init() {
    	Booking = (TextView) findViewById(R.id.Booking);
        scenic_downloadtext = (TextView) findViewById(R.id.scenic_downloadtext);
    	scenic_sub_text=(TextView) findViewById(R.id.scenic_sub_text);
    	scenic_zhoub_text=(TextView) findViewById(R.id.scenic_zhoub_text);
        scenic_zhoub_llyt = (LinearLayout) findViewById(R.id.scenic_zhoub_llyt);
    	scenic_phonetitle=(TextView) findViewById(R.id.scenic_phonetitle);
    	jsjstext=(TextView) findViewById(R.id.jdjs);
    	headchinabtn=(Button) findViewById(R.id.Head_Chinesebtn);
    	headEngbtn=(Button) findViewById(R.id.Head_Engbtn);
        titleTv = (TextView) findViewById(R.id.heaad_title);
        back = (RelativeLayout) findViewById(R.id.head_Rela_back);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        contentLlyt = (LinearLayout) findViewById(R.id.content_llyt);
        bannerVp = (InsideViewPager) findViewById(R.id.vp);
        dotLlyt = (LinearLayout) findViewById(R.id.banner_dot);
        jdjs_liner= (LinearLayout) findViewById(R.id.jdjs_liner);
        vpBottom = (RelativeLayout) findViewById(R.id.vp_bottom);
        scenicTitleTv = (TextView) findViewById(R.id.scenic_title);
        starRlyt = (RelativeLayout) findViewById(R.id.scenic_star_rlyt);
        soundIv = (ImageView) findViewById(R.id.scenic_sound);
        scenic_gap = (ImageView) findViewById(R.id.scenic_gap);
        guideIv = (ImageView) findViewById(R.id.scenic_guide);
        progressIv = (ImageView) findViewById(R.id.scenic_progress);
        shortDesTv = (TextView) findViewById(R.id.scenic_description_short);
        longDesTv = (TextView) findViewById(R.id.scenic_description_long);
        scenic_opentime_title=(TextView) findViewById(R.id.scenic_opentime_title);
        moreBtn = (Button) findViewById(R.id.scenic_more);
        opentimeLlyt = (LinearLayout) findViewById(R.id.scenic_opentime_llyt);
        opentimeTv = (TextView) findViewById(R.id.scenic_opentime);
        ticketLlyt = (LinearLayout) findViewById(R.id.scenic_ticket_llyt);
        ticketTv = (TextView) findViewById(R.id.scenic_ticket);
        priceTv = (TextView) findViewById(R.id.scenic_price);
        orderBtn = (Button) findViewById(R.id.ticket_order);
        addressLlyt = (LinearLayout) findViewById(R.id.scenic_address_llyt);
        addressTv = (TextView) findViewById(R.id.scenic_address);
        phoneLlyt = (LinearLayout) findViewById(R.id.scenic_phone_llyt);
        phoneTv = (TextView) findViewById(R.id.scenic_phone);
        subLlyt = (LinearLayout) findViewById(R.id.scenic_sub_llyt);
        downloadTv = (DrawableCenterTextView) findViewById(R.id.scenic_download);
        downloadLlyt = (LinearLayout) findViewById(R.id.download_llyt);
        downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
        downloadPrecent = (TextView) findViewById(R.id.download_precent);
        scenic_star = (RatingBar) findViewById(R.id.scenic_star);
        moreBtn.setOnClickListener(this);
        back.setOnClickListener(this);
        downloadTv.setOnClickListener(this);
        phoneLlyt.setOnClickListener(this);
        soundIv.setOnClickListener(this);
        guideIv.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        headchinabtn.setVisibility(View.VISIBLE);
        headEngbtn.setVisibility(View.VISIBLE);
        headchinabtn.setOnClickListener(this);
        headEngbtn.setOnClickListener(this);
        scenic_zhoub_llyt.setOnClickListener(this);
        progressIv.setOnClickListener(this);
        addressLlyt.setOnClickListener(this);
        scenic_star.setOnClickListener(this);
        orderBtn.setOnClickListener(this);
    }

    /**
     * Sends a form POST with only the id. Success replaces the shared scenic and redraws the
     * screen; failure leaves the previous data in place.
     */
    private void requestScenicDetail() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", id);
        LogUtil.i("urL", urls + params.toString());
        client.post(urls, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The whole Scenic is replaced, so any spot fields copied in initActivity
                    // survive only if the server returns them too.
                    scenic = new Gson().fromJson(jsonObject.getString("result"), Scenic.class);

                    System.out.println(jsonObject.getString("result"));
                    fillData();

                } catch (Exception e) {
                    commonUtil.shortToast("请求失败!");
                    e.printStackTrace();
                } finally {
                    // Runs on both the success path and the exception path, so the loading dialog
                    // shown by geturl always closes.
                    commonUtil.dismiss();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                commonUtil.shortToast("网络异常!");
                commonUtil.dismiss();
            }
        });
    }

    /**
     * Applies the current scenic to every section. Hidden sections depend on what was set earlier
     * in this method, so the order of steps matters.
     */
    private void fillData() {
        // The order button appears only when a ticket price exists; the ticket layout check
        // further down reads this visibility.
        if(TextUtils.isEmpty(scenic.getTicketPrice())){
            orderBtn.setVisibility(View.GONE);
        }else{
            orderBtn.setVisibility(View.VISIBLE);
        }

        // ------------------------------------设置相应控件的值------------------------------------//
        // 景点图片及图片轮播
        pics = scenic.getPics();
        // When there are no pictures, the adapter and dots from any earlier load stay in place.
        if (pics != null && pics.size() != 0) {
            List<BannerItem> bannerList = new ArrayList<BannerItem>();
            for (int i = 0; i < pics.size(); i++) {
                BannerItem bItem = new BannerItem();
                bItem.setImg(pics.get(i).getUrl());
                bItem.setLink(pics.get(i).getLink());
                bannerList.add(bItem);
            }
            ViewPagerAdapter adapter = new ViewPagerAdapter(context, bannerList);
            dotList = new ArrayList<ImageView>();
            // Clears the dots from an earlier load, so a reload after a language switch does not
            // stack a second set.
            dotLlyt.removeAllViews();
            for (int i = 0; i < bannerList.size(); i++) {
                ImageView dot = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 5, 5, 5);
                dot.setLayoutParams(params);
                dot.setBackgroundResource(R.drawable.banner_dot_selector);
                // Only the first dot starts selected, matching page 0 of the new adapter.
                if (i == 0) {
                    dot.setSelected(true);
                }
                dotLlyt.addView(dot);
                dotList.add(dot);
            }
            bannerVp.setAdapter(adapter);
            bannerVp.setOnPageChangeListener(new ScenicPicChangeListener());
        }
        vpBottom.setVisibility(View.VISIBLE);

        // 星星
        try {
            // A non-numeric or null level throws, and the catch skips the rest of this block, so
            // the star settings and the layout visibility stay as they were.
            int level = Integer.parseInt(scenic.getLevel());
            scenic_star.setNumStars(level);
            scenic_star.setRating(level);
            starRlyt.setVisibility(View.INVISIBLE); // 星星布局显示与否
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Spots keep the coordinates taken from the intent entity; only areas take them from the
        // detail.
        if (types == 1) { // 景区的经纬度来自详情
            latitude = scenic.getLatitude();
            longitude = scenic.getLongitude();
        }
        // The location icon is revealed only when both coordinates are present and is never hidden
        // again here.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            findViewById(R.id.scenic_longitude_latitude).setVisibility(View.VISIBLE);
        }

        // 标题
        TextUtil.showContent(scenicTitleTv, scenic.getScenicareaname()); // 景区/景点名称
        if (!TextUtils.isEmpty(scenic.getScenicareaname())) {
            TextUtil.showContent(titleTv, scenic.getScenicareaname());
        } else {
            if (!"".equals(scenic.getScenicareaname()))
                TextUtil.showContent(titleTv, scenic.getScenicname()); // 景区/景点名称

        }

        // 导览
        String version = sql.getScenicAreaGuideVersion(scenic.getId());
        // Compares the server package version with the one stored locally. The guide icon shows
        // whenever a version exists, and the download row shows only when the stored version
        // differs, for example server "3" and stored "2" or none.
        if (!TextUtils.isEmpty(scenic.getVersionNo())) { // 导航包存在时才显示导览选项
            
            guideIv.setVisibility(View.VISIBLE);
            if (scenic.getVersionNo().equals(version)) {
                downloadLlyt.setVisibility(View.GONE);
            } else {
                downloadLlyt.setVisibility(View.VISIBLE);
            }
        } else {
            guideIv.setVisibility(View.GONE);
            downloadLlyt.setVisibility(View.GONE);
            
        }

        // 播放器
        if (scenic.getVoice() != null && scenic.getVoice().size() != 0) {
            soundIv.setVisibility(View.VISIBLE);
            scenic_gap.setVisibility(View.VISIBLE);
            voice = scenic.getVoice().get(0);
        } else {
            soundIv.setVisibility(View.GONE);
            
        }

        // 营业时间
        TextUtil.showContent(opentimeTv, scenic.getOpentime(), opentimeLlyt);
        // 门票
        String ticket = scenic.getTicket();
        // The view passed as the third argument is ticketTv itself, so TextUtil.showContent can
        // hide the ticket text on its own rather than a whole row.
        TextUtil.showContent(ticketTv, ticket, ticketTv);

        // 门票价格
        String priceTvRespon = scenic.getTicketPrice();
        // Without a price the price text is hidden; the ticket layout check further down depends
        // on this.
        if (TextUtils.isEmpty(priceTvRespon)) {
            priceTv.setVisibility(View.GONE);
        } else {
            // 门票价格xx元/位
            String price = String.format(context.getResources().getString(R.string.scenic_ticket_price), priceTvRespon);
            // 门票价格xx元/位起
            String priceTotal = String.format(context.getResources().getString(R.string.scenic_ticket_price_total), priceTvRespon);
            // The split point is the length of the per-person string. For example, if that string
            // has 8 characters and the total has 9, characters 0 to 7 get the ticket color at 18sp
            // and character 8 gets gray at 12sp.
            SpannableStringBuilder ssb = new SpannableStringBuilder(priceTotal);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.scenic_ticket_color));
            ForegroundColorSpan graySpan = new ForegroundColorSpan(context.getResources().getColor(R.color.gray));
            ssb.setSpan(redSpan, 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(graySpan, price.length(), priceTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(((int) ViewUtil.sp2px(context, 18))), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(((int) ViewUtil.sp2px(context, 12))), price.length(), priceTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTv.setText(ssb);
            priceTv.setVisibility(View.VISIBLE);
        }
        // 子景点
        List<Site> siteinfo = scenic.getSiteinfo();
        
        if (siteinfo != null && siteinfo.size() != 0) {
            
        }
        // Must follow the ticket, price and order-button steps above, because it reads the
        // visibility they left. The row hides only when all three are gone.
        if (ticketTv.getVisibility() == View.GONE && priceTv.getVisibility() == View.GONE && orderBtn.getVisibility() == View.GONE) {
            ticketLlyt.setVisibility(View.GONE); // 门票信息（门票、门票价格、订票按钮）布局不显示
        } else {
            ticketLlyt.setVisibility(View.VISIBLE);
        }
        // 地址
        TextUtil.showContent(addressTv, scenic.getAddress(), addressLlyt);

        // 电话
        TextUtil.showContent(phoneTv, scenic.getTelphone(), phoneLlyt);

        // 简介
        if(scenic.getBackup()!=null&&!"".equals(scenic.getBackup())){
           jdjs_liner.setVisibility(View.VISIBLE);
           
       // Both views get the same formatted text; they differ only in how the layout limits them,
       // and moreClick swaps which one is shown.
       TextUtil.showContent(shortDesTv, String.format(context.getResources().getString(R.string.des_format), scenic.getBackup()));
       TextUtil.showContent(longDesTv, String.format(context.getResources().getString(R.string.des_format), scenic.getBackup()));

        // Either way the short view stays visible and the long one hidden; the more button is
        // shown only when the long text reports more than 3 lines.
        if (longDesTv.getLineCount() > 3) {
            shortDesTv.setVisibility(View.VISIBLE);
            moreBtn.setVisibility(View.VISIBLE);
            longDesTv.setVisibility(View.GONE);
            
        } else {
            longDesTv.setVisibility(View.GONE);
            shortDesTv.setVisibility(View.VISIBLE);
            
        }
        // An empty resource URL leaves nothing to download, so the download button, its label and
        // the download row are all hidden.
        if(TextUtils.isEmpty(scenic.getResourceUrl())){//说明景点下载包为空，把下载隐藏掉
               downloadTv.setVisibility(View.GONE);
               scenic_downloadtext.setVisibility(View.GONE);
               downloadLlyt.setVisibility(View.GONE);
           }
       }else
       {//维护的简介是空的 ，整个简介模块都隐藏
           jdjs_liner.setVisibility(View.GONE);
       }  
        	// Sets the section labels last, after the view visibility has been decided.
        	settextlang();
        commonUtil.dismiss();
    }
    /**
     * Hard-coded labels in each language; both branches must set the same nine views so that a
     * switch leaves no label in the other language.
     */
    private void settextlang(){
        	if(Constants.isENH==false){
        		jsjstext.setText("景点介绍");
            	moreBtn.setText("更多");
            	scenic_phonetitle.setText("电话");
            	scenic_zhoub_text.setText("周边");
            	scenic_sub_text.setText("子景点");
            	downloadTv.setText("导览包下载");
            	scenic_downloadtext.setText("导览包下载");
            	Booking.setText("订票");
            	scenic_opentime_title.setText("营业时间");
        		}else{
        			jsjstext.setText("Scenic Introduction");
                	moreBtn.setText("more");
                	scenic_phonetitle.setText("Phone");
                	scenic_zhoub_text.setText("Periphery");
                	scenic_sub_text.setText("Child Scenic");
                	downloadTv.setText("Tour package download");
                	scenic_downloadtext.setText("Tour package download");
                	Booking.setText("Booking");
                	scenic_opentime_title.setText("opentime");
        		}
        		
        	      }
    /**
     * From PAUSE, STOP or COMPLETED it shows the animated icon and posts to mediaPlayerHandler,
     * which either builds a player or resumes it. From PLAY it pauses and restores the sound icon.
     */
    public void voiceBtn() {
        switch (playState) {
            case PAUSE:
            case STOP:
            case COMPLETED:
                soundIv.setVisibility(View.GONE);
                progressIv.setVisibility(View.VISIBLE);
                if (progressAnim == null) {
                    // The drawable is fetched once and cached; stop followed by start restarts the
                    // animation from its first frame.
                    progressAnim = (AnimationDrawable) progressIv.getDrawable();
                }
                progressAnim.stop();
                progressAnim.start();
                // Sent as a message rather than a direct call, so player creation runs on the main
                // thread's looper after this click returns.
                mediaPlayerHandler.sendEmptyMessage(0);
                break;
            case PLAY:
                // PLAY is set only after a player has started, so a player exists whenever this
                // branch runs.
                mediaPlayer.pause();
                playState = PAUSE;
                if (progressAnim != null && progressAnim.isRunning()) {
                    progressAnim.stop();
                }
                progressIv.setVisibility(View.GONE);
                soundIv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles between the short and long description, using the visibility of the short view as
     * the current state. The button label comes from a resource chosen by the language flag.
     */
    public void moreClick() {
        if (shortDesTv.getVisibility() == View.VISIBLE) {
            shortDesTv.setVisibility(View.GONE);
            longDesTv.setVisibility(View.VISIBLE);
            if (Constants.isENH == false)
                 {
                moreBtn.setText(context.getResources().getString(R.string.min));
                }
            else
            {
                moreBtn.setText(context.getResources().getString(R.string.Stop));

            }
        } else {
            shortDesTv.setVisibility(View.VISIBLE);
            longDesTv.setVisibility(View.GONE);
            if (Constants.isENH == false)
                {
                moreBtn.setText(context.getResources().getString(R.string.more));
                }
            else
            {
                moreBtn.setText(context.getResources().getString(R.string.more1));
            }
        }
    }

    /**
     * Checks the network first, then asks for the package by local broadcast with the scenic id,
     * the full URL and the version. Progress comes back as the four service actions handled by
     * receiver.
     */
    public void download() {
        if (!NetUtil.checkNetWorkStatus(this)) {
            NetUtil.setNetwork(this);
        } else {
            String url = "http://" + Constants.IP1 + "/app/" + scenic.getResourceUrl();
            // Checked after the URL is built, so an empty resource path returns here with a toast
            // and nothing is sent.
            if (TextUtils.isEmpty(scenic.getResourceUrl())) {
                commonUtil.shortToast("暂无导览包...");
                return;
            }
            commonUtil.shortToast("正在下载导览包...");
            final Intent intent = new Intent("scenicarea_guide_data_download_start");
            intent.putExtra("id", scenic.getId());
            intent.putExtra("key", url);
            intent.putExtra("version", scenic.getVersionNo());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * If the stored version matches the server version, the guide screen opens with the scenic.
     * Otherwise a download starts, but only while the download button is visible and
     * Canst.IS_FIRST_DOWNLOAD is still true.
     */
    public void goToGuide() {

        String version = sql.getScenicAreaGuideVersion(scenic.getId());
        if (!scenic.getVersionNo().equals(version)) {
            if (downloadTv.getVisibility() == View.VISIBLE && Canst.IS_FIRST_DOWNLOAD) {
                download();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key", scenic);
            pageJumpResultActivity(this, ScenicGuideActivity.class, bundle);
        }
    }

    /**
     * Runs for every broadcast with the registered actions and forwards status to handler as what
     * 0 to 3; broadcasts for another scenic id are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String id = intent.getStringExtra("id");
            if(scenic == null || !scenic.getId().equals(id)) return;
            if ("scenicarea_guide_data_download_service_start".equals(action)) { // 下载开始
                handler.sendEmptyMessage(0);
            } else if ("scenicarea_guide_data_download_service_progress".equals(action)) { // 下载进度
                // Progress arrives in the "key" extra and defaults to 0; it travels to the handler
                // in arg1.
                int progress = intent.getIntExtra("key", 0);
                Message msg = handler.obtainMessage(1);
                msg.arg1 = progress;
                handler.sendMessage(msg);
            } else if ("scenicarea_guide_data_download_service_success".equals(action)) { // 下载成功
                handler.sendEmptyMessage(2);
                // A global flag, so after any successful download goToGuide no longer starts
                // downloads by itself.
                Canst.IS_FIRST_DOWNLOAD = false;
            } else if ("scenicarea_guide_data_download_service_fail".equals(action)) { // 下载失败
                handler.sendEmptyMessage(3);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 开始下载

                    downloadTv.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadPrecent.setVisibility(View.VISIBLE);
                    downloadProgress.setProgress(0);
                    break;
                case 1: // 进度
                    int progress = msg.arg1;
                    downloadProgress.setProgress(progress);
                    // For example, a progress of 42 sets the bar to 42 and the text to "42%".
                    downloadPrecent.setText(String.valueOf(progress) + "%");
                    break;
                case 2: // 下载完成
                    downloadProgress.setProgress(0);
                    downloadPrecent.setText("");
                    downloadProgress.setVisibility(View.GONE);
                    downloadPrecent.setVisibility(View.GONE);
                    downloadLlyt.setVisibility(View.GONE);
                    guideIv.setVisibility(View.VISIBLE);
                    new CommonUtil(context).shortToast("下载成功!");
                    break;
                case 3: // 下载失败
                    downloadProgress.setProgress(0);
                    downloadPrecent.setText("");
                    downloadProgress.setVisibility(View.GONE);
                    downloadPrecent.setVisibility(View.GONE);
                    downloadTv.setVisibility(View.VISIBLE);
                    new CommonUtil(context).shortToast("下载失败!");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }; 

    /**
     * Releases the player as soon as playback ends and sets COMPLETED, so the next tap creates a
     * new player rather than resuming.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playState = COMPLETED;

            if (progressAnim != null && progressAnim.isRunning()) {
                progressAnim.stop();
            }
            progressIv.setVisibility(View.GONE);
            soundIv.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Playback starts only once the player is prepared; playState becomes PLAY only here and in
     * the resume branch of mediaPlayerHandler.
     */
    MediaPlayer.OnPreparedListener prepareListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer.start();
            playState = PLAY;
        }
    };

    @SuppressLint("HandlerLeak")
    Handler mediaPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayerUtil.create(context, "http://" + Constants.IP1 + "/app/" + voice.getUrl()); // 准备播放
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnPreparedListener(prepareListener);
            } else {
                mediaPlayer.start();
                playState = PLAY;
            }
            super.handleMessage(msg);
        }
    };

    private class ScenicPicChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Selects only the dot at the new page index and clears the rest, so exactly one dot is
         * marked.
         */
        public void onPageSelected(int position) {
            for (int i = 0; i < dotList.size(); i++) {
                if (i == position) {
                    dotList.get(i).setSelected(true);
                } else {
                    dotList.get(i).setSelected(false);
                }
            }
        }
    }

    @SuppressLint("NewApi")
	@Override
    public void onClick(View view) {
        // Shared by the branches that open other screens; the other branches leave it empty.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.Head_Chinesebtn:
                // Each language button sets the global flag, restyles the buttons, reloads the
                // detail in the new language and drops any current audio.
                Constants.isENH = false;
                langauesetcolor();
                geturl();
                releaseMp();
                break;
            case R.id.Head_Engbtn:
                Constants.isENH = true;
                langauesetcolor();
                geturl();
                releaseMp();
                break;
            case R.id.head_Rela_back:
                // Both the back button and onBackPressed end through finshAnim.
                finshAnim(this);
                break;
            case R.id.scenic_more:
                moreClick();
                break;
            case R.id.scenic_download:
                download();
                break;
            case R.id.scenic_guide:
                goToGuide();
                break;
            case R.id.scenic_phone_llyt:
                commonUtil.callPhoneDialog(phoneTv.getText().toString());
                break;
            case R.id.scenic_zhoub_llyt:
                bundle.putSerializable("scenic", scenic);
                pageJumpResultActivity(ScenicDetailActivity.this, PeripheryActivity.class, bundle);
                break;
            case R.id.scenic_progress: // 暂停播放
            case R.id.scenic_sound: // 开始播放
                voiceBtn();
                break;
            case R.id.ticket_order: // 订票
                // Booking is always sent as type 8 from this screen, with the displayed title as
                // the name.
                bundle.putInt("type", 8); // 1--景区，景点 2--旅行社，酒店，餐饮，娱乐 3--交通，美食，住宿 4--农家乐 5--款待 6--度假 7--旅游线路 8--演出票 9--汽车票
                bundle.putString("name", titleTv.getText().toString().trim());
                bundle.putString("productId", scenic.getId());
                bundle.putString("price", scenic.getTicketPrice());
                pageJumpResultActivity(ScenicDetailActivity.this, ShoppingOrderConfirmActivity.class, bundle);
                break;
            case R.id.scenic_address_llyt: // 导航
                // Navigation needs both the destination coordinates and a device fix; without
                // either, the tap is ignored silently.
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    return;
                }

                if (!locateSuccessed) { // 定位未成功
                    return;
                }
                // Any exception here, such as a coordinate string that will not parse as a double,
                // is caught and the tap has no effect.
                try {
                    para = new NaviParaOption();
                    if (Double.MIN_VALUE == lat1 && Double.MIN_VALUE == lng1) {
                        commonUtil.shortToast("定位失败,请重试");
                        break;
                    }
                    Log.d("f2", "lng1 + :" + lng1 + ":lat1 + :" + lat1);
                    para.startPoint(new LatLng(lat1, lng1));
                    para.startName("起点");
                    if (!TextUtils.isEmpty("" + longitude) && !TextUtils.isEmpty("" + latitude)) {
                        para.endPoint(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
                        para.endName(scenic.getScenicname());
                        Log.d("f3", "longiTude + :" + longitude + ":latitude + :" + latitude);
                        BaiduMapNavigation.setSupportWebNavi(true);  // 是否支持网页版导航功能
                        // The route opens in a browser map from the device fix to the destination;
                        // the NaviParaOption built above is filled but this call does not receive
                        // it.
                        openWebMap(lat1, lng1, "我的位置", Double.parseDouble(latitude), Double.parseDouble(longitude), scenic.getScenicname(), "南京");
                    }

                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }
    /**
     * 调用百度webApi打开网页地图进行路径规划
     */
    private void openWebMap(double oriLat, double oriLng, String oriName, double desLat, double desLng, String desName, String city) {
        // OpenLocalMapUtil builds the web map URI from the string forms of both points, the names
        // and the city, and ACTION_VIEW hands it to whatever app handles that URI.
        String url = OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(oriLat), String.valueOf(oriLng), oriName,
                String.valueOf(desLat), String.valueOf(desLng), desName, city, "ExampleGuideApp");
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    private void locationClient() { // 定位客户端
        // geturl runs again on each language switch; this guard keeps one client and one listener
        // registration for the life of the screen.
        if (mLocClient != null) { // 切换语言时已在定位
            return;
        }
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll fixes are stored directly into lat1 and lng1 and used as the navigation start
        // without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // With a 500 ms scan span the client keeps reporting, so lat1 and lng1 follow the latest
        // accepted fix until onDestroy stops it.
        option.setScanSpan(500);// 设置定时定位的时间间隔，单位ms
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                return;
            } else {
                // Only GPS, network and offline fixes are accepted; any other location type leaves
                // the earlier coordinates and flag unchanged.
                if (BDLocation.TypeGpsLocation == bdLocation.getLocType() || BDLocation.TypeNetWorkLocation == bdLocation.getLocType() || BDLocation.TypeOffLineLocation == bdLocation.getLocType()) {
                    lat1 = bdLocation.getLatitude();
                    lng1 = bdLocation.getLongitude();
                    locateSuccessed = true;

                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finshAnim(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player and resets the play icons before the service, receiver and location
        // client are shut down.
        releaseMp();
        context.stopService(downloadIntent);
        context.unregisterReceiver(receiver);
        // Resets the shared language flag, so a switch to English does not carry over once this
        // screen is destroyed.
        Constants.isENH = false;
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    // 获取语言类型设置控件颜色
    @SuppressLint("NewApi")
    private void langauesetcolor() {
        // Swaps both button backgrounds between two selector sets by language. setBackground needs
        // API 16, which matches the class-level TargetApi.
        if (!Constants.isENH) {
            headchinabtn.setBackground(getResources().getDrawable(R.drawable.scenic_title_tv_left_selector));
            headEngbtn.setBackground(getResources().getDrawable(R.drawable.scenic_title_tv_right_selector));

        } else {

            headchinabtn.setBackground(getResources().getDrawable(R.drawable.scenic_title_tv_left_selector2));
            headEngbtn.setBackground(getResources().getDrawable(R.drawable.scenic_title_tv_right_selector2));
        }
    }

}

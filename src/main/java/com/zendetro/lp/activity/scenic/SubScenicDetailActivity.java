/*
 * Shows one scenic spot's detail screen. It posts the spot id to a language-specific server
 * action, parses the JSON "result" into a Scenic with Gson, and fillData() shows or hides each
 * section according to which fields are empty. It starts DataDownloadService and listens for its
 * guide-package broadcasts, passing them to a main-thread Handler that updates the download UI. It
 * streams the spot's first voice clip through a small playState machine, and runs its own location
 * client so a tap on the address opens a web route from the current fix. Language is the global
 * Constants.isENH: toggling it refetches, and onDestroy resets it to Chinese.
 */
package com.zendetro.lp.activity.scenic;

import android.annotation.SuppressLint;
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.MediaPlayerUtil;
import com.zendetro.lp.util.OpenLocalMapUtil;
import com.zendetro.lp.util.TextUtil;
import com.zendetro.lp.view.InsideViewPager;
import com.zendetro.lp.widget.DrawableCenterTextView;
import com.zendetro.lp.widget.HorizontalListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Takes its starting data from intent extras: an int "types", a String "id" and a Serializable
 * "key". Every clickable view reports to the single onClick switch.
 */
public class SubScenicDetailActivity extends CI_Activity implements View.OnClickListener {
	private RelativeLayout back;

	// 景点图片部分
	private ScrollView scrollView;
	/**
	 * Only its measured height is read, in goToGuide, to work out how far to scroll to the
	 * download area.
	 */
	private LinearLayout contentLlyt;// scrollview中使用
	private InsideViewPager bannerVp;
	private LinearLayout dotLlyt;
	private RelativeLayout vpBottom;
	private ImageView soundIv;
	private ImageView videoIv;
	private ImageView guideIv;
	private ImageView shareIv;
	private TextView scenicTitleTv;
	private RelativeLayout starRlyt;
	private ImageView progressIv;

	// 简短考据部分
	private TextView shortDesTv;
	private TextView longDesTv;
	private Button moreBtn;
	private TextView scenic_opentime_title;

	/** 营业时间 **/
	private LinearLayout opentimeLlyt;
	private TextView opentimeTv;

	/** 门票信息 **/
	private LinearLayout ticketLlyt;
	private TextView ticketTv;
	private TextView priceTv;
	private Button orderBtn;

	/** 地址信息 **/
	private LinearLayout addressLlyt;
	private TextView addressTv;

	/** 电话 **/
	private LinearLayout phoneLlyt;
	private TextView phoneTv;
	private TextView scenic_phonetitle;

	/** 周边 **/
	private LinearLayout scenic_zhoub_llyt;
	private TextView scenic_zhoub_text;

	/** 子景点信息 **/
	private LinearLayout subLlyt;
	private HorizontalListView subHSV;
	private SubScenicHorizontalListViewAdapter subScenicAdapter;
	private List<Scenic> subList;
	private List<ImageView> dotList;
	private ImageView subLeftIv;
	private ImageView subRightIv;

	// 下载游览包
	private DrawableCenterTextView downloadTv;
	private LinearLayout downloadLlyt;
	private ProgressBar downloadProgress;
	private TextView downloadPrecent;
	private TextView scenic_downloadtext;

	private Context context;
	private CommonUtil commonUtil;

	private TextView scenic_sub_text;
	/**
	 * Set only when types is 0; afterwards only its coordinates and id are copied into scenic.
	 */
	private ScenicSpotsEntiy entiy;
	private Scenic scenic;
	private List<Pic> pics;
	/** COM INFO **/
	private TextView Booking;
	private Button scenic_order;

	/**
	 * Used as the request id only when scenic is null, which is the types == 3 path before the
	 * first response arrives.
	 */
	private String id;
	/**
	 * These start from the entity when types is 0 and are overwritten by fillData from each
	 * response. The address click needs both to be non-empty.
	 */
	private String latitude, longitude;

	/** 更换语言 **/
	private Button headchinabtn, headEngbtn;
	private TextView jsjstext;
	// 为true时是英文，false是中文
	private boolean flag;

	/** 头部title **/
	private TextView titleTv;

	/** intent relative **/
	private int types;

	/** 语音 **/
	private Voice voice;
	private MediaPlayer mediaPlayer;
	/**
	 * Moves 0 or 2 -> 1 when the player is prepared or resumed, 1 -> 3 on pause, 1 -> 2 on
	 * completion, and to 2 in releaseMp.
	 */
	private int playState = 0;// 0:未播放, 1:播放中, 2:播放完毕或已释放, 3:暂停中
	/**
	 * Taken lazily from progressIv's drawable on the first voice tap and reused after that.
	 */
	private AnimationDrawable progressAnim;

	private LinearLayout jdjs_liner;
	// 定位
	private LocationClient mLocClient;
	// 网络请求
	private String urls = "";
	public AsyncHttpClient ah;

	/**
	 * Holds the guide-package version stored for each scenic id. It is compared with the server's
	 * versionNo to decide whether a download is offered.
	 */
	private GuideInfoSql sql;

	/**
	 * Becomes true only after the location listener accepts a GPS, network or offline fix. It
	 * never goes back to false.
	 */
	private boolean locateSuccessed = false;

	/**
	 * Sets the layout that init() later searches with findViewById, so it must come before init().
	 */
	@Override
	protected void initUI() {
		setContentView(R.layout.visit_scenic_detail);
	}

	/**
	 * The intent must carry extras, because the bundle is dereferenced with no null check. types 0
	 * builds a Scenic from the entity's id and coordinates, types 1 takes the Scenic as passed,
	 * and types 3 clears it so the raw id is sent. Any other value keeps the empty Scenic.
	 */
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		flag = Constants.isENH;
		this.context = this;
		this.scenic = new Scenic();
		Bundle bundle = this.getIntent().getExtras();
		this.types = bundle.getInt("types");
		this.id = bundle.getString("id");

		if (this.types == 0) {
			this.entiy = (ScenicSpotsEntiy) this.getIntent().getSerializableExtra("key");
			this.scenic.setLatitude(this.entiy.getLatitude());
			this.scenic.setLongitude(this.entiy.getLongitude());
			this.scenic.setId(this.entiy.getId());

			latitude = scenic.getLatitude();
			longitude = scenic.getLongitude();
		} else if (this.types == 1) {
			this.scenic = (Scenic) bundle.getSerializable("key");
		} else if (this.types == 3) {
			this.scenic = null;
		}
		/* 网络请求 */
		ah = ((BaseApplication) getApplication()).getAH();
		this.commonUtil = new CommonUtil(this.context);
		downloadIntent = new Intent(context, DataDownloadService.class);

		// The service is started with this same intent so that onDestroy can stop it with it.
		context.startService(downloadIntent);
		IntentFilter filter = new IntentFilter();
		filter.addAction("scenic_guide_data_download_service_start");
		filter.addAction("scenic_guide_data_download_service_progress");
		filter.addAction("scenic_guide_data_download_service_success");
		filter.addAction("scenic_guide_data_download_service_fail");
		// Registered with the context, not LocalBroadcastManager, and unregistered in onDestroy.
		// It must be in place before a download is started.
		context.registerReceiver(receiver, filter);

		sql = new GuideInfoSql(context);

		// Views must be bound before geturl() and langauesetcolor(), since both the request
		// callbacks and the colouring touch them.
		init();
		geturl();
		langauesetcolor();
	}

	/**
	 * Chooses the interface code from the current language and, when a network is available, shows
	 * the loading dialog and sends the request. Otherwise it hands off to NetUtil.setNetwork.
	 * Location is started in both cases, but locationClient() returns early on a language switch
	 * because the client already exists.
	 */
	private void geturl() {
		if (!Constants.isENH) {
			urls = "http://" + Constants.IP + "/lply//android/getDataForAndroid.action?interCode=" + Constants.AY00004;
		} else {
			urls = "http://" + Constants.IP + "/lply//android/getDataForAndroid.action?interCode=" + Constants.AY08;
		}
		if (NetUtil.checkNetWorkStatus(this)) {
			commonUtil.showProgressDialog("加载中...", false);
			requestScenicDetail();
		} else
			NetUtil.setNetwork(this);
		locationClient();
	}

	/**
	 * Binds every view and wires the click listeners. Each id given this listener has a case in
	 * onClick, while jdjs_liner gets no listener.
	 */
	private void init() {
		Booking = (TextView) this.findViewById(R.id.Booking);
		scenic_downloadtext = (TextView) this.findViewById(R.id.scenic_downloadtext);
		scenic_sub_text = (TextView) this.findViewById(R.id.scenic_sub_text);
		scenic_zhoub_text = (TextView) this.findViewById(R.id.scenic_zhoub_text);
		scenic_zhoub_llyt = (LinearLayout) this.findViewById(R.id.scenic_zhoub_llyt);
		scenic_phonetitle = (TextView) this.findViewById(R.id.scenic_phonetitle);
		scenic_order = (Button) this.findViewById(R.id.ticket_order);
		jsjstext = (TextView) this.findViewById(R.id.jdjs);

		headchinabtn = (Button) this.findViewById(R.id.Head_Chinesebtn);
		headEngbtn = (Button) this.findViewById(R.id.Head_Engbtn);
		this.titleTv = (TextView) this.findViewById(R.id.heaad_title);
		this.back = (RelativeLayout) this.findViewById(R.id.head_Rela_back);
		this.scrollView = (ScrollView) this.findViewById(R.id.scrollview);
		this.contentLlyt = (LinearLayout) this.findViewById(R.id.content_llyt);
		this.bannerVp = (InsideViewPager) this.findViewById(R.id.vp);
		this.dotLlyt = (LinearLayout) this.findViewById(R.id.banner_dot);
		this.vpBottom = (RelativeLayout) this.findViewById(R.id.vp_bottom);
		this.scenicTitleTv = (TextView) this.findViewById(R.id.scenic_title);
		this.starRlyt = (RelativeLayout) this.findViewById(R.id.scenic_star_rlyt);

		/**
		 * 获取精点介绍的父布局并没有实现点击事件
		 */
		jdjs_liner = (LinearLayout) findViewById(R.id.jdjs_liner);

		this.soundIv = (ImageView) this.findViewById(R.id.scenic_sound);
		this.videoIv = (ImageView) this.findViewById(R.id.scenic_video);
		this.guideIv = (ImageView) this.findViewById(R.id.scenic_guide);
		this.shareIv = (ImageView) this.findViewById(R.id.scenic_share);
		this.progressIv = (ImageView) this.findViewById(R.id.scenic_progress);

		this.shortDesTv = (TextView) this.findViewById(R.id.scenic_description_short);
		this.longDesTv = (TextView) this.findViewById(R.id.scenic_description_long);
		this.scenic_opentime_title = (TextView) this.findViewById(R.id.scenic_opentime_title);
		this.moreBtn = (Button) this.findViewById(R.id.scenic_more);
		this.opentimeLlyt = (LinearLayout) this.findViewById(R.id.scenic_opentime_llyt);
		this.opentimeTv = (TextView) this.findViewById(R.id.scenic_opentime);
		this.ticketLlyt = (LinearLayout) this.findViewById(R.id.scenic_ticket_llyt);
		this.ticketTv = (TextView) this.findViewById(R.id.scenic_ticket);
		this.priceTv = (TextView) this.findViewById(R.id.scenic_price);
		this.addressLlyt = (LinearLayout) this.findViewById(R.id.scenic_address_llyt);
		this.addressTv = (TextView) this.findViewById(R.id.scenic_address);
		this.phoneLlyt = (LinearLayout) this.findViewById(R.id.scenic_phone_llyt);
		this.phoneTv = (TextView) this.findViewById(R.id.scenic_phone);
		this.subLlyt = (LinearLayout) this.findViewById(R.id.scenic_sub_llyt);
		this.downloadTv = (DrawableCenterTextView) this.findViewById(R.id.scenic_download);
		this.downloadLlyt = (LinearLayout) this.findViewById(R.id.download_llyt);
		this.downloadProgress = (ProgressBar) this.findViewById(R.id.download_progress);
		this.downloadPrecent = (TextView) this.findViewById(R.id.download_precent);

		this.scenic_star = (RatingBar) this.findViewById(R.id.scenic_star);
		this.moreBtn.setOnClickListener(this);
		this.back.setOnClickListener(this);
		this.scenic_order.setOnClickListener(this);
		this.downloadTv.setOnClickListener(this);
		this.phoneLlyt.setOnClickListener(this);
		this.soundIv.setOnClickListener(this);
		this.guideIv.setOnClickListener(this);

		this.back.setVisibility(View.VISIBLE);
		this.headchinabtn.setVisibility(View.VISIBLE);
		this.headEngbtn.setVisibility(View.VISIBLE);
		this.headchinabtn.setOnClickListener(this);
		this.headEngbtn.setOnClickListener(this);

		this.scenic_zhoub_llyt.setOnClickListener(this);
		this.progressIv.setOnClickListener(this);
		this.addressLlyt.setOnClickListener(this);
	}

	/**
	 * The UI reset and state 2 apply only when a player exists. Clearing the reference makes the
	 * next voice tap create a new player from the voice that is current then.
	 */
	private void releaseMp() {
		if (mediaPlayer != null) {
			if (progressAnim != null && progressAnim.isRunning()) {
				progressAnim.stop();
			}

			this.progressIv.setVisibility(View.GONE);
			this.soundIv.setVisibility(View.VISIBLE);
			playState = 2;
		}
		MediaPlayerUtil.releaseMediaPlayer(mediaPlayer);
		mediaPlayer = null;
	}

	/**
	 * 请求景点信息
	 */
	private void requestScenicDetail() {
		// After the first response, scenic holds the parsed object, so later requests such as a
		// language switch send its id and not the raw extra.
		RequestParams params = new RequestParams();
		if (scenic != null) {
			params.put("id", scenic.getId());
		} else {
			params.put("id", id);
			System.out.println("id**" + id);
			System.out.println("id**" + urls);
		}
		System.out.println("");
		// onSuccess turns any JSON or Gson exception into a failure toast, and the finally block
		// dismisses the dialog on every path.
		new AsyncHttpClient().post(urls, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					// Replaces scenic completely, so the id and coordinates copied from the entity
					// in initActivity are no longer used. fillData reads only this parsed object.
					scenic = new Gson().fromJson(json.getString("result"), Scenic.class);
					System.out.println(json.getString("result"));
					fillData();
				} catch (Exception e) {
					commonUtil.shortToast("请求失败!");
					e.printStackTrace();
				} finally {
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
	 * Runs on each successful response, including reloads after a language switch. Each section is
	 * shown or hidden according to whether its field is empty.
	 */
	private void fillData() {
		// 是否显示票务组件
		if (TextUtils.isEmpty(this.scenic.getTicketPrice()))
			this.scenic_order.setVisibility(View.GONE);
		else
			this.scenic_order.setVisibility(View.VISIBLE);

		this.pics = this.scenic.getPics();
		// Builds one banner item and one dot per picture, with the first dot selected. Dots are
		// cleared first so that a reload does not add a second set.
		if (null != this.pics && this.pics.size() != 0) {
			List<BannerItem> bannerList = new ArrayList<BannerItem>();
			for (int i = 0; i < this.pics.size(); i++) {
				BannerItem item = new BannerItem();
				item.setImg(this.pics.get(i).getUrl());
				item.setLink(this.pics.get(i).getLink());
				bannerList.add(item);
			}
			ViewPagerAdapter adapter = new ViewPagerAdapter(this.context, bannerList);
			this.dotList = new ArrayList<ImageView>();
			this.dotLlyt.removeAllViews();
			for (int i = 0; i < bannerList.size(); i++) {
				ImageView iv = new ImageView(this.context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 5, 5, 5);
				iv.setLayoutParams(params);
				iv.setBackgroundResource(R.drawable.banner_dot_selector);
				if (i == 0)
					iv.setSelected(true);
				this.dotLlyt.addView(iv);
				this.dotList.add(iv);
			}
			this.bannerVp.setAdapter(adapter);
			this.bannerVp.setOnPageChangeListener(new ScenicPicChangeListener());
		}
		this.vpBottom.setVisibility(View.VISIBLE);
		/*************经纬度判断***********************************/
		if (!TextUtils.isEmpty(latitude)) {
			if (!TextUtils.isEmpty(longitude)) {
			}
		}
		// The scenic area name wins. Otherwise the scenic name is used unless it equals the empty
		// string.
		if (!TextUtils.isEmpty(this.scenic.getScenicareaname())) {
			this.vpBottom.setVisibility(View.VISIBLE);
			this.scenicTitleTv.setVisibility(View.VISIBLE);
			TextUtil.showContent(this.scenicTitleTv, scenic.getScenicareaname());
			TextUtil.showContent(this.titleTv, scenic.getScenicareaname());
		} else if (!"".equals(this.scenic.getScenicname())) {
			this.vpBottom.setVisibility(View.VISIBLE);
			this.scenicTitleTv.setVisibility(View.VISIBLE);
			TextUtil.showContent(this.titleTv, scenic.getScenicname());
			TextUtil.showContent(this.scenicTitleTv, scenic.getScenicname());
		}

		// 导览包
		String guideVersionNo = this.sql.getScenicGuideVersion(this.scenic.getId());
		if (!TextUtils.isEmpty(this.scenic.getVersionNo())) {
			this.guideIv.setVisibility(View.VISIBLE);
			if (this.scenic.getVersionNo().equals(guideVersionNo)) {
				// 不显示下载
				this.downloadLlyt.setVisibility(View.GONE);
			} else {
				// 显示下载
				this.downloadLlyt.setVisibility(View.VISIBLE);
			}
		} else {
			this.guideIv.setVisibility(View.GONE);
			this.downloadLlyt.setVisibility(View.GONE);
		}
		// Only the first voice entry is ever played. It stays in voice for mediaPlayerHandler.
		if (null == this.scenic.getVoice() || this.scenic.getVoice().size() == 0) {
			this.soundIv.setVisibility(View.GONE);
		} else {
			this.soundIv.setVisibility(View.VISIBLE);
			this.voice = this.scenic.getVoice().get(0);
		}

		TextUtil.showContent(this.opentimeTv, this.scenic.getOpentime(), this.opentimeLlyt);

		String ticket = this.scenic.getTicket();
		TextUtil.showContent(this.ticketTv, ticket, this.ticketTv);
		String ticketPrice = this.scenic.getTicketPrice();
		if (TextUtils.isEmpty(ticketPrice)) {
			this.priceTv.setVisibility(View.GONE);
		} else {
			// Styles the price part of the total string in colour at 18sp and the rest in gray at
			// 12sp. With a price part of 7 characters in a 15-character total, characters 0–6 are
			// large and 7–14 small. The total string must start with the price string and be at
			// least as long, or the spans will not line up.
			String priceText = String.format(this.context.getResources().getString(R.string.scenic_ticket_price),
					ticketPrice);
			String ticketPriceTip = String.format(this.context.getResources().getString(R.string.scenic_ticket_price_total),
					ticketPrice);
			SpannableStringBuilder ssb = new SpannableStringBuilder(ticketPriceTip);
			// 设置颜色
			ForegroundColorSpan fcs = new ForegroundColorSpan(this.context.getResources().getColor(R.color.scenic_ticket_color));
			ForegroundColorSpan gray = new ForegroundColorSpan(this.context.getResources().getColor(R.color.gray));
			ssb.setSpan(fcs, 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(gray, priceText.length(), ticketPriceTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置大小
			ssb.setSpan(new AbsoluteSizeSpan((int) ViewUtil.sp2px(this.context, 18f)), 0, priceText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new AbsoluteSizeSpan((int) ViewUtil.sp2px(this.context, 12f)), priceText.length(),
					ticketPriceTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.priceTv.setText(ssb);
			this.priceTv.setVisibility(View.VISIBLE);

		}

		List<Site> sites = this.scenic.getSiteinfo();

		if (sites == null || sites.size() == 0) {
		} else {
		}

		// The ticket row disappears only when its text, price and order button are all gone.
		if (this.ticketTv.getVisibility() == View.GONE && this.priceTv.getVisibility() == View.GONE
				&& this.scenic_order.getVisibility() == View.GONE) {
			this.ticketLlyt.setVisibility(View.GONE);
		} else {
			this.ticketLlyt.setVisibility(View.VISIBLE);
		}
		TextUtil.showContent(this.addressTv, scenic.getAddress(), this.addressLlyt);

		/******** 经纬度 *****************/
		this.latitude = this.scenic.getLatitude();
		this.longitude = this.scenic.getLongitude();
		if (this.longitude == null || this.latitude == null) {
			findViewById(R.id.scenic_longitude_latitude).setVisibility(View.INVISIBLE);
		}

		TextUtil.showContent(this.phoneTv, scenic.getTelphone(), this.phoneLlyt);
		// string format
		TextUtil.showContent(this.shortDesTv,
				String.format(this.context.getResources().getString(R.string.des_format), scenic.getBackup()));

		// 详细描述
		if (scenic.getBackup() == null || TextUtils.isEmpty(scenic.getBackup()))
			this.jdjs_liner.setVisibility(View.GONE);
		else {
			this.jdjs_liner.setVisibility(View.VISIBLE);
			TextUtil.showContent(this.longDesTv,
					String.format(this.context.getResources().getString(R.string.des_format), scenic.getBackup()));

			// More than three lines keeps the collapsed view and shows the "more" button.
			// Otherwise only the short view stays visible.
			if (this.longDesTv.getLineCount() > 3) {
				this.shortDesTv.setVisibility(View.VISIBLE);
				this.moreBtn.setVisibility(View.VISIBLE);
				this.longDesTv.setVisibility(View.GONE);
			} else {
				this.longDesTv.setVisibility(View.GONE);
				this.shortDesTv.setVisibility(View.VISIBLE);
			}

			// This check runs only inside the branch with a non-empty description, so an empty
			// description leaves the download row as the version check set it.
			if (TextUtils.isEmpty(scenic.getResourceUrl())) {
				this.downloadTv.setVisibility(View.GONE);
				this.downloadLlyt.setVisibility(View.GONE);
			}
		}
		// 多语言
		settextlang();
		this.commonUtil.dismiss();
	}

	/**
	 * View.setBackground needs API 16, which is why NewApi is suppressed. The "2" selectors mark
	 * English as the active side.
	 */
	@SuppressLint("NewApi")
	private void langauesetcolor() {
		if (!Constants.isENH) {
			this.headchinabtn.setBackground(this.getResources().getDrawable(R.drawable.scenic_title_tv_left_selector));
			this.headEngbtn.setBackground(this.getResources().getDrawable(R.drawable.scenic_title_tv_right_selector));
		} else {
			this.headchinabtn.setBackground(this.getResources().getDrawable(R.drawable.scenic_title_tv_left_selector2));
			this.headEngbtn.setBackground(this.getResources().getDrawable(R.drawable.scenic_title_tv_right_selector2));
		}
	}

	/**
	 * 换语言
	 */
	private void settextlang() {
		if (!Constants.isENH) {
			this.jsjstext.setText("景点介绍");
			this.moreBtn.setText("更多");
			this.scenic_phonetitle.setText("电话");
			this.scenic_zhoub_text.setText("周边");
			this.scenic_sub_text.setText("子景点");
			this.downloadTv.setText("导览包下载");
			this.scenic_downloadtext.setText("导览包下载");
			this.Booking.setText("订票");
			this.scenic_opentime_title.setText("营业时间");
		} else {
			this.jsjstext.setText("Scenic Introduction");
			this.moreBtn.setText("more");
			this.scenic_phonetitle.setText("Phone");
			this.scenic_zhoub_text.setText("Periphery");
			this.scenic_sub_text.setText("Child Scenic");
			this.downloadTv.setText("Tour package download");
			this.scenic_downloadtext.setText("Tour package download");
			this.Booking.setText("Booking");
			this.scenic_opentime_title.setText("opentime");
		}
	}

	/**
	 * Keeps the dot row in step with the banner by selecting only the dot at the shown page.
	 */
	private class ScenicPicChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < dotList.size(); i++) {
				if (i == position)
					dotList.get(i).setSelected(true);
				else
					dotList.get(i).setSelected(false);
			}
		}

	}

	/**
	 * States 0, 2 and 3 show the animated progress icon and post message 0, so mediaPlayerHandler
	 * either creates a player (0 and 2, where it is null) or resumes the paused one (3). State 1
	 * pauses and moves to 3. Stopping the animation before starting it restarts it from the first
	 * frame.
	 */
	public void voiceBtn() {
		switch (playState) {
		case 0:
		case 2:
		case 3:
			soundIv.setVisibility(View.GONE);
			progressIv.setVisibility(View.VISIBLE);
			if (progressAnim == null) {
				progressAnim = (AnimationDrawable) (progressIv.getDrawable());
			}
			progressAnim.stop();
			progressAnim.start();
			mediaPlayerHandler.sendEmptyMessage(0);
			break;
		case 1:
			mediaPlayer.pause();
			playState = 3;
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

	@SuppressLint("HandlerLeak")
	Handler mediaPlayerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayerUtil.create(context, "http://" + Constants.IP + "/lply/" + voice.getUrl());
				mediaPlayer.setOnCompletionListener(completionListener);
				mediaPlayer.setOnPreparedListener(prepareListener);
			} else {
				mediaPlayer.start();
				playState = 1;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Releases the player and clears the reference at the end of playback, so the next tap builds
	 * a new one and plays from the start.
	 */
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;

			playState = 2;
			if (progressAnim != null && progressAnim.isRunning()) {
				progressAnim.stop();
			}
			progressIv.setVisibility(View.GONE);
			soundIv.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * The only place a new player starts, which is why playState becomes 1 here and not at
	 * creation.
	 */
	MediaPlayer.OnPreparedListener prepareListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.start();
			playState = 1;
		}
	};

	/**
	 * 更多/ 隐藏
	 */
	public void moreClick() {
		if (this.shortDesTv.getVisibility() == View.VISIBLE) {
			this.shortDesTv.setVisibility(View.GONE);
			this.longDesTv.setVisibility(View.VISIBLE);
			this.moreBtn.setVisibility(View.VISIBLE);
			if (!Constants.isENH)
				this.moreBtn.setText(this.context.getResources().getString(R.string.min));
			else
				this.moreBtn.setText(this.context.getResources().getString(R.string.Stop));
		} else {
			this.shortDesTv.setVisibility(View.VISIBLE);
			this.longDesTv.setVisibility(View.GONE);
			if (!Constants.isENH)
				this.moreBtn.setText(this.context.getResources().getString(R.string.more));
			else
				this.moreBtn.setText(this.context.getResources().getString(R.string.more1));
		}
	}

	/**
	 * Asks for the guide package through a local broadcast carrying the id, full URL and
	 * versionNo. Start, progress, success and failure come back through the receiver registered in
	 * initActivity.
	 */
	public void download() {
		if (!NetUtil.checkNetWorkStatus(this)) {
			NetUtil.setNetwork(this);
			return;
		}
		String url = "http://" + Constants.IP + "/lply/" + this.scenic.getResourceUrl();
		if (TextUtils.isEmpty(url) || "".equals(url)) {
			this.commonUtil.shortToast("暂无导览包...");
			return;
		}
		this.commonUtil.shortToast("正在下载导览包...");
		Intent intent = new Intent("scenic_guide_data_download_start");
		intent.putExtra("id", this.scenic.getId());
		intent.putExtra("key", url);
		intent.putExtra("version", this.scenic.getVersionNo());
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
	}

	/**
	 * When the stored package version differs from the server's, it scrolls to the bottom instead
	 * of opening the guide: with content 2400 px tall and a 1600 px viewport it scrolls to y =
	 * 800. It then starts the download if that button is showing. Only a matching version opens
	 * SubScenicGuideActivity with the scenic.
	 */
	public void goToGuide() {
		String version = this.sql.getScenicGuideVersion(this.scenic.getId());
		if (!this.scenic.getVersionNo().equals(version)) {
			// 导览包未下载或已更新，滚动到下载处
			scrollView.scrollTo(0, contentLlyt.getMeasuredHeight() - scrollView.getHeight());
			if (downloadTv.getVisibility() == View.VISIBLE)
				download();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("key", this.scenic);
		this.pageJumpResultActivity(this, SubScenicGuideActivity.class, bundle);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Plays the exit animation after the base back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finshAnim(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// A language button sets the global flag before recolouring and refetching, because geturl
		// reads it. The player is then released so the old clip stops.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.Head_Chinesebtn:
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
			this.finshAnim(this);
			break;
		// Navigation needs both target coordinates and a location fix. Otherwise it returns after
		// the toast.
		case R.id.scenic_address_llyt:
			commonUtil.shortToast("开始导航");
			if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))
				return;
			if (!locateSuccessed)
				return;
			try {
				para = new NaviParaOption();
				// 经纬度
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
				} else {
					return;
				}
				BaiduMapNavigation.setSupportWebNavi(true);
				// Opens a web map route from the last fix to the scenic coordinates. Any exception
				// here, such as a non-numeric coordinate string, ends the click silently.
				openWebMap(lat1, lng1, "我的位置", Double.parseDouble(latitude), Double.parseDouble(longitude),
						scenic.getScenicname(), "南京");
			} catch (Exception e) {
			}

			break;

		case R.id.scenic_download:
			this.download();
			break;
		case R.id.scenic_guide:
			this.goToGuide();
			break;
		case R.id.scenic_more:
			this.moreClick();
			break;
		case R.id.scenic_phone_llyt:
			// Dials whatever text the phone view is showing.
			this.commonUtil.callPhoneDialog(this.phoneTv.getText().toString());
			break;
		case R.id.scenic_progress:
			this.voiceBtn();
			break;
		case R.id.scenic_sound:
			this.voiceBtn();
			break;
		case R.id.scenic_zhoub_llyt:// 周边跳转
			bundle.putSerializable("scenic", scenic);
			pageJumpResultActivity(this, PeripheryActivity.class, bundle);
			break;
		// Starts an order for this scenic with product type 9, the header title as the name, and
		// the server ticket price.
		case R.id.ticket_order:
			bundle.putString("name", this.titleTv.getText().toString().trim());
			bundle.putInt("type", 9);
			bundle.putString("productId", this.scenic.getId());
			bundle.putString("price", this.scenic.getTicketPrice());
			this.pageJumpResultActivity(this, ShoppingOrderConfirmActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses a client belonging to this page, which onDestroy stops. It requests GPS, bd09ll
	 * coordinates and an update every 500 ms.
	 */
	private void locationClient() {
		if (mLocClient != null) // 切换语言时已在定位
			return;
		// 本页自己的定位客户端：关闭本页时停掉它，不停导览页共用的定位
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(locationListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(500);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	// 百度地图导航效果
	private NaviParaOption para;
	/**
	 * The last accepted fix. Before any fix, the Java default of 0.0 applies.
	 */
	private double lat1;
	private double lng1;
	// 定位
	BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			if (BDLocation.TypeGpsLocation == location.getLocType() || BDLocation.TypeNetWorkLocation == location.getLocType() || BDLocation.TypeOffLineLocation == location.getLocType()) {
				lat1 = location.getLatitude();
				lng1 = location.getLongitude();
				locateSuccessed = true;
			}
		}
	};

	/**
	 * Builds a web map URI with the util and fires a VIEW intent, so whichever app handles that
	 * URI opens the route.
	 */
	private void openWebMap(double sLat, double sLng, String sAddr, double dLat, double dLng, String dAddr, String city) {
		Uri mUri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(sLat), String.valueOf(sLng), sAddr,
				String.valueOf(dLat), String.valueOf(dLng), dAddr, city, "龙蟠智慧旅游"));
		Intent mIntent = new Intent("android.intent.action.VIEW", mUri);
		startActivity(mIntent);
	}

	/**
	 * 导览包下载广播处理
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String id = intent.getStringExtra("id");
			if (SubScenicDetailActivity.this.scenic == null || !SubScenicDetailActivity.this.scenic.getId().equals(id))
				return;
			if ("scenic_guide_data_download_service_start".equals(action)) {
				handler.sendEmptyMessage(0);
			} else if ("scenic_guide_data_download_service_progress".equals(action)) {
				int pro = intent.getIntExtra("key", 0);
				Message msg = handler.obtainMessage(1);
				msg.arg1 = pro;
				handler.sendMessage(msg);
			} else if ("scenic_guide_data_download_service_success".equals(action)) {
				handler.sendEmptyMessage(2);
			} else if ("scenic_guide_data_download_service_fail".equals(action)) {
				handler.sendEmptyMessage(3);
			}
		}
	};
	/**
	 * Kept so that onDestroy can stop the service it started.
	 */
	private Intent downloadIntent;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				downloadTv.setVisibility(View.GONE);
				downloadProgress.setVisibility(View.VISIBLE);
				downloadPrecent.setVisibility(View.VISIBLE);
				downloadProgress.setProgress(0);
				break;
			case 1:
				int pro = msg.arg1;
				downloadProgress.setProgress(pro);
				downloadPrecent.setText(String.valueOf(pro) + "%");
				break;
			case 2:
				downloadProgress.setProgress(0);
				downloadPrecent.setText("");
				downloadProgress.setVisibility(View.GONE);
				downloadPrecent.setVisibility(View.GONE);
				downloadLlyt.setVisibility(View.GONE);
				guideIv.setVisibility(View.VISIBLE);
				new CommonUtil(context).shortToast("下载成功!");
				break;
			case 3:
				downloadProgress.setProgress(0);
				downloadPrecent.setText("");
				downloadProgress.setVisibility(View.GONE);
				downloadPrecent.setVisibility(View.GONE);
				downloadTv.setVisibility(View.VISIBLE);
				new CommonUtil(context).shortToast("下载失败!");
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Bound in init but not filled by fillData.
	 */
	private RatingBar scenic_star;

	/**
	 * Releases the player, stops the service, unregisters the receiver and the location client,
	 * and puts the global language back to Chinese for other screens.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseMp();
		context.stopService(downloadIntent);
		context.unregisterReceiver(receiver);
		Constants.isENH = false;
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
}

/*
 * Shows the detail page for one scenic spot: it fetches the spot's details and child spots from
 * the server, fills the layout, plays the spot's voice clip, and handles downloading the guide
 * package. initActivity builds a starting Scenic from the launch extras, starts
 * DataDownloadService, registers a receiver for its broadcasts and calls geturl, which posts the
 * request; the success callback replaces the scenic field and calls fillData. Download broadcasts
 * for the current spot's id are forwarded to a Handler that updates the progress views. Audio runs
 * through playState, voiceBtn, mediaPlayerHandler and the prepared and completion listeners.
 * Switching language sets the global Constants.isENH flag and reloads the page in place.
 */
package com.zendetro.lp.activity.scenic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.zendetro.lp.service.DataDownloadService;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.MediaPlayerUtil;
import com.zendetro.lp.util.TextUtil;
import com.zendetro.lp.view.InsideViewPager;
import com.zendetro.lp.widget.DrawableCenterTextView;
import com.zendetro.lp.widget.HorizontalListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 景点详情
 */
public class SubScenicDetailnextActivity extends CI_Activity implements View.OnClickListener {

	/**
	 * Points at this activity and is used wherever a Context is needed, including inside the
	 * anonymous callbacks.
	 */
	private Context context;
	/**
	 * Only set when the screen is opened with types 0; its id, name and coordinates are copied
	 * into scenic.
	 */
	private ScenicSpotsEntiy entiy;
	private CommonUtil commonUtil;
	/**
	 * Launch mode read from the extras: 0 means "key" holds a ScenicSpotsEntiy, and 1 means it
	 * holds a Scenic.
	 */
	private int types;

	private TextView  Booking, scenic_zhoub_text ,  scenic_sub_text ,scenic_downloadtext,scenic_phonetitle,jsjstext ,titleTv; // 标题
	
	private Button headchinabtn, headEngbtn, orderBtn ,moreBtn;
    private RelativeLayout back ,vpBottom ;
	/** 用于轮播显示图片 */
	private InsideViewPager bannerVp;
	/** 轮播图片底部点点 */
	private LinearLayout dotLlyt;
	/**
	 * One dot per banner page in page order, so ScenicPicChangeListener can use the page position
	 * as a list index.
	 */
	private List<ImageView> dotList;

	private ScrollView scrollView;
	private LinearLayout jdjs_liner ,contentLlyt;
	
	private TextView scenicTitleTv;

	private ImageView soundIv, guideIv, progressIv;
	private TextView shortDesTv, longDesTv ,scenic_opentime_title;

	private LinearLayout opentimeLlyt;
	private TextView opentimeTv;

	private LinearLayout ticketLlyt;
	private TextView ticketTv, priceTv;

	private LinearLayout addressLlyt;
	private TextView addressTv;
	private LinearLayout scenic_zhoub_llyt;

	private LinearLayout phoneLlyt;
	private TextView phoneTv;

	/** 子景点 */
	private LinearLayout subLlyt;

	private DrawableCenterTextView downloadTv;// 导览包下载
	
	private LinearLayout downloadLlyt;// 导览包下载
	private ProgressBar downloadProgress;
	private TextView downloadPrecent;

	private RatingBar scenic_star;

	private HorizontalListView subHSV; // 子景点列表控件
	private ImageView subLeftIv, subRightIv; // 子景点左、右滚动按钮
	/**
	 * Child spots in the order the adapter shows them, so a tapped position indexes straight into
	 * this list.
	 */
	private List<Scenic> subList;
	private SubScenicHorizontalListViewAdapter subScenicAdapter;

	/**
	 * The HTTP client shared through BaseApplication, not one created per screen.
	 */
	public AsyncHttpClient ah;
	private List<Pic> pics;
	/**
	 * Kept so onDestroy can stop the same service that initActivity started.
	 */
	private Intent downloadIntent;

	/**
	 * Local store of downloaded guide-package versions, compared against the server's versionNo.
	 */
	private GuideInfoSql sql;

	/**
	 * Copied from the incoming scenic during initActivity and not refreshed when the detail
	 * response replaces scenic.
	 */
	private String latitude, longitude;

	/**
	 * Starts as the launch data, which may hold only id, name and coordinates, and is replaced by
	 * the full server object once the detail request succeeds.
	 */
	private Scenic scenic;
	/**
	 * Request address chosen by geturl; it has to be set before requestScenicDetail posts to it.
	 */
	private String urls="";
	private int playState = 0; // 0初始状态 1播放中 2播放完毕/已释放 3暂停中
	private Voice voice;
	/**
	 * Null until the first play, and set back to null once playback finishes or releaseMp runs;
	 * mediaPlayerHandler uses null to decide whether to build a new player or resume the current
	 * one.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Taken lazily from progressIv's drawable on the first play and reused after that.
	 */
	private AnimationDrawable progressAnim;
	
	private boolean flag ;

	@Override
	protected void initUI() {
		setContentView(R.layout.visit_scenic_detail);
	}

	/**
	 * Finds every view and attaches this activity as the click listener. It must run after initUI
	 * has set the layout and before fillData or the handlers touch any view field.
	 */
	private void init() {
		Booking = (TextView) findViewById(R.id.Booking);
		
		scenic_downloadtext = (TextView) findViewById(R.id.scenic_downloadtext);
		
		scenic_sub_text = (TextView) findViewById(R.id.scenic_sub_text);
		
		scenic_zhoub_text = (TextView) findViewById(R.id.scenic_zhoub_text);
		
		 scenic_zhoub_llyt =(LinearLayout)findViewById(R.id.scenic_zhoub_llyt);
		
		 scenic_phonetitle =(TextView) findViewById(R.id.scenic_phonetitle);
		
		jsjstext = (TextView) findViewById(R.id.jdjs);
		
		
		headchinabtn = (Button) findViewById(R.id.Head_Chinesebtn);
		headEngbtn = (Button) findViewById(R.id.Head_Engbtn);

		titleTv = (TextView) findViewById(R.id.heaad_title);

		back = (RelativeLayout) findViewById(R.id.head_Rela_back);

		scrollView = (ScrollView) findViewById(R.id.scrollview);
		
		contentLlyt= (LinearLayout) findViewById(R.id.content_llyt);

		bannerVp = (InsideViewPager) findViewById(R.id.vp);
		dotLlyt = (LinearLayout) findViewById(R.id.banner_dot);
		vpBottom =(RelativeLayout) findViewById(R.id.vp_bottom);

		scenicTitleTv = (TextView) findViewById(R.id.scenic_title);
		jdjs_liner = (LinearLayout) findViewById(R.id.jdjs_liner);

		soundIv = (ImageView) findViewById(R.id.scenic_sound);
		guideIv = (ImageView) findViewById(R.id.scenic_guide);
		progressIv = (ImageView) findViewById(R.id.scenic_progress);

		shortDesTv = (TextView) findViewById(R.id.scenic_description_short);
		longDesTv = (TextView) findViewById(R.id.scenic_description_long);
		
		scenic_opentime_title =(TextView) findViewById(R.id.scenic_opentime_title);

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
		subHSV = (HorizontalListView) findViewById(R.id.sub_hsv);
		subLeftIv = (ImageView) findViewById(R.id.sub_left_iv);
		subRightIv = (ImageView) findViewById(R.id.sub_right_iv);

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

		orderBtn.setOnClickListener(this);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// Snapshot of the global language flag. The rest of the class reads Constants.isENH
		// directly.
		flag = Constants.isENH;
		context = this;
		scenic =new Scenic();
		Bundle bundle = getIntent().getExtras();
		types = bundle.getInt("types");
		// Any other types value leaves scenic as an empty Scenic, so its id is null when the
		// request is built and when broadcasts are compared.
		if (types == 0) {
			entiy = (ScenicSpotsEntiy) bundle.getSerializable("key");
			scenic.setLatitude(entiy.getLatitude());
			scenic.setLongitude(entiy.getLongitude());
			scenic.setScenicareaname(entiy.getScenicareaname());
			scenic.setId(entiy.getId());
		} else if (types == 1) {
			scenic = (Scenic) bundle.getSerializable("key");
		} 
		ah = ((BaseApplication) getApplication()).getAH();
		commonUtil = new CommonUtil(context);
		
		downloadIntent = new Intent(context, DataDownloadService.class);
		// The service is started here and stopped in onDestroy, so it lives only as long as this
		// screen.
		context.startService(downloadIntent);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("scenic_guide_data_download_service_start");
		intentFilter.addAction("scenic_guide_data_download_service_progress");
		intentFilter.addAction("scenic_guide_data_download_service_success");
		intentFilter.addAction("scenic_guide_data_download_service_fail");
		// Registered for the four service actions and unregistered in onDestroy. The receiver
		// ignores broadcasts whose id does not match the current spot.
		context.registerReceiver(receiver, intentFilter);
		
		sql = new GuideInfoSql(context);
		latitude = scenic.getLatitude();
		longitude = scenic.getLongitude();

		// Views are looked up only at this point. The listeners below and the request started by
		// geturl depend on them.
		init();

		subHSV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("types", 1);
				bundle.putSerializable("key", (Serializable) subList.get(position));
				// Opens a new instance of this same screen in types 1 mode for the tapped child
				// spot, so child spots can be browsed level by level.
				pageJumpResultActivity(SubScenicDetailnextActivity.this, SubScenicDetailnextActivity.class, bundle);
			}
		});
		subHSV.setOnScrollStateChangeListener(new HorizontalListView.ScrollStateChangeListener() {
			@Override
			public void onScrollStateChanged(HorizontalListView.ScrollType scrollType) {
				// The arrows reflect the list position. At the right end only the left arrow is
				// enabled, at the left end only the right arrow is enabled, and when the content
				// does not scroll both arrows are hidden.
				switch (scrollType) {
				case SCROLL_RIGHT:
					subLeftIv.setEnabled(true);
					subRightIv.setEnabled(false);
					break;
				case SCROLL_MIDDLE:
					subLeftIv.setEnabled(true);
					subRightIv.setEnabled(true);
					break;
				case SCROLL_LEFT:
					subLeftIv.setEnabled(false);
					subRightIv.setEnabled(true);
					break;
				case NO_SCROLL:
					subLeftIv.setVisibility(View.GONE);
					subRightIv.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});
		// Starts the detail request and therefore fillData. langauesetcolor only restyles the two
		// header buttons, so it does not depend on the response.
		geturl();
		langauesetcolor();
	}

	/**
	 * 根据语言，不同接口链接
	 */
	private void geturl() {
		// The two language variants differ only in the interCode query value.
		if(!Constants.isENH){
			urls = "http://" + Constants.IP + "/lply//android/getDataForAndroid.action?interCode="+Constants.AY00004;
		}else{
			urls = "http://" + Constants.IP + "/lply//android/getDataForAndroid.action?interCode="+Constants.AY08;
		}
		// 判断网络
		if (NetUtil.checkNetWorkStatus(this)) {
			// The dialog is dismissed in the response callbacks and also at the end of fillData.
			// Without a network no request is sent and the page stays unfilled.
			commonUtil.showProgressDialog("加载中...", false);
			// 有网络
			requestScenicDetail();
		} else {
			// 设置网络
			NetUtil.setNetwork(this);
		}
	}
	/**
	 * 释放媒体资源
	 */
	private void releaseMp() {
		// The icon and state reset runs only when a player exists, and it sets playState to 2 so
		// the next tap on the icon builds a new player.
		if (mediaPlayer!=null) {
			if (progressAnim!=null && progressAnim.isRunning()) {
				progressAnim.stop();
			}
			progressIv.setVisibility(View.GONE);
			soundIv.setVisibility(View.VISIBLE);
			playState = 2;
		}
		MediaPlayerUtil.releaseMediaPlayer(mediaPlayer);
		mediaPlayer =null;
	}

	/**
	 * 处理广播事件
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String id = intent.getStringExtra("id");
			// 判断是否是选择的景点
			if (scenic.getId().equals(id)) {
				if ("scenic_guide_data_download_service_start".equals(action)) {
					// 开始下载
					handler.sendEmptyMessage(0x00);
				} else if ("scenic_guide_data_download_service_progress".equals(action)) {
					// 下载进度
					int precent = intent.getIntExtra("key", 0);
					// The percentage is passed in arg1 so the view update happens in
					// handleMessage.
					Message msg = handler.obtainMessage(0x01);
					msg.arg1 = precent;
					handler.sendMessage(msg);
				} else if ("scenic_guide_data_download_service_success".equals(action)) {
					// 下载成功
					handler.sendEmptyMessage(0x02);
				} else if ("scenic_guide_data_download_service_fail".equals(action)) {
					// 下载失败
					handler.sendEmptyMessage(0x03);
				}
			}

		}
	};

	/**
	 * 下载导览包发送消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message codes follow the receiver: 0x00 start, 0x01 progress (percentage in arg1),
			// 0x02 success, 0x03 failure. On success the whole download area is hidden and the
			// guide icon is shown. On failure the download button comes back so the user can try
			// again.
			switch (msg.what) {
			case 0x00:
				downloadTv.setVisibility(View.GONE);
				downloadProgress.setVisibility(View.VISIBLE);
				downloadPrecent.setVisibility(View.VISIBLE);
				downloadProgress.setProgress(0);
				break;
			case 0x01:
				int progress = msg.arg1;
				downloadProgress.setProgress(progress);
				downloadPrecent.setText(String.valueOf(progress) + "%");
				break;
			case 0x02:
				downloadProgress.setProgress(0);
				downloadPrecent.setText("");
				downloadProgress.setVisibility(View.GONE);
				downloadPrecent.setVisibility(View.GONE);
				downloadLlyt.setVisibility(View.GONE);
				guideIv.setVisibility(View.VISIBLE);
				new CommonUtil(context).shortToast("下载成功!");
				break;
			case 0x03:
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
	 * 获取景点详情及子景点列表数据
	 */
	private void requestScenicDetail() {

		RequestParams params = new RequestParams();
		params.put("id", scenic.getId());

		// Both callbacks dismiss the loading dialog. A parse error and an HTTP failure both end in
		// the same "网络异常" toast.
		ah.post(urls, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				JSONObject object;
				try {
					object = new JSONObject(result);
					// Replaces the launch scenic with the full server record, so later code such
					// as goToGuide, the periphery entry and ordering uses server fields.
					scenic = new Gson().fromJson(object.getString("result"), Scenic.class); // 当前选中景点
					// getJSONArray throws when "sublist" is missing, and that happens before
					// fillData, so in that case the page is not filled and only the toast appears.
					JSONArray array = object.getJSONObject("result").getJSONArray("sublist");
					fillData();
					// The child-spot row is made visible only when the array is non-empty. With an
					// empty array subList keeps its previous value and the row is left as it was.
					if (array != null && array.length()!=0) {
						subList = new ArrayList<Scenic>();
						for (int i = 0; i < array.length(); i++) {
							Scenic entity = new Gson().fromJson(array.optString(i), Scenic.class); // 子景点数据
							subList.add(entity);
						}
						subScenicAdapter = new SubScenicHorizontalListViewAdapter(context, subList);
						subHSV.setAdapter(subScenicAdapter);
						subLlyt.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					commonUtil.shortToast("网络异常!");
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
	 * Copies the current scenic into the views. Each section is hidden when its data is empty. The
	 * ticket row is hidden only when its ticket text, price and order button are all hidden.
	 */
	private void fillData() {
		// The order button depends only on the ticket price, so a spot without a price cannot be
		// booked from here.
		if (TextUtils.isEmpty(scenic.getTicketPrice())) {
			orderBtn.setVisibility(View.GONE);
		} else {
			orderBtn.setVisibility(View.VISIBLE);
		}

		pics = scenic.getPics();

		if (pics != null && pics.size()!=0) {
			List<BannerItem> pics_select = new ArrayList<BannerItem>();
			for (int i = 0; i < pics.size(); i++) {
				BannerItem bannerItem = new BannerItem();
				bannerItem.setImg(pics.get(i).getUrl());
				pics_select.add(bannerItem);
			}

			ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(context, pics_select);

			dotList = new ArrayList<ImageView>();
			// Old dots are removed first, because a language switch calls fillData again for the
			// same pager.
			dotLlyt.removeAllViews();
			for (int i = 0; i < pics_select.size(); i++) {
				ImageView iv = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 5, 5, 5);
				iv.setLayoutParams(params);
				iv.setBackgroundResource(R.drawable.banner_dot_selector);
				// The first dot starts selected to match page 0. ScenicPicChangeListener moves the
				// selection after that.
				if (i == 0) {
					iv.setSelected(true);
				}
				dotLlyt.addView(iv);
				dotList.add(iv);
			}

			bannerVp.setAdapter(pagerAdapter);
			bannerVp.setOnPageChangeListener(new ScenicPicChangeListener());
		}
		vpBottom.setVisibility(View.VISIBLE);
		// 设置星级
		try {
			// The level string sets both the number of stars and the rating, so "4" shows four
			// full stars. A non-numeric or missing level throws, and the rating bar is left as it
			// was.
			int level = Integer.parseInt(scenic.getLevel());
			scenic_star.setNumStars(level);
			scenic_star.setRating(level);
			scenic_star.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
		}

		TextUtil.showContent(scenicTitleTv, scenic.getScenicareaname());
		// A non-empty area name becomes the header title. A null area name falls back to
		// scenicname, and an empty string leaves the header title unchanged.
		if (!TextUtils.isEmpty(scenic.getScenicareaname())) {
			TextUtil.showContent(titleTv, scenic.getScenicareaname());
		} else if (!"".equals(scenic.getScenicareaname())) {
			TextUtil.showContent(titleTv, scenic.getScenicname());
		}

		String guideVersionNo = sql.getScenicGuideVersion(scenic
				.getId());
		
		// The guide icon appears whenever the server lists a guide version. The download area
		// appears only when the locally stored version differs, for example "3" from the server
		// against "2" stored locally.
		if(!TextUtils.isEmpty(scenic.getVersionNo())){
			guideIv.setVisibility(View.VISIBLE);
			if(scenic.getVersionNo().equals(guideVersionNo)){
				downloadLlyt.setVisibility(View.GONE);
			}else {
				downloadLlyt.setVisibility(View.VISIBLE);
			}
		}else{
			guideIv.setVisibility(View.GONE);
			downloadLlyt.setVisibility(View.GONE);
		}

		if (scenic.getVoice() != null && scenic.getVoice().size()!=0) {
			soundIv.setVisibility(View.VISIBLE);
			// Only the first voice entry is played. mediaPlayerHandler builds its URL from this
			// field.
			voice = scenic.getVoice().get(0);
		} else {
			soundIv.setVisibility(View.GONE);
		}
		
		TextUtil.showContent(opentimeTv, scenic.getOpentime(),
				opentimeLlyt);
		String ticket = scenic.getTicket();
		
		TextUtil
				.showContent(ticketTv, ticket, ticketTv);
		
		String ticketPrice = scenic.getTicketPrice();
		if (TextUtils.isEmpty(ticketPrice)) {
			priceTv.setVisibility(View.GONE);
		} else {
			// The two resource strings are formatted with the same price. The first
			// priceStr.length() characters of priceTotal are drawn red at 18sp and the rest gray
			// at 12sp. This assumes priceTotal is at least as long as priceStr; otherwise setSpan
			// throws IndexOutOfBoundsException.
			String priceStr = String.format(context
					.getResources().getString(R.string.scenic_ticket_price), ticketPrice);
			String priceTotal = String
					.format(context.getResources().getString(
							R.string.scenic_ticket_price_total), ticketPrice);

			SpannableStringBuilder sp = new SpannableStringBuilder(priceTotal);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(context
					.getResources().getColor(R.color.scenic_ticket_color));
			ForegroundColorSpan grayColor = new ForegroundColorSpan(context
					.getResources().getColor(R.color.gray));
			sp.setSpan(redSpan, 0, priceStr.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(grayColor, priceStr.length(), priceTotal.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new AbsoluteSizeSpan((int)ViewUtil.sp2px(context, 18)), 0, priceStr.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new AbsoluteSizeSpan((int)ViewUtil.sp2px(context, 12)), priceStr.length(), priceTotal.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceTv.setText(sp);

			priceTv.setVisibility(View.VISIBLE);
		}

		if (scenic.getSiteinfo()!=null) {
			scenic.getSiteinfo().size();
		}
		// Reads the visibility left by the calls above, so this check must stay after the ticket,
		// price and order-button updates.
		if (ticketTv.getVisibility() == View.GONE
				&& priceTv.getVisibility() == View.GONE
				&& orderBtn.getVisibility() == View.GONE) {
			ticketLlyt.setVisibility(View.GONE);
		} else {
			ticketLlyt.setVisibility(View.VISIBLE);
		}
		
		TextUtil.showContent(addressTv, scenic.getAddress(),
				addressLlyt);
		TextUtil.showContent(phoneTv, scenic.getTelphone(), phoneLlyt);
		
		TextUtil.showContent(shortDesTv, String.format(context.getResources()
				.getString(R.string.des_format), scenic.getBackup()));
		
		// The more button, the download-package check and the periphery entry are evaluated only
		// inside the non-empty branch. With an empty description those views keep whatever
		// visibility they already had.
		if(scenic.getBackup()== null || TextUtils.isEmpty(scenic.getBackup())){
			jdjs_liner.setVisibility(View.GONE);
		}else{
			jdjs_liner.setVisibility(View.VISIBLE);
			TextUtil.showContent(longDesTv, String.format(context.getResources()
					.getString(R.string.des_format), scenic.getBackup()));
			// Descriptions longer than three lines get the more button, which moreClick uses to
			// switch between the short and long text views.
			if (longDesTv.getLineCount() > 3) {
				shortDesTv.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.VISIBLE);
				longDesTv.setVisibility(View.GONE);
			} else {
				longDesTv.setVisibility(View.GONE);
				shortDesTv.setVisibility(View.VISIBLE);
			}
			if(TextUtils.isEmpty(scenic.getResourceUrl())){
				downloadTv.setVisibility(View.GONE);
				scenic_downloadtext.setVisibility(View.GONE);
				downloadLlyt.setVisibility(View.GONE);
			}
			/**有地理坐标时显示周边入口*/
			if(!TextUtils.isEmpty(scenic.getLatitude())){
				scenic_zhoub_llyt.setVisibility(View.VISIBLE);
			}
		}
		 // Labels are set after the content so each fillData call, including the one after a
		 // language switch, relabels the static titles.
		 settextlang();
		commonUtil.dismiss();
	}
	
	/**
	 * 根据语言显示
	 */
	private void settextlang(){
		// Every static label has a Chinese and an English text chosen by the global language flag.
		// Labels added to the layout need both here.
		if(!Constants.isENH){
	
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
	 * 语音播放
	 */
	public void voiceBtn() {
		// playState 1 pauses the player and moves to 3. States 0, 2 and 3 restart the progress
		// animation and ask mediaPlayerHandler to play, which resumes an existing player or builds
		// a new one. Any other value does nothing.
		switch (playState) {
		case 1:
			// 正在播放，点击暂停
			mediaPlayer.pause();
			playState = 3;
			if (progressAnim!=null && progressAnim.isRunning()) {
				progressAnim.stop();
			}
			progressIv.setVisibility(View.GONE);
			soundIv.setVisibility(View.VISIBLE);
			break;
		case 3:
			// 因暂停停止，点击
		case 0:
			// 因从没有播放停止，点击
		case 2:
			// 因播放完毕停止，点击
			soundIv.setVisibility(View.GONE);
			progressIv.setVisibility(View.VISIBLE);
			if (progressAnim==null) {
				progressAnim = (AnimationDrawable) progressIv.getDrawable();
			}
			// Stopping before start makes the animation restart from its first frame, even if it
			// was left running.
			progressAnim.stop();
			progressAnim.start();

			mediaPlayerHandler.sendEmptyMessage(0x00);
			break;
		default:
			break;
		}
	}

	/**
	 * 展开或收起详情
	 */
	public void moreClick() {
		// The short view is used as the toggle state. Each branch picks the button text resource
		// for the current language.
		if (shortDesTv.getVisibility() == View.VISIBLE) {
			shortDesTv.setVisibility(View.GONE);
			longDesTv.setVisibility(View.VISIBLE);
			if(!Constants.isENH){
				moreBtn.setText(context.getResources().getString(R.string.min));	
			}else{
				
				moreBtn.setText(context.getResources().getString(R.string.Stop));	
			}
		
		} else {
			shortDesTv.setVisibility(View.VISIBLE);
			longDesTv.setVisibility(View.GONE);
			if(!Constants.isENH){
			moreBtn.setText(context.getResources().getString(R.string.more));
			}else{
				moreBtn.setText(context.getResources().getString(R.string.more1));
				
			}
		}
	}

	/**
	 * 下载导览包
	 */
	public void download() {
		if (!NetUtil.checkNetWorkStatus(this)) {
			NetUtil.setNetwork(this);
		} else {
			// The server path is prefixed with the host, so url itself is never empty even when
			// resourceUrl is.
			String url = "http://" + Constants.IP + "/lply/" + scenic.getResourceUrl();
			if(!TextUtils.isEmpty(url) && !"".equals(url)){
				commonUtil.shortToast("正在下载导览包...");
				
				// The request goes out as a local broadcast carrying id, url and version. Progress
				// returns through the receiver registered in initActivity.
				Intent intent = new Intent("scenic_guide_data_download_start");
				intent.putExtra("id", scenic.getId());
				intent.putExtra("key", url);
				intent.putExtra("version", scenic.getVersionNo());
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}else {
				commonUtil.shortToast("暂无导览包...");
			}
			
		}
	}

	/**
	 * 跳转到进入导览页面
	 */
	public void goToGuide() {
		// 本地导览包版本与当前版本不一致时，滚动到下载区域并下载
		String guideVersionNo = sql.getScenicGuideVersion(scenic.getId());
		// If the local version differs from the server's, the view scrolls so the bottom of the
		// content is in view and a download starts if its button is shown. For example, content
		// 2400px tall in a 1600px ScrollView scrolls to 800. Only a matching version opens the
		// guide screen.
		if(!scenic.getVersionNo().equals(guideVersionNo)){
			scrollView.scrollTo(0, contentLlyt.getMeasuredHeight()- scrollView.getHeight());
			if (downloadTv.getVisibility() == View.VISIBLE) {
				download();
			}
		}else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("key", scenic);
			pageJumpResultActivity(SubScenicDetailnextActivity.this, SubScenicGuideActivity.class, bundle);
		}
	}
	
	/**
	 * 根据语言设置切换按钮背景
	 */
	@SuppressLint("NewApi")
	private void  langauesetcolor(){
		// Each language has its own pair of left and right selectors, so the active language's
		// button is styled differently from the other.
		if(!Constants.isENH){
			headchinabtn.setBackground(this.getResources().getDrawable( R.drawable.scenic_title_tv_left_selector ));
			headEngbtn.setBackground(this.getResources().getDrawable( R.drawable.scenic_title_tv_right_selector ));
		}else{
			headchinabtn.setBackground(this.getResources().getDrawable( R.drawable.scenic_title_tv_left_selector2 ));
			headEngbtn.setBackground(this.getResources().getDrawable( R.drawable.scenic_title_tv_right_selector2 ));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases audio, stops the service started in initActivity and unregisters the receiver
		// registered there.
		releaseMp();
		context.stopService(downloadIntent);
		context.unregisterReceiver(receiver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finshAnim(SubScenicDetailnextActivity.this);
	}

	@SuppressLint("NewApi") 
	@Override
	public void onClick(View v) {
		// Each navigation case fills this shared bundle with its own keys before the jump.
		Bundle bundle = new Bundle();
		switch (v.getId()) {

		case R.id.head_Rela_back:
			
			finshAnim(SubScenicDetailnextActivity.this);
			
			break;
			
		case R.id.Head_Engbtn:
		
			// The language flag is global, so the change also applies to any screen that reads it
			// later. The page is re-requested in the new language and the current audio is
			// released, since it belongs to the old language's record.
			Constants.isENH=true;
			langauesetcolor();
			geturl();
			releaseMp();
			break;
			
			
		case R.id.Head_Chinesebtn:
			Constants.isENH=false;
			
	       langauesetcolor();
	       geturl();
	       releaseMp();
			
			break;


		case R.id.scenic_more:
			moreClick();
			break;
		case R.id.scenic_sound:
			voiceBtn();
			break;
		case R.id.scenic_progress:
			voiceBtn();
			break;
		case R.id.scenic_guide:
			goToGuide();
			break;
		case R.id.scenic_download:
			download();
			break;
		case R.id.scenic_phone_llyt:
			// Dials whatever phone text fillData put on screen.
			commonUtil.callPhoneDialog(phoneTv.getText().toString());
			break;
		case R.id.scenic_zhoub_llyt:
			bundle .putSerializable("scenic", scenic);
			pageJumpResultActivity(SubScenicDetailnextActivity.this, PeripheryActivity.class,bundle);
			break;
		case R.id.ticket_order:
			// The ordering screen receives type 9, the header title as the product name, the spot
			// id as productId and the ticket price.
			bundle.putInt("type", 9);
			bundle.putString("name", titleTv.getText().toString().trim());
			bundle.putString("productId", scenic.getId());
			bundle.putString("price", scenic.getTicketPrice());
			pageJumpResultActivity(SubScenicDetailnextActivity.this, ShoppingOrderConfirmActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * 景点pager切换监听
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
			// Marks only the dot at the selected position. This relies on dotList having one entry
			// per page, as fillData builds it.
			for (int i = 0; i < dotList.size(); i++) {
				if (i == position) {
					dotList.get(i).setSelected(true);
				} else {
					dotList.get(i).setSelected(false);
				}
			}
		}
	}

	/** 播放完毕 */
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer player) {
			// The player is released and set to null with state 2, so the next tap goes through
			// mediaPlayerHandler's create path, not resume.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			playState = 2;
			if (progressAnim!=null && progressAnim.isRunning()) {
				progressAnim.stop();
			}
			progressIv.setVisibility(View.GONE);
			soundIv.setVisibility(View.VISIBLE);

		}
	};

	/** 开始播放 */
	MediaPlayer.OnPreparedListener prepareListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer player) {
			// Playback starts only once preparation finishes. Until then playState stays at its
			// earlier value, so a second tap goes through the play branch again.
			mediaPlayer.start();
			playState = 1;

		}
	};

	/** 开始播放语音 */
	@SuppressLint("HandlerLeak")
	Handler mediaPlayerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With no player, one is created for the first voice's URL and plays from the prepared
			// callback. An existing player is a paused one and simply resumes with state 1.
			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayerUtil.create(context, "http://" + Constants.IP + "/lply/"+voice.getUrl());
				mediaPlayer.setOnCompletionListener(completionListener);
				mediaPlayer.setOnPreparedListener(prepareListener);
			} else {
				mediaPlayer.start();
				playState = 1;
			}
			super.handleMessage(msg);
		}
	};

}

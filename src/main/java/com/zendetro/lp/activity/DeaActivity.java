/*
 * Shows one detail page whose kind comes from the "types" extra. It picks a request URL and
 * request call for that kind, shows a loading dialog, and sends the request only when the network
 * is up. The handler takes the parsed result and fills the title, body and optional time and
 * place. It also builds the picture banner with one indicator dot per picture, and for message 1
 * lays out tappable lodging tiles. Both banner views share one page-change listener that keeps the
 * dots in step with the shown page, and each handled message ends by dismissing the dialog.
 */
package com.zendetro.lp.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.bean.InformationEnetiy;
import com.zendetro.lp.bean.RaidersEnetiy;
import com.zendetro.lp.bean.RestList;
import com.zendetro.lp.bean.ScenicEneity;
import com.zendetro.lp.bean.common.Pic;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.view.BannerCpView;
import com.zendetro.lp.view.bannerAd.BandEnetiy;
import com.zendetro.lp.view.bannerAd.BannerAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

//详情
@SuppressWarnings("unchecked")
public class DeaActivity extends CI_Activity implements View.OnClickListener {

	//详情id
	private String deaId;
	//产品详情实体类
	private InformationEnetiy enetiys = new InformationEnetiy();
	//景点详情实体类
	private ScenicEneity sceniceNetiys = new ScenicEneity();
	//攻略详情实体类
	private RaidersEnetiy raidersEnetiy = new RaidersEnetiy();
	//返回按钮
	private RelativeLayout rela_back;
	//轮播图上图片
	private BannerAdView bannerAdView;
	/**
	 * Second banner, fed Pic items; message 1 shows it and hides bannerAdView, while message 0
	 * does the reverse.
	 */
	private BannerCpView banderCp;
	//主体内容区域
	private TextView dea_contenttext;
	/**
	 * Heading above the body text; deaTvName is always given the same text.
	 */
	private TextView dea_contenttitle;
	//住宿
	private LinearLayout deeaRestaurantLayout;
	/**
	 * Container that receives one image-and-name tile per lodging entry of a guide.
	 */
	private LinearLayout deeaRestaurantWrap;
	//住宿信息实体类
	private List<RestList> restList = new ArrayList<RestList>();
	//请求路径地址
	private String url = "";
	//活动时间
	private LinearLayout deeaTimer;
	//地点
	private LinearLayout deeaPlace;
	private String id;
	//详情类型
	private int types;
	/**
	 * Made visible in init once the views are bound.
	 */
	private LinearLayout deeaLiner;
	//图片缓存
	private FinalBitmap mFinalBitmap;
	/**
	 * Row that holds the indicator dots as views.
	 */
	private LinearLayout deaBannerDot;
	/**
	 * The same dots in page order, so onPageSelected can index them by page number.
	 */
	private List<ImageView> dotList;
	//轮播目录集合
	private List<BandEnetiy> adlist = new ArrayList<BandEnetiy>();
	/**
	 * Pictures for banderCp, filled only by message 1.
	 */
	private List<Pic> cplist = new ArrayList<Pic>();
	private TextView deaTvName;
	private TextView dea_time;
	private TextView dea_place;
	

	//加载动画
	public CommonUtil commonUtils;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		//处理详情数据并填充页面
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Type 2 reads msg.obj as an InformationEnetiy and shows its content as the body.
				if (enetiys != null && types == 2) {
					enetiys = (InformationEnetiy) msg.obj;
					// Only one of the two banners is shown.
					bannerAdView.setVisibility(View.VISIBLE);
					banderCp.setVisibility(View.GONE);
					dea_contenttext.setText(enetiys.getContent());
					String name = enetiys.getName();
					String tile = enetiys.getTitle();
					// Name wins over title: a record with a null name, e.g. one that carries only
					// a title, puts the title in both heading views.
					if (name != null) {
						dea_contenttitle.setText(name);
						deaTvName.setText(name);
					} else {
						dea_contenttitle.setText(tile);
						deaTvName.setText(tile);
					}
				}
				// Type 3 reads msg.obj as a ScenicEneity and shows its address as the body text.
				if (types == 3 && sceniceNetiys != null) {
					sceniceNetiys = (ScenicEneity) msg.obj;
					dea_contenttext.setText(sceniceNetiys.getAddr());
					dea_contenttitle.setText(sceniceNetiys.getScenicname());
					deaTvName.setText(sceniceNetiys.getScenicname());
				}
				// Type 0 also reveals the time and place rows; each row's text is set only when
				// the value is non-null, otherwise the layout's text stays.
				if (types == 0 && enetiys != null) {
					deeaTimer.setVisibility(View.VISIBLE);
					deeaPlace.setVisibility(View.VISIBLE);
					enetiys = (InformationEnetiy) msg.obj;
					bannerAdView.setVisibility(View.VISIBLE);
					banderCp.setVisibility(View.GONE);
					dea_contenttext.setText(enetiys.getContent());
					String name = enetiys.getName();
					String tile = enetiys.getTitle();
					String time = enetiys.getTime();
					String place = enetiys.getPlace();
					if (name != null) {
						dea_contenttitle.setText(name);
						deaTvName.setText(name);
					} else {
						dea_contenttitle.setText(tile);
						deaTvName.setText(tile);
					}
					if (time != null) {
						dea_time.setText(time);
					}
					if (place != null) {
						dea_place.setText(place);
					}
				}
				bannerAdView.setAdList(adlist);
				// Dots are rebuilt from scratch: the old row is cleared and a fresh list replaces
				// dotList, so the listener indexes only the new dots.
				dotList = new ArrayList<ImageView>();
				deaBannerDot.removeAllViews();
				// The loop length comes from the information record's image list, and each pass
				// adds one banner item and one dot; for type 3 the URL at the same index of the
				// scenic pictures replaces it.
				for (int i = 0; i < enetiys.getImgurllist().size(); i++) {
					BandEnetiy bandEnetiy = new BandEnetiy();
					bandEnetiy.setUrl(enetiys.getImgurllist().get(i));
					if (types == 3) {
						bandEnetiy.setUrl(sceniceNetiys.getPics().get(i)
								.getUrl());
					}
					if (types == 0) {
						bandEnetiy.setUrl(enetiys.getImgurllist().get(i));
					}
					adlist.add(bandEnetiy);

					ImageView mDot = new ImageView(DeaActivity.this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// A 7 px margin on every side spaces the dots apart.
					params.setMargins(7, 7, 7, 7);
					mDot.setLayoutParams(params);
					mDot.setBackgroundResource(R.drawable.banner_dot_selector);
					if(i == 0){ // 初始化第一个选中
						mDot.setSelected(true);
					}
					deaBannerDot.addView(mDot);
					dotList.add(mDot);
					   
				}
				// The filled list is handed over again after the loop, then auto play is switched
				// off and any flipping stopped.
				bannerAdView.setAdList(adlist);
				bannerAdView.setAutoStart(false);
				bannerAdView.stopFlipping();
				
				commonUtils.dismiss();
				break;
			// Guide results: the banner swaps to banderCp and the guide's backup text becomes the
			// body.
			case 1:
				bannerAdView.setVisibility(View.GONE);
				banderCp.setVisibility(View.VISIBLE);
				if (restList != null) {
					raidersEnetiy = (RaidersEnetiy) msg.obj;
					dea_contenttitle.setText(raidersEnetiy.getName());
					deaTvName.setText(raidersEnetiy.getName());
					dea_contenttext.setText(raidersEnetiy.getBackup());
					dotList = new ArrayList<ImageView>();
					deaBannerDot.removeAllViews();
					// Each picture is copied into a new Pic and appended to cplist; setCpList is
					// called on every pass, so after the last pass it holds every picture, e.g.
					// three images give three items and three dots.
					for (int i = 0; i < raidersEnetiy.getImgList().size(); i++) {
						Pic pic = new Pic();
						pic.setUrl(raidersEnetiy.getImgList().get(i).getUrl());
						cplist.add(pic);

						ImageView mDot = new ImageView(DeaActivity.this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(7, 7, 7, 7);
						mDot.setLayoutParams(params);
						mDot.setBackgroundResource(R.drawable.banner_dot_selector);
						if(i == 0){ // 初始化第一个选中
							mDot.setSelected(true);
						}
						deaBannerDot.addView(mDot);
						dotList.add(mDot);
						banderCp.setCpList(cplist);
						banderCp.setAutoStart(false);
						banderCp.stopFlipping();
					}
					// The guide's lodging list replaces the field; an empty list hides the whole
					// lodging section.
					restList = raidersEnetiy.getRestlist();
					if (restList.size() == 0) {
						deeaRestaurantLayout.setVisibility(View.GONE);
					} else {
						deeaRestaurantLayout.setVisibility(View.VISIBLE);
						// One tile per entry: a FrameLayout with the image sized from dimen
						// resources and the name overlaid at the bottom left in white 12sp text.
						for (final RestList myRestList : restList) {
							FrameLayout frameLayout = new FrameLayout(
									DeaActivity.this);
							ImageView goodImage = new ImageView(
									DeaActivity.this);
							goodImage.setScaleType(ImageView.ScaleType.FIT_XY);
							int restaurantImageWidth = getResources().getDimensionPixelOffset(
											R.dimen.discover_restaurant_image_width_child);
							int restaurantImageHeight = getResources().getDimensionPixelOffset(
											R.dimen.discover_restaurant_image_height_child);
							LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
									restaurantImageWidth,
									restaurantImageHeight);
							goodImage.setLayoutParams(imageParams);
							// Picasso loads the image asynchronously, showing loding_c until it
							// arrives and zwtp if loading fails.
							Picasso.with(DeaActivity.this)
									.load(myRestList.getRestimg())
									.placeholder(R.drawable.loding_c)
									.error(R.drawable.zwtp).into(goodImage);
							TextView goodName = new TextView(DeaActivity.this);
							goodName.setTextSize(12);
							goodName.setEllipsize(TextUtils.TruncateAt.END);
							goodName.setText(myRestList.getName());
							goodName.setTextColor(Color.parseColor("#FFFFFF"));
							goodName.setGravity(Gravity.BOTTOM | Gravity.LEFT);
							FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							nameParams.gravity = Gravity.BOTTOM;
							// A left margin of 10 and a bottom margin of 5 keep the name off the
							// tile's edge.
							nameParams.setMargins(10, 0, 0, 5);
							goodName.setLayoutParams(nameParams);
							LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);

							frameLayout.addView(goodImage);
							frameLayout.addView(goodName);

							// A 15 px right margin leaves a gap between neighbouring tiles.
							tileParams.setMargins(0, 0, 15, 0);

							deeaRestaurantWrap.addView(frameLayout, tileParams);
							// The listener captures this entry through the final loop variable and
							// opens HotelActivity with its restid as "id" and types 1.
							frameLayout.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Bundle bundle = new Bundle();
											bundle.putString("id",
													myRestList.getRestid());
											bundle.putInt("types", 1);
											pageJumpResultActivity(
													DeaActivity.this,
													HotelActivity.class, bundle);
										}
									});
						}
					}
				}
				commonUtils.dismiss();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initUI() {
		setContentView(R.layout.deaactivity_main);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// Extras must hold "id" and "types"; getInt returns 0 when "types" is absent, which
		// selects the activity URL.
		Bundle extras = getIntent().getExtras();
		deaId = extras.getString("id");
		types = extras.getInt("types");
		// Values 0, 1 and 2 each map to a URL; any other value leaves url empty.
		switch (types) {
		case 0:
			url = Constants.SERVER_URL + Constants.LY3;
			break;
		case 1:
			url = Constants.INFORMATION_MAIN + Constants.CY05;
			break;
		case 2:
			url = Constants.INFORMATION_MAIN + Constants.DY05;
			break;
		}
		commonUtils = new CommonUtil(this);
		// The dialog is shown before the network check and is dismissed by the handler once a
		// response is filled in, or at once when there is no network.
		commonUtils.showProgressDialog("正在加载...");
		if (NetUtil.checkNetWorkStatus(this)) {
			init();
		} else {
			commonUtils.dismiss();
			NetUtil.setNetwork(this);
		}
	}

	/**
	 * Binds views, hooks both banners to the dot listener and the back row to onClick, then sends
	 * the request matching types; a blank id sends no request.
	 */
	private void init() {
		mFinalBitmap = FinalBitmap.create(this);
		deeaTimer = (LinearLayout) findViewById(R.id.deeaTimer);
		deeaPlace = (LinearLayout) findViewById(R.id.deeaPlace);
		dea_time = (TextView) findViewById(R.id.dea_time);
		dea_place = (TextView) findViewById(R.id.dea_place);
		deeaRestaurantLayout = (LinearLayout) findViewById(R.id.deea_restaurant_layout);
		deeaRestaurantWrap = (LinearLayout) findViewById(R.id.deea_restaurant_wrap);
		deaBannerDot = (LinearLayout) findViewById(R.id.dea_banner_dot);
		deaTvName = (TextView) findViewById(R.id.dea_tv_name);
		bannerAdView = (BannerAdView) findViewById(R.id.bander_ac);
		bannerAdView
		.setOnPageChangeListener(new HomePageADChangeListener());
		banderCp = (BannerCpView) findViewById(R.id.bander_cp);
		banderCp.setOnPageChangeListener(new HomePageADChangeListener());
		dea_contenttext = (TextView) findViewById(R.id.dea_contenttext);
		dea_contenttitle = (TextView) findViewById(R.id.dea_contenttitle);
		rela_back = (RelativeLayout) findViewById(R.id.rela_back);
		deeaLiner = (LinearLayout) findViewById(R.id.deeaLiner);
		deeaLiner.setVisibility(View.VISIBLE);

		rela_back.setOnClickListener(this);
		if (!TextUtils.isEmpty(deaId)) {
			if (types == 1) {
				HttpUtils.PostRaidGson(handler, url, deaId, this, commonUtils);
			}
			if (types == 0) {
				HttpUtils.PostHdInfoDeaGson(handler, url, deaId, commonUtils);
			}
			if (types == 2) {
				HttpUtils.PostInfoDeaGson(handler, url, deaId, commonUtils);
			}
		}
	}
	
	// 轮播监听，同步指示点
	private class HomePageADChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int pagenum) {
			// Exactly the dot whose index equals the new page is selected; e.g. page 2 of 4
			// selects dot 2 and clears dots 0, 1 and 3.
			for (int i = 0; i < dotList.size(); i++) {
				if (i == pagenum) { // 当前页面
					dotList.get(i).setSelected(true);
				} else {
					dotList.get(i).setSelected(false);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the detail page with no result.
		case R.id.rela_back://返回键
			finish();
			break;
		}
	}

}

/*
 * Builds the home screen of the travel app. When the network is up, it shows a loading dialog and
 * starts three asynchronous requests: banner ads, travel notes and the hot activity. Each result
 * reaches the UI as a Message to `handler`, with what codes 1, 3 and 2. The handler fills the
 * banner carousel, up to four travel-note tiles and the hot-activity title, and onClick later
 * reads the same lists to open detail screens. Taps on category tiles, the search box and "more"
 * open the matching list screens. The shared lists are filled only when a response arrives.
 */
package com.zendetro.lp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendetro.base.activity.BaseFragment;
import com.zendetro.base.util.LogUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.AdDetailActivity;
import com.zendetro.lp.activity.DeaActivity;
import com.zendetro.lp.activity.FaithActivity;
import com.zendetro.lp.activity.FoodActivity;
import com.zendetro.lp.activity.HuoDongActivity;
import com.zendetro.lp.activity.Raid_ListActivity;
import com.zendetro.lp.activity.RecommendedActivity;
import com.zendetro.lp.activity.SearchActivity;
import com.zendetro.lp.activity.TravelNoteDetailActivity;
import com.zendetro.lp.activity.YoujiActivity;
import com.zendetro.lp.activity.YuleActivity;
import com.zendetro.lp.activity.techan.TeChanActivity;
import com.zendetro.lp.bean.InformationEnetiy;
import com.zendetro.lp.bean.Pics;
import com.zendetro.lp.bean.TravelNoteBean;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.view.bannerAd.BandEnetiy;
import com.zendetro.lp.view.bannerAd.BannerAdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout llHuodong, llFood, llZhusu, llXianlu, llTechang,
			llYule, llJiaotong, llWifi;

	private EditText search;

	private BannerAdView home_frg_banrview = null;
	/**
	 * Entries handed to the banner view with absolute image URLs; case 1 appends to it without
	 * clearing, and the banner click listener reads it by position.
	 */
	private List<BandEnetiy> adlist = new ArrayList<BandEnetiy>();
	/**
	 * Banner entries as parsed from the server, whose image URLs are still relative paths.
	 */
	private List<BandEnetiy> bandlist = new ArrayList<BandEnetiy>();
	private CommonUtil commonUtil;
	private String bandurl;
	private String travelurl;

	private TextView heaadTitle;
	private LinearLayout llHotHuodong;
	/**
	 * Static, so one list is shared by every instance of this fragment and outlives any single
	 * instance; only element 0 is ever shown or opened.
	 */
	private static List<InformationEnetiy> lists = new ArrayList<InformationEnetiy>();

	private TextView tvHotHuodong;

	private LinearLayout travel2, travel4;

	private LinearLayout container1, container2;

	private ImageView img1, img2, img3, img4;

	private TextView tv1, tv2, tv3, tv4;

	/**
	 * Travel notes from the server; indices 0 to 3 feed img1 to img4 and tv1 to tv4, and onClick
	 * uses the same indices.
	 */
	private List<TravelNoteBean> travellist = new ArrayList<TravelNoteBean>();

	/**
	 * Dispatches on msg.what: 1 carries banner entries, 2 the hot-activity list and 3 the
	 * travel-note list, each as the List in msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bandlist = (List<BandEnetiy>) msg.obj;
				if (bandlist.size() != 0) {
					BandEnetiy bean = null;
					for (int i = 0; i < bandlist.size(); i++) {
						bean = new BandEnetiy();
						bean.setUrl("http://" + Constants.IP + "/lply/"
								+ bandlist.get(i).getUrl());
						bean.setAdvertisingname(bandlist.get(i)
								.getAdvertisingname());
						bean.setSummary(bandlist.get(i).getSummary());
						bean.setLink(bandlist.get(i).getLink());
						adlist.add(bean);
					}
					home_frg_banrview.setAdList(adlist);
					home_frg_banrview.startFlipping();
					// The loading dialog is dismissed here only when the banner list is non-empty.
					commonUtil.dismiss();
				}
				break;
			case 2:
				// The old list object is emptied before the field is pointed at the new list from
				// the message.
				if (lists.size() != 0) {
					lists.clear();
				}
				lists = (List<InformationEnetiy>) msg.obj;
				setview();
				break;
			case 3:
				travellist = (List<TravelNoteBean>) msg.obj;
				// The note count picks the layout. With 0 notes, the first row is hidden. With 1,
				// the first row shows and its second slot is blank. With 2, the first row is full.
				// With 3, both rows show and the fourth slot is blank. With 5, only the first four
				// notes appear.
				if (travellist.size() == 0) {
					container1.setVisibility(View.GONE);
				} else if (travellist.size() == 1) {
					container1.setVisibility(View.VISIBLE);
					// INVISIBLE, unlike GONE, keeps the empty slot's space in the row.
					travel2.setVisibility(View.INVISIBLE);
					// A non-clickable view does not fire its click listener on tap, so onClick
					// never reaches travellist.get(1) for the missing second note.
					img2.setClickable(false);
					Picasso.with(context)
							.load("http://" + Constants.IP + "/lply/"
									+ noteImg(0))
							.placeholder(R.drawable.loding_c)
							.error(R.drawable.zwtp).into(img1);
					tv1.setText(travellist.get(0).getTitle());
				} else if (travellist.size() == 2) {
					container1.setVisibility(View.VISIBLE);
					Picasso.with(context)
							.load("http://" + Constants.IP + "/lply/"
									+ noteImg(0))
							.placeholder(R.drawable.loding_c)
							.error(R.drawable.zwtp).into(img1);
					tv1.setText(travellist.get(0).getTitle());
					Picasso.with(context)
							.load("http://" + Constants.IP + "/lply/"
									+ noteImg(1))
							.placeholder(R.drawable.loding_c)
							.error(R.drawable.zwtp).into(img2);
					tv2.setText(travellist.get(1).getTitle());
				} else if (travellist.size() == 3) {
					container1.setVisibility(View.VISIBLE);
					container2.setVisibility(View.VISIBLE);
					// Same as the one-note case: the blank fourth slot keeps its space and cannot
					// be tapped, so travellist.get(3) is not read.
					travel4.setVisibility(View.INVISIBLE);
					img4.setClickable(false);
					Picasso.with(context)
							.load("http://" + Constants.IP + "/lply/"
									+ noteImg(0))
							.placeholder(R.drawable.loding_c)
							.error(R.drawable.zwtp).into(img1);
					tv1.setText(travellist.get(0).getTitle());
					Picasso.with(context)
							.load("http://" + Constants.IP + "/lply/"
									+ noteImg(1))
							.placeholder(R.drawable.loding_c)
							.error(R.drawable.zwtp).into(img2);
					tv2.setText(travellist.get(1).getTitle());
					Picasso.with(context)
							.load("http://" + Constants.IP + "/lply/"
									+ noteImg(2))
							.placeholder(R.drawable.loding_c)
							.error(R.drawable.zwtp).into(img3);
					tv3.setText(travellist.get(2).getTitle());
				} else if (travellist.size() > 3) {
					container1.setVisibility(View.VISIBLE);
					container2.setVisibility(View.VISIBLE);
					Picasso.with(context)
							.load("http://" + Constants.IP + "/lply/"
									+ noteImg(0))
							.placeholder(R.drawable.loding_c)
							.error(R.drawable.zwtp).into(img1);
					tv1.setText(travellist.get(0).getTitle());
					Picasso.with(context)
							.load("http://" + Constants.IP + "/lply/"
									+ noteImg(1))
							.placeholder(R.drawable.loding_c)
							.error(R.drawable.zwtp).into(img2);
					tv2.setText(travellist.get(1).getTitle());
					Picasso.with(context)
							.load("http://" + Constants.IP + "/lply/"
									+ noteImg(2))
							.placeholder(R.drawable.loding_c)
							.error(R.drawable.zwtp).into(img3);
					tv3.setText(travellist.get(2).getTitle());
					Picasso.with(context)
							.load("http://" + Constants.IP + "/lply/"
									+ noteImg(3))
							.placeholder(R.drawable.loding_c)
							.error(R.drawable.zwtp).into(img4);
					tv4.setText(travellist.get(3).getTitle());
				}
				// Refreshes the hot-activity title from the static list.
				setview();
				break;

			}
		}
	};

	@Override
	protected void initActivity() {
		// Full endpoint URLs are the shared base plus a per-endpoint suffix.
		bandurl = Constants.INFORMATION_MAIN + Constants.EY06;
		travelurl = Constants.INFORMATION_MAIN + Constants.TN01;
		home_frg_banrview = (BannerAdView) rootView
				.findViewById(R.id.home_frg_banrview);
		heaadTitle = (TextView) rootView.findViewById(R.id.heaad_title);
		heaadTitle.setText("龙袍旅游");

		llHuodong = (LinearLayout) rootView.findViewById(R.id.ll_huodong);
		llHuodong.setOnClickListener(this);
		llFood = (LinearLayout) rootView.findViewById(R.id.ll_food);
		llFood.setOnClickListener(this);
		llZhusu = (LinearLayout) rootView.findViewById(R.id.ll_zhusu);
		llZhusu.setOnClickListener(this);
		llXianlu = (LinearLayout) rootView.findViewById(R.id.ll_xianlu);
		llXianlu.setOnClickListener(this);
		llTechang = (LinearLayout) rootView.findViewById(R.id.ll_techang);
		llTechang.setOnClickListener(this);
		llYule = (LinearLayout) rootView.findViewById(R.id.ll_yule);
		llYule.setOnClickListener(this);
		llJiaotong = (LinearLayout) rootView.findViewById(R.id.ll_jiaotong);
		llJiaotong.setOnClickListener(this);
		llWifi = (LinearLayout) rootView.findViewById(R.id.ll_wifi);
		llWifi.setOnClickListener(this);

		rootView.findViewById(R.id.tv_more).setOnClickListener(this);
		search = (EditText) rootView.findViewById(R.id.search);
		search.setOnClickListener(this);

		llHotHuodong = (LinearLayout) rootView
				.findViewById(R.id.ll_hot_huodong);
		llHotHuodong.setOnClickListener(this);

		container1 = (LinearLayout) rootView.findViewById(R.id.container1);
		container2 = (LinearLayout) rootView.findViewById(R.id.container2);

		travel2 = (LinearLayout) rootView.findViewById(R.id.container_youji2);
		travel4 = (LinearLayout) rootView.findViewById(R.id.container_youji4);

		img1 = (ImageView) rootView.findViewById(R.id.home_iv1);
		img1.setOnClickListener(this);
		img2 = (ImageView) rootView.findViewById(R.id.home_iv2);
		img2.setOnClickListener(this);
		img3 = (ImageView) rootView.findViewById(R.id.home_iv3);
		img3.setOnClickListener(this);
		img4 = (ImageView) rootView.findViewById(R.id.home_iv4);
		img4.setOnClickListener(this);

		tv1 = (TextView) rootView.findViewById(R.id.home_tv1);
		tv2 = (TextView) rootView.findViewById(R.id.home_tv2);
		tv3 = (TextView) rootView.findViewById(R.id.home_tv3);
		tv4 = (TextView) rootView.findViewById(R.id.home_tv4);

		tvHotHuodong = (TextView) rootView.findViewById(R.id.tv_hot_huodong);
		commonUtil = new CommonUtil(getActivity());
		// Requests go out only when a network is available; otherwise no data loads and init is
		// not called, so the banner click listener is never set.
		if (NetUtil.checkNetWorkStatus(getActivity())) {
			commonUtil.showProgressDialog("正在加载...");
			// An empty row argument means no "row" parameter is sent.
			PostResult(bandurl, "", 1);
			PostResult2(travelurl, 3);
			HttpUtils.Postinformationgson(handler, Constants.INFORMATION_MAIN
					+ Constants.LY00001, "1", "2", 2, "", commonUtil, null);
			init();
		} else {
			NetUtil.setNetwork(getActivity());
		}
	}

	/**
	 * Wires banner taps to AdDetailActivity, passing the tapped entry's name, absolute image URL
	 * and summary; the entry's link is not put in the bundle.
	 */
	private void init() {
		BannerAdView.OnItemClickListener itemClickListener = new BannerAdView.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				Bundle bundle = new Bundle();
				bundle.putString("title", adlist.get(position)
						.getAdvertisingname());
				bundle.putString("imgurl", adlist.get(position).getUrl());
				bundle.putString("summary", adlist.get(position).getSummary());
				pageJumpResultActivity(context, AdDetailActivity.class, bundle);
			}
		};
		home_frg_banrview.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 第 i 篇游记的第一张图；没有图的游记只给出服务器路径，显示 zwtp
	 */
	private String noteImg(int i) {
		List<Pics> imgs = travellist.get(i).getImgList();
		return imgs.isEmpty() ? "" : imgs.get(0).getUrl();
	}

	/**
	 * Shows only the first hot activity's title; an empty list leaves the previous text in place.
	 */
	public void setview() {
		if (lists.size() != 0) {
			tvHotHuodong.setText(lists.get(0).getTitle());
		}
	}

	/**
	 * Posts to url and, for type 1 only, parses the "result" array into BandEnetiy objects and
	 * sends them to the handler; any other type only logs the response.
	 */
	private void PostResult(String url, String row, final int type) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		if (!"".equals(row)) {
			params.put("row", row);
		}
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				System.out.println("=====" + response);
				switch (type) {
				case 1:
					List<BandEnetiy> list = new ArrayList<BandEnetiy>();
					JSONArray jsonarray;
					try {
						// getString on "result" works whether the server sends an array or a
						// string holding one, since the text is re-parsed as a JSONArray.
						jsonarray = new JSONArray((new JSONObject(response))
								.getString("result"));
						for (int i = 0; i < jsonarray.length(); i++) {
							list.add(new Gson().fromJson(
									jsonarray.getString(i), BandEnetiy.class));
						}
						// Sending through the handler means the list is applied in handleMessage
						// under what code `type`.
						Message.obtain(handler, type, list).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}

				LogUtil.i("HomeFragment", response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failed request closes the loading dialog and shows a toast; no message reaches
				// the handler.
				commonUtil.dismiss();
				commonUtil.shortToast("网络异常");
			}
		});
	}

	/**
	 * 请求游记列表
	 */
	private void PostResult2(String url, final int type) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				System.out.println("=====" + response);
				JSONArray jsonarray;
				try {
					// "S000" is treated as the success code; any other msg value produces a toast
					// and no handler message.
					if ("S000".equals(new JSONObject(response)
							.getString("msg"))) {
						// The body is parsed a second time here to read "result"; each element is
						// then mapped to a TravelNoteBean by Gson.
						jsonarray = new JSONArray(new JSONObject(response)
								.getString("result"));
						List<TravelNoteBean> list = new ArrayList<TravelNoteBean>();
						for (int i = 0; i < jsonarray.length(); i++) {
							list.add(new Gson().fromJson(
									jsonarray.getString(i),
									TravelNoteBean.class));
						}
						// Delivered under what code `type`, which initActivity passes as 3 to
						// match the travel-note case.
						Message.obtain(handler, type, list).sendToTarget();
					} else {
						commonUtil.shortToast("请求游记信息失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtil.i("HomeFragment", response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Unlike the banner request, this failure path only shows a toast.
				commonUtil.shortToast("网络异常");
			}
		});
	}

	/**
	 * 设置指定控件的文字
	 */
	public void SetHomeText(int resid, String TaskTitle) {
		((TextView) rootView.findViewById(resid)).setText(TaskTitle);
	}

	/**
	 * 为指定控件加载图片
	 */
	public void SetHomeImg(int resid, String img) {
		// resid must name an ImageView under rootView; img is loaded as given, with no host
		// prefix, and zwtp is shown if it fails.
		ImageView mImageView = (ImageView) rootView.findViewById(resid);
		Picasso.with(getActivity()).load(img).error(R.drawable.zwtp)
				.into(mImageView);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.tv_more:// 游记列表
			pageJumpResultActivity(getActivity(), YoujiActivity.class, bundle);
			break;
		case R.id.ll_huodong:// 更多活动
			pageJumpResultActivity(getActivity(), HuoDongActivity.class, bundle);
			break;
		case R.id.ll_food:// 美食列表
			pageJumpResultActivity(getActivity(), FoodActivity.class, bundle);
			break;
		case R.id.ll_zhusu:// 住宿列表
			bundle.putInt("typecy", 1);
			pageJumpResultActivity(getActivity(), Raid_ListActivity.class,
					bundle);
			break;
		case R.id.ll_xianlu:// 线路列表
			bundle.putInt("typecy", 4);
			pageJumpResultActivity(getActivity(), RecommendedActivity.class,
					bundle);
			break;
		case R.id.ll_techang:// 特产
			pageJumpResultActivity(getActivity(), TeChanActivity.class, bundle);
			break;
		case R.id.ll_yule:// 娱乐列表
			pageJumpResultActivity(getActivity(), YuleActivity.class, bundle);
			break;
		case R.id.ll_jiaotong:// 交通
			bundle.putInt("id", 0);
			pageJumpResultActivity(getActivity(), FaithActivity.class, bundle);
			break;
		case R.id.ll_hot_huodong:// 活动详情
			// The detail screen needs an activity id, so the tap does nothing until the
			// hot-activity list has arrived.
			if (lists.size() != 0) {
				bundle.putString("id", lists.get(0).getId());
				pageJumpResultActivity(getActivity(), DeaActivity.class, bundle);
			}
			break;
		case R.id.search: // 搜索
			pageJumpResultActivity(getActivity(), SearchActivity.class, bundle);
			break;

		// The four tiles open the note at the same index, with its id and title, in
		// TravelNoteDetailActivity.
		case R.id.home_iv1:
			bundle.putString("id", travellist.get(0).getId());
			bundle.putString("title", travellist.get(0).getTitle());
			pageJumpResultActivity(getActivity(),
					TravelNoteDetailActivity.class, bundle);
			break;
		case R.id.home_iv2:
			bundle.putString("id", travellist.get(1).getId());
			bundle.putString("title", travellist.get(1).getTitle());
			pageJumpResultActivity(getActivity(),
					TravelNoteDetailActivity.class, bundle);
			break;
		case R.id.home_iv3:
			bundle.putString("id", travellist.get(2).getId());
			bundle.putString("title", travellist.get(2).getTitle());
			pageJumpResultActivity(getActivity(),
					TravelNoteDetailActivity.class, bundle);
			break;
		case R.id.home_iv4:
			bundle.putString("id", travellist.get(3).getId());
			bundle.putString("title", travellist.get(3).getTitle());
			pageJumpResultActivity(getActivity(),
					TravelNoteDetailActivity.class, bundle);
			break;
		default:
			break;
		}

	}

	@Override
	protected int initUI() {
		// Layout inflated by BaseFragment; initActivity looks up its views in rootView by these
		// ids.
		return R.layout.homefragment_mains;
	}

}

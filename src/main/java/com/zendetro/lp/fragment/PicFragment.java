/*
 * Shows the scenic-spot page: one featured spot, six fixed tiles, and a scrolling list for any
 * spots beyond six. initActivity builds two request URLs and, when the network is up, posts both
 * through PostResult, shows a progress dialog and binds the views in init. The type 2 reply is
 * parsed off the callback and handed to handler, which fills the featured image and title. The
 * type 3 reply fills the six tiles in place and gives the remaining spots to PicMoreListAdapter.
 * sselist and sselistfs hold the parsed spots, and onClick reads them to decide which detail
 * screen to open and with which spot.
 */
package com.zendetro.lp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendetro.base.activity.BaseFragment;
import com.zendetro.base.util.NetUtil;
import com.zendetro.base.util.ViewUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.scenic.ScenicDetailActivity;
import com.zendetro.lp.activity.scenic.SubScenicDetailActivity;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.Pics;
import com.zendetro.lp.bean.ScenicSpotsEntiy;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.ListViewHeightBased;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so every view registered in init lands in the single
 * onClick switch below.
 */
public class PicFragment extends BaseFragment implements View.OnClickListener {

	private TextView heaadTitle;

	private ImageView xilingimg;
	private FrameLayout home_tailing_fram;
	private FrameLayout home_cangling_fram;
	private FrameLayout home_cxl_fram;
	private FrameLayout home_congling_fram;
	private FrameLayout home_Muling_fram;
	private FrameLayout home_yongfusi_fram;
	private ImageView Audio1;
	private ImageView Audio2;
	private ImageView Audio3;
	private ImageView Audio4;
	private ImageView Audio5;
	private ImageView Audio6;
	private ImageView Audio7;
	/**
	 * Small overlay views: photo1 belongs to the featured spot and photo2 to photo7 to tiles one
	 * to six, and setAudio reveals one when its spot's map-pictures flag is true.
	 */
	private ImageView photo1;
	private ImageView photo2;
	private ImageView photo3;
	private ImageView photo4;
	private ImageView photo5;
	private ImageView photo6;
	private ImageView photo7;
	/**
	 * Request URL for the featured spot, set in initActivity; imgurls below differs only in the
	 * interCode constant.
	 */
	private String imgurl1;
	private String imgurls = "";
	private CommonUtil commonUtil;
	/**
	 * Starts empty rather than null, so the isEmpty check in onClick is valid before the type 2
	 * reply arrives; handler replaces it with the parsed list.
	 */
	private List<ScenicSpotsEntiy> sselist = new ArrayList<ScenicSpotsEntiy>();
	/**
	 * Null until the first type 3 reply; each reply replaces it with a fresh list, which is why
	 * onClick checks for null as well as size.
	 */
	private List<ScenicSpotsEntiy> sselistfs;
	/**
	 * Spots at index 6 and beyond from the type 3 reply, in reply order, shown by
	 * picMoreListAdapter.
	 */
	private List<ScenicSpotsEntiy> sselistfsMore;
	private ListView picfragment_listview;
	private PicMoreListAdapter picMoreListAdapter;
	private RelativeLayout home_frgrela_remore;

	@Override
	protected int initUI() {
		return R.layout.picfragment_main;
	}

	@Override
	protected void initActivity() {
		imgurl1 = "http://" + Constants.IP + "/lply//android/getDataForAndroid.action?interCode=" + Constants.AY00001;
		imgurls = "http://" + Constants.IP + "/lply//android/getDataForAndroid.action?interCode=" + Constants.AY02;
		commonUtil = new CommonUtil(getActivity());
		// When offline, neither request is sent and init is skipped, so no view is bound and no
		// click listener is set on this page.
		if (NetUtil.checkNetWorkStatus(getActivity())) {
			commonUtil.showProgressDialog("正在加载...");
			// The third argument selects the parsing branch in onSuccess and is also reused as the
			// Message what code that handler checks.
			PostResult(imgurl1, "1", 2);
			// Sends the row parameter as the string 65535; the reply's spots split into tiles and
			// list rows in the type 3 branch.
			PostResult(imgurls, "65535", 3);
			init();
		} else {
			NetUtil.setNetwork(getActivity());
		}
		// 展开更多列表
		picMoreListAdapter = new PicMoreListAdapter(getActivity(), R.layout.picfragment_main_item);
		// These are assigned after both requests start, but the type 3 callback that reads them
		// only runs later through the response handler, so they are set by then.
		picfragment_listview = (ListView) rootView.findViewById(R.id.picfragment_listview);
	}

	/**
	 * 初始化View
	 */
	public void init() {
		heaadTitle = (TextView) rootView.findViewById(R.id.heaad_title);
		heaadTitle.setText("景点");
		xilingimg = (ImageView) rootView.findViewById(R.id.xilingimg);
		home_tailing_fram = (FrameLayout) rootView.findViewById(R.id.home_tailing_fram);
		home_cangling_fram = (FrameLayout) rootView.findViewById(R.id.home_cangling_fram);
		home_cxl_fram = (FrameLayout) rootView.findViewById(R.id.home_cxl_fram);
		home_congling_fram = (FrameLayout) rootView.findViewById(R.id.home_congling_fram);
		home_Muling_fram = (FrameLayout) rootView.findViewById(R.id.home_Muling_fram);
		home_yongfusi_fram = (FrameLayout) rootView.findViewById(R.id.home_yongfusi_fram);
		home_frgrela_remore = (RelativeLayout) rootView.findViewById(R.id.home_frgrela_remore);

		Audio1 = (ImageView) rootView.findViewById(R.id.Audio1);
		Audio2 = (ImageView) rootView.findViewById(R.id.Audio2);
		Audio3 = (ImageView) rootView.findViewById(R.id.Audio3);
		Audio4 = (ImageView) rootView.findViewById(R.id.Audio4);
		Audio5 = (ImageView) rootView.findViewById(R.id.Audio5);
		Audio6 = (ImageView) rootView.findViewById(R.id.Audio6);
		Audio7 = (ImageView) rootView.findViewById(R.id.Audio7);

		photo1 = (ImageView) rootView.findViewById(R.id.photo1);
		photo2 = (ImageView) rootView.findViewById(R.id.photo2);
		photo3 = (ImageView) rootView.findViewById(R.id.photo3);
		photo4 = (ImageView) rootView.findViewById(R.id.photo4);
		photo5 = (ImageView) rootView.findViewById(R.id.photo5);
		photo6 = (ImageView) rootView.findViewById(R.id.photo6);
		photo7 = (ImageView) rootView.findViewById(R.id.photo7);

		// Only the featured image, the six tile frames and the expand row get listeners; the Audio
		// and photo views are not clickable here.
		xilingimg.setOnClickListener(this);
		home_tailing_fram.setOnClickListener(this);
		home_cangling_fram.setOnClickListener(this);
		home_cxl_fram.setOnClickListener(this);
		home_congling_fram.setOnClickListener(this);
		home_Muling_fram.setOnClickListener(this);
		home_yongfusi_fram.setOnClickListener(this);
		home_frgrela_remore.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				// The cast holds because the only message with what 2 carries the ArrayList built
				// in the type 2 branch.
				sselist = (List<ScenicSpotsEntiy>) msg.obj;
				// An empty reply leaves the featured image and title unchanged.
				if (sselist.size() != 0) {
					// Joins the server address, the /lply/ prefix and the relative picture path; a
					// spot with no pictures yields just the prefix, which fails to load and shows
					// zwtp.
					String imageurl = "http://" + Constants.IP + "/lply/" + firstPic(sselist.get(0));
					Picasso.with(context).load(imageurl).error(R.drawable.zwtp).into(xilingimg);
					SetHomeText(R.id.tv_band, sselist.get(0).getScenicareaname());
					// Boolean.parseBoolean returns true only for the text true in any letter case;
					// null or any other value counts as false.
					setAudio(Audio1, photo1, Boolean.parseBoolean(sselist.get(0).getIsmappics()),sselist.get(0).isIsfilm());
				}
			}
		}
	};

	/**
	 * 发送POST请求
	 */
	private void PostResult(String url, String row, final int type) {
		// A new client is made per request, so the two calls in initActivity run independently and
		// may finish in either order.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// An empty row string leaves the parameter out of the request entirely.
		if (!"".equals(row)) {
			params.put("row", row);
		}
		client.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {
				switch (type) {
					case 2:
						List<ScenicSpotsEntiy> s1list = new ArrayList<ScenicSpotsEntiy>();
						try {
							JSONObject jsonobj = new JSONObject(responseString);
							// The result field is read as a string and parsed again, which accepts
							// either a JSON array or a string holding one; a missing field throws
							// JSONException and the reply is dropped.
							JSONArray jsonObty = new JSONArray(jsonobj.getString("result"));
							for (int i = 0; i < jsonObty.length(); i++) {
								s1list.add(new Gson().fromJson(jsonObty.getString(i), ScenicSpotsEntiy.class));
							}
							// Type 2 hands its list to handler instead of touching views here;
							// type 3 below updates views directly inside onSuccess.
							Message.obtain(handler, type, s1list).sendToTarget();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 3:
						try {
							// New lists on every reply, so a repeated type 3 reply replaces the
							// tiles' data rather than appending to it.
							sselistfs = new LinkedList<ScenicSpotsEntiy>();
							sselistfsMore = new ArrayList<ScenicSpotsEntiy>();
							JSONObject jsonobj = new JSONObject(responseString);
							JSONArray jsonObty = new JSONArray(jsonobj.getString("result"));
							for (int i = 0; i < jsonObty.length(); i++) {
								sselistfs.add(new Gson().fromJson(jsonObty.getString(i), ScenicSpotsEntiy.class));
							}
							Log.i("PicFragment", "***"+sselistfs.size());
							// 前六个景点填入固定位置，其余放入更多列表
							for (int i = 0; i < sselistfs.size(); i++) {
								// Indices 0 to 5 fill the six fixed tiles; the rest go to the
								// list. For example, 8 results give 6 tiles and 2 list rows.
								if (i <= 5) {
									switch (i) {
										case 0:
											SetHomeText(R.id.Scenic_C_1, sselistfs.get(i).getScenicname());
											SetHomeText(R.id.Scenic_E_1, sselistfs.get(i).getScenicnameeng());
											SetHomeImg(R.id.Scenicimg_E_1, "http://" + Constants.IP + "/lply/" + firstPic(sselistfs.get(i)));
											// Index 0 here matches i in this case, as each case's
											// fixed index does in the cases below.
											setAudio(Audio2, photo2, Boolean.parseBoolean(sselistfs.get(0).getIsmappics()),sselistfs.get(0).isIsfilm());
											break;
										case 1:
											SetHomeText(R.id.Scenic_C_2, sselistfs.get(i).getScenicname());
											SetHomeText(R.id.Scenic_E_2, sselistfs.get(i).getScenicnameeng());
											SetHomeImg(R.id.Scenicimg_E_2, "http://" + Constants.IP + "/lply/" + firstPic(sselistfs.get(i)));
											setAudio(Audio3, photo3, Boolean.parseBoolean(sselistfs.get(1).getIsmappics()),sselistfs.get(1).isIsfilm());
											break;
										case 2:
											SetHomeText(R.id.Scenic_C_3, sselistfs.get(i).getScenicname());
											SetHomeText(R.id.Scenic_E_3, sselistfs.get(i).getScenicnameeng());
											SetHomeImg(R.id.Scenicimg_E_3, "http://" + Constants.IP + "/lply/" + firstPic(sselistfs.get(i)));
											setAudio(Audio4, photo4, Boolean.parseBoolean(sselistfs.get(2).getIsmappics()),sselistfs.get(2).isIsfilm());
											break;
										case 3:
											SetHomeText(R.id.Scenic_C_4, sselistfs.get(i).getScenicname());
											SetHomeText(R.id.Scenic_E_4, sselistfs.get(i).getScenicnameeng());
											SetHomeImg(R.id.Scenicimg_E_4, "http://" + Constants.IP + "/lply/" + firstPic(sselistfs.get(i)));
											setAudio(Audio5, photo5, Boolean.parseBoolean(sselistfs.get(3).getIsmappics()),sselistfs.get(3).isIsfilm());
											break;
										case 4:
											SetHomeText(R.id.Scenic_C_5, sselistfs.get(i).getScenicname());
											SetHomeText(R.id.Scenic_E_5, sselistfs.get(i).getScenicnameeng());
											SetHomeImg(R.id.Scenicimg_E_5, "http://" + Constants.IP + "/lply/" + firstPic(sselistfs.get(i)));
											setAudio(Audio6, photo6, Boolean.parseBoolean(sselistfs.get(4).getIsmappics()),sselistfs.get(4).isIsfilm());
											break;
										case 5:
											SetHomeText(R.id.Scenic_C_6, sselistfs.get(i).getScenicname());
											SetHomeText(R.id.Scenic_E_6, sselistfs.get(i).getScenicnameeng());
											SetHomeImg(R.id.Scenicimg_E_6, "http://" + Constants.IP + "/lply/" + firstPic(sselistfs.get(i)));
											setAudio(Audio7, photo7, Boolean.parseBoolean(sselistfs.get(5).getIsmappics()),sselistfs.get(5).isIsfilm());
											break;
									}
								} else {
									sselistfsMore.add(sselistfs.get(i));
								}
							}
							// An empty sselistfsMore, for six or fewer spots, still sets the
							// adapter and leaves the list with no rows.
							picMoreListAdapter.setmDatas(sselistfsMore);
							picfragment_listview.setAdapter(picMoreListAdapter);
							// Called after setAdapter because the height helper works from the
							// adapter's rows.
							ListViewHeightBased.setListViewHeightBasedOnChildren(picfragment_listview);
							ScrollView picScrollView = (ScrollView) rootView.findViewById(R.id.pic_scrollview);
							// Returns the outer scroll view to the top after the list contents and
							// height change.
							picScrollView.smoothScrollTo(0, 0);
							// Besides a failure, only this type 3 success path dismisses the progress dialog.
							commonUtil.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable arg3) {
				// Either request failing closes the shared progress dialog, even if the other
				// request is still pending.
				commonUtil.dismiss();
				commonUtil.shortToast("网络异常");
			}
		});
	}

	/**
	 * 设置TextView
	 */
	public void SetHomeText(int id, String name) {
		// The id must exist in rootView's layout; otherwise findViewById returns null and setText
		// throws.
		TextView tv = (TextView) rootView.findViewById(id);
		tv.setText(name);
	}

	/**
	 * 设置imgview
	 */
	public void SetHomeImg(int id, String url) {
		ImageView iv = (ImageView) rootView.findViewById(id);
		// Picasso loads asynchronously and swaps in zwtp if the load fails, such as for a URL
		// ending in the bare /lply/ prefix.
		Picasso.with(context).load(url).error(R.drawable.zwtp).into(iv);
	}

	/**
	 * 景点的第一张图；没有图的景点只给出服务器路径，显示 zwtp，和下面的列表一样
	 */
	private String firstPic(ScenicSpotsEntiy spot) {
		return spot.getPics() != null && spot.getPics().size() > 0 ? spot.getPics().get(0).getUrl() : "";
	}

	/**
	 * Only ever makes photo visible; a false flag leaves the view as the layout defined it, and
	 * the other two arguments do not affect the result.
	 */
	private void setAudio(ImageView Audio, ImageView photo, boolean isaudio,boolean isFilm) {
		if (isaudio) {
			photo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every destination receives types 0 and the chosen spot under key; the featured image
		// also passes the spot id separately.
		Bundle bundle = new Bundle();
		// The six frames map to indices 0 to 5 of sselistfs, in tile order. A tile opens nothing
		// until the type 3 reply has filled its entry, nor the featured image before the type 2 one.
		switch (v.getId()) {
			case R.id.home_tailing_fram:
				if (sselistfs == null || sselistfs.size() < 1) break;
				bundle.putInt("types", 0);
				bundle.putSerializable("key", sselistfs.get(0));
				pageJumpResultActivity(getActivity(), SubScenicDetailActivity.class, bundle);
				break;
			case R.id.home_cangling_fram:
				if (sselistfs == null || sselistfs.size() < 2) break;
				bundle.putInt("types", 0);
				bundle.putSerializable("key", sselistfs.get(1));
				pageJumpResultActivity(getActivity(), SubScenicDetailActivity.class, bundle);
				break;
			case R.id.home_cxl_fram:
				if (sselistfs == null || sselistfs.size() < 3) break;
				bundle.putInt("types", 0);
				bundle.putSerializable("key", sselistfs.get(2));
				pageJumpResultActivity(getActivity(), SubScenicDetailActivity.class, bundle);
				// Only this tile sets a slide-in transition after starting the detail screen.
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.home_congling_fram:
				if (sselistfs == null || sselistfs.size() < 4) break;
				bundle.putInt("types", 0);
				bundle.putSerializable("key", sselistfs.get(3));
				pageJumpResultActivity(getActivity(), SubScenicDetailActivity.class, bundle);
				break;
			case R.id.home_Muling_fram:
				// For example, a type 3 reply with four spots leaves sselistfs.size() at 4, so
				// this fifth tile and the sixth do nothing when tapped.
				if (sselistfs == null || sselistfs.size() < 5) break;
				bundle.putInt("types", 0);
				bundle.putSerializable("key", sselistfs.get(4));
				pageJumpResultActivity(getActivity(), SubScenicDetailActivity.class, bundle);
				break;
			case R.id.home_yongfusi_fram:
				if (sselistfs == null || sselistfs.size() < 6) break;
				bundle.putInt("types", 0);
				bundle.putSerializable("key", sselistfs.get(5));
				pageJumpResultActivity(getActivity(), SubScenicDetailActivity.class, bundle);
				break;
			case R.id.xilingimg:
				// Guards the tap before the type 2 reply, or after an empty one, when sselist has
				// no first element.
				if (sselist.isEmpty()) break;
				bundle.putInt("types", 0);
				bundle.putString("id", sselist.get(0).getId());
				bundle.putSerializable("key", sselist.get(0));
				Intent intent = new Intent(getActivity(), ScenicDetailActivity.class);
				intent.putExtras(bundle);
				// Starts ScenicDetailActivity directly with startActivity, unlike the tiles, which
				// go through pageJumpResultActivity.
				context.startActivity(intent);
				break;
			default:
				break;
		}
	}

	/*
	 * 图片展示
	 */
	public class PicMoreListAdapter extends CommonAdapter<ScenicSpotsEntiy> {

		DisplayImageOptions options;

		/**
		 * Built once in initActivity with the row layout; its data arrives later through setmDatas
		 * in the type 3 branch.
		 */
		public PicMoreListAdapter(Context context, int layoutId) {
			super(context, layoutId);
			int shapeWidth = (int) ViewUtil.dip2px(context, 5.0F);
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(shapeWidth)).build();
		}

		@Override
		public void convert(ViewHolder helper, final ScenicSpotsEntiy item, int position) {
			// Same rule as firstPic: a spot with null or empty pics gets the bare prefix URL; one
			// with pics uses the first entry's url.
			if (item.getPics()!=null && item.getPics().size()>0) {
				helper.setImageResource(R.id.in_picfragment_img, "http://" + Constants.IP + "/lply/" + item.getPics().get(0).getUrl());
			} else {
				helper.setImageResource(R.id.in_picfragment_img, "http://" + Constants.IP + "/lply/");
			}
			helper.setText(R.id.in_picfragment_title, item.getScenicname());
			// item is final so the listener keeps the spot of this row; a recycled row's convert
			// sets a new listener for its new item.
			helper.setOnClickListener(R.id.fl_picfragment_img, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("types", 0);
					bundle.putSerializable("key", item);
					// Opens the same detail screen as the six tiles with the same bundle keys, so
					// list rows and tiles behave alike.
					pageJumpResultActivity(getActivity(), SubScenicDetailActivity.class, bundle);

				}
			});
		}
	}

}

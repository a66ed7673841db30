/*
 * Shows a searchable list of items that pages on pull-down and pull-up, using the endpoint and row
 * layout chosen by the "typecy", "typelayout" and "requesttype" intent extras. A pull-down or a
 * search resets to page 1, and a pull-up asks for the next page; both go through
 * HttpUtils.PostRaiderListGson, whose results come back to the handler as numbered messages. The
 * handler replaces or extends the adapter's rows, and RaidListAdapter.convert picks one of several
 * row sections from code and typelayout. Each row opens a detail screen with an "id" and a "types"
 * number. The like button in one layout posts to zanUrl and updates both the shown count and the
 * row's data.
 */
package com.zendetro.lp.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.AppUtil;
import com.zendetro.base.util.DateUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.RaidersEnetiy;
import com.zendetro.lp.bean.common.Pic;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.userInfo.LoginActivity;
import com.zendetro.lp.userInfo.UserSession;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Raid_ListActivity extends CI_Activity implements
		IXListViewRefreshListener, IXListViewLoadMore, OnClickListener {
	private int CYType;// 列表类型，由调用方传入
	private String requesttype;// 请求的类型
	private XListView raido_listrefsh;// 刷新控件
	/**
	 * Assigned from each page the handler receives; the rows on screen are read from
	 * raidListAdapter.getmDatas(), not from here.
	 */
	private List<RaidersEnetiy> liEnetiys = new ArrayList<RaidersEnetiy>();// 集合
	private RaidListAdapter raidListAdapter;
	/**
	 * Tracks the page number sent with each request; it is reset to 1 on refresh, raised before
	 * each load-more and lowered again when a load-more fails.
	 */
	private Page page;
	private TextView heaad_title;
	private RelativeLayout backrelat;// 返回键
	/**
	 * url:请求的地址 searchname：搜索的名称 code :列表类型 0、1:住宿、5、6、7
	 */
	private String url = "", searchname, title = "";
	/**
	 * Copied from CYType in initActivity and read by convert to choose the row layout; if typecy
	 * is none of 0, 1, 5, 6 or 7, it stays 0 and url stays "".
	 */
	private int code;
	/**
	 * typelayout:列表项的布局类型
	 */
	private String typelayout;
	/**
	 * 搜索框
	 */
	private EditText discover_food_search;
	/***
	 * 通用获取bean
	 */
	private CommonUtil commonUtil;

	/**
	 * Endpoint for the like request sent by PostHttp from the code-5, typelayout "0" rows.
	 */
	private String zanUrl = Constants.INFORMATION_MAIN + Constants.DY11;
	/**
	 * 保存当前登录用户的帐号
	 */
	private String account;
	/**
	 * Hint for the search box, built in initActivity from the title extra, e.g. title "X" gives
	 * "请输入X名称".
	 */
	private String searchhint = "";

	@Override
	protected void initUI() {
		setContentView(R.layout.raiders_activity);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// Bundle.getInt returns 0 when "typecy" is absent, so a missing extra is handled like case
		// 0.
		Bundle bundle = getIntent().getExtras();
		CYType = bundle.getInt("typecy");
		requesttype = bundle.getString("requesttype");
		typelayout = bundle.getString("typelayout");
		title = bundle.getString("title");
		UserSession userSession = new UserSession(this);
		account = userSession.getUser().getPhone();
		// Each case sets the request url and the layout code. Case 1 also replaces the title, so
		// its hint and header always read 住宿 whatever title was passed.
		switch (CYType) {
		case 0:
			url = Constants.INFORMATION_MAIN + Constants.CY4;
			code = 0;
			searchhint = "请输入" + title + "名称";
			break;
		case 1:
			url = Constants.INFORMATION_MAIN + Constants.EY1;
			code = 1;
			title = "住宿";
			searchhint = "请输入" + title + "名称";
			break;
		case 5:
			url = Constants.INFORMATION_MAIN + Constants.DY00004;
			code = 5;
			searchhint = "请输入" + title + "名称";
			break;
		case 6:
			url = Constants.INFORMATION_MAIN + Constants.DY1;
			code = 6;
			searchhint = "请输入" + title + "名称";
			break;
		case 7:
			url = Constants.INFORMATION_MAIN + Constants.CY01;
			code = 7;
			searchhint = "请输入" + title + "名称";
			break;
		}
		// Without a connection, init never runs, so the list, adapter, page and listeners are
		// never created; only NetUtil.setNetwork is called.
		if (NetUtil.checkNetWorkStatus(this)) {
			init();
		} else {
			NetUtil.setNetwork(this);
		}
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// Binds views, listeners and the adapter, then starts the first load. The adapter and page
		// must exist before startRefresh, because onRefresh uses both.
		raido_listrefsh = (XListView) findViewById(R.id.raido_listrefsh);
		discover_food_search = (EditText) findViewById(R.id.discover_food_search);

		backrelat = (RelativeLayout) findViewById(R.id.head_Rela_back);
		heaad_title = (TextView) findViewById(R.id.heaad_title);
		backrelat.setOnClickListener(this);
		// Registers this activity for pull-up (onLoadMore) and pull-down (onRefresh).
		raido_listrefsh.setPullLoadEnable(this);
		raido_listrefsh.setPullRefreshEnable(this);
		commonUtil = new CommonUtil(this);
		raidListAdapter = new RaidListAdapter(this,
				R.layout.raid_listactivity_item);
		raido_listrefsh.setRefreshTime(DateUtil.getTimeDescription());
		page = new Page();
		commonUtil = new CommonUtil(this);
		raido_listrefsh.setAdapter(raidListAdapter);
		backrelat.setVisibility(View.VISIBLE);
		// The header keeps its layout text when the title extra is empty or absent.
		if (!TextUtils.isEmpty(title)) {
			heaad_title.setText(title);
		}
		this.discover_food_search.setHint(searchhint);
		initSearch();
		// The list's refresh is the only initial load, so the first page comes through onRefresh
		// like any later pull-down.
		raido_listrefsh.startRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_Rela_back:// 返回
			finshAnim(this);
			break;

		}
	}

	/**
	 * 搜索
	 */
	private void initSearch() {
		discover_food_search
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// 只处理搜索动作或回车键
						if (actionId != EditorInfo.IME_ACTION_SEARCH
								&& (event == null || KeyEvent.KEYCODE_ENTER != event
										.getKeyCode())) {
							// Returning false leaves every other editor action to the default handling.
							return false;
						}
						// Both branches refresh, so searching with an empty box reloads the
						// unfiltered first page; onRefresh then reads the box again itself.
						searchname = discover_food_search.getText()
								.toString().trim();
						if (!TextUtils.isEmpty(searchname)) {
							raido_listrefsh.startRefresh();
						} else {
							searchname = "";
							raido_listrefsh.startRefresh();
						}
						// Returning true consumes the search or Enter action so the editor does
						// not handle it further.
						return true;
					}
				});

	}

	@Override
	public void onRefresh() {
		raido_listrefsh.setRefreshTime(DateUtil.getTimeDescription());
		// A refresh always starts over from page 1 with the box's current text as the search name.
		page.setPage(1);
		searchname = discover_food_search.getText().toString();
		// Rows are cleared before the request is sent, so the list is empty while the first page
		// loads.
		if (raidListAdapter.getmDatas().size() != 0) {
			raidListAdapter.clear();
		}
		AppUtil.closeSoftInput(this);
		// Passes 0 here and 1 in onLoadMore, the same numbers the handler uses for a refresh
		// result and a load-more result.
		HttpUtils.PostRaiderListGson(handler, url, searchname,
				page.getCurrentPage(), requesttype, 0, this, code, commonUtil,
				raido_listrefsh);

	}

	@Override
	public void onLoadMore() {
		AppUtil.closeSoftInput(this);
		// The page is raised before sending, e.g. from 1 to 2. If that request fails, message 3
		// lowers it back to 1.
		page.addpage();
		HttpUtils.PostRaiderListGson(handler, url, searchname,
				page.getCurrentPage(), requesttype, 1, this, code, commonUtil,
				raido_listrefsh);
	}

	/**
	 * Runs on the thread that created the activity. Message 0 replaces the rows, 1 appends them,
	 * and 2, 3 and 4 only stop the refresh and load-more indicators.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 下拉刷新 首次加载
				// liEnetiys holds only the most recently received page. After a load-more it holds
				// just the appended rows.
				liEnetiys = (List<RaidersEnetiy>) msg.obj;
				// 设置新数据前先清空已有数据
				if (raidListAdapter.getmDatas().size() != 0) {
					// With this clear, a refresh result replaces the rows even if onRefresh's own
					// clear happened before rows arrived from an earlier request.
					raidListAdapter.clear();
				}
				raidListAdapter.setmDatas(liEnetiys);
				raidListAdapter.notifyDataSetChanged();
				// 下拉刷新停止
				raido_listrefsh.stopRefresh(DateUtil.getTimeDescription());
				break;
			case 1:// 加载更多
				// The new page is appended to the rows already shown; earlier pages stay in the
				// adapter.
				liEnetiys = (List<RaidersEnetiy>) msg.obj;
				raidListAdapter.addlist(liEnetiys);
				raidListAdapter.notifyDataSetChanged();
				raido_listrefsh.stopLoadMore();
				break;
			// 2 and 3 are a failed refresh and a failed load-more. A failed load-more steps the page
			// back, so the next load-more asks for that page again. Both go on to case 4.
			case 3:
				// getCurrentPage returns text, so it is parsed before being decremented. The
				// missing break lets case 3 fall through to the shared stop code.
				page.setPage(Integer.parseInt(page.getCurrentPage()) - 1);
			case 2:
			// Message 4 does not say which request it answers, so both indicators are stopped.
			case 4:// 失败处理
				raido_listrefsh.stopRefresh();
				raido_listrefsh.stopLoadMore();
				break;
			}
		};
	};

	/**
	 * Binds one RaidersEnetiy per row. Each branch turns on the sections it uses and hides the
	 * others, so only one of the layout's sections is visible per row.
	 */
	class RaidListAdapter extends CommonAdapter<RaidersEnetiy> {

		public RaidListAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final RaidersEnetiy t,
				int position) {
			// Logs the outer code and typelayout for every row that is bound.
			Log.d("ddd", "code :" + code);
			System.out.println("==code==" + code + "==typelayout==" + typelayout);
			// Cases 0, 5, 6 and 7 split again on typelayout: case 0 uses the dish section for "1"
			// or "2", while cases 5, 6 and 7 use it for "0"; every other value shows the
			// speciality section.
			switch (code) {
			case 0:
				if ("1".equals(typelayout) || "2".equals(typelayout)) {
					holder.setRelativeLayoutVsibility(
							R.id.discover_SpecialityRela, View.GONE);
					holder.setRelativeLayoutVsibility(
							R.id.discover_dish_title_wrap, View.VISIBLE);
					holder.setRelativeLayoutVsibility(R.id.discover_phototext,
							View.VISIBLE);
					holder.setText(R.id.discover_dish_title, t.getName());
					holder.setText(R.id.discover_dish_desc, t.getBackup());
					// Stays "" when the item has no images, and that empty url is passed to
					// setImageResource.
					String imgUrl = "";
					if (t.getImgList() != null && t.getImgList().size() > 0) {
						imgUrl = t.getImgList().get(0).getUrl();
					}
					System.out.println(imgUrl);
					holder.setImageResource(R.id.discover_dish_icon, imgUrl);
					holder.setOnClickListener(R.id.raidLinser,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									String idString = t.getId();
									Bundle bundle = new Bundle();
									bundle.putString("id", idString);
									// Dish rows of code 0 are the only rows that open DeaActivity;
									// every other row opens HotelActivity.
									bundle.putInt("types", 1);
									pageJumpResultActivity(
											Raid_ListActivity.this,
											DeaActivity.class, bundle);
								}
							});
				} else {
					holder.setRelativeLayoutVsibility(
							R.id.discover_SpecialityRela, View.VISIBLE);

					holder.setRelativeLayoutVsibility(
							R.id.discover_dish_title_wrap, View.GONE);
					holder.setRelativeLayoutVsibility(R.id.discover_phototext,
							View.GONE);
					holder.setText(R.id.discover_speciality_title, t.getName());
					// Joins type name and cost with one space, e.g. "X" and "" give "X ", and "X"
					// and "20" give "X 20".
					holder.setText(
							R.id.discover_speciality_cost,
							t.getTypeName()
									+ " "
									+ (TextUtils.isEmpty(t.getCost()) ? "" : t
											.getCost()));

					if (t.getImgList() != null && t.getImgList().size() > 0) {
						holder.setImageResource(R.id.discover_speciality_icon, t
								.getImgList().get(0).getUrl());
					} else {
						holder.setImageResource(R.id.discover_speciality_icon,
								R.drawable.zwtp);
					}
					// An ifArgi of "2" shows the nongbiao badge; any other value, including null,
					// hides it.
					if ("2".equals(t.getIfArgi())) {
						holder.setImageResource(
								R.id.discover_speciality_recommended,
								R.drawable.nongbiao);
						holder.setImageVsibility(
								R.id.discover_speciality_recommended,
								View.VISIBLE);
					} else {
						holder.setImageVsibility(
								R.id.discover_speciality_recommended, View.GONE);
					}
					// The tag area is filled from getMusteatList when the list is not null, even
					// if it is empty, and is hidden only for null.
					if (t.getMusteatList() != null) {
						holder.setrmaddLiner(R.id.discover_speciality_tag,
								t.getMusteatList());
						holder.setLinearLayoutVsibility(
								R.id.discover_speciality_tag, View.VISIBLE);
					} else {
						holder.setLinearLayoutVsibility(
								R.id.discover_speciality_tag, View.GONE);
					}

					holder.setOnClickListener(R.id.raidLinser,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									String idString = t.getId();
									Bundle bundle = new Bundle();
									bundle.putString("id", idString);
									bundle.putInt("types", 5);
									pageJumpResultActivity(
											Raid_ListActivity.this,
											HotelActivity.class, bundle);

								}
							});
				}
				break;
			case 1:// 住宿
				// Accommodation rows hide all three shared sections and show only the
				// accommodation block.
				holder.setRelativeLayoutVsibility(R.id.discover_dish_title_wrap,
						View.GONE);
				holder.setRelativeLayoutVsibility(R.id.discover_SpecialityRela,
						View.GONE);
				holder.setRelativeLayoutVsibility(R.id.discover_phototext,
						View.GONE);
				holder.setLinearLayoutVsibility(
						R.id.discover_accommodation_liner, View.VISIBLE);
				holder.setText(R.id.discover_accommodation_title, t.getName());
				holder.setText(R.id.discover_accommodation_desc, t.getCost());
				// The average mark is parsed as a float: "4.5" shows "4.5分", while "0" or a
				// negative value shows 暂无评分.
				if (Float.valueOf(t.getAvgmark()) > 0) {
					holder.setText(R.id.discover_accommodation_mark,
							t.getAvgmark() + "分");
				} else {
					holder.setText(R.id.discover_accommodation_mark, "暂无评分");
				}
				holder.setTextColor(R.id.discover_accommodation_desc,
						Color.parseColor("#EACC96"));
				// Unlike the other branches, there is no null check on the image list here, and no
				// placeholder when it is empty.
				if (t.getImgList().size() > 0) {
					holder.setImageResource(R.id.discover_accommodation_icon, t
							.getImgList().get(0).getUrl());
				}
				if (t.getIfArgi().equals("2")) {
					holder.setImageResource(R.id.discover_accommodation_zan,
							R.drawable.nongbiao);
					holder.setImageVsibility(R.id.discover_accommodation_zan,
							View.VISIBLE);
				} else {
					holder.setImageVsibility(R.id.discover_accommodation_zan,
							View.GONE);
				}
				// The star bitmap is decoded and set, and then the same view is hidden on the next
				// line.
				holder.setImageBitmap(R.id.discover_accommodation_star,
						starBitmap(Integer.parseInt(t.getStar()))); // 住宿类别星级的显示
				holder.setImageVsibility(R.id.discover_accommodation_star,
						View.GONE);
				// Accommodation rows open HotelActivity with types 0.
				holder.setOnClickListener(R.id.raidLinser,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								String idString = t.getId();
								Bundle b = new Bundle();
								b.putString("id", idString);
								b.putInt("types", 0);
								pageJumpResultActivity(Raid_ListActivity.this,
										HotelActivity.class, b);
							}
						});

				break;
			case 5:
				// For code 5, typelayout "0" is the only layout with a visible like button and
				// shop address; every other value uses the speciality section.
				if ("0".equals(typelayout)) {
					holder.setLinearLayoutVsibility(R.id.container_zan,
							View.VISIBLE);
					holder.setRelativeLayoutVsibility(
							R.id.discover_SpecialityRela, View.GONE);

					holder.setRelativeLayoutVsibility(
							R.id.discover_dish_title_wrap, View.VISIBLE);
					holder.setRelativeLayoutVsibility(R.id.discover_phototext,
							View.VISIBLE);
					holder.setVisible(R.id.shopaddress, true);
					holder.setText(R.id.shopaddress,
							"商家地址：" + t.getBussinessName());
					holder.setText(R.id.discover_dish_title, t.getName());
					// The like count comes from getPraise, so after a successful like the count
					// held in the row's data is what this row shows the next time it is bound.
					holder.setText(R.id.zan_num, t.getPraise());
					holder.setText(R.id.discover_dish_desc, t.getBackup());
					if (t.getImgList() != null && t.getImgList().size() > 0) {
						holder.setImageResource(R.id.discover_dish_icon, t
								.getImgList().get(0).getUrl());
					} else {
						holder.setImageResource(R.id.discover_dish_icon,
								R.drawable.zwtp);
					}
					holder.setOnClickListener(R.id.raidLinser,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									String idString = t.getId();
									Bundle bundle = new Bundle();
									bundle.putString("id", idString);
									bundle.putInt("types", 7);
									pageJumpResultActivity(
											Raid_ListActivity.this,
											HotelActivity.class, bundle);
								}
							});
					// The count view is captured when the row is bound, and PostHttp later raises
					// the number it shows.
					final TextView numTv = holder.getView(R.id.zan_num);
					holder.setOnClickListener(R.id.container_zan,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The account is read again on each tap, so a login made after
									// the list opened is used.
									UserSession us = new UserSession(
											Raid_ListActivity.this);
									account = us.getUser().getPhone();
									// An empty phone number is treated as not logged in: the user
									// gets a toast and the login screen, and no request is sent.
									if (!"".equals(account)) {
										PostHttp(zanUrl, account, t.getId(),
												numTv);
									} else {
										commonUtil.shortToast("登陆后才可以点赞");
										pageJumpResultActivity(
												Raid_ListActivity.this,
												LoginActivity.class, null);
									}
								}
							});
				} else {
					holder.setRelativeLayoutVsibility(
							R.id.discover_SpecialityRela, View.VISIBLE);

					holder.setRelativeLayoutVsibility(
							R.id.discover_dish_title_wrap, View.GONE);
					holder.setRelativeLayoutVsibility(R.id.discover_phototext,
							View.GONE);
					holder.setText(R.id.discover_speciality_title, t.getName());
					// Joins special and cost with two spaces, each replaced by "" when empty, e.g.
					// "a" and "b" give "a  b", and two empty values give "  ".
					holder.setText(
							R.id.discover_speciality_cost,
							(TextUtils.isEmpty(t.getSpecial()) ? "" : t
									.getSpecial())
									+ "  "
									+ (TextUtils.isEmpty(t.getCost()) ? "" : t
											.getCost()));
					if (t.getImgList() != null && t.getImgList().size() != 0) {
						holder.setImageResource(R.id.discover_speciality_icon,
								t.getImgList().get(0).getUrl());
					}
					if ("2".equals(t.getIfArgi())) {
						holder.setImageResource(
								R.id.discover_speciality_recommended,
								R.drawable.nongbiao);
						holder.setImageVsibility(
								R.id.discover_speciality_recommended,
								View.VISIBLE);
					} else {
						holder.setImageVsibility(
								R.id.discover_speciality_recommended, View.GONE);
					}
					if (t.getMusteatList() != null) {
						holder.setrmaddLiner(R.id.discover_speciality_tag,
								t.getMusteatList());
						holder.setLinearLayoutVsibility(
								R.id.discover_speciality_tag, View.VISIBLE);
					} else {
						holder.setLinearLayoutVsibility(
								R.id.discover_speciality_tag, View.GONE);
					}

					holder.setOnClickListener(R.id.raidLinser,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									String idString = t.getId();
									Bundle bundle = new Bundle();
									bundle.putString("id", idString);
									// Both layouts of code 6 and the speciality layout of code 5
									// open HotelActivity with types 3.
									bundle.putInt("types", 3);
									pageJumpResultActivity(
											Raid_ListActivity.this,
											HotelActivity.class, bundle);

								}
							});
				}
				break;
			case 6:
				if ("0".equals(typelayout)) {
					holder.setRelativeLayoutVsibility(
							R.id.discover_SpecialityRela, View.GONE);

					holder.setRelativeLayoutVsibility(
							R.id.discover_dish_title_wrap, View.VISIBLE);
					holder.setRelativeLayoutVsibility(R.id.discover_phototext,
							View.VISIBLE);
					holder.setText(R.id.discover_dish_title, t.getName());
					// Code-6 rows show the address where other dish rows show a description or a
					// cost.
					holder.setText(R.id.discover_dish_desc, t.getAddress());
					if (t.getImgList() != null && t.getImgList().size() > 0) {
						holder.setImageResource(R.id.discover_dish_icon, t
								.getImgList().get(0).getUrl());
					} else {
						holder.setImageResource(R.id.discover_dish_icon,
								R.drawable.zwtp);
					}
					System.out.println();
					holder.setOnClickListener(R.id.raidLinser,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									String idString = t.getId();
									Bundle bundle = new Bundle();
									bundle.putString("id", idString);
									bundle.putInt("types", 3);
									pageJumpResultActivity(
											Raid_ListActivity.this,
											HotelActivity.class, bundle);
								}
							});
				} else {
					holder.setRelativeLayoutVsibility(
							R.id.discover_SpecialityRela, View.VISIBLE);

					holder.setRelativeLayoutVsibility(
							R.id.discover_dish_title_wrap, View.GONE);
					holder.setRelativeLayoutVsibility(R.id.discover_phototext,
							View.GONE);
					holder.setText(R.id.discover_speciality_title, t.getName());
					// Same joining as code 5, but with the address in place of the cost.
					holder.setText(
							R.id.discover_speciality_cost,
							(TextUtils.isEmpty(t.getSpecial()) ? "" : t
									.getSpecial())
									+ "  "
									+ (TextUtils.isEmpty(t.getAddress()) ? ""
											: t.getAddress()));
					if (t.getImgList() != null && t.getImgList().size() != 0) {
						holder.setImageResource(R.id.discover_speciality_icon,
								t.getImgList().get(0).getUrl());
					}
					if ("2".equals(t.getIfArgi())) {
						holder.setImageResource(
								R.id.discover_speciality_recommended,
								R.drawable.nongbiao);
						holder.setImageVsibility(
								R.id.discover_speciality_recommended,
								View.VISIBLE);
					} else {
						holder.setImageVsibility(
								R.id.discover_speciality_recommended, View.GONE);
					}
					if (t.getMusteatList() != null) {
						holder.setrmaddLiner(R.id.discover_speciality_tag,
								t.getMusteatList());
						holder.setLinearLayoutVsibility(
								R.id.discover_speciality_tag, View.VISIBLE);
					} else {
						holder.setLinearLayoutVsibility(
								R.id.discover_speciality_tag, View.GONE);
					}

					holder.setOnClickListener(R.id.raidLinser,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									String idString = t.getId();
									Bundle bundle = new Bundle();
									bundle.putString("id", idString);
									bundle.putInt("types", 3);
									pageJumpResultActivity(
											Raid_ListActivity.this,
											HotelActivity.class, bundle);
								}
							});
				}
				break;
			case 7:
				if ("0".equals(typelayout)) {
					holder.setRelativeLayoutVsibility(
							R.id.discover_SpecialityRela, View.GONE);
					holder.setRelativeLayoutVsibility(
							R.id.discover_dish_title_wrap, View.VISIBLE);
					holder.setRelativeLayoutVsibility(R.id.discover_phototext,
							View.VISIBLE);
					holder.setText(R.id.discover_dish_title, t.getName());
					// Code-7 dish rows show the cost in the description slot, with the color set
					// on the next line.
					holder.setText(R.id.discover_dish_desc, t.getCost());
					holder.setTextColor(R.id.discover_dish_desc,
							Color.parseColor("#EACC96"));

					if (t.getImgList() != null && t.getImgList().size() > 0) {
						holder.setImageResource(R.id.discover_dish_icon, t.getImgList().get(0).getUrl());
					} else {
						holder.setImageResource(R.id.discover_dish_icon, R.drawable.zwtp);
					}
				} else {
					holder.setRelativeLayoutVsibility(
							R.id.discover_SpecialityRela, View.VISIBLE);
	
					holder.setRelativeLayoutVsibility(
							R.id.discover_dish_title_wrap, View.GONE);
					holder.setRelativeLayoutVsibility(R.id.discover_phototext,
							View.GONE);
					holder.setText(R.id.discover_speciality_title, t.getName());
					holder.setText(
							R.id.discover_speciality_cost,
							(TextUtils.isEmpty(t.getSpecial()) ? "" : t
									.getSpecial())
									+ "  "
									+ (TextUtils.isEmpty(t.getCost()) ? "" : t
											.getCost()));
					holder.setTextColor(R.id.discover_speciality_cost,
							Color.parseColor("#EACC96"));
	
					if (t.getImgList() != null && t.getImgList().size() != 0) {
						holder.setImageResource(R.id.discover_speciality_icon,
								t.getImgList().get(0).getUrl());
					}
					if ("2".equals(t.getIfArgi())) {
						holder.setImageResource(
								R.id.discover_speciality_recommended,
								R.drawable.nongbiao);
						holder.setImageVsibility(
								R.id.discover_speciality_recommended,
								View.VISIBLE);
					} else {
						holder.setImageVsibility(
								R.id.discover_speciality_recommended, View.GONE);
					}
					if (t.getMusteatList() != null) {
						holder.setrmaddLiner(R.id.discover_speciality_tag,
								t.getMusteatList());
						holder.setLinearLayoutVsibility(
								R.id.discover_speciality_tag, View.VISIBLE);
					} else {
						holder.setLinearLayoutVsibility(
								R.id.discover_speciality_tag, View.GONE);
					}
				}				
				// Set after the if/else, so both layouts of code 7 open HotelActivity with types
				// 1.
				holder.setOnClickListener(R.id.raidLinser,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								String idString = t.getId();
								Bundle b = new Bundle();
								b.putString("id", idString);
								b.putInt("types", 1);
								pageJumpResultActivity(Raid_ListActivity.this,
										HotelActivity.class, b);
							}
						});
				break;
			}
		}
	}

	/**
	 * 点赞：提交成功后点赞数加一，并同步到列表数据
	 * 
	 * @param url
	 *            请求的地址
	 * @param account
	 *            当前用户帐号
	 * @param productId
	 *            被点赞的条目id
	 * @param numTv
	 *            显示点赞数的控件
	 */
	private void PostHttp(String url, String account, String productId,
			final TextView numTv) {
		// Sends account and productId as form parameters. The outcome is shown by toast, and
		// commonUtil.dismiss runs on every path.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("productId", productId);
		httpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.e("json", responseString);
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// A msg of "S000" is the success case here; any other msg is reported as
					// already liked.
					if ("S000".equals(jsonObject.getString("msg"))) {
						// Adds one to the number currently shown, e.g. "12" becomes 13. A count
						// that is not a whole number would throw NumberFormatException, which the
						// JSONException catch does not handle.
						int count = Integer.valueOf(numTv.getText().toString())
								+ 1;
						numTv.setText(count + "");
						// Every row with the same id gets the new count, so the number stays the
						// same when rows are bound again.
						for (int i = 0; i < raidListAdapter.getmDatas().size(); i++) {
							if (productId.equals(raidListAdapter.getmDatas().get(i).getId())) {
								raidListAdapter.getmDatas().get(i).setPraise(count + "");
							}
						}
						commonUtil.shortToast("点赞成功");
					} else {
						commonUtil.shortToast("已经点赞过了");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					commonUtil.shortToast("点赞失败");
				} finally {
					// Inside finally, so dismiss also runs after the JSON error toast.
					commonUtil.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// A failed request leaves the shown count and the row data unchanged.
				commonUtil.shortToast("点赞失败");
				commonUtil.dismiss();
			}

		});
	}

	/**
	 * 根据星级返回对应的图片 1~5 对应 level02~level06，其他返回null
	 */
	private Bitmap starBitmap(int star) {
		// A new bitmap is decoded on every call; null comes back for any star outside 1 to 5,
		// including 0.
		Bitmap bitmap = null;
		switch (star) {
		case 1:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.level02);
			break;
		case 2:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.level03);
			break;
		case 3:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.level04);
			break;
		case 4:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.level05);
			break;
		case 5:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.level06);
			break;
		}
		return bitmap;
	}
}

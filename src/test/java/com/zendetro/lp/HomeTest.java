/*
 * Robolectric tests that drive MainActivity's home tab and the screens it opens, checking what
 * each screen shows from StubServer data and which activity each tap starts. Every test begins
 * from the activity opened in openHomeTab. Tests move between screens with App.tap and App.next,
 * and wait with App.waitUntil for replies that arrive asynchronously. Several tests temporarily
 * change shared state: StubServer records (always under the StubServer class lock), Constants
 * request codes or URLs, or the shadow connectivity state. Where such a change is undone, it is
 * undone before the next step that needs the usual data. The static helpers at the end read
 * XListView rows through its adapter, skipping the header and footer positions.
 */
package com.zendetro.lp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendetro.lp.activity.AdDetailActivity;
import com.zendetro.lp.activity.DeaActivity;
import com.zendetro.lp.activity.FaithActivity;
import com.zendetro.lp.activity.FoodActivity;
import com.zendetro.lp.activity.HotelActivity;
import com.zendetro.lp.activity.HuoDongActivity;
import com.zendetro.lp.activity.Raid_ListActivity;
import com.zendetro.lp.activity.RecommDeaActivity;
import com.zendetro.lp.activity.RecommendedActivity;
import com.zendetro.lp.activity.SearchActivity;
import com.zendetro.lp.activity.ShoppingActivity;
import com.zendetro.lp.activity.TeSeCaiPinActivity;
import com.zendetro.lp.activity.TravelNoteDetailActivity;
import com.zendetro.lp.activity.YoujiActivity;
import com.zendetro.lp.activity.YuleActivity;
import com.zendetro.lp.activity.order.HotelOrderActivity;
import com.zendetro.lp.activity.order.HotelOrderConfirmActivity;
import com.zendetro.lp.activity.order.ShoppingOrderActivity;
import com.zendetro.lp.activity.order.ShoppingOrderConfirmActivity;
import com.zendetro.lp.activity.scenic.ScenicDetailActivity;
import com.zendetro.lp.activity.scenic.SubScenicDetailActivity;
import com.zendetro.lp.activity.techan.TeChanActivity;
import com.zendetro.lp.bean.ScenicSpotsEntiy;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.userInfo.LoginActivity;
import com.zendetro.lp.userInfo.User;
import com.zendetro.lp.userInfo.UserSession;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.PreferenceUtil;
import com.zendetro.lp.view.bannerAd.BannerAdView;

import backend.StubServer;
import me.maxwin.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LpTestRunner.class)
public class HomeTest {

    /**
     * The MainActivity opened before each test; tests come back to it to tap home-tab views while
     * other activities are open.
     */
    private MainActivity main;

    /**
     * Without the PROVICE flag, MainActivity finishes at once and the privacy screen opens, as
     * LaunchTest shows. Setting the flag first keeps the home tab open.
     */
    @Before
    public void openHomeTab() {
        new PreferenceUtil(RuntimeEnvironment.getApplication()).putBoolean(PreferenceUtil.PROVICE, true);
        main = App.open(MainActivity.class, new Intent());
        // Waiting on both the note text and the hot-event text, not just one, keeps a test from
        // asserting while part of the home data is still missing.
        App.waitUntil(() -> text(main, R.id.home_tv4).length() > 0 && text(main, R.id.tv_hot_huodong).length() > 0);
    }

    /**
     * Checks the home text blocks, then the banner. BannerAdView's first child is its ViewPager,
     * which holds four pages, and clicking the first page must start AdDetailActivity with that
     * ad's title, summary and image URL.
     */
    @Test
    public void homeShowsBannersEventAndNotesAndABannerOpensItsAd() {
        assertEquals("龙袍螃蟹节开幕", text(main, R.id.tv_hot_huodong));
        assertEquals("古镇一日慢游", text(main, R.id.home_tv1));
        assertEquals("芦苇荡划船记", text(main, R.id.home_tv4));
        ViewPager pager = (ViewPager) ((BannerAdView) main.findViewById(R.id.home_frg_banrview)).getChildAt(0);
        // The pager gets its adapter and page views only after the banner data arrives, so the
        // count is read once a child exists.
        App.waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0).performClick());
        AdDetailActivity ad = App.next(AdDetailActivity.class);
        assertEquals("龙袍螃蟹节", text(ad, R.id.heaad_title));
        assertTrue(text(ad, R.id.ad_summary).contains("金秋蟹肥"));
        // The detail receives the banner picture as an absolute URL under Constants.IP in the
        // imgurl extra.
        assertEquals("http://" + Constants.IP + "/lply/upload/banner.png", ad.getIntent().getStringExtra("imgurl"));
    }

    /**
     * Runs three searches and checks that each result row opens the activity for its kind. The
     * first search's area opens ScenicDetailActivity; rows 0, 1 and 3 of the second open
     * DeaActivity, HotelActivity and SubScenicDetailActivity; the third search finds nothing.
     */
    @Test
    public void searchResultsOpenTheirOwnDetail() {
        App.tap(main, R.id.search);
        SearchActivity s = App.next(SearchActivity.class);
        // The list is looked up once; each later search refills this same XListView, so l stays
        // valid for all three.
        XListView l = (XListView) s.findViewById(R.id.home_search_listrefsh);
        search(s, R.id.et_search, "古镇");
        App.waitUntil(() -> rows(l) == 1);
        tapRow(l, 0, R.id.search_item_img);
        ScenicDetailActivity area = App.next(ScenicDetailActivity.class);
        App.waitUntil(() -> text(area, R.id.heaad_title).equals("龙袍古镇景区"));
        assertEquals(View.VISIBLE, area.findViewById(R.id.scenic_longitude_latitude).getVisibility()); // its place, from the detail
        Runnable online = offline(); // offline the row opens its detail with the id alone; a guide download's broadcast leaves it be
        tapRow(l, 0, R.id.search_item_img);
        // The failure broadcast goes to the detail opened offline; App.settle runs pending work so
        // anything the receiver posts happens before the network comes back.
        App.next(ScenicDetailActivity.class).sendBroadcast(new Intent("scenicarea_guide_data_download_service_fail").putExtra("id", "1"));
        App.settle();
        // The network must be back before the next search, because that search expects hits from
        // the server.
        online.run();

        search(s, R.id.et_search, "老街");
        App.waitUntil(() -> rows(l) == 5); // 老街早点, 老街戏台, 夜游老街, 龙袍老街, 老街戏台
        tapRow(l, 0, R.id.search_item_img);
        DeaActivity food = App.next(DeaActivity.class);
        App.waitUntil(() -> text(food, R.id.dea_tv_name).equals("老街早点"));
        tapRow(l, 1, R.id.search_item_img);
        HotelActivity yule = App.next(HotelActivity.class);
        App.waitUntil(() -> text(yule, R.id.hotel_tv_name).equals("老街戏台"));
        // Row 3 is the fourth hit in the order listed above, the one expected to open
        // SubScenicDetailActivity.
        tapRow(l, 3, R.id.search_item_img);
        SubScenicDetailActivity spot = App.next(SubScenicDetailActivity.class);
        App.waitUntil(() -> text(spot, R.id.heaad_title).equals("龙袍老街"));
        online = offline();
        tapRow(l, 3, R.id.search_item_img);
        // Same check as for the area, now with the spot failure action and spot id 101.
        App.next(SubScenicDetailActivity.class).sendBroadcast(new Intent("scenic_guide_data_download_service_fail").putExtra("id", "101"));
        App.settle();
        online.run();

        search(s, R.id.et_search, "没有这个地方"); // no hits: the list empties and the refresh ends
        // Checking refreshing as well as the row count shows that the empty reply also ended the
        // refresh, not only cleared the adapter.
        App.waitUntil(() -> rows(l) == 0 && !refreshing(l));
    }

    /**
     * Opens a note from the home tab, then the notes list. It covers a failed load-more and its
     * retry, a reply that is not JSON, a refresh back to the first page, a note whose pictures
     * were emptied, and reopening that note with the server unreachable.
     */
    @Test
    public void travelNotesRefreshLoadMoreAndDetail() {
        App.tap(main, R.id.home_iv2);
        TravelNoteDetailActivity first = App.next(TravelNoteDetailActivity.class);
        assertEquals("带娃看螃蟹", text(first, R.id.dea_contenttitle));
        JsonObject tea = StubServer.all("note").get(4); // 老街早茶, a note without pictures
        JsonArray pics = tea.getAsJsonArray("imgList");
        // The original picture array is kept in pics so the same object can be put back once the
        // picture-less detail has been checked.
        synchronized (StubServer.class) {
            tea.add("imgList", new JsonArray());
        }
        App.tap(main, R.id.tv_more);
        YoujiActivity y = App.next(YoujiActivity.class);
        XListView l = (XListView) y.findViewById(R.id.huodong_listrefsh);
        App.waitUntil(() -> rows(l) == 10);
        Constants.TN01 = "XX00000"; // a failed load-more: the next one asks for the same page
        more(l);
        // The footer text returning to 查看更多 shows that the failed load-more has finished and the
        // footer can be tapped again.
        App.waitUntil(() -> "查看更多".equals(footer(l)));
        Constants.TN01 = "TN00001";
        // With the code restored, the retry must fetch the page that failed, so the count goes
        // from 10 to 12 and no page is skipped.
        more(l);
        App.waitUntil(() -> rows(l) == 12);
        assertEquals("两天一夜住渔村", rowText(l, 11, R.id.in_frg_title));
        // a reply that is not JSON (here a picture) is a failed load: the list stays as it is
        HttpUtils.PostTravellistGson(new Handler(Looper.getMainLooper()), "http://" + Constants.IP + "/lply/upload/note.png", "2", 1, new CommonUtil(y), l);
        // PostTravellistGson is called directly with a picture URL in place of the list endpoint;
        // App.settle lets its reply be handled before the rows are counted.
        App.settle();
        assertEquals(12, rows(l));
        // startRefresh reloads from the first page, so the twelve rows drop back to ten.
        l.startRefresh();
        App.waitUntil(() -> rows(l) == 10 && !refreshing(l));
        // Row 4 matches note index 4, the record emptied above, so this detail must load even
        // though it has no pictures.
        tapRow(l, 4, R.id.fl_huodong_img);
        TravelNoteDetailActivity d = App.next(TravelNoteDetailActivity.class);
        ListView contents = (ListView) d.findViewById(R.id.lv);
        App.waitUntil(() -> contents.getAdapter().getCount() == 2);
        assertEquals("老街早茶", text(d, R.id.dea_contenttitle));
        assertTrue(text(d, R.id.travel_backup_tv).contains("烧饼、干丝和一壶绿茶"));
        synchronized (StubServer.class) {
            tea.add("imgList", pics);
        }
        String server = Constants.SERVER_URL;
        Constants.SERVER_URL = "http://127.0.0.1:1/"; // the server cannot be reached: the loading dialog goes
        App.open(TravelNoteDetailActivity.class, d.getIntent());
        // The URL is restored as soon as App.open returns, so only the requests started while the
        // activity opens use the unreachable address.
        Constants.SERVER_URL = server;
        App.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens a second MainActivity with note 0's pictures emptied and the banner request code
     * replaced. The home must still show note text and close its loading dialog. The finally block
     * puts both back even when an assertion fails.
     */
    @Test
    public void aNoteWithoutPicturesAndAFailedBannerRequest() {
        JsonObject note = StubServer.all("note").get(0);
        JsonElement pics = note.get("imgList");
        String code = Constants.EY06;
        try {
            synchronized (StubServer.class) {
                note.add("imgList", new JsonArray());
            }
            Constants.EY06 = "EY09999"; // the banners' request fails
            MainActivity m = App.open(MainActivity.class, new Intent());
            // The latest dialog right after opening is the loading dialog; waiting for it to close
            // shows that the failed banner request did not leave it showing.
            Dialog loading = ShadowDialog.getLatestDialog();
            App.waitUntil(() -> text(m, R.id.home_tv4).length() > 0 && !loading.isShowing());
            assertEquals("古镇一日慢游", text(m, R.id.home_tv1));
        } finally {
            Constants.EY06 = code;
            synchronized (StubServer.class) {
                note.add("imgList", pics);
            }
        }
    }

    /**
     * Opens the hot event, then the events list. It covers a load-more that fails against an
     * unreachable server, a retry, a refresh, a second load-more and a row's detail.
     */
    @Test
    public void eventsRefreshLoadMoreAndDetail() {
        App.tap(main, R.id.ll_hot_huodong);
        DeaActivity hot = App.next(DeaActivity.class);
        App.waitUntil(() -> text(hot, R.id.dea_tv_name).equals("龙袍螃蟹节开幕"));
        App.tap(main, R.id.ll_huodong);
        HuoDongActivity h = App.next(HuoDongActivity.class);
        XListView l = (XListView) h.findViewById(R.id.huodong_listrefsh);
        App.waitUntil(() -> rows(l) == 10);
        String server = Constants.SERVER_URL;
        Constants.SERVER_URL = "http://127.0.0.1:1/"; // a failed load-more: the next one asks for the same page
        more(l);
        App.waitUntil(() -> "查看更多".equals(footer(l)));
        // Restored before the retry, so only the one failed request used the bad address.
        Constants.SERVER_URL = server;
        more(l);
        App.waitUntil(() -> rows(l) == 12);
        assertEquals("龙袍螃蟹节开幕", rowText(l, 0, R.id.in_frg_title));
        assertEquals("新春庙会", rowText(l, 11, R.id.in_frg_title));
        l.startRefresh();
        // After the short second page the refresh must restore a full first page and end the
        // refresh state before loading more again.
        App.waitUntil(() -> rows(l) == 10 && !refreshing(l));
        more(l); // a full page again after the short one: more can be loaded
        App.waitUntil(() -> rows(l) == 12);
        // Row 2's name, place and time must come from the detail request, not from the list row.
        tapRow(l, 2, R.id.fl_huodong_img);
        DeaActivity d = App.next(DeaActivity.class);
        App.waitUntil(() -> text(d, R.id.dea_tv_name).equals("滁河观鸟季"));
        assertEquals("滁河湿地风景区", text(d, R.id.dea_place));
        assertEquals("2025-12-01 至 2026-02-28", text(d, R.id.dea_time));
    }

    /**
     * Opens FoodActivity's two entries. The restaurant list gains one row on load-more and a
     * restaurant opens HotelActivity with its dishes and price; the dish list's first row opens
     * DeaActivity.
     */
    @Test
    public void foodRestaurantsAndDishes() {
        App.tap(main, R.id.ll_food);
        FoodActivity f = App.next(FoodActivity.class);
        App.tap(f, R.id.rl_tscg);
        Raid_ListActivity r = App.next(Raid_ListActivity.class);
        assertEquals("特色餐馆", text(r, R.id.heaad_title));
        XListView l = (XListView) r.findViewById(R.id.raido_listrefsh);
        App.waitUntil(() -> rows(l) == 10);
        more(l);
        // Eleven rows: the first page's ten plus one appended by the footer tap.
        App.waitUntil(() -> rows(l) == 11);
        assertEquals("渡口大排档", rowText(l, 10, R.id.discover_speciality_title));
        tapRow(l, 2, R.id.raidLinser);
        HotelActivity rest = App.next(HotelActivity.class);
        App.waitUntil(() -> text(rest, R.id.hotel_tv_name).equals("渔家乐酒楼"));
        assertEquals("红烧鮰鱼、椒盐河虾", text(rest, R.id.discover_recommend_tuijian));
        assertEquals("人均150元", text(rest, R.id.discover_hotel_price));

        App.tap(f, R.id.rl_tscp);
        TeSeCaiPinActivity dishes = App.next(TeSeCaiPinActivity.class);
        XListView dl = (XListView) dishes.findViewById(R.id.tscp_listrefsh);
        App.waitUntil(() -> rows(dl) == 10);
        tapRow(dl, 0, R.id.tscp_item);
        DeaActivity dish = App.next(DeaActivity.class);
        App.waitUntil(() -> text(dish, R.id.dea_tv_name).equals("龙袍蟹宴"));
    }

    /**
     * Stores a session, narrows the stay list with its search box, and books two rooms of the
     * hotel's second room type. The first confirm fails because the room type's id in the stored
     * hotel was changed; the retry succeeds and the order then shows in the My tab's hotel orders.
     */
    @Test
    public void stayBooksARoomThatReachesTheOrders() {
        login();
        App.tap(main, R.id.ll_zhusu);
        Raid_ListActivity r = App.next(Raid_ListActivity.class);
        assertEquals("住宿", text(r, R.id.heaad_title));
        XListView l = (XListView) r.findViewById(R.id.raido_listrefsh);
        App.waitUntil(() -> rows(l) == 10);
        search(r, R.id.discover_food_search, "");  // a blank search reloads the whole list
        App.waitUntil(() -> rows(l) == 10 && !refreshing(l));
        search(r, R.id.discover_food_search, "江景");
        App.waitUntil(() -> rows(l) == 1 && !refreshing(l));
        assertEquals("4.8分", rowText(l, 0, R.id.discover_accommodation_mark));
        tapRow(l, 0, R.id.raidLinser);
        HotelActivity hotel = App.next(HotelActivity.class);
        LinearLayout rooms = (LinearLayout) hotel.findViewById(R.id.hotel_container);
        // The two children of hotel_container are the room-type rows; child 1 is the type booked
        // below.
        App.waitUntil(() -> rooms.getChildCount() == 2);
        assertEquals("江景大酒店", text(hotel, R.id.hotel_tv_name));
        Runnable online = offline(); // the confirmation opens offline; the network is back for the taps
        assertTrue(rooms.getChildAt(1).findViewById(R.id.hotel_order).performClick());
        HotelOrderConfirmActivity c = App.next(HotelOrderConfirmActivity.class);
        online.run();
        assertEquals("688元/间", text(c, R.id.tv_hotel_price));
        App.tap(c, R.id.btn_add);
        // btn_add raises the count from one room to two, so the total is 2 × 688 = 1376, shown
        // with one decimal place.
        assertEquals("￥1376.0", text(c, R.id.total_moneny));
        // The stored order count is read before confirming, so the later check sees exactly one
        // new order.
        int before = StubServer.all("order").size();
        JsonObject suite = null;
        synchronized (StubServer.class) { // a room type the hotel has no more: the backend refuses, the loading dialog closes
            // Only the hotel record with id 2 is changed; its second typeList entry matches room
            // row 1 tapped above.
            for (JsonObject h : StubServer.all("hotel")) if ("2".equals(h.get("id").getAsString())) suite = h.getAsJsonArray("typeList").get(1).getAsJsonObject();
            suite.addProperty("typeid", "0");
        }
        App.tap(c, R.id.btn_order_confirm);
        App.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A refused order must leave the confirmation screen open, so the second tap below retries
        // on the same screen.
        assertFalse(c.isFinishing());
        synchronized (StubServer.class) {
            // With typeid set to 2, the retry is expected to succeed.
            suite.addProperty("typeid", "2");
        }
        App.tap(c, R.id.btn_order_confirm);
        App.waitUntil(c::isFinishing);
        assertEquals(before + 1, StubServer.all("order").size());
        // The assertions expect the new order at index 0 of the stored orders.
        JsonObject o = StubServer.all("order").get(0);
        assertEquals("江景大酒店", o.get("hotelName").getAsString());
        assertEquals("江景套房", o.get("roomType").getAsString());
        assertEquals("2", o.get("roomNumber").getAsString());
        assertEquals("13800138000", o.get("customer").getAsString());
        // The stored total has no decimal part, although the screen showed 1376.0.
        assertEquals("1376", o.get("totalMoney").getAsString());
        App.tap(main, R.id.home_my);
        App.tap(main, R.id.myinfo_zhusu);
        HotelOrderActivity orders = App.next(HotelOrderActivity.class);
        ListView ol = (ListView) orders.findViewById(R.id.lv_dingdan);
        App.waitUntil(() -> rows(ol) > 0);
        assertEquals("江景大酒店", rowText(ol, 0, R.id.dingdan_mingcheng));
    }

    /**
     * Loads the routes list and appends one row. It then opens the first route and builds its
     * first day view from the days adapter; the spot, food and hotel entries in that view each
     * open their own detail.
     */
    @Test
    public void routesListDetailAndItsDays() {
        App.tap(main, R.id.ll_xianlu);
        RecommendedActivity r = App.next(RecommendedActivity.class);
        XListView l = (XListView) r.findViewById(R.id.recommend_listrefsh);
        App.waitUntil(() -> rows(l) == 10);
        more(l);
        App.waitUntil(() -> rows(l) == 11);
        // Row 0 is passed as position 1, because position 0 of the XListView is the refresh header
        // that refreshing() reads.
        l.performItemClick(row(l, 0), 1, 0);
        RecommDeaActivity d = App.next(RecommDeaActivity.class);
        assertEquals("古镇经典一日游", text(d, R.id.recomm_dea_name));
        ListView days = (ListView) d.findViewById(R.id.recomm_dea_days);
        App.waitUntil(() -> days.getAdapter().getCount() == 2);
        // getView(0, null, days) builds a new first-day view; every assertion and click below uses
        // that instance.
        View day = days.getAdapter().getView(0, null, days);
        assertEquals("第1天", text(day, R.id.title));
        assertEquals("龙袍老街-江堤观景台", text(day, R.id.day_line));
        AdapterView<?> spots = (AdapterView<?>) day.findViewById(R.id.scenic_lv);
        assertEquals("江堤观景台", text(spots.getChildAt(1), R.id.scenic_title));
        // Each horizontal strip wraps a single container, and the food or hotel entries are that
        // container's children.
        ViewGroup food = (ViewGroup) ((HorizontalScrollView) day.findViewById(R.id.food_hsv)).getChildAt(0);
        ViewGroup hotels = (ViewGroup) ((HorizontalScrollView) day.findViewById(R.id.hotel_hsv)).getChildAt(0);
        assertEquals("老街蟹黄包", text(food.getChildAt(1), R.id.tv));
        assertEquals("龙袍古镇客栈", text(hotels.getChildAt(0), R.id.tv));
        spots.performItemClick(spots.getChildAt(1), 1, 0);
        SubScenicDetailActivity spot = App.next(SubScenicDetailActivity.class);
        // The spot detail receives the second spot as a serialized ScenicSpotsEntiy under key,
        // with id 102.
        assertEquals("102", ((ScenicSpotsEntiy) spot.getIntent().getSerializableExtra("key")).getId());
        food.getChildAt(1).performClick();
        HotelActivity rest = App.next(HotelActivity.class);
        App.waitUntil(() -> "老街蟹黄包".equals(text(rest, R.id.hotel_tv_name)));
        hotels.getChildAt(0).performClick();
        HotelActivity hotel = App.next(HotelActivity.class);
        App.waitUntil(() -> "龙袍古镇客栈".equals(text(hotel, R.id.hotel_tv_name)));
    }

    /**
     * Opens the specialties screens: the crafts list and the products list, with a load-more made
     * to fail by editing the private url field. A like first asks for login and then raises the
     * count on screen and in StubServer. The test also opens a product and its shop, and buys two
     * boxes, which lowers the stock by two.
     */
    @Test
    public void specialtiesLikeAfterLoginThenShopAndBuy() throws Exception {
        App.tap(main, R.id.ll_techang);
        TeChanActivity t = App.next(TeChanActivity.class);
        App.tap(t, R.id.rl_whcycp);
        Raid_ListActivity crafts = App.next(Raid_ListActivity.class);
        XListView cl = (XListView) crafts.findViewById(R.id.raido_listrefsh);
        App.waitUntil(() -> rows(cl) == 10);
        assertEquals("古镇明信片", rowText(cl, 0, R.id.discover_dish_title));

        App.tap(t, R.id.rl_ttcp);
        Raid_ListActivity r = App.next(Raid_ListActivity.class);
        XListView l = (XListView) r.findViewById(R.id.raido_listrefsh);
        App.waitUntil(() -> rows(l) == 10);
        Field url = Raid_ListActivity.class.getDeclaredField("url"); // a failed load-more: the next one asks for the same page
        url.setAccessible(true);
        String products = (String) url.get(r);
        // Only the request code inside the saved URL is replaced; the saved string goes back
        // before the retry.
        url.set(r, products.replace(Constants.DY00004, "XX00000"));
        more(l);
        App.waitUntil(() -> "查看更多".equals(footer(l)));
        url.set(r, products);
        more(l);
        App.waitUntil(() -> rows(l) == 12);
        View row = row(l, 1); // 什锦酱菜
        TextView likes = (TextView) row.findViewById(R.id.zan_num);
        // The count is read from this row view before login, and the later assertions read the
        // same TextView.
        String was = likes.getText().toString();
        assertTrue(row.findViewById(R.id.container_zan).performClick()); // not logged in yet
        LoginActivity login = App.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_user_loginpwd)).setText("123456");
        App.tap(login, R.id.login_btn_login);
        App.waitUntil(login::isFinishing);
        // Logging in alone must not change the count; the like is counted only after the second
        // tap.
        assertEquals(was, likes.getText().toString());
        assertTrue(row.findViewById(R.id.container_zan).performClick());
        App.waitUntil(() -> !likes.getText().toString().equals(was));
        // The count must go up by exactly one; for example, 7 becomes 8.
        assertEquals(String.valueOf(Integer.parseInt(was) + 1), likes.getText().toString());
        assertEquals(likes.getText().toString(), rowText(l, 1, R.id.zan_num)); // the row shows it when drawn again
        // Stored product 1 is list row 1, so its praise on the server must equal the count shown.
        assertEquals(likes.getText().toString(), StubServer.all("product").get(1).get("praise").getAsString());

        tapRow(l, 0, R.id.raidLinser);
        HotelActivity product = App.next(HotelActivity.class);
        App.waitUntil(() -> text(product, R.id.hotel_tv_name).equals("龙袍大闸蟹"));
        assertEquals("168元/盒", text(product, R.id.discover_hotel_price));
        assertEquals("江鲜特产店", text(product, R.id.discover_hotel_address));
        App.tap(product, R.id.ll_adress);
        ShoppingActivity shop = App.next(ShoppingActivity.class);
        LinearLayout goods = (LinearLayout) shop.findViewById(R.id.hotel_container);
        App.waitUntil(() -> goods.getChildCount() > 0);
        assertEquals("江鲜特产店", text(shop, R.id.hotel_tv_name));
        // The shop's first goods row opens the same product's detail again.
        assertTrue(goods.getChildAt(0).findViewById(R.id.container).performClick());
        HotelActivity fromShop = App.next(HotelActivity.class);
        App.waitUntil(() -> text(fromShop, R.id.hotel_tv_name).equals("龙袍大闸蟹"));

        // Stock is read before ordering; after buying two it must be two lower, for example 50
        // becomes 48.
        String stock = StubServer.all("product").get(0).get("stock").getAsString();
        // hotel_order is tapped on the product detail opened earlier, not on fromShop.
        App.tap(product, R.id.hotel_order);
        ShoppingOrderConfirmActivity c = App.next(ShoppingOrderConfirmActivity.class);
        App.tap(c, R.id.btn_add);
        // One tap of btn_add makes two boxes: 2 × 168 = 336, shown without the decimal the hotel
        // total has.
        assertEquals("￥336", text(c, R.id.total_moneny));
        App.tap(c, R.id.btn_order_confirm);
        App.waitUntil(c::isFinishing);
        assertEquals(String.valueOf(Integer.parseInt(stock) - 2), StubServer.all("product").get(0).get("stock").getAsString());
        // After a purchase, the shopping orders list opens and its first row is the product just
        // bought.
        ShoppingOrderActivity orders = App.next(ShoppingOrderActivity.class);
        ListView ol = (ListView) orders.findViewById(R.id.lv_dingdan);
        App.waitUntil(() -> rows(ol) > 0);
        assertEquals("龙袍大闸蟹", rowText(ol, 0, R.id.shopping_mingcheng));
    }

    /**
     * Opens detail screens directly by id while their stored records lack pictures or a price. It
     * then checks that a missing record, a failed request and the lack of a network each close the
     * loading dialog.
     */
    @Test
    public void detailsWithoutImagesPriceRecordOrNetwork() {
        synchronized (StubServer.class) {
            StubServer.all("shop").get(2).remove("imgList");
            StubServer.all("rest").get(9).remove("imgList");
            // Product 11 gets an empty price; the detail opened below with id 12 and types 7 must
            // then show 时令价.
            StubServer.all("product").get(11).addProperty("price", "");
        }
        ShoppingActivity shop = App.open(ShoppingActivity.class, new Intent().putExtra("id", "3"));
        App.waitUntil(() -> text(shop, R.id.hotel_tv_name).equals("古镇文创馆"));
        HotelActivity rest = App.open(HotelActivity.class, new Intent().putExtra("id", "10").putExtra("types", 1));
        App.waitUntil(() -> text(rest, R.id.hotel_tv_name).equals("江风烧烤"));
        HotelActivity duck = App.open(HotelActivity.class, new Intent().putExtra("id", "12").putExtra("types", 7));
        App.waitUntil(() -> text(duck, R.id.discover_hotel_price).equals("时令价"));
        App.open(ShoppingActivity.class, new Intent().putExtra("id", "99")); // no such shop: the reply has no result
        Dialog loading = ShadowDialog.getLatestDialog();
        App.waitUntil(() -> !loading.isShowing());
        Constants.LY3 = "XX00000"; // the event's detail request fails: its loading dialog goes
        App.open(DeaActivity.class, new Intent().putExtra("id", "1"));
        // LY3 is set back right after App.open, so only the opening request used the bad code.
        Constants.LY3 = "LY00003";
        Dialog failed = ShadowDialog.getLatestDialog();
        App.waitUntil(() -> !failed.isShowing());
        // Clearing the active network on the shadow ConnectivityManager makes the next DeaActivity
        // find no connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The shown-dialog count is taken first, so get(shown) is the first dialog this open
        // shows.
        int shown = ShadowDialog.getShownDialogs().size();
        App.open(DeaActivity.class, new Intent().putExtra("id", "1"));
        assertFalse(ShadowDialog.getShownDialogs().get(shown).isShowing()); // its loading dialog; the network notice follows
    }

    /**
     * Searches the entertainment list, then checks the first hit's cost and the name and reason on
     * the second hit's detail.
     */
    @Test
    public void entertainmentSearchAndDetail() {
        App.tap(main, R.id.ll_yule);
        YuleActivity y = App.next(YuleActivity.class);
        XListView l = (XListView) y.findViewById(R.id.raido_listrefsh);
        App.waitUntil(() -> rows(l) == 10);
        search(y, R.id.yule_search, "江边");
        App.waitUntil(() -> rows(l) == 2 && !refreshing(l));
        assertEquals("￥50/天", rowText(l, 0, R.id.discover_speciality_cost));
        tapRow(l, 1, R.id.raidLinser);
        HotelActivity d = App.next(HotelActivity.class);
        App.waitUntil(() -> text(d, R.id.hotel_tv_name).equals("江边篝火"));
        assertEquals("团队篝火晚会。", text(d, R.id.discover_recommend_reason));
    }

    /**
     * Tapping faith_edit opens a popup with four stops. Picking the third writes its name into the
     * field, closes the popup, and stores id 3 with that name in UserSession.
     */
    @Test
    public void transportPicksFromThePopupAndKeepsIt() {
        App.tap(main, R.id.ll_jiaotong);
        FaithActivity f = App.next(FaithActivity.class);
        App.tap(f, R.id.faith_edit);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) pop.getContentView().findViewById(R.id.pop_lv);
        App.waitUntil(() -> lv.getAdapter().getCount() == 4);
        // ll_popup_item handles the pick, so that view inside a row built by getView is clicked
        // directly.
        assertTrue(lv.getAdapter().getView(2, null, lv).findViewById(R.id.ll_popup_item).performClick());
        assertEquals("长江渔村站", text(f, R.id.faith_edit));
        assertFalse(pop.isShowing());
        assertEquals("3", new UserSession(f).geLongjiale().getId());
        assertEquals("长江渔村站", new UserSession(f).geLongjiale().getName());
    }

    // ------------------------------------------------------------------ helpers

    /** Stores the session the way LoginActivity does after a successful FY00001. */
    private void login() {
        // Only the session is written and no request is made, so tests using it do not depend on
        // the login screen.
        User u = new User();
        u.setId("0");
        u.setType("0");
        u.setPhone("13800138000");
        u.setPassword("123456");
        u.setName("龙袍游客");
        new UserSession(main).setUser(u);
    }

    /** Takes the network away, as ShadowConnectivityManager lets a test; what it returns gives it back. */
    static Runnable offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is kept before it is cleared, and the returned Runnable puts
        // that same object back.
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return () -> shadowOf(cm).setActiveNetworkInfo(net);
    }

    /**
     * Sets the text and fires IME_ACTION_SEARCH, as the keyboard's search key would, so the
     * activity's editor-action listener starts the search.
     */
    static void search(Activity a, int box, String words) {
        EditText e = (EditText) a.findViewById(box);
        e.setText(words);
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static int rows(ListView l) {
        ListAdapter a = l.getAdapter();
        // XListView wraps its adapter in a HeaderViewListAdapter with a header and a footer, so
        // only the wrapped count gives data rows. For example, ten items report 12 from the outer
        // adapter but 10 here.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    static View row(ListView l, int i) {
        // Offsets the index by the header count so row 0 is the first data row; each call builds a
        // new view from the adapter rather than returning the one on screen.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    static String rowText(ListView l, int i, int id) {
        return ((TextView) row(l, i).findViewById(id)).getText().toString();
    }

    static void tapRow(ListView l, int i, int id) {
        // performClick returns false when the view has no click listener, so a missing handler
        // fails the test here.
        assertTrue(row(l, i).findViewById(id).performClick());
    }

    /** The load-more footer, as the user taps it. */
    static void more(XListView l) {
        ListAdapter a = l.getAdapter();
        // For the last position HeaderViewListAdapter returns the footer view itself, so this
        // click reaches the list's real load-more handling.
        assertTrue(a.getView(a.getCount() - 1, null, l).performClick());
    }

    static String footer(XListView l) {
        ListAdapter a = l.getAdapter();
        // Reads the footer's first child, such as 查看更多 when the footer is idle.
        return ((TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, l)).getChildAt(0)).getText().toString();
    }

    /** The refresh header shows while a refresh runs. */
    static boolean refreshing(XListView l) {
        // Position 0 is the header view itself; its first child is visible while a refresh runs.
        View header = l.getAdapter().getView(0, null, l);
        return ((LinearLayout) header).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /**
     * Throws ClassCastException when the id is not a TextView, and NullPointerException when it is
     * not found.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests of the scenic tab and the screens it leads to: the area and spot detail
 * screens, the periphery map and list, ticket ordering, and the banner's web page. The setup runs
 * before each test. It grants location and call permissions, feeds a fixed GPS fix and voice-clip
 * durations to the shadows, then opens the main screen on the scenic tab and waits for its header
 * and sixth tile to fill. Tests that change the shared stub server data or a static request code
 * do so under the StubServer class lock or in Constants, and put the values back in finally
 * blocks. Small static helpers read texts, visibility, listener counts and the first ticket order
 * from views.
 */
package com.zendetro.lp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendetro.lp.activity.BaiduListDeaActivity;
import com.zendetro.lp.activity.PeripheryActivity;
import com.zendetro.lp.activity.WebActitivty;
import com.zendetro.lp.activity.order.ShoppingOrderConfirmActivity;
import com.zendetro.lp.activity.order.TicketOrderActivity;
import com.zendetro.lp.activity.scenic.ScenicDetailActivity;
import com.zendetro.lp.activity.scenic.SubScenicDetailActivity;
import com.zendetro.lp.bean.TicketOrderBean;
import com.zendetro.lp.bean.visit.Scenic;
import com.zendetro.lp.userInfo.User;
import com.zendetro.lp.userInfo.UserSession;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.PreferenceUtil;

import androidx.test.platform.app.InstrumentationRegistry;
import backend.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LpTestRunner.class)
public class ScenicTest {

    /**
     * Main screen opened by the setup and already on the scenic tab; tests that need other data
     * open their own MainActivity instead.
     */
    private MainActivity main;

    @Before
    public void openScenicTab() {
        Constants.isENH = false; // a language tap of an earlier test, whose screen was never closed
        Application app = RuntimeEnvironment.getApplication();
        // The PROVICE preference is written before the main screen is opened at the end of the
        // setup, so the screen finds it set when it starts.
        new PreferenceUtil(app).putBoolean(PreferenceUtil.PROVICE, true);
        // Granted on the application shadow before any screen asks, so the location and call
        // features run without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        // A fresh GPS fix at 32.2705, 118.944. details() expects exactly these numbers as the
        // route origin, so changing them means changing that check too.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.2705);
        fix.setLongitude(118.944);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Registers both voice-clip URLs, one per server constant, as clips of 60000 ms with no
        // preparation delay, so the shadow media player has data for whichever source the detail
        // screens use.
        for (String voice : new String[]{"http://" + Constants.IP1 + "/app/upload/voice.wav", "http://" + Constants.IP + "/lply/upload/voice.wav"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        main = App.open(MainActivity.class, new Intent());
        main.findViewById(R.id.home_pic).performClick();
        // Both the area header and the sixth tile must have text, so every test starts after the
        // tab's data has arrived.
        App.waitUntil(() -> text(main, R.id.tv_band).length() > 0 && text(main, R.id.Scenic_C_6).length() > 0);
    }

    @Test
    public void tabShowsTheAreaSixTilesAndTheList() {
        assertEquals("龙袍古镇景区", text(main, R.id.tv_band));
        assertEquals("龙袍老街", text(main, R.id.Scenic_C_1));
        // The expected names come from the stub server's area and spot data; Scenic_E_6 shows the
        // English name of the sixth tile.
        assertEquals("Reed Marsh", text(main, R.id.Scenic_E_6));
        ListView more = (ListView) main.findViewById(R.id.picfragment_listview);
        // The adapter holds eight entries before any rows are laid out, hence the separate wait on
        // the child count before row 0 is read.
        assertEquals(8, more.getAdapter().getCount());
        App.waitUntil(() -> more.getChildCount() > 0);
        View row = more.getChildAt(0);
        assertEquals("千年银杏", text(row, R.id.in_picfragment_title));
        // The click goes to the row's picture frame, which is the view that opens the spot detail.
        row.findViewById(R.id.fl_picfragment_img).performClick();
        SubScenicDetailActivity d = App.next(SubScenicDetailActivity.class);
        App.waitUntil(() -> "千年银杏".equals(text(d, R.id.heaad_title)));
    }

    @Test
    public void tabWithFewSpotsNoAreaOrAFailedRequest() {
        // three spots, the first without pictures, and no area: the tiles without a spot open nothing
        List<JsonObject> spots = new ArrayList<>(StubServer.all("spot")), areas = new ArrayList<>(StubServer.all("area"));
        // The first spot's pictures are kept so the finally block can put them back.
        JsonElement pics = spots.get(0).get("pics");
        try {
            synchronized (StubServer.class) {
                // Keeps only the first three spots on the server by clearing indices 3 up to the
                // copy's size; e.g. with 9 spots, indices 3 to 8 are removed.
                StubServer.all("spot").subList(3, spots.size()).clear();
                StubServer.all("area").clear();
                // The copy holds the same JsonObject references as the server, so this empties the
                // server's first spot's pictures too.
                spots.get(0).add("pics", new JsonArray());
            }
            MainActivity m = App.open(MainActivity.class, new Intent());
            App.tap(m, R.id.home_pic);
            // The third tile filling marks the reduced data as loaded.
            App.waitUntil(() -> "蟹文化馆".equals(text(m, R.id.Scenic_C_3)));
            // Drops intents started so far, so the assertion below sees only what the next two
            // taps start.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            App.tap(m, R.id.home_yongfusi_fram);
            App.tap(m, R.id.xilingimg);
            // With no area and only three spots, neither the tile nor the area image starts an
            // activity.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            synchronized (StubServer.class) {
                // Restores the first spot's pictures, the full spot list in its former order, and
                // the areas.
                spots.get(0).add("pics", pics);
                StubServer.all("spot").clear();
                StubServer.all("spot").addAll(spots);
                StubServer.all("area").addAll(areas);
            }
        }
        // the spots' request fails: the loading dialog closes
        String code = Constants.AY02;
        // Swapping the spots' request code makes the request fail. The original is kept in code
        // and restored in finally, because Constants is static and later tests use it.
        Constants.AY02 = "AY09999";
        try {
            MainActivity m = App.open(MainActivity.class, new Intent());
            App.tap(m, R.id.home_pic);
            // Fetched right after the tap, while the request is still in flight; the wait passes
            // only once the failure closes it.
            Dialog loading = ShadowDialog.getLatestDialog();
            App.waitUntil(() -> !loading.isShowing());
        } finally {
            Constants.AY02 = code;
        }
    }

    @Test
    public void areaDetailShowsItsPartsCallsPlaysNavigatesAndSwitchesLanguage() {
        // The number of location listeners before the area opens, compared with the count after it
        // is destroyed.
        int listening = locating();
        App.tap(main, R.id.xilingimg);
        ScenicDetailActivity d = App.next(ScenicDetailActivity.class);
        App.waitUntil(() -> text(d, R.id.scenic_address).length() > 0);
        assertEquals("龙袍古镇景区", text(d, R.id.heaad_title));
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.banner_dot)).getChildCount());
        assertEquals("08:00-17:30", text(d, R.id.scenic_opentime));
        assertEquals("60元/位起", text(d, R.id.scenic_price));
        assertEquals("南京市六合区龙袍街道", text(d, R.id.scenic_address));
        assertTrue(text(d, R.id.scenic_description_short).contains("龙袍古镇地处长江北岸"));
        assertTrue(visible(d, R.id.scenic_more));
        // The more button expands the long description and changes its own label to 收起.
        App.tap(d, R.id.scenic_more);
        assertTrue(visible(d, R.id.scenic_description_long));
        assertEquals("收起", text(d, R.id.scenic_more));
        details(d);
        // Switching to English reloads the title and the ticket text in English.
        App.tap(d, R.id.Head_Engbtn);
        App.waitUntil(() -> "Longpao Ancient Town".equals(text(d, R.id.heaad_title)));
        assertEquals("Adults 60 yuan, children under 1.2 m free", text(d, R.id.scenic_ticket));
        // Destroying through the instrumentation runs onDestroy, which must stop the location
        // client so the count drops back to the value taken before.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(d);
        assertEquals(listening, locating()); // one location client whatever the language taps, stopped when the screen closes
    }

    @Test
    public void spotDetailShowsItsPartsCallsPlaysNavigatesAndSwitchesLanguage() {
        // This tile's spot is 龙袍老街, whose price and hours are checked below.
        App.tap(main, R.id.home_tailing_fram);
        SubScenicDetailActivity d = App.next(SubScenicDetailActivity.class);
        App.waitUntil(() -> text(d, R.id.scenic_address).length() > 0);
        assertEquals("龙袍老街", text(d, R.id.heaad_title));
        assertEquals("20元/位起", text(d, R.id.scenic_price));
        assertEquals("08:30-17:00", text(d, R.id.scenic_opentime));
        details(d);
        App.tap(d, R.id.Head_Engbtn);
        App.waitUntil(() -> "Longpao Old Street".equals(text(d, R.id.heaad_title)));
        assertEquals("Longpao Street, Liuhe District, Nanjing", text(d, R.id.scenic_address));
    }

    @Test
    public void peripheryFindsPlacesAroundOnTheMapAndInTheList() {
        App.tap(main, R.id.home_tailing_fram);
        SubScenicDetailActivity d = App.next(SubScenicDetailActivity.class);
        App.waitUntil(() -> text(d, R.id.scenic_address).length() > 0);
        App.tap(d, R.id.scenic_zhoub_llyt);
        PeripheryActivity p = App.next(PeripheryActivity.class);
        assertEquals("龙袍老街周边", text(p, R.id.heaad_title));
        App.settle();
        // the first fix searched 景点 around it; the nearest, 龙袍古镇 (32.2700, 118.9450), has a marker
        // 8 px right of and 5 px below the map centre (the fix) at zoom 13.5; its window stands 125 px above it
        View map = p.findViewById(R.id.around_mapview);
        // The marker point: the map's centre shifted 8 px right and 5 px down.
        float x = map.getWidth() / 2f + 8, y = map.getHeight() / 2f + 5;
        // The first tap, 12 px above the marker point, hits the marker and opens its info window.
        // The second tap, 130 px above, falls inside that window, which stands 125 px up, and
        // opens the place's detail.
        touch(map, x, y - 12);
        touch(map, x, y - 130);
        assertEquals("龙袍古镇", text(App.next(BaiduListDeaActivity.class), R.id.heaad_title));
        // Tapping the head switches from the map to the list.
        App.tap(p, R.id.head_Rela_head);
        assertTrue(visible(p, R.id.land_list));
        // The food tab starts a new search; rows appear only when its results come back.
        p.findViewById(R.id.radio_tab_btn_food).performClick();
        ListView list = (ListView) p.findViewById(R.id.land_list);
        App.waitUntil(() -> list.getChildCount() > 0);
        // performItemClick returns true only when an item click listener is set, so this also
        // checks that the list handles clicks.
        assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));
        BaiduListDeaActivity place = App.next(BaiduListDeaActivity.class);
        assertEquals("蟹黄汤包店", text(place, R.id.heaad_title));
        assertEquals("龙袍街道中心路12号", text(place, R.id.tv_complain_addres));
        App.tap(place, R.id.complan_rela_phone);
        // Confirming the call dialog starts the dial intent read below.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals("tel:025-57510009", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void ticketOrderOnTheAreaAppearsInTheTicketOrders() {
        // A user stored in the session before the area opens, so the order flow runs as this user.
        User user = new User();
        user.setId("0");
        user.setType("0");
        user.setPhone("13800138000");
        user.setPassword("123456");
        user.setName("龙袍游客");
        new UserSession(main).setUser(user);
        App.tap(main, R.id.xilingimg);
        ScenicDetailActivity d = App.next(ScenicDetailActivity.class);
        // The order button becomes visible only once the area data is in.
        App.waitUntil(() -> visible(d, R.id.ticket_order));
        App.tap(d, R.id.ticket_order);
        ShoppingOrderConfirmActivity confirm = App.next(ShoppingOrderConfirmActivity.class);
        assertEquals("龙袍古镇景区", text(confirm, R.id.order_confirm_name));
        // One tap on add raises the count from 1 to 2, so the 60元 price gives ￥120.
        App.tap(confirm, R.id.btn_add);
        assertEquals("￥120", text(confirm, R.id.total_moneny));
        App.tap(confirm, R.id.btn_order_confirm);
        // Confirming finishes the confirm screen and opens the ticket order list, whose first
        // order must carry the name, count 2 and total 120.
        App.waitUntil(confirm::isFinishing);
        TicketOrderActivity orders = App.next(TicketOrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.lv_dingdan);
        App.waitUntil(() -> first(list) != null);
        assertEquals("龙袍古镇景区门票", first(list).getTicketName());
        assertEquals("2", first(list).getTicketNumber());
        assertEquals("120", first(list).getTotalMoney());
    }

    @Test
    public void bannerPictureOpensWhatItLinksTo() {
        App.tap(main, R.id.xilingimg);
        ScenicDetailActivity d = App.next(ScenicDetailActivity.class);
        ViewGroup banner = (ViewGroup) d.findViewById(R.id.vp);
        // Waits for more than one page and a laid-out width, because the scan below compares the
        // left edges of the pages with the scroll position.
        App.waitUntil(() -> banner.getChildCount() > 1 && banner.getWidth() > 0);
        View shown = null; // the page on screen: where the pager has scrolled to
        // The page whose left edge equals the pager's scrollX is the one on screen; e.g. with a
        // width of 480 and a scrollX of 480, it is the second page.
        for (int i = 0; i < banner.getChildCount(); i++) if (banner.getChildAt(i).getLeft() == banner.getScrollX()) shown = banner.getChildAt(i);
        assertTrue(shown.findViewById(R.id.ad_viewpager_item_img).performClick());
        WebActitivty web = App.next(WebActitivty.class);
        // The web screen loads the banner's link into its WebView.
        assertEquals("http://www.example.com/longpao/", shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
        ConnectivityManager cm = (ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null); // no network: the page asks for one
        // Reopening with the same intent runs the network check again, now with no active network,
        // and that check shows the dialog.
        App.open(WebActitivty.class, web.getIntent());
        assertEquals("网络不可用，如果继续，请先设置网络！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_content));
    }

    @Test
    public void peripheryWaitsForAFixAndClosesItsDialogWhenNothingIsNear() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Clearing the last known GPS location leaves the periphery screen without a fix when it
        // opens.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Scenic spot = new Scenic();
        spot.setScenicname("龙袍老街");
        // Opened directly with a Scenic extra that holds only a name.
        PeripheryActivity p = App.open(PeripheryActivity.class, new Intent().putExtra("scenic", spot));
        p.findViewById(R.id.around_tab_btn_hotel).performClick(); // no fix yet
        // Switches to the list while still without a fix.
        App.tap(p, R.id.head_Rela_head);
        Location far = new Location(LocationManager.GPS_PROVIDER); // Shanghai: no place of the list near
        far.setLatitude(31.2304);
        far.setLongitude(121.4737);
        far.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(far);
        App.settle();
        // With the Shanghai fix in place, the food tab searches around it; the toast and the
        // closed dialog show that the empty search still ended its loading.
        p.findViewById(R.id.radio_tab_btn_food).performClick();
        App.settle();
        assertEquals("在南京市,找到结果", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** What both detail screens offer: the call dialog, the voice clip's play and pause, the route from here. */
    private void details(Activity d) {
        // The area and the spot have different coordinates, so the expected route destination
        // depends on which detail screen is being checked.
        String destination = "destination=latlng:" + (d instanceof ScenicDetailActivity ? "32.27,118.945" : "32.275,118.9355");
        App.tap(d, R.id.scenic_phone_llyt);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number must equal the phone text the screen shows.
        assertEquals("tel:" + text(d, R.id.scenic_phone), dial.getDataString());
        // A tap on sound starts the clip and shows the progress view; a tap on progress pauses it
        // and shows the sound button again.
        App.tap(d, R.id.scenic_sound);
        App.settle();
        assertTrue(visible(d, R.id.scenic_progress));
        App.tap(d, R.id.scenic_progress);
        assertTrue(visible(d, R.id.scenic_sound));
        App.tap(d, R.id.scenic_address_llyt);
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The origin is the setup's fix, followed by the | separator of the route URI.
        assertTrue(route.getDataString(), route.getDataString().contains("origin=latlng:32.2705,118.944|"));
        assertTrue(route.getDataString(), route.getDataString().contains(destination));
    }

    /**
     * Returns the first adapter item that is a TicketOrderBean, skipping items of other types. It
     * returns null while there is none, which the callers' waits poll on.
     */
    static TicketOrderBean first(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof TicketOrderBean) {
                return (TicketOrderBean) list.getAdapter().getItem(i);
            }
        }
        return null;
    }

    /**
     * Dispatches a lone ACTION_UP at (x, y) straight to the view, with down and event times of 0,
     * then settles so the tap's effects run before returning.
     */
    static void touch(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        App.settle();
    }

    /** The location requests the app has open. */
    static int locating() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().size();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Searches from the decor view, so views anywhere in the window are found.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Casts to TextView, so an id that belongs to a non-text view throws ClassCastException.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

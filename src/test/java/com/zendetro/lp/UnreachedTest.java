/*
 * Robolectric tests of screens and fragments opened directly here, each with the extras its code
 * reads, and of the two filter adapters. Fragments are placed in a bare support activity by
 * host(). The list checks go through helpers that count adapter rows without header and footer,
 * build the view of a data row, and click or read the load-more footer of an XListView. Several
 * tests alter the shared stub data under the StubServer class lock, or a request code in
 * Constants, while driving a screen through loading, load-more, search and clicks.
 */
package com.zendetro.lp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zendetro.lp.activity.BaiduDeaActivity;
import com.zendetro.lp.activity.DeaActivity;
import com.zendetro.lp.activity.HotelActivity;
import com.zendetro.lp.activity.In_ListActivity;
import com.zendetro.lp.activity.Raid_ListActivity;
import com.zendetro.lp.activity.ReGoActitivty;
import com.zendetro.lp.activity.RecommendedActivity;
import com.zendetro.lp.activity.ScenicActivity;
import com.zendetro.lp.activity.TrafficActivity;
import com.zendetro.lp.activity.TravelDirectoryActivity;
import com.zendetro.lp.activity.VideoPlayer;
import com.zendetro.lp.activity.order.TicketOrderConfirmActivity;
import com.zendetro.lp.activity.scenic.SubScenicDetailActivity;
import com.zendetro.lp.activity.scenic.SubScenicDetailnextActivity;
import com.zendetro.lp.adapter.DiscoverFilterAdapter;
import com.zendetro.lp.adapter.theme.ThemeTypeFilterAdapter;
import com.zendetro.lp.bean.DiscoverDataUtil;
import com.zendetro.lp.bean.theme.ThemeType;
import com.zendetro.lp.bean.visit.Scenic;
import com.zendetro.lp.fragment.InformationFragment;
import com.zendetro.lp.fragment.RaidersFragment;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.view.bannerAd.BannerAdView;

import backend.StubServer;
import me.maxwin.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens that no other code of the app opens, started here with the extras their code reads. */
@RunWith(LpTestRunner.class)
public class UnreachedTest {

    @Test
    public void informationHeadlinesStripLoadMoreAndLists() {
        FragmentActivity host = host(new InformationFragment());
        // The fragment fills two headline slots, a strip and a list; the second headline's title
        // marks the headlines as loaded.
        App.waitUntil(() -> "老街夜游".equals(text(host, R.id.in_frg_title_hodo2)));
        assertEquals("龙袍螃蟹节开幕", text(host, R.id.in_frg_title_hodo1));
        ViewGroup strip = (ViewGroup) host.findViewById(R.id.in_frg_lists);
        // The strip's first page holds 10 entries; one load-more adds the 11th.
        App.waitUntil(() -> strip.getChildCount() == 10);
        XListView pages = (XListView) host.findViewById(R.id.raido_listrefsh);
        more(pages); // the next page of the strip, after the first
        App.waitUntil(() -> strip.getChildCount() == 11);
        assertEquals("查看更多", text(footer(pages), 0)); // ready for the page after
        more(pages); // the page after the last is empty: loading ends
        App.waitUntil(() -> "查看更多".equals(text(footer(pages), 0)));
        // Index 10 is the entry the load-more added, and its image opens its detail.
        strip.getChildAt(10).findViewById(R.id.in_frg_img_Gk).performClick();
        DeaActivity last = App.next(DeaActivity.class);
        App.waitUntil(() -> "农耕园预约参观".equals(text(last, R.id.dea_tv_name)));
        App.tap(host, R.id.in_frg_img_hd_dea2);
        DeaActivity second = App.next(DeaActivity.class);
        App.waitUntil(() -> "老街夜游".equals(text(second, R.id.dea_tv_name)));

        // The more link opens the list of events.
        App.tap(host, R.id.in_frg_rela_more1);
        In_ListActivity events = App.next(In_ListActivity.class);
        XListView l = (XListView) events.findViewById(R.id.friends_list);
        // rows counts data rows only, so the list's header and footer don't inflate the 10.
        App.waitUntil(() -> rows(l) == 10);
        Constants.LY00001 = "XX00000"; // a failed load-more: the next one asks for the same page
        more(l);
        // The footer's label returning to 查看更多 shows that the failed load has ended.
        App.waitUntil(() -> "查看更多".equals(text(footer(l), 0)));
        Constants.LY00001 = "LY00001";
        // With the real code back, this load-more must fetch page two: rows grow from 10 to 12, so
        // the failed attempt did not skip a page.
        more(l);
        App.waitUntil(() -> rows(l) == 12);
        assertEquals("新春庙会", rowText(l, 11, R.id.in_frg_title_adp1));
        // Item position 4 is data row 3 shifted by the list's one header view.
        l.performItemClick(row(l, 3), 4, 0);
        DeaActivity d = App.next(DeaActivity.class);
        App.waitUntil(() -> "龙王庙会".equals(text(d, R.id.dea_tv_name)));

        // made again, with a first headline without pictures: one video tile; then a lone headline's second slot opens nothing
        JsonObject first = StubServer.all("info").get(0);
        // Kept so the finally block can restore the first headline's pictures.
        JsonElement pics = first.get("imgList");
        try {
            synchronized (StubServer.class) {
                first.add("imgList", new JsonArray());
            }
            FragmentActivity again = host(new InformationFragment());
            App.waitUntil(() -> "老街夜游".equals(text(again, R.id.in_frg_title_hodo2)));
            // With its imgList empty, the first headline shows as a single video tile.
            assertEquals(1, ((ViewGroup) again.findViewById(R.id.in_frg_video)).getChildCount());
            synchronized (StubServer.class) {
                // Prefixing every other entry's type with x leaves the first headline as the only
                // one of its type, so the second slot of the next fragment has nothing to open.
                for (JsonObject o : StubServer.all("info")) if (o != first) o.addProperty("type", "x" + o.get("type").getAsString());
            }
            FragmentActivity lone = host(new InformationFragment());
            App.settle();
            App.tap(lone, R.id.in_frg_img_hd_dea2);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            synchronized (StubServer.class) {
                first.add("imgList", pics);
                // Restores each type by removing every x, which relies on the types the server
                // started with holding no x.
                for (JsonObject o : StubServer.all("info")) o.addProperty("type", o.get("type").getAsString().replace("x", ""));
            }
        }
    }

    @Test
    public void raidersTilesOpenTheirScreensAndDishesOpenTheirDetail() {
        FragmentActivity host = host(new RaidersFragment());
        assertEquals("攻略", text(host, R.id.heaad_title));
        // Parallel arrays: tile i must start an intent whose typecy is typecy[i]. The first three
        // tiles open Raid_ListActivity and the last opens RecommendedActivity.
        int[] tiles = {R.id.raid_frg_linerfood, R.id.raid_frg_linerzhusu, R.id.raid_frg_linershopping, R.id.raid_frg_linerluxian};
        int[] typecy = {0, 1, 5, 4};
        for (int i = 0; i < tiles.length; i++) {
            App.tap(host, tiles[i]);
            Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals((i < 3 ? Raid_ListActivity.class : RecommendedActivity.class).getName(), it.getComponent().getClassName());
            assertEquals(typecy[i], it.getIntExtra("typecy", -1));
        }
        App.tap(host, R.id.raid_frg_liner_piao);
        ReGoActitivty tickets = App.next(ReGoActitivty.class);
        App.waitUntil(() -> rows((ListView) tickets.findViewById(R.id.rego_list)) == 10);
        App.tap(host, R.id.raid_frg_linerJT);
        TrafficActivity traffic = App.next(TrafficActivity.class);
        XListView tl = (XListView) traffic.findViewById(R.id.traffic_list);
        App.waitUntil(() -> rows(tl) == 10);
        // The third row's item view opens the place detail that is checked below.
        row(tl, 2).findViewById(R.id.traffic_item).performClick();
        BaiduDeaActivity place = App.next(BaiduDeaActivity.class);
        App.waitUntil(() -> "长江渡口".equals(text(place, R.id.heaad_title)));
        assertEquals("龙袍街道江边路6号", text(place, R.id.baidudeaddres));

        // typecy 0 with typelayout 1 lists dishes, whose rows use discover_dish_title.
        Intent food = new Intent().putExtra("typecy", 0).putExtra("typelayout", "1");
        Raid_ListActivity dishes = App.open(Raid_ListActivity.class, food);
        XListView l = (XListView) dishes.findViewById(R.id.raido_listrefsh);
        App.waitUntil(() -> rows(l) == 10);
        assertEquals("江鲜三吃", rowText(l, 1, R.id.discover_dish_title));
        row(l, 1).findViewById(R.id.raidLinser).performClick();
        DeaActivity dish = App.next(DeaActivity.class);
        // The dish detail is started with types set to 1.
        assertEquals(1, dish.getIntent().getIntExtra("types", -1));
        App.waitUntil(() -> "江鲜三吃".equals(text(dish, R.id.dea_tv_name)));
        ViewGroup rests = (ViewGroup) dish.findViewById(R.id.deea_restaurant_wrap);
        // The dish lists one restaurant, which opens the hotel screen.
        assertEquals(1, rests.getChildCount());
        rests.getChildAt(0).performClick();
        HotelActivity rest = App.next(HotelActivity.class);
        App.waitUntil(() -> "渔家乐酒楼".equals(text(rest, R.id.hotel_tv_name)));
    }

    @Test
    public void listRowsWithoutImagesStillShow() {
        synchronized (StubServer.class) {
            // The first entry of each of three kinds loses its pictures; each list below must
            // still show that entry's title.
            for (String kind : new String[]{"raiders", "shop", "rest"}) {
                StubServer.all(kind).get(0).add("imgList", new JsonArray());
            }
        }
        // Each row holds the typecy, the typelayout, the title view's id and the expected first
        // title. A null typelayout selects the speciality layout, so the same first dish appears
        // under discover_speciality_title.
        Object[][] lists = {{0, "1", R.id.discover_dish_title, "龙袍蟹宴"}, {0, null, R.id.discover_speciality_title, "龙袍蟹宴"},
                {6, "0", R.id.discover_dish_title, "龙袍酱园"}, {7, "0", R.id.discover_dish_title, "江畔蟹庄"}}; // typecy, typelayout
        for (Object[] k : lists) {
            Intent it = new Intent().putExtra("typecy", (int) k[0]).putExtra("typelayout", (String) k[1]);
            XListView l = (XListView) App.open(Raid_ListActivity.class, it).findViewById(R.id.raido_listrefsh);
            App.waitUntil(() -> rows(l) > 0);
            assertEquals(k[3], rowText(l, 0, (int) k[2]));
        }
    }

    @Test
    public void scenicSpotsLoadMoreSearchByNameAndOpenTheSpot() {
        ScenicActivity s = App.open(ScenicActivity.class, new Intent());
        XListView l = (XListView) s.findViewById(R.id.raido_listrefsh);
        App.waitUntil(() -> rows(l) == 10);
        more(l);
        // The first page shows 10 rows; one load-more reaches every spot the server holds.
        App.waitUntil(() -> rows(l) == StubServer.all("spot").size());
        EditText box = (EditText) s.findViewById(R.id.discover_food_search);
        // The padded query still finds two spots, checked below.
        box.setText(" 老街 ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        App.waitUntil(() -> rows(l) == 2);
        assertEquals("老街戏台", rowText(l, 1, R.id.in_frg_title));
        // The first result's picture opens its detail, carrying the spot as a Scenic extra under
        // key, with id 101.
        row(l, 0).findViewById(R.id.fl_huodong_img).performClick();
        SubScenicDetailActivity spot = App.next(SubScenicDetailActivity.class);
        assertEquals("101", ((Scenic) spot.getIntent().getSerializableExtra("key")).getId());
        App.waitUntil(() -> "龙袍老街".equals(text(spot, R.id.heaad_title)));

        JsonObject bare = new JsonObject(); // a spot without pictures: its row shows the placeholder
        bare.addProperty("id", "199");
        bare.addProperty("scenicname", "无图小景");
        bare.add("pics", new JsonArray());
        synchronized (StubServer.class) {
            StubServer.all("spot").add(bare);
        }
        box.setText("无图小景");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // refreshing must also be false, so the row is not read while the refresh is still
        // running.
        App.waitUntil(() -> rows(l) == 1 && !HomeTest.refreshing(l));
        assertEquals("无图小景", rowText(l, 0, R.id.in_frg_title));
        synchronized (StubServer.class) {
            bare.addProperty("pics", ""); // pictures that are not a list: the refresh still ends
        }
        // startRefresh reloads with the malformed pics, and the wait passes only when refreshing
        // stops.
        l.startRefresh();
        App.waitUntil(() -> !HomeTest.refreshing(l));
        synchronized (StubServer.class) {
            // Removes the extra spot, so later tests see the server's former list.
            StubServer.all("spot").remove(bare);
        }
    }

    @Test
    public void travelAgenciesOpenTheirDetailWhichCallsThem() {
        TravelDirectoryActivity t = App.open(TravelDirectoryActivity.class, new Intent());
        XListView l = (XListView) t.findViewById(R.id.travedire_list);
        App.waitUntil(() -> rows(l) == 10);
        more(l);
        // One load-more adds the 11th agency; the next one finds an empty page.
        App.waitUntil(() -> rows(l) == 11);
        more(l); // the page after the last is empty: loading ends
        App.waitUntil(() -> "查看更多".equals(text(footer(l), 0)));
        assertEquals("古镇游旅行社", rowText(l, 2, R.id.baidulistitemtitle));
        // Item position 3 is data row 2 shifted by the list's one header.
        l.performItemClick(row(l, 2), 3, 0);
        BaiduDeaActivity d = App.next(BaiduDeaActivity.class);
        App.waitUntil(() -> "古镇游旅行社".equals(text(d, R.id.heaad_title)));
        assertEquals("南京市六合区龙袍老街1号", text(d, R.id.baidudeaddres));
        assertEquals("承接长江北岸一日游、两日游及研学团队。", text(d, R.id.baidudeajianjiebruk));
        // The banner's ViewPager is the BannerAdView's first child; this agency has one page.
        ViewPager banner = (ViewPager) ((BannerAdView) d.findViewById(R.id.bander_ac)).getChildAt(0);
        App.waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the tap, so the dial intent is started once the dialog is confirmed.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        App.tap(d, R.id.baidudeaphone);
        Dialog ask = ShadowDialog.getLatestDialog();
        // performClick returns true only when a click listener handles it.
        assertTrue(ask.findViewById(R.id.dialog_sure).performClick());
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:025-57504003", dial.getDataString());
    }

    @Test
    public void videoPlayerPlaysTheServersVideoAndClosesAtTheEnd() {
        String url = "http://" + Constants.IP + "/lply/upload/video.mp4";
        // The player is given the URL and a msg extra of 0; it must start that URL at once.
        VideoPlayer p = App.open(VideoPlayer.class, new Intent().putExtra("url", url).putExtra("msg", 0));
        ShadowVideoView v = shadowOf((VideoView) p.findViewById(R.id.video_view));
        assertEquals(url, v.getVideoURIString());
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        // Calling the completion listener directly, with a null player, stands for the clip's end
        // and must finish the screen.
        v.getOnCompletionListener().onCompletion(null);
        assertTrue(p.isFinishing());
    }

    @Test
    public void subSpotDetailListsItsSubSpotsAndOpensTheNext() {
        // English off, because isENH is static and the expected titles are Chinese.
        Constants.isENH = false;
        Scenic old = new Scenic();
        old.setId("101");
        // types 1 and a Scenic holding only id 101 are the extras the screen reads.
        SubScenicDetailnextActivity s = App.open(SubScenicDetailnextActivity.class, new Intent().putExtra("types", 1).putExtra("key", old));
        App.waitUntil(() -> "龙袍老街".equals(text(s, R.id.heaad_title)));
        assertEquals(View.VISIBLE, s.findViewById(R.id.scenic_sub_llyt).getVisibility());
        AdapterView<?> subs = (AdapterView<?>) s.findViewById(R.id.sub_hsv);
        // sub_hsv holds two sub-spots. The first opens another detail whose spot has none, so that
        // screen's sub-spot section is GONE.
        assertEquals(2, subs.getChildCount());
        assertEquals("百年茶馆", ((TextView) subs.getChildAt(1).findViewById(R.id.tv)).getText().toString());
        subs.performItemClick(subs.getChildAt(0), 0, 0);
        SubScenicDetailnextActivity next = App.next(SubScenicDetailnextActivity.class);
        App.waitUntil(() -> "老街戏台".equals(text(next, R.id.heaad_title)));
        assertEquals(View.GONE, next.findViewById(R.id.scenic_sub_llyt).getVisibility());
    }

    @Test
    public void ticketOrderConfirmShowsItsTitleAndGoesBack() {
        TicketOrderConfirmActivity t = App.open(TicketOrderConfirmActivity.class, new Intent());
        assertEquals("订单确认", text(t, R.id.heaad_title));
        // The back area of the head finishes the screen.
        App.tap(t, R.id.head_Rela_back);
        assertTrue(t.isFinishing());
    }

    @Test
    public void filterMenusKeepOnePick() {
        // A bare activity gives the adapters a context and a list to act as parent.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(a);
        a.setContentView(list);
        DiscoverFilterAdapter food = new DiscoverFilterAdapter(a, DiscoverDataUtil.getFoodFilterMenus(0));
        list.setAdapter(food);
        assertEquals("特色菜", text(food.getView(0, null, list), R.id.discover_filter_title));
        // Item 0 starts picked.
        assertEquals(0, food.getPicked());
        // Clicking row 2 moves the pick and sets the url to the information base plus CY01;
        // afterwards only item 2 is marked picked.
        food.getView(2, null, list).performClick();
        assertEquals(Constants.INFORMATION_MAIN + Constants.CY01, food.getUrl());
        assertEquals("", food.getType());
        assertEquals(2, food.getPicked());
        assertTrue(!food.getItem(0).getPicked() && food.getItem(2).getPicked());

        // Gson builds two ThemeType entries with only typename set.
        List<ThemeType> types = new Gson().fromJson("[{\"typename\":\"亲子游\"},{\"typename\":\"美食游\"}]",
                new TypeToken<List<ThemeType>>() { }.getType());
        ThemeTypeFilterAdapter themes = new ThemeTypeFilterAdapter(a, types);
        assertEquals("美食游", text(themes.getView(1, null, list), R.id.discover_filter_title));
        // The first type is selected before any click; clicking row 1 moves the selection.
        assertEquals("亲子游", themes.getSelectedType().getTypename());
        themes.getView(1, null, list).performClick();
        assertEquals("美食游", themes.getSelectedType().getTypename());
    }

    // ------------------------------------------------------------------ helpers

    /** A plain support activity holding fragment f, as a tab of the app would. */
    private static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // Runs the commit now, so the fragment's views exist when the caller reads them.
        a.getSupportFragmentManager().executePendingTransactions();
        return a;
    }

    static int rows(ListView l) {
        ListAdapter a = l.getAdapter();
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter, so
        // the inner adapter's count is the number of data rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    static View row(ListView l, int i) {
        // Builds a fresh view for data row i, offset past the header views; e.g. with one header,
        // row 2 is adapter position 3. The view is not attached to the list.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    static String rowText(ListView l, int i, int id) {
        return text(row(l, i), id);
    }

    static View footer(XListView l) {
        ListAdapter a = l.getAdapter();
        // The footer is the last adapter position, and its first child holds the label text.
        return ((ViewGroup) a.getView(a.getCount() - 1, null, l)).getChildAt(0);
    }

    /** Taps the load-more footer. */
    static void more(XListView l) {
        ListAdapter a = l.getAdapter();
        // performClick is true only when the footer has a click listener, so this also asserts
        // that load-more is wired.
        assertTrue(a.getView(a.getCount() - 1, null, l).performClick());
    }

    static String text(Activity a, int id) {
        // Finds the view by id first and then reads it, hence id 0 in the call.
        return text(a.findViewById(id), 0);
    }

    static String text(View v, int id) {
        // An id of 0 means the given view itself is the TextView.
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }
}

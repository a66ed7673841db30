/*
 * Tests the order screens on the 我的 tab against the backend's store: hotel, ticket and shop lists,
 * the payment list, detail screens, cancel, delete, refund, rating and the login gate. A test
 * first stores a session with login(), opens a list through openRow(), then finds rows by reading
 * the Status and OrderId getters of the adapter's beans, so it never depends on the store's order.
 * Store records are read and edited as live JsonObjects through orders(), order() and paid(), and
 * after each action App.waitUntil waits for the store and the reloaded list to agree. Row views
 * are built with getView rather than taken from the screen.
 */
package com.zendetro.lp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.StubServer;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendetro.lp.activity.EvaluateActivity;
import com.zendetro.lp.activity.TuiKanActivity;
import com.zendetro.lp.activity.order.HotelOrderActivity;
import com.zendetro.lp.activity.order.HotelOrderDetail;
import com.zendetro.lp.activity.order.PayOrderActivity;
import com.zendetro.lp.activity.order.ShoppingOrderActivity;
import com.zendetro.lp.activity.order.TicketOrderActivity;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.userInfo.LoginActivity;
import com.zendetro.lp.userInfo.User;
import com.zendetro.lp.userInfo.UserSession;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 我的 tab: hotel, ticket and shop orders, payment, and the login the order rows ask for. */
@RunWith(LpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest {

    /**
     * The seed customer: login() stores it and orders() keeps only this customer's orders.
     */
    static final String PHONE = "13800138000";

    @Test
    public void hotelOrdersLoadMoreCancelAndDelete() throws Exception {
        login();
        HotelOrderActivity a = openRow(R.id.myinfo_zhusu, HotelOrderActivity.class);
        ListView list = a.mXListView;
        List<JsonObject> mine = orders("hotel", "");
        // More than 10 stored orders prove the first page is capped at 10 rows, with the rest
        // behind the footer.
        assertTrue(mine.size() > 10);
        assertEquals(10, rows(list).getCount());
        assertEquals(s(mine.get(0), "hotelName"), text(row(list, 0), R.id.dingdan_mingcheng));
        // The footer is the last position of the wrapping adapter, after all order rows.
        footer(list).performClick(); // 查看更多
        App.waitUntil(() -> rows(list).getCount() == mine.size());

        // An already built status-2 row is passed as convertView, so the adapter must reset every
        // field when it reuses a view for the unpaid order.
        View unpaid = rows(list).getView(indexOf(list, "1"), row(list, indexOf(list, "2")), list); // a recycled row
        String id = orderId(list, indexOf(list, "1"));
        assertEquals("取消订单", text(unpaid, R.id.item_btn_cancle));
        unpaid.findViewById(R.id.item_btn_cancle).performClick();
        // Cancelling sets status 4 in the store; the count check waits out the reload, while the
        // list is still empty.
        App.waitUntil(() -> "4".equals(s(order("hotel", id), "status")) && rows(list).getCount() > 0
                && "已取消".equals(text(row(list, position(list, id)), R.id.dingdan_ZSzhuangtai)));

        // The status-3 row offers deletion, which removes the order from both the store and the
        // list.
        View expired = row(list, indexOf(list, "3"));
        String gone = orderId(list, indexOf(list, "3"));
        assertEquals("删除订单", text(expired, R.id.item_btn_juanma));
        expired.findViewById(R.id.item_btn_juanma).performClick();
        App.waitUntil(() -> order("hotel", gone) == null && rows(list).getCount() > 0 && position(list, gone) < 0);
    }

    @Test
    public void hotelOrderDetailShowsItsCode() {
        login();
        HotelOrderActivity a = openRow(R.id.myinfo_zhusu, HotelOrderActivity.class);
        int i = indexOf(a.mXListView, "1");
        JsonObject o = order("hotel", orderId(a.mXListView, i));
        HotelOrderDetail d = detail(row(a.mXListView, i));
        assertEquals(s(o, "hotelName"), text(d, R.id.dingdan_mingcheng));
        assertEquals(s(o, "roomTypeName"), text(d, R.id.dingdan_style));
        assertEquals(s(o, "endTime"), text(d, R.id.tv_end_date));
        assertEquals(s(o, "orderNo"), text(d, R.id.tv_orderno));
        // The code image the detail screen loads must be the order's coupon address.
        assertEquals(coupon(o), code(d));
    }

    @Test
    public void hotelOrderEvaluateThenListRefreshes() {
        login();
        HotelOrderActivity a = openRow(R.id.myinfo_zhusu, HotelOrderActivity.class);
        int i = indexOf(a.mXListView, "2");
        String id = orderId(a.mXListView, i);
        View r = row(a.mXListView, i);
        // The button text includes a trailing space.
        assertEquals("立即评价 ", text(r, R.id.item_btn_juanma));
        r.findViewById(R.id.item_btn_juanma).performClick();
        EvaluateActivity e = App.next(EvaluateActivity.class);
        // Without a rating, submitting keeps the screen open.
        App.tap(e, R.id.btn_submit); // no rating yet: nothing is sent
        assertFalse(e.isFinishing());
        View bar = e.findViewById(R.id.evaluate_rb);
        // A touch 70% across the measured bar; the screen shows 4.0 for it.
        float x = bar.getMeasuredWidth() * 0.7f;
        // obtain's arguments are down time, event time, action, x, y and meta state.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("4.0", text(e, R.id.evaluate_num));
        App.tap(e, R.id.btn_submit);
        App.waitUntil(e::isFinishing);
        // The rating is stored on the order as the string "4.0".
        assertEquals("4.0", s(order("hotel", id), "mark"));
        App.waitUntil(() -> rows(a.mXListView).getCount() > 0
                && "已评价".equals(text(row(a.mXListView, position(a.mXListView, id)), R.id.dingdan_ZSzhuangtai)));
    }

    @Test
    public void ticketOrdersDetailAndRefund() {
        login();
        // The first unpaid ticket is marked paid in the store before the list opens, since no
        // payment can be made through the app.
        JsonObject o = paid(orders("ticket", "1").get(0));
        TicketOrderActivity a = openRow(R.id.myinfo_goupiao, TicketOrderActivity.class);
        ListView list = a.mXListView;
        String id = s(o, "orderId");
        View r = row(list, position(list, id));
        assertEquals(s(o, "ticketName"), text(r, R.id.shopping_mingcheng));
        HotelOrderDetail d = detail(r);
        assertEquals(s(o, "ticketName"), text(d, R.id.dingdan_mingcheng));
        assertEquals(coupon(o), code(d));

        assertEquals("申请退款", text(r, R.id.item_btn_cancle));
        r.findViewById(R.id.item_btn_cancle).performClick();
        refund("行程有变");
        // o is the store's own object, so it shows the server's update without being read again.
        assertEquals("6", s(o, "status"));
        assertEquals("行程有变", s(o, "reason"));
        App.waitUntil(() -> rows(list).getCount() > 0 && "待审批".equals(text(row(list, position(list, id)), R.id.shopping_zhuangtai)));
    }

    @Test
    public void shopOrdersDetailDeleteAndRefund() {
        login();
        List<JsonObject> unpaid = orders("shop", "1");
        JsonObject o = paid(unpaid.get(0)), taken = paid(unpaid.get(1));
        // The second order is marked paid, then set to status 3, which the list offers to delete.
        taken.addProperty("status", "3"); // picked up
        ShoppingOrderActivity a = openRow(R.id.myinfo_shopping, ShoppingOrderActivity.class);
        ListView list = a.mXListView;
        String id = s(o, "orderId");
        View r = row(list, position(list, id));
        HotelOrderDetail d = detail(r);
        assertEquals(s(o, "productName"), text(d, R.id.dingdan_mingcheng));
        assertEquals(coupon(o), code(d));

        r.findViewById(R.id.item_btn_cancle).performClick();
        refund("不想要了");
        assertEquals("6", s(o, "status"));
        // A shop refund reads differently from a ticket refund, which shows 待审批.
        App.waitUntil(() -> rows(list).getCount() > 0 && "退款中".equals(text(row(list, position(list, id)), R.id.shopping_zhuangtai)));

        String gone = s(taken, "orderId");
        View row = row(list, position(list, gone));
        assertEquals("删除订单", text(row, R.id.item_btn_juanma));
        row.findViewById(R.id.item_btn_juanma).performClick();
        App.waitUntil(() -> order("shop", gone) == null && rows(list).getCount() > 0 && position(list, gone) < 0);
    }

    @Test
    public void payOrdersPayIsRefusedCancelWorksAndPaidRowsShow() {
        login();
        PayOrderActivity a = openRow(R.id.myinfo_fukuan, PayOrderActivity.class);
        ListView list = (ListView) a.findViewById(R.id.lv_dingdan);
        // The first tab lists shop orders of status 1 and 2, at most 10 on the first page.
        App.waitUntil(() -> rows(list).getCount() == Math.min(10, orders("shop", "1").size() + orders("shop", "2").size()));
        String id = orderId(list, indexOf(list, "1"));
        View unpaid = row(list, indexOf(list, "1"));
        assertEquals("付    款", text(unpaid, R.id.item_btn_juanma));
        unpaid.findViewById(R.id.item_btn_juanma).performClick();
        // Paying is refused, so the order stays at status 1 and the row stays unpaid.
        App.settle(); // the backend refuses: no payment can be made here
        assertEquals("1", s(order("shop", id), "status"));
        assertEquals("未付款", text(row(list, position(list, id)), R.id.shopping_zhuangtai));

        String cancel = orderId(list, indexOf(list, "1"));
        row(list, indexOf(list, "1")).findViewById(R.id.item_btn_cancle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling asks for confirmation first.
        assertEquals("您确定取消该订单吗？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_sure).performClick();
        // After cancelling, the order leaves the list, which shows only statuses 1 and 2.
        App.waitUntil(() -> "4".equals(s(order("shop", cancel), "status")) && rows(list).getCount() > 0
                && position(list, cancel) < 0);

        String paid = s(paid(orders("ticket", "1").get(0)), "orderId");
        App.tap(a, R.id.tv_check2);
        // The second tab lists ticket orders of status 1 and 2 in the same way.
        App.waitUntil(() -> rows(list).getCount() == Math.min(10, orders("ticket", "1").size() + orders("ticket", "2").size()));
        assertEquals("已付款", text(row(list, position(list, paid)), R.id.shopping_zhuangtai));
        // A paid ticket row offers its code in place of payment.
        assertEquals("查看劵码", text(row(list, position(list, paid)), R.id.item_btn_juanma));
        String ticket = orderId(list, indexOf(list, "1"));
        row(list, indexOf(list, "1")).findViewById(R.id.item_btn_juanma).performClick();
        App.settle();
        assertEquals("1", s(order("ticket", ticket), "status"));
        assertEquals("未付款", text(row(list, position(list, ticket)), R.id.shopping_zhuangtai));
    }

    @Test
    public void orderRowsAskForLoginFirst() {
        int[] rows = {R.id.myinfo_zhusu, R.id.myinfo_goupiao, R.id.myinfo_shopping, R.id.myinfo_fukuan};
        Class<?>[] screens = {HotelOrderActivity.class, TicketOrderActivity.class, ShoppingOrderActivity.class, PayOrderActivity.class};
        MainActivity main = myTab();
        // Without a session, each order screen finishes at once and starts LoginActivity.
        for (int i = 0; i < rows.length; i++) {
            App.tap(main, rows[i]);
            Activity list = App.next(screens[i].asSubclass(Activity.class));
            assertTrue(list.isFinishing());
            App.next(LoginActivity.class);
        }
        App.tap(main, R.id.myinfo_zhusu);
        // Consumes the order screen that finishes, so the login screen is next.
        App.next(HotelOrderActivity.class);
        LoginActivity login = App.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_user_loginpwd)).setText("123456");
        App.tap(login, R.id.login_btn_login);
        App.waitUntil(login::isFinishing);
        // Logging in with the seed credentials stores the session.
        assertEquals(PHONE, new UserSession(login).getUser().getPhone());
        App.tap(main, R.id.myinfo_zhusu);
        HotelOrderActivity a = App.next(HotelOrderActivity.class);
        App.waitUntil(() -> rows(a.mXListView).getCount() > 0);
        // With the session stored, the hotel list stays open and loads.
        assertFalse(a.isFinishing());
    }

    // ---------------------------------------------------------------- the user's steps

    /** The 我的 tab, past the privacy gate as PrivacyActivity leaves it. */
    static MainActivity myTab() {
        // Unlike MoreTest's helper, this one leaves the start's permission request unanswered.
        new PreferenceUtil(RuntimeEnvironment.getApplication()).putBoolean(PreferenceUtil.PROVICE, true);
        MainActivity main = App.open(MainActivity.class, new Intent());
        App.tap(main, R.id.home_my);
        return main;
    }

    /** The session as LoginActivity stores it for the seed user. */
    static void login() {
        User u = new User();
        u.setId("0");
        u.setType("0");
        u.setPhone(PHONE);
        u.setPassword("123456");
        u.setName("龙袍游客");
        // Only id, type, phone, password and name are stored, matching what LoginActivity leaves
        // for the seed user.
        new UserSession(RuntimeEnvironment.getApplication()).setUser(u);
    }

    /** Taps an order row of the 我的 tab and waits for the first page of the list it opens. */
    static <T extends Activity> T openRow(int rowId, Class<T> screen) {
        App.tap(myTab(), rowId);
        T a = App.next(screen);
        ListView list = (ListView) a.findViewById(R.id.lv_dingdan);
        // Waits for the first page, as every list loads from the server.
        App.waitUntil(() -> rows(list).getCount() > 0);
        return a;
    }

    /** Types a reason into the refund screen the row opened and sends it. */
    static void refund(String reason) {
        TuiKanActivity t = App.next(TuiKanActivity.class);
        ((EditText) t.findViewById(R.id.about_feedback_edit)).setText(reason);
        App.tap(t, R.id.about_feedback_send);
        App.waitUntil(t::isFinishing);
    }

    static CommonAdapter<?> rows(ListView list) {
        // The list's adapter wraps a CommonAdapter in a HeaderViewListAdapter because of the
        // footer; this cast fails for any other adapter.
        return (CommonAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static View row(ListView list, int i) {
        // A null convertView builds a fresh row each time.
        return rows(list).getView(i, null, list);
    }

    static View footer(ListView list) {
        // The footer is the wrapper's last item, one past the last order row.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    static String field(ListView list, int i, String name) {
        try {
            Object bean = rows(list).getItem(i);
            // Calls the getter named from the field, e.g. "Status" calls getStatus, which must
            // return a String; any failure becomes an AssertionError.
            return (String) bean.getClass().getMethod("get" + name).invoke(bean);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String orderId(ListView list, int i) {
        return field(list, i, "OrderId");
    }

    static int indexOf(ListView list, String status) {
        // Returns the first row with that status and fails the test when there is none.
        for (int i = 0; i < rows(list).getCount(); i++) if (status.equals(field(list, i, "Status"))) return i;
        throw new AssertionError("no order of status " + status);
    }

    static int position(ListView list, String orderId) {
        for (int i = 0; i < rows(list).getCount(); i++) if (orderId.equals(orderId(list, i))) return i;
        // Returns -1 when the order is not listed, which the tests use to check that it was
        // removed.
        return -1;
    }

    // ---------------------------------------------------------------- the server's store

    /** The user's orders of a kind, newest first, of one status ("" for all). */
    static List<JsonObject> orders(String kind, String status) {
        List<JsonObject> l = new ArrayList<>();
        // The store mixes kinds and customers, so both are filtered here.
        for (JsonObject o : StubServer.all("order"))
            if (kind.equals(s(o, "kind")) && PHONE.equals(s(o, "customer"))
                    && (status.isEmpty() || status.equals(s(o, "status")))) l.add(o);
        return l;
    }

    /** Pays an order in the store, as a payment made outside the app would: the stand-in takes none. */
    static JsonObject paid(JsonObject o) {
        // Status 2 with payType 1 is what the lists show as paid.
        o.addProperty("status", "2");
        o.addProperty("payType", "1");
        return o;
    }

    static JsonObject order(String kind, String orderId) {
        for (JsonObject o : orders(kind, "")) if (orderId.equals(s(o, "orderId"))) return o;
        return null;
    }

    static String s(JsonObject o, String k) {
        // A null order or missing key gives "", so lookups on removed orders compare without
        // throwing.
        return o == null || !o.has(k) ? "" : o.get(k).getAsString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps a row's code button and opens the detail screen it starts, its image loader held so that what it loads can be read. */
    static HotelOrderDetail detail(View row) {
        // With the loader paused, the image URI stays registered on the view for code() to read;
        // code() resumes the loader, so the two are called in pairs.
        ImageLoader.getInstance().pause();
        row.findViewById(R.id.item_btn_juanma).performClick();
        HotelOrderDetail d = App.next(HotelOrderDetail.class);
        // A filled order number shows that the detail request has answered.
        App.waitUntil(() -> text(d, R.id.tv_orderno).length() > 0);
        return d;
    }

    /** The address of the code image the detail screen loads (the loader's key is address_WxH). */
    static String code(Activity d) {
        String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) d.findViewById(R.id.iv_erweima));
        ImageLoader.getInstance().resume();
        // Drops the size suffix after the last underscore, e.g. "a.png_300x300" gives "a.png".
        return key.substring(0, key.lastIndexOf('_'));
    }

    /** Where the backend keeps an order's coupon. */
    static String coupon(JsonObject order) {
        // Built from the server address in Constants.IP and the order number.
        return "http://" + Constants.IP + "/lply/qr/" + s(order, "orderNo") + ".png";
    }
}

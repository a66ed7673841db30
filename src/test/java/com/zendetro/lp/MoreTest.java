/*
 * Drives the secondary screens of the 我的 tab through Robolectric: about, privacy, share, one-key
 * call, scanner, complaint contacts and feedback. Each test starts from myTab(), which marks the
 * terms as accepted, builds MainActivity, denies the permission request made at start and switches
 * tabs, and row() then taps one row and takes the screen it started. answer() plays the system
 * permission dialog by feeding a result intent back and draining the main looper, and
 * confirmCall() accepts the call dialog. Server-side records are read straight from StubServer's
 * store to compare with what the screens show.
 */
package com.zendetro.lp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zendetro.lp.activity.AboutActivity;
import com.zendetro.lp.activity.ComplaintActivity;
import com.zendetro.lp.activity.FeedBackActivity;
import com.zendetro.lp.activity.OneKeyCallActivity;
import com.zendetro.lp.activity.PrivacyActivity;
import com.zendetro.lp.activity.ShareActivitys;
import com.zendetro.lp.activity.WebActitivty;
import com.zendetro.lp.userInfo.User;
import com.zendetro.lp.userInfo.UserSession;
import com.zendetro.lp.util.PreferenceUtil;
import com.zendetro.lp.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * StubServer.all in these tests only sees what the app's requests wrote because this runner shares
 * the server's classes with the sandbox.
 */
@RunWith(LpTestRunner.class)
public class MoreTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String CALL = Manifest.permission.CALL_PHONE;
    /**
     * answer() reads the requested names from this extra and writes both extras back into the
     * result.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app as it starts once the privacy terms are accepted, on its 我的 tab. */
    private static MainActivity myTab() {
        // The flag is written before the activity is built, so the start already sees the terms as
        // accepted.
        new PreferenceUtil(app()).putBoolean(PreferenceUtil.PROVICE, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launch itself asks for a permission; answering it consumes that started intent, so
        // later getNextStartedActivity calls only see what a test triggers.
        answer(main, shadowOf(app()).getNextStartedActivity(), false); // the start's own request: denied
        App.tap(main, R.id.home_my);
        // The tab switch's own starts are dropped, so row()'s App.next finds the screen the row
        // opens.
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }

    /**
     * A fresh MainActivity is built on every call, so each test uses it once.
     */
    private static <T extends Activity> T row(int id, Class<T> screen) {
        App.tap(myTab(), id);
        return App.next(screen);
    }

    /**
     * Reads R.id.content inside the toast's custom view, so it only works for toasts built with
     * that layout; plain toasts are read with getTextOfLatestToast instead.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
    }

    /** Answers a permission request as the phone's dialog does; returns what was asked for. */
    private static List<String> answer(Activity a, Intent request, boolean allow) {
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        String[] names = request.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        // Every requested permission gets the same answer, e.g. a CALL_PHONE request with
        // allow=false yields results {PERMISSION_DENIED}.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting in the shadow application makes later permission checks pass, so a second
            // tap goes straight on without a request.
            shadowOf(app()).grantPermissions(names);
        }
        // Delivers the reply to the activity as the answer to this request intent, the way the
        // system dialog returns.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
        // Runs whatever the activity posted in response before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return Arrays.asList(names);
    }

    /** Confirms CommonUtil's call dialog and returns what it started last. */
    private static Intent confirmCall() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Checking the text makes sure the latest dialog is the call confirmation and not some
        // other dialog.
        assertEquals("您确定拨打电话?", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        // performClick returns true only when a click listener is set.
        assertTrue(d.findViewById(R.id.dialog_sure).performClick());
        // Without the permission this is the permission request; with it, the dial intent.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void aboutDialsTheNumberItShows() {
        AboutActivity about = row(R.id.myinfo_aboutDeaty, AboutActivity.class);
        App.tap(about, R.id.lxwmTel);
        // The first confirm asks only for CALL_PHONE, which is then granted, so the second confirm
        // dials.
        assertEquals(Arrays.asList(CALL), answer(about, confirmCall(), true)); // asked for first, then allowed
        App.tap(about, R.id.lxwmTel);
        Intent dial = confirmCall();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void privacyWatchShowsTheTermsOnly() {
        PrivacyActivity p = row(R.id.rl_pro, PrivacyActivity.class);
        // Opened from this row, the privacy screen hides its button layout.
        assertEquals(View.GONE, p.findViewById(R.id.privacy_btn_layout).getVisibility());
        assertTrue(((TextView) p.findViewById(R.id.privacy_content)).getText().toString().contains("隐私"));
        App.tap(p, R.id.head_Rela_back);
        assertTrue(p.isFinishing());
    }

    @Test
    public void shareOffersTheSystemShareSheet() {
        ShareActivitys s = row(R.id.myinfo_share, ShareActivitys.class);
        App.tap(s, R.id.share_btn);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(s.getString(R.string.app_name)));
    }

    @Test
    public void oneKeyCallKeepsAndDialsTheNumber() {
        // Granted up front so confirming the dialog starts the dial instead of a permission
        // request.
        shadowOf(app()).grantPermissions(CALL);
        OneKeyCallActivity c = row(R.id.myinfo_one_call, OneKeyCallActivity.class);
        App.tap(c, R.id.one_call_btn);
        assertEquals("请输入呼叫号码", toast());
        ((EditText) c.findViewById(R.id.one_call_phone)).setText("13912345678");
        App.tap(c, R.id.one_call_btn);
        assertEquals("tel:13912345678", confirmCall().getDataString());
        // A new instance still shows the number, so it is kept beyond the first activity.
        c = App.open(OneKeyCallActivity.class, new Intent());
        assertEquals("13912345678", ((EditText) c.findViewById(R.id.one_call_phone)).getText().toString());
    }

    @Test
    public void scanOpensTheCameraOnceGrantedAndOpensTheCodesAddress() throws Exception {
        MainActivity main = myTab();
        App.tap(main, R.id.myinfo_sweep);
        // First tap: the CAMERA request is denied, which gives a toast and starts nothing.
        assertEquals(Arrays.asList(CAMERA), answer(main, shadowOf(app()).getNextStartedActivity(), false));
        assertEquals("未取得该权限，无法使用该功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        App.tap(main, R.id.myinfo_sweep);
        answer(main, shadowOf(app()).getNextStartedActivity(), true);
        CaptureActivity capture = App.next(CaptureActivity.class);
        App.tap(main, R.id.myinfo_sweep); // granted now: straight to the scanner
        // The third scanner is only checked for; frames are fed to the first one, held in capture.
        App.next(CaptureActivity.class);

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // Robolectric never creates the surface on its own, so each registered callback is told
        // here; that is what lets the scanner open the camera and start preview.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // Reads the scanner's private camera field by reflection, so it depends on the field name.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame: a full Y plane plus half as much chroma, e.g. 640×480 gives 460800
        // bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // All bytes at 255 make a plain white frame with no code in it.
        Arrays.fill(frame, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame); // nothing in the frame: keeps scanning
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The code's side equals the preview height so it fits in the frame; it is drawn into the
        // top-left corner of the Y plane.
        BitMatrix qr = new QRCodeWriter().encode("http://127.0.0.1/lply/", BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // Only luminance is written, at row stride size.width: 0 for dark modules, 255 for
                // light ones.
                frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        WebActitivty web = App.next(WebActitivty.class);
        assertEquals("http://127.0.0.1/lply/", shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
        // A decoded code opens the web screen on its address and closes the scanner.
        assertTrue(capture.isFinishing());
    }

    @Test
    public void complaintListsTheContactsAndDialsEach() {
        shadowOf(app()).grantPermissions(CALL);
        ComplaintActivity c = row(R.id.myinfo_footprint, ComplaintActivity.class);
        final ListView list = (ListView) c.findViewById(R.id.com_list);
        final List<JsonObject> contacts = StubServer.all("contact");
        // The list fills from the server asynchronously, so the test waits until the row count
        // matches the stored contacts.
        App.waitUntil(() -> list.getAdapter().getCount() == contacts.size());
        JsonObject last = contacts.get(contacts.size() - 1);
        // A null convertView makes the adapter build a fresh view for the last contact.
        View rowView = list.getAdapter().getView(contacts.size() - 1, null, list);
        assertEquals(last.get("name").getAsString(), ((TextView) rowView.findViewById(R.id.textname)).getText().toString());
        assertTrue(rowView.findViewById(R.id.complain_phone).performClick());
        assertEquals("tel:" + last.get("mobile").getAsString(), confirmCall().getDataString());
    }

    @Test
    public void feedbackChecksTheFormAndStoresTheMessage() {
        User u = new User();
        u.setId("0");
        u.setPhone("13812345678");
        // A stored session phone is what pre-fills the feedback phone field.
        new UserSession(app()).setUser(u);
        FeedBackActivity f = row(R.id.myinfo_fankui, FeedBackActivity.class);
        EditText phone = (EditText) f.findViewById(R.id.et_user_name);
        EditText text = (EditText) f.findViewById(R.id.about_feedback_edit);
        TextView count = (TextView) f.findViewById(R.id.about_feedback_count);
        assertEquals("13812345678", phone.getText().toString());
        text.getText().append("ab中");
        // Three characters typed leave the counter at 118.
        assertEquals("还可以输入118个字符！", count.getText().toString());
        text.getText().append(new String(new char[130]).replace('\0', '景'));
        // After 133 characters the counter reads 0 and goes no lower.
        assertEquals("还可以输入0个字符！", count.getText().toString());

        // Each entry holds phone, message and the toast expected; the third uses a blank message,
        // so whitespace counts as empty.
        String[][] bad = {{"", "x", "手机号不能为空"}, {"12345", "x", "手机号码格式不正确"}, {"13812345678", "  ", "意见不能为空"}};
        for (String[] b : bad) {
            phone.setText(b[0]);
            text.setText(b[1]);
            App.tap(f, R.id.about_feedback_send);
            assertEquals(b[2], toast());
        }
        // Taking the size first means the new record is found at index before once it is appended.
        int before = StubServer.all("feedback").size();
        text.setText("讲解很清楚");
        App.tap(f, R.id.about_feedback_send);
        // The screen finishes once the server has answered the send.
        App.waitUntil(f::isFinishing);
        JsonObject sent = StubServer.all("feedback").get(before);
        assertEquals("13812345678", sent.get("mobile").getAsString());
        assertEquals("讲解很清楚", sent.get("content").getAsString());
    }
}

/*
 * Robolectric tests of start-up and app-wide behaviour. They cover the first-run guide, splash and
 * privacy gate; the four MainActivity tabs; the update check and how it compares versions; the
 * exit dialog; an opened push notification; the Wi-Fi portal service; and the crash handler. Most
 * tests call agreed() first so MainActivity opens past the guide and privacy gate, while the first
 * test leaves the flags unset to walk through them. Tests that change StubServer's app record
 * restore versionInfo in a finally block.
 */
package com.zendetro.lp;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.lp.activity.DeaActivity;
import com.zendetro.lp.activity.PrivacyActivity;
import com.zendetro.lp.activity.StartActivity;
import com.zendetro.lp.activity.WelcomeActivity;
import com.zendetro.lp.fragment.GuideFragment;
import com.zendetro.lp.fragment.HomeFragment;
import com.zendetro.lp.fragment.MoreFragment;
import com.zendetro.lp.fragment.PicFragment;
import com.zendetro.lp.service.MyReceiver;
import com.zendetro.lp.service.WifiConnectService;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.CrashHandler;
import com.zendetro.lp.util.PreferenceUtil;
import com.zendetro.lp.widget.MyScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LpTestRunner.class)
public class LaunchTest {

    /**
     * Granted in the update-check tests before MainActivity opens.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * With both flags set, StartActivity finishes straight into WelcomeActivity and MainActivity
     * stays open, as the second test checks.
     */
    private static void agreed() {
        PreferenceUtil prefs = new PreferenceUtil(app());
        prefs.putBoolean(PreferenceUtil.FIRST_ENTER, true);
        prefs.putBoolean(PreferenceUtil.PROVICE, true);
    }

    /**
     * Sends one leftward drag to MyScrollLayout at y=100, four events sharing down time t and
     * spaced 20 ms apart: DOWN at x=300, MOVE at 200 and 100, UP at 20, 280 pixels in all.
     */
    private static void swipeLeft(MyScrollLayout pages) {
        long t = SystemClock.uptimeMillis();
        float[] xs = {300, 200, 100, 20};
        for (int i = 0; i < xs.length; i++) {
            // The first event is DOWN, the last is UP, and those in between are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, xs[i], 100, 0));
        }
    }

    @Test
    public void newUserGoesThroughGuideSplashAndPrivacyToTheTabs() {
        StartActivity start = App.open(StartActivity.class, new Intent());
        MyScrollLayout pages = (MyScrollLayout) start.findViewById(R.id.ScrollLayout);
        LinearLayout dots = (LinearLayout) start.findViewById(R.id.llayout);
        assertEquals(pages.getChildCount(), dots.getChildCount());
        // The current page's dot is disabled; after the swipe, dot 0 is enabled and dot 1
        // disabled, so page 1 is current.
        assertFalse(dots.getChildAt(0).isEnabled());
        swipeLeft(pages);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());

        App.tap(start, R.id.startBtn);
        App.next(WelcomeActivity.class);
        // Moving the main looper 1600 ms forward lets WelcomeActivity's timed start of
        // MainActivity run.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        MainActivity gated = App.next(MainActivity.class);
        // Without PROVICE, MainActivity finishes without its bottom tabs and hands over to
        // PrivacyActivity.
        assertTrue(gated.isFinishing());
        assertNull(gated.findViewById(R.id.bottom_tab));
        PrivacyActivity privacy = App.next(PrivacyActivity.class);
        // Nothing further starts until the user answers the privacy screen.
        assertNull(shadowOf(app()).peekNextStartedActivity());

        App.tap(privacy, R.id.privacy_agree);
        assertFalse(App.next(MainActivity.class).isFinishing());
        assertTrue(new PreferenceUtil(app()).getBooleanValueByKey(PreferenceUtil.PROVICE, false));
    }

    /**
     * A push bundle given to StartActivity is passed through WelcomeActivity to MainActivity,
     * which then opens DeaActivity with the bundle's id.
     */
    @Test
    public void laterStartsGoStraightToTheSplashWithThePushBundle() {
        agreed();
        Bundle push = new Bundle();
        push.putString("id", "3");
        StartActivity start = App.open(StartActivity.class, new Intent().putExtra(Constants.EXTRA_BUNDLE, push));
        assertTrue(start.isFinishing());
        WelcomeActivity welcome = App.next(WelcomeActivity.class);
        assertEquals("3", welcome.getIntent().getBundleExtra(Constants.EXTRA_BUNDLE).getString("id"));
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        App.next(MainActivity.class);
        assertEquals("3", App.next(DeaActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void noviceGuideReplaysTheGuidePages() {
        agreed();
        MainActivity main = App.open(MainActivity.class, new Intent());
        App.tap(main, R.id.home_my);
        App.tap(main, R.id.myinfo_Novice_guidance);
        StartActivity start = App.next(StartActivity.class);
        // Opened from the My tab, StartActivity receives type 1, stays open, and hides the
        // Liner_star area.
        assertEquals(1, start.getIntent().getIntExtra("type", 0));
        assertFalse(start.isFinishing());
        assertFalse(start.findViewById(R.id.Liner_star).isShown());
    }

    @Test
    public void theFourTabsShowTheirFragmentsWithServerData() {
        agreed();
        final MainActivity main = App.open(MainActivity.class, new Intent());
        final android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        App.waitUntil(() -> ((TextView) main.findViewById(R.id.tv_hot_huodong)).getText().length() > 0);
        assertTrue(fm.findFragmentById(R.id.base_tab_childview) instanceof HomeFragment);

        App.tap(main, R.id.home_pic);
        App.waitUntil(() -> "龙袍古镇景区".contentEquals(((TextView) main.findViewById(R.id.tv_band)).getText()));
        App.tap(main, R.id.home_my);
        assertEquals("您还没登录呢", ((TextView) main.findViewById(R.id.myinfo_islogin_tv)).getText().toString());
        App.tap(main, R.id.home_around);
        App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("是否开启导览包自动下载模式？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        // After switching to the guide tab, the guide fragment must be visible and the picture and
        // my fragments hidden rather than removed.
        boolean guide = false, pic = false, my = false;
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            guide |= f instanceof GuideFragment && f.isVisible();
            pic |= f instanceof PicFragment && f.isHidden();
            my |= f instanceof MoreFragment && f.isHidden();
        }
        assertTrue(guide && pic && my);
    }

    /**
     * The stored app record offers a newer version, so the update dialog appears. Confirming it
     * must write lp.apk under files/download and start an ACTION_VIEW intent with the
     * package-archive MIME type.
     */
    @Test
    public void updateCheckOffersANewerVersionAndInstallsIt() {
        agreed();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        MainActivity main = App.open(MainActivity.class, new Intent());
        App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("软件版本更新", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_sure).performClick();
        App.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(app().getFilesDir(), "download/lp.apk").length() > 0);
        assertFalse(main.isFinishing());
    }

    @Test
    public void updateCheckStaysQuietWhenTheVersionIsCurrent() {
        agreed();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        com.google.gson.JsonObject info = StubServer.STORE.get("app").get(0);
        String newest = info.get("versionInfo").getAsString();
        // With versionInfo set to 1.0, the test expects no shown dialog to carry the update title.
        info.addProperty("versionInfo", "1.0");
        try {
            MainActivity main = App.open(MainActivity.class, new Intent());
            App.waitUntil(() -> ((TextView) main.findViewById(R.id.tv_hot_huodong)).getText().length() > 0);
            App.settle();
            // Every shown dialog is checked, because dialogs other than the update dialog may
            // appear.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertNull(d.findViewById(R.id.dialog_title));
            }
        } finally {
            info.addProperty("versionInfo", newest);
        }
    }

    /**
     * Installed 1.9 against offered 1.10: as strings, 1.10 sorts before 1.9, but compared number
     * by number 10 is greater than 9, so the update dialog must appear.
     */
    @Test
    public void updateCheckComparesTheVersionsNumberByNumber() {
        agreed();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // Sets the package's versionName through Robolectric's mutable package info, so the app
        // reads 1.9 as its installed version.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9";
        com.google.gson.JsonObject info = StubServer.STORE.get("app").get(0);
        String newest = info.get("versionInfo").getAsString();
        info.addProperty("versionInfo", "1.10");
        try {
            App.open(MainActivity.class, new Intent());
            App.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("软件版本更新", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        } finally {
            info.addProperty("versionInfo", newest);
        }
    }

    @Test
    public void backAsksToExitAndExitsThroughAppManager() {
        agreed();
        MainActivity main = App.open(MainActivity.class, new Intent());
        // A BACK key press shows a confirmation dialog, and its sure button must finish
        // MainActivity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确认要退出吗?", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_sure).performClick();
        App.waitUntil(main::isFinishing);
    }

    /**
     * With no running task, the receiver starts StartActivity with the event id in its bundle.
     * Once a task whose base activity is MainActivity is registered, it starts DeaActivity with
     * the id, followed by MainActivity.
     */
    @Test
    public void openedPushShowsTheEventWhetherTheAppRunsOrNot() {
        agreed();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{\"id\":\"5\"}");
        new MyReceiver().onReceive(app(), opened);
        Intent launch = shadowOf(app()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("5", launch.getBundleExtra(Constants.EXTRA_BUNDLE).getString("id"));

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app(), MainActivity.class);
        // setTasks gives the ActivityManager the running-task list that changes the receiver's
        // choice.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        new MyReceiver().onReceive(app(), opened);
        Intent dea = shadowOf(app()).getNextStartedActivity();
        assertEquals(DeaActivity.class.getName(), dea.getComponent().getClassName());
        assertEquals("5", dea.getStringExtra("id"));
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiServiceAuthenticatesAtThePortalOnAConnectedWifi() {
        // WifiConnectService was started before the test body ran, as the first started service
        // shows.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WifiConnectService.class.getName(), started.getComponent().getClassName());
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a Wi-Fi network as connected before a new service instance is created, and that
        // instance must end with the 认证成功 toast.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildService(WifiConnectService.class).create();
        App.waitUntil(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void crashHandlerIsInstalledAndWritesAndUploadsItsReport() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // Counts existing crash records, treating a missing key as 0, so the wait below needs
        // exactly a new upload.
        int before = StubServer.STORE.containsKey("crash") ? StubServer.STORE.get("crash").size() : 0;
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        // handleException is private, so it is invoked through reflection; it must return true and
        // set CrashHandler.logFile to a file containing the message.
        assertTrue((Boolean) handle.invoke(handler, new IllegalStateException("测试崩溃")));
        assertNotNull(CrashHandler.logFile);
        assertTrue(new String(java.nio.file.Files.readAllBytes(CrashHandler.logFile.toPath()), "UTF-8").contains("测试崩溃"));
        App.waitUntil(() -> StubServer.STORE.containsKey("crash") && StubServer.STORE.get("crash").size() > before);
    }
}

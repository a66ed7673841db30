/*
 * Tests the guide features: downloading a guide package, showing its map and points, and playing a
 * point's clip by hand or by GPS position. The @Before method grants location, registers a 10 s
 * clip for CLIP, and keeps the shadow of each new MediaPlayer in player. guideTab,
 * downloadedGuideTab and guideFromIcon each bring a screen to a known prompt, and
 * runStartedService builds the download service the screen asked for. The static service is
 * destroyed in @After. Tests that edit records from backend.StubServer put the old value back in a
 * finally block so later tests see the original data.
 */
package com.zendetro.lp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetro.lp.activity.scenic.ScenicDetailActivity;
import com.zendetro.lp.activity.scenic.ScenicGuideActivity;
import com.zendetro.lp.activity.scenic.SubScenicDetailActivity;
import com.zendetro.lp.activity.scenic.SubScenicGuideActivity;
import com.zendetro.lp.bean.db.GuideInfo;
import com.zendetro.lp.bean.db.GuideInfoSql;
import com.zendetro.lp.bean.visit.Scenic;
import com.zendetro.lp.service.DataDownloadService;
import com.zendetro.lp.util.Canst;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.PreferenceUtil;

import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LpTestRunner.class)
public class GuideTest {

    /**
     * The URL the tests give media info for, and the data source assertPlaying expects the player
     * to hold.
     */
    static final String CLIP = "http://" + Constants.IP + "/lply/upload/voice.wav";

    private Application app;
    /**
     * Points to the most recently created player, so once the app makes a new one the earlier
     * shadow is only reachable through a saved copy, as guidePlayer does.
     */
    private ShadowMediaPlayer player;

    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        new PreferenceUtil(app).putBoolean(PreferenceUtil.PROVICE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A 10 000 ms clip that takes 200 ms to prepare: a play tap leaves the player PREPARING,
        // and one settle (20 × 25 ms = 500 ms of looper time) carries it past 200 ms to STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(10000, 200)); // 200 ms to prepare the stream
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
        // Set before each test, so every test starts with this flag true rather than with whatever
        // an earlier test's screens left in it.
        Canst.IS_FIRST_DOWNLOAD = true;
    }

    /** The service ends with its test, as the app's own broadcasts to it outlive the test's application. */
    @After
    public void stopService() {
        // Null when the test never built the service, for example when it failed before
        // runStartedService.
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    @Test
    public void guideTabDownloadsThePackageAndShowsTheMap() {
        MainActivity main = guideTab();
        // Answers the download prompt with yes; while the download runs the centre progress area
        // is visible, and it is gone once the guide-mode prompt appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_guide_center).getVisibility());
        App.waitUntil(() -> dialogSays("是否开启自动导览模式？"));
        assertEquals(View.GONE, main.findViewById(R.id.rl_guide_center).getVisibility());
        // Progress 100 and "100%" show the download ran to its end before the guide was stored.
        assertEquals(100, ((ProgressBar) main.findViewById(R.id.download_progress)).getProgress());
        assertEquals("100%", text(main, R.id.download_precent));
        // The stored guide for area "1" must carry the server's versionNo "3" and all 12 points of
        // the package.
        GuideInfo info = new GuideInfoSql(app).getGuideInfo("1", 1);
        assertEquals("3", info.getVersion());
        assertEquals(12, info.getPoints().size());
        assertMap(main, 12);
        answer(R.id.dialog_cancle);
        // the stored version equals the server's: the next visit shows the map without asking to download
        App.tap(main, R.id.home_page);
        App.tap(main, R.id.home_around);
        App.waitUntil(() -> dialogSays("是否开启自动导览模式？"));
        assertMap(main, 12);
        answer(R.id.dialog_cancle);
        // a newer package on the server: asked again, and the download replaces the stored guide
        JsonObject guide = backend.StubServer.all("guide").get(0);
        guide.addProperty("versionNo", "4");
        try {
            App.tap(main, R.id.home_page);
            App.tap(main, R.id.home_around);
            App.waitUntil(() -> dialogSays("是否开启导览包自动下载模式？"));
            answer(R.id.dialog_sure);
            App.waitUntil(() -> dialogSays("是否开启自动导览模式？"));
            info = new GuideInfoSql(app).getGuideInfo("1", 1);
            assertEquals("4", info.getVersion());
            assertEquals(12, info.getPoints().size());
        } finally {
            // Restores "3" even when an assertion above fails, since later tests read the same
            // record.
            guide.addProperty("versionNo", "3");
        }
        // the service takes download requests from the app alone
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.intentFilter.hasAction("scenicarea_guide_data_download_start")));
        // a package without its points: the stored guide stays, and the service hears of the failure
        GuideInfoSql sql = new GuideInfoSql(app);
        try {
            // A package with a version and rect but no points; the insert has to throw, and the
            // reads after it show that version "4" and its 12 points are still stored.
            sql.insertGuideDataFromDownload("1", "{\"version\":\"5\",\"rect\":{\"topleft\":{\"lat\":\"1\",\"lng\":\"1\"},"
                    + "\"rightbottom\":{\"lat\":\"0\",\"lng\":\"2\"}}}", 1);
            fail("saved without points");
        } catch (Exception expected) {
        }
        assertEquals("4", sql.getGuideInfo("1", 1).getVersion());
        assertEquals(12, sql.getGuideInfo("1", 1).getPoints().size());
    }

    @Test
    public void manualGuidePlaysSeeksStopsAndOpensThePointsDetail() {
        MainActivity main = downloadedGuideTab();
        answer(R.id.dialog_cancle);
        tapPoint(main, 0);
        assertEquals("龙袍老街", text(main, R.id.scenicguide_bottom_point_name));
        // The play tap returns before the 200 ms preparation is over, so the player is still
        // PREPARING right after it.
        App.tap(main, R.id.scenic_spot_detail_playbtn_voice);
        assertEquals(ShadowMediaPlayer.State.PREPARING, player.getState()); // the tap does not wait for the stream
        assertPlaying(main);
        ShadowMediaPlayer guidePlayer = player;
        SeekBar bar = (SeekBar) main.findViewById(R.id.scenic_spot_detail_seekbar_voice);
        // Calls the listener the way a finger drag would (start, change with fromUser true, stop),
        // since setting the progress from code alone reports fromUser false.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(50);
        drag.onProgressChanged(bar, 50, true);
        drag.onStopTrackingTouch(bar);
        assertEquals(50, bar.getProgress());
        App.settle();
        // Worked bound: 50 of the bar is half of 10 000 ms, so 5000, plus about 500 ms from the
        // settle; the upper limit 7500 leaves room for slower runs.
        int at = player.getCurrentPositionRaw(); // half of the 10 s clip, plus the time since the seek
        assertTrue(at >= 5000 && at < 7500);
        App.tap(main, R.id.scenic_spot_detail_stopbtn_voice);
        assertEquals(View.VISIBLE, main.findViewById(R.id.scenic_spot_detail_playbtn_voice).getVisibility());
        // After the stop tap the player is IDLE and the play button shows again.
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        App.tap(main, R.id.scenicguide_bottom_detail);
        SubScenicDetailActivity detail = App.next(SubScenicDetailActivity.class);
        // The detail screen receives the tapped point, a Scenic with id "101", under the "key"
        // extra.
        assertEquals("101", ((Scenic) detail.getIntent().getSerializableExtra("key")).getId());
        App.waitUntil(() -> text(detail, R.id.heaad_title).equals("龙袍老街"));
        App.tap(main, R.id.home_page);
        App.tap(main, R.id.home_around); // the tab made again: the old player is released
        // END is the shadow's state after release, so the first player was freed when the tab was
        // made again.
        assertEquals(ShadowMediaPlayer.State.END, guidePlayer.getState());
    }

    @Test
    public void autoGuidePlaysTheNearPointsClipOnceAndShowsThePin() {
        String clip2 = "upload/voice2.wav";
        DataSource other = DataSource.toDataSource(CLIP.replace("upload/voice.wav", clip2));
        ShadowMediaPlayer.addMediaInfo(other, new ShadowMediaPlayer.MediaInfo(10000, 200));
        // The second spot's voice list is swapped for clip2 before the download, so its point
        // plays a different source from CLIP.
        JsonObject jd = backend.StubServer.all("spot").get(1); // 江堤观景台, with a clip of its own
        JsonElement voice = jd.get("voice");
        // The edit and its undo both happen while holding the StubServer class lock.
        synchronized (backend.StubServer.class) {
            jd.add("voice", JsonParser.parseString("[{\"url\":\"" + clip2 + "\"}]"));
        }
        MainActivity main;
        try {
            main = downloadedGuideTab();
        } finally {
            synchronized (backend.StubServer.class) {
                // Restored right after the download: the stored package keeps clip2, but the
                // server's data is back to the original for other tests.
                jd.add("voice", voice);
            }
        }
        // Yes turns on automatic guiding, in which GPS fixes choose the clip.
        answer(R.id.dialog_sure);
        walkTo(32.2750, 118.9355); // 龙袍老街
        assertPlaying(main);
        // The arrival at a point also vibrates for 2000 ms.
        assertEquals(2000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        ViewGroup layer = (ViewGroup) main.findViewById(R.id.scenicguide_point_layout);
        // Twelve point views plus the position pin, which is added last at index 12.
        assertEquals(13, layer.getChildCount());
        View pin = layer.getChildAt(12);
        assertEquals(View.VISIBLE, pin.getVisibility());
        int top = ((ViewGroup.MarginLayoutParams) pin.getLayoutParams()).topMargin;
        App.tap(main, R.id.scenic_spot_detail_stopbtn_voice);
        // Worked distance: 0.0005° of latitude is about 55 m north, inside the 80 m, so the pin's
        // top margin gets smaller as it moves up the map.
        walkTo(32.2755, 118.9355); // still within its 80 m: the pin moves, the clip is not played again
        assertTrue(((ViewGroup.MarginLayoutParams) pin.getLayoutParams()).topMargin < top);
        assertEquals(View.VISIBLE, main.findViewById(R.id.scenic_spot_detail_playbtn_voice).getVisibility());
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        // a point's detail screen and back: locating goes on, and the next point's clip plays to its end
        tapPoint(main, 1);
        App.tap(main, R.id.scenicguide_bottom_detail);
        // Drives MainActivity through leaving for the detail screen and coming back, using the
        // controller guideTab saved.
        screen.pause().stop().restart().resume();
        walkTo(32.2780, 118.9420);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(other, player.getDataSource());
        // Ten seconds of looper time reach the end of the 10 000 ms clip, and its completion shows
        // the play button again.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, main.findViewById(R.id.scenic_spot_detail_playbtn_voice).getVisibility());
    }

    @Test
    public void areaGuideIconDownloadsThenOpensTheAreaGuide() {
        ScenicGuideActivity guide = guideFromIcon(R.id.xilingimg, ScenicDetailActivity.class, ScenicGuideActivity.class);
        assertEquals("龙袍古镇景区", text(guide, R.id.heaad_title));
        answer(R.id.dialog_cancle);
        assertMap(guide, 12);
        tapPoint(guide, 1);
        assertEquals("江堤观景台", text(guide, R.id.scenicguide_bottom_point_name));
        // Registered before the play tap, so the player created by that tap gets the 300 ms clip,
        // replacing the 200 ms entry for the same source.
        slowClip();
        App.tap(guide, R.id.scenic_spot_detail_playbtn_voice);
        // 300 ms of preparation has not passed at the tap; assertPlaying's 500 ms settle carries
        // it to STARTED.
        assertEquals(ShadowMediaPlayer.State.PREPARING, player.getState()); // it loads off the main thread
        assertPlaying(guide);
        clipEnds(guide);
    }

    @Test
    public void autoGuideGoesOnAfterAPointsDetail() {
        ScenicGuideActivity guide = guideFromIcon(R.id.xilingimg, ScenicDetailActivity.class, ScenicGuideActivity.class);
        answer(R.id.dialog_sure);
        tapPoint(guide, 0);
        App.tap(guide, R.id.scenicguide_bottom_detail);
        // the system's part: the guide stops under the detail screen, and starts again when it closes
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The guide screen came from App.next, which returns no controller, so its lifecycle calls
        // go through Instrumentation in the order the system would use when a screen opens over it
        // and then closes.
        ActivityController<SubScenicDetailActivity> detail = Robolectric.buildActivity(SubScenicDetailActivity.class,
                shadowOf(app).getNextStartedActivity());
        system.callActivityOnPause(guide);
        detail.setup();
        system.callActivityOnStop(guide);
        App.settle();
        detail.pause();
        system.callActivityOnRestart(guide);
        system.callActivityOnStart(guide);
        system.callActivityOnResume(guide);
        detail.stop().destroy();
        // A fix near the first point after the return must still start its clip, showing location
        // updates resumed.
        walkTo(32.2750, 118.9355); // 龙袍老街
        assertPlaying(guide);
    }

    @Test
    public void spotGuideIconDownloadsThenOpensTheSpotGuide() {
        SubScenicGuideActivity guide = guideFromIcon(R.id.home_tailing_fram, SubScenicDetailActivity.class, SubScenicGuideActivity.class);
        assertEquals("龙袍老街", text(guide, R.id.heaad_title));
        answer(R.id.dialog_cancle);
        assertMap(guide, 2);
        tapPoint(guide, 0);
        assertEquals("老街戏台", text(guide, R.id.scenicguide_bottom_point_name));
        slowClip();
        App.tap(guide, R.id.scenic_spot_detail_playbtn_voice);
        // With 300 ms of preparation the stop comes before the clip is ready; the settle then
        // passes the preparation time, and the player must stay IDLE rather than start late.
        App.tap(guide, R.id.scenic_spot_detail_stopbtn_voice); // stopped while it loads: it never starts
        App.settle();
        assertStopped(guide);
        App.tap(guide, R.id.scenic_spot_detail_playbtn_voice);
        assertPlaying(guide);
        clipEnds(guide);
    }

    @Test
    public void packageTheServerLacksFailsAndTheTabAsksAgain() {
        // Points the area's package at guide/9.zip, which the server lacks, so the download fails.
        JsonObject area = backend.StubServer.all("area").get(0);
        String url = area.get("resourceUrl").getAsString();
        area.addProperty("resourceUrl", "guide/9.zip");
        try {
            MainActivity main = guideTab();
            answer(R.id.dialog_sure);
            App.waitUntil(() -> toast().equals("下载失败!"));
            assertEquals(View.GONE, main.findViewById(R.id.download_progress).getVisibility());
            // A null version means nothing was stored for area "1".
            assertNull(new GuideInfoSql(app).getScenicAreaGuideVersion("1"));
            App.tap(main, R.id.home_page);
            App.tap(main, R.id.home_around);
            App.waitUntil(() -> dialogSays("是否开启导览包自动下载模式？"));
        } finally {
            // Restored whatever the test's outcome, since every other test downloads this area's
            // package.
            area.addProperty("resourceUrl", url);
        }
    }

    /** 景点 tab → a detail screen → its guide icon: the download, then the guide screen with its mode prompt up. */
    <T extends Activity> T guideFromIcon(int tile, Class<? extends Activity> detailScreen, Class<T> guideScreen) {
        MainActivity main = App.open(MainActivity.class, new Intent());
        App.tap(main, R.id.home_pic);
        // Both texts filled means the lists have arrived and the tiles can be tapped.
        App.waitUntil(() -> text(main, R.id.tv_band).length() > 0 && text(main, R.id.Scenic_C_1).length() > 0);
        App.tap(main, tile);
        Activity detail = App.next(detailScreen);
        // The detail screen starts the download service, so it is built only after that screen
        // exists.
        runStartedService();
        App.waitUntil(() -> detail.findViewById(R.id.scenic_guide).getVisibility() == View.VISIBLE);
        // The first tap downloads the package; the second, after the success toast, opens the
        // guide screen.
        App.tap(detail, R.id.scenic_guide);
        App.waitUntil(() -> toast().equals("下载成功!"));
        App.tap(detail, R.id.scenic_guide);
        T guide = App.next(guideScreen);
        assertTrue(dialogSays("是否开启自动导览模式？"));
        return guide;
    }

    private ActivityController<MainActivity> screen;

    /** The 导游 tab with its download prompt up. */
    MainActivity guideTab() {
        // Kept in a field so a test can drive MainActivity's lifecycle later.
        screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = screen.get();
        App.tap(main, R.id.home_around);
        // The tab tap starts the service, so it has to come first.
        runStartedService();
        App.waitUntil(() -> dialogSays("是否开启导览包自动下载模式？"));
        return main;
    }

    /** The 导游 tab after agreeing to the download, with the guide-mode prompt up. */
    MainActivity downloadedGuideTab() {
        MainActivity main = guideTab();
        answer(R.id.dialog_sure);
        App.waitUntil(() -> dialogSays("是否开启自动导览模式？"));
        return main;
    }

    /** Some seconds later, a GPS fix at lat, lng. */
    void walkTo(double lat, double lng) {
        // Advances the looper clock 11 s, then stamps the fix with the current wall and
        // elapsed-realtime clocks so it carries the advanced time.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        App.settle();
    }

    void assertPlaying(Activity a) {
        App.settle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Also proves the clip is CLIP, not the other point's source.
        assertEquals(DataSource.toDataSource(CLIP), player.getDataSource());
        assertEquals(View.VISIBLE, a.findViewById(R.id.scenic_spot_detail_stopbtn_voice).getVisibility());
    }

    /** The clip takes 300 ms to load and, as a streamed clip may, ends 10 ms short of the duration it reports. */
    static void slowClip() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 300);
        info.scheduleEventAtOffset(9990, (mp, shadow) -> {
            shadow.doStop();
            shadow.invokeCompletionListener();
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), info);
    }

    /** Plays the clip to its end: the controls reset. */
    void clipEnds(Activity a) {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        App.settle();
        assertStopped(a);
    }

    void assertStopped(Activity a) {
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.scenic_spot_detail_playbtn_voice).getVisibility());
    }

    static void assertMap(Activity a, int points) {
        assertNotNull(((ImageView) a.findViewById(R.id.scenicguide_guidimage)).getDrawable());
        ViewGroup layer = (ViewGroup) a.findViewById(R.id.scenicguide_point_layout);
        // At least the given count, since the pin may add a view beyond the points.
        App.waitUntil(() -> layer.getChildCount() >= points);
    }

    static void tapPoint(Activity a, int i) {
        // performClick returns true only when the view has a click listener, so this also checks
        // the point reacts to taps.
        assertTrue(((ViewGroup) a.findViewById(R.id.scenicguide_point_layout)).getChildAt(i).performClick());
    }

    private static ServiceController<DataDownloadService> service;

    /** The system's part: creates the download service the screen started. */
    static void runStartedService() {
        Intent started;
        do {
            // Each call takes one started intent off the queue; other services are skipped, and
            // running out fails the test.
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("DataDownloadService not started", started);
        } while (!DataDownloadService.class.getName().equals(started.getComponent().getClassName()));
        // startCommand with flags 0 and start id 1, as the system would deliver the first start.
        service = Robolectric.buildService(DataDownloadService.class, started).create().startCommand(0, 1);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean dialogSays(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // False when no dialog is up, so waitUntil keeps polling; startsWith lets the prompt carry
        // more text after the question.
        return d != null && d.isShowing() && ((TextView) d.findViewById(R.id.dialog_content)).getText().toString().startsWith(text);
    }

    static void answer(int button) {
        // Clicks a button on the most recent dialog, then settles so the work the button starts
        // can run.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        App.settle();
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // An empty string when no toast has been shown, so the equals checks in waitUntil never
        // meet null; the text is read from the toast's own view.
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.content)).getText().toString();
    }
}

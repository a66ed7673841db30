package com.zendetro.lp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.zendetro.lp.activity.PrivacyActivity;
import com.zendetro.lp.activity.StartActivity;
import com.zendetro.lp.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app from its launcher screen under Robolectric against the stand-in
 * server, as a new user's phone: it opens each screen the app starts, runs its clock, makes the user's two taps
 * (立即体验 on the guide, 同意 on the privacy terms) and writes a PNG of each screen reached to target/.
 */
@RunWith(LpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    private int shots;

    @Test
    public void run() throws Exception {
        StartActivity start = App.open(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        shoot(start);
        App.tap(start, R.id.startBtn);
        shoot(App.next(WelcomeActivity.class));
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        App.next(MainActivity.class);
        PrivacyActivity privacy = App.next(PrivacyActivity.class);
        shoot(privacy);
        App.tap(privacy, R.id.privacy_agree);
        MainActivity main = App.next(MainActivity.class);
        App.waitUntil(() -> ((TextView) main.findViewById(R.id.tv_hot_huodong)).getText().length() > 0);
        for (int i = 0; i < 6; i++) { // the pictures arrive after the lists
            App.settle();
        }
        shoot(main);
    }

    private void shoot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        App.settle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", "screen-" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }
}

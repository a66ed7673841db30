package com.zendetro.lp;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendetro.lp.activity.PrivacyActivity;
import com.zendetro.lp.activity.StartActivity;
import com.zendetro.lp.activity.WelcomeActivity;
import com.zendetro.lp.widget.MyScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(LpTestRunner.class)
public class LaunchTest {

    @Test
    public void firstStartShowsTheGuideThenSplashThenPrivacy() {
        StartActivity start = App.open(StartActivity.class, new Intent());
        MyScrollLayout pages = (MyScrollLayout) start.findViewById(R.id.ScrollLayout);
        LinearLayout dots = (LinearLayout) start.findViewById(R.id.llayout);
        assertEquals(pages.getChildCount(), dots.getChildCount());
        assertFalse(dots.getChildAt(0).isEnabled());
        App.tap(start, R.id.startBtn);
        WelcomeActivity welcome = App.next(WelcomeActivity.class);
        ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        MainActivity main = App.next(MainActivity.class);
        assertTrue(main.isFinishing());
        App.next(PrivacyActivity.class);
    }
}

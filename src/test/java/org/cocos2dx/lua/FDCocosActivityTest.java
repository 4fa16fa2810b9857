package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.huowu.mhxlj.uc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FDCocosActivityTest {

    @Test
    public void launchShowsSplashAndHandsEveryCallToFdsdk() {
        ActivityController<FDCocosActivity> controller = Robolectric.buildActivity(FDCocosActivity.class).setup();
        FDCocosActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        AnimationDrawable splash = (AnimationDrawable) content.findViewById(R.id.sp).getBackground();
        assertTrue(splash.isRunning());
        assertEquals(2, splash.getNumberOfFrames());
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        activity.onActivityResult(300001, 0, new Intent());
        controller.newIntent(new Intent()).pause().stop().restart().resume().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FDSDK")) {
            calls.add(item.msg.split(" ")[0]);
        }
        assertEquals(List.of("init", "onCreate", "onStart", "onResume", "onBackPressed", "onActivityResult",
                "onNewIntent", "onPause", "onStop", "onRestart", "onStart", "onResume", "onPause", "onStop",
                "onDestroy"), calls);
    }
}

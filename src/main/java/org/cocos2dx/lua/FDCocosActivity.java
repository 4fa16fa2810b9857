/*
 * Hosts the Cocos2d-x game activity and hands each Android lifecycle, result and intent event to
 * the FDSDK singleton before the framework's own handling. Startup shows an animated splash, runs
 * the base onCreate, then initialises device info and the SDK. tip lets code on any thread show a
 * short toast through FDSDK's main-thread runner.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.firedg.sdk.FDSDK;
import com.huowu.mhxlj.uc.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.DeviceInfo;

public class FDCocosActivity extends Cocos2dxActivity {
    public  void tip(final String  tip){
        // Toast needs a thread with a looper, so the message is posted to the main thread rather
        // than shown from the caller's thread.
        FDSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FDCocosActivity.this,tip,Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key's press goes to FDSDK before normal dispatch; other keys and releases don't.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FDSDK.getInstance().onBackPressed();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 初始化 FDSDK 需要的信息
     */
    public void initSDK() {
        // The listener is set first, so it is already in place when SDKApi.init and the SDK's
        // onCreate run.
        FDSDK.getInstance().setSDKListener(new CocosSDKListener(this));
        SDKApi.init(this);
        FDSDK.getInstance().onCreate();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FDSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The splash is set before super.onCreate runs; the view with id sp must have an
        // AnimationDrawable background, or the cast below throws ClassCastException.
        LinearLayout ly = (LinearLayout) this.getLayoutInflater()
                .inflate(R.layout.splash, null);
        this.setSplash(ly);
        View iv = ly.findViewById(R.id.sp);
        AnimationDrawable ad = (AnimationDrawable) iv.getBackground();
        ad.start();

        super.onCreate(savedInstanceState);

        // DeviceInfo and the SDK are initialised only after the base onCreate has finished.
        DeviceInfo.init(this);
        initSDK();
    }

    @Override
    public void onDestroy() {
        // Each lifecycle override from here on calls FDSDK first and the superclass second, so the
        // SDK sees every event before the engine does.
        FDSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        FDSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        FDSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        FDSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        FDSDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        FDSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        FDSDK.getInstance().onStop();
        super.onStop();
    }
}

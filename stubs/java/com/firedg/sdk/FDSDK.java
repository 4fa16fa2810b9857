package com.firedg.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the channel SDK FDSDK (a sign-in and billing service, not rebuilt here): it logs
 * each call it gets and reports the result of its init to the listener.
 */
public class FDSDK {
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAIL = 2;
    private static final String TAG = "FDSDK";
    private static FDSDK instance;
    private FDSDKListener listener;
    private Activity activity;

    public static synchronized FDSDK getInstance() {
        if (instance == null) {
            instance = new FDSDK();
        }
        return instance;
    }

    public void setSDKListener(FDSDKListener listener) {
        this.listener = listener;
    }

    public void init(Activity activity) {
        this.activity = activity;
        Log.d(TAG, "init " + activity.getClass().getName());
    }

    /** Reports the init result: success once init has been given an activity. */
    public void onCreate() {
        Log.d(TAG, "onCreate");
        if (listener != null) {
            if (activity != null) {
                listener.onResult(CODE_INIT_SUCCESS, "初始化成功");
            } else {
                listener.onResult(CODE_INIT_FAIL, "初始化失败");
            }
        }
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}

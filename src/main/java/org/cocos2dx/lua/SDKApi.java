package org.cocos2dx.lua;

import android.app.Activity;

import com.firedg.sdk.FDSDK;

public class SDKApi {

    /**
     * Hands FDSDK the activity it needs before its onCreate.
     */
    public static void init(Activity activity) {
        FDSDK.getInstance().init(activity);
    }
}

package org.cocos2dx.lua;

import com.firedg.sdk.FDSDKListener;

/**
 * Shows each message FDSDK reports to the game.
 */
public class CocosSDKListener implements FDSDKListener {
    private FDCocosActivity activity;

    public CocosSDKListener(FDCocosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String msg) {
        activity.tip(msg);
    }
}

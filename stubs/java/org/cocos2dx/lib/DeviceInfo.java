package org.cocos2dx.lib;

import android.content.Context;

/**
 * Stand-in for the Cocos2d-x engine's DeviceInfo (the engine is not rebuilt here): it only keeps
 * the application context that the engine would read device facts from.
 */
public class DeviceInfo {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}

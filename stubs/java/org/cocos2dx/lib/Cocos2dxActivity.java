package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): it draws no game,
 * and shows the splash view in place of the engine's surface.
 */
public class Cocos2dxActivity extends Activity {
    private View splash;

    public void setSplash(View view) {
        splash = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (splash != null) {
            setContentView(splash);
        }
    }
}

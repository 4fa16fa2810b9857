/*
 * Switches this activity's content between a LoginGuideView and a LoginView, each built on first
 * use and then reused.
 */
package com.garlevel.sdk;

import android.app.Activity;
import android.view.View;

import com.garlevel.sdk.ui.LoginGuideView;
import com.garlevel.sdk.ui.LoginView;

public class LoginGuideDiologActivity extends Activity {
	LoginGuideView loginGuideView;
    LoginView loginView;

	public void showDialog() {
    	// Shows the guide again only if the two-listener overload has already built it.
    	if (loginGuideView!=null) {
    		setContentView(loginGuideView);
    	}
    }
	
	public void showDialog(View.OnClickListener quickClickListener,View.OnClickListener loginClickListener) {
    	if (loginGuideView==null) {
    		loginGuideView=new LoginGuideView(this);
    	}
    	loginGuideView.setContent(quickClickListener,loginClickListener);
    	setContentView(loginGuideView);
    }
	public void showLoginDialog() {
		if (loginView==null) {
			loginView=new LoginView(this);
		}
		// Cleared before each showing so stale input is not displayed.
		loginView.clear();
    	setContentView(loginView);
    }
}

/*
 * One Dialog whose window content switches between a guide view and a login view; each view is
 * created on first use and then kept for reuse. The two-argument showDialog must run first,
 * because the no-argument one only re-shows a guide view that already exists and does nothing
 * otherwise. Every show method sets the content first and then sizes the window to full width and
 * wrapped height.
 */
package com.garlevel.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.garlevel.sdk.MResourse;

public class LoginGuideDiolog extends Dialog {
    public Context context;
    LoginGuideView loginGuideView;
    LoginView loginView;
    public LoginGuideDiolog(Context context) {
        // The theme id comes from a by-name lookup of MyDialogStyle through MResourse.
        super(context, MResourse.getIdByName(context,"style","MyDialogStyle"));
        this.context = context;
    }
    public void showDialog(){
        if(loginGuideView!=null){
            Window window = getWindow();
            window.setContentView(loginGuideView);
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            show();
        }
    }
    public void showDialog(View.OnClickListener quickClickListener,View.OnClickListener loginClickListener){
        if(loginGuideView==null){
            loginGuideView = new LoginGuideView(context);
        }
        Window window = getWindow();
        window.setContentView(loginGuideView);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        loginGuideView.setContent(quickClickListener, loginClickListener);
        show();
    }

    public void showLoginDialog(){
        if(loginView==null)
            loginView = new LoginView(context);
        loginView.clear();
        Window window = getWindow();
        window.setContentView(loginView);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        show();
    }

}

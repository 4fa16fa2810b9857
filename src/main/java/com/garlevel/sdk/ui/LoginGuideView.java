/*
 * Builds, entirely in code, the panel shown before sign-in: a fixed-width card with a close
 * button, a logo, a caption, two action buttons and an underlined link, all images read from the
 * app's assets. The constructors call init, which creates every child view; setContent must follow
 * to give the two buttons their click listeners. The link opens the cached url through an
 * ACTION_VIEW intent, or, when none is cached yet, requests it on a worker thread with this view
 * as the HttpMsg callback. despatch and handleErrorInfo forward each outcome to handler, which
 * closes the loading dialog and then opens the url or toasts the error.
 */
package com.garlevel.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameSdk;
import com.garlevel.sdk.http.HttpMsg;
import com.garlevel.sdk.http.IHttpUrl;
import com.garlevel.sdk.http.MainRequestNew;
import com.garlevel.sdk.http.RequestTypeCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class LoginGuideView extends LinearLayout implements HttpMsg{
    /**
     * Widths are in dp. Each button is total_width minus margin on both sides: 280 - 30 - 30 =
     * 220dp wide.
     */
    private  int total_width = 280;
    private int margin = 30;
    /**
     * The constructor's context; it is used to start the intent, show the loading dialog and show
     * toasts.
     */
    Context context;
    Button button_quick,button_login;
    ImageButton imageButton;
    TextView regist_tv;
    /**
     * Caches the address from the last APK_URL reply; while CommTool.stringValid rejects it, each
     * click on regist_tv sends a new request.
     */
    String url;
    public LoginGuideView(Context context) {
        super(context);
        init(context);
    }

    public LoginGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * Opens url in whatever activity handles ACTION_VIEW for it. An invalid url does nothing, and
     * any exception from parsing or starting the activity is dropped, so a failed open shows
     * nothing to the user.
     */
    private void downLoad(String url){
        if(CommTool.stringValid(url)){
            try{
                Uri content_url = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, content_url);

                context.startActivity(intent);
            }catch (Exception e){

            }
        }
    }

    /**
     * Builds the tree: the outer layout holds contain, and contain holds the rows. contain stacks
     * its children vertically in the order they are added, so moving an addView call moves that
     * row on screen.
     */
    private void init(Context context) {
        this.context = context;
        // The outer layout fills this view with a fully transparent color (alpha 0) and centers
        // contain both ways.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundColor(0x00000000);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        addView(linearLayout);

        LinearLayout contain = new LinearLayout(context);
        contain.setOrientation(LinearLayout.VERTICAL);
        contain.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts total_width to pixels with CommTool.dip2px. relativeLayout reuses this same
        // params object, so editing it resizes both the card and the top row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommTool.dip2px(context,total_width), LayoutParams.WRAP_CONTENT);
        contain.setLayoutParams(params);
        Bitmap bitmap;
        NinePatchDrawable drawable = null;
        // If the asset cannot be opened or decoded, the exception is dropped and contain keeps no
        // background, but the rest of the card is still built.
        try {
            InputStream inputStream = context.getAssets().open("bg_dialog.9.png");
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            byte[] chunk = bitmap.getNinePatchChunk();
            // 创建相应的ninepatchdrawable背景
            drawable = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
            contain.setBackgroundDrawable(drawable);
        } catch (Exception e) {
        };
        linearLayout.addView(contain);
        // A row at the top of contain whose only job is to pin the close button to the right edge.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(params);
        contain.addView(relativeLayout);
        imageButton = new ImageButton(context);
        // Clearing the background leaves only the close icon, with no button frame around it.
        imageButton.setBackground(null);
        RelativeLayout.LayoutParams  param1 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Places the close icon 12dp below the top of the row and 4dp in from its right edge.
        param1.setMargins(0, CommTool.dip2px(context,12),CommTool.dip2px(context,4),0);
        imageButton.setLayoutParams(param1);
        Bitmap bitmap1;
        try {
            InputStream inputStream = context.getAssets().open("ic_close_normal.png");
            bitmap1 = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            imageButton.setImageBitmap(bitmap1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog held by GameSdk, if one exists; without the null check, a
                // click while no dialog is held would throw.
                if(GameSdk.defaultSDK().getLoginGuideDiolog()!=null) {
                    GameSdk.defaultSDK().getLoginGuideDiolog().dismiss();
                }
            }
        });
        relativeLayout.addView(imageButton);


        // A 50×50dp logo placed 16dp below the close row; if the asset fails to load, the stack
        // trace is printed and the image stays empty.
        ImageView image = new ImageView(context);
        LinearLayout.LayoutParams imag_p = new LinearLayout.LayoutParams(
                CommTool.dip2px(context,50),CommTool.dip2px(context,50));
        imag_p.setMargins(0,CommTool.dip2px(context,16),0,0);
        image.setLayoutParams(imag_p);
        Bitmap bm;
        try {
            InputStream inputStream = context.getAssets().open("ic_garlevel.png");
            bm = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            image.setImageBitmap(bm);
        } catch (IOException e) {
            e.printStackTrace();
        }
        contain.addView(image);


        // Caption margins are 6dp above and 24dp below, which sets the gap before the first
        // button.
        LinearLayout.LayoutParams tv_logo_param = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        tv_logo_param.setMargins(0, CommTool.dip2px(context,6), 0,CommTool.dip2px(context,24));
        TextView tv_logo = new TextView(context);
        tv_logo.setTextSize(14);
        tv_logo.setSingleLine(true);
        tv_logo.setText(Html.fromHtml("<font color='#878377'>悦悦游戏<font/>"));

        tv_logo.setLayoutParams(tv_logo_param);
        contain.addView(tv_logo);

        button_login = new Button(context);

        // button_quick reuses this same object, so both buttons always share one size and one 12dp
        // top margin; changing it here changes both.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                CommTool.dip2px(context,total_width-(margin+margin)),CommTool.dip2px(context,36));
        param.setMargins(0, CommTool.dip2px(context,12), 0,0);
        button_login.setGravity(Gravity.CENTER);
        button_login.setTextColor(Color.WHITE);
        button_login.setTextSize(16);
        button_login.setText("悦悦帐号登录");
        button_login.setLayoutParams(param);
        try {
            InputStream inputStream = context.getAssets().open("btn_red_normal.9.png");
            Bitmap normalBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            byte[] normalChunk = normalBitmap.getNinePatchChunk();
            // 创建相应的ninepatchdrawable背景
            NinePatchDrawable normalDrawable = new NinePatchDrawable(normalBitmap, normalChunk, new Rect(), null);
            InputStream inputStream2 = context.getAssets().open("btn_red_press.9.png");
            Bitmap pressBitmap = BitmapFactory.decodeStream(inputStream2);
            inputStream2.close();
            byte[] pressChunk = pressBitmap.getNinePatchChunk();
            // 创建相应的ninepatchdrawable背景
            NinePatchDrawable pressDrawable = new NinePatchDrawable(pressBitmap, pressChunk, new Rect(), null);
            //状态选择器
            StateListDrawable background = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, so the pressed and focused
            // entries must come before ENABLED_STATE_SET. If that entry came first, an enabled
            // button would never show the pressed image.
            background.addState(PRESSED_ENABLED_STATE_SET, pressDrawable);
            background.addState(ENABLED_FOCUSED_STATE_SET, pressDrawable);
            background.addState(ENABLED_STATE_SET, normalDrawable);
            button_login.setBackgroundDrawable(background);
        } catch (Exception e) {
        };
        contain.addView(button_login);

        // Gets the gray normal and pressed images through the same state-list pattern, then sets
        // the text and layout after the background.
        button_quick = new Button(context);
        try {
            InputStream inputStream = context.getAssets().open("btn_gray_normal.9.png");
            Bitmap normalBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            byte[] normalChunk = normalBitmap.getNinePatchChunk();
            // 创建相应的ninepatchdrawable背景
            NinePatchDrawable normalDrawable = new NinePatchDrawable(normalBitmap, normalChunk, new Rect(), null);
            InputStream inputStream2 = context.getAssets().open("btn_gray_press.9.png");
            Bitmap pressBitmap = BitmapFactory.decodeStream(inputStream2);
            inputStream2.close();
            byte[] pressChunk = pressBitmap.getNinePatchChunk();
            // 创建相应的ninepatchdrawable背景
            NinePatchDrawable pressDrawable = new NinePatchDrawable(pressBitmap, pressChunk, new Rect(), null);
            //状态选择器
            StateListDrawable background = new StateListDrawable();
            background.addState(PRESSED_ENABLED_STATE_SET, pressDrawable);
            background.addState(ENABLED_FOCUSED_STATE_SET, pressDrawable);
            background.addState(ENABLED_STATE_SET, normalDrawable);
            button_quick.setBackgroundDrawable(background);
        } catch (Exception e) {
        };
        button_quick.setGravity(Gravity.CENTER);
        button_quick.setTextColor(Color.WHITE);
        button_quick.setTextSize(16);
        button_quick.setText("快速游戏");
        button_quick.setLayoutParams(param);
        contain.addView(button_quick);

        // The link row has 18dp above it and 24dp below it, closing off the bottom of the card.
        LinearLayout.LayoutParams regist_tv_param = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        regist_tv_param.setMargins(0, CommTool.dip2px(context,18), 0,CommTool.dip2px(context,24));
        regist_tv = new TextView(context);

        regist_tv.setLayoutParams(regist_tv_param);
        regist_tv.setTextSize(14);
        regist_tv.setSingleLine(true);
            regist_tv.setText(Html.fromHtml("<font color='#878377'>下载&注册悦悦<font/>"));
        regist_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        contain.addView(regist_tv);
        regist_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click with no cached url fetches it; handler then stores and opens it,
                // so later clicks open it directly without a request.
                if(CommTool.stringValid(url)){
                    downLoad(url);
                }else {
                    requestData();
                }
            }
        });

    }
    /**
     * Shows the loading dialog on the caller's thread, then runs the request on a new thread;
     * handler closes the dialog when either despatch or handleErrorInfo posts back.
     */
    private void requestData() {
        CommLoadingDialog.showDialog(context, "正在加载数据...");
        new Thread() {
            @Override
            public void run() {
                super.run();
                // APK_URL is the type code for this request, and the handler matches it below.
                MainRequestNew mrn = new MainRequestNew(IHttpUrl.URL_APK,LoginGuideView.this,RequestTypeCode.APK_URL,context);
                HashMap<String,Object> params = new HashMap<String,Object>();
                // gameCode is read from GameSdk's gameId at the moment the request is built.
                params.put("gameCode", GameSdk.defaultSDK().gameId);
                mrn.requestData(params);
            }
        }.start();
    }

    /**
     * Bound to the looper of the thread that constructs this view, so its branches run there and
     * not on the request thread. Every message, matched or not, closes the loading dialog first.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommLoadingDialog.closeDialog();
            switch (msg.what) {
                case RequestTypeCode.APK_URL:
                    // Stores the string form of the reply so that later clicks skip the request,
                    // then opens it right away.
                    url = msg.obj+"";
                    downLoad(url);
                    break;
                // ERROR is the code handleErrorInfo uses.
                case RequestTypeCode.ERROR:
                    CommTool.showCommToast(msg.obj+"",context);
                    break;
            }
        }
    };
    /**
     * Receives request results as the HttpMsg given to MainRequestNew. It only repackages type as
     * what and result as obj, and ignores the paging and direction arguments, so all handling
     * happens on handler's thread.
     */
    @Override
    public void despatch(Object result, Object pageIndex, Object totalPage,
                         int type, int memo, int directionType) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * Always posts RequestTypeCode.ERROR whatever type is passed, with memo in arg1 and type in
     * arg2 beside the message text.
     */
    @Override
    public void handleErrorInfo(String messages, int memo, int type) {
        Message msg = new Message();
        msg.what = RequestTypeCode.ERROR;
        msg.obj = messages;
        msg.arg1 = memo;
        msg.arg2 = type;
        handler.sendMessage(msg);
    }
    /**
     * Must be called after construction. quickClickListener is attached to the quick-play button
     * and loginClickListener to the login button, replacing any earlier listeners.
     */
    public void setContent(View.OnClickListener quickClickListener,View.OnClickListener loginClickListener) {
        button_login.setOnClickListener(loginClickListener);
        button_quick.setOnClickListener(quickClickListener);
    }
}

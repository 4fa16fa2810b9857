/*
 * Builds, entirely in code, a fixed-width payment-method picker: a title bar with a close button,
 * a product summary row (icon, price, name) and three tappable method rows. The constructor runs
 * init() once, which builds the view tree and keeps the summary widgets in fields; setPayInfo()
 * later fills them and starts a background icon download whose result reaches the view through the
 * handler. Tapping a row sends a request through PayList with the game id and, for two rows, the
 * token and product data, then passes the server's answer to Alipay, the UnionPay plugin, or the
 * SDK's pay dialog for cards. Images are read from the app's assets, and a failed read leaves that
 * piece without an image instead of stopping construction.
 */
package com.garlevel.sdk.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameCallbackListener;
import com.garlevel.sdk.GameSdk;
import com.garlevel.sdk.Userconfig;
import com.garlevel.sdk.http.IHttpUrl;
import com.garlevel.sdk.http.RequestTypeCode;
import com.garlevel.sdk.info.PayInfo;
import com.garlevel.sdk.pay.Alipay;
import com.garlevel.sdk.pay.PayList;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * Vertical LinearLayout that hosts the whole picker; it has no XML layout and creates every child
 * view itself.
 */
public class PayModeView extends LinearLayout {
    /**
     * Width in dp, converted with CommTool.dip2px at each use; the title bar, the list container,
     * every row and the first row's divider share it so their edges line up.
     */
    private int total_width = 280;
    private Activity context;
    /**
     * Sent with the Alipay and UnionPay order requests; the card-list request does not include it.
     */
    private String token;


    private ImageView icon_img;
    private TextView price_tv;
    private TextView count_tv;
    /**
     * Null until setPayInfo runs; rows 0 and 1 read its code, price and name when tapped, so it
     * must be set before those rows are used.
     */
    private PayInfo payInfo;

    /**
     * The whole view tree is built here, so icon_img, price_tv and count_tv are non-null once the
     * constructor returns.
     */
    public PayModeView(Activity context, String token) {
        super(context);
        this.context = context;
        this.token = token;
        init();
    }

    /**
     * Written by the download thread and read by the handler; it keeps the last decoded image, so
     * a failed download leaves any earlier image in place.
     */
    Bitmap bitmap= null;
    /**
     * A Handler made with the no-argument constructor binds to the looper of the thread that
     * builds this view, so handleMessage runs there and may update icon_img.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //更新到UI线程的图片控件
            if(msg.what==1&&bitmap!=null){
                if(icon_img!=null){
                    icon_img.setImageBitmap(bitmap);
                }
            }
        }
    };


    /**
     * The network work runs on a new thread because Android does not allow network access on the
     * main thread; every exception is caught and dropped, so a bad URL or failed fetch just leaves
     * the icon unchanged.
     */
    public void loadImage(final String image_url) {
        new Thread() {
            public void run() {
                super.run();
                HttpURLConnection conn = null;
                try {
                    final URL url = new URL(image_url);
                    conn = (HttpURLConnection) url.openConnection();
                    // 5 * 1000 gives a 5000 ms limit on connecting only; no read timeout is set on
                    // the connection.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    InputStream in = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Posted only when the download and decode finished without an exception.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {

                }
                // Placed after the catch so the connection is released on both the success and the
                // failure path.
                if (conn != null) {
                    conn.disconnect();
                }
                // Posted on every path, so a successful download sends two messages and the
                // handler applies the same bitmap twice; after a failure it reapplies whatever
                // bitmap is already stored.
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Builds one 56 dp method row inside parent; index picks background, icon, title and
     * description, with 0 for Alipay, 1 for UnionPay and any other value treated as the card row.
     */
    private void addItem(final int index, LinearLayout parent) {
        //添加每一栏
        final LinearLayout item = new LinearLayout(context);
        if (index == 0) {
            // The first row uses the plain state background, while rows 1 and 2 use the nine-patch
            // bottom background from setCommbgBottom.
            setCommbg(item);
        } else {
            setCommbgBottom(item);
        }
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setLayoutParams(new LayoutParams(CommTool.dip2px(context, total_width), CommTool.dip2px(context, 56)));
        // The listener is chosen by the same index, so the row's label and its action always
        // match.
        item.setOnClickListener(getOnClickListener(index));
        parent.addView(item);
        //item图标
        ImageView imageView = new ImageView(context);
        LayoutParams itemImgParam = new LayoutParams(CommTool.dip2px(context, 32), CommTool.dip2px(context, 32));
        itemImgParam.setMargins(CommTool.dip2px(context, 12), 0, CommTool.dip2px(context, 8), 0);
        imageView.setLayoutParams(itemImgParam);
        try {
            // Nested ternary, for example index 2 fails both tests and opens icon_pay_card.png.
            InputStream inputStream = context.getAssets().open(index == 0 ? "icon_pay_alipay.png" : index == 1 ? "icon_pay_union.png" : "icon_pay_card.png");
            imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        item.addView(imageView);

        //中间描述
        LinearLayout itemtitle = new LinearLayout(context);
        // Weight 1 makes the text column fill the space between the icon and the arrow, which is
        // what lets the ellipsized description cut off at the arrow.
        LayoutParams textParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        itemtitle.setLayoutParams(textParam);
        itemtitle.setOrientation(LinearLayout.VERTICAL);
        item.addView(itemtitle);
        //title
        TextView title_name = new TextView(context);
        title_name.setTextSize(16);
        title_name.setSingleLine(true);
        title_name.setTextColor(Color.parseColor("#333333"));
        title_name.setText(index == 0 ? "支付宝" : index == 1 ? "银联支付" : "充值卡支付");
        itemtitle.addView(title_name);

        //描述
        TextView title_content = new TextView(context);
        title_content.setTextSize(14);
        title_content.setSingleLine(true);
        title_content.setEllipsize(TextUtils.TruncateAt.END);
        title_content.setTextColor(Color.parseColor("#878377"));
        title_content.setText(index == 0 ? "单笔超过500元请用支付宝余额支付" : index == 1 ? "带有银联标识的储蓄卡、信用卡" : "移动、联通、电信全国卡以及游戏点卡");
        itemtitle.addView(title_content);
        //向右箭头
        ImageView next = new ImageView(context);
        LayoutParams itemnextParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemnextParam.setMargins(CommTool.dip2px(context, 8), 0, CommTool.dip2px(context, 8), 0);
        next.setLayoutParams(itemnextParam);

        try {
            InputStream inputStream = context.getAssets().open("ic_list_next.png");
            next.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        item.addView(next);
        // Only the first row gets a divider below it. The 52 dp blank equals the icon's 12 dp left
        // margin + 32 dp width + 8 dp right margin, so the grey line starts under the text column.
        if (index == 0) {//index 0,1,2支付宝，银联，充值卡
            LinearLayout line = new LinearLayout(context);
            line.setLayoutParams(new LayoutParams(CommTool.dip2px(context, total_width), 1));
            line.setOrientation(LinearLayout.HORIZONTAL);
            parent.addView(line);
            View blank = new View(context);
            LayoutParams blankparam = new LayoutParams(CommTool.dip2px(context, 52), 1);
            blank.setLayoutParams(blankparam);
            line.addView(blank);

            View view = new View(context);
            LayoutParams viewparam = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(viewparam);
            view.setBackgroundColor(Color.parseColor("#dbdbdb"));
            line.addView(view);
        }
    }

    /**
     * Returns a listener bound to the captured index; only 0, 1 and 2 trigger a request, and any
     * other index does nothing on click.
     */
    private View.OnClickListener getOnClickListener(final int index) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (index == 0) {
                    PayList alipay = new PayList(new GameCallbackListener() {

                        @Override
                        public void callback(int responseCode, Object object) {
                            // The SDK's loading dialog is dismissed before the result is checked,
                            // so on the Alipay path it closes on failure as well.
                            GameSdk.defaultSDK().dissmissDialog();
                            if (responseCode == Userconfig.STATE_SUCCESS) {
                                if (object != null) {
                                    // The server's reply is turned into a string and handed to
                                    // Alipay; a null reply or a failed request starts nothing.
                                    new Alipay(context, String.valueOf(object));
                                }
                            }
                        }
                    });
                    // extData and channel are added only when the SDK holds non-null values, so
                    // the server never receives those keys with null.
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("appid", GameSdk.defaultSDK().gameId);
                    data.put("chargeType", "ALIPAY");
                    data.put("token", token);
                    if (GameSdk.defaultSDK().extData != null) {
                        data.put("extData", GameSdk.defaultSDK().extData);
                    }
                    if (GameSdk.defaultSDK().channel != null) {
                        data.put("channel", GameSdk.defaultSDK().channel);
                    }

                    data.put("code", payInfo.getCode());
                    data.put("price", payInfo.getPrice());
                    data.put("name", payInfo.getName());
                    // The last argument is the text passed along to requestData for this call.
                    alipay.requestData(context, IHttpUrl.URL_PAY_ORDER, RequestTypeCode.PAY_ORDER_ALI, data, "正在加载数据...");
                } else if (index == 1) {
                    PayList unionlist = new PayList(new GameCallbackListener() {

                        @Override
                        public void callback(int responseCode, Object object) {
                            if (responseCode == Userconfig.STATE_SUCCESS) {
                                String tn = String.valueOf(object);
                                // Unlike the Alipay path, the dialog is dismissed only on success,
                                // so a failed UnionPay request does not close it here.
                                GameSdk.defaultSDK().dissmissDialog();
                                // The server's reply, converted to a string, is passed as the
                                // transaction number tn that starts the UnionPay PayActivity.
                                UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null, tn, "00");
                            }
                        }
                    });
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("appid", GameSdk.defaultSDK().gameId);
                    data.put("chargeType", "UNIONPAY");
                    data.put("token", token);
                    data.put("price", payInfo.getPrice());
                    data.put("name", payInfo.getName());
                    if (GameSdk.defaultSDK().extData != null) {
                        data.put("extData", GameSdk.defaultSDK().extData);
                    }
                    if (GameSdk.defaultSDK().channel != null) {
                        data.put("channel", GameSdk.defaultSDK().channel);
                    }
                    data.put("code", payInfo.getCode());
                    unionlist.requestData(context, IHttpUrl.URL_PAY_ORDER, RequestTypeCode.PAY_ORDER_UNION, data, "正在加载数据...");
                } else if (index == 2) {
                    PayList cardlist = new PayList(new GameCallbackListener() {

                        @Override
                        public void callback(int responseCode, Object object) {
                            // Shows the card dialog only when the request succeeded and the SDK
                            // still holds a pay dialog; the reply must be a List or the cast below
                            // throws.
                            if (responseCode == Userconfig.STATE_SUCCESS
                                    && GameSdk.defaultSDK().getPayDiolog() != null) {
                                List list = (List) object;
                                GameSdk.defaultSDK().getPayDiolog().showPayModeCardDialog(list, true);
                            }
                        }
                    });
                    // The card-list request carries only the game id and type 2, with no token or
                    // product data.
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("appid", GameSdk.defaultSDK().gameId);
                    data.put("type", 2);
                    cardlist.requestData(context, IHttpUrl.URL_PAY_LIST, RequestTypeCode.PAY_LIST_CARD, data, "正在加载数据...");
                }

            }
        };
    }

    /**
     * Builds the hierarchy main (fills the parent, centres its child) -> layer (total_width wide)
     * -> title bar, dividers, summary row, dividers, and the bottom list; addView order is the
     * on-screen order from top to bottom.
     */
    private void init() {
        LinearLayout main = new LinearLayout(context);

        LayoutParams mainparam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        main.setLayoutParams(mainparam);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setGravity(Gravity.CENTER);
        addView(main);

        LinearLayout layer = new LinearLayout(context);
        layer.setOrientation(LinearLayout.VERTICAL);
        layer.setGravity(Gravity.CENTER_HORIZONTAL);
        layer.setLayoutParams(new LayoutParams(CommTool.dip2px(context, total_width), LayoutParams.WRAP_CONTENT));
        main.addView(layer);
        //----------------------------------------------------------------------------------------
        //第一部分
        RelativeLayout dialogTitle = new RelativeLayout(context);
        dialogTitle.setLayoutParams(new LayoutParams(CommTool.dip2px(context, total_width), CommTool.dip2px(context, 44)));
        try {
            InputStream inputStream = context.getAssets().open("bg_dialog_top.9.png");
            Bitmap nbitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            // Any failure while reading or building the nine-patch is caught, leaving the title
            // bar with no background.
            byte[] chunk = nbitmap.getNinePatchChunk();
            NinePatchDrawable drawable = new NinePatchDrawable(nbitmap, chunk, new Rect(), null);
            dialogTitle.setBackgroundDrawable(drawable);
        } catch (Exception e) {
        }
        layer.addView(dialogTitle);

        //第一部分子组件 ----------------------------------------------------------------------------
        //关闭按钮
        ImageButton closebtn = new ImageButton(context);
        // Removing the default button background leaves only the close icon visible.
        closebtn.setBackground(null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommTool.dip2px(context, 32), CommTool.dip2px(context, 32));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, CommTool.dip2px(context, 4), 0);
        closebtn.setLayoutParams(params);
        try {
            InputStream inputStream = context.getAssets().open("ic_close_normal.png");
            closebtn.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        closebtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view keeps no reference to its dialog, so it closes the SDK's pay dialog if
                // one exists and otherwise does nothing.
                if (GameSdk.defaultSDK().getPayDiolog() != null) {
                    GameSdk.defaultSDK().getPayDiolog().dismiss();
                }
            }
        });
        dialogTitle.addView(closebtn);

        //描述文字
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setTextSize(16);
        textView.setSingleLine(true);
        textView.setLayoutParams(contentParams);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setText("选择支付方式");
        dialogTitle.addView(textView);
        //-------------------------------------------------------------------------------
        //添加分割线和空白
        addLine(layer, CommTool.dip2px(context, 0));
        addLine(layer, CommTool.dip2px(context, 6));

        //第二部分-------------------------------------------------------------------------------------
        LinearLayout dialogItem = new LinearLayout(context);
        dialogItem.setOrientation(LinearLayout.HORIZONTAL);
        dialogItem.setGravity(Gravity.CENTER_VERTICAL);
        dialogItem.setPadding(CommTool.dip2px(context, 12), 0, CommTool.dip2px(context, 12), 0);
        dialogItem.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, CommTool.dip2px(context, 44)));
        dialogItem.setBackgroundColor(Color.parseColor("#FFFFFA"));
        layer.addView(dialogItem);
        //第二部分子组件
        icon_img = new ImageView(context);
        icon_img.setLayoutParams(new LayoutParams(CommTool.dip2px(context, 24), CommTool.dip2px(context, 24)));
        dialogItem.addView(icon_img);
        price_tv = new TextView(context);
        price_tv.setTextSize(16);
        price_tv.setSingleLine(true);
        price_tv.setTextColor(Color.parseColor("#333333"));
        // Weight 1 lets the price take the spare width, which pushes count_tv to the right edge of
        // the row.
        LayoutParams priceparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        priceparam.setMargins(CommTool.dip2px(context, 8), 0, 0, 0);
        price_tv.setLayoutParams(priceparam);
        dialogItem.addView(price_tv);
        count_tv = new TextView(context);
        count_tv.setTextSize(16);
        count_tv.setSingleLine(true);
        count_tv.setTextColor(Color.parseColor("#309a01"));
        dialogItem.addView(count_tv);
        //-------------------------------------------------------------------------------
        //添加分割线和空白
        addLine(layer, 0);
        addLine(layer, CommTool.dip2px(context, 6));

        //第三部分
        LinearLayout bottom = new LinearLayout(context);
        try {
            InputStream inputStream = context.getAssets().open("bg_dialog_bottom1.9.png");
            Bitmap nbitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            byte[] chunk = nbitmap.getNinePatchChunk();
            NinePatchDrawable drawable = new NinePatchDrawable(nbitmap, chunk, new Rect(), null);
            bottom.setBackgroundDrawable(drawable);
        } catch (Exception e) {
        }
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        bottom.setLayoutParams(new LayoutParams(CommTool.dip2px(context, total_width), LayoutParams.WRAP_CONTENT));
        layer.addView(bottom);
        //第三部分子组件 ----------------------------------------------------------------------------
        addItem(0, bottom);
        addItem(1, bottom);
        addItem(2, bottom);
    }

    /**
     * StateListDrawable uses the first state set that matches, so pressed and focused are added
     * before plain enabled; with the order reversed, enabled would always match and the press
     * image would never show.
     */
    private void setCommbg(View view) {
        //默认背景
        Bitmap defaultBP = null;
        try {
            InputStream inputStream = context.getAssets().open("bg_normal.png");
            defaultBP = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            InputStream inputStream2 = context.getAssets().open("bg_press.png");
            Bitmap pressBP = BitmapFactory.decodeStream(inputStream2);
            inputStream2.close();
            BitmapDrawable dbd = new BitmapDrawable(defaultBP);
            BitmapDrawable pbd = new BitmapDrawable(pressBP);
            StateListDrawable background = new StateListDrawable();
            background.addState(View.PRESSED_ENABLED_STATE_SET, pbd);
            background.addState(View.ENABLED_FOCUSED_STATE_SET, pbd);
            background.addState(View.ENABLED_STATE_SET, dbd);
            // Any exception while reading either image skips this line and leaves the row with no
            // background.
            view.setBackgroundDrawable(background);

        } catch (Exception e) {
        }
    }

    /**
     * Same state ordering as setCommbg, but both images are nine-patches so the rounded bottom
     * frame stretches to the row size; used for rows 1 and 2.
     */
    private void setCommbgBottom(View view) {
        //默认背景
        Bitmap defaultBP = null;
        try {
            InputStream inputStream = context.getAssets().open("bg_dialog_bottom1.9.png");
            defaultBP = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            byte[] chunk = defaultBP.getNinePatchChunk();
            NinePatchDrawable dbd = new NinePatchDrawable(defaultBP, chunk, new Rect(), null);
            InputStream inputStream2 = context.getAssets().open("bg_dialog_bottom_press.9.png");
            Bitmap pressBP = BitmapFactory.decodeStream(inputStream2);
            inputStream2.close();
            byte[] pchunk = pressBP.getNinePatchChunk();
            NinePatchDrawable pbd = new NinePatchDrawable(pressBP, pchunk, new Rect(), null);
            StateListDrawable background = new StateListDrawable();
            background.addState(View.PRESSED_ENABLED_STATE_SET, pbd);
            background.addState(View.ENABLED_FOCUSED_STATE_SET, pbd);
            background.addState(View.ENABLED_STATE_SET, dbd);
            view.setBackgroundDrawable(background);

        } catch (Exception e) {
        }
    }

    /**
     * height is in pixels because callers convert dp first; the divider itself is always 1 pixel,
     * not 1 dp.
     */
    private void addLine(LinearLayout parent, int height) {
        View line = new View(context);
        LayoutParams lineParam = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        if (height > 0) {
            View first = new View(context);
            first.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
            first.setBackgroundColor(Color.parseColor("#F6F6EC"));
            parent.addView(first);
        }
        line.setLayoutParams(lineParam);
        line.setBackgroundColor(Color.parseColor("#dbdbdb"));
        parent.addView(line);
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    /**
     * A null argument still replaces the stored PayInfo but leaves the shown texts and icon as
     * they were.
     */
    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
        if (this.payInfo != null) {
            // count_tv is set by init in the constructor, so this check passes for any call on a
            // built view.
            if (count_tv != null) {
                // The product name goes in the green count_tv, with null shown as empty text.
                count_tv.setText(payInfo.getName() == null ? "" : payInfo.getName());
                // The price is joined to a yuan sign through string concatenation, so a price of 6
                // shows as ￥6.
                price_tv.setText("￥" + payInfo.getPrice());
                // Each call starts a new download thread; a null icon becomes an empty URL string,
                // which fails inside loadImage's try and leaves the icon unchanged.
                this.loadImage(payInfo.getIcon() == null ? "" : payInfo.getIcon());

            }
        }
    }
}

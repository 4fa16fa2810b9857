/*
 * Builds, entirely in code, a prepaid-card recharge form with a title bar and back action, rows
 * for card type and face value, card number and password inputs, a submit button and a notice. The
 * price list passed to the constructor is split by devidePrice into seven per-type lists, so
 * showMoneyDialog offers only the amounts the chosen type accepts. The chosen type and amount are
 * kept in card_type, money_position and myPriceInfos through the public setters, which also fill
 * the row texts. On submit the inputs are checked in order, the type index is mapped to a
 * bossType, and a PayList request sends the order and toasts the result.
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
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameCallbackListener;
import com.garlevel.sdk.GameSdk;
import com.garlevel.sdk.http.IHttpUrl;
import com.garlevel.sdk.http.RequestTypeCode;
import com.garlevel.sdk.info.PayInfo;
import com.garlevel.sdk.pay.PayList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The view's only direct child is the pay_layout built in init; every other view hangs below it.
 */
public class PayModeCardView extends LinearLayout {

	private Activity context;
	/**
	 * Width in dp, converted with CommTool.dip2px; it sets the inner column width and the width of
	 * the indented dividers.
	 */
	private int total_width = 280;
	private TextView title_left_tv;
	private LinearLayout card_type_ll,card_money_ll;
	/**
	 * An index into this array is a card_type value from 0 to 6, so the order must match the
	 * mobilePrice_1 to mobilePrice_7 mapping in showMoneyDialog and the bossType mapping on
	 * submit.
	 */
	private String[] card_type_list = {"神州行充值卡","联通充值卡","电信充值卡","盛大一卡通","完美一卡通","搜狐一卡通","网易一卡通"};
	private EditText card_num_edittext,card_password_edittext;
	private TextView type_tv,money_tv;
	private Button btn_recharge;
	private String token;
	private int card_type = -1; //充值卡类型
	private int money_position; //充值卡面额 list中的位置；
	/**
	 * Supplied by setMoney_position together with money_position; on submit, money_position
	 * indexes this list to read the order code.
	 */
	private List<PayInfo> myPriceInfos;
	/**
	 * Stays null when the constructor gets no list; the amount row and the submit button both stop
	 * early in that case.
	 */
	private List<PayInfo> mobilePrice_total;
	/**
	 * mobilePrice_1 to mobilePrice_7 serve card types 0 to 6 in turn; they are filled only by
	 * devidePrice and hold the same PayInfo objects as mobilePrice_total.
	 */
	private List<PayInfo> mobilePrice_1 = new ArrayList<PayInfo>();
	private List<PayInfo> mobilePrice_2 = new ArrayList<PayInfo>();
	private List<PayInfo> mobilePrice_3 = new ArrayList<PayInfo>();
	private List<PayInfo> mobilePrice_4 = new ArrayList<PayInfo>();
	private List<PayInfo> mobilePrice_5 = new ArrayList<PayInfo>();
	private List<PayInfo> mobilePrice_6 = new ArrayList<PayInfo>();
	private List<PayInfo> mobilePrice_7 = new ArrayList<PayInfo>();
	


	public PayModeCardView(Activity context, List<PayInfo> mlistData,String token) {
		super(context);
		this.context = context;
		this.token = token;
		// init builds every view and field first; the price split touches only the lists, so a
		// null mlistData still leaves a usable, empty form.
		init();
		if(mlistData!=null){
			mobilePrice_total = mlistData;
			devidePrice();
		}
	}
	
	/**
	 * Sorts each PayInfo by its price into every per-type list whose card accepts that face value;
	 * a price with no case is dropped, and duplicates in the input stay duplicated. Example: price
	 * 50 goes to lists 1, 2, 3, 4, 5 and 7 but not 6, while price 300 goes only to list 1.
	 */
	private void devidePrice(){
		// Clearing first means a repeated split rebuilds the lists instead of appending to them.
		mobilePrice_1.clear();mobilePrice_2.clear();mobilePrice_3.clear();mobilePrice_4.clear();
		mobilePrice_5.clear();mobilePrice_6.clear();mobilePrice_7.clear();
		for(int i=0;i<mobilePrice_total.size();i++){
			switch (mobilePrice_total.get(i).getPrice()) {
			case 10:
				mobilePrice_1.add(mobilePrice_total.get(i));
				mobilePrice_4.add(mobilePrice_total.get(i));
				mobilePrice_7.add(mobilePrice_total.get(i));
				break;
			case 50:
				mobilePrice_1.add(mobilePrice_total.get(i));
				mobilePrice_2.add(mobilePrice_total.get(i));
				mobilePrice_4.add(mobilePrice_total.get(i));
				mobilePrice_5.add(mobilePrice_total.get(i));
				mobilePrice_3.add(mobilePrice_total.get(i));
				mobilePrice_7.add(mobilePrice_total.get(i));
				break;
			case 100:
				mobilePrice_1.add(mobilePrice_total.get(i));
				mobilePrice_2.add(mobilePrice_total.get(i));
				mobilePrice_4.add(mobilePrice_total.get(i));
				mobilePrice_5.add(mobilePrice_total.get(i));
				mobilePrice_3.add(mobilePrice_total.get(i));
				mobilePrice_6.add(mobilePrice_total.get(i));
				break;
			case 20:
				mobilePrice_1.add(mobilePrice_total.get(i));
				mobilePrice_2.add(mobilePrice_total.get(i));
				mobilePrice_7.add(mobilePrice_total.get(i));
				break;
			case 300:
				mobilePrice_1.add(mobilePrice_total.get(i));
				break;
			case 30:
				mobilePrice_1.add(mobilePrice_total.get(i));
				mobilePrice_2.add(mobilePrice_total.get(i));
				mobilePrice_4.add(mobilePrice_total.get(i));
				mobilePrice_5.add(mobilePrice_total.get(i));
				mobilePrice_6.add(mobilePrice_total.get(i));
				mobilePrice_7.add(mobilePrice_total.get(i));
				break;
			case 5:
				mobilePrice_4.add(mobilePrice_total.get(i));
				mobilePrice_6.add(mobilePrice_total.get(i));
				break;
			case 500:
				mobilePrice_1.add(mobilePrice_total.get(i));
				break;
			case 40:
				mobilePrice_6.add(mobilePrice_total.get(i));
				break;
			case 15 :
				mobilePrice_4.add(mobilePrice_total.get(i));
				mobilePrice_5.add(mobilePrice_total.get(i));
				mobilePrice_6.add(mobilePrice_total.get(i));
				mobilePrice_7.add(mobilePrice_total.get(i));
				break;
			case 45 :
				mobilePrice_3.add(mobilePrice_total.get(i));
				break;
			case 350 :
				mobilePrice_4.add(mobilePrice_total.get(i));
				break;
			case 35 : 
				mobilePrice_4.add(mobilePrice_total.get(i));
				mobilePrice_5.add(mobilePrice_total.get(i));
				break;
			case 25 : 
				mobilePrice_4.add(mobilePrice_total.get(i));
				break;
			}
		}
	}
	
	/**
	 * Builds the hierarchy: this view, then a full-size centred pay_layout with 16dp vertical
	 * padding, then the fixed-width pay_layout2 holding the 44dp title bar, a divider and a scroll
	 * view, whose pay_mobile column holds the form rows.
	 */
	private void init(){
		LinearLayout pay_layout = new LinearLayout(context);
		pay_layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		pay_layout.setOrientation(LinearLayout.VERTICAL);
		pay_layout.setGravity(Gravity.CENTER);
		pay_layout.setPadding(0, CommTool.dip2px(context, 16f), 0, CommTool.dip2px(context, 16f));
		addView(pay_layout);
		LinearLayout pay_layout2 = new LinearLayout(context);
		pay_layout2.setLayoutParams(new LayoutParams(CommTool.dip2px(context, total_width),LayoutParams.WRAP_CONTENT));
		pay_layout2.setOrientation(LinearLayout.VERTICAL);
		pay_layout2.setGravity(Gravity.CENTER);
		pay_layout.addView(pay_layout2);
		RelativeLayout pay_top = new RelativeLayout(context);
		pay_top.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,CommTool.dip2px(context, 44f)));
		pay_top.setPadding(CommTool.dip2px(context, 12f), 0, CommTool.dip2px(context, 12f), 0);
		pay_layout2.addView(pay_top);
		LinearLayout title_ll = new LinearLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		title_ll.setLayoutParams(lp);
		title_ll.setOrientation(LinearLayout.HORIZONTAL);
		title_ll.setGravity(Gravity.CENTER_VERTICAL);
		pay_top.addView(title_ll);
		ImageView iv_back;
		iv_back = new ImageView(context);
		title_ll.addView(iv_back);
		title_left_tv = new TextView(context);
		title_left_tv.setTextSize(16);
		title_left_tv.setSingleLine(true);
		title_left_tv.setTextColor(Color.parseColor("#333333"));
		title_left_tv.setText("返回");
		title_left_tv.setPadding(CommTool.dip2px(context, 4f), 0, 0, 0);
		// Only the text reacts to taps, not the arrow icon; it asks the SDK's pay dialog to go
		// back to the pay-mode view, and does nothing when there is no such dialog.
		title_left_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(GameSdk.defaultSDK().getPayDiolog()!=null)
					GameSdk.defaultSDK().getPayDiolog().setPayModeDialog();
				
			}
		});
		
		// Any failure while loading these assets is swallowed, so the view is still built, just
		// without the icon or title background.
		try {
			InputStream inputStream = context.getAssets().open("btn_back.png");
			Bitmap iv_backbitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			iv_back.setImageBitmap(iv_backbitmap);
			InputStream inputStream2 = context.getAssets().open("bg_dialog_top.9.png");
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream2);
			inputStream2.close();
			byte[] chunk = bitmap.getNinePatchChunk();
			// The empty Rect gives the background zero padding, so the title's own padding decides
			// the insets.
			NinePatchDrawable bg = new NinePatchDrawable(bitmap, chunk,
	                new Rect(), null);
			pay_top.setBackgroundDrawable(bg);
		} catch (Exception e) {
		}
		title_ll.addView(title_left_tv);
		TextView title_center = new TextView(context);
		title_center.setTextSize(16);
		title_center.setSingleLine(true);
		title_center.setTextColor(Color.parseColor("#333333"));
		title_center.setText("充值卡支付");
		RelativeLayout.LayoutParams title_center_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		title_center_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title_center.setLayoutParams(title_center_lp);
		pay_top.addView(title_center);
		addLine(pay_layout2,CommTool.dip2px(context, 0f));
		// The scroll view lets the form scroll when the dialog is taller than the screen; its
		// scroll bar is hidden below.
		ScrollView scroll_view = new ScrollView(context);
		scroll_view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		try {
			InputStream inputStream = context.getAssets().open("bg_dialog_bottom.9.png");
			Bitmap bg_dialog_bottombitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			byte[] chunk = bg_dialog_bottombitmap.getNinePatchChunk();
			NinePatchDrawable bg = new NinePatchDrawable(bg_dialog_bottombitmap, chunk,
			        new Rect(), null);
			scroll_view.setBackgroundDrawable(bg);
		} catch (Exception e) {
		}
		pay_layout2.addView(scroll_view);
		LinearLayout pay_mobile = new LinearLayout(context);
		pay_mobile.setOrientation(LinearLayout.VERTICAL);
		pay_mobile.setGravity(Gravity.CENTER_HORIZONTAL);
		pay_mobile.setLayoutParams(new LayoutParams(CommTool.dip2px(context, total_width),LayoutParams.WRAP_CONTENT));
		scroll_view.setVerticalScrollBarEnabled(false);
		scroll_view.addView(pay_mobile);

		/** 充值卡支付*/
		addLine(pay_mobile,CommTool.dip2px(context, 6f));
		// One LayoutParams instance (full width, 44dp high) is shared by both selector rows.
		LayoutParams lp_bt_node = new LayoutParams(LayoutParams.MATCH_PARENT,CommTool.dip2px(context, 44f));
		card_type_ll = new LinearLayout(context);
		card_type_ll.setOrientation(LinearLayout.HORIZONTAL);
		setCommbg(card_type_ll);
		card_type_ll.setGravity(Gravity.CENTER_VERTICAL);
		card_type_ll.setLayoutParams(lp_bt_node);
		// Tapping the type row asks the SDK's pay dialog to show the card-type chooser;
		// setCard_type is where a chosen index is stored.
		card_type_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameSdk.defaultSDK().getPayDiolog().showPayModeCardTypeDialog();
				
			}
		});
		pay_mobile.addView(card_type_ll);
		addNameTextView(card_type_ll,"类型");
		addLine(pay_mobile);
		card_money_ll = new LinearLayout(context);
		card_money_ll.setOrientation(LinearLayout.HORIZONTAL);
		setCommbg(card_money_ll);
		card_money_ll.setGravity(Gravity.CENTER_VERTICAL);
		card_money_ll.setLayoutParams(lp_bt_node);
		// The amount list depends on the card type, so this row asks for a data refresh when no
		// prices were loaded and asks for a type while card_type is still -1; only then does it
		// open the amount chooser.
		card_money_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mobilePrice_total==null){
					CommTool.showCommToast("请刷新获取数据",context);
					return;
				}
				if(card_type==-1){
					CommTool.showCommToast("请先选择卡类型",context);
				}else{
					showMoneyDialog();
				}
				
				
			}
		});
		pay_mobile.addView(card_money_ll);
		addNameTextView(card_money_ll,"金额");
		// A plain line closes the selector group, then a 6dp spacer band and a line open the input
		// group.
		addLine(pay_mobile,0);
		addLine(pay_mobile,CommTool.dip2px(context, 6f));
		// The label text also decides which field addEdittext creates: this label makes the card
		// number field and any other makes the password field.
		addEdittext(pay_mobile,"卡号");
		addLine(pay_mobile);
		addEdittext(pay_mobile,"密码");
		addLine(pay_mobile,0);
		btn_recharge = new Button(context);
		// The button is 232dp by 36dp with a 12dp top margin, centred by pay_mobile's horizontal
		// gravity.
		LayoutParams lg_recharge = new LayoutParams(CommTool.dip2px(context, 232f),CommTool.dip2px(context, 36f));
		lg_recharge.setMargins(0, CommTool.dip2px(context, 12f), 0, 0);
		btn_recharge.setLayoutParams(lg_recharge);
		btn_recharge.setGravity(Gravity.CENTER);
		btn_recharge.setTextColor(Color.WHITE);
		btn_recharge.setTextSize(16);
		btn_recharge.setText("充值");
		try {
			InputStream inputStream = context.getAssets().open("btn_red_normal.9.png");
			Bitmap btn_red = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			byte[] chunk_btn = btn_red.getNinePatchChunk();
			NinePatchDrawable bg_btn = new NinePatchDrawable(btn_red, chunk_btn,
			        new Rect(), null);
			
			InputStream inputStream2 = context.getAssets().open("btn_red_press.9.png");
			Bitmap btn_red_press = BitmapFactory.decodeStream(inputStream2);
			inputStream2.close();
			byte[] chunk_btn_press = btn_red_press.getNinePatchChunk();
			NinePatchDrawable bg_btn_press = new NinePatchDrawable(btn_red_press, chunk_btn_press,
					new Rect(), null);
			
			StateListDrawable drawable = new StateListDrawable(); //创建一个 StateListDrawable 这个类用来描述 点击前后所引用到不同的Drawable 这里指图片 
			drawable.addState(View.PRESSED_ENABLED_STATE_SET, bg_btn_press); // 描述控件鼠标按下
	        drawable.addState(View.ENABLED_FOCUSED_STATE_SET, bg_btn_press); // 描述控件重新获得焦点时
	        drawable.addState(View.ENABLED_STATE_SET, bg_btn); // 描述控件可用但不是触屏操作，比如一开始的背景
			btn_recharge.setBackgroundDrawable(drawable);
			
		} catch (Exception e) {
		}
		pay_mobile.addView(btn_recharge);
		TextView tv_xy = new TextView(context);
		tv_xy.setTextSize(12);
		LayoutParams lg_xy = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lg_xy.setMargins(CommTool.dip2px(context, 24f), CommTool.dip2px(context, 12f), CommTool.dip2px(context, 24f), CommTool.dip2px(context, 12f));
		tv_xy.setLayoutParams(lg_xy);
		tv_xy.setTextColor(Color.parseColor("#878377"));
		// The notice warns that a card can't be split over several recharges and must be charged
		// at its full face value.
		tv_xy.setText("一张充值卡不可分开多次充值，请全额充值，否则会导致余额丢失。如：100元移动充值卡，请务必选择100元，不可分拆2个50元。");
		pay_mobile.addView(tv_xy);
		/****************点击事件**************/
		btn_recharge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no price data the tap is silently ignored; otherwise the type, amount, card
				// number and password are checked in that order and the first empty one gets a
				// toast. The checks read the displayed texts, not card_type, so after clearData
				// the user has to choose again before submitting.
				if(mobilePrice_total==null){
					return;
				}else 
				if(type_tv.getText().toString().trim().equals("")){
					CommTool.showCommToast("请先选择卡类型", context);
				}else if(money_tv.getText().toString().trim().equals("")){
					CommTool.showCommToast("请选择卡金额", context);
				}else if(card_num_edittext.getText().toString().trim().equals("")){
					CommTool.showCommToast("请输入充值卡号", context);
				}else if(card_password_edittext.getText().toString().trim().equals("")){
					CommTool.showCommToast("请输入充值卡卡密码", context);
				}else
				{
					int payType;
					// Maps the type index to the server's bossType: 0 and 1 unchanged, 2 becomes
					// 3, 3 becomes 10, and the rest add 8. Example: card_type 5 gives 13.
					switch (card_type) {
					case 0:
					case 1:
						payType = card_type;
						break;
					case 2:
						payType = card_type+1;
						break;
					case 3:
						payType = 10;
						break;
					default:
						payType = card_type+8;
						break;
					}
					// extData and channel are sent only when the SDK holds non-null values; the
					// other keys are always present.
					HashMap<String,Object> mapParams = new HashMap<String, Object>();
					mapParams.put("chargeType", "CARD");
					mapParams.put("appid", GameSdk.defaultSDK().gameId);
					mapParams.put("token", token);
					if(GameSdk.defaultSDK().extData!=null)
						mapParams.put("extData", GameSdk.defaultSDK().extData);
					if(GameSdk.defaultSDK().channel!=null)
						mapParams.put("channel", GameSdk.defaultSDK().channel);
					// In this class money_tv is filled only by setMoney_position, which also
					// stores myPriceInfos and money_position, so a non-empty amount text means
					// this lookup has its list.
					mapParams.put("code", myPriceInfos.get(money_position).getCode());
					mapParams.put("cardNumber", card_num_edittext.getText().toString().trim());
					mapParams.put("cardPwd", card_password_edittext.getText().toString().trim());
					mapParams.put("bossType", payType);
					// The callback ignores the result code: it dismisses the SDK dialog and toasts
					// String.valueOf(result), which shows "null" for a null result.
					PayList paylist = new PayList(new GameCallbackListener() {
						
						@Override
						public void callback(int code, Object result) {
							GameSdk.defaultSDK().dissmissDialog();
							CommTool.showCommToast(String.valueOf(result), context);
						}
					});
					// requestData is given a waiting message to show while the order request runs.
					paylist.requestData(context, IHttpUrl.URL_PAY_ORDER, RequestTypeCode.PAY_CARD_FINAL, mapParams, "正在操作中，请稍后...");
				}
				
				
			}
		});
	}
	
	/**
	 * 切换背景图片
	 * @param v
	 */
	private void setCommbg(View v){
		// Both images are used as plain BitmapDrawables, not nine-patches; if either asset fails
		// to load the row keeps its default background.
		try {
			InputStream inputStream = context.getAssets().open("bg_normal.png");
			Bitmap bg_normal = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			InputStream inputStream2 = context.getAssets().open("bg_press.png");
			Bitmap bg_press = BitmapFactory.decodeStream(inputStream2);
			inputStream2.close();
			BitmapDrawable nor2 = new BitmapDrawable(bg_normal);
			BitmapDrawable bg_press2 = new BitmapDrawable(bg_press);
			StateListDrawable drawable = new StateListDrawable(); //创建一个 StateListDrawable 这个类用来描述 点击前后所引用到不同的Drawable 这里指图片 
            drawable.addState(View.PRESSED_ENABLED_STATE_SET, bg_press2); // 描述控件鼠标按下
            drawable.addState(View.ENABLED_FOCUSED_STATE_SET, bg_press2); // 描述控件重新获得焦点时
            drawable.addState(View.ENABLED_STATE_SET, nor2); // 描述控件可用但不是触屏操作，比如一开始的背景
            v.setBackgroundDrawable(drawable);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 显示充值卡面额dialog
	 */
	private void showMoneyDialog(){
		// card_type 0 to 6 picks mobilePrice_1 to mobilePrice_7, e.g. 2 picks mobilePrice_3; any
		// other value leaves mList null and nothing is shown, while an empty list shows a toast
		// asking for another card type.
		List<PayInfo> mList = null;
		// Writes the chosen type index to standard output.
		System.out.println("card_type:"+card_type);
		switch (card_type) {
		case 0:
			mList = mobilePrice_1;
			break;
		case 1:
			mList = mobilePrice_2;
			break;
		case 2:
			mList = mobilePrice_3;
			break;
		case 3:
			mList = mobilePrice_4;
			break;
		case 4:
			mList = mobilePrice_5;
			break;
		case 5:
			mList = mobilePrice_6;
			break;
		case 6:
			mList = mobilePrice_7;
			break;
		}
		if(mList!=null){
			if(mList.size()<1){
				CommTool.showCommToast("请重新选择充值卡类型", context);
			}else{
			GameSdk.defaultSDK().getPayDiolog().showPayModeCardMoneyDialog(mList);
			}
		}
		
	}
	
	
	/**
	 * Adds a 44dp row with a label and an input field, and keeps the field in card_num_edittext or
	 * card_password_edittext for the submit checks; calling it twice with one label replaces the
	 * stored reference.
	 */
	private void addEdittext(LinearLayout LL,String name){
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,CommTool.dip2px(context, 44f));
		LinearLayout ll_node = new LinearLayout(context);
		ll_node.setPadding(CommTool.dip2px(context, 12f), 0, CommTool.dip2px(context, 12f), 0);
		ll_node.setOrientation(LinearLayout.HORIZONTAL);
		ll_node.setBackgroundColor(Color.parseColor("#FFFFFA"));
		ll_node.setGravity(Gravity.CENTER_VERTICAL);
		ll_node.setLayoutParams(lp);
		LL.addView(ll_node);
		
		LayoutParams tv_lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		TextView tv  = new TextView(context);
		tv.setTextSize(16);
		tv.setSingleLine(true);
		tv.setLayoutParams(tv_lp);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setText(name);
		ll_node.addView(tv);
		
		if(name.equals("卡号")){
			card_num_edittext = new EditText(context);
			// IME_FLAG_NO_EXTRACT_UI keeps the full-screen extract editor from covering the form
			// in landscape.
			card_num_edittext.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI); 
			card_num_edittext.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			// A null background removes the default EditText underline, so the row's colour shows
			// through.
			card_num_edittext.setBackgroundDrawable(null);
			card_num_edittext.setPadding(CommTool.dip2px(context, 12f), 0, CommTool.dip2px(context, 12f), 0);
			card_num_edittext.setHint("请输入卡号");
			card_num_edittext.setTextSize(16);
			card_num_edittext.setTextColor(Color.parseColor("#333333"));
			card_num_edittext.setSingleLine(true);
			ll_node.addView(card_num_edittext);
		}else
		{	
			card_password_edittext = new EditText(context);
			card_password_edittext.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI); 
			card_password_edittext.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			card_password_edittext.setBackgroundDrawable(null);
			card_password_edittext.setSingleLine(true);
			card_password_edittext.setPadding(CommTool.dip2px(context, 12f), 0, CommTool.dip2px(context, 12f), 0);
			// The password input type together with the transformation method shows masked
			// characters instead of the typed text.
			card_password_edittext.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);                                                         
			card_password_edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
			card_password_edittext.setHint("请输入密码");
			card_password_edittext.setTextSize(16);
			card_password_edittext.setTextColor(Color.parseColor("#333333"));
			ll_node.addView(card_password_edittext);
		}
	}
	
	/**
	 * Builds a selector row: a label, then a right-aligned value text with weight 1 that fills the
	 * remaining width, then an arrow icon. The label "类型" creates type_tv and any other label
	 * creates money_tv; their hints don't count as text in the submit checks.
	 */
	private void addNameTextView(LinearLayout LL,String name){
		LayoutParams tv_lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
		TextView tv  = new TextView(context);
		tv.setPadding(CommTool.dip2px(context, 12f), 0, 0, 0);
		tv.setTextSize(16);
		tv.setSingleLine(true);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setText(name);
		LL.addView(tv);
		if(name.equals("类型")){
			type_tv = new TextView(context);
			type_tv.setGravity(Gravity.RIGHT);
			type_tv.setLayoutParams(tv_lp);
			type_tv.setPadding(CommTool.dip2px(context, 6f), 0, CommTool.dip2px(context, 6f), 0);
			type_tv.setTextColor(Color.parseColor("#333333"));
			type_tv.setTextSize(16);
			type_tv.setSingleLine(true);
			type_tv.setHint("请选择充值卡类型");
			LL.addView(type_tv);
		}else{
			money_tv = new TextView(context);
			money_tv.setGravity(Gravity.RIGHT);
			money_tv.setLayoutParams(tv_lp);
			money_tv.setPadding(CommTool.dip2px(context, 6f), 0, CommTool.dip2px(context, 6f), 0);
			money_tv.setTextColor(Color.parseColor("#333333"));
			money_tv.setTextSize(16);
			money_tv.setSingleLine(true);
			money_tv.setHint("请选择充值卡金额");
			LL.addView(money_tv);
		}
		ImageView iv = new ImageView(context);
		LayoutParams lg = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lg.setMargins(CommTool.dip2px(context, 8f), 0, CommTool.dip2px(context, 12f), 0);
		iv.setLayoutParams(lg);
		// Unlike the other asset loads, this catches only IOException and prints its stack trace.
		try {
			InputStream inputStream = context.getAssets().open("ic_list_next.png");
			Bitmap bm = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			iv.setImageBitmap(bm);
		} catch (IOException e) {
			e.printStackTrace();
		}
		LL.addView(iv);
	}
	
	/**
	 * 添加左侧缩进的分隔线
	 */
	private void addLine(LinearLayout LL){
		// Makes an indented divider: a 12dp blank view, then a grey 1px line filling the rest of
		// the total_width row.
		LinearLayout ll_addLine = new LinearLayout(context);
		ll_addLine.setLayoutParams(new LayoutParams(CommTool.dip2px(context, total_width),1));
		ll_addLine.setOrientation(LinearLayout.HORIZONTAL);
		LL.addView(ll_addLine);
		View blank = new View(context);
		blank.setLayoutParams(new LayoutParams(CommTool.dip2px(context, 12f), 1));
		ll_addLine.addView(blank);
		View v = new View(context);
		LayoutParams lg = new LayoutParams(LayoutParams.MATCH_PARENT,1);
		v.setLayoutParams(lg);
		v.setBackgroundColor(Color.parseColor("#dbdbdb"));
		ll_addLine.addView(v);
	}
	
	/**
	 * 添加分隔线，top大于0时先添加对应高度的间隔
	 */
	public void addLine(LinearLayout LL,int top){
		// This overload spans the full width, unlike the indented one above.
		View v = new View(context);
		LayoutParams lg = new LayoutParams(LayoutParams.MATCH_PARENT,1);
		// With top 0 or less, only the 1px line is added. With more, a spacer band of that height
		// comes first.
		if(top>0){
			View spacer = new View(context);
			spacer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, top));
			spacer.setBackgroundColor(Color.parseColor("#F6F6EC"));
			LL.addView(spacer);
		}
		v.setLayoutParams(lg);
		v.setBackgroundColor(Color.parseColor("#dbdbdb"));
		LL.addView(v);
	}
	
	/**
	 * Resets both inputs, both row texts and the selection to the unselected state; myPriceInfos
	 * is kept and is replaced by the next setMoney_position.
	 */
	public void clearData(){
		card_num_edittext.setText("");
		card_password_edittext.setText("");
		money_tv.setText("");
		type_tv.setText("");
		card_type = -1;
		money_position = 0;
			
	}
	

	public int getCard_type() {
		return card_type;
	}

	public int getMoney_position() {
		return money_position;
	}

	/**
	 * Acts only when the index changes; the amount text is cleared because the old amount may not
	 * belong to the new type's list. The index must be within card_type_list, i.e. 0 to 6.
	 */
	public void setCard_type(int card_type) {
		if(this.card_type!=card_type){
			this.card_type = card_type;
			if(money_tv!=null){
				money_tv.setText("");
				type_tv.setText(card_type_list[card_type]);
			}
		}
	}

	/**
	 * Stores the chosen list and index and shows the price followed by "元", e.g. price 50 shows
	 * "50元"; the index must lie within the list.
	 */
	public void setMoney_position(int money_position,List<PayInfo> list) {
		this.money_position = money_position;
		this.myPriceInfos = list;
		money_tv.setText(myPriceInfos.get(money_position).getPrice()+"元");
	}
	
	

}

/*
 * Builds a login form entirely in code and runs the login and verification-code requests behind
 * it. init lays out a fixed 280 dp card from asset images. The login button checks the fields
 * before login starts a worker thread that hands the data to MainRequestNew. Replies come back
 * through despatch and handleErrorInfo, which turn them into Messages for handler. handler clears
 * the loading flag, closes the loading dialog, and either reports to the SDK login listener or
 * shows the code row and starts loadImage. The code image reaches handler through the bitmap
 * field: the download thread writes it and handler reads it after message 1.
 */
package com.garlevel.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameSdk;
import com.garlevel.sdk.Userconfig;
import com.garlevel.sdk.http.HttpMsg;
import com.garlevel.sdk.http.IHttpUrl;
import com.garlevel.sdk.http.MainRequestNew;
import com.garlevel.sdk.http.RequestTypeCode;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Login form with account, password and a hidden verification-code row. Replies from
 * MainRequestNew arrive through the HttpMsg callbacks and are forwarded to handler, so widget
 * updates run on the thread that created this view. Request code GAME_LOGIN is the login,
 * GAME_VERTIFY_IMAGE fetches a code image.
 */
public class LoginView extends LinearLayout implements HttpMsg{

	//对话框宽度(dp)
	private int total_width = 280;
	
	/**
	 * Horizontal inset in dp on each side of the form. The body width is total_width - 2 * margin
	 * = 280 - 60 = 220 dp, and the code row and button row use the same 220 dp.
	 */
	private int margin = 30;
	
	/**
	 * Kept from init and used for assets, dp conversion, toasts and the loading dialog; it is also
	 * passed to each MainRequestNew.
	 */
	Context context ;
	
	/**
	 * Close button in the card's top-right corner; it dismisses the SDK login guide dialog.
	 */
	ImageButton imageButton;
	
	Button button_login;
	/**
	 * Goes back to the login guide dialog by calling its showDialog.
	 */
	Button button_back;
	
	private EditText accountEditText;
	private EditText passwordEditText;
	
	/**
	 * Row holding codeEditText and codeImageView, GONE until a GAME_VERTIFY_IMAGE reply arrives.
	 * Its visibility decides whether login sends loginCode and whether the login button demands a
	 * code.
	 */
	private LinearLayout codeLinearLayout;
	
	private EditText codeEditText;
	private ImageView codeImageView;
	
	/**
	 * Result of the last code-image download, written on loadImage's thread and read by handler
	 * case 1; null means the download or decode failed.
	 */
	private Bitmap bitmap ; 
	/**
	 * Set before a request starts and cleared only in handler, so another tap while a request is
	 * in flight is ignored. For the code image it stays set from the GAME_VERTIFY_IMAGE request
	 * until the download finishes with message 1.
	 */
	private boolean loading = false;
	
	/**
	 * Both constructors build the same widget tree through init.
	 */
	public LoginView(Context context) {
		super(context);
		
		init(context);
	}
	
	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	/**
	 * Asks for a new code image for the account currently typed. The GAME_VERTIFY_IMAGE reply
	 * carries the image URL. It uses the same URL_LOGIN endpoint as login, without the password.
	 */
	private void getVertifyCodeImage() {
		if (!loading) {
			loading = true;
			CommLoadingDialog.showDialog(context, "正在加载数据...");
			// The request runs off the UI thread, and the account text is read inside run.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					MainRequestNew mrn = new MainRequestNew(IHttpUrl.URL_LOGIN,LoginView.this,RequestTypeCode.GAME_VERTIFY_IMAGE, context);
					HashMap<String, Object> map = new HashMap<String, Object>();
					// The account is not checked for emptiness here; the trimmed text is sent as
					// typed.
					map.put("number", accountEditText.getText().toString().trim());
					map.put("gameCode", GameSdk.defaultSDK().gameId);
					mrn.requestData(map);
				}
			}).start();	
		}
	}
	
	
	/**
	 * Downloads the code image on a new thread and posts message 1 after success or any caught
	 * failure, so handler can clear loading and close the dialog. An Exception or OutOfMemoryError
	 * leaves bitmap null, and handler reports that as a failed download.
	 */
	private void loadImage(final String imageUrl){
		new Thread(){
			@Override
			public void run() {
				super.run();
				// Reset first so a failed download cannot leave the previous image in the field
				// for handler to show again.
				bitmap = null;
				HttpURLConnection conn = null;
				try {
					URL url = new URL(imageUrl);
					conn = (HttpURLConnection) url.openConnection();
					// 5000 ms limits only the connection setup.
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					InputStream is = conn.getInputStream();
					 bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
				} catch (OutOfMemoryError e) {
				}
				// Disconnect runs after both success and failure once openConnection has returned;
				// if new URL throws, conn stays null and this is skipped.
				if (conn != null) {
					conn.disconnect();
				}
				
				// Posted even when bitmap is null. After a GAME_VERTIFY_IMAGE reply, this message
				// is the only path that clears loading.
				handler.sendEmptyMessage(1);
			}
		}.start();
    }
	
	
	
	/**
	 * Sends the login request with code GAME_LOGIN. The handler forwards the result to the login
	 * callback listener.
	 */
	private void login() {
		if (!loading) {
			loading = true;
			CommLoadingDialog.showDialog(context, "正在登录...");
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					MainRequestNew mrn = new MainRequestNew(IHttpUrl.URL_LOGIN,LoginView.this,RequestTypeCode.GAME_LOGIN, context);
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Both fields are trimmed exactly as in the login button's checks, so the text
					// that was validated is the text sent.
					map.put("pwd", passwordEditText.getText().toString().trim());
					map.put("number", accountEditText.getText().toString().trim());
					map.put("gameCode", GameSdk.defaultSDK().gameId);
					// loginCode is sent only while the code row is shown, which happens after a
					// GAME_VERTIFY_IMAGE reply.
					if (codeLinearLayout.getVisibility() == View.VISIBLE)
						map.put("loginCode", codeEditText.getText().toString().trim());
					mrn.requestData(map);
				}
			}).start();	
		}
		
		
	}
	
	/**
	 * Resets the form for reuse by emptying all three fields and hiding the code row. The next
	 * login then sends no loginCode until another code-image reply shows the row again. Any
	 * exception is swallowed.
	 */
	public void clear() {
		try {
			accountEditText.setText("");
			passwordEditText.setText("");
			codeEditText.setText("");
			codeLinearLayout.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on the request thread and posts the reply to handler, with what set to the request
	 * code. reserve1 is kept only for GAME_VERTIFY_IMAGE, as a message to toast.
	 */
	@Override
	public void despatch(Object obj, Object reserve1, Object reserve2,
			int type, int memo, int directionType) {
		// what carries the request code that handler switches on; obj is the reply body as given
		// by MainRequestNew.
		Message message = new Message();
		message.what = type;
		message.obj = obj;
		if (reserve1 != null && type == RequestTypeCode.GAME_VERTIFY_IMAGE) {
			message.getData().putString("msg", String.valueOf(reserve1));
		}
		handler.sendMessage(message);	
	}

	/**
	 * Posts an ERROR message. arg2 keeps the failing request's type, so handler can send a
	 * GAME_LOGIN failure to the login listener and show any other as a toast. arg1 carries memo,
	 * which handler does not read.
	 */
	@Override
	public void handleErrorInfo(String errorInfo, int memo, int type) {
		Message message = new Message();
		message.what = RequestTypeCode.ERROR;
		message.obj = errorInfo;
		message.arg1 = memo;
		message.arg2 = type;
		handler.sendMessage(message);
	}
	
	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates this view, and reply-driven widget changes happen here. Case 1 is the end of
	 * loadImage, not a request code.
	 */
	Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loading = false;
				CommLoadingDialog.closeDialog();
				// On a null bitmap the previous image stays in codeImageView and only a toast is
				// shown.
				if (bitmap != null) {
					codeImageView.setImageBitmap(bitmap);
				}else {
					CommTool.showCommToast("图片下载失败", context);
				}
				break;
				
			case RequestTypeCode.ERROR:
				loading = false;
				CommLoadingDialog.closeDialog();
				// Only a failed login goes to the listener, as STATE_ERROR with the error text; a
				// failed code-image request is only toasted. Both paths clear loading first, so
				// the user can tap again.
				if (msg.arg2 == RequestTypeCode.GAME_LOGIN) {
					if (GameSdk.defaultSDK().getLoginCallbackListener() != null) 
						GameSdk.defaultSDK().getLoginCallbackListener().callback(Userconfig.STATE_ERROR, String.valueOf(msg.obj));
				}else {
					CommTool.showCommToast(String.valueOf(msg.obj),context);
				}
				break;
			case RequestTypeCode.GAME_LOGIN:
				loading = false;
				CommLoadingDialog.closeDialog();
				// dissmissDialog is called before the listener receives STATE_SUCCESS with the
				// reply converted to a string; with no listener set, the result is dropped.
				GameSdk.defaultSDK().dissmissDialog();
				if (GameSdk.defaultSDK().getLoginCallbackListener() != null) 
					GameSdk.defaultSDK().getLoginCallbackListener().callback(Userconfig.STATE_SUCCESS, String.valueOf(msg.obj));
				break;
			case RequestTypeCode.GAME_VERTIFY_IMAGE:
				// loading and the loading dialog stay on here until loadImage posts message 1.
				// Example: a reply whose reserve1 holds text shows that text as a toast, then
				// shows the empty code row, and message 1 later fills codeImageView.
				if (CommTool.stringValid(msg.getData().getString("msg"))) {
					CommTool.showCommToast(msg.getData().getString("msg"), context);
				}
				codeLinearLayout.setVisibility(View.VISIBLE);
				// obj is converted to a string and used as the image URL. A null obj becomes the
				// text null, new URL throws, and the flow ends in the null-bitmap toast.
				loadImage(String.valueOf(msg.obj));
				break;


			default:
				break;
			}
		}
    };
    
    /**
     * Builds the tree in order: a centered full-size container, the 280 dp card, title row, 220 dp
     * input card, hidden code row and button row, then wires the click listeners. An asset that
     * fails to load leaves that widget without its background or icon instead of stopping
     * construction.
     */
    public void init(Context context){
    	this.context = context;
    	
    	LinearLayout mainLayout = new LinearLayout(context);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	mainLayout.setLayoutParams(params);
    	mainLayout.setOrientation(LinearLayout.VERTICAL);
    	mainLayout.setGravity(Gravity.CENTER);
    	addView(mainLayout);
    	
    	LinearLayout linearLayout_content = new LinearLayout(context);
    	linearLayout_content.setOrientation(LinearLayout.VERTICAL);
    	linearLayout_content.setGravity(Gravity.CENTER_HORIZONTAL);
    	// dip2px converts dp to pixels for this device. Layout widths, heights and margins go
    	// through it, except the 1-pixel dividers.
    	params = new LinearLayout.LayoutParams(CommTool.dip2px(context, total_width),WindowManager.LayoutParams.WRAP_CONTENT);
    	linearLayout_content.setLayoutParams(params);
    	try {
			// The stretch data comes from the .9.png asset's nine-patch chunk; any failure in this
			// block leaves the card without a background.
			InputStream inputStream = context.getAssets().open("bg_dialog.9.png");
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			byte[] data = bitmap.getNinePatchChunk();
			linearLayout_content.setBackgroundDrawable(new NinePatchDrawable(bitmap, data, new Rect(), null));
		} catch (Exception e) {
		}
    	mainLayout.addView(linearLayout_content);
    	
    	RelativeLayout relativeLayout_title = new RelativeLayout(context);
    	// Reuses the card's params object, so the title row is total_width (280 dp) wide with
    	// wrapped height.
    	relativeLayout_title.setLayoutParams(params);
    	linearLayout_content.addView(relativeLayout_title);
    	
    	imageButton = new ImageButton(context);
    	imageButton.setBackground(null);
    	RelativeLayout.LayoutParams params_img = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	params_img.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	// Places the close button 12 dp from the top and 4 dp from the right edge of the card.
    	params_img.setMargins(0, CommTool.dip2px(context, 12),CommTool.dip2px(context, 4), 0);
    	imageButton.setLayoutParams(params_img);
    	try {
			InputStream inputStream = context.getAssets().open("ic_close_normal.png");
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			imageButton.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	imageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Does nothing when getLoginGuideDiolog returns null.
				if (GameSdk.defaultSDK().getLoginGuideDiolog() != null) {
					GameSdk.defaultSDK().getLoginGuideDiolog().dismiss();
				}
			}
		});
    	relativeLayout_title.addView(imageButton);
    	
    	LinearLayout layout_title = new LinearLayout(context);
    	layout_title.setOrientation(HORIZONTAL);
    	// params is reassigned for each child. Each view keeps the object it was given, so later
    	// reassignments do not change views already set up.
    	params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	params.setMargins(0, CommTool.dip2px(context, 6), 0, CommTool.dip2px(context, 16));
    	layout_title.setGravity(Gravity.CENTER_VERTICAL);
		layout_title.setLayoutParams(params);
    	linearLayout_content.addView(layout_title);
    	
    	ImageView imageView = new ImageView(context);
    	params = new LinearLayout.LayoutParams(CommTool.dip2px(context, 27),CommTool.dip2px(context, 27));
    	params.setMargins(0, 0, CommTool.dip2px(context, 6), 0);
		imageView.setLayoutParams(params);
		try {
			InputStream inputStream = context.getAssets().open("ic_garlevel.png");
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			imageView.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		layout_title.addView(imageView);
    	
    	TextView textView = new TextView(context);
    	textView.setTextSize(14);
    	textView.setSingleLine(true);
    	textView.setText(Html.fromHtml("<font color='#878377'>恋恋游戏<font/>"));
    	layout_title.addView(textView);
    	
    	LinearLayout layout_body = new LinearLayout(context);
    	layout_body.setLayoutParams(new LinearLayout.LayoutParams(CommTool.dip2px(context, total_width - 2 * margin),WindowManager.LayoutParams.WRAP_CONTENT));
    	layout_body.setOrientation(VERTICAL);
    	try {
			InputStream inputStream = context.getAssets().open("btn_white_normal.9.png");
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			byte[] data = bitmap.getNinePatchChunk();
			layout_body.setBackgroundDrawable(new NinePatchDrawable(bitmap, data, new Rect(), null));
		} catch (Exception e) {
		}
    	
    	linearLayout_content.addView(layout_body);
    	
    	LinearLayout layout_line = new LinearLayout(context);
    	layout_line.setOrientation(HORIZONTAL);
    	layout_line.setGravity(Gravity.CENTER_VERTICAL);
    	// Each input row is 40 dp tall: an 18 dp icon with 10 dp on both sides, a 1-pixel by 23 dp
    	// divider, then the field filling the rest.
    	layout_line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommTool.dip2px(context, 40)));
    	
    	ImageView imageView2 = new ImageView(context);
    	params = new LinearLayout.LayoutParams(CommTool.dip2px(context, 18),CommTool.dip2px(context, 18));
    	params.setMargins(CommTool.dip2px(context, 10), 0, CommTool.dip2px(context, 10), 0);
    	imageView2.setLayoutParams(params);
    	try {
			InputStream inputStream = context.getAssets().open("ic_user.png");
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			imageView2.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		layout_line.addView(imageView2);
		
		View view = new View(context);
    	params = new LinearLayout.LayoutParams(1,CommTool.dip2px(context, 23));
    	view.setLayoutParams(params);
    	view.setBackgroundColor(Color.parseColor("#dbdbdb"));
		layout_line.addView(view);
    	
		accountEditText = new EditText(context);
    	// IME_FLAG_NO_EXTRACT_UI keeps the keyboard out of its full-screen edit mode, so the form
    	// stays visible in landscape.
    	accountEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		accountEditText.setLayoutParams(params);
		accountEditText.setBackgroundDrawable(null);
		accountEditText.setPadding(CommTool.dip2px(context, 10), 0, CommTool.dip2px(context, 10), 0);
		accountEditText.setHint("手机号、恋恋号或邮箱");
		accountEditText.setTextSize(14);
		accountEditText.setTextColor(Color.parseColor("#333333"));
		accountEditText.setSingleLine(true);
		layout_line.addView(accountEditText);
		
		layout_body.addView(layout_line);
    	
    	View line = new View(context);
    	// 1-pixel horizontal divider between the account and password rows inside the input card.
    	params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		line.setLayoutParams(params);
		line.setBackgroundColor(Color.parseColor("#dbdbdb"));
		layout_body.addView(line);
		
		LinearLayout layout_line2 = new LinearLayout(context);
		layout_line2.setOrientation(HORIZONTAL);
		layout_line2.setGravity(Gravity.CENTER_VERTICAL);
		layout_line2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommTool.dip2px(context, 40)));
		
		ImageView imageView3 = new ImageView(context);
		params = new LinearLayout.LayoutParams(CommTool.dip2px(context, 18),CommTool.dip2px(context, 18));
    	params.setMargins(CommTool.dip2px(context, 10), 0, CommTool.dip2px(context, 10), 0);
    	imageView3.setLayoutParams(params);
    	try {
			InputStream inputStream = context.getAssets().open("ic_psw.png");
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			imageView3.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		layout_line2.addView(imageView3);
		
		View view2 = new View(context);
		view2.setLayoutParams(new LinearLayout.LayoutParams(1,CommTool.dip2px(context, 23)));
		view2.setBackgroundColor(Color.parseColor("#dbdbdb"));
		layout_line2.addView(view2);
		
		passwordEditText = new EditText(context);
		passwordEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		passwordEditText.setLayoutParams(params);
		passwordEditText.setBackgroundDrawable(null);
		passwordEditText.setSingleLine(true);
		passwordEditText.setPadding(CommTool.dip2px(context, 10), 0, CommTool.dip2px(context, 10), 0);
		// The password variation and the transformation method both make the field show masked
		// dots instead of the typed characters.
		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordEditText.setHint("请输入登录密码");
		passwordEditText.setTextSize(14);
		passwordEditText.setTextColor(Color.parseColor("#333333"));
		layout_line2.addView(passwordEditText);
		
		layout_body.addView(layout_line2);
		
		codeLinearLayout = new LinearLayout(context);
		codeLinearLayout.setOrientation(HORIZONTAL);
		// The code row's parts add up to its width: 133 dp field + 12 dp margin + 75 dp image =
		// 220 dp, the same as the input card.
		LinearLayout.LayoutParams params_code = new LinearLayout.LayoutParams(CommTool.dip2px(context, total_width - 2 * margin),CommTool.dip2px(context, 36));
		params_code.setMargins(0, CommTool.dip2px(context, 8), 0, 0);
		codeLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		codeLinearLayout.setLayoutParams(params_code);
		
		codeEditText = new EditText(context);
		codeEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		params_code = new LinearLayout.LayoutParams(CommTool.dip2px(context, 133),CommTool.dip2px(context, 36));
		codeEditText.setLayoutParams(params_code);
		try {
			InputStream inputStream = context.getAssets().open("btn_white_normal.9.png");
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			byte[] data = bitmap.getNinePatchChunk();
			NinePatchDrawable drawable = new NinePatchDrawable(bitmap, data, new Rect(), null);
			codeEditText.setBackgroundDrawable(drawable);
		} catch (Exception e) {
		}
		codeEditText.setPadding(CommTool.dip2px(context, 10), 0, CommTool.dip2px(context, 10), 0);
		codeEditText.setHint("请输入验证码");
		codeEditText.setTextSize(14);
		codeEditText.setTextColor(Color.parseColor("#333333"));
		codeEditText.setSingleLine(true);
		// TYPE_CLASS_NUMBER limits the keyboard and the field to digits.
		codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeLinearLayout.addView(codeEditText);
		
		codeImageView = new ImageView(context);
		params_code = new LinearLayout.LayoutParams(CommTool.dip2px(context, 75),CommTool.dip2px(context, 36));
		params_code.setMargins(CommTool.dip2px(context, 12), 0, 0, 0);
		codeImageView.setLayoutParams(params_code);
		codeLinearLayout.addView(codeImageView);
		
		// While GONE the row takes no space, so the button row sits straight under the input card.
		codeLinearLayout.setVisibility(View.GONE);
		// A tap anywhere on the row outside the field asks for a new code image. This includes the
		// image, which has no listener of its own.
		codeLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getVertifyCodeImage();
				
			}
		});
		
		linearLayout_content.addView(codeLinearLayout);
		
		LinearLayout layout_button = new LinearLayout(context);
		layout_button.setOrientation(HORIZONTAL);
		layout_button.setGravity(Gravity.CENTER_VERTICAL);
		// The button row is 75 dp back + 12 dp gap + 133 dp login = 220 dp wide.
		params = new LinearLayout.LayoutParams(CommTool.dip2px(context, total_width - 2 * margin),CommTool.dip2px(context, 36));
		params.setMargins(0, CommTool.dip2px(context, 18), 0, CommTool.dip2px(context, 24));
		layout_button.setLayoutParams(params);
		
		button_back = new Button(context);
		LinearLayout.LayoutParams params_button = new LinearLayout.LayoutParams(CommTool.dip2px(context, 75),CommTool.dip2px(context, 36));
		params_button.setMargins(0, 0, CommTool.dip2px(context, 12), 0);
		button_back.setGravity(Gravity.CENTER);
		button_back.setTextColor(Color.parseColor("#878377"));
		button_back.setTextSize(16);
		button_back.setText("返回");
		button_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the login guide dialog again; this view is neither hidden nor cleared
				// here.
				if (GameSdk.defaultSDK().getLoginGuideDiolog() != null) {
					GameSdk.defaultSDK().getLoginGuideDiolog().showDialog();
				}
					
				
			}
		});
		button_back.setLayoutParams(params_button);
		try {
			InputStream inputStream = context.getAssets().open("btn_white_normal.9.png");
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			byte[] data = bitmap.getNinePatchChunk();
			NinePatchDrawable normalDrawable = new NinePatchDrawable(bitmap, data, new Rect(), null);
			
			InputStream inputStream2 = context.getAssets().open("btn_white_press.9.png");
			Bitmap bitmap2 = BitmapFactory.decodeStream(inputStream2);
			inputStream2.close();
			byte[] data2 = bitmap2.getNinePatchChunk();
			NinePatchDrawable pressDrawable = new NinePatchDrawable(bitmap2, data2, new Rect(), null);
			
			// StateListDrawable uses the first state set that matches, so pressed and focused are
			// added before the plain enabled state, which would otherwise match every time.
			StateListDrawable selectorDrawable = new StateListDrawable();
			selectorDrawable.addState(View.PRESSED_ENABLED_STATE_SET, pressDrawable);
			selectorDrawable.addState(View.ENABLED_FOCUSED_STATE_SET, pressDrawable);
			selectorDrawable.addState(View.ENABLED_STATE_SET, normalDrawable);
			button_back.setBackgroundDrawable(selectorDrawable);
		} catch (Exception e) {
		}
		layout_button.addView(button_back);
		
		button_login = new Button(context);
		params = new LinearLayout.LayoutParams(CommTool.dip2px(context, 133),CommTool.dip2px(context, 36));
		button_login.setLayoutParams(params);
		button_login.setGravity(Gravity.CENTER);
		button_login.setTextColor(Color.WHITE);
		button_login.setTextSize(16);
		button_login.setText("登录");
		// Same normal and pressed selector as the back button, built from the red assets.
		try {
			InputStream inputStream = context.getAssets().open("btn_red_normal.9.png");
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			byte[] data = bitmap.getNinePatchChunk();
			NinePatchDrawable normalDrawable = new NinePatchDrawable(bitmap, data, new Rect(), null);
			
			InputStream inputStream2 = context.getAssets().open("btn_red_press.9.png");
			Bitmap bitmap2 = BitmapFactory.decodeStream(inputStream2);
			inputStream2.close();
			byte[] data2 = bitmap2.getNinePatchChunk();
			NinePatchDrawable pressDrawable = new NinePatchDrawable(bitmap2, data2, new Rect(), null);
			
			StateListDrawable selectorDrawable = new StateListDrawable();
			selectorDrawable.addState(View.PRESSED_ENABLED_STATE_SET, pressDrawable);
			selectorDrawable.addState(View.ENABLED_FOCUSED_STATE_SET, pressDrawable);
			selectorDrawable.addState(View.ENABLED_STATE_SET, normalDrawable);
			button_login.setBackgroundDrawable(selectorDrawable);
		} catch (Exception e) {
		}
		layout_button.addView(button_login);
		
		linearLayout_content.addView(layout_button);
		
		button_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order: account and password first, then the code only while
				// the code row is visible. login runs only when all of them pass.
				if (!CommTool.stringValid(accountEditText.getText().toString().trim()) || !CommTool.stringValid(passwordEditText.getText().toString().trim())) {
					Toast.makeText(context, "请输入帐号密码", Toast.LENGTH_SHORT).show();
				}else if (codeLinearLayout.getVisibility() == View.VISIBLE && !CommTool.stringValid(codeEditText.getText().toString().trim())) {
					Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
				}
				else {
					login();
				}
			}
		});
    }
}

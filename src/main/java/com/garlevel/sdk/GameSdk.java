/*
 * Process-wide singleton that a game calls for login, token checks, payment dialogs, sharing and
 * diamond queries against a companion app and its server. Network calls run on new threads through
 * MainRequestNew, with this object or a RequestData as the HttpMsg receiver. despatch and
 * handleErrorInfo turn replies into Messages, so the handler calls listeners on the thread that
 * built the singleton. Login runs showLoginGuideView, then checkApkExist, which launches the
 * companion app's check activity for a result. Set the game id, package name and orientation
 * before other calls, because every request and intent reads them from the fields.
 */
package com.garlevel.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garlevel.sdk.http.HttpMsg;
import com.garlevel.sdk.http.IHttpUrl;
import com.garlevel.sdk.http.MainRequestNew;
import com.garlevel.sdk.http.RequestTypeCode;
import com.garlevel.sdk.http.ShareToBroadcast;
import com.garlevel.sdk.http.ShareToFriend;
import com.garlevel.sdk.info.PayInfo;
import com.garlevel.sdk.ui.CommLoadingDialog;
import com.garlevel.sdk.ui.LoginGuideDiolog;
import com.garlevel.sdk.ui.PayDiolog;

import java.util.HashMap;

public class GameSdk implements HttpMsg {
	/**
	 * Created lazily by defaultSDK, whose synchronized lock stops two threads from each building
	 * an instance.
	 */
	public static GameSdk instance=null;
	
	
	public LoginGuideDiolog loginGuideDiolog;
    private PayDiolog payDiolog;
    public int gameId;
    public String gamePageName;

    public boolean debug;
    public int Orientation;
    /**
     * Package of the companion app; checkApkExist and shareToFriend build explicit component names
     * from it.
     */
    public static final String PAGE_NAME_COMM = "os.xiehou360.im.mei";

    /**
     * Set by showPayMode and cleared by exist.
     */
    public String channel;
	public String extData;
	public GameCallbackListener loginCallbackListener;
	/**
	 * Replaced by every checkToken call; the handler sends GAME_AUTH results and errors to
	 * whichever listener is current when the reply arrives.
	 */
	public GameCallbackListener tokenCheckcCallbackListener;
	/**
	 * Shared by exchange and getFriends: a second call made before the first reply arrives sends
	 * that reply to the newer listener.
	 */
	public GameCallbackListener exchangeCallbackListener;
    
	public static  synchronized GameSdk defaultSDK(){
		if (instance==null) {
			instance=new GameSdk();
		}
		return instance;
	}
	
	
	/**渠道一登陆检查包存在不存在
	 * 
	 */
	public void checkApkExist(Activity activity,String gamePageName){
		// getApplicationInfo throws NameNotFoundException when the companion app is missing, and
		// the outer catch turns that into the login dialog. loginGuideDiolog must already exist,
		// as showLoginGuideView creates it.
		try {
			if (activity.getPackageManager().getApplicationInfo(PAGE_NAME_COMM, 0)==null) {
				loginGuideDiolog.showLoginDialog();
			}else{
                loginGuideDiolog.dismiss();
                // The inner catch covers a failed launch of the check activity and shows a toast
                // instead of letting the exception escape.
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(PAGE_NAME_COMM, PAGE_NAME_COMM+".CheckNewActivity"));
                    intent.setAction("xiehou.check");
                    intent.putExtra("packageName", gamePageName);
                    intent.putExtra("gameId", gameId);
                    intent.putExtra("Orientation", Orientation);
                    // The result reaches the calling activity's onActivityResult under
                    // REQUESE_CODE_CHECK, not any listener here.
                    activity.startActivityForResult(intent, Userconfig.REQUESE_CODE_CHECK);

                }catch (Exception e){
                    CommTool.showCommToast("请下载安装恋恋最新版本", activity);
                }

			}
		} catch (PackageManager.NameNotFoundException e) {
			loginGuideDiolog.showLoginDialog();
		}
	}
	
	
	/** 渠道一登陆校验token是否有效
	 * @param uid 用户id
	 * @param token 校验码
	 */
	public void checkToken(GameCallbackListener gameCallbackListener,final Activity activity,final String uid,final String token){
		// Stored before the thread starts so the handler finds it when the reply is posted.
		tokenCheckcCallbackListener=gameCallbackListener;
		// The handler closes this dialog on every reply, whether success or error.
		CommLoadingDialog.showDialog(activity, "正在加载数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This object is the HttpMsg receiver, so the reply lands in despatch or
				// handleErrorInfo tagged GAME_AUTH.
				MainRequestNew request=new MainRequestNew(IHttpUrl.URL_CHECK_TOKEN, GameSdk.this, RequestTypeCode.GAME_AUTH,activity);
				HashMap<String, Object> map=new HashMap<String, Object>();
				map.put("uid", uid);
				map.put("gameCode", gameId);
				map.put("token", token);
				request.requestData(map);
			}
		}).start();
	}
	
	/**<br/>
	 * 切换账号
	 * 退出游戏,清空用户数据,和游戏数据
	 */
	public void exist(GameCallbackListener gameCallbackListener){
		// dissmissDialog already nulls loginGuideDiolog. gameId, gamePageName, Orientation and the
		// listeners survive, so the next login reuses them.
		dissmissDialog();
		loginGuideDiolog=null;
		payDiolog=null;
		extData=null;
		channel=null;
		// Reports success unconditionally, and gameCallbackListener must not be null.
		gameCallbackListener.callback(Userconfig.STATE_SUCCESS,"退出成功");
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs GameSdk.
	 * defaultSDK must therefore first run on a looper thread, and listeners are called on that
	 * thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closed before the switch, so every reply type removes the loading dialog, including
			// types that match no case.
			CommLoadingDialog.closeDialog();
			switch (msg.what) {
			case RequestTypeCode.GAME_AUTH:
				if (tokenCheckcCallbackListener!=null) {
					// String.valueOf turns a null result into the text "null" instead of passing
					// null.
					tokenCheckcCallbackListener.callback(Userconfig.STATE_SUCCESS, String.valueOf(msg.obj));
				}
				break;
			case RequestTypeCode.PAY_EXCHANGE:
				if (exchangeCallbackListener!=null) {
					exchangeCallbackListener.callback(Userconfig.STATE_SUCCESS,String.valueOf(msg.obj));
				}
				break;
			// Friend ranking replies go to exchangeCallbackListener because getFriends stores its
			// listener there.
			case RequestTypeCode.GAME_FRIENDS:
				if (exchangeCallbackListener!=null) {
					exchangeCallbackListener.callback(Userconfig.STATE_SUCCESS, String.valueOf(msg.obj));
				}
				break;
			case RequestTypeCode.ERROR:
				// handleErrorInfo puts the failed request's type in arg2, so each failure returns
				// to that request's listener. Errors for any other type are dropped.
				if (msg.arg2==RequestTypeCode.GAME_AUTH) {
					if (tokenCheckcCallbackListener!=null) {
						tokenCheckcCallbackListener.callback(Userconfig.STATE_ERROR, String.valueOf(msg.obj));
					}
				}else if(msg.arg2==RequestTypeCode.PAY_EXCHANGE || msg.arg2==RequestTypeCode.GAME_FRIENDS){
					if (exchangeCallbackListener!=null) {
						exchangeCallbackListener.callback(Userconfig.STATE_ERROR, String.valueOf(msg.obj));
					}
				}
				
				break;
			default:
				break;
			}
		};
	};

	
//*******************以下是游戏接口api**********************	
	/**
	 * <br/>
	 * 显示用户未登录view
	 * @param activity 显示的activity（登陆界面是全屏dialog 采用手动画的方式）
	 */
	public void showLoginGuideView(final Activity activity,GameCallbackListener gameCallbackListener) {
		// Kept in a field because the quick-start click runs later, after this method returns.
		this.loginCallbackListener=gameCallbackListener;
		
		// Reused across calls, so repeated showings share one dialog until dissmissDialog or exist
		// drops it.
		if (loginGuideDiolog ==null) {
			loginGuideDiolog =new LoginGuideDiolog(activity);
		}
		View.OnClickListener loginClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Skips the check while the activity is finishing, so nothing is launched from a
				// closing activity.
				if (!activity.isFinishing()) {
					checkApkExist(activity,gamePageName);
				}
			}
		};
		
		View.OnClickListener quickClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginGuideDiolog.dismiss();
				// Quick play reports STATE_QUICK_GAME (1) with null data instead of a login
				// result.
				loginCallbackListener.callback(Userconfig.STATE_QUICK_GAME, null);
			}
		};
        loginGuideDiolog.showDialog(quickClickListener,loginClickListener);
	}

	
	/**
	 * <br/>
	 * 取消支付方式选择界面
	 *
	 */
	public void dissmissDialog(){
		// The login dialog reference is dropped so showLoginGuideView builds a fresh one.
		// payDiolog is only dismissed and its reference is kept.
		if(loginGuideDiolog !=null){
			loginGuideDiolog.dismiss();
	        loginGuideDiolog =null;
		}

		if (payDiolog !=null) {
            payDiolog.dismiss();
		}
		
	}

	/**
	 * 	 显示支付方式选择界面	
	 * @param activity
	 * @param payInfo 充值金额 比例 描述等信息
	 * @param extData 扩展参数
	 * @param channel 
	 */
	public void showPayMode(Activity activity,PayInfo payInfo,String extData,String channel,String accesskey){
        // Overwrites the values from any earlier payment; exist clears them.
        this.extData=extData;
        this.channel=channel;
		if (payDiolog!=null) {
			// Any exception from dismissing the old dialog is ignored so the new one can still
			// open.
			try {
				payDiolog.dismiss();
			} catch (Exception e) {
			}
		}
        payDiolog=new PayDiolog(activity);
		payDiolog.showPayModeDialog(payInfo,accesskey);
	}

    /**
     * ShareToBroadcast does the work and calls the listener; the constructed object is not kept
     * here.
     */
    public void shareToBroadcast(String content,String imagePath,Context context,GameCallbackListener gameCallbackListener,String token,String uid){
        new ShareToBroadcast(content,imagePath,context,gameCallbackListener,token,uid);
    }
    /**
     * Variant that takes separate large and small image paths.
     */
    public void shareToBroadcast(String content,String imageBig,String imageSmall,Context context,GameCallbackListener gameCallbackListener,String token,String uid){
        new ShareToBroadcast(content,imageBig,imageSmall,context,gameCallbackListener,token,uid);
    }
    public void shareToFriend(String title,String icon,String content,String gameName,Activity activity){
        try {
            Intent intent = new Intent();
            // Explicit intent to the companion app's share screen. The result returns under
            // REQUESE_CODE_SHARE to the activity's onActivityResult, and a failed launch shows a
            // toast.
            intent.setComponent(new ComponentName(PAGE_NAME_COMM, PAGE_NAME_COMM+".activity.GameShareActivity"));
            intent.setAction("xiehou.check");
            intent.putExtra("gameId", gameId);
            intent.putExtra("title", title);
            intent.putExtra("icon", icon);
            intent.putExtra("content", content);
            intent.putExtra("gameName", gameName);
            intent.putExtra("gamePackage", gamePageName);
            intent.putExtra("Orientation", Orientation);
            activity.startActivityForResult(intent, Userconfig.REQUESE_CODE_SHARE);
        }catch (Exception e){
            CommTool.showCommToast("请下载安装恋恋最新版本",activity);
        }
    }
    /**
     * 由于每个版本的路径不一样，所以需要调用方传入图片的实际路径
     * @param title
     * @param imagePath
     * @param content
     * @param gameName
     * @param token
     * @param activity
     */
    public void shareToFriendPath(String title,String imagePath,String content,String gameName,String token,Activity activity){
        // A path that CommTool.stringValid rejects only produces a toast, and no share is started.
        if (CommTool.stringValid(imagePath)) {
            new ShareToFriend(title,imagePath,content,gameName,token,activity);
        }else{
            CommTool.showCommToast("图片路径不能不空",activity);
        }
    }

    /**
     * <br/>
     *
     * @param packageName 游戏包名
     */

    public void setGamePageName(String packageName) {
        this.gamePageName = packageName;
    }

    public String getGamePageName() {
        return gamePageName;
    }


    public void setGameId(int gameid) {
        this.gameId = gameid;
    }

    public int getGameId() {
        return gameId;
    }

    public void setOrientation(int Orientation) {
        this.Orientation = Orientation;
    }

    public int getOrientation() {
        return Orientation;
    }
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Lets outside code replace the pay dialog; dissmissDialog and showPayMode then act on that
     * instance.
     */
    public void setPayDiolog(PayDiolog payDiolog){
        this.payDiolog = payDiolog;
    }
    public PayDiolog getPayDiolog(){
        return payDiolog;
    }
    public LoginGuideDiolog getLoginGuideDiolog(){
        return loginGuideDiolog;
    }
    public GameCallbackListener getLoginCallbackListener(){
        return loginCallbackListener;
    }
	/**
	 * <br/>
	 * 取得游戏可用钻石数（游戏与游戏之间不共享）
	 */
	public void getDiamond(GameCallbackListener gameCallbackListener,Context context,String token){
		// RequestData passes the USER_ACCOUNT result object to this listener on success. On error
		// it only shows a toast and never calls the listener.
		RequestData requestData=new RequestData(gameCallbackListener);
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("token", token);
		map.put("gameCode",gameId);
		requestData.requestData(context,IHttpUrl.URL_USER_ACCOUNT,RequestTypeCode.USER_ACCOUNT,map,null);
	}
	
	
	/***
	 * <br/>
	 * 花钻石换取道具或者游戏金币
	 */
	public void exchange(final int jewel,final String extData,GameCallbackListener gameCallbackListener,final Context context,final String token){
		// Shares exchangeCallbackListener with getFriends, which overwrites it.
		exchangeCallbackListener=gameCallbackListener;
		CommLoadingDialog.showDialog(context, "正在加载数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				MainRequestNew request=new MainRequestNew(IHttpUrl.URL_EXCHANGE, GameSdk.this, RequestTypeCode.PAY_EXCHANGE,context);
				HashMap<String, Object> map=new HashMap<String, Object>();
				// This endpoint takes the game id under the key appid, while the other requests
				// use gameCode.
				map.put("appid", gameId);
				map.put("jewel", jewel);
				map.put("extData", extData);
				map.put("token", token);
				request.requestData(map);
			}
		}).start();
	}
	
	/***
	 * <br/>
	 * 获取好友钻石排名
	 */
	public void getFriends(final int pageIndex,GameCallbackListener gameCallbackListener,final Context context,final String token){
		exchangeCallbackListener=gameCallbackListener;
		CommLoadingDialog.showDialog(context, "正在加载数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				MainRequestNew request=new MainRequestNew(IHttpUrl.URL_FRIENDS, GameSdk.this, RequestTypeCode.GAME_FRIENDS,context);
				HashMap<String, Object> map=new HashMap<String, Object>();
				map.put("gameCode", gameId);
				map.put("pageIndex", pageIndex);
				map.put("token", token);
				request.requestData(map);
			}
		}).start();
	}
	
	
	/***
	 * <br/>
	 * 获取游戏开启登录下载地址
	 */
	public void getDownloadUrl(GameCallbackListener gameCallbackListener,Context context){
		// Works like getDiamond: success reaches the listener as DOWNLOAD_CODE, and errors only
		// produce a toast.
		RequestData requestData=new RequestData(gameCallbackListener);
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("gameCode",gameId);
		requestData.requestData(context, IHttpUrl.URL_DOWNLOAD,RequestTypeCode.DOWNLOAD_CODE, map, null);

	}

	@Override
	public void despatch(Object result, Object pageIndex, Object totalPage,int type, int memo, int directionType) {
		// Only type and result are forwarded; pageIndex, totalPage, memo and directionType are
		// dropped. This runs on the request thread, so the message moves the work to the handler's
		// thread.
		Message message=new Message();
		message.what=type;
		message.obj=result;
		handler.sendMessage(message);
	}



	@Override
	public void handleErrorInfo(String prompt, int memo, int type) {
		// arg2 keeps the failed request's type so the handler can pick the right listener. arg1
		// holds memo, which the handler never reads.
		Message message=new Message();
		message.what=RequestTypeCode.ERROR;
		message.obj=prompt;
		message.arg1=memo;
		message.arg2=type;
		handler.sendMessage(message);
		
	}



}

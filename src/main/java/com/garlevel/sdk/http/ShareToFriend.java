/*
 * Uploads a local image, then opens another app's share screen with the image's small URL, the
 * title, the content and game details. The token request runs on a worker thread, and its reply
 * comes back through despatch into a Handler. The Handler parses the token and starts IO.putFile,
 * and on the upload's message code 2 it calls share. Failures from the request, token parsing or
 * upload all become RequestTypeCode.ERROR and are shown as a toast, as is a missing image file.
 * There is no listener, so the result of a launched share screen returns only through the
 * activity.
 */
package com.garlevel.sdk.http;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameSdk;
import com.garlevel.sdk.Userconfig;
import com.garlevel.sdk.ui.CommLoadingDialog;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享给好友
 */
public class ShareToFriend implements HttpMsg {
	String title;
	String content;
	Activity activity;
	Handler handler;
	String gameName;
	String token;

	/**
	 * 
	 * @param title
	 *            分享标题
	 * @param imagePath
	 *            分享图标
	 * @param content
	 *            分享的内容
	 * @param gameName
	 *            该游戏的名称
	 */

	public ShareToFriend(String title, String imagePath, String content,
			String gameName, String token, Activity activity) {
		this.content = content;
		this.title = title;
		this.gameName = gameName;
		this.token = token;
		this.activity = activity;
		// The Handler is created before any thread can post to it, and it is bound to the
		// constructing thread's Looper, so this constructor needs a thread that has one.
		initHandler();
		mRet = new JSONObjectRet() {

			@Override
			public void onFailure(Exception ex) {
				Message message = new Message();
				message.what = RequestTypeCode.ERROR;
				message.obj = "图片上传失败";
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(JSONObject obj) {
				Message message = new Message();
				// Code 2 is the local signal that the upload finished; the Handler answers it by
				// opening the share screen.
				message.what = 2;
				// Only urlSmall is used later; a missing key gives the literal text "null".
				String urlSmall = obj.optString("url1", "null");
				String urlBig = obj.optString("url", "null");
				message.getData().putString("urlSmall", urlSmall);
				message.getData().putString("urlBig", urlBig);
				handler.sendMessage(message);
			}

		};
		file = new File(imagePath);
		// Nothing is requested when the file is missing; the user only sees a toast.
		if (file.exists()) {
			getToken();
		} else {
			CommTool.showCommToast("图片文件不存在", activity);
		}
	}

	/**
	 * Runs off the calling thread. The reply comes back through despatch as type UPLOAD_TOKEN.
	 */
	private void getToken() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				MainRequestNew mrn = new MainRequestNew(IHttpUrl.URL_UPLOAD_TOKEN,
						ShareToFriend.this, RequestTypeCode.UPLOAD_TOKEN, activity);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("type", 12);
				params.put("token", token);
				params.put("gameCode", GameSdk.defaultSDK().gameId);
				mrn.requestData(params);
			}
		}.start();
	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2:
					CommLoadingDialog.closeDialog();
					String urlSmall = msg.getData().getString("urlSmall");
					// The small image URL becomes the share icon, and the big one is dropped.
					share(urlSmall);
					break;
				case RequestTypeCode.UPLOAD_TOKEN:
					try {
						JSONObject jsonObject = new JSONObject(
								String.valueOf(msg.obj));
						String uptoken = jsonObject.optString("uptoken");
						String fileName = jsonObject.optString("fileName");
						String key = jsonObject.optString("key");
						// The object name joins the server's key prefix and file name, e.g. key
						// "img/" and fileName "a.jpg" give "img/a.jpg".
						String objectKey = key + fileName; // 图片路径名称
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("x:gameToken", token);
						params.put("x:gameCode", GameSdk.defaultSDK().gameId
								+ "");
						params.put("x:fileName", fileName);
						params.put("x:token", uptoken);
						params.put("x:type", "12");
						// The x: parameters are merged into mExtra so they are sent with the
						// upload.
						setExtra(params);
						IO.putFile(uptoken, objectKey, file, mExtra, mRet);
					} catch (JSONException e) {
						e.printStackTrace();
						// A token reply that is not valid JSON goes through the same path as a
						// failed request and ends as a toast.
						handleErrorInfo(IHttpUrl.REQUEST_ERROR, 0, RequestTypeCode.UPLOAD_TOKEN);
					}
					break;
				case RequestTypeCode.ERROR:
					CommLoadingDialog.closeDialog();
					// Errors are shown to the user on the activity, because this class has no
					// callback listener.
					CommTool.showCommToast(String.valueOf(msg.obj), activity);
					break;
				default:
					break;
				}
			}
		};
	}

	private void share(String icon) {
		Intent intent = new Intent();
		// Explicit component in another app's package, which may not be installed.
		ComponentName comp = new ComponentName("os.xiehou360.im.mei",
				"os.xiehou360.im.mei.activity.GameShareActivity");
		intent.setComponent(comp);

		intent.setAction("xiehou.check");
		intent.putExtra("gameId", GameSdk.defaultSDK().gameId);
		intent.putExtra("title", title);
		intent.putExtra("icon", icon);
		intent.putExtra("content", content);
		intent.putExtra("gameName", gameName);
		intent.putExtra("gamePackage", GameSdk.defaultSDK().getGamePageName());
		intent.putExtra("Orientation", GameSdk.defaultSDK().Orientation);
		// The result comes back to the activity's onActivityResult under Userconfig.REQUESE_CODE_SHARE.
		try {
			activity.startActivityForResult(intent, Userconfig.REQUESE_CODE_SHARE);
		} catch (Exception e) {
			CommTool.showCommToast("请下载安装恋恋最新版本", activity);
		}
	}

	@Override
	public void despatch(Object data, Object curPage, Object totalPage,
			int type, int memo, int directionType) {
		Message msg = new Message();
		msg.obj = data;
		// The request type becomes msg.what, so the reply to the token request lands in the
		// UPLOAD_TOKEN branch.
		msg.what = type;
		handler.sendMessage(msg);
	}

	@Override
	public void handleErrorInfo(String error, int memo, int type) {
		Message message = new Message();
		message.obj = error;
		// Every failure maps to the ERROR branch, whatever its type; memo and type are ignored.
		message.what = RequestTypeCode.ERROR;
		handler.sendMessage(message);
	}

	private PutExtra mExtra = new PutExtra();
	/**
	 * Set in the constructor from imagePath and uploaded later in the UPLOAD_TOKEN branch.
	 */
	File file;
	private JSONObjectRet mRet;

	public void setExtra(HashMap<String, String> params) {
		if (mExtra != null) {
			HashMap<String, String> extraParams = mExtra.params;
			// Entries are copied into the existing params map, so a key given again takes the
			// newest value.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				extraParams.put(entry.getKey(), entry.getValue());
			}
			mExtra.params = extraParams;
		} else {
			mExtra = new PutExtra();
			mExtra.params = params;
		}
	}
}

/*
 * Posts a text share to a broadcast endpoint, optionally after uploading a local image to get its
 * URLs. Each network step runs on its own thread and reports back through despatch or
 * handleErrorInfo, which turn results into Messages on one Handler. The Handler then starts the
 * next step, so every step from the token reply to the final callback runs on the thread that
 * built the object. With an image the chain is the upload token request, IO.putFile, message code
 * 2 carrying both URLs, and then the broadcast request, whose reply reaches gameCallbackListener
 * as STATE_SUCCESS. Errors at any step become RequestTypeCode.ERROR and reach the listener as
 * STATE_ERROR.
 */
package com.garlevel.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameCallbackListener;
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
 * 分享至广播
 */
public class ShareToBroadcast implements HttpMsg {
	String content;
	String img_path;
	GameCallbackListener gameCallbackListener;
	Handler handler;
	String token;
	Context context;
	String uid;

	/**
	 * 
	 * @param content
	 *            分享内容
	 * @param img_path
	 *            要上传的图片路径，可为空
	 */
	public ShareToBroadcast(String content, String img_path,
			Context context, GameCallbackListener gameCallbackListener,
			String token, String uid) {
		this.content = content;
		this.img_path = img_path;
		this.gameCallbackListener = gameCallbackListener;
		this.token = token;
		this.context = context;
		this.uid = uid;
		// The Handler must exist before any request thread starts, because despatch and the upload
		// callbacks post to it. It is bound to the constructing thread's Looper, so this
		// constructor needs a thread that has one.
		initHandler();
		// Upload callbacks are turned into Handler messages, so the next step runs on the
		// Handler's thread rather than on the upload's.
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
				// Code 2 is the local signal that the upload finished; the Handler reacts by
				// sending the broadcast with the two URLs.
				message.what = 2;
				System.out.println(obj.toString());
				// A missing key gives the literal text "null", not a Java null.
				String urlSmall = obj.optString("url1", "null");
				String urlBig = obj.optString("url", "null");
				message.getData().putString("urlSmall", urlSmall);
				message.getData().putString("urlBig", urlBig);
				handler.sendMessage(message);
			}

		};
		if (CommTool.stringValid(content)) {
			if (CommTool.stringValid(img_path)) {
				file = new File(img_path);
				if (file.exists()) {
					// Upload chain: token reply (UPLOAD_TOKEN), then the image upload, then message 2
					// with the URLs, then the broadcast (SHARE_BROADCAST).
					getToken();
				} else {
					// A path that names no file falls back to a text-only broadcast rather than an
					// error.
					sendBroadcast(null, null);
				}
			} else {
				sendBroadcast(null, null);
			}
		} else {
			// Empty content ends here with an error callback, and no request is made.
			gameCallbackListener.callback(Userconfig.STATE_ERROR, "分享内容不能为空");
			return;
		}

	}

	/**
	 * 使用已有的图片地址分享至广播
	 * 
	 * @param content
	 *            分享内容
	 * @param imageBig
	 *            大图地址
	 * @param imageSmall
	 *            小图地址
	 */
	public ShareToBroadcast(String content, String imageBig, String imageSmall,
			Context context, GameCallbackListener gameCallbackListener,
			String token, String uid) {
		this.content = content;
		this.gameCallbackListener = gameCallbackListener;
		this.token = token;
		this.context = context;

		this.uid = uid;
		initHandler();
		// No upload happens here: the given URLs are sent as they are, and they are included only
		// if both are valid.
		sendBroadcast(imageBig, imageSmall);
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
						ShareToBroadcast.this, RequestTypeCode.UPLOAD_TOKEN, context);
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
				// msg.what holds the request type that despatch copied in, or ERROR from
				// handleErrorInfo and onFailure, or 2 from onSuccess.
				switch (msg.what) {
				case 2:
					CommLoadingDialog.closeDialog();
					String urlSmall = msg.getData().getString("urlSmall");
					String urlBig = msg.getData().getString("urlBig");
					sendBroadcast(urlBig, urlSmall);
					break;
				case RequestTypeCode.UPLOAD_TOKEN:
					try {
						JSONObject jsonObject = new JSONObject(
								String.valueOf(msg.obj));
						String uptoken = jsonObject.optString("uptoken");
						String fileName = jsonObject.optString("fileName");
						String key = jsonObject.optString("key");
						// The stored object name is the server's key prefix joined to its file
						// name, e.g. key "img/" and fileName "a.jpg" give "img/a.jpg".
						String objectKey = key + fileName; // 图片路径名称
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("x:gameToken", token);
						params.put("x:gameCode", GameSdk.defaultSDK().gameId
								+ "");
						params.put("x:fileName", fileName);
						params.put("x:token", uptoken);
						params.put("x:type", "12");
						// The x: parameters are merged into mExtra before the upload so they are
						// sent along with the file.
						setExtra(params);
						IO.putFile(uptoken, objectKey, file, mExtra, mRet);
					} catch (JSONException e) {
						e.printStackTrace();
						// An unparsable token reply goes through the same error path as a failed
						// request, so the listener still gets a callback.
						handleErrorInfo(IHttpUrl.REQUEST_ERROR, 0, RequestTypeCode.UPLOAD_TOKEN);
					}
					break;
				case RequestTypeCode.SHARE_BROADCAST:
					// The broadcast reply data reaches the listener as text via String.valueOf.
					gameCallbackListener.callback(Userconfig.STATE_SUCCESS, String.valueOf(msg.obj));
					break;
				case RequestTypeCode.ERROR:
					CommLoadingDialog.closeDialog();
					gameCallbackListener.callback(Userconfig.STATE_ERROR, String.valueOf(msg.obj));
					break;
				default:
					break;
				}
			}
		};
	}

	private void sendBroadcast(String image_big, String image_small) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				MainRequestNew mrn = new MainRequestNew(
						IHttpUrl.URL_BROADCAST, ShareToBroadcast.this, RequestTypeCode.SHARE_BROADCAST,
						context);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("content", content);
				// Images are sent only as a pair; if either URL is invalid, the broadcast goes out
				// as text only.
				if (CommTool.stringValid(image_big)
						&& CommTool.stringValid(image_small)) {
					params.put("imageBig", image_big);
					params.put("image", image_small);
				}
				params.put("token", token);
				params.put("gameCode", GameSdk.defaultSDK().gameId);
				mrn.requestData(params);
			}
		}.start();
	}

	@Override
	public void despatch(Object data, Object curPage, Object totalPage,
			int type, int memo, int directionType) {
		// The request type becomes msg.what, which picks the Handler branch for this reply.
		Message msg = new Message();
		msg.obj = data;
		msg.what = type;
		handler.sendMessage(msg);
	}

	@Override
	public void handleErrorInfo(String error, int memo, int type) {
		Message message = new Message();
		message.obj = error;
		// Every failure maps to the single ERROR branch, whatever its request type; memo and type
		// are ignored.
		message.what = RequestTypeCode.ERROR;
		handler.sendMessage(message);
	}

	private PutExtra mExtra = new PutExtra();
	/**
	 * Set only by the first constructor when the path names an existing file; the UPLOAD_TOKEN
	 * branch uploads it.
	 */
	File file;
	private JSONObjectRet mRet;

	public void setExtra(HashMap<String, String> params) {
		if (mExtra != null) {
			HashMap<String, String> extraParams = mExtra.params;
			// Entries are copied into the existing params map, so a key given again takes the
			// newest value, e.g. a second x:token replaces the first.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				extraParams.put(entry.getKey(), entry.getValue());
			}
			for (String key : extraParams.keySet()) {
				String value = extraParams.get(key);
				System.out.println("key---" + key + "value----" + value);
			}
			mExtra.params = extraParams;
		} else {
			mExtra = new PutExtra();
			mExtra.params = params;
		}
	}
}

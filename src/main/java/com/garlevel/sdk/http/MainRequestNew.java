/*
 * Performs one request of a given type code and turns the server's JSON reply into HttpMsg
 * callbacks. requestData packs the parameter map into JSON, encrypts its text through
 * DESencryption.getEncString and sends it with HttpConnect, with this object as the listener,
 * blocking until the reply is handled. HttpConnect then calls decode with the body or handleError
 * with a transport message, and both end in httpMsg.despatch or httpMsg.handleErrorInfo carrying
 * the same type.
 */
package com.garlevel.sdk.http;

import android.content.Context;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.info.PayInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainRequestNew implements IHttpListener, IHttpUrl {

	Context context;

	int type;

	String url = null;

	HttpMsg httpMsg;

	/**
	 * URL地址
	 * 
	 * @param url
	 * @param httpMsg
	 */
	public MainRequestNew(String url, HttpMsg httpMsg, int type, Context context) {
		this.url = url;
		this.httpMsg = httpMsg;
		this.type = type;
		this.context = context;
	}

	/**
	 * Data that fails CommTool.stringValid gives an empty list that is still despatched; malformed
	 * JSON or a bad item reports REQUEST_ERROR instead.
	 */
	private void returnPayList(String data) {
		try {
			List<PayInfo> list = new ArrayList<PayInfo>();
			if (CommTool.stringValid(data)) {
				JSONArray array = new JSONArray(data);
				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject obj = array.getJSONObject(i);
					PayInfo info = new PayInfo();
					info.parseInfo(obj);
					list.add(info);
				}
			}
			httpMsg.despatch(list, null, null, type, 0, 0);
		}
		catch (Exception e) {
			httpMsg.handleErrorInfo(REQUEST_ERROR, 0, type);
		}
	}

	@Override
	public void decode(InputStream in) throws IOException {
		try {
			String data = Tools.seekSep(in);
			JSONObject obj = new JSONObject(data);
			// getBoolean throws when state is missing or not boolean-like, and the outer catch
			// turns that into REQUEST_ERROR.
			boolean state = obj.getBoolean("state");
			if (state) {
				// Each case picks the reply field to forward; a type with no case here gets no
				// callback on success.
				switch (type) {
				case RequestTypeCode.SHARE_BROADCAST:
					httpMsg.despatch(obj.optString("result", ""), null, null, type, 0, 0);
					break;
				case RequestTypeCode.UPLOAD_TOKEN:
					httpMsg.despatch(data, null, null, type, 0, 0);
					break;
				case RequestTypeCode.PAY_LIST_CARD: // 一卡充值卡面额
				case RequestTypeCode.PAY_LIST_COMM:// 普通移动支付
					returnPayList(obj.optString("result", ""));
					break;
				case RequestTypeCode.PAY_EXCHANGE: // 任务兑换
					httpMsg.despatch(obj.optString("result", ""), null, null, type, 0, 0);
					break;
				case RequestTypeCode.PAY_ORDER_ALI: // 支付宝充值
					httpMsg.despatch(obj.optString("result", ""), null, null, type, 0, 0);
					break;
				case RequestTypeCode.PAY_CARD_FINAL: // 一卡充值终结
					httpMsg.despatch(obj.optString("result", ""), null, null, type, 0, 1);
					break;
				case RequestTypeCode.PAY_ORDER_UNION: // 银联充值
					// Success needs respCode "00" and a tn that is neither blank nor the text
					// "null"; otherwise respMsg, or a fixed data-error text when it is empty or
					// "null", goes to handleErrorInfo.
					String respCode = obj.optString("respCode", "");
					if (respCode.equals("00")) {
						String tn = obj.optString("tn", "");
						if (tn.trim().equals("") || tn.equals("null")) {
							httpMsg.handleErrorInfo("返回数据错误", 0, type);
							return;
						}
						else {
							httpMsg.despatch(tn, null, null, type, 0, 0);
						}
					}
					else {
						String msg = obj.optString("respMsg", "");
						msg = msg.equals("") || msg.equals("null") ? "返回数据错误" : msg;
						httpMsg.handleErrorInfo(msg, 0, type);
					}
					break;
				case RequestTypeCode.APK_URL: // 更新
					httpMsg.despatch(obj.optString("url", ""), null, null, type, 0, 0);
					break;
				case RequestTypeCode.GAME_FRIENDS: // 游戏好友数据
					httpMsg.despatch(data, null, null, type, 0, 0);
					break;
				case RequestTypeCode.USER_ACCOUNT: // 用户财富
					httpMsg.despatch(obj.optInt("jewel",0), null, null, type, 0, 0);
					break;
				case RequestTypeCode.DOWNLOAD_CODE: // 获取下载地址
					httpMsg.despatch(obj.optString("url", ""), null, null, type, 0, 0);
					break;
				case RequestTypeCode.GAME_AUTH:
					httpMsg.despatch(data, null, null, type, 1, 1);
					break;
				case RequestTypeCode.GAME_LOGIN:
					httpMsg.despatch(data, null, null, type, 1, 1);
					break;
				case RequestTypeCode.GAME_VERTIFY_IMAGE:
					httpMsg.despatch(obj.optString("loginCodeUrl", ""), null, null, type, 1, 1);
					break;
				}
			}
			else {
				// A failed login with a valid loginCodeUrl first despatches that URL as a
				// GAME_VERTIFY_IMAGE result with msg in the pageIndex slot, and then
				// handleErrorInfo below still fires.
				if (type == RequestTypeCode.GAME_LOGIN) {
					String vertifyCode = obj.optString("loginCodeUrl", "");
					if (CommTool.stringValid(vertifyCode)) {
						// 登录失败才会进这里
						String msg = obj.optString("msg", "");
						httpMsg.despatch(vertifyCode, msg, null, RequestTypeCode.GAME_VERTIFY_IMAGE, 0, 0);
					}
				}
				// The server's result value is passed as the memo argument, defaulting to 0 when
				// absent.
				int result = obj.optInt("result", 0);
				httpMsg.handleErrorInfo(obj.optString("msg", ""), result, type);
			}
		}
		catch (Exception e) {
			httpMsg.handleErrorInfo(REQUEST_ERROR, 0, type);
		}
	}

	@Override
	public void handleError(String description) throws IOException {
		// Transport failures from HttpConnect arrive here and are forwarded with memo 0.
		httpMsg.handleErrorInfo(description, 0, type);
	}

	/**
	 * 打包数据
	 * 
	 * @param param
	 */
	public void requestData(HashMap<String, Object> param) {
		HttpConnect conn = new HttpConnect(url, this, context);
		byte[] json = null;
		try {
			JSONObject jsonObj = new JSONObject();
			// Keys with null values are left out of the JSON.
			for (String key : param.keySet()) {
				Object obj = param.get(key);
				if (obj != null) {
					jsonObj.put(key, obj);
				}
			}
			// If building or encrypting throws, json stays null and send still posts, just with no
			// body written.
			json = DESencryption.getEncString(jsonObj.toString()).getBytes();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			conn.send(json);
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
}

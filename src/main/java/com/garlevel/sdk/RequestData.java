/*
 * Per-call helper that runs one MainRequestNew on a new thread and returns its result to a single
 * GameCallbackListener. The request reports back through despatch or handleErrorInfo. Both post
 * Messages to the handler, so the listener runs on the thread that created this object.
 */
package com.garlevel.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garlevel.sdk.http.HttpMsg;
import com.garlevel.sdk.http.MainRequestNew;
import com.garlevel.sdk.http.RequestTypeCode;
import com.garlevel.sdk.ui.CommLoadingDialog;

import java.util.HashMap;

public class RequestData implements HttpMsg,RequestTypeCode{
	GameCallbackListener gameCallbackListener;
	private Context context;

	public RequestData(GameCallbackListener gameCallbackListener) {
		this.gameCallbackListener=gameCallbackListener;
	}
	
	/**
	 * 
	 * @param context
	 * @param destUrl
	 * @param requesttype
	 * @param map
	 * @param message 加载提示语，为空时不显示加载框
	 */
	public void requestData(final Context context, final String destUrl,final int requesttype,final HashMap<String, Object> map, final String message) {
		// Kept in a field so the handler can show error toasts with it after the request thread
		// ends.
		this.context = context;
		if (CommTool.stringValid(message)) {
			CommLoadingDialog.showDialog(context, message);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				MainRequestNew request = new MainRequestNew(destUrl, RequestData.this, requesttype,RequestData.this.context);
				request.requestData(map);
			}
		}).start();
	}

	/**
	 * USER_ACCOUNT and DOWNLOAD_CODE successes go to the listener with the raw result object.
	 * Errors only toast the prompt, so the listener is not told of failures. Other types only
	 * close the loading dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CommLoadingDialog.closeDialog();
			switch (msg.what) {
			case ERROR:
				CommTool.showCommToast(String.valueOf(msg.obj), RequestData.this.context);
				break;
			case USER_ACCOUNT:
				gameCallbackListener.callback(Userconfig.STATE_SUCCESS,msg.obj);
				break;
			case DOWNLOAD_CODE:
				gameCallbackListener.callback(Userconfig.STATE_SUCCESS,msg.obj);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void despatch(Object result, Object pageIndex, Object totalPage,
			int type, int memo, int directionType) {
		Message message=new Message();
		message.what=type;
		message.obj=result;
		handler.sendMessage(message);
	}

	@Override
	public void handleErrorInfo(String prompt, int memo, int type) {
		Message message=new Message();
		// The failed request's type is not kept, because this handler treats all errors alike.
		message.what=ERROR;
		message.obj=prompt;
		handler.sendMessage(message);
		
	}

}

/*
 * Runs a server request on a worker thread and hands the outcome back through a
 * GameCallbackListener. requestData records the context, may show a loading dialog, and starts
 * MainRequestNew with this object as its HttpMsg. despatch and handleErrorInfo repost each outcome
 * to handler, which closes the dialog and then either passes the payload to the listener or toasts
 * the error text. context is shared state that each requestData call overwrites, so the error
 * toast uses the context from the latest call.
 */
package com.garlevel.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garlevel.sdk.CommTool;
import com.garlevel.sdk.GameCallbackListener;
import com.garlevel.sdk.Userconfig;
import com.garlevel.sdk.http.HttpMsg;
import com.garlevel.sdk.http.MainRequestNew;
import com.garlevel.sdk.http.RequestTypeCode;
import com.garlevel.sdk.ui.CommLoadingDialog;

import java.util.HashMap;

public class PayList implements HttpMsg,RequestTypeCode {
	private Context context;
	GameCallbackListener gameCallbackListener;

    public PayList(GameCallbackListener listener){
        gameCallbackListener = listener;
    }

	/**
	 * Bound to the looper of the thread that constructs PayList, so the listener callback and the
	 * toasts run on that thread, not on the worker.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CommLoadingDialog.closeDialog();
			switch (msg.what) {
			// ERROR is the code handleErrorInfo uses, so this branch shows the error text.
			case ERROR:
				CommTool.showCommToast(msg.obj + "", context);
				break;
            // Each of these request codes hands the payload to the listener with STATE_SUCCESS. Any
            // other code only closes the dialog.
            case PAY_LIST_COMM:
                gameCallbackListener.callback(Userconfig.STATE_SUCCESS, msg.obj);
                break;
            case PAY_LIST_CARD:
                gameCallbackListener.callback(Userconfig.STATE_SUCCESS,msg.obj);
                break;
            case PAY_ORDER_UNION:
                gameCallbackListener.callback(Userconfig.STATE_SUCCESS, msg.obj);
                break;
            case PAY_ORDER_ALI:
                gameCallbackListener.callback(Userconfig.STATE_SUCCESS, msg.obj);
                break;
            case PAY_CARD_FINAL:
                gameCallbackListener.callback(Userconfig.STATE_SUCCESS,msg.obj);
                break;
			}
		}
	};

	/**
	 * Ignores pageIndex, totalPage, memo and directionType; the type code becomes what, which
	 * selects the branch in handler.
	 */
	@Override
	public void despatch(Object result, Object pageIndex, Object totalPage,
			int type, int memo, int directionType) {
		Message msg = new Message();
		msg.what = type;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	@Override
	public void handleErrorInfo(String messages, int memo, int type) {
		Message msg = new Message();
		msg.what = ERROR;
		msg.obj = messages;
		handler.sendMessage(msg);
	}

	public void requestData(Context context,final String url, final int typeCode,final HashMap<String, Object> params,
                            String dialogMessage) {
		this.context = context;
		// The loading dialog appears only when CommTool.stringValid accepts dialogMessage, but
		// handler closes it on every reply either way.
		if(CommTool.stringValid(dialogMessage)){
			CommLoadingDialog.showDialog(context, dialogMessage);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker reads the context field when the thread runs, not the method
				// parameter.
				MainRequestNew mq = new MainRequestNew(url, PayList.this,typeCode, PayList.this.context);
				mq.requestData(params);
			}
		}).start();
	}
}

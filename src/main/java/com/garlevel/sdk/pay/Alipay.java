/*
 * Starts a payment as soon as it is constructed. startPay runs PayTask.pay on a new thread and
 * posts the result string to mHandler. mHandler wraps that string in PayResult and shows one of
 * three toasts, chosen by resultStatus. mHandler is bound to the looper of the thread that
 * constructs Alipay, so the toasts run on that thread.
 */
package com.garlevel.sdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.garlevel.sdk.CommTool;

@SuppressLint("HandlerLeak") 
public class Alipay{


	private Activity activity;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	/**
	 * Field initializers run before the constructor body, so mHandler already exists when startPay
	 * posts to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Any status other than the two codes below, including a null status, falls
				// through to the failure toast.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					CommTool.showCommToast("支付成功", activity );
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						CommTool.showCommToast("支付结果确认中", activity );

					} else {
						// 其他值判断为支付失败
						CommTool.showCommToast("支付失败", activity );

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				CommTool.showCommToast("检查结果为：" + msg.obj, activity );
				break;
			}
			default:
				break;
			}
		};
	};
	
	public Alipay(Activity activity,String payInfo) {
		 this.activity = activity;
		 startPay(payInfo);
	}

    private  void startPay(final String info){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(info);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }
}

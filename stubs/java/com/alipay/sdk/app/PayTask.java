package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask (a billing service, not rebuilt here): it takes no payment and
 * answers unpaid. Only a test's own call to setAnswerForTest gives another answer.
 */
public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={未支付};result={}";
    private static String answer = UNPAID;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the answer that pay gives from now on; null restores the unpaid one. */
    public static void setAnswerForTest(String result) {
        answer = result == null ? UNPAID : result;
    }

    public String pay(String orderInfo) {
        return answer;
    }
}

package com.unionpay.uppay;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for UnionPay's pay screen (a billing service, not rebuilt here): it takes no payment
 * and finishes unpaid.
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which is not served. The real SDK
 * hands the signed order to the Alipay app or its web cashier, a billing service that cannot be
 * reached here: this one always answers that the order was not paid (resultStatus 4000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * The activity is ignored in this stub.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the real call (run it off the main thread) and returns resultStatus and memo.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "订单支付失败");
        return result;
    }
}

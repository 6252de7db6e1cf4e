package com.garsario.lib_comn.widget.imageview.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay payment: hands the order string from the server to the Alipay SDK on a background thread
 * and reports the outcome on the main thread. resultStatus 9000 is paid, 8000 and 6004 are still
 * being processed, anything else is a failure.
 */
public class Alipay {
    private Activity mActivity;

    public Alipay(Activity activity) {
        this.mActivity = activity;
    }

    public void pay(final String orderInfo, final AlipayCallBack callBack) {
        // This handler is bound to the main looper so the callbacks can touch the UI.
        final Handler handler = new Handler(Looper.getMainLooper());
        // payV2 blocks until the Alipay flow ends, so it must never run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                // A missing key gives null. A null status matches neither branch below and counts
                // as a failure.
                final String status = result.get("resultStatus");
                final String message = result.get("memo");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Statuses are compared as strings. "9000".equals(null) is false, so a
                        // null status cannot be taken as paid.
                        if ("9000".equals(status)) {
                            callBack.success();
                        } else if ("8000".equals(status) || "6004".equals(status)) {
                            callBack.waiting(status, message);
                        } else {
                            callBack.failure(status, message);
                        }
                    }
                });
            }
        }).start();
    }

    public interface AlipayCallBack {
        void success();

        void failure(String status, String message);

        void waiting(String status, String message);
    }
}

/*
 * Stand-in for the Tencent X5 web engine's QbSdk. The real SDK downloads its engine from Tencent's
 * servers when initialised, which cannot happen here: this one reports at once that X5 is not
 * available, so the app's web views use the system WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        // Both callbacks run at once here, not after engine loading.
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}

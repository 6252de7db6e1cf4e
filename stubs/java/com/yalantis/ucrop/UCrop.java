/*
 * Stand-in for Yalantis' uCrop image cropper (com.yalantis.ucrop), which is not served. The app
 * only reads a crop result back, so only getOutput is here.
 */
package com.yalantis.ucrop;

import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}

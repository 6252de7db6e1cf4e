/*
 * Static holder of the application context, set in BaseApplication.onCreate.
 */
package com.garsario.lib_comn;

import android.content.Context;

public class ComnConfig {
    public static Context applicationContext;
}

package com.garsario.lib_comn.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 设置控件尺寸
 */
public class ViewSizeUtils {

    /**
     * @param mode   保留参数, 调用处均为 0
     * @param height 高度, -1 不改变
     * @param width  宽度, -1 不改变
     */
    public static void setSize(View view, int mode, int height, int width) {
        // Null until the view has layout params, which makes the assignments below throw
        // NullPointerException.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (height != -1)
            params.height = height;
        if (width != -1)
            params.width = width;
        view.setLayoutParams(params);
    }
}

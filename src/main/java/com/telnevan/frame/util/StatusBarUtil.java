/*
 * Lets screens draw under a transparent status bar and then keep their own content clear of it.
 * darkMode prepares the window, and createStatusBarView, setMargin and setPaddingSmart each
 * reserve the bar's height from getStatusBarHeight, as a spacer view, extra top margin or extra
 * top padding.
 */
package com.telnevan.frame.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 沉浸式状态栏: 透明状态栏, 内容延伸到状态栏下面
 */
public class StatusBarUtil {

    /**
     * 透明状态栏, 深色(黑色)图标
     */
    public static void setBlackIconToImage(Activity activity) {
        darkMode(activity, true);
    }

    /**
     * 透明状态栏, 深色图标(Android 6.0 以上); 调用处 dark 均为 true
     */
    public static void darkMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        // On Lollipop and later the bar becomes transparent with the layout extending beneath it;
        // older versions only get the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag has to be off and the bar-background flag on, or
            // setStatusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // The dark-icon flag exists only from Marshmallow on; on 5.x the icons stay light.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 与状态栏等高的 View, 放在标题栏最上面
     */
    public static View createStatusBarView(Activity activity, int color) {
        View view = new View(activity);
        // Height is 0 when the system dimension is not found, so the spacer then takes no space.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        view.setBackgroundColor(color);
        return view;
    }

    /**
     * view 的上外边距加上状态栏高度
     */
    public static void setMargin(Activity activity, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Views whose params carry no margins are left as they are; each call adds the height
        // again, so apply it once per view.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += getStatusBarHeight(activity);
            view.setLayoutParams(params);
        }
    }

    /**
     * view 的上内边距加上状态栏高度, 固定高度的 view 同时增高
     */
    public static void setPaddingSmart(Activity activity, View view) {
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit heights grow: a 48 px bar
        // with a 24 px status bar becomes 72 px with 24 px top padding, keeping 48 px for its
        // content.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}

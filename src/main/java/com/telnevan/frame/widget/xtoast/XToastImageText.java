/*
 * Builds a short toast centred on the screen that shows an image and a text, inflated from the
 * xtoast_image_text layout; callers get it from makeContent and then show it.
 */
package com.telnevan.frame.widget.xtoast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevan.frame.R;

/**
 * 屏幕中间的图标 + 文字提示
 */
public class XToastImageText extends Toast {

    public XToastImageText(Context context) {
        super(context);
    }

    public static XToastImageText makeContent(Context context, int imageRes, String text) {
        // The toast is created with the application context, while the view is inflated with the
        // given context.
        XToastImageText toast = new XToastImageText(context.getApplicationContext());
        View view = LayoutInflater.from(context).inflate(R.layout.xtoast_image_text, null);
        ((ImageView) view.findViewById(R.id.xtoast_image)).setImageResource(imageRes);
        ((TextView) view.findViewById(R.id.xtoast_text)).setText(text);
        toast.setView(view);
        // CENTER with zero offsets puts the toast in the middle of the screen instead of the
        // default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
}

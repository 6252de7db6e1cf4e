/*
 * Base for bottom sheets: onCreate applies the bottom dialog style, onCreateView inflates the
 * subclass's layout and hands it to bindView, and onStart stretches the window across the screen
 * and pins it to the bottom.
 */
package com.telnevan.frame.widget.xdialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.telnevan.frame.R;

/**
 * 底部弹出的 DialogFragment: 子类给出布局, 在 bindView 中绑定控件
 */
public abstract class XDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.base_dialog_bottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment adds the returned view itself.
        View view = inflater.inflate(getLayoutResour(), container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Width fills the screen, height follows the content, and the window sits at the bottom
        // edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * 子类可能在显示之前就调用 dismiss()(如数据出错), 这时还没有 FragmentManager, 无需关闭
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null)
            super.dismiss();
    }

    protected abstract int getLayoutResour();

    protected void bindView(View view) {
    }
}

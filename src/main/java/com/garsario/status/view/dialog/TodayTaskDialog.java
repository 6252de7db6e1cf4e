/*
 * Dialog whose content is the dialog_today_task layout, inflated and set in the constructor. The
 * root view is kept in a field, and no listeners or data are attached.
 */
package com.garsario.status.view.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.garsario.status.R;

public class TodayTaskDialog extends AppCompatDialog {

    private     View view;

    public TodayTaskDialog(Context context) {
        super(context);
        initView();

    }


    private void initView() {

        // The layout is inflated with no parent, and setContentView then places it in the dialog.
        view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_today_task, null);
        setContentView(view);


        }
}

/*
 * Extends SimpleAdapter, so the parent first binds the from/to columns into the item view. getView
 * then fixes the cell height, sizes and loads the icon, recolours the name and sets the click
 * routing. Each of these steps reads the same per-position map the parent used.
 */
package com.garsario.lib_comn.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.R;

import java.util.List;
import java.util.Map;

/**
 * One page of the home category icons: each cell is height / verticalNum tall, its icon ("path")
 * a square of ratio times the cell height, its name ("name") coloured by "titleColor" when given.
 * A cell of click type "2" opens the product list of the category whose id is its "value".
 */
public class FloorTypesGridViewAdapter extends SimpleAdapter {
    private Activity mActivity;
    private List<? extends Map<String, ?>> mData;
    private int mCellHeight;
    private double mRatio;

    public FloorTypesGridViewAdapter(Activity activity, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
                                     int height, int verticalNum, int horizontalNum, double ratio) {
        super(activity, data, resource, from, to);
        this.mActivity = activity;
        this.mData = data;
        // Integer division, e.g. height 500 with verticalNum 2 gives cells of 250 px; a
        // verticalNum of 0 throws ArithmeticException here.
        this.mCellHeight = height / verticalNum;
        this.mRatio = ratio;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final Map<String, ?> item = mData.get(position);
        // Every cell gets the computed height, whatever height the item layout declared.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellHeight));

        SimpleDraweeView image = view.findViewById(R.id.image);
        // The icon is a square of cell height times ratio, truncated, e.g. cell 250 with ratio 0.4
        // gives 100 x 100 px.
        int size = (int) (mCellHeight * mRatio);
        image.getLayoutParams().width = size;
        image.getLayoutParams().height = size;
        Object path = item.get("path");
        // A null or empty path skips loading and leaves whatever image the view already shows.
        if (path != null && !TextUtils.isEmpty(path.toString())) {
            image.setImageURI(path.toString());
        }

        Object titleColor = item.get("titleColor");
        // Color.parseColor takes forms such as "#RRGGBB" and throws IllegalArgumentException on
        // other text, which would fail getView; an absent colour leaves the current text colour.
        if (titleColor != null && !TextUtils.isEmpty(titleColor.toString())) {
            ((TextView) view.findViewById(R.id.name)).setTextColor(Color.parseColor(titleColor.toString()));
        }

        view.setOnClickListener(v -> {
            // Only the String "2" matches, not an Integer 2 in the map; any other type makes the
            // click do nothing.
            if ("2".equals(item.get("type"))) {
                // String.valueOf turns a missing value or name into the text "null".
                ARouter.getInstance().build("/mall/MallTypeClassListUI")
                        .withString("id", String.valueOf(item.get("value")))
                        .withString("title", String.valueOf(item.get("name")))
                        .navigation(mActivity);
            }
        });
        return view;
    }
}

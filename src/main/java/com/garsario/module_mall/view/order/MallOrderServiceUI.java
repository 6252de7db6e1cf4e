/*
 * Shows an after-sales service screen under a fixed title, can fill a product card from intent
 * extras, and sends the view_return button to the /mall/MallOrderReturnUI route.
 */
package com.garsario.module_mall.view.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.module_mall.R;
import com.telnevan.frame.ui.activity.BaseUI;

@Route(path = "/mall/MallOrderServiceUI")
public class MallOrderServiceUI extends BaseUI {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_ui_service);
        getTitleView().setContent("售后服务");
        // The product card is filled and order_view is hidden only when all three extras, name,
        // attrs and icon, are non-empty; if any one is missing or empty, the layout stays as
        // inflated.
        if(getIntent()!=null){
            String name  = getIntent().getStringExtra("name");
            if (!TextUtils.isEmpty(name)) {
                String attrs = getIntent().getStringExtra("attrs");
                if (!TextUtils.isEmpty(attrs)) {
                    String icon = getIntent().getStringExtra("icon");
                    if (!TextUtils.isEmpty(icon)) {
                        ((TextView) findViewById(R.id.name)).setText(name);
                        ((TextView) findViewById(R.id.attrs)).setText(attrs);
                        ((SimpleDraweeView) findViewById(R.id.icon)).setImageURI(icon);
                        findViewById(R.id.order_view).setVisibility(View.GONE);
                    }
                }
            }
        }
        // The button listener is attached whatever the intent held, so the route works even when
        // no product card was shown.
        findViewById(R.id.view_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mall/MallOrderReturnUI").navigation();
            }
        });
    }

}

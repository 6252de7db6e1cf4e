/*
 * Shows a membership-benefits page with a fixed title and image. Its join button closes the page.
 */
package com.garsario.module_mall.view.main;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.module_mall.R;
import com.telnevan.frame.ui.activity.BaseUI;

@Route(path = "/mall/MallHomeVipUI")
public class MallHomeVipUI extends BaseUI implements View.OnClickListener {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_ui_home_vip);
        getTitleView().setContent("会员权益");
        SimpleDraweeView vipImg = findViewById(R.id.vipImg);
        vipImg.setImageURI("http://img.shop.example/1607433488376.jpg");
        findViewById(R.id.vipJoin).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // finish closes this page, returning the user to the page that opened it. Clicks on any
        // other view are ignored.
        if(v.getId() == R.id.vipJoin){
            finish();
        }
    }
}

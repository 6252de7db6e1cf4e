/*
 * Shows a page with a fixed title and image for the official account, and registers itself as the
 * click listener for the playJoin button.
 */
package com.garsario.module_mall.view.main;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.module_mall.R;
import com.telnevan.frame.ui.activity.BaseUI;

@Route(path = "/mall/MallHomePlayUI")
public class MallHomePlayUI extends BaseUI implements View.OnClickListener {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_ui_home_play);
        getTitleView().setContent("官方公众号");
        SimpleDraweeView playImg = findViewById(R.id.playImg);
        playImg.setImageURI("http://img.shop.example/1607433841430.jpg");
        findViewById(R.id.playJoin).setOnClickListener(this);
    }


    /**
     * The method only checks for the playJoin id; that branch does nothing, and taps on other
     * views are ignored as well.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.playJoin) {
        }
    }
}

package com.garsario.module_mall.view.cart;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.module_mall.R;
import com.telnevan.frame.ui.activity.BaseUI;

/**
 * 购物车 (/mall/CartUI): the cart tab's fragment as a screen of its own, with the title's back
 * arrow shown again to leave it.
 */
@Route(path = "/mall/CartUI")
public class MallCartUI extends BaseUI {
    private MallCartFM mMallCartFM;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_ui_cart);
        mMallCartFM = new MallCartFM();
        getSupportFragmentManager().beginTransaction().add(R.id.cartContent, mMallCartFM).commit();
    }

    /**
     * The screen's own title bar is hidden; the cart fragment's title view is used instead.
     */
    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the fragment's view exists from here on; it hides the back arrow, a screen needs it
        mMallCartFM.getTitleView().setLeftIsShow(true);
    }
}

package com.garsario.module_mall.view.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.mvpBase.activity.BaseActivity;
import com.garsario.module_mall.R;
import com.garsario.module_mall.R2;
import com.telnevan.frame.widget.xviewgroup.XAutoWrapViewGroup;

/**
 * Search screen: a text field, a search button, a clear button and a wrap-around group of tag
 * views.
 */
@Route(path = "/mall/MallSearchUI")
public class ProductSearchUI extends BaseActivity<ProductSearchP> {

    @Override
    protected ProductSearchP getPresenter() {
        return new ProductSearchP(this);
    }

    @BindView(R2.id.comn_title)
    public EditText comn_title;
    @BindView(R2.id.clear)
    public LinearLayout clear;
    @BindView(R2.id.comn_title_right)
    public LinearLayout comn_title_right;
    @BindView(R2.id.viewGroup)
    public XAutoWrapViewGroup viewGroup;
    private Unbinder unbinder;

    /**
     * Bindings are released after the base class tears down; unbinder is set in onCreateBase, so
     * onDestroy must not run before it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * The layout's own search bar is the title, so the base title bar (whose comn_title_right
     * would be bound in place of the search button) stays out.
     */
    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    protected void onCreateBase() {
        this.setContentView(R.layout.mall_ui_search);
        // Binding happens right after setContentView, so the annotated fields stay null until this
        // line has run.
        unbinder = ButterKnife.bind(this,this);
    }

    /**
     * One handler serves both bound views, told apart by view id.
     */
    @OnClick({R2.id.comn_title_right, R2.id.clear})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.comn_title_right) {
            // The query is trimmed, so input made only of spaces reaches search as an empty
            // string.
            String tag= comn_title.getText().toString().trim();
            search(tag);
            // Navigation to the search route happens whatever search did with the text; an empty
            // keyword lists every product.
            ARouter.getInstance().build("/mall/search").withString("keyword", tag).navigation();
        } else if (i == R.id.clear) {
            // Clearing only empties the tag group; the text field keeps its contents.
            viewGroup.removeAllViews();
        }
    }

    private void search(String tag) {
        if (TextUtils.isEmpty(tag)) {
        }
    }



}

/*
 * Binds a MallGoodsDetailsUI screen's views to its fields by resource id. Clicks on the back,
 * collect, buy, add-cart and cart views all go to the screen's single onClick method through
 * Butter Knife's debouncing listener. Construction does every lookup at once, so each listed id
 * must exist under the search root. unbind reverses this by nulling the fields and detaching the
 * five listeners. The binding is single-use: after unbind the target reference is gone, and a
 * second unbind throws.
 */
package com.garsario.module_mall.view.goods;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garsario.module_mall.R;
import com.telnevan.frame.widget.xwebview.XEmbedWebView;
import com.youth.banner.Banner;

public class MallGoodsDetailsUI_ViewBinding implements Unbinder {
  /**
   * Bound screen; unbind clears it, and that null value is what makes a second unbind fail.
   */
  private MallGoodsDetailsUI target;

  /**
   * The five views that got click listeners are kept here so unbind can detach them after the
   * screen's own fields have been nulled.
   */
  private View rlBackClickable;
  private View collectClickable;
  private View buyClickable;
  private View addCartClickable;
  private View mallCartClickable;

  public MallGoodsDetailsUI_ViewBinding(MallGoodsDetailsUI target) {
    // Searches the activity's whole window decor view, so the ids may sit anywhere in the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  public MallGoodsDetailsUI_ViewBinding(final MallGoodsDetailsUI target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, cast into the screen's field, saved
    // for unbind and given its listener.
    View view;
    // Each required lookup throws an exception naming the quoted field if the id is missing or the
    // view has another type, so a layout change shows up at bind time.
    target.parentTitle = Utils.findRequiredViewAsType(source, R.id.parent_title, "field 'parentTitle'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_detail_goods, "field 'title'", TextView.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", TextView.class);
    target.iv_back_bg = Utils.findRequiredViewAsType(source, R.id.iv_back_bg, "field 'iv_back_bg'", ImageView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
    target.rl_back = Utils.castView(view, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
    rlBackClickable = view;
    // Passes the clicked view on, so onClick must tell the five sources apart by the view it
    // receives; the debouncing base drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.saleNumber = Utils.findRequiredViewAsType(source, R.id.saleNumber, "field 'saleNumber'", TextView.class);
    target.stock = Utils.findRequiredViewAsType(source, R.id.stock, "field 'stock'", TextView.class);
    target.service_layout = Utils.findRequiredViewAsType(source, R.id.service_layout, "field 'service_layout'", LinearLayout.class);
    target.service_text = Utils.findRequiredViewAsType(source, R.id.service_text, "field 'service_text'", TextView.class);
    target.specs_layout = Utils.findRequiredViewAsType(source, R.id.specs_layout, "field 'specs_layout'", LinearLayout.class);
    target.specs_text = Utils.findRequiredViewAsType(source, R.id.specs_text, "field 'specs_text'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.web_details = Utils.findRequiredViewAsType(source, R.id.web_details, "field 'web_details'", XEmbedWebView.class);
    view = Utils.findRequiredView(source, R.id.collect, "field 'collect' and method 'onClick'");
    target.collect = Utils.castView(view, R.id.collect, "field 'collect'", FrameLayout.class);
    collectClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy, "field 'buy' and method 'onClick'");
    target.buy = Utils.castView(view, R.id.buy, "field 'buy'", TextView.class);
    buyClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_cart, "field 'add_cart' and method 'onClick'");
    target.add_cart = Utils.castView(view, R.id.add_cart, "field 'add_cart'", TextView.class);
    addCartClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field name differs from the id here: scrollView is bound from parent_scroll.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.parent_scroll, "field 'scrollView'", NestedScrollView.class);
    target.cartCount = Utils.findRequiredViewAsType(source, R.id.cartCount, "field 'cartCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mallCart, "field 'mallCart' and method 'onClick'");
    target.mallCart = Utils.castView(view, R.id.mallCart, "field 'mallCart'", FrameLayout.class);
    mallCartClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MallGoodsDetailsUI target = this.target;
    // A second call lands here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the screen.
    this.target = null;

    target.parentTitle = null;
    target.title = null;
    target.line = null;
    target.iv_back_bg = null;
    target.iv_back = null;
    target.rl_back = null;
    target.name = null;
    target.price = null;
    target.saleNumber = null;
    target.stock = null;
    target.service_layout = null;
    target.service_text = null;
    target.specs_layout = null;
    target.specs_text = null;
    target.banner = null;
    target.web_details = null;
    target.collect = null;
    target.buy = null;
    target.add_cart = null;
    target.scrollView = null;
    target.cartCount = null;
    target.mallCart = null;

    // Listeners are removed through the saved views, since the screen's matching fields were
    // nulled above.
    rlBackClickable.setOnClickListener(null);
    rlBackClickable = null;
    collectClickable.setOnClickListener(null);
    collectClickable = null;
    buyClickable.setOnClickListener(null);
    buyClickable = null;
    addCartClickable.setOnClickListener(null);
    addCartClickable = null;
    mallCartClickable.setOnClickListener(null);
    mallCartClickable = null;
  }
}

/*
 * Connects ProductSearchUI's fields to views looked up by id under a root view and sends clicks on
 * the clear and search-button views to its onClick. The constructor must run after the layout is
 * set, because each required lookup throws if its view is missing. unbind reverses every binding
 * and may run only once per binding.
 */
package com.garsario.module_mall.view.search;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garsario.module_mall.R;
import com.telnevan.frame.widget.xviewgroup.XAutoWrapViewGroup;

public class ProductSearchUI_ViewBinding implements Unbinder {
  private ProductSearchUI target;

  /**
   * Kept so unbind can detach the click listener set on this view.
   */
  private View clearView;

  private View comn_title_rightView;

  public ProductSearchUI_ViewBinding(ProductSearchUI target) {
    // With no root given, the window's decor view is searched, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ProductSearchUI_ViewBinding(final ProductSearchUI target, View source) {
    this.target = target;

    View view;
    target.comn_title = Utils.findRequiredViewAsType(source, R.id.comn_title, "field 'comn_title'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'onClick'");
    target.clear = Utils.castView(view, R.id.clear, "field 'clear'", LinearLayout.class);
    clearView = view;
    // A debouncing listener, so rapid repeated taps do not run onClick several times at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comn_title_right, "field 'comn_title_right' and method 'onClick'");
    target.comn_title_right = Utils.castView(view, R.id.comn_title_right, "field 'comn_title_right'", LinearLayout.class);
    comn_title_rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.viewGroup, "field 'viewGroup'", XAutoWrapViewGroup.class);
  }

  @Override
  public void unbind() {
    ProductSearchUI target = this.target;
    // A second call finds target already null and throws, so the activity must unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.comn_title = null;
    target.clear = null;
    target.comn_title_right = null;
    target.viewGroup = null;

    clearView.setOnClickListener(null);
    clearView = null;
    comn_title_rightView.setOnClickListener(null);
    comn_title_rightView = null;
  }
}

/*
 * Binds the views of a community fragment's layout into that fragment's fields and routes their
 * clicks, using Butterknife's binding helpers. The constructor looks up each view by resource id
 * in the given root, casts it to the field's type, stores it on the target, and for clickable
 * views keeps its own reference and attaches a debounced listener that forwards to the target's
 * single onClick. unbind undoes all of this and must run after construction and only once. A
 * second call throws IllegalStateException.
 */
package com.garsario.status.view.community;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garsario.status.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 社区
 */
public class CommunityFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets this to null, and that null is how a second
   * unbind call is detected.
   */
  private CommunityFragment target;

  /**
   * Own references to every clickable view, kept apart from the target's fields so unbind can
   * still detach their listeners after nulling the fragment's fields.
   */
  private View viewDiamondsView;
  private View viewPowerView;
  private View menuMoreView;
  private View menuNewsView;
  private View menuUserView;
  private View mLoginView;
  private View productioView;
  private View today_taskView;
  private View iv_red_envelopesView;
  private View tv_go_communitView;
  private View mallCartView;
  private View goTopView;

  public CommunityFragment_ViewBinding(final CommunityFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method in the description
    // string if the id is absent from the layout, so a missing view fails here at bind time. A
    // later access would not be the first to fail.
    view = Utils.findRequiredView(source, R.id.view_diamonds, "field 'viewDiamonds' and method 'onClick'");
    // castView throws IllegalStateException if the found view is not a ConstraintLayout, so the
    // layout's view type and the field's type must agree.
    target.viewDiamonds = Utils.castView(view, R.id.view_diamonds, "field 'viewDiamonds'", ConstraintLayout.class);
    viewDiamondsView = view;
    // Butterknife's debouncing listener drops further clicks, across all debounced views, until
    // the re-enable it posts to the main thread runs, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view in this binding forwards to the same target.onClick, which must
        // tell the views apart by the passed view, for example by its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_power, "field 'viewPower' and method 'onClick'");
    target.viewPower = Utils.castView(view, R.id.view_power, "field 'viewPower'", ConstraintLayout.class);
    viewPowerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_menu_more, "field 'menuMore' and method 'onClick'");
    target.menuMore = Utils.castView(view, R.id.toolbar_menu_more, "field 'menuMore'", ImageView.class);
    menuMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_menu_news, "field 'menuNews' and method 'onClick'");
    target.menuNews = Utils.castView(view, R.id.toolbar_menu_news, "field 'menuNews'", ImageView.class);
    menuNewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_menu_user, "field 'menuUser' and method 'onClick'");
    target.menuUser = Utils.castView(view, R.id.toolbar_menu_user, "field 'menuUser'", ImageView.class);
    menuUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login, "field 'mLogin' and method 'onClick'");
    target.mLogin = Utils.castView(view, R.id.iv_login, "field 'mLogin'", ImageView.class);
    mLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_diamonds_productio, "field 'productio' and method 'onClick'");
    target.productio = Utils.castView(view, R.id.iv_diamonds_productio, "field 'productio'", ImageView.class);
    productioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_today_task, "field 'today_task' and method 'onClick'");
    target.today_task = Utils.castView(view, R.id.iv_today_task, "field 'today_task'", ImageView.class);
    today_taskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_red_envelopes, "field 'iv_red_envelopes' and method 'onClick'");
    target.iv_red_envelopes = Utils.castView(view, R.id.iv_red_envelopes, "field 'iv_red_envelopes'", ImageView.class);
    iv_red_envelopesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_communit, "field 'tv_go_communit' and method 'onClick'");
    target.tv_go_communit = Utils.castView(view, R.id.tv_go_communit, "field 'tv_go_communit'", TextView.class);
    tv_go_communitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that only need a field and no click handler use findRequiredViewAsType, which does the
    // required lookup and the cast in one call with the same exceptions.
    target.tv_go_communit_concentrated = Utils.findRequiredViewAsType(source, R.id.tv_go_communit_concentrated, "field 'tv_go_communit_concentrated'", TextView.class);
    target.rvRecommend = Utils.findRequiredViewAsType(source, R.id.rv_recommend_goods, "field 'rvRecommend'", RecyclerView.class);
    target.rvChoose = Utils.findRequiredViewAsType(source, R.id.rv_choosed_goods, "field 'rvChoose'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.topview = Utils.findRequiredViewAsType(source, R.id.topview, "field 'topview'", ConstraintLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    // The cart container is a FrameLayout, and its click is bound the same way as the image
    // buttons.
    view = Utils.findRequiredView(source, R.id.mallCart, "field 'mallCart' and method 'onClick'");
    target.mallCart = Utils.castView(view, R.id.mallCart, "field 'mallCart'", FrameLayout.class);
    mallCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cartCount = Utils.findRequiredViewAsType(source, R.id.cartCount, "field 'cartCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goTop, "field 'goTop' and method 'onClick'");
    target.goTop = Utils.castView(view, R.id.goTop, "field 'goTop'", ImageView.class);
    goTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled before any clearing, so even if a later
    // step throws, a repeat call still hits the guard.
    CommunityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields lets the view hierarchy be released while the fragment
    // object lives on, for example across a view destroy and recreate.
    target.viewDiamonds = null;
    target.viewPower = null;
    target.menuMore = null;
    target.menuNews = null;
    target.menuUser = null;
    target.mLogin = null;
    target.productio = null;
    target.today_task = null;
    target.iv_red_envelopes = null;
    target.tv_go_communit = null;
    target.tv_go_communit_concentrated = null;
    target.rvRecommend = null;
    target.rvChoose = null;
    target.smartRefreshLayout = null;
    target.topview = null;
    target.scrollView = null;
    target.mallCart = null;
    target.cartCount = null;
    target.goTop = null;

    // The anonymous listeners capture target, so each one is removed. Otherwise a view outliving
    // this binding would keep the fragment reachable and could still call onClick.
    viewDiamondsView.setOnClickListener(null);
    viewDiamondsView = null;
    viewPowerView.setOnClickListener(null);
    viewPowerView = null;
    menuMoreView.setOnClickListener(null);
    menuMoreView = null;
    menuNewsView.setOnClickListener(null);
    menuNewsView = null;
    menuUserView.setOnClickListener(null);
    menuUserView = null;
    mLoginView.setOnClickListener(null);
    mLoginView = null;
    productioView.setOnClickListener(null);
    productioView = null;
    today_taskView.setOnClickListener(null);
    today_taskView = null;
    iv_red_envelopesView.setOnClickListener(null);
    iv_red_envelopesView = null;
    tv_go_communitView.setOnClickListener(null);
    tv_go_communitView = null;
    mallCartView.setOnClickListener(null);
    mallCartView = null;
    goTopView.setOnClickListener(null);
    goTopView = null;
  }
}

/*
 * Wires the view fields and click handling of ResetPasswordUI to a layout. The constructor looks
 * up each required view by id and assigns it to the matching public field. Clicks on send and
 * commit go through debounced listeners to the screen's onClick. unbind reverses this by clearing
 * the fields and removing both listeners.
 */
package com.garsario.module_login.ui.reset;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garsario.module_login.R;

public class ResetPasswordUI_ViewBinding implements Unbinder {
  private ResetPasswordUI target;

  private View sendClickView;
  private View commitClickView;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set.
   */
  public ResetPasswordUI_ViewBinding(ResetPasswordUI target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordUI_ViewBinding(final ResetPasswordUI target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted description if the id is missing or the view
    // has another type.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    target.passwordOne = Utils.findRequiredViewAsType(source, R.id.passwordOne, "field 'passwordOne'", EditText.class);
    target.passwordTwo = Utils.findRequiredViewAsType(source, R.id.passwordTwo, "field 'passwordTwo'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onClick'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", TextView.class);
    // The clicked view is kept so that unbind can remove its listener later.
    sendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClick'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", TextView.class);
    commitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordUI target = this.target;
    // The first call clears target, so a second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.code = null;
    target.passwordOne = null;
    target.passwordTwo = null;
    target.send = null;
    target.commit = null;

    sendClickView.setOnClickListener(null);
    sendClickView = null;
    commitClickView.setOnClickListener(null);
    commitClickView = null;
  }
}

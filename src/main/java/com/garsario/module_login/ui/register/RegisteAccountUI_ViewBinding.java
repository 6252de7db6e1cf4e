/*
 * Binds RegisteAccountUI's four text inputs and its submit button by id, and routes the button's
 * clicks to the activity's onClick. unbind clears those fields and the button's listener. It may
 * be called only once.
 */
package com.garsario.module_login.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garsario.module_login.R;

public class RegisteAccountUI_ViewBinding implements Unbinder {
  private RegisteAccountUI target;

  /**
   * The button is kept so unbind can remove its listener.
   */
  private View buttonClickView;

  public RegisteAccountUI_ViewBinding(RegisteAccountUI target) {
    // Searches the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public RegisteAccountUI_ViewBinding(final RegisteAccountUI target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type throws IllegalStateException, naming the field, at bind
    // time.
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.payPassword = Utils.findRequiredViewAsType(source, R.id.payPassword, "field 'payPassword'", EditText.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.inviteCode = Utils.findRequiredViewAsType(source, R.id.inviteCode, "field 'inviteCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onClick'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    buttonClickView = view;
    // The debouncing listener drops repeat clicks until it re-enables on the main thread, so one
    // tap starts at most one submission.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisteAccountUI target = this.target;
    // Once target is null, a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.password = null;
    target.payPassword = null;
    target.name = null;
    target.inviteCode = null;
    target.button = null;

    // The listener holds the activity, so removing it frees the view from that reference.
    buttonClickView.setOnClickListener(null);
    buttonClickView = null;
  }
}

/*
 * Binds RegisterCodeUI's two text inputs and five clickable views by id. Each clickable view gets
 * a listener that forwards to the activity's single onClick, which branches on the view id. The
 * clickable views are kept here so unbind can remove their listeners. unbind clears the activity's
 * fields and may be called only once.
 */
package com.garsario.module_login.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garsario.module_login.R;

public class RegisterCodeUI_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second call detects the null and throws.
   */
  private RegisterCodeUI target;

  private View sendClickView;

  private View userAgreementClickView;

  private View privacyAgreementClickView;

  private View agreeClickView;

  private View nextClickView;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set.
   */
  public RegisterCodeUI_ViewBinding(RegisterCodeUI target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterCodeUI_ViewBinding(final RegisterCodeUI target, View source) {
    this.target = target;

    View view;
    // If an id is missing or the view has the wrong type, bind throws IllegalStateException naming
    // the field.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    // Found and cast in separate steps because the same view is both the send field and the saved
    // click source.
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onClick'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", TextView.class);
    sendClickView = view;
    // The debouncing listener drops clicks until it re-enables on the main thread, which limits
    // repeat taps on send before it is disabled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.userAgreement, "field 'userAgreement' and method 'onClick'");
    target.userAgreement = Utils.castView(view, R.id.userAgreement, "field 'userAgreement'", TextView.class);
    userAgreementClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacyAgreement, "field 'privacyAgreement' and method 'onClick'");
    target.privacyAgreement = Utils.castView(view, R.id.privacyAgreement, "field 'privacyAgreement'", TextView.class);
    privacyAgreementClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The agree view is bound both as a field and as a click source, so its clicks also reach
    // onClick.
    view = Utils.findRequiredView(source, R.id.agree, "field 'agree' and method 'onClick'");
    target.agree = Utils.castView(view, R.id.agree, "field 'agree'", ImageView.class);
    agreeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterCodeUI target = this.target;
    // A second call finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.code = null;
    target.send = null;
    target.userAgreement = null;
    target.privacyAgreement = null;
    target.agree = null;
    target.next = null;

    // Each listener holds the activity; removing it before dropping the view reference lets the
    // activity be released.
    sendClickView.setOnClickListener(null);
    sendClickView = null;
    userAgreementClickView.setOnClickListener(null);
    userAgreementClickView = null;
    privacyAgreementClickView.setOnClickListener(null);
    privacyAgreementClickView = null;
    agreeClickView.setOnClickListener(null);
    agreeClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
  }
}

/*
 * Binds a login screen's views and click handling to a LoginUI instance, then releases them again.
 * The constructor looks up two text inputs and seven clickable views by id in the given root and
 * writes them into the target's fields. Each of the seven clickable views also gets a listener
 * that forwards to the target's single onClick. The clickable views are also kept in this object
 * so that unbind can detach their listeners. unbind may be called once; it clears the target's
 * fields and this object's references.
 */
package com.garsario.module_login.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garsario.module_login.R;

public class LoginUI_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind sets it to null, and a second unbind call
     * relies on that to detect it.
     */
    private LoginUI target;

    /**
     * Each click view is kept here so unbind can remove its listener without searching the layout
     * again.
     */
    private View usernameRemoveClickView;

    private View passwordRemoveClickView;

    private View userAgreementClickView;

    private View privacyAgreementClickView;

    private View registerClickView;

    private View forgetPasswordClickView;

    private View loginClickView;

    /**
     * Uses the window's decor view as the search root, so the activity's whole view tree is
     * searched; its content must already be set when this runs.
     */
    public LoginUI_ViewBinding(LoginUI target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginUI_ViewBinding(final LoginUI target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException, naming the field, if the id is
        // missing from the layout or the view has another type, so a layout that does not match
        // fails here at bind time.
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        // The lookup and the cast are separate steps because the same view is used both as the
        // field value and as the click source saved below.
        view = Utils.findRequiredView(source, R.id.usernameRemove, "field 'usernameRemove' and method 'onClick'");
        target.usernameRemove = Utils.castView(view, R.id.usernameRemove, "field 'usernameRemove'", ImageView.class);
        usernameRemoveClickView = view;
        // ButterKnife's debouncing listener drops clicks that arrive before it re-enables itself
        // on the main thread, so a fast double tap reaches onClick once. All seven listeners call
        // the same target.onClick, which has to tell the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.passwordRemove, "field 'passwordRemove' and method 'onClick'");
        target.passwordRemove = Utils.castView(view, R.id.passwordRemove, "field 'passwordRemove'", ImageView.class);
        passwordRemoveClickView = view;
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
        view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
        target.register = Utils.castView(view, R.id.register, "field 'register'", TextView.class);
        registerClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.forgetPassword, "field 'forgetPassword' and method 'onClick'");
        target.forgetPassword = Utils.castView(view, R.id.forgetPassword, "field 'forgetPassword'", TextView.class);
        forgetPasswordClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The login button is the only view here cast to Button; a view of another type with this
        // id fails the cast at bind time.
        view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
        target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
        loginClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field set to null before anything else is
        // cleared, so a repeated call fails the check with a clear message instead of a
        // NullPointerException further down.
        LoginUI target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means code that touches these views after unbind sees null.
        target.username = null;
        target.password = null;
        target.usernameRemove = null;
        target.passwordRemove = null;
        target.userAgreement = null;
        target.privacyAgreement = null;
        target.register = null;
        target.forgetPassword = null;
        target.login = null;

        // Each anonymous listener holds the target activity. Removing it breaks the chain from
        // view to listener to activity, and the view field is then dropped as well.
        usernameRemoveClickView.setOnClickListener(null);
        usernameRemoveClickView = null;
        passwordRemoveClickView.setOnClickListener(null);
        passwordRemoveClickView = null;
        userAgreementClickView.setOnClickListener(null);
        userAgreementClickView = null;
        privacyAgreementClickView.setOnClickListener(null);
        privacyAgreementClickView = null;
        registerClickView.setOnClickListener(null);
        registerClickView = null;
        forgetPasswordClickView.setOnClickListener(null);
        forgetPasswordClickView = null;
        loginClickView.setOnClickListener(null);
        loginClickView = null;
    }
}

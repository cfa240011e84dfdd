/*
 * Wires LoginActivity's two text fields, two check boxes and five click handlers to views in its
 * layout, and clears them again in unbind. Every lookup is required, so the layout must contain
 * all nine ids or binding fails. unbind may run only once, and afterwards the target's view fields
 * are null.
 */
package com.talvilia.dsp.ui.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvilia.dsp.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View view7f08007b;
    private View view7f080246;
    private View view7f080034;
    private View view7f080050;
    private View view7f08020e;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Searching from the decor view covers the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // Each field lookup also checks the view's class, so a changed widget type in the layout
        // fails here rather than later.
        target.mTvAgree = Utils.findRequiredViewAsType(source, R.id.id_agree, "field 'mTvAgree'", CheckBox.class);
        target.mTvRemember = Utils.findRequiredViewAsType(source, R.id.id_remember, "field 'mTvRemember'", CheckBox.class);
        target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.login_account, "field 'mEtAccount'", EditText.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mEtPassword'", EditText.class);
        // The clickable views are kept in fields only so unbind can detach their listeners.
        view = Utils.findRequiredView(source, R.id.login_submit, "method 'onSubmitClick'");
        view7f08007b = view;
        // Debouncing drops repeat taps that arrive before the first one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_register, "method 'onRegisterClick'");
        view7f080246 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRegisterClick();
            }
        });
        // The agreement and privacy views route to the handlers that open WebActivity.
        view = Utils.findRequiredView(source, R.id.id_agreement, "method 'OnAgreementClick'");
        view7f080034 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnAgreementClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_privacy, "method 'OnPrivacyClick'");
        view7f080050 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnPrivacyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.reset_password, "method 'OnResetPwdClick'");
        view7f08020e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnResetPwdClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared before any other work, so the
        // binding is marked cleared even if a later step throws.
        LoginActivity target = this.target;
        // A second unbind throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAgree = null;
        target.mTvRemember = null;
        target.mEtAccount = null;
        target.mEtPassword = null;

        // Removing the listeners breaks the link from the views back to the activity.
        view7f08007b.setOnClickListener(null);
        view7f08007b = null;
        view7f080246.setOnClickListener(null);
        view7f080246 = null;
        view7f080034.setOnClickListener(null);
        view7f080034 = null;
        view7f080050.setOnClickListener(null);
        view7f080050 = null;
        view7f08020e.setOnClickListener(null);
        view7f08020e = null;
    }
}

/*
 * Connects RegisterCaptchaActivity to its layout. The constructor looks up the code field and the
 * get-code button, stores them in the activity's fields, and attaches click listeners that call
 * onCaptchaClick, onSubmitClick and onLoginClick. unbind undoes each of these steps. The
 * one-argument constructor searches the window's decor view. Each listener goes through
 * DebouncingOnClickListener, which collapses rapid repeat clicks into one call.
 */
package com.talvilia.dsp.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvilia.dsp.R;

public class RegisterCaptchaActivity_ViewBinding implements Unbinder {
    private RegisterCaptchaActivity target;

    /**
     * The clickable views are kept so that unbind can detach their listeners later.
     */
    private View viewGetCaptcha;
    private View viewRegisterNext;
    private View viewLogin;

    public RegisterCaptchaActivity_ViewBinding(RegisterCaptchaActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RegisterCaptchaActivity_ViewBinding(final RegisterCaptchaActivity target, View source) {
        this.target = target;

        target.mEtCaptcha = Utils.findRequiredViewAsType(source, R.id.register_captcha, "field 'mEtCaptcha'", EditText.class);
        // One lookup serves both the field and the click handler. findRequiredView throws if the
        // id is missing from the layout, so the failure shows up at bind time and not on first
        // use.
        View view = Utils.findRequiredView(source, R.id.get_register_captcha, "field 'mTvGetCaptcha' and method 'onCaptchaClick'");
        target.mTvGetCaptcha = Utils.castView(view, R.id.get_register_captcha, "field 'mTvGetCaptcha'", TextView.class);
        viewGetCaptcha = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCaptchaClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.register_next, "method 'onSubmitClick'");
        viewRegisterNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login, "method 'onLoginClick'");
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginClick();
            }
        });
    }

    @Override
    public void unbind() {
        RegisterCaptchaActivity target = this.target;
        // unbind may run only once; a second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields leaves the activity with no references to these views.
        target.mEtCaptcha = null;
        target.mTvGetCaptcha = null;

        // Removing the listeners drops the view-to-activity references held by the anonymous
        // listener classes.
        viewGetCaptcha.setOnClickListener(null);
        viewGetCaptcha = null;
        viewRegisterNext.setOnClickListener(null);
        viewRegisterNext = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
    }
}

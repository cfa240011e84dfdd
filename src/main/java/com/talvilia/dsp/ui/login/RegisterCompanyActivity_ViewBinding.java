/*
 * Wires RegisterCompanyActivity to its layout. The constructor finds the company-code field,
 * assigns it, and attaches debounced click listeners to the next and login views, which call
 * onSubmitClick and onLoginClick. unbind clears the field and detaches both listeners. It may run
 * only once and throws on a second call.
 */
package com.talvilia.dsp.ui.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvilia.dsp.R;

public class RegisterCompanyActivity_ViewBinding implements Unbinder {
    private RegisterCompanyActivity target;

    private View viewRegisterNext;
    private View viewLogin;

    public RegisterCompanyActivity_ViewBinding(RegisterCompanyActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's content
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    public RegisterCompanyActivity_ViewBinding(final RegisterCompanyActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType both finds and casts, so a missing id or a view that is not an
        // EditText fails here during binding.
        target.mEtCompany = Utils.findRequiredViewAsType(source, R.id.register_company, "field 'mEtCompany'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.register_next, "method 'onSubmitClick'");
        // Kept so that unbind can remove this listener later.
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
        RegisterCompanyActivity target = this.target;
        // A second unbind throws, because target is nulled just below on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtCompany = null;

        // Detaching the listeners drops the view-to-activity references held by the anonymous
        // listener classes.
        viewRegisterNext.setOnClickListener(null);
        viewRegisterNext = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
    }
}

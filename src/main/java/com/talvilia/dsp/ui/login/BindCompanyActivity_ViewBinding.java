/*
 * Connects BindCompanyActivity's field and click handlers to views in its content, and undoes that
 * in unbind. Each lookup is required and fails if its id is absent, so the layout must already be
 * set; unbind may run only once.
 */
package com.talvilia.dsp.ui.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvilia.dsp.R;

public class BindCompanyActivity_ViewBinding implements Unbinder {
    private BindCompanyActivity target;

    private View view7f080062;
    private View view7f0800b3;
    private View view7f0801b9;

    public BindCompanyActivity_ViewBinding(BindCompanyActivity target) {
        // With no view given, the window's decor view is the search root, so any view in the
        // activity's layout can be found.
        this(target, target.getWindow().getDecorView());
    }

    public BindCompanyActivity_ViewBinding(final BindCompanyActivity target, View source) {
        this.target = target;

        View view;
        target.mEtCompany = Utils.findRequiredViewAsType(source, R.id.register_company, "field 'mEtCompany'", EditText.class);
        // The back view is looked up once and serves both as the iv_back field, after a cast to
        // EditText, and as a click target.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onBackClick'");
        target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", EditText.class);
        view7f0800b3 = view;
        // The debouncing listener drops a repeat tap that arrives before the first one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.register_next, "method 'onSubmitClick'");
        view7f080062 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login, "method 'onLoginClick'");
        view7f0801b9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginClick();
            }
        });
    }

    @Override
    public void unbind() {
        BindCompanyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtCompany = null;
        target.iv_back = null;

        // Clearing listeners drops the anonymous listeners that hold references to the target
        // activity.
        view7f0800b3.setOnClickListener(null);
        view7f0800b3 = null;
        view7f080062.setOnClickListener(null);
        view7f080062 = null;
        view7f0801b9.setOnClickListener(null);
        view7f0801b9 = null;
    }
}

/*
 * First registration step: checks that account and password are filled and the agreement box is
 * ticked, then puts them in a User and hands it to RegisterCaptchaActivity. This screen stays on
 * the stack, so back returns to it. A cached user sends it straight to MainActivity from onCreate.
 */
package com.talvilia.dsp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvilia.dsp.MainActivity;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.OkServiceFactory;
import com.talvilia.dsp.bean.User;
import com.talvilia.dsp.cache.CacheCenter;
import com.talvilia.dsp.ui.WebActivity;
import com.talvilia.dsp.ui.base.AnalysisActivity;
import com.talvilia.dsp.utils.ToastKit;

/*
 * 注册1：输入账号密码，阅读并同意隐私条款
 * 点击 “下一步” 传递数据到 RegisterCaptchaActivity
 * */
public class RegisterActivity extends AnalysisActivity {

    @BindView(R.id.register_username)
    EditText mEtAccount;

    @BindView(R.id.register_password)
    EditText mEtPassword;

    @BindView(R.id.id_agree)
    CheckBox mTvAgree; // 是否阅读同意隐私条款

    @BindView(R.id.id_remember)
    CheckBox mTvRemember; // 是否记住我

    @OnClick(R.id.register_next)
    public void onSubmitClick() {
        next();
    }

    @OnClick(R.id.tv_login)
    public void onLoginClick() {
        // Going to login clears the cached user and the whole task, including this screen.
        LoginActivity.startActivity(RegisterActivity.this);
    }

    @OnClick(R.id.reset_password)
    public void OnResetPwdClick() {
    }

    @OnClick(R.id.id_agreement)
    public void OnAgreementClick() {
        WebActivity.startActivity(this, OkServiceFactory.H5_URL_AGREEMENT);
    }

    @OnClick(R.id.id_privacy)
    public void OnPrivacyClick() {
        WebActivity.startActivity(this, OkServiceFactory.H5_URL_PRIVACY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 沉浸式状态栏需要
        ButterKnife.bind(this);
        // This runs after binding, so the form is built even when the screen closes at once.
        if (CacheCenter.getUser() != null) {
            // 已经登录跳转MainActivity并finish
            startActivity(new Intent(RegisterActivity.this, MainActivity.class));
            finish();
        }
    }

    private void next() {
        // 验证输入内容
        final String account = mEtAccount.getText().toString().trim();
        // Trimmed values are checked and passed on, so whitespace-only fields are rejected and
        // outer spaces never reach the next step.
        if (TextUtils.isEmpty(account)) {
            ToastKit.show("请输入账号");
            return;
        }
        final String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastKit.show("请输入密码");
            return;
        }
        // The agreement check runs only after both fields pass, so an empty field is reported
        // first.
        if (!mTvAgree.isChecked()) {
            ToastKit.show("请阅读并同意《隐私条款》");
            return;
        }

        // 通过验证，保存数据到User并传递到RegisterCaptchaActivity
        User user = new User();
        user.setAccount(account);
        user.setPassword(password);
        // There is no finish here, so back from the captcha step returns to this filled-in form.
        RegisterCaptchaActivity.startActivity(RegisterActivity.this, user);
    }

    /**
     * A null context is ignored. The screen is pushed on the current task without extra flags,
     * unlike LoginActivity.startActivity.
     */
    public static void startActivity(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, RegisterActivity.class));
    }
}

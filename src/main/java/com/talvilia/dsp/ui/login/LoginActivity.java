/*
 * Login screen: onCreate refills remembered credentials and skips to MainActivity when a user is
 * already cached. Otherwise the submit button runs login, which checks the inputs and the
 * agreement box and then calls the login API. On success it stores or clears the remembered
 * account, caches the returned user and opens MainActivity. Other screens use the static
 * startActivity to force a fresh login, which clears the cached user and the task.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.MainActivity;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.api.OkServiceFactory;
import com.talvilia.dsp.bean.Account;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.User;
import com.talvilia.dsp.cache.CacheCenter;
import com.talvilia.dsp.ui.WebActivity;
import com.talvilia.dsp.ui.base.AnalysisActivity;
import com.talvilia.dsp.utils.ToastKit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AnalysisActivity {

    @BindView(R.id.login_account)
    EditText mEtAccount;

    @BindView(R.id.login_password)
    EditText mEtPassword;

    @BindView(R.id.id_agree)
    CheckBox mTvAgree; // 是否阅读同意隐私条款

    @BindView(R.id.id_remember)
    CheckBox mTvRemember; // 是否记住我

    @OnClick(R.id.login_submit)
    public void onSubmitClick() {
        login();
    }

    @OnClick(R.id.tv_register)
    public void onRegisterClick() {
        RegisterActivity.startActivity(LoginActivity.this);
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
        setContentView(R.layout.activity_login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 沉浸式状态栏需要
        ButterKnife.bind(this);
        // 记住我
        Account account = CacheCenter.getAccount();
        if (account != null) {
            mEtAccount.setText(account.getUsername());
            mEtPassword.setText(account.getPassword());
        }
        if (CacheCenter.getUser() != null) {
            // 已经登录跳转MainActivity并finish
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            // finish removes this screen, so back from MainActivity does not return to the login
            // form.
            finish();
        }
    }

    private void login() {
        // 验证输入内容
        final String account = mEtAccount.getText().toString().trim();
        // Both fields are trimmed before checking, so whitespace-only input is rejected. The
        // trimmed values are what is sent and remembered.
        if (TextUtils.isEmpty(account)) {
            ToastKit.show("请输入账号");
            return;
        }
        final String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastKit.show("请输入密码");
            return;
        }
        // The agreement box is checked after the fields, so an empty field is reported first.
        if (!mTvAgree.isChecked()) {
            ToastKit.show("请阅读并同意《隐私条款》");
            return;
        }
        // 输入内容没有问题，执行登录
        showLoadingDialog();
        ApiCenter.login(account, password).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hiding the dialog first in each callback closes it whatever the result.
                hideLoadingDialog();
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // The TypeToken keeps the generic type, so Gson builds the data part
                            // as a User instead of a map. An empty body gives null and, like bad
                            // JSON, ends in the parse-error toast.
                            ApiResponse<User> apiResponse = new Gson().fromJson(body.string(), new TypeToken<ApiResponse<User>>() {
                            }.getType());
                            if (apiResponse.isSuccessful()) {
                                // 存储或清除 remember
                                if (mTvRemember.isChecked()) {
                                    // 存储账号 密码
                                    Account remembered = new Account();
                                    // Stores the trimmed account and password so the next onCreate
                                    // can refill the form.
                                    remembered.setUsername(account);
                                    remembered.setPassword(password);
                                    CacheCenter.setAccount(remembered);
                                } else {
                                    // 清除之前存储的信息
                                    CacheCenter.setAccount(null);
                                }
                                // 存储用户信息并跳转页面
                                CacheCenter.setUser(apiResponse.getData());
                                ToastKit.show("登录成功");
                                startActivity(new Intent(LoginActivity.this, MainActivity.class)); // 进入MainActivity并finish
                                finish();

                            } else {
                                // A null or empty server message falls back to the generic failure
                                // text.
                                if (TextUtils.isEmpty(apiResponse.getMessage())) {
                                    ToastKit.show("登录失败");
                                } else {
                                    ToastKit.show(apiResponse.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            ToastKit.show("登录结果解析异常");
                        }
                    }
                } else {
                    // This branch handles a non-2xx HTTP status; a 2xx reply with a null body only
                    // hides the dialog.
                    ToastKit.show("登录失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoadingDialog();
                ToastKit.show("登录失败");
            }
        });
    }

    public static void startActivity(Context context) {
        if (context == null) {
            return;
        }

        // The cached user is set to null first; it is the value onCreate tests to decide whether
        // to skip to MainActivity.
        CacheCenter.setUser(null);

        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK empties the task and makes this screen its root, so back exits
        // the app. NEW_TASK also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

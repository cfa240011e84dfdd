/*
 * Second registration step: takes the user passed in by the previous screen, asks the server to
 * send a verification code to that user's account, and then submits the account, password and
 * typed code to register. Both requests run asynchronously through Retrofit callbacks. Each
 * callback first hides the loading dialog, then parses the raw body into ApiResponse with Gson and
 * shows a toast for every outcome. When the server confirms the send, a 60-second countdown starts
 * and disables the get-code button. When registration succeeds, the returned user is cached, the
 * company screen opens and this one closes. currentUser must come from the intent, or both actions
 * stop with a toast.
 */
package com.talvilia.dsp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.User;
import com.talvilia.dsp.cache.CacheCenter;
import com.talvilia.dsp.ui.base.AnalysisActivity;
import com.talvilia.dsp.utils.ToastKit;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterCaptchaActivity extends AnalysisActivity {

    @BindView(R.id.register_captcha)
    EditText mEtCaptcha;
    @BindView(R.id.get_register_captcha)
    TextView mTvGetCaptcha;

    /**
     * Set only from the launching intent in onCreate and left null when the extra is absent;
     * sendCpatcha and register both check it before making any request.
     */
    User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_captcha);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //透明状态栏

        ButterKnife.bind(this);
        // A code is requested as soon as the screen opens with a user. startActivity below always
        // puts this key, so a null user still passes this check, and sendCpatcha then reports the
        // missing number.
        if (getIntent().hasExtra(Intent.EXTRA_USER)) {
            currentUser = (User) getIntent().getSerializableExtra(Intent.EXTRA_USER);
            sendCpatcha();
        }
    }

    /**
     * 下一步
     */
    @OnClick(R.id.register_next)
    public void onSubmitClick() {
        register();
    }

    /**
     * 返回登录界面
     */
    @OnClick(R.id.tv_login)
    public void onLoginClick() {
        LoginActivity.startActivity(this);
    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.get_register_captcha)
    public void onCaptchaClick() {
        sendCpatcha();
    }

    /**
     * 发送验证码
     */
    private void sendCpatcha() {
        if (currentUser == null) {
            ToastKit.show("手机号不存在");
            return;
        }
        showLoadingDialog();
        //申请发送验证码
        ApiCenter.getVerificationCode(currentUser.getAccount()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                // A non-2xx status and a transport failure in onFailure end in the same generic
                // failure toast; a successful response with a null body shows nothing.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // body.string() reads the whole body once; any read or JSON error
                            // falls into the catch below and shows the parse-error toast instead
                            // of escaping the callback.
                            ApiResponse apiResponse = new Gson().fromJson(body.string(), ApiResponse.class);
                            if (apiResponse.isSuccessful()) {
                                ToastKit.show("发送成功");
                                // The countdown starts only after the server reports success, so a
                                // rejected send leaves the button enabled for another try.
                                startCountDown();
                            } else {
                                ToastKit.show(apiResponse.getErrorMessage("发送失败"));
                            }
                        } catch (Exception e) {
                            ToastKit.show("发送验证码结果解析异常");
                        }
                    }
                } else {
                    ToastKit.show("发送失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoadingDialog();
                ToastKit.show("发送失败");
            }
        });
    }

    /**
     * 验证码 倒数
     */
    private void startCountDown() {
        // Ticks once per second for 60 seconds, and each tick shows whole seconds left. For
        // example, 59999 ms remaining gives 59999 / 1000 = 59, so the label reads "59s".
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Timer callbacks keep firing after the activity is gone, so view updates are
                // skipped once it is destroyed.
                if (!isDestroyed()) {
                    // Disabling on every tick keeps the button off for the whole countdown;
                    // onFinish enables it again and restores the original label.
                    mTvGetCaptcha.setEnabled(false);
                    mTvGetCaptcha.setText(String.format("%02ds", l / 1000));
                }
            }

            @Override
            public void onFinish() {
                if (!isDestroyed()) {
                    mTvGetCaptcha.setEnabled(true);
                    mTvGetCaptcha.setText(R.string.btn_get_captcha);
                }
            }
        }.start();
    }

    /**
     * 注册
     */
    private void register() {
        if (currentUser == null) {
            ToastKit.show("手机号不存在");
            return;
        }
        // Surrounding whitespace is trimmed, so a code made only of spaces is rejected as empty.
        String captcha = mEtCaptcha.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            ToastKit.show("请输入验证码");
            return;
        }
        showLoadingDialog();
        ApiCenter.register(currentUser.getAccount(), currentUser.getPassword(), captcha).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // The anonymous TypeToken subclass keeps the full generic type
                            // ApiResponse<User>, so Gson fills getData() with a User and not with
                            // a generic map.
                            Type userType = new TypeToken<ApiResponse<User>>() {
                            }.getType();
                            ApiResponse<User> authorize = new Gson().fromJson(body.string(), userType);
                            if (authorize.isSuccessful()) {
                                ToastKit.show("注册成功");
                                // The user returned by the server is stored in CacheCenter before
                                // the company screen starts.
                                CacheCenter.setUser(authorize.getData());
                                RegisterCompanyActivity.startActivity(RegisterCaptchaActivity.this);
                                // finish() removes this step from the back stack, so Back from the
                                // company screen does not return to code entry.
                                finish();
                            } else {
                                ToastKit.show(authorize.getErrorMessage("注册失败"));
                            }
                        } catch (Exception e) {
                            ToastKit.show("注册结果解析异常");
                        }
                    }
                } else {
                    ToastKit.show("注册失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoadingDialog();
                ToastKit.show("注册失败");
            }
        });
    }

    /**
     * 跳转
     */
    public static void startActivity(Context context, User user) {
        // A null context is ignored rather than throwing.
        if (context == null) {
            return;
        }
        Intent target = new Intent(context, RegisterCaptchaActivity.class);
        // This uses the Serializable overload of putExtra; onCreate reads the user back with the
        // same key and casts it to User.
        target.putExtra(Intent.EXTRA_USER, user);
        context.startActivity(target);
    }
}

/*
 * Screen that reads a company code, sends it to the bind-company API and reacts to the reply. The
 * submit button runs setCompanyCode, which checks the input and shows a loading dialog. The async
 * callback hides the dialog and then does one of three things: it closes the screen on success,
 * sends the user to login when the reply reports an expired token, or shows a toast otherwise. The
 * login link and the static startActivity are the ways in and out.
 */
package com.talvilia.dsp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.ui.base.AnalysisActivity;
import com.talvilia.dsp.utils.StatusBarKit;
import com.talvilia.dsp.utils.ToastKit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
* 绑定公司信息
* 输入公司码，尝试绑定公司码到账号上
*   成功 --> 关闭页面
*   失败 --> 提示失败
* */
@Deprecated
public class BindCompanyActivity extends AnalysisActivity {

    @BindView(R.id.register_company)
    EditText mEtCompany;

    @BindView(R.id.iv_back)
    EditText iv_back;


    @OnClick(R.id.register_next)
    public void onSubmitClick() {
        setCompanyCode();
    }

    @OnClick(R.id.tv_login)
    public void onLoginClick() {
        LoginActivity.startActivity(BindCompanyActivity.this);
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_company);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 沉浸式状态栏需要
        ButterKnife.bind(this);
        // The translucent status flag lets content draw under the status bar, so the back button's
        // top margin is set to the bar's height. This must follow ButterKnife.bind, which fills
        // iv_back.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = StatusBarKit.getStatusBarHeight(this);
    }

    /*
    * 绑定公司码到账号上
    * 成功 --> 关闭页面
    * 失败 --> 提示失败
    * */
    private void setCompanyCode() {
        // Trimming makes whitespace-only input count as empty, so it is rejected with a toast and
        // no request is sent.
        String company = mEtCompany.getText().toString().trim();
        if (TextUtils.isEmpty(company)) {
            ToastKit.show("请输入公司编码");
            return;
        }

        // 执行绑定
        showLoadingDialog();
        ApiCenter.bindCompany(company).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                // This checks HTTP 2xx only; the body carries its own success flag, checked below.
                // A 2xx reply with a null body only hides the dialog.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // The body is read once as a string and parsed as a raw ApiResponse.
                            // An empty body makes Gson return null, and that, malformed JSON or a
                            // read error all end in the parse-error toast.
                            ApiResponse apiResponse = new Gson().fromJson(body.string(), ApiResponse.class);

                            // 是否绑定成功
                            if (apiResponse.isSuccessful()) {
                                ToastKit.show("绑定成功");
                                finish();
                            } else {
                                // 是否Token过期
                                if (apiResponse.isTokenExpired()) {
                                    // LoginActivity.startActivity clears the cached user and the
                                    // whole task, so this screen goes away too.
                                    LoginActivity.startActivity(BindCompanyActivity.this);
                                } else {
                                    ToastKit.show(apiResponse.getErrorMessage("绑定失败"));
                                }
                            }
                        } catch (Exception e) {
                            ToastKit.show("绑定结果解析异常");
                        }
                    }
                } else {
                    ToastKit.show("绑定失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoadingDialog();
                ToastKit.show("绑定失败");
            }
        });
    }

    public static void startActivity(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, BindCompanyActivity.class));
    }
}

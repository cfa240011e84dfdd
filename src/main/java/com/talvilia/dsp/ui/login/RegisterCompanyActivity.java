/*
 * Final registration step, where the user can type a company code to bind to the account or leave
 * it blank. A blank code opens the main screen right away. Otherwise bindCompany runs
 * asynchronously, and its callback hides the loading dialog and parses the body into ApiResponse
 * with Gson. It then picks one of three results: success opens the main screen and closes this
 * one, an expired token opens login, and any other server error shows its message.
 */
package com.talvilia.dsp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.talvilia.dsp.MainActivity;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.ui.base.AnalysisActivity;
import com.talvilia.dsp.utils.ToastKit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterCompanyActivity extends AnalysisActivity {


    @BindView(R.id.register_company)
    EditText mEtCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_company);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //透明状态栏
        ButterKnife.bind(this);
    }

    /**
     * 下一步
     */
    @OnClick(R.id.register_next)
    public void onSubmitClick() {
        setCompanyCode();
    }

    /**
     * 登录
     */
    @OnClick(R.id.tv_login)
    public void onLoginClick() {
        LoginActivity.startActivity(RegisterCompanyActivity.this);
    }

    /**
     * 绑定公司代码
     */
    private void setCompanyCode() {
        String companyCode = mEtCompany.getText().toString().trim();
        if (TextUtils.isEmpty(companyCode)) {
            // 未填写公司代码时直接进入主页
            MainActivity.startActivity(RegisterCompanyActivity.this);
            return;
        }
        showLoadingDialog();
        ApiCenter.bindCompany(companyCode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                // A non-2xx status and a network failure in onFailure both show the same generic
                // bind-failure toast.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // The raw ApiResponse class is enough here because only the status and
                            // the error message are read, never the data.
                            ApiResponse apiResponse = new Gson().fromJson(body.string(), ApiResponse.class);
                            if (apiResponse.isSuccessful()) {
                                ToastKit.show("绑定成功");
                                MainActivity.startActivity(RegisterCompanyActivity.this);
                                finish();
                            } else if (apiResponse.isTokenExpired()) {
                                LoginActivity.startActivity(RegisterCompanyActivity.this);
                            } else {
                                ToastKit.show(apiResponse.getErrorMessage("绑定失败"));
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

    /**
     * 跳转
     */
    public static void startActivity(Context context) {
        // A null context is ignored rather than throwing.
        if (context == null) {
            return;
        }
        Intent target = new Intent(context, RegisterCompanyActivity.class);
        context.startActivity(target);
    }
}

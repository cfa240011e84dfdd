/*
 * Lets the user edit the name and phone of one emergency contact and save it to the server.
 * startActivity passes the item as an extra, and onCreate fills the two fields from it. The save
 * button runs saveCall, which validates the input and sends the item's type with the new values.
 * On success it posts CallAddEvent so the list refreshes, then this screen closes.
 */
package com.talvilia.dsp.ui.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.CallItem;
import com.talvilia.dsp.event.CallAddEvent;
import com.talvilia.dsp.ui.base.BaseActivity;
import com.talvilia.dsp.ui.login.LoginActivity;
import com.talvilia.dsp.utils.ToastKit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallEditActivity extends BaseActivity {
    private static final String EXTRA_CALL_ITEM = "EXTRA_CALL_ITEM";

    /**
     * Source of the contact type sent on save; it is set from the intent in onCreate.
     */
    CallItem callItem;
    @BindView(R.id.id_name) TextView mTvName;
    @BindView(R.id.id_phone) TextView mTvPhone;

    @OnClick(R.id.btn_save)
    public void onSaveClick() {
        saveCall();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_edit);
        ButterKnife.bind(this);
        setTitle("编辑电话");
        // startActivity always supplies this extra. An empty name or phone value leaves that field
        // as it was laid out.
        if (getIntent().hasExtra(EXTRA_CALL_ITEM)) {
            callItem = (CallItem) getIntent().getSerializableExtra(EXTRA_CALL_ITEM);
            if (!TextUtils.isEmpty(callItem.getName())) {
                mTvName.setText(callItem.getName());
            }
            if (!TextUtils.isEmpty(callItem.getPhone())) {
                mTvPhone.setText(callItem.getPhone());
            }
        }

    }
    private void saveCall() {
        // Name is checked before phone, so when both are empty only the name prompt appears.
        String name = mTvName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastKit.show("请输入名称");
            return;
        }
        String phone = mTvPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastKit.show("请输入电话");
            return;
        }

        // Both callbacks hide the dialog first, so it closes whatever the outcome.
        showLoadingDialog();
        ApiCenter.setEmergency(
                callItem.getType(),
                name,
                phone
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                // A non-2xx status shows the generic failure message. A 2xx response with a null
                // body shows nothing beyond closing the dialog.
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            ApiResponse apiResponse = new Gson().fromJson(responseBody.string(), ApiResponse.class);
                            if (apiResponse.isSuccessful()) {
                                ToastKit.show("保存成功");
                                // CallFragment subscribes to this event and triggers a refresh, so
                                // the list shows the saved values.
                                EventBus.getDefault().post(new CallAddEvent());
                                finish();
                            } else if (apiResponse.isTokenExpired()) {
                                // The login screen is opened while this screen stays open.
                                LoginActivity.startActivity(CallEditActivity.this);
                            } else {
                                ToastKit.show(apiResponse.getErrorMessage("保存失败"));
                            }
                        } catch (Exception e) {
                            // Covers malformed JSON and failures while reading the body.
                            ToastKit.show("保存结果解析异常");
                        }
                    }
                } else {
                    ToastKit.show("保存失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoadingDialog();
                t.printStackTrace();
                ToastKit.show("保存失败");
            }
        });

    }
    /**
     * A null context returns silently and nothing is launched.
     */
    public static void startActivity(Context context, CallItem callItem) {
        if (context == null) return;
        Intent intent = new Intent(context, CallEditActivity.class);
        intent.putExtra(CallEditActivity.EXTRA_CALL_ITEM, callItem);
        context.startActivity(intent);
    }
}

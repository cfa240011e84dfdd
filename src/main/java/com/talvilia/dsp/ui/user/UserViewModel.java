/*
 * Fetches the user profile from the server and publishes it through a LiveData. A caller observes
 * getUserInfo() and then calls refreshUserInfo(). Only a successful API response updates the
 * value; every other outcome shows a toast or returns quietly and leaves the last value in place.
 */
package com.talvilia.dsp.ui.user;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.User;
import com.talvilia.dsp.utils.ToastKit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the signed-in driver's profile from the server for UserInfoEditActivity.
 */
public class UserViewModel extends ViewModel {

    private MutableLiveData<User> userLive = new MutableLiveData<>();

    public LiveData<User> getUserInfo() {
        return userLive;
    }

    public void refreshUserInfo() {
        ApiCenter.getUserInfo().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    ToastKit.show("获取失败");
                    return;
                }
                // An empty body returns without a toast or an update.
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    // body.string() and the JSON parse can both throw, and an empty body text
                    // makes Gson return null, so isSuccessful then throws. The catch below turns
                    // all of these into one toast.
                    ApiResponse<User> apiResponse = new Gson().fromJson(body.string(), new TypeToken<ApiResponse<User>>() {
                    }.getType());
                    if (apiResponse.isSuccessful()) {
                        // postValue can be called from any thread; observers get the user on the
                        // main thread.
                        userLive.postValue(apiResponse.getData());
                    } else {
                        ToastKit.show(apiResponse.getErrorMessage("获取失败"));
                    }
                } catch (Exception e) {
                    ToastKit.show("获取用户信息结果解析异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastKit.show("获取失败");
            }
        });
    }
}

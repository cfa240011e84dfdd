/*
 * Loads the emergency contact list from the server and exposes it as LiveData. getData marks the
 * refresh as started. When the request completes it ends the refresh, then either posts the list,
 * flags an expired token or shows an error message.
 */
package com.talvilia.dsp.ui.call;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.CallItem;
import com.talvilia.dsp.ui.base.BaseViewModel;
import com.talvilia.dsp.utils.ToastKit;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallViewModel extends BaseViewModel {

    private MutableLiveData<List<CallItem>> callItemListLive = new MutableLiveData<>();

    public MutableLiveData<List<CallItem>> getCallItemList() {
        return callItemListLive;
    }
    public void getData () {
        startRefresh();
        // Both callbacks call finishRefresh first, so the spinner stops on every outcome.
        ApiCenter.getEmergency().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                finishRefresh();
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            // The TypeToken keeps the generic list type at runtime; with a plain
                            // class, Gson could not build CallItem objects for the data.
                            ApiResponse<List<CallItem>> apiResponse = new Gson().fromJson(responseBody.string(),
                                    new TypeToken<ApiResponse<List<CallItem>>>(){}.getType());
                            if (apiResponse.isSuccessful()) {
                                List<CallItem> callItemList = apiResponse.getData();
                                // postValue can be called from any thread and hands the list to
                                // observers on the main thread.
                                callItemListLive.postValue(callItemList);
                            } else if (apiResponse.isTokenExpired()) {
                                setTokenExpired(true);
                            } else {
                                ToastKit.show(apiResponse.getErrorMessage("获取失败"));
                            }
                        } catch (Exception e) {
                            ToastKit.show("获取紧急联系人结果解析异常");
                        }
                    }
                } else {
                    ToastKit.show("获取失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only ends the refresh; no message is shown.
                finishRefresh();
            }
        });
    }
}

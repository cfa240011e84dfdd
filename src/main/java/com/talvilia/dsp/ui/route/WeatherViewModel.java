/*
 * Fetches the weather list for a day and route and exposes it as LiveData. getWeather never starts
 * a request itself; callers trigger getData, which enqueues an asynchronous call, parses the JSON
 * into a list of Weather and posts it. Network failures, unsuccessful HTTP responses, server-side
 * errors and parse exceptions each end in a toast and leave the last posted list unchanged.
 */
package com.talvilia.dsp.ui.route;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.Weather;
import com.talvilia.dsp.ui.base.BaseViewModel;
import com.talvilia.dsp.utils.ToastKit;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherViewModel extends BaseViewModel {
    private MutableLiveData<List<Weather>> weatherLiveData = new MutableLiveData<>();

    public MutableLiveData<List<Weather>> getWeather(){
        return weatherLiveData;
    }

    public void getData(int day, String routeId) {
        // day follows the fragment's use: 0 is today, 1 tomorrow, 2 the day after.
        Call<ResponseBody> call= ApiCenter.getWeather(day,routeId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    ResponseBody body = response.body();
                    if (body != null){
                        try {
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic type, so Gson builds Weather objects
                            // inside the list instead of plain maps.
                            ApiResponse<List<Weather>> apiResponse = gson.fromJson(body.string(), new TypeToken<ApiResponse<List<Weather>>>(){}.getType());
                            if (apiResponse.isSuccessful()){
                                List<Weather> weahter = apiResponse.getData();
                                // postValue works from any thread; if several values are posted
                                // before the main thread runs, observers receive only the last
                                // one.
                                weatherLiveData.postValue(weahter);
                            }else{
                                ToastKit.show( apiResponse.getErrorMessage("获取失败"));
                            }
                        } catch (Exception e) {
                            ToastKit.show("获取天气结果解析异常");
                        }
                    }
                }else{
                    ToastKit.show("获取失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastKit.show("获取失败");
            }
        });
    }


}

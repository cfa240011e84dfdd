/*
 * Holds three LiveData values, for the car list, a single car and car options. Each is filled by
 * an asynchronous ApiCenter request whose JSON body is parsed with Gson into ApiResponse and
 * posted only when it reports success, while failures appear as toasts. The list and options
 * getters start their request only while their LiveData is empty, so the first observer triggers
 * the load. getCars and getCarOptions post true to the inherited refreshStateLive at the start and
 * false when they finish, which CarListActivity uses to stop its spinner. Values are set with
 * postValue, which may be called from any thread.
 */
package com.talvilia.dsp.ui.car;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.Car;
import com.talvilia.dsp.bean.CarOptions;
import com.talvilia.dsp.ui.base.BaseViewModel;
import com.talvilia.dsp.utils.ToastKit;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarViewModel extends BaseViewModel {

    /**
     * Filled only by getCar, and its getter never starts a request.
     */
    private MutableLiveData<Car> carLive = new MutableLiveData<>();
    private MutableLiveData<List<Car>> carListLive = new MutableLiveData<>();
    private MutableLiveData<CarOptions> carOptionsMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<List<Car>> getCarList() {
        // The value stays null until a response is posted, so two calls before the first reply
        // each start a request. A success with null data also leaves it null, so the next call
        // fetches again.
        if (this.carListLive.getValue() == null) {
            getCars();
        }
        return carListLive;
    }

    public MutableLiveData<CarOptions> getCarOptionsMutableLiveData() {
        if (this.carOptionsMutableLiveData.getValue() == null) {
            getCarOptions();
        }
        return carOptionsMutableLiveData;
    }

    public MutableLiveData<Car> getCarLive(){
        return carLive;
    }

    public void getCars() {
        refreshStateLive.postValue(true);
        ApiCenter.getCars().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // False is posted before the status check, so the spinner stops on every outcome,
                // including errors.
                refreshStateLive.postValue(false);
                if (response.isSuccessful() == false) {
                    ToastKit.show("获取失败");
                    return;
                }
                ResponseBody body = response.body();
                // An empty body ends the request silently, with no toast.
                if (body == null) {
                    return;
                }
                try {
                    // The full generic TypeToken makes Gson build Car objects for the list
                    // elements rather than generic maps.
                    ApiResponse<List<Car>> apiResponse = new Gson().fromJson(body.string(), new TypeToken<ApiResponse<List<Car>>>() {
                    }.getType());
                    if (apiResponse.isSuccessful()) {
                        List<Car> cars = apiResponse.getData();
                        carListLive.postValue(cars);
                    } else {
                        ToastKit.show(apiResponse.getErrorMessage("获取失败"));
                    }
                } catch (Exception e) {
                    ToastKit.show("获取车辆结果解析异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only resets the refresh state. No toast is shown and the list
                // keeps its last value.
                refreshStateLive.postValue(false);
            }
        });
    }

    /**
     * Unlike getCars, this does not post true when it starts. It still posts false on a response,
     * which can stop a spinner that another request started.
     */
    public void getCar(String carId) {
        ApiCenter.getCar(carId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                refreshStateLive.postValue(false);
                if (response.isSuccessful() == false) {
                    ToastKit.show("获取失败");
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    ApiResponse<Car> apiResponse = new Gson().fromJson(body.string(), new TypeToken<ApiResponse<Car>>() {
                    }.getType());
                    if (apiResponse.isSuccessful()) {
                        Car car = apiResponse.getData();
                        carLive.postValue(car);
                    } else {
                        ToastKit.show(apiResponse.getErrorMessage("获取失败"));
                    }
                } catch (Exception e) {
                    ToastKit.show("获取车辆结果解析异常");
                }
            }

            // A network failure is ignored, and carLive keeps its previous value.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Reached through getCarOptionsMutableLiveData and the brand screen's pull-to-refresh.
     */
    public void getCarOptions() {
        // getCars and getCarOptions share refreshStateLive, so if both run at once, whichever
        // finishes first posts false.
        refreshStateLive.postValue(true);
        ApiCenter.getCarOptions().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                refreshStateLive.postValue(false);
                if (response.isSuccessful() == false) {
                    ToastKit.show("获取失败");
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                try {
                    ApiResponse<CarOptions> apiResponse = new Gson().fromJson(body.string(), new TypeToken<ApiResponse<CarOptions>>() {
                    }.getType());
                    if (apiResponse.isSuccessful()) {
                        CarOptions options = apiResponse.getData();
                        carOptionsMutableLiveData.postValue(options);
                    } else {
                        ToastKit.show(apiResponse.getErrorMessage("获取失败"));
                    }
                } catch (Exception e) {
                    ToastKit.show("获取车辆字典结果解析异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                refreshStateLive.postValue(false);
            }
        });
    }
}

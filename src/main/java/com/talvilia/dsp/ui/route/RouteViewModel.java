/*
 * Loads the list of commonly used routes from the server once and exposes it as LiveData.
 * getRouteList starts a request for page 0 only while the LiveData holds no value, so later
 * callers get the cached list. getData enqueues an asynchronous call, parses the JSON body into a
 * paginated response and posts that page's content. HTTP errors, server-side failures and parse
 * errors each end in a toast instead of a posted value.
 */
package com.talvilia.dsp.ui.route;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.Paginate;
import com.talvilia.dsp.bean.Route;
import com.talvilia.dsp.utils.ToastKit;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 历史常用路线数据，获取一次后不再自动刷新
 */
public class RouteViewModel extends ViewModel {


    /**
     * Holds null until the first successful response is posted; getRouteList uses that null to
     * decide whether to fetch.
     */
    private MutableLiveData<List<Route>> routeListLiveData = new MutableLiveData<>();

    /**
     * 第一次获取本数据，开始向服务器发起请求
     * 后续同样的数据不再自动刷新
     */
    public MutableLiveData<List<Route>> getRouteList(){
        // A failed request leaves the value null, so the next call to getRouteList tries again.
        if (routeListLiveData.getValue() == null){
            getData(0);
        }
        return routeListLiveData;
    }


    public void getData(int page) {
        // Requests the given page with a page size of 20.
        Call<ResponseBody> call= ApiCenter.getRoutes(page,20);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    ResponseBody body = response.body();
                    if (body != null){
                        try {
                            Gson gson = new Gson();
                            // body.string() reads the whole response stream; any read or JSON
                            // error falls through to the catch below.
                            ApiResponse<Paginate<Route>> apiResponse = gson.fromJson(body.string(), new TypeToken<ApiResponse<Paginate<Route>>>(){}.getType());
                            if (apiResponse.isSuccessful()){
                                // Only the content of the requested page is posted, and it
                                // replaces whatever value the LiveData held before.
                                List<Route> routeList = apiResponse.getData().getContent();
                                //发送本消息之后，在本viewModel内的其他同名字的liveData（主线程中）就会发生值变化。
                                routeListLiveData.postValue(routeList);
                            }else{
                                ToastKit.show( apiResponse.getErrorMessage("获取失败"));
                            }
                        } catch (Exception e) {
                            ToastKit.show("获取常用路线结果解析异常");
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

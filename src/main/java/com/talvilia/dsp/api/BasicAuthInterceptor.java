/*
 * Adds client headers to each request through the OkHttp client: platform "Android", OS release,
 * app version name and code, and a timestamp in whole seconds. The token header is added only when
 * a cached user with a non-null token exists, so requests made before login carry none.
 */
package com.talvilia.dsp.api;

import android.os.Build;

import com.talvilia.dsp.application.MyApplication;
import com.talvilia.dsp.cache.CacheCenter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Integer division drops the milliseconds, e.g. 1234567 ms gives "1234".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Request.Builder builder = request.newBuilder()
                .addHeader("sys", "Android")
                .addHeader("sysVersion", Build.VERSION.RELEASE)
                .addHeader("appVersion", MyApplication.getInstance().getAppVersion())
                .addHeader("appVersionCode", String.valueOf(MyApplication.getInstance().getAppVersionCode()))
                .addHeader("timestamp", time);
        if (CacheCenter.getUser() != null && CacheCenter.getUser().getToken() != null) {
            builder.addHeader("token", CacheCenter.getUser().getToken());
        }
        request = builder.build();
        return chain.proceed(request);
    }
}

package com.talvilia.dsp.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OkServiceFactory {
    static final int CONNNECT_TIMEOUT = 15;
    static final int READ_TIMEOUT = 15;
    static final String HOST_TEST = "https://api-test.example";
    static final String HOST_PROD = "https://api-prod.example";
    /**
     * HOST_PROD unless the system property "dsp.host" points the app at another host (a run on
     * this machine sets it to the local API stand-in); every URL derived below follows this choice.
     */
    static final String HOST = System.getProperty("dsp.host", HOST_PROD);
    public static final String HOST_STATIC = HOST;
    /**
     * Ends in "/" because Retrofit needs a base URL ending in a slash to resolve relative paths.
     */
    public static final String HOST_API = HOST + "/api/";
    public static final String H5_URL_ABOUT = HOST + "/api/app/h5/about.html";
    public static final String H5_URL_AGREEMENT = HOST + "/api/app/h5/agreement.html";
    public static final String H5_URL_PRIVACY = HOST + "/api/app/h5/privacy.html";
    static OkServiceCenter mServiceCenter;
    private static OkHttpClient getOkHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // request line only, so passwords and tokens stay out of the log
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // The write timeout stays at OkHttp's default. The auth interceptor is added first, so the
        // logger sees the request with the added headers.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new BasicAuthInterceptor())
                .addInterceptor(interceptor)
                .build();
        return client;
    }
    public static OkServiceCenter getInstance() {
        // The client is built on first use and reused for later calls.
        if (mServiceCenter == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getBasrUrl(HOST_API))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getOkHttpClient())
                    // Answers on the main thread, as Retrofit does by itself only where the VM is Dalvik.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            mServiceCenter = retrofit.create(OkServiceCenter.class);
        }
        return mServiceCenter;
    }
    /**
     * Appends a missing trailing slash, so "x/api" becomes "x/api/". A null passes through
     * unchanged and makes Retrofit's baseUrl throw.
     */
    private static String getBasrUrl(String apiReq) {
        return (apiReq != null && !apiReq.endsWith("/")) ? apiReq + "/" : apiReq;
    }
}

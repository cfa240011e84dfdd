/*
 * Checks the headers BasicAuthInterceptor adds. Requests go through an OkHttp client whose second
 * interceptor records each request as the first one left it. sys and appVersion are sent on every
 * request. The token header appears only once a cached user carries a token.
 */
package com.talvilia.dsp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talvilia.dsp.Backend;
import com.talvilia.dsp.bean.User;
import com.talvilia.dsp.cache.CacheCenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The headers every request carries; the token only with a cached user that has one. */
@RunWith(RobolectricTestRunner.class)
public class BasicAuthInterceptorTest {
    static final String HOST = Backend.SERVER.url();
    final List<Request> sent = new ArrayList<>();
    /**
     * Application interceptors run in the order they are added, so each recorded request already
     * holds the headers BasicAuthInterceptor set.
     */
    final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new BasicAuthInterceptor())
            .addInterceptor(chain -> {
                sent.add(chain.request());
                return chain.proceed(chain.request());
            })
            .build();

    Request send() throws Exception {
        // Sends one request to the driverInfo path of the API host, closes the response, and
        // returns the last request recorded.
        client.newCall(new Request.Builder().url(OkServiceFactory.HOST_API + "app/account/driverInfo").build()).execute().close();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void tokenOnlyWithACachedUserThatHasOne() throws Exception {
        Request anonymous = send();
        assertNull(anonymous.header("token"));
        assertEquals("Android", anonymous.header("sys"));
        assertEquals("1.0", anonymous.header("appVersion"));

        // A cached user without a token still gets no token header.
        CacheCenter.setUser(new User());
        assertNull(send().header("token"));

        User user = Backend.newUser();
        assertEquals(user.getToken(), send().header("token"));
    }
}

/*
 * Parses JSON envelopes into ApiResponse<User> with Gson and checks how codes 200, 500 and 401 are
 * read. 200 is success. 500 gives an error message that falls back to the given default. 401 marks
 * an expired token.
 */
package com.talvilia.dsp.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The envelope rules every screen's callback rests on. */
@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {
    static final String HOST = Backend.SERVER.url();

    static ApiResponse<User> parse(String json) {
        // The anonymous TypeToken subclass keeps the User type argument, so Gson builds data as a
        // User rather than a map.
        return new Gson().fromJson(json, new TypeToken<ApiResponse<User>>() {}.getType());
    }

    @Test
    public void successMessageFallbackAndExpiredToken() {
        ApiResponse<User> ok = parse("{\"code\":200,\"message\":\"成功\",\"data\":{\"account\":\"13800000000\",\"token\":\"t\"}}");
        assertTrue(ok.isSuccessful());
        assertFalse(ok.isTokenExpired());
        assertEquals("t", ok.getData().getToken());

        ApiResponse<User> failed = parse("{\"code\":500,\"message\":\"企业不存在\"}");
        assertFalse(failed.isSuccessful());
        assertEquals("企业不存在", failed.getErrorMessage("绑定失败"));
        // An empty message and a missing message both give the fallback text.
        assertEquals("绑定失败", parse("{\"code\":500,\"message\":\"\"}").getErrorMessage("绑定失败"));
        assertEquals("绑定失败", parse("{\"code\":500}").getErrorMessage("绑定失败"));

        ApiResponse<User> expired = parse("{\"code\":401,\"message\":\"登录已过期\"}");
        // Code 401 counts as an expired token and also as not successful.
        assertTrue(expired.isTokenExpired());
        assertFalse(expired.isSuccessful());
    }
}

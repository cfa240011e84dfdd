package com.talvilia.dsp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.User;
import com.talvilia.dsp.cache.CacheCenter;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import org.junit.Assert;
import org.robolectric.Robolectric;

/**
 * The API stand-in for the tests, one per Robolectric sandbox; the app is pointed at it before
 * any app class reads OkServiceFactory.HOST, so a test class touches SERVER first.
 */
public final class Backend {
    public static final ApiServer SERVER = ApiServer.start(0);
    private static int phones;

    static {
        System.setProperty("dsp.host", SERVER.url());
    }

    private Backend() {
    }

    /** Idles the main looper (where Retrofit answers) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and starts the activity that `from` started last, with its intent, as the system does. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A new phone number for a user of this test. */
    public static String newPhone() {
        return String.valueOf(13900000000L + ++phones);
    }

    /** Registers a new user through the app's ApiCenter and caches it, as a registration does. */
    public static User newUser() throws IOException {
        String phone = newPhone();
        ApiCenter.getVerificationCode(phone).execute();
        String body = ApiCenter.register(phone, "123456", SERVER.lastCode(phone)).execute().body().string();
        ApiResponse<User> response = new Gson().fromJson(body, new TypeToken<ApiResponse<User>>() {}.getType());
        CacheCenter.setUser(response.getData());
        return response.getData();
    }
}

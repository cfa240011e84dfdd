package com.talvilia.dsp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;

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

    /** The activity the manifest marks MAIN/LAUNCHER. */
    public static Class<? extends Activity> launcher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        String name = context.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return Class.forName(name).asSubclass(Activity.class);
    }

    /**
     * A tap, then the main looper idled: ButterKnife's click listeners take no further tap (on any
     * view, in any test of the sandbox) until their re-enabling message has run.
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text a TextView of the screen shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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

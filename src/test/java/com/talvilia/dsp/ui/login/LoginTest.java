/*
 * Tests login through the launcher: missing input and a wrong password are refused with toasts, a
 * right login caches the user and opens MainActivity, and a remembered account refills the form.
 * It also checks that the agreement and privacy links on the login and register screens open pages
 * served by the server. Finally, it checks that a request refused for a stale token clears the
 * user and returns to login. launch, launchMain, toast and opensPage are shared with the other UI
 * tests.
 */
package com.talvilia.dsp.ui.login;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talvilia.dsp.Backend;
import com.talvilia.dsp.MainActivity;
import com.talvilia.dsp.R;
import com.talvilia.dsp.bean.User;
import com.talvilia.dsp.cache.CacheCenter;
import com.talvilia.dsp.ui.WebActivity;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Logging in, the agreement and privacy pages, and an expired token. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static final String HOST = Backend.SERVER.url();

    /** The activity the manifest marks MAIN/LAUNCHER, started as the system starts it. */
    public static Activity launch() throws ClassNotFoundException {
        return Robolectric.buildActivity(Backend.launcher()).setup().get();
    }

    /** With a user cached: the launcher's MainActivity, built from the intent it started (destroy it when done). */
    public static ActivityController<MainActivity> launchMain() throws ClassNotFoundException {
        // With a user cached, the intent the launcher starts must be for MainActivity, which is
        // then built from that same intent.
        Intent intent = shadowOf(launch()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Waits until the latest toast reads text; reports the toast shown otherwise. */
    public static void toast(String text) {
        try {
            Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // If waiting times out, this assert replaces the bare timeout with the expected and
            // shown toast texts; it passes if the toast arrived in between.
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void logInCachesTheUserAndRemembersTheAccount() throws Exception {
        Activity login = launch();
        EditText account = login.findViewById(R.id.login_account);
        EditText password = login.findViewById(R.id.login_password);
        Backend.click(login, R.id.login_submit);
        // The empty-account toast is read at once, without waiting.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        account.setText("13800000000");
        password.setText("654321");
        ((CheckBox) login.findViewById(R.id.id_agree)).setChecked(true);
        Backend.click(login, R.id.login_submit);
        // The wrong-password answer comes back asynchronously, so its toast is awaited.
        toast("账号或密码错误");

        password.setText("123456");
        ((CheckBox) login.findViewById(R.id.id_remember)).setChecked(true);
        Backend.click(login, R.id.login_submit);
        Backend.waitFor(login::isFinishing);
        User user = CacheCenter.getUser();
        assertEquals("13800000000", user.getAccount());
        assertNotNull(user.getToken());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        LoginActivity.startActivity(login); // back to login, as a logout or an expired token does
        Activity again = Backend.next(login, LoginActivity.class);
        // Both fields come back filled because remember was checked before the successful login.
        assertEquals("13800000000", ((EditText) again.findViewById(R.id.login_account)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPages() throws Exception {
        Activity login = launch();
        Backend.click(login, R.id.tv_register);
        Activity register = Backend.next(login, RegisterActivity.class);
        for (Activity screen : new Activity[]{login, register}) {
            opensPage(screen, screen.findViewById(R.id.id_agreement), "/api/app/h5/agreement.html", "用户协议");
            opensPage(screen, screen.findViewById(R.id.id_privacy), "/api/app/h5/privacy.html", "隐私政策");
        }
    }

    /** Taps the link and checks that the WebActivity it opens from the screen shows its page, served under HOST. */
    public static void opensPage(Activity screen, View link, String path, String title) throws Exception {
        link.performClick();
        // Idling runs what the click posted, so the WebActivity start is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = Backend.next(screen, WebActivity.class).findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(HOST + path, page);
        // Fetching the URL shows the server really serves the page, not just that the address is
        // right.
        assertTrue(new String(new URL(page).openStream().readAllBytes(), UTF_8).contains(title));
    }

    @Test
    public void aRequestRefusedAsExpiredReturnsToLogin() throws Exception {
        User stale = new User();
        stale.setId("0");
        stale.setToken("a token the server never gave");
        CacheCenter.setUser(stale);
        ActivityController<MainActivity> controller = launchMain();
        MainActivity main = controller.get();
        // Opening the call tab makes a request with the stale token; the refusal must finish main,
        // start login and clear the cached user.
        Backend.click(main, R.id.navigation_call);
        Backend.waitFor(main::isFinishing);
        Backend.next(main, LoginActivity.class);
        assertNull(CacheCenter.getUser());
        controller.destroy();
    }
}

/*
 * Tests registration from the launcher: account and password lead to the code screen, which sends
 * a code and starts its countdown. Entering the code the server last sent registers and caches the
 * user, then opens the company screen. One test binds a company after an unknown number is refused
 * and checks the binding on the server; the other skips binding with an empty number.
 */
package com.talvilia.dsp.ui.login;

import static com.talvilia.dsp.ui.login.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.Backend;
import com.talvilia.dsp.MainActivity;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.User;
import com.talvilia.dsp.cache.CacheCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering with the sent code, then binding a company or going straight on. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    static final String HOST = Backend.SERVER.url();
    /**
     * An instance field, so JUnit's new instance per test method gives each test its own phone.
     */
    final String phone = Backend.newPhone();

    /** Launcher → register → account and password → the code screen, which sends the code and counts down. */
    private RegisterCaptchaActivity codeScreen() throws Exception {
        Activity login = LoginTest.launch();
        Backend.click(login, R.id.tv_register);
        Activity register = Backend.next(login, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.register_username)).setText(phone);
        ((EditText) register.findViewById(R.id.register_password)).setText("123456");
        ((CheckBox) register.findViewById(R.id.id_agree)).setChecked(true);
        Backend.click(register, R.id.register_next);
        RegisterCaptchaActivity captcha = Backend.next(register, RegisterCaptchaActivity.class);
        TextView send = captcha.findViewById(R.id.get_register_captcha);
        toast("发送成功");
        // The button leaving its default label shows the countdown has started.
        Backend.waitFor(() -> !captcha.getString(R.string.btn_get_captcha).contentEquals(send.getText()));
        return captcha;
    }

    /** Enters the sent code: the user is registered and cached, and the company screen opens. */
    private RegisterCompanyActivity register(RegisterCaptchaActivity captcha) {
        ((EditText) captcha.findViewById(R.id.register_captcha)).setText(Backend.SERVER.lastCode(phone));
        // The code typed above is the one the server last sent to this phone.
        Backend.click(captcha, R.id.register_next);
        Backend.waitFor(captcha::isFinishing);
        assertEquals(phone, CacheCenter.getUser().getAccount());
        return Backend.next(captcha, RegisterCompanyActivity.class);
    }

    @Test
    public void registerWithTheSentCodeAndBindACompany() throws Exception {
        RegisterCaptchaActivity captcha = codeScreen();
        Backend.click(captcha, R.id.register_next);
        // Tapping next before a code is typed must be refused.
        toast("请输入验证码");

        RegisterCompanyActivity company = register(captcha);
        EditText no = company.findViewById(R.id.register_company);
        no.setText("C9999");
        Backend.click(company, R.id.register_next);
        // An unknown company number keeps the screen open with "企业不存在"; a known one finishes it
        // and opens MainActivity.
        toast("企业不存在");
        no.setText("C1001");
        Backend.click(company, R.id.register_next);
        Backend.waitFor(company::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(company).getNextStartedActivity().getComponent().getClassName());

        // The server's user info, fetched with the app's own call, must show the bound number and
        // company name.
        String body = ApiCenter.getUserInfo().execute().body().string();
        User user = new Gson().<ApiResponse<User>>fromJson(body, new TypeToken<ApiResponse<User>>() {}.getType()).getData();
        assertEquals(phone, user.getAccount());
        assertEquals("C1001", user.getCompanyNo());
        assertEquals("北方物流有限公司", user.getCorporation());
    }

    @Test
    public void anEmptyCompanyNumberGoesStraightToMain() throws Exception {
        RegisterCompanyActivity company = register(codeScreen());
        // An empty number skips binding: MainActivity opens and the cached user keeps its token.
        Backend.click(company, R.id.register_next);
        assertEquals(MainActivity.class.getName(), shadowOf(company).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(CacheCenter.getUser().getToken());
    }
}

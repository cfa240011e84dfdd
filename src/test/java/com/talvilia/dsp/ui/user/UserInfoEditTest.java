/*
 * Checks, under Robolectric against the Backend server, the user info screen opened from
 * MainActivity's "mine" tab. It loads the stored profile, keeps a typed name across a trip to the
 * image picker, uploads the picked avatar, rejects an empty name, and saves the name and company.
 * Setup writes the name and nickname through ApiCenter before the UI starts. At the end a fresh
 * server read from serverUser is compared with CacheCenter's user, so both stores must agree after
 * the save.
 */
package com.talvilia.dsp.ui.user;

import static com.talvilia.dsp.ui.login.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.talvilia.dsp.Backend;
import com.talvilia.dsp.MainActivity;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.User;
import com.talvilia.dsp.cache.CacheCenter;
import com.talvilia.dsp.ui.login.LoginTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Editing the user's info from the "mine" tab. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditTest {
    static final String HOST = Backend.SERVER.url();
    /** A 1x1 PNG. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /**
     * Reads the current user straight from the server and unwraps the data of the response
     * envelope.
     */
    static User serverUser() throws Exception {
        String body = ApiCenter.getUserInfo().execute().body().string();
        return new Gson().<ApiResponse<User>>fromJson(body, new TypeToken<ApiResponse<User>>() {}.getType()).getData();
    }

    @Test
    public void editFromTheMineTabUpdatesServerAndCache() throws Exception {
        User user = Backend.newUser();
        // Sets the name and nickname on the server before the app starts, so the screen's first
        // load must show them. The nickname is never edited later and must still be intact after
        // the save.
        ApiCenter.modifyUserInfo(null, "张三", "老张", null, null).execute();
        ActivityController<MainActivity> main = LoginTest.launchMain();
        Backend.click(main.get(), R.id.navigation_mine);
        Backend.click(main.get(), R.id.user_info);
        // The edit screen is built from the intent MainActivity started, and its controller is
        // kept so the test can drive the screen's lifecycle around the picker.
        ActivityController<UserInfoEditActivity> screen = Robolectric.buildActivity(UserInfoEditActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        UserInfoEditActivity edit = screen.get();
        // The name field showing the stored name marks the end of the screen's load.
        Backend.waitFor(() -> Backend.text(edit, R.id.id_name).equals("张三"));
        assertEquals("老张", Backend.text(edit, R.id.id_nickname));
        assertEquals(user.getAccount(), Backend.text(edit, R.id.id_account));

        // The avatar is a real file on disk written from the PNG constant. Its generated name is
        // what the server's avatar must end with at the end of the test.
        File png = File.createTempFile("avatar", ".png");
        Files.write(png.toPath(), Base64.getDecoder().decode(PNG));
        LocalMedia media = new LocalMedia();
        // Only the compress path points at the temp file, so the final avatar check shows that the
        // compressed copy, not the original path, is what gets uploaded.
        media.setPath("/sdcard/DCIM/original.jpg");
        media.setCompressed(true);
        media.setCompressPath(png.getPath());
        ((TextView) edit.findViewById(R.id.id_name)).setText("张五");
        // Clicking the avatar after typing the new name is expected to start the picker for a
        // result.
        Backend.click(edit, R.id.id_avatar);
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Stopping the screen before the result and starting it again afterwards follows the order
        // Android uses when returning from another activity: the result arrives while the caller
        // is stopped, before it resumes.
        screen.pause().stop();
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        screen.start().resume();
        toast("上传成功");
        // Back from the gallery, the name typed before it stays.
        for (int i = 0; i < 50; i++) {
            // Fifty idles with 20 ms sleeps give work started by the return about a second to post
            // its results to the main thread before the name is checked.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("张五", Backend.text(edit, R.id.id_name));

        ((TextView) edit.findViewById(R.id.id_name)).setText("");
        // Saving with an empty name is expected to stop at a toast instead of finishing the
        // screen.
        edit.getTvRight().performClick();
        toast("请输入姓名");

        ((TextView) edit.findViewById(R.id.id_name)).setText("张四");
        Backend.click(edit, R.id.id_account_type_2);
        TextView companyNo = edit.findViewById(R.id.id_company_no);
        companyNo.setText("C1001");
        // The search action on the company number's keyboard is what starts the company lookup
        // awaited below.
        companyNo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.waitFor(() -> Backend.text(edit, R.id.id_company_name).equals("北方物流有限公司"));
        edit.getTvRight().performClick();
        // The screen finishing is the sign that the save went through.
        Backend.waitFor(edit::isFinishing);

        User saved = serverUser();
        assertEquals("张四", saved.getName());
        assertEquals("老张", saved.getNickName());
        assertEquals("C1001", saved.getCompanyNo());
        assertEquals("北方物流有限公司", saved.getCorporation());
        assertTrue(saved.getAvatar().endsWith(png.getName()));
        // The cache must match the server on the fields the save changed and on the untouched
        // nickname, and it must hold the same avatar path.
        User cached = CacheCenter.getUser();
        assertEquals("C1001", cached.getCompanyNo());
        assertEquals("北方物流有限公司", cached.getCorporation());
        assertEquals("老张", cached.getNickName());
        assertEquals(saved.getAvatar(), cached.getAvatar());
        main.destroy();
    }
}

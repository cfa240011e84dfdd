/*
 * Robolectric tests of the contacts tab in MainActivity and of CallEditActivity. openContacts
 * switches to the tab, finds the visible CallFragment's list and waits for its three rows. row
 * forces a measure and layout so a view holder exists for a position, and text reads a TextView
 * from that row. One test seeds contact type 2 on the server, then checks each row's title, icon
 * and placeholder, and the dial intent. The other test saves a contact through the edit screen,
 * checks the server copy, and waits for the list to show the new values.
 */
package com.talvilia.dsp.ui.call;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.Backend;
import com.talvilia.dsp.MainActivity;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.CallItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The contacts tab and editing a contact. */
@RunWith(RobolectricTestRunner.class)
public class CallFragmentTest {
    static final String HOST = Backend.SERVER.url();

    /**
     * Set by openContacts; row and text read list from it.
     */
    MainActivity main;
    RecyclerView list;

    /** MainActivity → contacts tab, its three rows loaded. */
    void openContacts() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment manager holds every tab, so only the visible CallFragment is taken and list
        // belongs to the shown tab.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CallFragment && tab.isVisible()) {
                list = tab.requireView().findViewById(R.id.recyclerView);
            }
        }
        // The rows load asynchronously, so this waits until the adapter holds three items.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // An explicit measure and layout at 1080 by 6000 pixels, tall enough for the three rows,
        // lets findViewHolderForAdapterPosition return a bound holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void contactRowsShowTitleIconPlaceholderAndDial() throws Exception {
        Backend.newUser();
        // Only contact type 2 is given a name and phone; for this new user the other two stay
        // empty.
        ApiCenter.setEmergency(2, "平安车险", "95511").execute().body().close();
        openContacts();

        String[] titles = {"救援/维修", "车险/事故", "亲属/好友"};
        int[] icons = {R.mipmap.ic_call_wx, R.mipmap.ic_call_sg, R.mipmap.ic_call_hy};
        // Row 1, the filled contact, hides its placeholder and shows its contact view. The two
        // empty rows do the opposite.
        int[] placeholder = {View.VISIBLE, View.GONE, View.VISIBLE};
        int[] phone = {View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < 3; i++) {
            TextView title = row(i).findViewById(R.id.call_title);
            assertEquals(titles[i], title.getText().toString());
            // The shadow of the left compound drawable reports the mipmap it was loaded from,
            // which identifies each row's icon.
            assertEquals(icons[i], shadowOf(title.getCompoundDrawables()[0]).getCreatedFromResId());
            assertEquals(placeholder[i], row(i).findViewById(R.id.call_empty_view).getVisibility());
            assertEquals(phone[i], row(i).findViewById(R.id.call_view).getVisibility());
        }
        assertEquals("平安车险 95511", text(1, R.id.call_name) + " " + text(1, R.id.call_phone));

        // The dial button opens the dialler with a tel: URI of the row's phone rather than placing
        // a call.
        row(1).findViewById(R.id.call_tel).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95511", dial.getDataString());
    }

    @Test
    public void editingAContactSavesItAndReloadsTheList() throws Exception {
        Backend.newUser();
        openContacts();
        row(0).findViewById(R.id.call_edit).performClick();
        CallEditActivity edit = Backend.next(main, CallEditActivity.class);

        ((EditText) edit.findViewById(R.id.id_name)).setText("拖车王");
        // A name without a phone is refused with a toast, and the screen stays open.
        edit.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.id_phone)).setText("4008001234");
        edit.findViewById(R.id.btn_save).performClick();
        // Saving goes to the server, so the test waits for the edit screen to finish.
        Backend.waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Reads the contacts back from the server. Type 1 holds the new name and phone, and types
        // 2 and 3 have empty strings for both.
        String body = ApiCenter.getEmergency().execute().body().string();
        List<CallItem> saved = new Gson().<ApiResponse<List<CallItem>>>fromJson(body, new TypeToken<ApiResponse<List<CallItem>>>() {}.getType()).getData();
        List<String> server = new ArrayList<>();
        for (CallItem item : saved) {
            server.add(item.getType() + ":" + item.getName() + ":" + item.getPhone());
        }
        assertEquals(asList("1:拖车王:4008001234", "2::", "3::"), server);

        // The list reloads after the edit screen closes; this waits until row 0 shows the saved
        // number.
        Backend.waitFor(() -> text(0, R.id.call_phone).equals("4008001234"));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.call_view).getVisibility());
        assertEquals("拖车王", text(0, R.id.call_name));
    }
}

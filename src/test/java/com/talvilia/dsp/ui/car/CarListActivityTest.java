/*
 * Tests the car list. Two cars added on the server show in order, and a third appears at the end
 * after a pull-to-refresh. A long press on a row asks for confirmation and, once confirmed,
 * removes that car from both the list and the server. longPress drives the press with touch events
 * and the main looper's clock.
 */
package com.talvilia.dsp.ui.car;

import static com.talvilia.dsp.ui.car.CarScreens.addOnServer;
import static com.talvilia.dsp.ui.car.CarScreens.openCarList;
import static com.talvilia.dsp.ui.car.CarScreens.plates;
import static com.talvilia.dsp.ui.car.CarScreens.rows;
import static com.talvilia.dsp.ui.car.CarScreens.serverCars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.talvilia.dsp.Backend;
import com.talvilia.dsp.R;
import com.talvilia.dsp.bean.Car;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The car list from the "mine" tab. */
@RunWith(RobolectricTestRunner.class)
public class CarListActivityTest {
    static final String HOST = Backend.SERVER.url();

    @After
    public void tearDown() {
        CarScreens.destroyAll();
    }

    @Test
    public void carsLoadRefreshAndALongPressDeletesAfterConfirming() throws Exception {
        Backend.newUser();
        addOnServer("浙A11111");
        addOnServer("浙A22222");
        CarListActivity list = openCarList();
        Backend.waitFor(() -> plates(list).equals(Arrays.asList("浙A11111", "浙A22222")));

        addOnServer("浙A33333");
        list.refreshLayout.autoRefresh();
        // The car added after the first load must appear, last, only once the reload has run.
        Backend.waitFor(() -> plates(list).size() == 3);
        assertEquals("浙A33333", plates(list).get(2));

        longPress(rows(list.recyclerView).get(0));
        // A long press must start no activity; only the confirm dialog appears.
        assertNull(shadowOf(list).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message quotes the plate of the pressed row.
        assertEquals("确定删除'浙A11111'？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        Backend.waitFor(() -> plates(list).equals(Arrays.asList("浙A22222", "浙A33333")));
        assertEquals(Arrays.asList("浙A22222", "浙A33333"), serverCars().stream().map(Car::getPlate).collect(Collectors.toList()));
    }

    /**
     * A finger held on the view past the long-press timeout, then lifted, as a user long-presses.
     * Activities started before are dropped first, so any started next is the press's.
     */
    static void longPress(View view) {
        // Each call removes one queued intent, so the empty loop drains the queue.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started before the press
        }
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper's clock past the timeout lets the long-press check posted on
        // ACTION_DOWN run while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The release keeps the same down time so it ends the same gesture; idling afterwards runs
        // whatever the release posted.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

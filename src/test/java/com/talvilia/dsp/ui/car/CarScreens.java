package com.talvilia.dsp.ui.car;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.Backend;
import com.talvilia.dsp.MainActivity;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.Car;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the car tests share: the way to the car list, the pickers, the rows and the server's cars. */
final class CarScreens {
    /** Every activity built here, destroyed by {@link #destroyAll()} so none stays on the EventBus. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private CarScreens() {
    }

    /** The cached user opens "mine" → my cars, as the user does. */
    static CarListActivity openCarList() {
        MainActivity main = build(Robolectric.buildActivity(MainActivity.class));
        main.findViewById(R.id.navigation_mine).performClick();
        Backend.waitFor(() -> main.findViewById(R.id.user_cars) != null);
        main.findViewById(R.id.user_cars).performClick();
        return next(main, CarListActivity.class);
    }

    /** Backend.next, keeping the controller so that the activity can be destroyed after the test. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return build(Robolectric.buildActivity(type, intent));
    }

    private static <T extends Activity> T build(ActivityController<T> controller) {
        started.add(controller);
        return controller.setup().get();
    }

    static void destroyAll() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        started.clear();
    }

    /** Taps the index-th item of the picker list on screen. */
    static void pick(int index) {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
    }

    /** Taps a view, then the index-th item of the picker it opens. */
    static void pick(Activity activity, int viewId, int index) {
        Backend.click(activity, viewId);
        pick(index);
    }

    /** The rows the list shows, laid out as the screen would lay them out. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The plates the car list shows. */
    static List<String> plates(CarListActivity list) {
        List<String> plates = new ArrayList<>();
        for (View row : rows(list.recyclerView)) {
            plates.add(((TextView) row.findViewById(R.id.tv_plate)).getText().toString());
        }
        return plates;
    }

    /** The current user's cars on the server, through the app's own call. */
    static List<Car> serverCars() throws IOException {
        String body = ApiCenter.getCars().execute().body().string();
        ApiResponse<List<Car>> response = new Gson().fromJson(body, new TypeToken<ApiResponse<List<Car>>>() {}.getType());
        return response.getData();
    }

    static void addOnServer(String plate) throws IOException {
        Car car = new Car();
        car.setPlate(plate);
        ApiCenter.addCar(car).execute();
    }
}

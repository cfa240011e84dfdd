/*
 * Tests editing a car: a car with every field set is stored through the app's API, the list is
 * opened as a user reaches it, and the car's row is tapped. The form must show stored codes as
 * labels and load both photos. After a few changes and a save, the list and the server must show
 * the new values, while untouched fields keep theirs.
 */
package com.talvilia.dsp.ui.car;

import static com.talvilia.dsp.ui.car.CarScreens.next;
import static com.talvilia.dsp.ui.car.CarScreens.openCarList;
import static com.talvilia.dsp.ui.car.CarScreens.pick;
import static com.talvilia.dsp.ui.car.CarScreens.plates;
import static com.talvilia.dsp.ui.car.CarScreens.rows;
import static com.talvilia.dsp.ui.car.CarScreens.serverCars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.talvilia.dsp.Backend;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.Car;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A car tapped in the list loads into the form, and changes are saved. */
@RunWith(RobolectricTestRunner.class)
public class CarEditActivityTest {
    static final String HOST = Backend.SERVER.url();

    @After
    public void tearDown() {
        // Idles the main looper, then pauses, stops and destroys every activity CarScreens built,
        // newest first, so none outlives the test.
        CarScreens.destroyAll();
    }

    @Test
    public void aTappedCarLoadsIntoTheFormAndChangesAreSaved() throws Exception {
        Backend.newUser();
        Car saved = new Car();
        saved.setPlate("浙A10001");
        saved.setCarImage("/static/brand/1.png");
        saved.setDrivingLicense("/static/brand/2.png");
        saved.setBrand("3");
        saved.setBrandModel("豪沃");
        saved.setBuyDate("2019-03-02");
        saved.setAddress("江苏省 南京市 玄武区");
        saved.setMileageYear("3");
        saved.setCapacity("1");
        saved.setFuel("3");
        saved.setGearNum(12);
        saved.setExperience(true);
        saved.setTransfer(true);
        ApiCenter.addCar(saved).execute();
        CarListActivity list = openCarList();
        // The list loads asynchronously, so its rows are read only once the one car shows.
        Backend.waitFor(() -> plates(list).size() == 1);

        rows(list.recyclerView).get(0).performClick();
        CarEditActivity edit = next(list, CarEditActivity.class);
        // Capacity showing "10吨以下" for stored "1" marks the form as filled before the other fields
        // are read; likewise brand "3" is expected as "重汽" and fuel "3" as "天然气".
        Backend.waitFor(() -> Backend.text(edit, R.id.car_capacity).equals("10吨以下"));
        assertEquals("浙A10001", Backend.text(edit, R.id.car_plate));
        assertEquals("重汽", Backend.text(edit, R.id.car_brand));
        assertEquals("豪沃", Backend.text(edit, R.id.car_model));
        assertEquals("2019-03-02", Backend.text(edit, R.id.car_buy_date));
        assertEquals("江苏省 南京市 玄武区", Backend.text(edit, R.id.car_address));
        assertEquals("10万公里以上", Backend.text(edit, R.id.car_millage_year));
        assertEquals("天然气", Backend.text(edit, R.id.car_fuel));
        assertEquals("12", Backend.text(edit, R.id.car_gear_num));
        assertEquals("同意", Backend.text(edit, R.id.car_test_1));
        assertEquals("谢绝", Backend.text(edit, R.id.car_test_2));
        assertEquals("同意", Backend.text(edit, R.id.car_test_5));
        ImageView photo = edit.findViewById(R.id.car_image), licence = edit.findViewById(R.id.driver_image);
        // The images arrive after the text, so both drawables are awaited.
        Backend.waitFor(() -> photo.getDrawable() != null && licence.getDrawable() != null);

        ((TextView) edit.findViewById(R.id.car_plate)).setText("浙A10002");
        // Each picked index is stored as one more: capacity index 2 comes back as "3", fuel index
        // 0 as "1", and index 2 on car_test_5 turns transfer from true to false.
        pick(edit, R.id.car_capacity, 2);
        pick(edit, R.id.car_fuel, 0);
        pick(edit, R.id.car_test_5, 2);
        Backend.click(edit, R.id.btn_save);
        Backend.waitFor(edit::isFinishing);
        // The list must show only the new plate, so saving updates the row instead of adding one.
        Backend.waitFor(() -> plates(list).equals(Collections.singletonList("浙A10002")));
        List<Car> cars = serverCars();
        assertEquals(1, cars.size());
        Car car = cars.get(0);
        assertEquals("浙A10002", car.getPlate());
        assertEquals("3", car.getCapacity());
        assertEquals("3", car.getBrand());
        assertEquals("3", car.getMileageYear());
        assertEquals("2019-03-02", car.getBuyDate());
        assertEquals("1", car.getFuel());
        assertEquals(12, car.getGearNum());
        assertTrue(car.isExperience());
        assertFalse(car.isTransfer());
    }
}

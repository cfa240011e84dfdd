/*
 * Robolectric tests of CarAddActivity opened from the car list. The first test fills every field
 * and then checks the car the server stored, with each picked option saved as a code. It covers
 * two photos sent through the picture selector as a generated PNG, a brand and a model from their
 * own screens, the option pickers, a date dialog and a three-level address. It also toggles
 * sections 3 and 4. The second test saves again and again to get each missing-field message in
 * turn, and checks that pickers left untouched are stored as null. Helpers open the form, upload a
 * photo and choose a brand.
 */
package com.talvilia.dsp.ui.car;

import static com.talvilia.dsp.ui.car.CarScreens.next;
import static com.talvilia.dsp.ui.car.CarScreens.openCarList;
import static com.talvilia.dsp.ui.car.CarScreens.pick;
import static com.talvilia.dsp.ui.car.CarScreens.plates;
import static com.talvilia.dsp.ui.car.CarScreens.rows;
import static com.talvilia.dsp.ui.car.CarScreens.serverCars;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.talvilia.dsp.Backend;
import com.talvilia.dsp.R;
import com.talvilia.dsp.bean.Car;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a car from the car list, and the input the form refuses. */
@RunWith(RobolectricTestRunner.class)
public class CarAddActivityTest {
    static final String HOST = Backend.SERVER.url();

    @After
    public void tearDown() {
        CarScreens.destroyAll();
    }

    @Test
    public void aCarFilledInThroughEveryPickerIsSavedAndListed() throws Exception {
        Backend.newUser();
        CarListActivity list = openCarList();
        CarAddActivity add = openAdd(list);

        // Only the car photo's bytes are kept, to compare later with what the server serves at the
        // stored path.
        byte[] png = photo(add, R.id.car_image);
        photo(add, R.id.driver_image);
        chooseBrand(add, 1);
        Backend.click(add, R.id.car_model);
        // The model screen is built from the recorded intent, its text is confirmed with the
        // right-hand title button, and its result is handed back to the form with receiveResult.
        Intent request = shadowOf(add).getNextStartedActivity();
        ModelActivity model = Robolectric.buildActivity(ModelActivity.class, request).setup().get();
        ((TextView) model.findViewById(R.id.car_model)).setText(" J6P 牵引车 ");
        model.getTvRight().performClick();
        assertTrue(model.isFinishing());
        shadowOf(add).receiveResult(request, shadowOf(model).getResultCode(), shadowOf(model).getResultIntent());
        // The model entered with surrounding spaces comes back trimmed.
        assertEquals("J6P 牵引车", Backend.text(add, R.id.car_model));

        ((TextView) add.findViewById(R.id.car_plate)).setText("浙B12345");
        ((TextView) add.findViewById(R.id.car_horse_power)).setText("460");
        // Each pair is a field and the index of the option to pick. The stored code here is one
        // above the index: usage 1 gives "2", mileage year 1 gives "2", and capacity 2 gives "3".
        int[][] pickers = {{R.id.car_usage, 1}, {R.id.car_fuel, 2}, {R.id.car_emission, 1}, {R.id.car_level, 0},
                {R.id.car_driver_type, 1}, {R.id.car_millage_year, 1}, {R.id.car_capacity, 2}};
        for (int[] picker : pickers) {
            pick(add, picker[0], picker[1]);
        }
        assertEquals("客运", Backend.text(add, R.id.car_usage));
        assertEquals("5-10万公里", Backend.text(add, R.id.car_millage_year));
        assertEquals("30吨以上", Backend.text(add, R.id.car_capacity));
        Backend.click(add, R.id.car_buy_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is saved as May, giving 2020-05-06.
        date.updateDate(2020, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.click(add, R.id.car_address);
        // After the three picks, one per level, the field reads province, city and district
        // separated by spaces.
        pick(0);
        pick(1);
        pick(2);
        assertEquals("浙江省 宁波市 鄞州区", Backend.text(add, R.id.car_address));

        int[] section3 = {R.id.rl_yy_1, R.id.rl_yy_2, R.id.rl_yy_3, R.id.rl_yy_4, R.id.rl_yy_5, R.id.rl_yy_6, R.id.rl_yy_7};
        int[] section4 = {R.id.rl_test_1, R.id.rl_test_2, R.id.rl_test_3, R.id.rl_test_4, R.id.rl_test_5};
        // Each pass clicks both section headers. The first pass hides all seven and all five rows,
        // and the second pass shows them again.
        for (int visibility : new int[] {View.GONE, View.VISIBLE}) {
            Backend.click(add, R.id.section_3);
            Backend.click(add, R.id.section_4);
            assertEquals(Collections.nCopies(7, visibility), visibilities(add, section3));
            assertEquals(Collections.nCopies(5, visibility), visibilities(add, section4));
        }
        // Three of the five section 4 questions are answered; picking index 1 shows 同意.
        pick(add, R.id.car_test_1, 1);
        pick(add, R.id.car_test_2, 2);
        pick(add, R.id.car_test_4, 1);
        assertEquals("同意", Backend.text(add, R.id.car_test_1));

        Backend.click(add, R.id.btn_save);
        Backend.waitFor(add::isFinishing);
        // The list shows the new plate once it reloads after the form closes.
        Backend.waitFor(() -> plates(list).contains("浙B12345"));
        // The user is new, so the server's first car is the one just saved.
        Car car = serverCars().get(0);
        // Brand index 1, 东风, is stored as id "2".
        assertEquals("2", car.getBrand());
        assertEquals("J6P 牵引车", car.getBrandModel());
        assertEquals("2", car.getMileageYear());
        assertEquals("3", car.getCapacity());
        assertEquals("2", car.getUsage());
        assertEquals(460, car.getHorsepower());
        assertEquals("2020-05-06", car.getBuyDate());
        assertEquals("浙江省 宁波市 鄞州区", car.getAddress());
        // The answers picked above leave experience and refit true, and monitor, hire and transfer
        // false.
        assertTrue(car.isExperience() && car.isRefit());
        assertFalse(car.isMonitor() || car.isHire() || car.isTransfer());
        // The stored image path is relative to the test server; fetching it returns exactly the
        // PNG bytes that were uploaded.
        assertArrayEquals(png, new URL(HOST + car.getCarImage()).openStream().readAllBytes());
        assertTrue(car.getDrivingLicense().startsWith("/upload/"));
    }

    @Test
    public void saveNamesWhatIsMissingAndLeavesEmptyPickersOut() throws Exception {
        Backend.newUser();
        CarAddActivity add = openAdd(openCarList());
        // Messages come in this order. Each step fills in only the field the last message named,
        // then saves again.
        String[] expected = {"请输入车牌", "请上传车辆照片", "请上传行驶证照片", "请选择品牌", "请输入型号"};
        for (int step = 0; step < expected.length; step++) {
            Backend.click(add, R.id.btn_save);
            assertEquals(expected[step], ShadowToast.getTextOfLatestToast());
            switch (step) {
                case 0: ((TextView) add.findViewById(R.id.car_plate)).setText("浙C54321"); break;
                case 1: photo(add, R.id.car_image); break;
                case 2: photo(add, R.id.driver_image); break;
                case 3: chooseBrand(add, 0); break;
                default: ((TextView) add.findViewById(R.id.car_model)).setText("天龙");
            }
        }
        // None of the refused saves reached the server.
        assertTrue(serverCars().isEmpty());

        Backend.click(add, R.id.btn_save);
        Backend.waitFor(add::isFinishing);
        Car car = serverCars().get(0);
        // Brand index 0 is stored as "1"; mileage year and capacity were never picked and are
        // stored as null.
        assertEquals("1", car.getBrand());
        assertNull(car.getMileageYear());
        assertNull(car.getCapacity());
    }

    private static CarAddActivity openAdd(CarListActivity list) {
        Backend.click(list, R.id.btn_add_car);
        CarAddActivity add = next(list, CarAddActivity.class);
        // Returns only once add.carOptions has been set.
        Backend.waitFor(() -> add.carOptions != null);
        return add;
    }

    /** Picks a new PNG in the gallery for the photo view and waits for its upload. Returns its bytes. */
    static byte[] photo(Activity activity, int viewId) throws Exception {
        Thread.sleep(850); // PictureSelector ignores a second open within 800 ms
        Backend.click(activity, viewId);
        Intent request = shadowOf(activity).getNextStartedActivity();
        File file = File.createTempFile("car", ".png");
        // An 8 by 5 RGB image written as PNG to a temp file serves as the picked photo.
        ImageIO.write(new BufferedImage(8, 5, BufferedImage.TYPE_INT_RGB), "png", file);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        // The media is marked compressed, with its compress path set to the same file, so either
        // path leads to the PNG.
        media.setCompressed(true);
        media.setCompressPath(file.getPath());
        // The toast count is read before the result is delivered, so the wait below ends on the
        // toast this upload shows.
        int toasts = ShadowToast.shownToastCount();
        // The result intent is built by PictureSelector.putIntentResult from a one-item list and
        // delivered as RESULT_OK to the request just recorded.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        Backend.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        return Files.readAllBytes(file.toPath());
    }

    /** Opens the brand screen from the form and taps the index-th brand. */
    static void chooseBrand(Activity form, int index) {
        Backend.click(form, R.id.car_brand);
        BrandChooseActivity brands = next(form, BrandChooseActivity.class);
        Backend.waitFor(() -> rows(brands.recyclerView).size() == 4);
        rows(brands.recyclerView).get(index).performClick();
        assertTrue(brands.isFinishing());
        // The expected name is looked up by index in a two-item array, so index may only be 0 or
        // 1.
        assertEquals(new String[] {"解放", "东风"}[index], Backend.text(form, R.id.car_brand));
    }

    /**
     * Collects each view's visibility in the order of ids.
     */
    private static List<Integer> visibilities(Activity activity, int[] ids) {
        List<Integer> result = new ArrayList<>();
        for (int id : ids) {
            result.add(activity.findViewById(id).getVisibility());
        }
        return result;
    }
}

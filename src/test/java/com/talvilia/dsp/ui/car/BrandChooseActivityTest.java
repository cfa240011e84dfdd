/*
 * Robolectric test of BrandChooseActivity, reached from the car list through the add form once its
 * options have loaded. It checks the four brand names, and that a reused row clears its image. It
 * then empties the adapter and reloads it with a pull to refresh. Finally it taps a brand, which
 * is returned to the form. tearDown destroys every screen CarScreens opened.
 */
package com.talvilia.dsp.ui.car;

import static com.talvilia.dsp.ui.car.CarScreens.next;
import static com.talvilia.dsp.ui.car.CarScreens.openCarList;
import static com.talvilia.dsp.ui.car.CarScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvilia.dsp.Backend;
import com.talvilia.dsp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The brand screen, opened from the add form. */
@RunWith(RobolectricTestRunner.class)
public class BrandChooseActivityTest {
    static final String HOST = Backend.SERVER.url();

    @After
    public void tearDown() {
        CarScreens.destroyAll();
    }

    @Test
    public void brandsShowWithImagesReloadOnPullAndATapReturnsOne() throws Exception {
        Backend.newUser();
        CarListActivity list = openCarList();
        Backend.click(list, R.id.btn_add_car);
        CarAddActivity add = next(list, CarAddActivity.class);
        // The brand field is clicked only after add.carOptions has been set.
        Backend.waitFor(() -> add.carOptions != null);
        Backend.click(add, R.id.car_brand);
        BrandChooseActivity brands = next(add, BrandChooseActivity.class);

        Backend.waitFor(() -> names(brands).size() == 4);
        assertEquals(Arrays.asList("解放", "东风", "重汽", "陕汽"), names(brands));
        ImageView image = rows(brands.recyclerView).get(0).findViewById(R.id.iv_brand_image);
        // The first brand's image loads asynchronously, so this waits until row 0 has a drawable.
        Backend.waitFor(() -> image.getDrawable() != null);
        // The row is reused for a brand without an image: it shows no other brand's image.
        brands.adapter.getData().get(1).setImage(null);
        brands.adapter.onBindViewHolder((BaseViewHolder) brands.recyclerView.getChildViewHolder(rows(brands.recyclerView).get(0)), 1);
        assertNull(image.getDrawable());

        // Emptying the adapter first means the four names after autoRefresh must come from a new
        // load.
        brands.adapter.setNewInstance(new ArrayList<>());
        assertTrue(names(brands).isEmpty());
        brands.refreshLayout.autoRefresh();
        Backend.waitFor(() -> names(brands).size() == 4);

        // Row 2 is 重汽; tapping it finishes the screen and the form's brand field shows that name.
        rows(brands.recyclerView).get(2).performClick();
        assertTrue(brands.isFinishing());
        assertEquals("重汽", Backend.text(add, R.id.car_brand));
    }

    /**
     * Reads the brand name from each row that CarScreens.rows returns, in order.
     */
    private static List<String> names(BrandChooseActivity brands) {
        List<String> names = new ArrayList<>();
        for (View row : rows(brands.recyclerView)) {
            names.add(((TextView) row.findViewById(R.id.tv_brand_name)).getText().toString());
        }
        return names;
    }
}

/*
 * Robolectric tests of location uploads from MainActivity. locate seeds the shadow LocationManager
 * with a GPS fix carrying province and city extras. records reads back what the test server
 * collected for this test's user. The first test advances the looper clock around a one-second
 * sampling interval: four records arrive per interval, and a fix that comes before the interval
 * has passed is not sent. The second test chooses a car through CarChooseActivity, then checks
 * that the new plate and interval apply after the main screen is paused and resumed.
 */
package com.talvilia.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.Car;
import com.talvilia.dsp.bean.User;
import com.talvilia.dsp.cache.CacheCenter;
import com.talvilia.dsp.ui.car.CarChooseActivity;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Location-only uploads with no adapter, and choosing the current car. */
@RunWith(RobolectricTestRunner.class)
public class LocationUploadTest {
    static final String HOST = Backend.SERVER.url();

    /**
     * Created fresh in setUp; records filters the server's records by its id, so uploads from
     * other tests are ignored.
     */
    private User user;
    /**
     * Every test must assign this before tearDown runs, since tearDown pauses, stops and destroys
     * it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        user = Backend.newUser();
    }

    @After
    public void tearDown() {
        // Ends the activity's lifecycle before the next test starts.
        main.pause().stop().destroy();
    }

    /** The device's GPS fix, which the AMap stand-in delivers. */
    static void locate(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The city placed in the extras is expected back in every uploaded record.
        Bundle extras = new Bundle();
        extras.putString("province", "北京市");
        extras.putString("city", "北京市");
        fix.setExtras(extras);
        // Sets the last known GPS location on the application's shadow LocationManager; a later
        // call replaces it, which is how a test moves the device.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** What the server received from this test's user. */
    List<JsonObject> records() {
        // Keeps only records with a driverId equal to this user's id; records without that key are
        // skipped before getAsString is called.
        return Backend.SERVER.drivingData().stream()
                .filter(r -> r.has("driverId") && r.get("driverId").getAsString().equals(user.getId()))
                .collect(Collectors.toList());
    }

    @Test
    public void withNoAdapterAFixUploadsLocationRecordsOncePerInterval() throws Exception {
        // The car is cached before MainActivity starts, so its plate and its one-second interval
        // apply to the first uploads.
        Car car = new Car();
        car.setPlate("京A10009");
        car.setSamplingInterval(1);
        CacheCenter.setPlate(car);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The first fix finds no GPS position; the client's next one, an interval later, does.
        locate(39.9042, 116.4074);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Granting the location permission restarts the client: its fix comes within the interval.
        locate(31.2304, 121.4737);
        // The activity requested a permission during setup; replaying a grant for that same
        // request code runs its result handler.
        ShadowActivity.PermissionsRequest ask = shadowOf(main.get()).getLastRequestedPermission();
        main.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        // Four records arrive for the first fix. Every one carries the Beijing coordinates, even
        // though the device already reports the Shanghai fix.
        Backend.waitFor(() -> records().size() == 4);
        for (JsonObject r : records()) {
            assertEquals(user.getAccount(), r.get("phone").getAsString());
            assertEquals("京A10009", r.get("plate").getAsString());
            assertEquals(39.9042, r.get("latitude").getAsDouble(), 1e-4);
            assertEquals(116.4074, r.get("longitude").getAsDouble(), 1e-4);
            assertEquals("北京市", r.get("city").getAsString());
            assertTrue(r.has("gatherTime") && r.has("uploadTime"));
        }
        // A real second passes with the looper clock held still. The restarted client's Shanghai
        // fix falls within the interval, so the count must stay at four.
        Thread.sleep(1000);
        assertEquals("the fix within the interval uploads nothing", 4, records().size());

        // The interval has passed: the client's next fix is uploaded, with the place it kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.waitFor(() -> records().size() == 8);
        // The eighth record, the last of the second batch, carries the Shanghai latitude.
        assertEquals(31.2304, records().get(7).get("latitude").getAsDouble(), 1e-4);
    }

    @Test
    public void choosingACarCachesItAndTakesItsInterval() throws Exception {
        Car car = new Car();
        car.setPlate("京B20001");
        car.setSamplingInterval(1);
        // The car is only added on the server, not cached, so no plate is chosen yet and the home
        // screen shows its prompt.
        ApiCenter.addCar(car).execute();
        // Granting the permission before setup means no permission result has to be replayed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        locate(39.9042, 116.4074);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Uploads start even with no car chosen: four records arrive before the plate is picked.
        Backend.waitFor(() -> records().size() == 4);
        TextView plate = main.get().findViewById(R.id.home_plate);
        assertEquals("请选择车辆", plate.getText().toString());

        plate.performClick();
        // Robolectric does not start the activity, so the recorded intent is used to build
        // CarChooseActivity directly.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CarChooseActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<CarChooseActivity> choose = Robolectric.buildActivity(CarChooseActivity.class, next).setup();
        RecyclerView list = choose.get().findViewById(R.id.recyclerView);
        Backend.waitFor(() -> list.getChildCount() == 1);
        Thread.sleep(1000);
        list.getChildAt(0).performClick();
        // Tapping the single row finishes the chooser and caches that car for the user, as
        // getPlate confirms.
        assertTrue(choose.get().isFinishing());
        choose.pause().stop().destroy();
        assertEquals("京B20001", CacheCenter.getPlate().getPlate());

        // Pausing and resuming MainActivity makes it show the newly cached plate.
        main.pause().resume();
        assertEquals("京B20001", plate.getText().toString());
        // A second after the first upload, the restarted client's fix is uploaded: the gate is now 1 s, not 60.
        Backend.waitFor(() -> records().size() == 8);
        assertEquals("京B20001", records().get(7).get("plate").getAsString());
    }
}

/*
 * Tests the route form opened from the route list: a car is chosen from a picker, and start and
 * end are each picked on PoiSelectActivity, whose result is handed back to the form by hand.
 * Saving must close the form with "保存成功", store the route on the server and show it in the list.
 * Editing keeps the stored places unless one is picked again. A third test checks that save
 * refuses missing fields one by one, in order.
 */
package com.talvilia.dsp.ui.route;

import static com.talvilia.dsp.ui.route.RouteListActivityTest.addRoute;
import static com.talvilia.dsp.ui.route.RouteListActivityTest.button;
import static com.talvilia.dsp.ui.route.RouteListActivityTest.names;
import static com.talvilia.dsp.ui.route.RouteListActivityTest.openRoutes;
import static com.talvilia.dsp.ui.route.RouteListActivityTest.route;
import static com.talvilia.dsp.ui.route.RouteListActivityTest.serverRoutes;
import static com.talvilia.dsp.ui.route.RouteListActivityTest.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.talvilia.dsp.Backend;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.Car;
import com.talvilia.dsp.bean.Route;
import com.talvilia.dsp.ui.poi.PoiSelectActivity;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding and editing a route, with its places picked on the POI screen. */
@RunWith(RobolectricTestRunner.class)
public class RouteEditActivityTest {
    static final String HOST = Backend.SERVER.url();

    /** Adds a car for the user; returns the id the server gave it. */
    static String addCar(String plate) throws IOException {
        Car car = new Car();
        car.setPlate(plate);
        String body = ApiCenter.addCar(car).execute().body().string();
        // The server's reply is read as raw JSON, and data.carId is the id a route can be linked
        // to.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("carId").getAsString();
    }

    static void chooseFirstCar(RouteEditActivity edit) {
        // The car picker needs the loaded car list, so tapping waits for it.
        Backend.waitFor(() -> edit.carList != null);
        Backend.click(edit, R.id.id_car_plate);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
    }

    /** Taps the start or end field, searches the POI screen for the keyword, taps a row; returns the titles listed. */
    static List<String> pick(RouteEditActivity edit, int field, int requestCode, String keyword, int row) {
        Backend.click(edit, field);
        // Peeking leaves the request queued for Backend.next below; the code is 110 for start and
        // 120 for end in these tests.
        ShadowActivity.IntentForResult request = shadowOf(edit).peekNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        PoiSelectActivity poi = Backend.next(edit, PoiSelectActivity.class);
        ((EditText) poi.findViewById(R.id.poi_keyword)).setText(keyword);
        poi.findViewById(R.id.poi_search).performClick();
        // Search results load asynchronously; the titles are read once any shows.
        Backend.waitFor(() -> !texts(poi.findViewById(R.id.poi_list), R.id.poi_title).isEmpty());
        List<String> titles = texts(poi.findViewById(R.id.poi_list), R.id.poi_title);

        RouteListActivityTest.row(poi.findViewById(R.id.poi_list), row).performClick();
        assertTrue(poi.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(poi).getResultCode());
        // The POI activity's result is passed to the form as the answer to the original request,
        // as the system would deliver it.
        shadowOf(edit).receiveResult(request.intent, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
        return titles;
    }

    static void save(RouteEditActivity edit) {
        Backend.click(edit, R.id.btn_save);
        Backend.waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    static String places(Route r) {
        // For example "北京西站 39.894955,116.322062 → 西湖风景名胜区 30.242865,120.148755", so one string
        // compares both places and their coordinates.
        return r.getFromAddress() + " " + r.getFromLatitude() + "," + r.getFromLongitude() + " → "
                + r.getToAddress() + " " + r.getToLatitude() + "," + r.getToLongitude();
    }

    @Test
    public void addRouteWithCarAndPickedPlacesThenEditIt() throws Exception {
        Backend.newUser();
        addCar("京A12345");
        RouteListActivity list = openRoutes(0);
        Backend.click(list, R.id.route_add);
        RouteEditActivity add = Backend.next(list, RouteEditActivity.class);

        chooseFirstCar(add);
        assertEquals("京A12345", Backend.text(add, R.id.id_car_plate));
        // Searching "北京" lists three places and row 1 picks 北京西站; "西湖" lists one.
        assertEquals(asList("天安门广场", "北京西站", "北京首都国际机场T3航站楼"), pick(add, R.id.id_start, 110, "北京", 1));
        assertEquals(asList("西湖风景名胜区"), pick(add, R.id.id_end, 120, "西湖", 0));
        assertEquals("北京西站", Backend.text(add, R.id.id_start));
        assertEquals("西湖风景名胜区", Backend.text(add, R.id.id_end));
        ((EditText) add.findViewById(R.id.id_name)).setText("进京");
        ((EditText) add.findViewById(R.id.id_remark)).setText("走高速");
        save(add);

        Route saved = serverRoutes().get(0);
        assertEquals("进京 走高速 京A12345", saved.getName() + " " + saved.getRemark() + " " + saved.getPlate());
        // The coordinates saved are those of the picked POIs.
        assertEquals("北京西站 39.894955,116.322062 → 西湖风景名胜区 30.242865,120.148755", places(saved));
        Backend.waitFor(() -> RouteListActivityTest.count(list) == 1);
        assertEquals(asList("进京"), names(list));

        button(list, 0, R.id.route_edit).performClick();
        RouteEditActivity edit = Backend.next(list, RouteEditActivity.class);
        // The plate filling in shows the stored route has loaded into the form.
        Backend.waitFor(() -> Backend.text(edit, R.id.id_car_plate).equals("京A12345"));
        assertEquals("进京", Backend.text(edit, R.id.id_name));
        ((EditText) edit.findViewById(R.id.id_name)).setText("进京二线");
        save(edit);

        List<Route> routes = serverRoutes();
        assertEquals(1, routes.size());
        assertEquals("进京二线", routes.get(0).getName());
        // Only the name was changed, so both places must be saved unchanged.
        assertEquals(places(saved), places(routes.get(0)));
        Backend.waitFor(() -> names(list).equals(asList("进京二线")));
    }

    @Test
    public void badInputIsRefusedWithItsMessage() throws Exception {
        Backend.newUser();
        addCar("京A12345");
        RouteListActivity list = openRoutes(0);
        Backend.click(list, R.id.route_add);
        RouteEditActivity add = Backend.next(list, RouteEditActivity.class);

        // Save checks plate, name, start and end in that order, each refused with its own toast.
        Backend.click(add, R.id.btn_save);
        assertEquals("请选择车牌", ShadowToast.getTextOfLatestToast());
        chooseFirstCar(add);
        Backend.click(add, R.id.btn_save);
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.id_name)).setText("进京");
        Backend.click(add, R.id.btn_save);
        assertEquals("请选择起点", ShadowToast.getTextOfLatestToast());
        pick(add, R.id.id_start, 110, "北京西站", 0);
        Backend.click(add, R.id.btn_save);
        assertEquals("请选择终点", ShadowToast.getTextOfLatestToast());
        // None of the refused saves may reach the server.
        assertEquals(0, serverRoutes().size());
    }

    /** The rule between stored and picked places: a route keeps its stored start when only a new end is picked. */
    @Test
    public void pickingANewEndReplacesOnlyTheEnd() throws Exception {
        Backend.newUser();
        // Stored directly on the server with its own coordinates and the new car's id, so the form
        // edits a route it did not create.
        Route stored = route("上班", "北京西站", 39.894955, 116.322062, "天安门广场", 39.903182, 116.397755);
        stored.setCarId(addCar("京A12345"));
        addRoute(stored);
        RouteListActivity list = openRoutes(1);
        button(list, 0, R.id.route_edit).performClick();
        RouteEditActivity edit = Backend.next(list, RouteEditActivity.class);
        Backend.waitFor(() -> Backend.text(edit, R.id.id_car_plate).equals("京A12345"));

        // Only the end is picked, so the start's address and coordinates must stay as stored while
        // the end takes 外滩's.
        pick(edit, R.id.id_end, 120, "外滩", 0);
        save(edit);
        assertEquals("北京西站 39.894955,116.322062 → 外滩 31.240018,121.490317", places(serverRoutes().get(0)));
    }

}

/*
 * Drives the route screens under Robolectric against the app's backend at Backend.SERVER. Every
 * test makes a fresh user with Backend.newUser and stores routes straight through ApiCenter, then
 * walks from MainActivity's "mine" tab into RouteListActivity with openRoutes. The static helpers
 * lay out the RecyclerView by hand so that rows exist to read and click, and serverRoutes reads
 * the stored list back to compare with the screen. The tests cover the first load,
 * pull-to-refresh, long-press deletion, the three-day weather pages and the navigation intent
 * built from a row.
 */
package com.talvilia.dsp.ui.route;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapRouteActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talvilia.dsp.Backend;
import com.talvilia.dsp.MainActivity;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.Paginate;
import com.talvilia.dsp.bean.Route;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The route list from the "mine" tab, a route's weather and its navigation. */
@RunWith(RobolectricTestRunner.class)
public class RouteListActivityTest {
    static final String HOST = Backend.SERVER.url();

    /** MainActivity → "mine" tab → routes entry → the route list, its first page loaded. */
    static RouteListActivity openRoutes(int expected) {
        // setup() takes the activity through create, start and resume, so the bottom navigation is
        // live before its "mine" item is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_mine).performClick();
        // Runs the work the tab click queued on the main looper, so the tab's views, user_routes
        // among them, are in place before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.user_routes).performClick();
        RouteListActivity list = Backend.next(main, RouteListActivity.class);
        // The expected count is the number of routes the test stored, for example openRoutes(2) in
        // the navigation test, and the list is handed back only after waitFor is given that count
        // on the adapter.
        Backend.waitFor(() -> count(list) == expected);
        return list;
    }

    static int count(RouteListActivity list) {
        // Reads the adapter, not the laid-out children, so rows that are not yet laid out still
        // count.
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** The row at the position, laid out as the screen shows it. */
    static View row(RecyclerView recycler, int position) {
        // Idling first lets pending adapter updates land before the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        // The recycler is measured and laid out at exactly 1080 by 6000 pixels so that it binds
        // its rows. findViewHolderForAdapterPosition finds only the holders of laid-out rows, and
        // the tall box leaves room for the few rows these tests add.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 6000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of one view in every row. */
    static List<String> texts(RecyclerView recycler, int id) {
        List<String> texts = new ArrayList<>();
        // The row count comes from the adapter, and each row call repeats the idle, measure and
        // layout, so every text is read from a bound view.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(recycler, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static List<String> names(RouteListActivity list) {
        return texts(list.findViewById(R.id.recyclerView), R.id.route_name);
    }

    static View button(RouteListActivity list, int position, int id) {
        return row(list.findViewById(R.id.recyclerView), position).findViewById(id);
    }

    static Route route(String name, String from, double fromLat, double fromLon, String to, double toLat, double toLon) {
        Route route = new Route();
        route.setName(name);
        route.setFromAddress(from);
        route.setFromLatitude(String.valueOf(fromLat));
        route.setFromLongitude(String.valueOf(fromLon));
        route.setToAddress(to);
        route.setToLatitude(String.valueOf(toLat));
        route.setToLongitude(String.valueOf(toLon));
        return route;
    }

    static void addRoute(Route route) throws IOException {
        // Stores the route on the server directly rather than through the screen, and closes the
        // response body without reading it.
        ApiCenter.addRoute(route).execute().body().close();
    }

    /** The user's routes as the server keeps them. */
    static List<Route> serverRoutes() throws IOException {
        // Asks for page 0 with 20 per page, so only the first 20 stored routes come back, which
        // covers the two these tests store.
        String body = ApiCenter.getRoutes(0, 20).execute().body().string();
        // The TypeToken carries the nested generic type, which a class literal cannot, so Gson
        // builds Route objects inside the page instead of generic maps.
        ApiResponse<Paginate<Route>> response = new Gson().fromJson(body, new TypeToken<ApiResponse<Paginate<Route>>>() {}.getType());
        return response.getData().getContent();
    }

    @Test
    public void listLoadsRefreshesAndDeletesOnLongPress() throws Exception {
        Backend.newUser();
        // Stored before the list opens, so the first page load alone must show it.
        addRoute(route("上班", "北京西站", 39.89, 116.32, "天安门广场", 39.90, 116.39));
        RouteListActivity list = openRoutes(1);
        assertEquals(asList("上班"), names(list));

        // The second route is stored while the list is already open, so only the refresh started
        // by autoRefresh can bring it in. The expected order afterwards follows the order in which
        // the routes were added.
        addRoute(route("回家", "天安门广场", 39.90, 116.39, "北京西站", 39.89, 116.32));
        list.<SmartRefreshLayout>findViewById(R.id.refreshLayout).autoRefresh();
        Backend.waitFor(() -> count(list) == 2);
        assertEquals(asList("上班", "回家"), names(list));

        // A long press on the first row is expected to open a confirm dialog, and pressing that
        // dialog's tv_confirm is what asks for the deletion.
        row(list.findViewById(R.id.recyclerView), 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Backend.waitFor(() -> count(list) == 1);
        // After the deletion toast, both the screen and a fresh server read must hold only the
        // second route.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("回家"), names(list));
        assertEquals("回家", serverRoutes().get(0).getName());
        assertEquals(1, serverRoutes().size());
    }

    @Test
    public void weatherShowsTodayTomorrowAndTheDayAfterForTheRoutesCities() throws Exception {
        Backend.newUser();
        // The start and the end lie near different cities, so each day's page is expected to list
        // two entries, one for each end.
        addRoute(route("津沪", "天津站", 39.14, 117.21, "外滩", 31.24, 121.49));
        RouteListActivity list = openRoutes(1);
        button(list, 0, R.id.route_weather).performClick();
        WeatherActivity weather = Backend.next(list, WeatherActivity.class);

        TabLayout tabs = weather.findViewById(R.id.tabLayout);
        String[] titles = {"今天", "明天", "后天"};
        // Each string joins one day's two rows as city, temperature and text, separated by "|",
        // with the start city first.
        String[] forecasts = {"天津 13℃ 多云|上海 18℃ 小雨", "天津 11℃ 小雨|上海 17℃ 多云", "天津 9℃ 晴|上海 19℃ 晴"};
        assertEquals(3, tabs.getTabCount());
        for (int day = 0; day < 3; day++) {
            assertEquals(titles[day], tabs.getTabAt(day).getText().toString());
            // Selecting the tab and then idling lets the pager show that day's page before its
            // fragment is looked up.
            tabs.getTabAt(day).select();
            shadowOf(Looper.getMainLooper()).idle();
            // The tag follows the "android:switcher:" + pager id + ":" + position format that
            // FragmentPagerAdapter gives its pages, so this finds the fragment for the selected
            // day.
            RecyclerView page = weather.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + day).requireView().findViewById(R.id.recyclerView);
            // Each page loads its own list, so the count is awaited once per tab.
            Backend.waitFor(() -> page.getAdapter().getItemCount() == 2);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                View item = row(page, i);
                shown.add(((TextView) item.findViewById(R.id.weather_city)).getText() + " "
                        + ((TextView) item.findViewById(R.id.weather_temp)).getText() + " "
                        + ((TextView) item.findViewById(R.id.weather_txt)).getText());
            }
            assertEquals(forecasts[day], String.join("|", shown));
        }
    }

    @Test
    public void navigationOpensTheRoutePageFromStoredStartToEnd() throws Exception {
        Backend.newUser();
        // Six-decimal coordinates check that the values pass unchanged from String.valueOf,
        // through the server, into the Poi extras.
        addRoute(route("上班", "北京西站", 39.894955, 116.322062, "天安门广场", 39.903182, 116.397755));
        // This route has only a name, with no addresses or coordinates, for the second half of the
        // test.
        Route noPlaces = new Route();
        noPlaces.setName("未定");
        addRoute(noPlaces);
        RouteListActivity list = openRoutes(2);

        button(list, 0, R.id.route_navi).performClick();
        // The row's navigation button is expected to start AmapRouteActivity with "start" and
        // "end" Poi extras read from the stored route.
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(AmapRouteActivity.class.getName(), page.getComponent().getClassName());
        Poi start = (Poi) page.getSerializableExtra("start"), end = (Poi) page.getSerializableExtra("end");
        assertEquals("北京西站 39.894955 116.322062", start.getName() + " " + start.getCoordinate().latitude + " " + start.getCoordinate().longitude);
        assertEquals("天安门广场 39.903182 116.397755", end.getName() + " " + end.getCoordinate().latitude + " " + end.getCoordinate().longitude);

        // Empties the queue of started activities, so the null check below sees only what row 1's
        // press starts.
        while (shadowOf(list).getNextStartedActivity() != null) {
            // the tab host's earlier starts (its permission request) are not this row's
        }
        button(list, 1, R.id.route_navi).performClick();
        // The row without places is expected to start nothing.
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}

/*
 * Lets the user create or edit a saved route. The user picks a car from a list supplied by
 * CarViewModel, picks start and end points through PoiSelectActivity, and types a name and a
 * remark; the route is then sent through ApiCenter.editRoute. When the activity is launched with a
 * Route extra, onCreate fills the fields from it. initCarPlate runs both there and whenever the
 * car list arrives, so the route's car is preselected whichever comes first. saveRoute checks the
 * input, copies the form into the route object and, when the server reports success, posts
 * RouteAddEvent so a listening list screen can refresh before this screen closes.
 */
package com.talvilia.dsp.ui.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.google.gson.Gson;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.Car;
import com.talvilia.dsp.bean.Route;
import com.talvilia.dsp.event.RouteAddEvent;
import com.talvilia.dsp.ui.base.BaseActivity;
import com.talvilia.dsp.ui.car.CarViewModel;
import com.talvilia.dsp.ui.login.LoginActivity;
import com.talvilia.dsp.ui.poi.PoiSelectActivity;
import com.talvilia.dsp.utils.ToastKit;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RouteEditActivity extends BaseActivity {
    /**
     * Intent key under which startActivity stores the Route; its presence in onCreate switches the
     * screen into edit mode.
     */
    private static final String EXTRA_ITEM = "EXTRA_ITEM";

    /**
     * Request codes passed to PoiSelectActivity so onActivityResult can tell whether the returned
     * point is the start or the end.
     */
    private static final int CHOOSE_REQUEST_FOR_START = 110;
    private static final int CHOOSE_REQUEST_FOR_END = 120;

    @BindView(R.id.id_car_plate)
    TextView mTvPlate;
    @BindView(R.id.id_name)
    TextView mTvName;
    @BindView(R.id.id_start)
    TextView mTvStart;
    @BindView(R.id.id_end)
    TextView mTvEnd;
    @BindView(R.id.id_remark)
    TextView mTvRemark;

    /**
     * Null in create mode until saveRoute builds one; in edit mode it is the Route read from the
     * intent, which saveRoute changes in place and sends.
     */
    Route route;
    /**
     * Points picked in this session; while null, saveRoute keeps the address and coordinates
     * already on the route.
     */
    PoiItem poiStart;
    PoiItem poiEnd;
    /**
     * Set by the picker or by initCarPlate; saveRoute refuses to continue while it is null.
     */
    Car chooseCar;

    List<Car> carList;

    CarViewModel carViewModel;

    @OnClick(R.id.btn_save)
    public void onSaveClick(){
        saveRoute();
    }

    @OnClick(R.id.id_car_plate)
    public void onCarClick(){
        // With no car list loaded there is nothing to offer, so the tap is ignored.
        if (carList == null || carList.size() == 0) {
            return;
        }
        showOptionPickerView(carList, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                try {
                    // options1 is the index of the selected row, so it indexes carList directly;
                    // the car is also kept as the plate view's tag.
                    chooseCar = carList.get(options1);
                    mTvPlate.setText(chooseCar.getPlate());
                    mTvPlate.setTag(chooseCar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick({R.id.id_start, R.id.id_end})
    public void onClick(View view){
        int id = view.getId();
        // Only the two bound ids reach this method, so one of the cases always sets the request
        // code.
        int requestCode = 0;
        switch (id){
            case R.id.id_start:
                requestCode = CHOOSE_REQUEST_FOR_START;
                break;
            case R.id.id_end:
                requestCode = CHOOSE_REQUEST_FOR_END;
                break;
        }
        // The chosen point comes back through onActivityResult under this request code.
        PoiSelectActivity.startActivityForResult(this, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_add);
        ButterKnife.bind(this);
        setTitle(R.string.title_route_edit);

        // The observer is tied to this activity's lifecycle and receives the list each time it
        // changes.
        carViewModel = new ViewModelProvider(this).get(CarViewModel.class);
        carViewModel.getCarList().observe(this, new Observer<List<Car>>() {
            @Override
            public void onChanged(List<Car> cars) {
                RouteEditActivity.this.carList = cars;

                // Reapplies the route's car against each new list; when no route is being edited,
                // initCarPlate returns at once.
                initCarPlate();
            }
        });

        // Edit mode; empty text values on the route are skipped, so those views keep the layout's
        // content.
        if (getIntent().hasExtra(EXTRA_ITEM)){
            route = (Route) getIntent().getSerializableExtra(EXTRA_ITEM);
            // Called here as well as from the observer so the plate is filled whichever of route
            // and carList becomes available last.
            initCarPlate();

            if (!TextUtils.isEmpty(route.getName())){
                mTvName.setText(route.getName());
            }
            if (!TextUtils.isEmpty(route.getFromAddress())){
                mTvStart.setText(route.getFromAddress());
            }
            if (!TextUtils.isEmpty(route.getToAddress())){
                mTvEnd.setText(route.getToAddress());
            }
            if (!TextUtils.isEmpty(route.getRemark())){
                mTvRemark.setText(route.getRemark());
            }
        }
    }

    private void initCarPlate() {
        // Needs both the list and the route; whichever call comes second does the matching.
        if (carList == null || route == null) {
            return;
        }

        for (Car car : carList) {
            // Matching is by car id and stops at the first hit; with no match, chooseCar and the
            // plate text stay as they were.
            if (car.getCarId().equals(route.getCarId())) {
                chooseCar = car;
                mTvPlate.setText(chooseCar.getPlate());
                mTvPlate.setTag(chooseCar);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier choice; the point is read from the DATA_POI_ITEM
        // extra and its title is shown as the address.
        if (resultCode == RESULT_OK){
            if (requestCode == CHOOSE_REQUEST_FOR_START){
                poiStart = data.getParcelableExtra("DATA_POI_ITEM");
                mTvStart.setText(poiStart.getTitle());
            } else if (requestCode == CHOOSE_REQUEST_FOR_END){
                poiEnd = data.getParcelableExtra("DATA_POI_ITEM");
                mTvEnd.setText(poiEnd.getTitle());
            }
        }
    }

    private void saveRoute(){
        // A fresh Route has no coordinates, so the start and end checks below require picked
        // points in create mode.
        if (route == null){
            route = new Route();
        }

        // Checks run in the order car, name, start, end; the first failure shows a toast and
        // returns before the loading dialog appears.
        if (chooseCar == null){
            ToastKit.show("\u8bf7\u9009\u62e9\u8f66\u724c");
            return;
        }

        String name = mTvName.getText().toString();
        if (TextUtils.isEmpty(name)){
            ToastKit.show("\u8bf7\u8f93\u5165\u540d\u79f0");
            return;
        }

        // A start pick is required only if the route lacks either start coordinate, so an edited
        // route that already has both saves without re-picking.
        if (TextUtils.isEmpty(route.getFromLatitude()) || TextUtils.isEmpty(route.getFromLongitude())){
            if (poiStart == null){
                ToastKit.show("\u8bf7\u9009\u62e9\u8d77\u70b9");
                return;
            }
        }

        if (TextUtils.isEmpty(route.getToLatitude()) || TextUtils.isEmpty(route.getToLongitude())){
            if (poiEnd == null){
                ToastKit.show("\u8bf7\u9009\u62e9\u7ec8\u70b9");
                return;
            }
        }

        // Remark is optional
        String remark = mTvRemark.getText().toString();

        // The dialog is hidden again in both callbacks.
        showLoadingDialog();
        route.setName(name);
        // Newly picked points overwrite the address and store the latitude and longitude doubles
        // as strings.
        if (poiStart != null){
            route.setFromAddress(poiStart.getTitle());
            route.setFromLatitude(String.valueOf(poiStart.getLatLonPoint().getLatitude()));
            route.setFromLongitude(String.valueOf(poiStart.getLatLonPoint().getLongitude()));
        }
        if (poiEnd != null){
            route.setToAddress(poiEnd.getTitle());
            route.setToLatitude(String.valueOf(poiEnd.getLatLonPoint().getLatitude()));
            route.setToLongitude(String.valueOf(poiEnd.getLatLonPoint().getLongitude()));
        }
        route.setRemark(remark);
        route.setCarId(chooseCar.getCarId());
        route.setPlate(chooseCar.getPlate());

        ApiCenter.editRoute(route).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                // An HTTP success alone is not enough: the body is parsed with Gson into
                // ApiResponse, and its own flags decide between success, an expired token that
                // sends the user to login, and a server error message shown with a default.
                if (response.isSuccessful()){
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            String json = responseBody.string();
                            ApiResponse apiResponse = new Gson().fromJson(json, ApiResponse.class);
                            if (apiResponse.isSuccessful()){
                                ToastKit.show("\u4fdd\u5b58\u6210\u529f");
                                // Posted before finish so RouteListActivity, if registered,
                                // refreshes its list.
                                EventBus.getDefault().post(new RouteAddEvent());
                                finish();
                            } else if (apiResponse.isTokenExpired()){
                                LoginActivity.startActivity(RouteEditActivity.this);
                            } else {
                                ToastKit.show(apiResponse.getErrorMessage("\u4fdd\u5b58\u5931\u8d25"));
                            }
                        } catch (Exception e) {
                            // Any exception from reading or parsing the body ends here with a
                            // fixed toast.
                            ToastKit.show("\u4fdd\u5b58\u5e38\u7528\u8def\u7ebf\u7ed3\u679c\u89e3\u6790\u5f02\u5e38");
                        }
                    }
                } else {
                    ToastKit.show("\u4fdd\u5b58\u5931\u8d25");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure only hides the dialog and prints the trace; the screen stays
                // open for another try.
                hideLoadingDialog();
                t.printStackTrace();
            }
        });
    }

    /**
     * A null context is ignored; RouteListAdapter calls this with the row's route to open edit
     * mode.
     */
    public static void startActivity(Context context, Route route){
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RouteEditActivity.class);
        intent.putExtra(EXTRA_ITEM, route);
        context.startActivity(intent);
    }
}

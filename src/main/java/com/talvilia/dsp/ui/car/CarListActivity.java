/*
 * Shows the user's cars in a pull-to-refresh list backed by CarViewModel. The view model's
 * car-list LiveData fills CarListAdapter, and its refresh-state LiveData stops the spinner.
 * Tapping a row opens CarEditActivity for that car. A long press asks for confirmation, then
 * deletes the car through ApiCenter and removes it locally only when both the HTTP status and the
 * parsed ApiResponse report success. The activity is registered with EventBus from onCreate to
 * onDestroy, and in that window a CarAddEvent starts an automatic refresh that reloads the list
 * through the same refresh listener.
 */
package com.talvilia.dsp.ui.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.Car;
import com.talvilia.dsp.dialog.CommonDialog;
import com.talvilia.dsp.event.CarAddEvent;
import com.talvilia.dsp.ui.base.BaseActivity;
import com.talvilia.dsp.utils.RecycleViewDivider;
import com.talvilia.dsp.utils.ScreenKit;
import com.talvilia.dsp.utils.ToastKit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    CarListAdapter carListAdapter;
    CarViewModel carViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the bus does not keep a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_car_list);
        ButterKnife.bind(this);
        setTitle(R.string.title_car);

        carListAdapter = new CarListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a divider between rows, one dip converted to pixels for the current screen
        // density.
        recyclerView.addItemDecoration(new RecycleViewDivider(recyclerView.getContext(), 0,
                ScreenKit.dip2px(this, 1.0F), getResources().getColor(R.color.color_f3f6f9)));
        recyclerView.setAdapter(carListAdapter);
        // The provider scopes the view model to this activity, so it and its LiveData values
        // survive configuration changes instead of being rebuilt.
        carViewModel = new ViewModelProvider(this).get(CarViewModel.class);
        // getCarList starts getCars when the LiveData holds no value yet, so observing it here
        // also triggers the first load.
        carViewModel.getCarList().observe(this, new Observer<List<Car>>() {
            @Override
            public void onChanged(List<Car> carList) {
                // A successful response whose data is null posts null; returning here keeps the
                // rows already shown.
                if (carList == null) {
                    return;
                }
                // Replaces the adapter's whole data set with the fetched list rather than
                // appending to it.
                carListAdapter.setNewInstance(carList);
            }
        });

        carViewModel.getRefreshState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean refreshState) {
                if (refreshState == null) {
                    return;
                }
                // Only false stops the spinner. True is posted when a request starts and needs no
                // action, because the layout shows its own spinner on a pull.
                if (refreshState == false) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refetches the full list, and the result reaches the screen through the car-list
                // observer above.
                carViewModel.getCars();
            }
        });

        carListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A failed cast or an out-of-range position is printed and the tap is ignored.
                try {
                    Car car = (Car) adapter.getItem(position);
                    CarEditActivity.startActivity(CarListActivity.this, car);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        carListAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    Car car = (Car) adapter.getItem(position);
                    // The dialog names the plate, and deleteCar runs only when the user confirms.
                    new CommonDialog(CarListActivity.this).setTitle("温馨提示")
                            .setMessage("确定删除'" + car.getPlate() + "'？")
                            .setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteCar(car);
                        }
                    }).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Consumed, so the press does not also open the editor.
                return true;
            }
        });
    }

    /**
     * Shows a loading dialog for the whole request, and each callback hides it first. The car is
     * removed from the adapter only after a 2xx status and a successful ApiResponse, without
     * refetching the list. A null body makes body.string() throw inside the try, so it is reported
     * as a parse error.
     */
    private void deleteCar(Car car){
        showLoadingDialog();
        ApiCenter.deleteCar(car.getCarId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                if (response.isSuccessful() == false) {
                    ToastKit.show("删除失败");
                    return;
                }
                ResponseBody body = response.body();
                try {
                    // A raw ApiResponse type is enough here because only the success flag and the
                    // error message are read.
                    ApiResponse apiResponse = new Gson().fromJson(body.string(), new TypeToken<ApiResponse>() {
                    }.getType());
                    if (apiResponse.isSuccessful() == false) {
                        ToastKit.show(apiResponse.getErrorMessage("删除失败"));
                        return;
                    }
                    ToastKit.show("删除成功");
                    // Removes the car by object. This works because the car was taken from the
                    // adapter's own data in the long-press handler.
                    carListAdapter.remove(car);
                } catch (Exception e) {
                    ToastKit.show("删除车辆结果解析异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoadingDialog();
                t.printStackTrace();
                ToastKit.show("删除异常");
            }
        });
    }

    @OnClick(R.id.btn_add_car)
    public void onAddClick() {
        CarAddActivity.startActivity(this);
    }

    /**
     * A null context is ignored, so no activity is started.
     */
    public static void startActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CarListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CarAddEvent event) {
        // Shows the spinner and fires the refresh listener, so a car added on another screen
        // appears without a manual pull.
        refreshLayout.autoRefresh();
    }
}

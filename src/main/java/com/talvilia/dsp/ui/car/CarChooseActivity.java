/*
 * Shows a pull-to-refresh list of cars supplied by CarViewModel and lets the user pick one.
 * Picking a car caches it with CacheCenter.setPlate, posts a CarChangeEvent and closes the screen.
 * The activity is registered with EventBus from onCreate until onDestroy, so a CarAddEvent while
 * it is open reloads the list.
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
import com.talvilia.dsp.R;
import com.talvilia.dsp.bean.Car;
import com.talvilia.dsp.cache.CacheCenter;
import com.talvilia.dsp.event.CarAddEvent;
import com.talvilia.dsp.event.CarChangeEvent;
import com.talvilia.dsp.ui.base.BaseActivity;
import com.talvilia.dsp.utils.RecycleViewDivider;
import com.talvilia.dsp.utils.ScreenKit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 车辆选择界面
 */
public class CarChooseActivity extends BaseActivity {

  @BindView(R.id.refreshLayout)
  SmartRefreshLayout refreshLayout;

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;

  CarViewModel carViewModel;

  CarListAdapter carListAdapter;

  @OnClick(R.id.btn_add)
  public void onAddClick() {
    CarAddActivity.startActivity(this);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    setContentView(R.layout.activity_car_choose);
    ButterKnife.bind(this);
    setTitle(R.string.title_car);
    carListAdapter = new CarListAdapter();
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(
        new RecycleViewDivider(recyclerView.getContext(), 0,
            ScreenKit.dip2px(this, 1.0F), getResources().getColor(R.color.color_f3f6f9)));
    recyclerView.setAdapter(carListAdapter);

    //刷新数据列表
    carViewModel = new ViewModelProvider(this).get(CarViewModel.class);
    carViewModel.getCarList().observe(this, new Observer<List<Car>>() {
      @Override public void onChanged(List<Car> cars) {
        // A null list is ignored, so the adapter keeps the items it already shows.
        if (cars == null) {
          return;
        }
        carListAdapter.setNewInstance(cars);
      }
    });

    //刷新状态监听
    carViewModel.getRefreshState().observe(this, new Observer<Boolean>() {
      @Override public void onChanged(Boolean refreshing) {
        if (refreshing == null) {
          return;
        }
        // Only false stops the indicators. Both refresh and load-more are finished so neither
        // spinner is left running; true needs no action.
        if (!refreshing) {
          refreshLayout.finishRefresh();
          refreshLayout.finishLoadMore();
        }
      }
    });

    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(RefreshLayout refreshLayout) {
        // Reloading goes through the view model, and the new list arrives through the getCarList
        // observer above.
        carViewModel.getCars();
      }
    });

    //列表Item点击事件
    carListAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Any failure, such as a bad cast or position, is printed and the screen stays open
        // without caching or posting.
        try {
          Car car = (Car) adapter.getItem(position);
          //将当前选中的车辆缓存
          CacheCenter.setPlate(car);
          //通知切换车辆了
          EventBus.getDefault().post(new CarChangeEvent(car));
          finish();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  public static void startActivity(Context context) {
    // A null context is ignored instead of throwing.
    if (context == null) {
      return;
    }
    context.startActivity(new Intent(context, CarChooseActivity.class));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(CarAddEvent event) {
    // autoRefresh shows the refresh animation and fires the refresh listener, which calls getCars
    // so a newly added car appears.
    refreshLayout.autoRefresh();
  }
}

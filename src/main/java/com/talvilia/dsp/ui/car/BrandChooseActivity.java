/*
 * Shows a list of car brands from CarViewModel's options and returns the one the user taps. The
 * list is refilled whenever the ViewModel's options LiveData changes. A pull-to-refresh or an
 * incoming CarAddEvent asks the ViewModel to reload. A tap posts a BrandChooseEvent and closes the
 * screen. EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.talvilia.dsp.ui.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.talvilia.dsp.R;
import com.talvilia.dsp.bean.CarOption;
import com.talvilia.dsp.bean.CarOptions;
import com.talvilia.dsp.event.BrandChooseEvent;
import com.talvilia.dsp.event.CarAddEvent;
import com.talvilia.dsp.ui.base.BaseActivity;
import com.talvilia.dsp.utils.RecycleViewDivider;
import com.talvilia.dsp.utils.ScreenKit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrandChooseActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    BrandChooseAdapter adapter;
    CarViewModel carViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it the bus would keep a reference to
        // the destroyed activity and still deliver CarAddEvent to it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_brand_choose);
        // Must follow setContentView, because the bound views are looked up in the content layout
        // and the required lookups throw if they are absent.
        ButterKnife.bind(this);
        setTitle(R.string.title_brand_choose);

        adapter = new BrandChooseAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The divider is 1dp converted to pixels, so on a screen of density 3 it is 3 px tall.
        recyclerView.addItemDecoration(new RecycleViewDivider(recyclerView.getContext(),
                0, ScreenKit.dip2px(BrandChooseActivity.this, 1), getResources().getColor(R.color.color_f3f6f9)));
        recyclerView.setAdapter(adapter);

        // The ViewModel is scoped to this activity, so it survives a configuration change; both
        // observers are tied to this lifecycle and stop when it is destroyed.
        carViewModel = new ViewModelProvider(this).get(CarViewModel.class);
        carViewModel.getCarOptionsMutableLiveData().observe(this, new Observer<CarOptions>() {
            @Override
            public void onChanged(CarOptions carOptions) {
                // A null value leaves the current list on screen untouched.
                if (null == carOptions) return;

                // Replaces the whole adapter data with the brand list, rather than appending to
                // it.
                adapter.setNewInstance(carOptions.getBrand());
            }
        });
        carViewModel.getRefreshState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean refreshing) {
                if (null == refreshing) return;
                // Only a false value stops the refresh and load-more animations; a true value
                // changes nothing here.
                if (!refreshing) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Results come back through the two LiveData observers above, not from this call.
                carViewModel.getCarOptions();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                try {
                    // Any exception, such as a failed cast, is printed, and the screen stays open
                    // without posting.
                    CarOption o = (CarOption)adapter.getItem(position);
                    // The event is posted before finish so that subscribers receive the chosen
                    // option while this screen is still closing.
                    EventBus.getDefault().post(new BrandChooseEvent(o));
                    BrandChooseActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null context does nothing, so callers need no check of their own.
     */
    public static void startActivity(Context context) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, BrandChooseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CarAddEvent event) {
        // autoRefresh fires the same OnRefreshListener as a pull, so the brand list reloads
        // through the ViewModel.
        refreshLayout.autoRefresh();
    }
}

/*
 * Shows the weather list for one day of one route, with pull-to-refresh that reloads it.
 * newInstance stores the day and route id in the arguments, and initExtra reads them back.
 * onViewCreated wires the RecyclerView to a WeatherAdapter, subscribes to the fragment-scoped
 * WeatherViewModel and calls autoRefresh, whose refresh listener calls getData. Results arrive
 * through LiveData observed with the view lifecycle, so a recreated view subscribes again and
 * receives the last posted list.
 */
package com.talvilia.dsp.ui.route;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.talvilia.dsp.R;
import com.talvilia.dsp.bean.Weather;
import com.talvilia.dsp.ui.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

//点击某一天，就说明需要该天气数据，所以自动刷新数据
public class WeatherFragment extends BaseFragment {
    private static final String EXTRA_DAY = "EXTRA_DAY";
    private static final String EXTRA_ROUTE_ID = "EXTRA_ROUTE_ID";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    WeatherAdapter adapter;

    WeatherViewModel viewModel;

    // 天气 0 今天，1 明天，2 后天
    int day;
    //路线方案
    String routeId;



    @Override
    protected void initExtra(Bundle extra) {
        super.initExtra(extra);
        // The containsKey checks keep the defaults (day 0, routeId null) when an argument is
        // absent.
        if (extra.containsKey(EXTRA_DAY)){
            day = extra.getInt(EXTRA_DAY);
        }

        if (extra.containsKey(EXTRA_ROUTE_ID)){
            routeId = extra.getString(EXTRA_ROUTE_ID);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new WeatherAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // ViewModelProvider(this) scopes the ViewModel to this fragment, so each page keeps its
        // own data, and that data survives configuration changes.
        viewModel = new ViewModelProvider(this).get(WeatherViewModel.class);
        // getViewLifecycleOwner ties the observer to the view, so the observer is removed when the
        // view is destroyed and never updates an adapter from an old view.
        viewModel.getWeather().observe(getViewLifecycleOwner(), new Observer<List<Weather>>() {
            @Override
            public void onChanged(List<Weather> weathers) {
                // Null means nothing has been posted yet; setNewInstance replaces the whole list.
                if(weathers == null) return;
                adapter.setNewInstance(weathers);
            }
        });

        //只负责视觉上的刷新
        viewModel.getRefreshState().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean refreshing) {
                // Only a false value ends the refresh and load-more animations; true is ignored.
                if (refreshing == null){
                    return;
                }
                if (!refreshing){
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });

        ClassicsHeader classicsHeader = new ClassicsHeader(getActivity());
        // The header background is transparent, and its text and arrow use the primary color.
        classicsHeader.setPrimaryColors(getResources().getColor(android.R.color.transparent), getResources().getColor(R.color.color_primary));
        refreshLayout.setRefreshHeader(classicsHeader);
        // Only pull-down refresh is used, since the weather comes back in a single request with no
        // paging.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The animation ends at once instead of waiting for the response; the list updates
                // later, when the LiveData posts.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                viewModel.getData(day,routeId);
            }
        });

        // autoRefresh fires the refresh listener, so this also makes the first data request when
        // the view is created.
        refreshLayout.autoRefresh();
    }

    /**
     * day is the index 0, 1 or 2 passed in by the activity's pager adapter.
     */
    public static Fragment newInstance(int day,String routeId) {
        WeatherFragment fragment = new WeatherFragment();
        Bundle data = new Bundle();
        data.putInt(EXTRA_DAY, day);
        data.putString(EXTRA_ROUTE_ID, routeId);
        fragment.setArguments(data);
        return fragment;

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_weather_page;
    }
}

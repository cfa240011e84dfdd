/*
 * Shows the user's saved routes in a pull-to-refresh list and lets the user add a route, edit one
 * through the adapter or delete one by long press. Data comes from RouteViewModel: a refresh calls
 * getData, and the observed LiveData fills the adapter and stops the refresh animation. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, so a RouteAddEvent
 * posted after a save in RouteEditActivity triggers autoRefresh while this screen exists. A delete
 * goes through ApiCenter.deleteRoute, and the row is removed locally only after the server reports
 * success.
 */
package com.talvilia.dsp.ui.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.Route;
import com.talvilia.dsp.dialog.CommonDialog;
import com.talvilia.dsp.event.RouteAddEvent;
import com.talvilia.dsp.ui.base.AnalysisActivity;
import com.talvilia.dsp.utils.StatusBarKit;
import com.talvilia.dsp.utils.ToastKit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RouteListActivity extends AnalysisActivity {

    /**
     * Top bar that is pushed below the status bar, because the status bar is made translucent in
     * onCreate.
     */
    @BindView(R.id.header_bar)
    View header_bar;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    RouteListAdapter routeListAdapter;

    RouteViewModel routeViewModel;

    /**
     * Back closes the screen; add opens RouteEditActivity with no extra, which puts it in create
     * mode.
     */
    @OnClick({
            R.id.route_back,
            R.id.route_add,
    })
    public void onClick(View view){
        switch (view.getId()){
            case R.id.route_back:
                finish();
                break;
            case R.id.route_add:
                startActivity(new Intent(this, RouteEditActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_list);
        // Registration lasts until onDestroy, so an event posted while this screen is in the
        // background still refreshes it.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        setTitle(R.string.title_route);

        // With a translucent status bar, content draws under it, so the header's top margin is set
        // to the status bar height to keep it visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) header_bar.getLayoutParams();
        layoutParams.topMargin = StatusBarKit.getStatusBarHeight(this);

        routeListAdapter = new RouteListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(routeListAdapter);

        routeViewModel = new ViewModelProvider(this).get(RouteViewModel.class);
        routeViewModel.getRouteList().observe(this, new Observer<List<Route>>() {
            @Override
            public void onChanged(List<Route> routes) {
                // Both finish calls run on every emission, null included, so the header never
                // stays spinning; a null list leaves the current rows in place.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (routes == null) {
                    return;
                }

                routeListAdapter.setNewInstance(routes);
            }
        });

        // The header gets a transparent background with white accents.
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setPrimaryColors(getResources().getColor(android.R.color.transparent), getResources().getColor(R.color.white));
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                routeViewModel.getData(0);
            }
        });

        // A long press shows a confirm dialog naming the route; only the confirm button leads to
        // deleteRoute.
        routeListAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // A failure while building the dialog is caught and printed, so the press does
                    // nothing.
                    Route route = (Route) adapter.getItem(position);

                    CommonDialog commonDialog = new CommonDialog(RouteListActivity.this);
                    commonDialog.setTitle("\u6e29\u99a8\u63d0\u793a")
                            .setMessage("\u786e\u5b9a\u5220\u9664'"+route.getName()+"'\uff1f")
                            .setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteRoute(route);
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * The same Route object that was shown is removed from the adapter on success, so the list
     * updates without reloading; every outcome hides the loading dialog and shows a toast.
     */
    private void deleteRoute(Route route){
        showLoadingDialog();
        ApiCenter.deleteRoute(route.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                if (response.isSuccessful()){
                    ResponseBody responseBody = response.body();

                    try {
                        String json = responseBody.string();
                        // The TypeToken here resolves to the plain ApiResponse type, the same as
                        // passing the class.
                        ApiResponse apiResponse = new Gson().fromJson(json, new TypeToken<ApiResponse>(){}.getType());
                        if (apiResponse.isSuccessful()){
                            ToastKit.show("\u5220\u9664\u6210\u529f");
                            routeListAdapter.remove(route);
                        } else {
                            ToastKit.show(apiResponse.getErrorMessage("\u5220\u9664\u5931\u8d25"));
                        }
                    } catch (Exception e) {
                        ToastKit.show("\u5220\u9664\u8def\u7ebf\u7ed3\u679c\u89e3\u6790\u5f02\u5e38");
                    }
                } else {
                    ToastKit.show("\u5220\u9664\u5931\u8d25");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoadingDialog();
                t.printStackTrace();
                ToastKit.show("\u5220\u9664\u5f02\u5e38");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so EventBus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 添加路线成功消息刷新数据
     * @param routeAddEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RouteAddEvent routeAddEvent){
        // autoRefresh plays the header animation and fires the refresh listener, which reloads
        // through the view model.
        refreshLayout.autoRefresh();
    }

    /**
     * A null context is ignored.
     */
    public static void startActivity(Context context){
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RouteListActivity.class);
        context.startActivity(intent);
    }
}

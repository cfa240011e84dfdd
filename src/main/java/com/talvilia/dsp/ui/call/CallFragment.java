/*
 * Shows the emergency contact list with pull-to-refresh. The refresh gesture calls
 * CallViewModel.getData. That view model's list, refresh-state and token-expired LiveData drive
 * the adapter, the spinners and a jump to login. A CallAddEvent from the edit screen restarts the
 * refresh.
 */
package com.talvilia.dsp.ui.call;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.talvilia.dsp.R;
import com.talvilia.dsp.bean.CallItem;
import com.talvilia.dsp.event.CallAddEvent;
import com.talvilia.dsp.ui.base.BaseFragment;
import com.talvilia.dsp.ui.login.LoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallFragment extends BaseFragment {

    private CallViewModel callViewModel;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    CallAdapter callAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callAdapter = new CallAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(callAdapter);
        callViewModel = new ViewModelProvider(this).get(CallViewModel.class);
        // Observers use the view's lifecycle owner, so they stop with the view and do not stack up
        // when the view is recreated while the fragment lives.
        callViewModel.getCallItemList().observe(getViewLifecycleOwner(), new Observer<List<CallItem>>() {
            @Override
            public void onChanged(List<CallItem> callItems) {
                // setNewInstance swaps in the whole list, so each load replaces the rows instead
                // of appending to them.
                callAdapter.setNewInstance(callItems);
            }
        });
        callViewModel.getRefreshState().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) return;
                // Only a false value ends the spinners; true or null leaves them as they are.
                if (!aBoolean) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
        callViewModel.getTokenExpiredState().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) return;
                if (aBoolean) {
                    // Opens login and finishes the host activity, so pressing back does not return
                    // to this list.
                    LoginActivity.startActivity(getActivity());
                    getActivity().finish();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                callViewModel.getData();
            }
        });
        // autoRefresh shows the spinner and fires onRefresh, so this call makes the first load.
        refreshLayout.autoRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_call;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CallAddEvent event) {
        refreshLayout.autoRefresh();
    }
}

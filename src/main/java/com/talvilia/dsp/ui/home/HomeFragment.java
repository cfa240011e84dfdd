package com.talvilia.dsp.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvilia.dsp.MainActivity;
import com.talvilia.dsp.R;
import com.talvilia.dsp.bean.Car;
import com.talvilia.dsp.cache.CacheCenter;
import com.talvilia.dsp.dialog.PrivacyPolicyDialog;
import com.talvilia.dsp.event.DebugEvent;
import com.talvilia.dsp.event.DeviceConnectEvent;
import com.talvilia.dsp.ui.base.BaseFragment;
import com.talvilia.dsp.ui.car.CarChooseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home tab: the current car (tap to choose another), the adapter's connection state, MainActivity's
 * device commands and debug popup, and the privacy consent until it has been accepted.
 */
public class HomeFragment extends BaseFragment {

    TextView mTvPlate;
    TextView mTvDeviceState;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvPlate = view.findViewById(R.id.home_plate);
        mTvDeviceState = view.findViewById(R.id.home_device_state);
        mTvPlate.setOnClickListener(v -> CarChooseActivity.startActivity(getContext()));
        view.findViewById(R.id.home_250k).setOnClickListener(v -> ((MainActivity) getActivity()).setConfig1());
        view.findViewById(R.id.home_500k).setOnClickListener(v -> ((MainActivity) getActivity()).setConfig2());
        view.findViewById(R.id.home_clear).setOnClickListener(v -> ((MainActivity) getActivity()).clearWarming());
        // MainActivity subscribes to DebugEvent and opens its debug popup.
        view.findViewById(R.id.home_debug).setOnClickListener(v -> EventBus.getDefault().post(new DebugEvent()));
        if (!PrivacyPolicyDialog.hasAgree(getContext())) {
            new PrivacyPolicyDialog(getContext()).show();
        }
    }

    /**
     * Runs again when CarChooseActivity closes, so a newly chosen car shows at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        Car car = CacheCenter.getPlate();
        mTvPlate.setText(car == null ? "请选择车辆" : car.getPlate());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceConnectEvent event) {
        mTvDeviceState.setText(event.connected ? "设备已连接" : "设备未连接");
    }
}

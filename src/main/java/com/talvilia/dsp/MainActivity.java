/*
 * Hosts three tab fragments behind a bottom navigation bar, takes location fixes from the AMap
 * client and decoded vehicle data from a UART interface, and uploads both as monitor records.
 * Vehicle data runs from the UART listener through a handler message to refreshData and then
 * uploadData. While no device is connected, each location fix instead calls uploadData with four
 * empty records. Both paths share lastCallTime and intervalSecond, so uploads are throttled
 * together. A debug popup binds text views that the listener callbacks fill while it is open, and
 * clears them when it closes.
 */
package com.talvilia.dsp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.bean.AppMonitor;
import com.talvilia.dsp.cache.CacheCenter;
import com.talvilia.dsp.event.CarChangeEvent;
import com.talvilia.dsp.event.DebugEvent;
import com.talvilia.dsp.event.DeviceConnectEvent;
import com.talvilia.dsp.ui.call.CallFragment;
import com.talvilia.dsp.ui.home.HomeFragment;
import com.talvilia.dsp.ui.user.UserFragment;
import com.talvilia.dsp.utils.Logger;
import com.talvilia.dsp.utils.StatusBarKit;
import com.talvilia.dsp.utils.ToastKit;
import com.mobile.busmonitor.core.Monitor;
import com.mobile.busmonitor.core.MonitorFault;
import com.mobile.busmonitor.core.device.DeviceListener;
import com.mobile.busmonitor.core.device.WCHUARTInterface;
import com.mobile.busmonitor.core.util.HexUtil;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements AMapLocationListener {
    /**
     * Message "what" code for decoded data batches; the listener checks hasMessages on it so that
     * at most one batch waits in the queue at a time.
     */
    private final static int MSG = 0x11;
    private AMapLocation    currentLocation;
    /**
     * Sampling interval in seconds, 60 unless the cached plate or a car change supplies a non-zero
     * value. It sets the location interval, the UART interval and the upload throttle.
     */
    private int             intervalSecond = 60;

    Fragment fragment1 = new HomeFragment();
    Fragment fragment2 = new CallFragment();
    Fragment fragment3 = new UserFragment();
    /**
     * Obtained during field initialisation, so every transaction below goes through this
     * activity's fragment manager.
     */
    final FragmentManager fm = getSupportFragmentManager();
    Fragment active = fragment1;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        // Each tab hides whatever is active, shows its own fragment and records it as active. An
        // unknown item id returns false, so the bar does not select it.
        switch (item.getItemId()) {
            case R.id.navigation_home:
                fm.beginTransaction().hide(active).show(fragment1).commit();
                active = fragment1;
                return true;
            case R.id.navigation_call:
                fm.beginTransaction().hide(active).show(fragment2).commit();
                active = fragment2;
                return true;
            case R.id.navigation_mine:
                fm.beginTransaction().hide(active).show(fragment3).commit();
                active = fragment3;
                return true;
        }
        return false;
    };

    //声明AMapLocationClient类对象
    public AMapLocationClient           mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption     mLocationOption = null;
    public WCHUARTInterface             mUartInterface;
    /**
     * Wall-clock time of the last upload attempt; starting at 0, the first call always passes the
     * throttle.
     */
    private long                        lastCallTime;
    /**
     * Set by the device connect and disconnect callbacks; while false, location fixes trigger
     * uploads of empty records.
     */
    private boolean                     deviceConnected = false;
    /**
     * These views exist only while the debug popup is shown; they are null otherwise, and the
     * callbacks check for that before using them.
     */
    private Button                      btnSet;
    private TextView                    tvSrc;
    private TextView                    tvData;
    private TextView                    tvFrame;
    private TextView                    tvFrameCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().register(this);
        StatusBarKit.setStatusBarColorLight(getWindow());

        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Fragments 3 and 2 are added hidden and 1 is added last and visible, which matches the
        // initial value of active. Recreated, the activity takes back the three it had, and the
        // one shown stays active.
        if (savedInstanceState != null) {
            fragment1 = fm.findFragmentByTag("1");
            fragment2 = fm.findFragmentByTag("2");
            fragment3 = fm.findFragmentByTag("3");
            // The restored visible fragment becomes active; if both 2 and 3 are hidden, fragment 1
            // is assumed.
            active = !fragment2.isHidden() ? fragment2 : !fragment3.isHidden() ? fragment3 : fragment1;
        } else {
            fm.beginTransaction().add(R.id.nav_host_fragment, fragment3, "3").hide(fragment3).commit();
            fm.beginTransaction().add(R.id.nav_host_fragment, fragment2, "2").hide(fragment2).commit();
            fm.beginTransaction().add(R.id.nav_host_fragment, fragment1, "1").commit();
        }

        // A cached plate with a zero interval keeps the default of 60 seconds.
        if (CacheCenter.getPlate() != null && CacheCenter.getPlate().getSamplingInterval() != 0) {
            this.intervalSecond = CacheCenter.getPlate().getSamplingInterval();
        }
        // startLocation runs right after the permission request without waiting for it; if
        // permission is later granted, the launcher callback starts location again.
        requestPermissions();
        startLocation();
        initWCHUART();
    }

    private void startLocation() {
        try {
            // The client and its options are built only when none exists, so the interval is
            // applied only then. Later calls just restart the existing client.
            if (mlocationClient == null) {
                //初始化定位
                mlocationClient = new AMapLocationClient(this);
                //初始化定位参数
                mLocationOption = new AMapLocationClientOption();
                //设置定位回调监听
                mlocationClient.setLocationListener(this);
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位间隔,单位毫秒
                mLocationOption.setInterval(intervalSecond * 1000);

                //给定位客户端对象设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
            }
            //启动定位
            mlocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //停止定位
    private void stopLocation() {
        // The listener is cleared before stopping so no further fixes reach this activity; the
        // client is then destroyed, as a replaced client is not used again.
        if (mlocationClient != null) {
            mlocationClient.setLocationListener(null);
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位结果回调
     *
     * @param loc 位置信息类
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (loc != null) {
            if (loc.getErrorCode() == 0) {
                // Only fixes with error code 0 replace the stored location that uploadData copies
                // into each record.
                this.currentLocation = loc;

                String address = "定位成功";
                //可在其中解析 AMapLocation 获取相应内容。
                address += "\n定位类型：" + loc.getLocationType();
                address += "\n纬度：" + loc.getLatitude();
                address += "\n经度：" + loc.getLongitude();
                address += "\n精度信息：" + loc.getAccuracy();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(loc.getTime());
                address += "\n定位时间：" + df.format(date);

                String threadName = Thread.currentThread().getName();

                Logger.i("onLocationChanged", threadName + "定位成功，位置：" + loc.getLatitude() + ", " + loc.getLongitude());
                // This passes an array of four null slots; uploadData replaces each with a new
                // Monitor, so only user, time, location and plate fields get filled.
                if (!deviceConnected) {
                    uploadData(new Monitor[4]);
                }
            } else {
                //定位失败
                java.util.logging.Logger.getGlobal().info("location Error, ErrCode:" + loc.getErrorCode() + ", errInfo:" + loc.getErrorInfo());
            }
        }
    }

    public static void startActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        // Together these flags start the activity as the root of a fresh task and remove the
        // activities already in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Registered as a field, so it happens before the activity is created, which the result API
     * needs.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    startLocation();
                }
            });

    public void requestPermissions() {
        try {
            //动态申请权限
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during field initialisation on the thread that constructs the activity, so queued
     * work runs on that looper.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg != null) {
                // obj holds the Monitor array the listener attached to the MSG message.
                final Monitor[] dataList = (Monitor[]) msg.obj;
                refreshData(dataList);
            }
        }
    };

    private void initWCHUART() {
        DeviceListener listener = new DeviceListener() {
            @Override
            public void onDataReceived(Monitor[] monitors) {
                // A null or empty batch reports count 0 and speed 0; otherwise the speed is taken
                // from the first monitor only.
                int p = 0;
                int speed = 0;
                if (monitors != null && monitors.length > 0) {
                    p = monitors.length;
                    speed = monitors[0].speed;
                }
                String info = String.format("收到数据，数量：%d，车速：%d", p, speed);

                // Called on the reader's timer thread, so the toast and the view are posted
                // through mHandler.
                mHandler.post(() -> {
                    Toast.makeText(MainActivity.this, info, Toast.LENGTH_SHORT).show();
                    if (tvData != null) {
                        try {
                            tvData.append(info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // If a batch is still waiting, this one is dropped instead of queued behind it;
                // the toast above is still shown for it.
                if (!mHandler.hasMessages(MSG)) {
                    Message msg = mHandler.obtainMessage(MSG);
                    msg.obj = monitors;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onMonitorFault(List<MonitorFault> list) {
                mHandler.post(() -> Toast.makeText(MainActivity.this, "检测到故障", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onMonitorFaultHistory(List<MonitorFault> list) {
                mHandler.post(() -> Toast.makeText(MainActivity.this, "检测到历史故障", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onCanSignalMissing() {
                mHandler.post(() -> Toast.makeText(MainActivity.this, "can信号丢失", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onFrameReceived(byte[] data) {
                if (tvFrame != null) {
                    tvFrame.post(() -> {
                        try {
                            // count is touched only inside posted runnables, so increments happen
                            // on the view's thread. Dismissing the popup resets it.
                            count++;
                            tvFrameCount.setText("完整帧 : " + count + " 个");
                            // Each frame's bytes are shown as hex and replace the previous frame's
                            // text.
                            tvFrame.setText(HexUtil.encodeHexStr(data));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }

            @Override
            public void onSrcReceived(byte[] data) {
                if (tvSrc != null) {
                    tvSrc.post(() -> {
                        try {
                            // Raw bytes also replace the previous text rather than append to it.
                            tvSrc.setText(HexUtil.encodeHexStr(data));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }

            @Override
            public void onDeviceAttached() {
                Toast.makeText(MainActivity.this, "检测到设备", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDeviceMatched() {
                Toast.makeText(MainActivity.this, "设备正常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDeviceConnected() {
                Toast.makeText(MainActivity.this, "设备已连通", Toast.LENGTH_SHORT).show();
                // Other subscribers learn the new state through DeviceConnectEvent, and
                // onLocationChanged stops uploading empty records.
                deviceConnected = true;
                EventBus.getDefault().post(new DeviceConnectEvent(deviceConnected));
            }

            @Override
            public void onDeviceDisconnected() {
                Toast.makeText(MainActivity.this, "设备已断开", Toast.LENGTH_SHORT).show();
                // With the flag false again, location fixes go back to uploading empty records.
                deviceConnected = false;
                EventBus.getDefault().post(new DeviceConnectEvent(deviceConnected));
            }
        };

        mUartInterface = new WCHUARTInterface(MainActivity.this, listener);
        // The interface gets the same interval as location; onEventMainThread updates it when the
        // car changes.
        mUartInterface.setIntervalSecond(intervalSecond);
    }

    // 记录接到的帧数量
    private int count = 0;

    private void refreshData(Monitor[] monitors) {
        // The batch is logged as JSON before it goes through the same throttle as location
        // uploads.
        java.util.logging.Logger.getGlobal().info("收到数据：" + new Gson().toJson(monitors));
        uploadData(monitors);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not just the first, so the interface is resumed each time the
        // activity comes back.
        mUartInterface.ResumeAccessory();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mUartInterface.closeAccessory();
        // Clearing the handler drops a pending MSG batch and posted toasts, so nothing reaches
        // refreshData after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Location is stopped last; stopLocation also nulls the client.
        stopLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CarChangeEvent event) {
        if (event != null && event.car != null) {
            // A zero interval on the new car falls back to 60 seconds, matching the default.
            if (event.car.getSamplingInterval() == 0) {
                this.intervalSecond = 60;
            } else {
                this.intervalSecond = event.car.getSamplingInterval();
            }
            Logger.i("切换车辆","修改数据上报频次：" + intervalSecond);
            // stopLocation nulls the client, so startLocation rebuilds it and the new interval
            // takes effect; a plain restart would keep the old interval.
            stopLocation();
            startLocation();
            mUartInterface.setIntervalSecond(intervalSecond);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DebugEvent event) {
        showDebugInfo();
    }

    private void uploadData(Monitor[] monitorDatas) {
        // Calls within one interval of the last attempt are ignored. With 60 seconds and a last
        // attempt 30 seconds ago, 30000 < 60000, so this returns.
        if (System.currentTimeMillis() - this.lastCallTime < intervalSecond * 1000) {
            return;
        }
        // The timestamp is updated before the array is checked, so a null array also starts a new
        // interval.
        this.lastCallTime = System.currentTimeMillis();

        // A wrong length only shows a toast; only null stops the upload, and other lengths are
        // still sent.
        if (monitorDatas == null || monitorDatas.length != 4) {
            ToastKit.show("数组为空或不是4条");
            if (monitorDatas == null) {
                return;
            }
        }
        Logger.i("定位成功", "开始上报数据");
        AppMonitor[] monitors = new AppMonitor[monitorDatas.length];
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date date = Calendar.getInstance().getTime();
        // One upload time is shared by the whole batch, while gatherTime below is read separately
        // for each record.
        String sysTime = df.format(date);
        for (int i = 0; i < monitorDatas.length; i++) {
            if (monitorDatas[i] == null) {
                // Null slots are filled in the caller's array itself, so the record can still be
                // built.
                monitorDatas[i] = new Monitor();
            }
            // Each Monitor becomes an AppMonitor by a JSON round trip. Fields with matching names
            // carry over; the rest keep AppMonitor defaults.
            String monitorJson = new Gson().toJson(monitorDatas[i]);
            AppMonitor monitor = new Gson().fromJson(monitorJson, AppMonitor.class);
            if (CacheCenter.getUser() != null) {
                // deviceNum and driverId both take the user id; without a cached user, these four
                // fields stay as the round trip left them.
                monitor.deviceNum = CacheCenter.getUser().getId();
                monitor.driverId = CacheCenter.getUser().getId();
                monitor.drive = CacheCenter.getUser().getName();
                monitor.phone = CacheCenter.getUser().getAccount();
            }
            monitor.uploadTime = sysTime;
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            String gatherTime = df2.format(calendar.getTime());
            monitor.gatherTime = gatherTime;
            if (currentLocation != null) {
                // Coordinates are narrowed from double to float; without a fix, they and the
                // region fields keep their default values.
                monitor.latitude = (float) currentLocation.getLatitude();
                monitor.longitude = (float) currentLocation.getLongitude();
                monitor.province = currentLocation.getProvince();
                monitor.city = currentLocation.getCity();
            }
            if (CacheCenter.getPlate() != null) {
                monitor.plate = CacheCenter.getPlate().getPlate();
            }
            monitors[i] = monitor;
        }

        // The call runs asynchronously; the response callback only shows a toast, and a network
        // failure is only printed.
        ApiCenter.uploadMonitor(monitors).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ToastKit.show("数据上报成功");
                } else {
                    ToastKit.show("数据上报失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public void setConfig1() {
        // Both configs first send the 19200 baud setting, then the bus-rate command.
        this.mUartInterface.setBaud19200();
        this.mUartInterface.cmdSwitch250K();
        Toast.makeText(this, "切换波特率：250k", Toast.LENGTH_SHORT).show();
    }

    public void setConfig2() {
        // Same sequence as setConfig1 but with the 500K command.
        this.mUartInterface.setBaud19200();
        this.mUartInterface.cmdSwitch500K();
        Toast.makeText(this, "切换波特率：500k", Toast.LENGTH_SHORT).show();
    }

    public void clearWarming() {
        // Sends the clear command and reports only that it was sent; no reply is awaited.
        this.mUartInterface.cmdClearWarming();
        Toast.makeText(this, "清除命令已下发", Toast.LENGTH_SHORT).show();
    }

    public void showDebugInfo() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop_debug, null);
        // The popup takes 75% of the screen height but at least 600 px, e.g. 720 px gives 540,
        // raised to 600, while 2000 px gives 1500.
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.75f);
        if (height < 600) {
            height = 600;
        }
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // A background drawable is set so that outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // On dismiss, the view fields go back to null so callbacks stop writing to the closed
        // popup, the frame count restarts at 0, and debug output is turned off.
        popupWindow.setOnDismissListener(() -> {
            btnSet = null;
            tvSrc = null;
            tvData = null;
            tvFrame = null;
            tvFrameCount = null;
            count = 0;
            // 退出关闭调试
            mUartInterface.setDebug(false);
        });
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

        // Debug output is turned on only after the popup is shown; the view fields are bound just
        // below.
        mUartInterface.setDebug(true);

        btnSet = contentView.findViewById(R.id.btnSet);
        tvSrc = contentView.findViewById(R.id.tvSrc);
        tvData = contentView.findViewById(R.id.tvData);
        tvFrame = contentView.findViewById(R.id.tvFrame);
        tvFrameCount = contentView.findViewById(R.id.tvFrameCount);
        TextView tvPath = contentView.findViewById(R.id.tvPath);
        // The path is only shown to the user here; nothing in this method writes to it.
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "BusMonitor/";
        tvPath.setText("日志路径：" + path);

        // This button sends only the 19200 baud setting, with no bus-rate command after it.
        btnSet.setOnClickListener(v -> {
            mUartInterface.setBaud19200();
            Toast.makeText(MainActivity.this, "已下发", Toast.LENGTH_SHORT).show();
        });

        Button btnSet250K = contentView.findViewById(R.id.btnSet250K);
        Button btnSet500K = contentView.findViewById(R.id.btnSet500K);
        Button btnSetClear = contentView.findViewById(R.id.btnSetClear);
        // Unlike setConfig1 and setConfig2, these buttons send just the bus-rate or clear command,
        // without the baud setting.
        btnSet250K.setOnClickListener(v -> {
            mUartInterface.cmdSwitch250K();
            Toast.makeText(MainActivity.this, "已下发", Toast.LENGTH_SHORT).show();
        });
        btnSet500K.setOnClickListener(v -> {
            mUartInterface.cmdSwitch500K();
            Toast.makeText(MainActivity.this, "已下发", Toast.LENGTH_SHORT).show();
        });
        btnSetClear.setOnClickListener(v -> {
            mUartInterface.cmdClearWarming();
            Toast.makeText(MainActivity.this, "已下发", Toast.LENGTH_SHORT).show();
        });
    }

}

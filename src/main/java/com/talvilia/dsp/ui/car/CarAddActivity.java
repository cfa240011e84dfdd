/*
 * Collects the details of a new car on one form and sends them to the server. Option lists come
 * from CarViewModel as LiveData and are kept in carOptions; picker fields store the chosen
 * CarOption in the view's tag, and the save handler later turns it into an id. The car photo and
 * driving licence are uploaded as soon as they are picked, and only the server-returned paths are
 * kept in carImage and drivingLicense for the save request. The brand comes back from
 * BrandChooseActivity through an EventBus BrandChooseEvent, so the activity registers in onCreate
 * and unregisters in onDestroy. A successful save posts CarAddEvent and closes the screen.
 */
package com.talvilia.dsp.ui.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.idst.nui.DateUtil;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvilia.dsp.R;
import com.talvilia.dsp.api.ApiCenter;
import com.talvilia.dsp.api.OkServiceFactory;
import com.talvilia.dsp.bean.ApiResponse;
import com.talvilia.dsp.bean.Car;
import com.talvilia.dsp.bean.CarModel;
import com.talvilia.dsp.bean.CarOption;
import com.talvilia.dsp.bean.CarOptions;
import com.talvilia.dsp.event.BrandChooseEvent;
import com.talvilia.dsp.event.CarAddEvent;
import com.talvilia.dsp.ui.base.BaseCityActivity;
import com.talvilia.dsp.utils.GlideEngine;
import com.talvilia.dsp.utils.ToastKit;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The pickers, keyboard hiding and loading dialog called here come from the BaseCityActivity
 * hierarchy, not from this class.
 */
public class CarAddActivity extends BaseCityActivity {
    /**
     * Request codes tell onActivityResult which screen answered; the two image codes are also
     * passed on to uploadImage, where they decide whether the uploaded path fills carImage or
     * drivingLicense.
     */
    private static final int CHOOSE_REQUEST_FOR_CAR = 110;
    private static final int CHOOSE_REQUEST_FOR_DRIVER = 120;
    private static final int MODEL_REQUEST = 130;
    @BindView(R.id.car_image)
    ImageView mIvCarImage;
    @BindView(R.id.driver_image)
    ImageView mIvDriverImage;
    @BindView(R.id.car_plate)
    TextView mTvPlate;
    @BindView(R.id.car_brand)
    TextView mTvBrand;
    @BindView(R.id.car_model)
    TextView mTvModel;
    @BindView(R.id.car_company)
    TextView mTvCompany;
    @BindView(R.id.car_usage)
    TextView mTvUsage;
    @BindView(R.id.car_fuel)
    TextView mTvFuel;
    @BindView(R.id.car_emission)
    TextView mTvEmission;
    @BindView(R.id.car_level)
    TextView mTvLevel;
    @BindView(R.id.car_horse_power)
    TextView mTvHorsePower;
    @BindView(R.id.car_traction_mass)
    TextView mTvTractionMass;
    @BindView(R.id.car_gear_num)
    TextView mTvGearNum;
    @BindView(R.id.car_engine_speed)
    TextView mTvEngineSpeed;
    @BindView(R.id.car_engine_torque)
    TextView mTvEngineTorque;
    @BindView(R.id.car_engine_specs)
    TextView mTvEngineSpecs;
    @BindView(R.id.car_gear_model)
    TextView mTvGearModel;
    @BindView(R.id.car_gear_specs)
    TextView mTvGearSpecs;
    @BindView(R.id.car_rear_model)
    TextView mTvRearModel;
    @BindView(R.id.car_rear_ratio)
    TextView mTvRearRatio;
    @BindView(R.id.car_tyre_num)
    TextView mTvTyreNum;
    @BindView(R.id.car_tyre_specs)
    TextView mTvTyreSpecs;
    /**
     * The seven mRlYy rows are shown and hidden together by a click on section_3.
     */
    @BindView(R.id.rl_yy_1)
    View mRlYy1;
    @BindView(R.id.rl_yy_2)
    View mRlYy2;
    @BindView(R.id.rl_yy_3)
    View mRlYy3;
    @BindView(R.id.rl_yy_4)
    View mRlYy4;
    @BindView(R.id.rl_yy_5)
    View mRlYy5;
    @BindView(R.id.rl_yy_6)
    View mRlYy6;
    @BindView(R.id.rl_yy_7)
    View mRlYy7;
    @BindView(R.id.car_address)
    TextView mTvAddress;
    @BindView(R.id.car_price)
    TextView mTvPrice;
    @BindView(R.id.car_buy_date)
    TextView mTvBuyDate;
    @BindView(R.id.car_millage_now)
    TextView mTvMillageNow;
    @BindView(R.id.car_millage_year)
    TextView mTvMillageYear;
    @BindView(R.id.car_line)
    TextView mTvLine;
    @BindView(R.id.car_driver_type)
    TextView mTvDriverType;
    @BindView(R.id.car_capacity)
    TextView mTvCapacity;
    @BindView(R.id.car_remark)
    TextView mTvRemark;
    @BindView(R.id.car_transpot)
    TextView mTvTranspot;
    @BindView(R.id.car_test_1)
    TextView mTvTest1;
    @BindView(R.id.car_test_2)
    TextView mTvTest2;
    @BindView(R.id.car_test_3)
    TextView mTvTest3;
    @BindView(R.id.car_test_4)
    TextView mTvTest4;
    @BindView(R.id.car_test_5)
    TextView mTvTest5;
    /**
     * The five mRlTest rows are shown and hidden together by a click on section_4.
     */
    @BindView(R.id.rl_test_1)
    View mRlTest1;
    @BindView(R.id.rl_test_2)
    View mRlTest2;
    @BindView(R.id.rl_test_3)
    View mRlTest3;
    @BindView(R.id.rl_test_4)
    View mRlTest4;
    @BindView(R.id.rl_test_5)
    View mRlTest5;


    CarViewModel carViewModel;
    /**
     * Null until the view model's LiveData first emits; onSelectClick returns early while it is
     * null, so even the date, address and brand fields ignore clicks until then.
     */
    CarOptions carOptions;
    /**
     * Filled only by getCarModel and read only by initModelChoice; a failed or empty query leaves
     * the previous list in place.
     */
    List<CarModel> carModelList;
    /**
     * Holds the relative path the upload endpoint returned, not the full URL; the HOST_STATIC
     * prefix is added only for display. An empty value blocks saving.
     */
    String carImage;
    String drivingLicense;

    @OnClick({R.id.car_image, R.id.driver_image})
    public void onClick(View view) {
        // Only the two bound ids reach this switch, so requestCode is always replaced before use.
        int requestCode = 0;
        switch (view.getId()) {
            case R.id.car_image:
                requestCode = CHOOSE_REQUEST_FOR_CAR;
                break;
            case R.id.driver_image:
                requestCode = CHOOSE_REQUEST_FOR_DRIVER;
                break;
        }
        // Single selection, with cropping fixed to a 68:45 aspect ratio and compression on; the
        // picked image comes back to onActivityResult under the request code chosen above.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .withAspectRatio(68, 45)
                .isEnableCrop(true)
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(requestCode);
    }

    @OnClick({R.id.car_address, R.id.car_brand, R.id.car_fuel, R.id.car_emission, R.id.car_level, R.id.car_driver_type, R.id.car_usage, R.id.car_model,
            R.id.car_buy_date, R.id.car_millage_year, R.id.car_capacity, R.id.car_test_1, R.id.car_test_2, R.id.car_test_3, R.id.car_test_4, R.id.car_test_5})
    public void onSelectClick(TextView view) {
        // Every branch, including the date, address and brand ones that do not read carOptions,
        // waits for the option lists to arrive.
        if (carOptions == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.car_buy_date:
                hideInputKeyboard(view);
                showTimePickerView(Calendar.getInstance(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The date is kept only as text in the pattern yyyy-MM-dd, and the save
                        // handler sends that text unchanged as the buy date.
                        mTvBuyDate.setText(DateUtil.dateFormat(date, "yyyy-MM-dd"));
                    }
                });
                break;
            case R.id.car_address:
                showCityPickerView(new OnCitySelectListener() {
                    @Override
                    public void onCitySelect(int provincePostion, int cityPostion, int districtPostion, String city) {
                        // A null city leaves the previous address text in place.
                        if (city != null) {
                            mTvAddress.setText(city);
                        }
                    }
                });
                break;
            case R.id.car_brand:
                // The brand result does not come through onActivityResult; it arrives later as a
                // BrandChooseEvent handled by onEventMainThread.
                BrandChooseActivity.startActivity(this);
                break;
            case R.id.car_usage:
                // Each of these fields gets its list from carOptions; setChoice stores the chosen
                // CarOption in the field's tag, which the save handler reads back for the id.
                setChoice(carOptions.getUsage(), view);
                break;
            case R.id.car_fuel:
                setChoice(carOptions.getFuel(), view);
                break;
            case R.id.car_emission:
                setChoice(carOptions.getEmissionLevel(), view);
                break;
            case R.id.car_level:
                setChoice(carOptions.getLevel(), view);
                break;
            case R.id.car_driver_type:
                setChoice(carOptions.getDriverType(), view);
                break;
            case R.id.car_millage_year:
                setChoice(carOptions.getMileage(), view);
                break;
            case R.id.car_capacity:
                setChoice(carOptions.getLoad(), view);
                break;
            case R.id.car_model:
                // The chosen model returns as plain text under MODEL_REQUEST; no CarOption tag is
                // set for it.
                ModelActivity.startActivityForResult(this, MODEL_REQUEST);
                break;
            case R.id.car_test_1:
            case R.id.car_test_2:
            case R.id.car_test_3:
            case R.id.car_test_4:
            case R.id.car_test_5:
                // These five fields share one fixed three-item list and keep only the chosen text,
                // with no tag.
                setCommonChoice(view);
                break;
        }
    }

    @OnClick({R.id.section_3, R.id.section_4})
    public void onSextionClick(View view) {
        if (view == null) {
            return;
        }
        // Each section's current state is read from its first row alone: if that row is visible,
        // every row in the group is hidden, otherwise every row is shown, so rows that differed
        // are brought back in line by the next click.
        switch (view.getId()) {
            case R.id.section_3:
                if (mRlYy1.getVisibility() == View.VISIBLE) {
                    mRlYy1.setVisibility(View.GONE);
                    mRlYy2.setVisibility(View.GONE);
                    mRlYy3.setVisibility(View.GONE);
                    mRlYy4.setVisibility(View.GONE);
                    mRlYy5.setVisibility(View.GONE);
                    mRlYy6.setVisibility(View.GONE);
                    mRlYy7.setVisibility(View.GONE);
                } else {
                    mRlYy1.setVisibility(View.VISIBLE);
                    mRlYy2.setVisibility(View.VISIBLE);
                    mRlYy3.setVisibility(View.VISIBLE);
                    mRlYy4.setVisibility(View.VISIBLE);
                    mRlYy5.setVisibility(View.VISIBLE);
                    mRlYy6.setVisibility(View.VISIBLE);
                    mRlYy7.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.section_4:
                if (mRlTest1.getVisibility() == View.VISIBLE) {
                    mRlTest1.setVisibility(View.GONE);
                    mRlTest2.setVisibility(View.GONE);
                    mRlTest3.setVisibility(View.GONE);
                    mRlTest4.setVisibility(View.GONE);
                    mRlTest5.setVisibility(View.GONE);
                } else {
                    mRlTest1.setVisibility(View.VISIBLE);
                    mRlTest2.setVisibility(View.VISIBLE);
                    mRlTest3.setVisibility(View.VISIBLE);
                    mRlTest4.setVisibility(View.VISIBLE);
                    mRlTest5.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Returns silently on a null list or view. The picker is given the same optionList, so the
     * index it reports can be used to fetch the chosen CarOption.
     */
    private void setChoice(final List<CarOption> optionList, final TextView textView) {
        if (optionList == null || textView == null) {
            return;
        }
        hideInputKeyboard(textView);
        showOptionPickerView(optionList, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v) {
                // options1 is the position of the picked row, e.g. 2 picks the third CarOption of
                // optionList.
                CarOption option = optionList.get(options1);
                textView.setText(option.getName());
                textView.setTag(option);

                // Only for the brand field does the selection also start a model query with the
                // brand's id.
                if (textView.getId() == R.id.car_brand) {
                    getCarModel(option.getId());
                }
            }
        });
    }

    /**
     * Unlike setChoice, only the text is set; the save handler compares that text with the second
     * entry to set the flags.
     */
    private void setCommonChoice(final TextView textView) {
        if (textView == null) {
            return;
        }
        final String[] optionList = new String[]{"观望", "同意", "谢绝"};
        hideInputKeyboard(textView);
        showOptionPickerView(Arrays.asList(optionList), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v) {
                // The index comes from the same array that was handed to the picker, so it always
                // points at one of the three strings.
                String choice = optionList[options1];
                textView.setText(choice);
            }
        });
    }


    @OnClick({R.id.btn_save, R.id.btn_skip})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save: {
                // Checks run in a fixed order, plate, car photo, licence, then brand and model;
                // the first one that fails shows its message and returns, so nothing is sent.
                String plate = mTvPlate.getText().toString().trim();
                if (TextUtils.isEmpty(plate)) {
                    ToastKit.show("请输入车牌");
                    return;
                }
                if (TextUtils.isEmpty(carImage)) {
                    ToastKit.show("请上传车辆照片");
                    return;
                }
                if (TextUtils.isEmpty(drivingLicense)) {
                    ToastKit.show("请上传行驶证照片");
                    return;
                }

                // All these fields are read before the brand and model checks, though only brand
                // and model are required.
                String carBrand = mTvBrand.getText().toString().trim();
                String carModel = mTvModel.getText().toString().trim();
                String carCompany = mTvCompany.getText().toString().trim();
                String carUsage = mTvUsage.getText().toString().trim();
                String carFuel = mTvFuel.getText().toString().trim();
                String carEmission = mTvEmission.getText().toString().trim();
                String carLevel = mTvLevel.getText().toString().trim();
                String carDriver = mTvDriverType.getText().toString().trim();
                String carHorse = mTvHorsePower.getText().toString().trim();
                String carTractionMass = mTvTractionMass.getText().toString().trim();
                String carGearNum = mTvGearNum.getText().toString().trim();
                String carEngineSpeed = mTvEngineSpeed.getText().toString().trim();
                String carEngineTorque = mTvEngineTorque.getText().toString().trim();
                String carEngineSpecs = mTvEngineSpecs.getText().toString().trim();
                String carGearModel = mTvGearModel.getText().toString().trim();
                String carGearSpecs = mTvGearSpecs.getText().toString().trim();
                String carRearModel = mTvRearModel.getText().toString().trim();
                String carRearRatio = mTvRearRatio.getText().toString().trim();
                String carTyreNum = mTvTyreNum.getText().toString().trim();
                String carTyreSpecs = mTvTyreSpecs.getText().toString().trim();

                if (TextUtils.isEmpty(carBrand)) {
                    ToastKit.show("请选择品牌");
                    return;
                }
                if (TextUtils.isEmpty(carModel)) {
                    ToastKit.show("请输入型号");
                    return;
                }
                String address = mTvAddress.getText().toString().trim();
                String price = mTvPrice.getText().toString().trim();
                String buyDate = mTvBuyDate.getText().toString().trim();
                String millageNow = mTvMillageNow.getText().toString().trim();
                String millageYear = mTvMillageYear.getText().toString().trim();
                String line = mTvLine.getText().toString().trim();
                String remark = mTvRemark.getText().toString().trim();
                String transpot = mTvTranspot.getText().toString().trim();
                String capacity = mTvCapacity.getText().toString().trim();

                // A new Car starts from its own default values; the parse helpers below fall back
                // to those defaults when text is empty or not a number.
                Car car = new Car();
                car.setPlate(plate);
                car.setCarImage(carImage);
                car.setDrivingLicense(drivingLicense);
                // The id comes from the CarOption tag set by onEventMainThread, not from the
                // visible name.
                if (!TextUtils.isEmpty(carBrand)) {
                    car.setBrand(((CarOption) mTvBrand.getTag()).getId());
                }
                car.setBrandModel(carModel);
                car.setAddress(address);
                // Price text "12.5" becomes 12.5; "abc" or empty text keeps the Car's default
                // price.
                car.setPrice(parseDouble(price, car.getPrice()));
                car.setBuyDate(buyDate);
                car.setMileageNow(parseInt(millageNow, car.getMileageNow()));
                // The yearly mileage and capacity are picker fields, so their ids come from the
                // tags set by setChoice.
                if (!TextUtils.isEmpty(millageYear)) {
                    car.setMileageYear(((CarOption) mTvMillageYear.getTag()).getId());
                }
                car.setLine(line);
                if (!TextUtils.isEmpty(capacity)) {
                    car.setCapacity(((CarOption) mTvCapacity.getTag()).getId());
                }
                // The model's usage, fuel, emission, level and driver type are picker fields too.
                if (!TextUtils.isEmpty(carUsage)) {
                    car.setUsage(((CarOption) mTvUsage.getTag()).getId());
                }
                if (!TextUtils.isEmpty(carFuel)) {
                    car.setFuel(((CarOption) mTvFuel.getTag()).getId());
                }
                if (!TextUtils.isEmpty(carEmission)) {
                    car.setEmissionLevel(((CarOption) mTvEmission.getTag()).getId());
                }
                if (!TextUtils.isEmpty(carLevel)) {
                    car.setLevel(((CarOption) mTvLevel.getTag()).getId());
                }
                if (!TextUtils.isEmpty(carDriver)) {
                    car.setDriverType(((CarOption) mTvDriverType.getTag()).getId());
                }
                car.setCompany(carCompany);
                car.setEngieeSpecs(carEngineSpecs);
                car.setGearboxModel(carGearModel);
                car.setGearboxSpecs(carGearSpecs);
                car.setRearAxleType(carRearModel);
                car.setTyreSpecs(carTyreSpecs);
                car.setRemark(remark);
                car.setTransport(transpot);
                // Numbers that are empty or do not parse keep the car's value, as price does.
                car.setHorsepower(parseInt(carHorse, car.getHorsepower()));
                car.setTractionMass(parseInt(carTractionMass, car.getTractionMass()));
                car.setGearNum(parseInt(carGearNum, car.getGearNum()));
                car.setRpm(parseInt(carEngineSpeed, car.getRpm()));
                car.setNm(parseInt(carEngineTorque, car.getNm()));
                car.setTyreNum(parseInt(carTyreNum, car.getTyreNum()));
                car.setRearAxleSpeedRatio(parseDouble(carRearRatio, car.getRearAxleSpeedRatio()));

                // Only the exact text 同意 sets a flag to true; the other two choices or an
                // untouched field leave that flag at the Car's default.
                String test1 = mTvTest1.getText().toString().trim();
                String test2 = mTvTest2.getText().toString().trim();
                String test3 = mTvTest3.getText().toString().trim();
                String test4 = mTvTest4.getText().toString().trim();
                String test5 = mTvTest5.getText().toString().trim();
                if ("同意".equals(test1)) {
                    car.setExperience(true);
                }
                if ("同意".equals(test2)) {
                    car.setMonitor(true);
                }
                if ("同意".equals(test3)) {
                    car.setHire(true);
                }
                if ("同意".equals(test4)) {
                    car.setRefit(true);
                }
                if ("同意".equals(test5)) {
                    car.setTransfer(true);
                }
                // The request is sent asynchronously; the screen stays open until addCar's
                // response arrives.
                addCar(car);
                break;
            }
            case R.id.btn_skip:
                // Closes the screen without sending anything.
                finish();
                break;
        }
    }

    /** The typed whole number, or fallback when the text is empty or does not parse. */
    static int parseInt(String text, int fallback) {
        // Integer.parseInt rejects decimals and values outside the int range, so "12.5" or
        // "3000000000" both return the fallback after printing the exception.
        try {
            if (!TextUtils.isEmpty(text)) {
                return Integer.parseInt(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }

    /** The typed number, or fallback when the text is empty or does not parse. */
    static double parseDouble(String text, double fallback) {
        // Double.parseDouble accepts forms such as "1e3", which gives 1000.0; text like "abc"
        // returns the fallback after printing the exception.
        try {
            if (!TextUtils.isEmpty(text)) {
                return Double.parseDouble(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before anything reads them, and EventBus registration here must be
        // matched by the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_add);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setTitle(R.string.title_car_add);
        carViewModel = new ViewModelProvider(this).get(CarViewModel.class);
        // The observer is tied to this activity's lifecycle and replaces carOptions on every
        // emission; select fields only react after the first one.
        carViewModel.getCarOptionsMutableLiveData().observe(this, new Observer<CarOptions>() {
            @Override
            public void onChanged(CarOptions carOptions) {
                CarAddActivity.this.carOptions = carOptions;
            }
        });
    }

    /**
     * A null context is ignored rather than starting anything.
     */
    public static void startActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CarAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CHOOSE_REQUEST_FOR_CAR:
            case CHOOSE_REQUEST_FOR_DRIVER: {
                // Selection is single, but the loop uploads every returned item; for the same
                // request code a later upload would overwrite the stored path.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < selectList.size(); i++) {
                    LocalMedia media = selectList.get(i);
                    String path;
                    // Any compressed image uses the compress path, a crop without compression uses
                    // the cut path, and only an image with neither uses the original path.
                    if (media.isCut() && !media.isCompressed()) {
                        // 裁剪过
                        path = media.getCutPath();
                    } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        path = media.getCompressPath();
                    } else {
                        // 原图
                        path = media.getPath();
                    }
                    // Items with no usable path are skipped without a message.
                    if (!TextUtils.isEmpty(path)) {
                        uploadImage(requestCode, new File(path));
                    }
                }
                break;
            }
            case MODEL_REQUEST: {
                // ModelActivity returns the model under the "data" extra; empty text leaves the
                // current model unchanged, and the save handler sends this text as the brand
                // model.
                String model = data.getStringExtra("data");
                if (!TextUtils.isEmpty(model)) {
                    mTvModel.setText(model);
                }
                break;
            }
        }
    }

    /**
     * Needs a chosen brand tag and a non-empty carModelList, showing a message and returning
     * otherwise. Picking a model fills the model field and, when carOptions is loaded, matches the
     * model's usage, fuel, emission level, level and driver type against the option lists so those
     * fields get both text and tag.
     */
    private void initModelChoice() {
        if (mTvBrand.getTag() == null) {
            ToastKit.show("请选择品牌");
            return;
        }
        if (carModelList == null || carModelList.size() == 0) {
            ToastKit.show("该品牌无可选车型");
            return;
        }
        showOptionPickerView(carModelList, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v) {
                CarModel model = carModelList.get(options1);
                mTvModel.setText(model.getModel());
                mTvModel.setTag(model);
                if (carOptions != null) {
                    // Where no option matches the model's value, the field keeps whatever it
                    // showed before.
                    CarOption carOption = carOptions.findOption(carOptions.getUsage(), model.getUsage());
                    if (carOption != null) {
                        mTvUsage.setText(carOption.getName());
                        mTvUsage.setTag(carOption);
                    }
                    carOption = carOptions.findOption(carOptions.getFuel(), model.getFuel());
                    if (carOption != null) {
                        mTvFuel.setText(carOption.getName());
                        mTvFuel.setTag(carOption);
                    }
                    carOption = carOptions.findOption(carOptions.getEmissionLevel(), model.getEmissionLevel());
                    if (carOption != null) {
                        mTvEmission.setText(carOption.getName());
                        mTvEmission.setTag(carOption);
                    }
                    carOption = carOptions.findOption(carOptions.getLevel(), model.getLevel());
                    if (carOption != null) {
                        mTvLevel.setText(carOption.getName());
                        mTvLevel.setTag(carOption);
                    }
                    carOption = carOptions.findOption(carOptions.getDriverType(), model.getDriverType());
                    if (carOption != null) {
                        mTvDriverType.setText(carOption.getName());
                        mTvDriverType.setTag(carOption);
                    }
                }
            }
        });
    }

    /**
     * The loading dialog shown here is hidden in both callbacks. Retrofit delivers enqueue
     * callbacks on the main thread on Android, so the callbacks can set fields and load images
     * directly.
     */
    private void uploadImage(final int requestCode, File file) {
        if (file == null) {
            return;
        }
        showLoadingDialog();
        Call<ResponseBody> call = ApiCenter.upload(file);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        return;
                    }
                    try {
                        // The body is read as an ApiResponse whose data is the stored image path;
                        // the upload counts only when the response reports success and that path
                        // is not empty.
                        ApiResponse<String> data = new Gson().fromJson(responseBody.string(), new TypeToken<ApiResponse<String>>() {
                        }.getType());
                        if (data.isSuccessful() && !TextUtils.isEmpty(data.getData())) {
                            ToastKit.show("上传成功");
                            // Only the relative path is kept for saving; the prefixed address is
                            // used just to show the uploaded image with Glide.
                            String imageUrl = OkServiceFactory.HOST_STATIC + data.getData();
                            // The request code passed in from onActivityResult selects which path
                            // field and which image view are updated.
                            if (requestCode == CHOOSE_REQUEST_FOR_CAR) {
                                carImage = data.getData();
                                Glide.with(CarAddActivity.this).load(imageUrl).into(mIvCarImage);
                            } else if (requestCode == CHOOSE_REQUEST_FOR_DRIVER) {
                                drivingLicense = data.getData();
                                Glide.with(CarAddActivity.this).load(imageUrl).into(mIvDriverImage);
                            }
                        } else {
                            ToastKit.show(data.getErrorMessage("上传失败"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastKit.show("上传失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                hideLoadingDialog();
                ToastKit.show("上传失败：" + t.getMessage());
            }
        });
    }

    /**
     * On success, CarAddEvent is posted to EventBus subscribers and the screen closes; on any
     * failure a message is shown and the form stays filled so it can be saved again.
     */
    public void addCar(Car car) {
        showLoadingDialog();
        Call<ResponseBody> call = ApiCenter.addCar(car);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        return;
                    }
                    try {
                        // Parsed as a raw ApiResponse because only the success flag and error
                        // message are read.
                        ApiResponse data = new Gson().fromJson(responseBody.string(), ApiResponse.class);
                        if (data.isSuccessful()) {
                            EventBus.getDefault().post(new CarAddEvent());
                            finish();
                        } else {
                            ToastKit.show(data.getErrorMessage("添加失败"));
                        }
                    } catch (Exception e) {
                        // Parse failures show a message, and the screen stays open.
                        ToastKit.show("添加车辆结果解析异常");
                    }
                } else {
                    ToastKit.show("添加失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure hides the dialog and says so; the user can press save again.
                hideLoadingDialog();
                ToastKit.show("添加失败");
            }
        });
    }

    /**
     * An empty brand id returns before the dialog is shown. The second query argument is passed as
     * null.
     */
    public void getCarModel(String carBrand) {
        if (TextUtils.isEmpty(carBrand)) {
            return;
        }
        showLoadingDialog();
        Call<ResponseBody> call = ApiCenter.getCarModel(carBrand, null);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        return;
                    }
                    try {
                        ApiResponse<List<CarModel>> data = new Gson().fromJson(responseBody.string(), new TypeToken<ApiResponse<List<CarModel>>>() {
                        }.getType());
                        // The list is replaced only when the response carries data; otherwise the
                        // earlier list stays.
                        if (data != null && data.getData() != null) {
                            CarAddActivity.this.carModelList = data.getData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastKit.show("查询车型结果解析异常");
                    }
                } else {
                    ToastKit.show("查询车型失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure here hides the dialog and prints the error without any message
                // to the user.
                hideLoadingDialog();
                t.printStackTrace();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BrandChooseEvent event) {
        if (event == null || event.getCarOption() == null) {
            return;
        }
        CarOption brand = event.getCarOption();
        mTvBrand.setText(brand.getName());
        mTvBrand.setTag(brand);
    }
}

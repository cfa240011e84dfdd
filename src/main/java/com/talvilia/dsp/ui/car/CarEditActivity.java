/*
 * Edits an existing car record: the screen loads the car and the selectable option lists through
 * CarViewModel, fills the form, lets the user change fields through pickers and image uploads,
 * then sends the whole car back with ApiCenter.editCar. Two LiveData observers both call initCar,
 * so the form is complete once both the car and the options have arrived; initCar skips option
 * lookups until the options exist. Option fields keep their CarOption in the view tag, and saving
 * reads ids from those tags while plain fields are read as text. Images are uploaded as soon as
 * they are picked, and only the returned server paths are kept in carImage and drivingLicense. The
 * activity registers itself on EventBus so that brand choices, including the one initCar posts,
 * come back through onEventMainThread.
 */
package com.talvilia.dsp.ui.car;

import android.app.Activity;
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
import java.lang.reflect.Type;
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
 * The picker helpers, keyboard hiding and loading dialog called below are inherited through
 * BaseCityActivity.
 */
public class CarEditActivity extends BaseCityActivity {

    /**
     * Request codes passed to the image picker and the model screen; onActivityResult switches on
     * them, and uploadImage uses the two image codes to decide which image a returned path belongs
     * to.
     */
    private static final int CHOOSE_REQUEST_FOR_CAR = 110;
    private static final int CHOOSE_REQUEST_FOR_DRIVER = 120;
    private static final int MODEL_REQUEST = 130;

    /**
     * Intent key under which startActivity stores the Serializable car to edit.
     */
    private static final String EXTRA_CAR = "EXTRA_CAR";

    @BindView(R.id.car_plate)
    TextView mTvPlate;
    @BindView(R.id.car_image)
    ImageView mIvCarImage;
    @BindView(R.id.driver_image)
    ImageView mIvDriverImage;
    @BindView(R.id.car_company)
    TextView mTvCompany;
    @BindView(R.id.car_brand)
    TextView mTvBrand;
    @BindView(R.id.car_model)
    TextView mTvModel;
    @BindView(R.id.car_usage)
    TextView mTvUsage;
    @BindView(R.id.car_fuel)
    TextView mTvFuel;
    @BindView(R.id.car_emission)
    TextView mTvEmission;
    @BindView(R.id.car_level)
    TextView mTvLevel;
    @BindView(R.id.car_driver_type)
    TextView mTvDriverType;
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
    @BindView(R.id.car_address)
    TextView mTvAddress;
    @BindView(R.id.car_buy_date)
    TextView mTvBuyDate;
    @BindView(R.id.car_millage_now)
    TextView mTvMillageNow;
    @BindView(R.id.car_millage_year)
    TextView mTvMillageYear;
    @BindView(R.id.car_line)
    TextView mTvLine;
    @BindView(R.id.car_capacity)
    TextView mTvCapacity;
    @BindView(R.id.car_price)
    TextView mTvPrice;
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
     * Null until the view model delivers the option lists; onSelectClick ignores every picker tap
     * and initCar skips option lookups while it is null.
     */
    CarOptions carOptions;
    List<CarModel> carModelList;
    /**
     * Starts as the car passed in the intent, is replaced by the car fetched by id, and is the
     * object that saving fills in and sends; null when the screen was opened without a car.
     */
    Car currentCar;

    /**
     * Server-relative image paths; HOST_STATIC is prefixed only for display, and these bare paths
     * are what gets saved. Both must be non-empty before saving.
     */
    String carImage, drivingLicense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_add);
        ButterKnife.bind(this);

        // Registered before the observers are attached so the BrandChooseEvent that initCar posts
        // reaches onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setTitle(R.string.title_car_edit);

        // The view model is scoped to this activity, so its LiveData replays the latest car and
        // options to the observers attached here.
        carViewModel = new ViewModelProvider(this).get(CarViewModel.class);
        carViewModel.getCarOptionsMutableLiveData().observe(this, new Observer<CarOptions>() {
            @Override
            public void onChanged(CarOptions carOptions) {
                // initCar needs a car: if the options arrive before any car, this call returns at
                // once and the car observer fills the form later; if they arrive after, this call
                // fills the option fields that were skipped earlier.
                CarEditActivity.this.carOptions = carOptions;
                initCar();
            }
        });
        carViewModel.getCarLive().observe(this, new Observer<Car>() {
            @Override
            public void onChanged(Car car) {
                // A null result from the fetch is ignored, so the car taken from the intent stays
                // in place.
                if (car != null) {
                    currentCar = car;
                    initCar();
                }
            }
        });

        // Only the car's id is used from the intent, to fetch a current copy; the intent copy
        // fills the form until the fetch answers.
        if (getIntent().hasExtra(EXTRA_CAR)) {
            currentCar = (Car) getIntent().getSerializableExtra(EXTRA_CAR);
            if (currentCar != null) {
                carViewModel.getCar(currentCar.getCarId());
            }
        }
    }

    private void initCar() {
        if (currentCar == null) {
            return;
        }

        mTvPlate.setText(currentCar.getPlate());

        // The loaded paths are copied into the fields so that saving without picking new images
        // keeps the existing ones.
        carImage = currentCar.getCarImage();
        drivingLicense = currentCar.getDrivingLicense();
        if (carImage != null) {
            Glide.with(this).load(OkServiceFactory.HOST_STATIC + carImage).into(mIvCarImage);
        }
        if (drivingLicense != null) {
            Glide.with(this).load(OkServiceFactory.HOST_STATIC + drivingLicense).into(mIvDriverImage);
        }

        if (carOptions != null && carOptions.getBrand() != null && currentCar != null) {
            // The brand is looked up by id and posted rather than set here, so onEventMainThread
            // sets both its name and its CarOption tag. A post from the main thread to a MAIN
            // subscriber is delivered at once, so the brand is set before initCar continues; with
            // no matching id the brand stays empty and saving asks for one.
            for (CarOption carOption : carOptions.getBrand()) {
                if (carOption.getId().equals(currentCar.getBrand())) {
                    EventBus.getDefault().post(new BrandChooseEvent(carOption));
                    break;
                }
            }
        }
        mTvModel.setText(currentCar.getBrandModel());

        mTvAddress.setText(currentCar.getAddress());
        // Numbers are shown as their text form, e.g. a price of 12.5 shows "12.5"; saving parses
        // the text back.
        mTvPrice.setText(String.valueOf(currentCar.getPrice()));
        mTvBuyDate.setText(currentCar.getBuyDate());
        mTvMillageNow.setText(String.valueOf(currentCar.getMileageNow()));
        mTvLine.setText(currentCar.getLine());

        // The stored annual-mileage, capacity and model option values are option ids. They are
        // matched against the option lists to show the name, and the CarOption is kept as the tag
        // so saving can send the id back.
        if (carOptions != null) {
            showOption(mTvMillageYear, carOptions.getMileage(), currentCar.getMileageYear());
            showOption(mTvCapacity, carOptions.getLoad(), currentCar.getCapacity());
            showOption(mTvUsage, carOptions.getUsage(), currentCar.getUsage());
            showOption(mTvFuel, carOptions.getFuel(), currentCar.getFuel());
            showOption(mTvEmission, carOptions.getEmissionLevel(), currentCar.getEmissionLevel());
            showOption(mTvLevel, carOptions.getLevel(), currentCar.getLevel());
            showOption(mTvDriverType, carOptions.getDriverType(), currentCar.getDriverType());
        }
        mTvCompany.setText(currentCar.getCompany());
        mTvHorsePower.setText(String.valueOf(currentCar.getHorsepower()));
        mTvTractionMass.setText(String.valueOf(currentCar.getTractionMass()));
        mTvGearNum.setText(String.valueOf(currentCar.getGearNum()));
        mTvEngineSpeed.setText(String.valueOf(currentCar.getRpm()));
        mTvEngineTorque.setText(String.valueOf(currentCar.getNm()));
        mTvEngineSpecs.setText(currentCar.getEngieeSpecs());
        mTvGearModel.setText(currentCar.getGearboxModel());
        mTvGearSpecs.setText(currentCar.getGearboxSpecs());
        mTvRearModel.setText(currentCar.getRearAxleType());
        mTvRearRatio.setText(String.valueOf(currentCar.getRearAxleSpeedRatio()));
        mTvTyreNum.setText(String.valueOf(currentCar.getTyreNum()));
        mTvTyreSpecs.setText(currentCar.getTyreSpecs());
        mTvRemark.setText(currentCar.getRemark());
        mTvTranspot.setText(currentCar.getTransport());

        // Each consent flag is a Boolean with three states, shown as the labels set by
        // setTestValue.
        setTestValue(mTvTest1, currentCar.isExperience());
        setTestValue(mTvTest2, currentCar.isMonitor());
        setTestValue(mTvTest3, currentCar.isHire());
        setTestValue(mTvTest4, currentCar.isRefit());
        setTestValue(mTvTest5, currentCar.isTransfer());
    }

    /** Shows the option whose id is the car's value, with the CarOption as the tag. */
    private void showOption(TextView textView, List<CarOption> optionList, String id) {
        // Without a list or a stored id, or when no option has that id, the view keeps its current
        // text and tag.
        if (optionList == null || id == null) {
            return;
        }
        for (CarOption carOption : optionList) {
            if (carOption.getId().equals(id)) {
                textView.setText(carOption.getName());
                textView.setTag(carOption);
                break;
            }
        }
    }

    /**
     * Maps null to 观望, true to 同意 and false to 谢绝. setCommonChoice offers the same three labels,
     * and saving turns only 同意 into true, so a loaded null is saved as false.
     */
    private void setTestValue(TextView tv, Boolean value) {
        if (value == null) {
            tv.setText("观望");
        } else if (value) {
            tv.setText("同意");
        } else {
            tv.setText("谢绝");
        }
    }

    /**
     * A null context does nothing. The car travels as a Serializable extra and is read back with
     * getSerializableExtra in onCreate.
     */
    public static void startActivity(Context context, Car car) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CarEditActivity.class);
        intent.putExtra(EXTRA_CAR, car);
        context.startActivity(intent);
    }

    @OnClick({R.id.car_image, R.id.driver_image})
    public void onClick(View view) {
        // Bound only to the two image views, so one of the two codes is always chosen.
        int requestCode = 0;
        switch (view.getId()) {
            case R.id.car_image:
                requestCode = CHOOSE_REQUEST_FOR_CAR;
                break;
            case R.id.driver_image:
                requestCode = CHOOSE_REQUEST_FOR_DRIVER;
                break;
        }
        // Opens a single-image gallery pick with a 68:45 crop and compression; the result comes
        // back to onActivityResult under the request code, which marks which image it is for.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .withAspectRatio(68, 45)
                .isEnableCrop(true)
                .isCompress(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(requestCode);
    }

    @OnClick({R.id.car_brand, R.id.car_model, R.id.car_usage, R.id.car_fuel, R.id.car_emission, R.id.car_level,
            R.id.car_driver_type, R.id.car_buy_date, R.id.car_millage_year, R.id.car_capacity, R.id.car_address,
            R.id.car_test_1, R.id.car_test_2, R.id.car_test_3, R.id.car_test_4, R.id.car_test_5})
    public void onSelectClick(TextView textView) {
        // Every picker here, including city, date and consent, does nothing until the option lists
        // have loaded.
        if (carOptions == null) {
            return;
        }

        switch (textView.getId()) {
            case R.id.car_brand:
                // Not started for a result; this screen takes brands from BrandChooseEvent posts,
                // handled by onEventMainThread.
                BrandChooseActivity.startActivity(this);
                break;
            case R.id.car_model:
                // The model screen's answer is read from the "data" extra in onActivityResult
                // under MODEL_REQUEST.
                ModelActivity.startActivityForResult(this, MODEL_REQUEST);
                break;
            case R.id.car_usage:
                setChoice(carOptions.getUsage(), textView);
                break;
            case R.id.car_fuel:
                setChoice(carOptions.getFuel(), textView);
                break;
            case R.id.car_emission:
                setChoice(carOptions.getEmissionLevel(), textView);
                break;
            case R.id.car_driver_type:
                setChoice(carOptions.getDriverType(), textView);
                break;
            case R.id.car_level:
                setChoice(carOptions.getLevel(), textView);
                break;
            case R.id.car_millage_year:
                setChoice(carOptions.getMileage(), textView);
                break;
            case R.id.car_capacity:
                setChoice(carOptions.getLoad(), textView);
                break;
            case R.id.car_address:
                showCityPickerView(new OnCitySelectListener() {
                    @Override
                    public void onCitySelect(int provinceIndex, int cityIndex, int areaIndex, String address) {
                        // A null address leaves the previous address in place.
                        if (address != null) {
                            mTvAddress.setText(address);
                        }
                    }
                });
                break;
            case R.id.car_buy_date:
                hideInputKeyboard(textView);
                showTimePickerView(Calendar.getInstance(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Stored as zero-padded year-month-day text, which is also the form
                        // buyDate is saved in.
                        mTvBuyDate.setText(DateUtil.dateFormat(date, "yyyy-MM-dd"));
                    }
                });
                break;
            case R.id.car_test_1:
            case R.id.car_test_2:
            case R.id.car_test_3:
            case R.id.car_test_4:
            case R.id.car_test_5:
                // The five consent fields share one three-label picker and keep no tag; saving
                // reads their text.
                setCommonChoice(textView);
                break;
        }
    }

    /**
     * Each section header toggles its rows together; the first row's visibility decides whether
     * the whole group is hidden or shown, so the rows stay in step.
     */
    @OnClick({R.id.section_3, R.id.section_4})
    public void onSextionClick(View view) {
        if (view == null) {
            return;
        }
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
     * The selected index option1 picks the CarOption from the same list the picker shows, e.g. the
     * third entry gives option1 = 2 and optionList.get(2). Its name becomes the text and the
     * option itself the tag, so saving can send its id.
     */
    private void setChoice(List<CarOption> optionList, TextView textView) {
        if (optionList == null || textView == null) {
            return;
        }
        hideInputKeyboard(textView);
        showOptionPickerView(optionList, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                CarOption carOption = optionList.get(option1);
                textView.setText(carOption.getName());
                textView.setTag(carOption);
            }
        });
    }

    /**
     * option1 indexes the same array that is shown, so 0 gives 观望, 1 gives 同意 and 2 gives 谢绝. Only
     * the text is set, which is all saving reads for these fields.
     */
    private void setCommonChoice(TextView textView) {
        if (textView == null) {
            return;
        }
        String[] optionList = {"观望", "同意", "谢绝"};
        hideInputKeyboard(textView);
        showOptionPickerView(Arrays.asList(optionList), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                String text = optionList[option1];
                textView.setText(text);
            }
        });
    }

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
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                CarModel model = carModelList.get(option1);
                mTvModel.setText(model.getModel());
                mTvModel.setTag(model);

                if (carOptions != null) {
                    CarOption usageOption = carOptions.findOption(carOptions.getUsage(), model.getUsage());
                    if (usageOption != null) {
                        mTvUsage.setText(usageOption.getName());
                        mTvUsage.setTag(usageOption);
                    }

                    CarOption fuelOption = carOptions.findOption(carOptions.getFuel(), model.getFuel());
                    if (fuelOption != null) {
                        mTvFuel.setText(fuelOption.getName());
                        mTvFuel.setTag(fuelOption);
                    }

                    CarOption emissionOption = carOptions.findOption(carOptions.getEmissionLevel(), model.getEmissionLevel());
                    if (emissionOption != null) {
                        mTvEmission.setText(emissionOption.getName());
                        mTvEmission.setTag(emissionOption);
                    }

                    CarOption levelOption = carOptions.findOption(carOptions.getLevel(), model.getLevel());
                    if (levelOption != null) {
                        mTvLevel.setText(levelOption.getName());
                        mTvLevel.setTag(levelOption);
                    }

                    CarOption driverTypeOption = carOptions.findOption(carOptions.getDriverType(), model.getDriverType());
                    if (driverTypeOption != null) {
                        mTvDriverType.setText(driverTypeOption.getName());
                        mTvDriverType.setTag(driverTypeOption);
                    }
                }
            }
        });
    }

    /**
     * Save checks in a fixed order and stops at the first toast: plate, car photo, licence photo,
     * brand, model. All other fields may be left empty.
     */
    @OnClick({R.id.btn_save, R.id.btn_skip})
    public void onBtnClick(View btn) {
        switch (btn.getId()) {
            case R.id.btn_save:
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

                // The option fields are read as text here only to tell whether one was chosen;
                // their ids come from the tags below.
                String brand = mTvBrand.getText().toString().trim();
                String brandModel = mTvModel.getText().toString().trim();
                String company = mTvCompany.getText().toString().trim();
                String usage = mTvUsage.getText().toString().trim();
                String fuel = mTvFuel.getText().toString().trim();

                String emission = mTvEmission.getText().toString().trim();
                String level = mTvLevel.getText().toString().trim();
                String driverType = mTvDriverType.getText().toString().trim();
                String horsePower = mTvHorsePower.getText().toString().trim();
                String tractionMass = mTvTractionMass.getText().toString().trim();
                String gearNum = mTvGearNum.getText().toString().trim();
                String engineSpeed = mTvEngineSpeed.getText().toString().trim();
                String engineTorque = mTvEngineTorque.getText().toString().trim();
                String engineSpecs = mTvEngineSpecs.getText().toString().trim();
                String gearModel = mTvGearModel.getText().toString().trim();
                String gearSpecs = mTvGearSpecs.getText().toString().trim();
                String rearModel = mTvRearModel.getText().toString().trim();
                String rearRatio = mTvRearRatio.getText().toString().trim();
                String tyreNum = mTvTyreNum.getText().toString().trim();
                String tyreSpecs = mTvTyreSpecs.getText().toString().trim();


                if (TextUtils.isEmpty(brand)) {
                    ToastKit.show("请选择品牌");
                    return;
                }

                if (TextUtils.isEmpty(brandModel)) {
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

                // Edits go into the loaded car object itself, so fields the form does not show
                // keep their loaded values and are sent back unchanged; with no loaded car a new
                // Car is filled.
                Car car = currentCar == null ? new Car() : currentCar;
                car.setPlate(plate);
                car.setCarImage(carImage);
                car.setDrivingLicense(drivingLicense);
                // Brand, annual mileage, capacity and the five model options send the id held in
                // the view's tag, not the visible text. Wherever one of these TextViews gets text, its tag must be set to
                // the matching CarOption in the same place, or this cast and getId() will fail.
                if (!TextUtils.isEmpty(brand)) {
                    car.setBrand(((CarOption) mTvBrand.getTag()).getId());
                }
                // The model is saved as plain text, whether typed or returned by the model screen.
                car.setBrandModel(brandModel);
                car.setAddress(address);
                car.setPrice(CarAddActivity.parseDouble(price, car.getPrice()));
                car.setBuyDate(buyDate);
                car.setMileageNow(CarAddActivity.parseInt(millageNow, car.getMileageNow()));
                if (!TextUtils.isEmpty(millageYear)) {
                    car.setMileageYear(((CarOption) mTvMillageYear.getTag()).getId());
                }
                car.setLine(line);
                if (!TextUtils.isEmpty(capacity)) {
                    car.setCapacity(((CarOption) mTvCapacity.getTag()).getId());
                }
                if (!TextUtils.isEmpty(usage)) {
                    car.setUsage(((CarOption) mTvUsage.getTag()).getId());
                }
                if (!TextUtils.isEmpty(fuel)) {
                    car.setFuel(((CarOption) mTvFuel.getTag()).getId());
                }
                if (!TextUtils.isEmpty(emission)) {
                    car.setEmissionLevel(((CarOption) mTvEmission.getTag()).getId());
                }
                if (!TextUtils.isEmpty(level)) {
                    car.setLevel(((CarOption) mTvLevel.getTag()).getId());
                }
                if (!TextUtils.isEmpty(driverType)) {
                    car.setDriverType(((CarOption) mTvDriverType.getTag()).getId());
                }
                car.setCompany(company);
                car.setEngieeSpecs(engineSpecs);
                car.setGearboxModel(gearModel);
                car.setGearboxSpecs(gearSpecs);
                car.setRearAxleType(rearModel);
                car.setTyreSpecs(tyreSpecs);
                car.setRemark(remark);
                car.setTransport(transpot);
                // Numbers that are empty or do not parse keep their loaded values, as price does.
                car.setHorsepower(CarAddActivity.parseInt(horsePower, car.getHorsepower()));
                car.setTractionMass(CarAddActivity.parseInt(tractionMass, car.getTractionMass()));
                car.setGearNum(CarAddActivity.parseInt(gearNum, car.getGearNum()));
                car.setRpm(CarAddActivity.parseInt(engineSpeed, car.getRpm()));
                car.setNm(CarAddActivity.parseInt(engineTorque, car.getNm()));
                car.setTyreNum(CarAddActivity.parseInt(tyreNum, car.getTyreNum()));
                car.setRearAxleSpeedRatio(CarAddActivity.parseDouble(rearRatio, car.getRearAxleSpeedRatio()));

                String test1 = mTvTest1.getText().toString().trim();
                String test2 = mTvTest2.getText().toString().trim();
                String test3 = mTvTest3.getText().toString().trim();
                String test4 = mTvTest4.getText().toString().trim();
                String test5 = mTvTest5.getText().toString().trim();
                // The "同意" label writes true and any other label false, so a withdrawn consent
                // is saved.
                car.setExperience("同意".equals(test1));
                car.setMonitor("同意".equals(test2));
                car.setHire("同意".equals(test3));
                car.setRefit("同意".equals(test4));
                car.setTransfer("同意".equals(test5));

                // saveCar finishes the screen only on success, so after a failure the form stays
                // and a retry resends the same, already edited, car object.
                saveCar(car);

                break;
            case R.id.btn_skip:
                // Closes without sending anything; images uploaded on this screen are not attached
                // to the car.
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and model choices are ignored, leaving the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_REQUEST_FOR_CAR:
                case CHOOSE_REQUEST_FOR_DRIVER:
                    List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                    // The picker runs in single mode, so this normally holds one item; each item
                    // is uploaded on its own call.
                    for (int i = 0; i < localMediaList.size(); i++) {
                        LocalMedia localMedia = localMediaList.get(i);
                        String path;
                        // Chooses the file to upload: cropped but not compressed uses the crop
                        // output, any compressed item uses the compressed file, and an untouched
                        // item uses its original path. With crop and compress both enabled above,
                        // the compressed file is the usual choice.
                        if (localMedia.isCut() && !localMedia.isCompressed()) {
                            path = localMedia.getCutPath();
                        } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                            path = localMedia.getCompressPath();
                        } else {
                            path = localMedia.getPath();
                        }
                        if (!TextUtils.isEmpty(path)) {
                            uploadImage(requestCode, new File(path));
                        }
                    }
                    break;
                case MODEL_REQUEST:
                    // The model text arrives under the "data" extra; an empty answer keeps the
                    // current text. No tag is needed, since saving reads the model as text.
                    String model = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(model)) {
                        mTvModel.setText(model);
                    }
                    break;
            }
        }
    }

    /**
     * Uploads one file and, when the API reports success with a path, stores that path in the
     * field chosen by requestCode and shows the image. The loading dialog is hidden on failure and
     * on every response.
     */
    private void uploadImage(int requestCode, File file) {
        if (file == null) {
            return;
        }
        showLoadingDialog();
        ApiCenter.upload(file).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                hideLoadingDialog();
                ToastKit.show("上传失败：" + t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ApiResponse<String>>() {
                            }.getType();
                            // The data of the parsed ApiResponse is the stored path, e.g. data
                            // "a/b.jpg" is kept as is and displayed from HOST_STATIC + "a/b.jpg".
                            ApiResponse<String> apiResponse = gson.fromJson(body.string(), type);
                            if (apiResponse.isSuccessful() && !TextUtils.isEmpty(apiResponse.getData())) {
                                ToastKit.show("上传成功");
                                String url = OkServiceFactory.HOST_STATIC + apiResponse.getData();
                                if (requestCode == CHOOSE_REQUEST_FOR_CAR) {
                                    carImage = apiResponse.getData();
                                    Glide.with(CarEditActivity.this).load(url).into(mIvCarImage);
                                } else if (requestCode == CHOOSE_REQUEST_FOR_DRIVER) {
                                    drivingLicense = apiResponse.getData();
                                    Glide.with(CarEditActivity.this).load(url).into(mIvDriverImage);
                                }
                            } else {
                                ToastKit.show(apiResponse.getErrorMessage("上传失败"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastKit.show("上传失败");
                }
            }
        });
    }

    /**
     * On API success it posts CarAddEvent for any subscriber watching car changes and closes the
     * screen; an API error, an HTTP error or a network failure shows a toast and keeps the screen
     * open.
     */
    public void saveCar(Car car) {
        showLoadingDialog();
        ApiCenter.editCar(car).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoadingDialog();
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            ApiResponse apiResponse = new Gson().fromJson(body.string(), ApiResponse.class);
                            if (apiResponse.isSuccessful()) {
                                EventBus.getDefault().post(new CarAddEvent());
                                finish();
                            } else {
                                ToastKit.show(apiResponse.getErrorMessage("添加失败"));
                            }
                        } catch (Exception e) {
                            ToastKit.show("添加车辆结果解析异常");
                        }
                    }
                } else {
                    ToastKit.show("添加失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoadingDialog();
                ToastKit.show("添加失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus holds no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread because it touches views. The CarOption is kept as the tag,
     * which is where saving reads the brand id; events without an option are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BrandChooseEvent event) {
        if (event != null && event.getCarOption() != null) {
            CarOption carOption = event.getCarOption();
            mTvBrand.setText(carOption.getName());
            mTvBrand.setTag(carOption);
        }
    }

}

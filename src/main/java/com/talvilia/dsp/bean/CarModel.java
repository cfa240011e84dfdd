/*
 * Holds one vehicle's record as a Gson-mapped data object with Lombok-generated accessors, and
 * labels it by its model in a picker list.
 */
package com.talvilia.dsp.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class CarModel implements Serializable, IPickerViewData {
    private String address;
    private int age;
    private String brand;
    private String buyDate;
    private String capacity;
    /**
     * Gson reads either "carId" or "id" into this field but writes only "carId"; if both keys
     * appear, the last one read wins.
     */
    @SerializedName(value = "carId",alternate = "id")
    private String carId;
    private String carImage;
    private String company;
    private String driverId;
    private String driverType;
    //行驶证
    private String drivingLicense;
    private String emissionLevel;
    /**
     * Input key "engineType" also fills this field, while output keeps the spelling "engieeSpecs".
     */
    @SerializedName(value = "engieeSpecs",alternate = "engineType")
    private String engieeSpecs;
    private int nm;
    private int rpm;
    private String fuel;
    private String gears;
    private String gearboxModel;
    @SerializedName(value = "gearboxSpecs",alternate = "gearboxType")
    private String gearboxSpecs;
    private int horsepower;
    /**
     * Gson maps these by field name, so JSON keys keep the is prefix, while Lombok drops it from
     * setter names, as in setExperience().
     */
    private boolean isExperience;
    private boolean isHire;
    private boolean isMonitor;
    private boolean isRefit;
    private boolean isTransfer;
    private String level;
    private String line;
    private int maxTorque;
    private int mileageNow;
    private int mileageTotal;
    private String mileageYear;
    private String model;
    private String plate;
    private double price;
    private int ratedSpeed;
    private double rearAxleSpeedRatio;
    private String rearAxleType;
    private String remark;
    private String sign;
    private int tractionMass;
    private String transport;
    @SerializedName(value = "tyreSpecs",alternate = "tyreSize")
    private String tyreSpecs;
    @SerializedName(value = "tyreNum",alternate = "tyre")
    private int tyreNum;
    private String usage;
    private String productionTime;

    @Override
    public String getPickerViewText() {
        // A record without a model yields a null picker label.
        return model;
    }
}

/*
 * Holds the attributes of one vehicle as a serializable bean, and Lombok @Data generates its
 * getters, setters, equals, hashCode and toString from the fields. Gson reads several fields under
 * either of two JSON keys through @SerializedName, for example carId from "carId" or "id" and
 * gearNum from "gearNum" or "gears", while serialization writes the value name. For the boolean
 * fields named with an is prefix, Lombok keeps the field name as the getter, as in isHire(), and
 * drops the prefix from the setter, as in setHire(). Implementing IPickerViewData lets a picker
 * list each car by the text returned below.
 */
package com.talvilia.dsp.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 * 汽车
 */
@Data
public class Car implements Serializable, IPickerViewData {
    /**
     * 地址
     */
    private String address;
    /**
     * 年龄
     */
    private int age;
    /**
     * 品牌
     */
    private String brand;
    /**
     * 品牌车型
     */
    private String brandModel;
    /**
     * 购买日期
     */
    private String buyDate;
    /**
     * 发动机容量
     */
    private String capacity;
    /**
     * 车辆id
     */
    @SerializedName(value = "carId", alternate = "id")
    private String carId;
    /**
     * 车辆头像
     */
    private String carImage;
    /**
     * 所属企业
     */
    private String company;
    /**
     * 当前司机id
     */
    private String driverId;
    /**
     * 司机类型
     */
    private String driverType;
    /**
     * 行驶执照
     */
    private String drivingLicense;
    /**
     * 排污级别
     */
    private String emissionLevel;
    /**
     * 发动机规格
     */
    @SerializedName(value = "engieeSpecs", alternate = "engineType")
    private String engieeSpecs;
    /**
     * 扭矩
     */
    private int nm;
    /**
     * 发动机转速 转/分钟
     */
    private int rpm;

    /**
     * 燃油
     */
    private String fuel;
    /**
     * 有几个档位
     */
    @SerializedName(alternate = "gears", value = "gearNum")
    private int gearNum;
    /**
     * 变速箱型号
     */
    private String gearboxModel;
    /**
     * 变速箱规格
     */
    @SerializedName(alternate = "gearboxType", value = "gearboxSpecs")
    private String gearboxSpecs;
    /**
     * 马力
     */
    private int horsepower;
    /**
     * 是否实习
     */
    private boolean isExperience;
    /**
     * 是否租赁
     */
    private boolean isHire;
    /**
     * 是否监控
     */
    private boolean isMonitor;
    /**
     * 是否改装
     */
    private boolean isRefit;
    /**
     * 是否过户
     */
    private boolean isTransfer;
    /**
     * 车辆级别
     */
    private String level;
    /**
     * 营运线路
     */
    private String line;
    /**
     * 最大扭矩
     */
    private int maxTorque;
    /**
     * 当前公里数
     */
    private int mileageNow;
    /**
     * 行驶总里程
     */
    private int mileageTotal;
    /**
     * 年平均公里数
     */
    private String mileageYear;
    /**
     * 车型
     */
    private String model;
    /**
     * 车牌号
     */
    private String plate;
    /**
     * 车辆价格
     */
    private double price;
    /**
     * 额定车速
     */
    private int ratedSpeed;
    /**
     * 后轴速比
     */
    private double rearAxleSpeedRatio;
    /**
     * 后轴类型
     */
    private String rearAxleType;
    /**
     * 备注
     */
    private String remark;
    /**
     * 车辆标识
     */
    private String sign;
    /**
     * 牵引质量
     */
    private int tractionMass;
    /**
     * 运输类型
     */
    private String transport;
    /**
     * 轮胎规格
     */
    @SerializedName(alternate = "tyreSize", value = "tyreSpecs")
    private String tyreSpecs;
    /**
     * 轮胎数量
     */
    @SerializedName(alternate = "tyre", value = "tyreNum")
    private int tyreNum;
    /**
     * 用途
     */
    private String usage;
    /**
     * 生产日期
     */
    private String productionTime;
    /**
     * 采样间隔
     */
    private int samplingInterval;

    /**
     * The picker calls this to get each row's label, so two cars sharing a plate show identical
     * rows, and a car whose plate was never set returns null.
     */
    @Override
    public String getPickerViewText() {
        // Only plate feeds the label, so changes to brand, model or any other field leave the
        // displayed text unchanged.
        return plate;
    }
}

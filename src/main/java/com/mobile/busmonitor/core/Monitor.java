/*
 * Plain mutable record of one decoded data frame. MonitorDecoder.decodeMonitor builds one per
 * buffered frame, and WCHUARTInterface's timer thread passes four of them to
 * DeviceListener.onDataReceived. There is no behaviour or validation, so a field the decoder does
 * not assign keeps its Java default of 0, 0.0 or null.
 */
package com.mobile.busmonitor.core;

public class Monitor {

  public float consumption;
  public int speed;
  public float totalMileage;
  public float tripFuelConsumption;
  public float totalFuelConsumption;
  public float engineRunningTime;

  public float longitude;
  public float latitude;
  public String drive;

  public float actualTorqueRation;
  public float demandTorqueRatio;
  public int engineSpeed;
  public int enginreOilPressure;
  public int coolantTemperature;
  public float atmosphericPressure;
  public int atmosphericTemperature;
  public int inletTemperature;
  public int inletairPressure;
  public int inletairTerperature;
  public float intakeAirFlow;
  public float throttlePosition;
  public int exhaustGasTemperature;
  public float catalystTankLevel;
  public int catalystTankTemperature;
  public float ureaActualDosingQuantity;
  public float ureaActualQuantityIntergretor;
  public float dp;
  public float er;
  public float fiq;
  public int fir;
  public float uiQuantity;
  public int uir;
  public int asa1;
  public int asa2;
  public int asf2;
  public int saf1;

  public String plate;  //车牌号
  public String deviceNum;  //设备编号
  public String gatherTime;  //采样时间
  public String uploadTime;  //上传系统时间
  public String phone;  //SIM卡号
  public String reserve5;  //保留字段5


  /**
   * Only a no-argument constructor exists, so callers fill the public fields directly.
   */
  public Monitor() {
    super();
  }
}

/*
 * One decoded fault; dfcName and description are filled from the fault table by matching spn and
 * fmi.
 */
package com.mobile.busmonitor.core;

public class MonitorFault{

  public String dfcName;
  public String description;  //故障明细
  public int spn = 0;  //数据参数类型
  public int fmi = 0;  //详细故障类型
  public int spn_co = 0;  //数据转化方式

}

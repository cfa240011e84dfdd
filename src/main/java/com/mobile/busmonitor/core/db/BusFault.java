/*
 * One row of the faults table, held as text; spn and fmi are matched against a MonitorFault's
 * numbers as decimal strings.
 */
package com.mobile.busmonitor.core.db;

public class BusFault {

  public String spn;//数据参数类型
  public String fmi;//详细故障类型
  public String dfcName;
  public String description;  //故障明细


  public BusFault() {
    super();
  }

}

/*
 * Callbacks that WCHUARTInterface raises: connection steps from attach to disconnect, raw chunks
 * and frames in debug mode, decoded data, fault lists and CAN signal loss. Only the last four must
 * be implemented. The data and fault callbacks arrive on the interface's own background threads.
 */
package com.mobile.busmonitor.core.device;

import com.mobile.busmonitor.core.Monitor;
import com.mobile.busmonitor.core.MonitorFault;

import java.util.List;

public interface DeviceListener {
  default void onDeviceAttached(){
    // 硬件连接成功，未匹配
  }
  default void onDeviceMatched(){
    // 硬件匹配成功，无权限
  }
  default void onDeviceConnected(){
    // 硬件允许连接，成功连接硬件，断开时调用onDeviceDisconnected
  }
  default void onDeviceDisconnected(){
    // 断开硬件时调用
  }
  default void onSrcReceived(byte[] frame){

  }
  default void onFrameReceived(byte[] frame){

  }
  void onDataReceived(Monitor[] monitorList);
  void onMonitorFault(List<MonitorFault> faultList);
  void onMonitorFaultHistory(List<MonitorFault> faultList);
  void onCanSignalMissing();
}

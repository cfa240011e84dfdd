package com.mobile.busmonitor.core.util;

public class HexUtil {

  /**
   * Upper-case hex, bytes separated by one space, e.g. {0x5A, (byte) 0xA5} gives "5A A5".
   */
  public static String encodeHexStr(byte[] data) {
    StringBuilder sb = new StringBuilder();
    for (byte b : data)
      sb.append(sb.length() > 0 ? " " : "").append(String.format("%02X", b));
    return sb.toString();
  }
}

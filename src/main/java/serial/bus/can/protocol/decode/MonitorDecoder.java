package serial.bus.can.protocol.decode;

import com.mobile.busmonitor.core.Monitor;
import com.mobile.busmonitor.core.MonitorFault;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes payloads of FrameParser frames; the payload starts at byte 7, numbers little-endian,
 * value = raw * resolution + offset (J1939 scaling where an SPN is given; int fields are rounded).
 * <pre>
 * field                          bytes resolution   offset unit   SPN
 * speed                          2     1/256        0      km/h   84
 * engineSpeed                    2     0.125        0      rpm    190
 * actualTorqueRation             1     1            -125   %      513
 * demandTorqueRatio              1     1            -125   %      512
 * enginreOilPressure             1     4            0      kPa    100
 * coolantTemperature             1     1            -40    °C     110
 * atmosphericPressure            1     0.5          0      kPa    108
 * atmosphericTemperature         2     0.03125      -273   °C     171
 * inletTemperature               1     1            -40    °C     172
 * inletairPressure               1     2            0      kPa    102
 * inletairTerperature            1     1            -40    °C     105
 * intakeAirFlow                  2     0.05         0      kg/h   132
 * throttlePosition               1     0.4          0      %      51
 * exhaustGasTemperature          2     0.03125      -273   °C     173
 * consumption                    2     0.05         0      L/h    183
 * totalMileage                   4     0.125        0      km     245
 * tripFuelConsumption            4     0.5          0      L      182
 * totalFuelConsumption           4     0.5          0      L      250
 * engineRunningTime              4     0.05         0      h      247
 * catalystTankLevel              1     0.4          0      %      1761
 * catalystTankTemperature        1     1            -40    °C     3031
 * ureaActualDosingQuantity       2     0.3          0      g/h    4331
 * ureaActualQuantityIntergretor  4     0.1          0      g
 * dp                             2     0.1          0      kPa    3251
 * er                             1     0.4          0      %
 * fiq, uiQuantity                2     0.1          0      -
 * fir, uir                       2     1            0      -
 * asa1, asa2, asf2, saf1         1     1            0      -
 * </pre>
 * Fields with no SPN are not J1939 parameters; their scaling is this protocol's own. Location,
 * driver, plate, device, phone and time fields are left for the app to fill.
 */
public class MonitorDecoder {

  private static final class Reader {
    private final byte[] b;
    private int p = 7;

    Reader(byte[] b) {
      this.b = b;
    }

    float get(int n, float res, float off) {
      long v = 0;
      for (int i = 0; i < n; i++)
        v |= (b[p++] & 0xFFL) << 8 * i;
      return v * res + off;
    }

    int round(int n, float res, float off) {
      return Math.round(get(n, res, off));
    }
  }

  public static Monitor decodeMonitor(byte[] frame) {
    Reader r = new Reader(frame);
    Monitor m = new Monitor();
    m.speed = r.round(2, 1 / 256f, 0);
    m.engineSpeed = r.round(2, 0.125f, 0);
    m.actualTorqueRation = r.get(1, 1, -125);
    m.demandTorqueRatio = r.get(1, 1, -125);
    m.enginreOilPressure = r.round(1, 4, 0);
    m.coolantTemperature = r.round(1, 1, -40);
    m.atmosphericPressure = r.get(1, 0.5f, 0);
    m.atmosphericTemperature = r.round(2, 0.03125f, -273);
    m.inletTemperature = r.round(1, 1, -40);
    m.inletairPressure = r.round(1, 2, 0);
    m.inletairTerperature = r.round(1, 1, -40);
    m.intakeAirFlow = r.get(2, 0.05f, 0);
    m.throttlePosition = r.get(1, 0.4f, 0);
    m.exhaustGasTemperature = r.round(2, 0.03125f, -273);
    m.consumption = r.get(2, 0.05f, 0);
    m.totalMileage = r.get(4, 0.125f, 0);
    m.tripFuelConsumption = r.get(4, 0.5f, 0);
    m.totalFuelConsumption = r.get(4, 0.5f, 0);
    m.engineRunningTime = r.get(4, 0.05f, 0);
    m.catalystTankLevel = r.get(1, 0.4f, 0);
    m.catalystTankTemperature = r.round(1, 1, -40);
    m.ureaActualDosingQuantity = r.get(2, 0.3f, 0);
    m.ureaActualQuantityIntergretor = r.get(4, 0.1f, 0);
    m.dp = r.get(2, 0.1f, 0);
    m.er = r.get(1, 0.4f, 0);
    m.fiq = r.get(2, 0.1f, 0);
    m.uiQuantity = r.get(2, 0.1f, 0);
    m.fir = r.round(2, 1, 0);
    m.uir = r.round(2, 1, 0);
    m.asa1 = r.round(1, 1, 0);
    m.asa2 = r.round(1, 1, 0);
    m.asf2 = r.round(1, 1, 0);
    m.saf1 = r.round(1, 1, 0);
    return m;
  }

  /**
   * The payload is a J1939 DM1: two lamp status bytes, then 4 bytes per DTC: SPN bits 0-7, SPN
   * bits 8-15, SPN bits 16-18 (top 3 bits) with FMI (low 5 bits), then the SPN conversion method
   * (top bit) with the occurrence count (low 7 bits, not kept). SPN 0 with FMI 0 means no fault
   * and is skipped.
   */
  public static List<MonitorFault> decodeFaults(byte[] frame) {
    List<MonitorFault> list = new ArrayList<>();
    for (int i = 9; i + 4 < frame.length; i += 4) {
      MonitorFault f = new MonitorFault();
      f.spn = frame[i] & 0xFF | (frame[i + 1] & 0xFF) << 8 | (frame[i + 2] & 0xE0) << 11;
      f.fmi = frame[i + 2] & 0x1F;
      f.spn_co = (frame[i + 3] & 0x80) >> 7;
      if (f.spn != 0 || f.fmi != 0)
        list.add(f);
    }
    return list;
  }
}

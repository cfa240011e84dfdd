/*
 * Feeds MonitorDecoder frames built by FrameParserTest.frame and checks two things: the scaled
 * values of a class 0xA0, kind 0x01 data frame, and the trouble codes of a kind 0x20 frame.
 * Payloads are written byte by byte in the decoder's little-endian layout, with a comment naming
 * each field, so a shift in the layout shows up here as a wrong value.
 */
package serial.bus.can.protocol.decode;

import static serial.bus.can.protocol.frame.FrameParserTest.frame;
import static org.junit.Assert.assertEquals;

import com.mobile.busmonitor.core.Monitor;
import com.mobile.busmonitor.core.MonitorFault;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import org.junit.Test;

public class MonitorDecoderTest {

  @Test
  public void scalesDataFields() {
    // The byte order matches the raw values written below. The 100 bytes leave room to spare, and
    // only the written part becomes the payload.
    ByteBuffer b = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
    b.putShort((short) (60 * 256));        // speed 60 km/h
    b.putShort((short) (1500 * 8));        // engine speed 1500 rpm
    b.put((byte) (125 + 30)).put((byte) (125 - 20)); // torque 30 %, demand -20 %
    b.put((byte) 100);                     // oil pressure 400 kPa
    b.put((byte) (90 + 40));               // coolant 90 °C
    b.put((byte) 201);                     // barometric 100.5 kPa
    b.putShort((short) ((25 + 273) * 32)); // ambient 25 °C
    b.put(new byte[6]);                    // inlet temp .. throttle
    b.putShort((short) 0);                 // exhaust
    b.putShort((short) 0);                 // fuel rate
    b.putInt(987652);                      // total distance 123456.5 km
    b.put(new byte[12]);                   // trip fuel, total fuel, hours
    b.put(new byte[4]);                    // DEF level .. dosing
    b.putInt(0);                           // dosing integrator
    b.putShort((short) 125);               // DPF dp 12.5 kPa
    b.put(new byte[9]);                    // er .. uir
    b.put(new byte[] {1, 2, 3, 7});        // asa1, asa2, asf2, saf1
    // After the writes the position is 60, which is the payload length, and flip rewinds the
    // buffer so exactly those bytes are read.
    byte[] payload = new byte[b.position()];
    b.flip();
    b.get(payload);
    Monitor m = MonitorDecoder.decodeMonitor(frame(0xA0, 0x01, payload));
    // Each raw value comes back scaled. 15360 divided by 256 gives 60, and 12000 divided by 8
    // gives 1500. 155 and 105 minus 125 give 30 and -20, and 100 times 4 gives 400.
    assertEquals(60, m.speed);
    assertEquals(1500, m.engineSpeed);
    assertEquals(30f, m.actualTorqueRation, 0);
    assertEquals(-20f, m.demandTorqueRatio, 0);
    // 130 minus 40 gives 90, and 201 at half a kPa per step gives 100.5. 9536 divided by 32, minus
    // 273, gives 25.
    assertEquals(400, m.enginreOilPressure);
    assertEquals(90, m.coolantTemperature);
    assertEquals(100.5f, m.atmosphericPressure, 0);
    assertEquals(25, m.atmosphericTemperature);
    // The inlet byte was left at 0, so -40 shows that its offset is applied even to a zero value.
    assertEquals(-40, m.inletTemperature);
    // 987652 divided by 8 is 123456.5.
    assertEquals(123456.5f, m.totalMileage, 0.01);
    assertEquals(12.5f, m.dp, 0.001);
    assertEquals(1, m.asa1);
    assertEquals(7, m.saf1);
  }

  @Test
  public void readsDm1Dtcs() {
    byte[] payload = {
        0x04, (byte) 0xFF,                         // lamps
        0x64, 0x00, 0x01, 0x7F,                    // SPN 100, FMI 1, CM 0, OC 127
        (byte) 0xCD, (byte) 0xAB, (byte) 0xAA, (byte) 0xB3, // SPN 0x5ABCD, FMI 10, CM 1, OC 51
        0, 0, 0, 0};                               // no fault
    // Each 4-byte code after the two lamp bytes is read as in J1939 DM1. The SPN comes from the
    // low 16 bits plus the top 3 bits of the third byte, the FMI from that byte's low 5 bits, and
    // the conversion method from the top bit of the fourth byte. For CD AB AA B3, 0xAA >> 5 is 5,
    // giving SPN 0x5ABCD, 0xAA & 0x1F is 10, and 0xB3 >> 7 is 1. The all-zero entry is not
    // counted, so two faults come back.
    List<MonitorFault> list = MonitorDecoder.decodeFaults(frame(0xA0, 0x20, payload));
    assertEquals(2, list.size());
    assertEquals(100, list.get(0).spn);
    assertEquals(1, list.get(0).fmi);
    assertEquals(0, list.get(0).spn_co);
    assertEquals(0x5ABCD, list.get(1).spn);
    assertEquals(10, list.get(1).fmi);
    assertEquals(1, list.get(1).spn_co);
    // A kind 0x21 frame holding only two bytes yields an empty list.
    assertEquals(0, MonitorDecoder.decodeFaults(frame(0xA0, 0x21, new byte[2])).size());
  }
}

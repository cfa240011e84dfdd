package serial.bus.can.protocol.frame;

import java.io.ByteArrayOutputStream;

/**
 * Finds frames in the byte stream from the CAN box. Frame layout, numbers little-endian:
 * <pre>
 * 0-1   header 5A A5
 * 2-3   frame length L, all bytes from the header to the checksum (at least 8)
 * 4     sequence number (0 in commands; not checked)
 * 5     class: A0 data and faults, D0 commands, E0 status
 * 6     kind: A0: 20 current faults, 21 fault history, other vehicle data;
 *             E0: 10 CAN signal missing; D0: 01 CAN to 250K, 02 CAN to 500K, 03 clear faults
 * 7..   payload (see MonitorDecoder)
 * L-1   checksum: sum of bytes 0..L-2, low 8 bits
 * </pre>
 */
public class FrameParser {

  public static final byte[] CMD_SWITCH_250K = command(0x01);
  public static final byte[] CMD_SWITCH_500K = command(0x02);
  public static final byte[] CMD_CLEAR_WARMING = command(0x03);

  private static final byte H0 = 0x5A, H1 = (byte) 0xA5;
  private final ByteArrayOutputStream out;

  public FrameParser(ByteArrayOutputStream out) {
    this.out = out;
  }

  private static byte[] command(int kind) {
    byte[] f = {H0, H1, 8, 0, 0, (byte) 0xD0, (byte) kind, 0};
    for (int i = 0; i < 7; i++)
      f[7] += f[i];
    return f;
  }

  /**
   * Skips bytes until a header and returns true exactly when the held bytes form one whole frame
   * with a good checksum. A frame with a bad length or checksum is dropped and its bytes after the
   * first are scanned again, so a header inside it is still found.
   */
  public boolean append(byte b) {
    int n = out.size();
    if (n == 0 && b != H0 || n == 1 && b != H1) {
      out.reset();
      if (b == H0)
        out.write(b);
      return false;
    }
    out.write(b);
    if (n < 3)
      return false;
    byte[] f = out.toByteArray();
    int len = f[2] & 0xFF | (f[3] & 0xFF) << 8;
    if (f.length < len)
      return false;
    byte sum = 0;
    for (int i = 0; i < f.length - 1; i++)
      sum += f[i];
    if (len >= 8 && sum == b)
      return true;
    out.reset();
    for (int i = 1; i < f.length; i++)
      if (append(f[i]))
        return true;
    return false;
  }

  public byte[] toByteArray() {
    return out.toByteArray();
  }

  public void reset() {
    out.reset();
  }
}

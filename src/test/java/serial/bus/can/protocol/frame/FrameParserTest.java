/*
 * Checks FrameParser's byte-by-byte framing. A frame hidden behind garbage, a bad checksum or a
 * corrupt length is still found, a cut-off frame is never reported, and the parser's built-in
 * commands are themselves valid frames. The frame builders here are public and also serve the
 * decoder tests, so their layout must stay the one FrameParser accepts.
 */
package serial.bus.can.protocol.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class FrameParserTest {

  /** A frame in FrameParser's layout (the tests of its users build theirs here too). */
  public static byte[] frame(int cls, int kind, byte[] payload) {
    // The layout is 0x5A 0xA5, the total length as low byte then high byte, a byte left at 0,
    // class, kind, payload, and a checksum that is the byte sum of everything before it. For
    // example, frame(0xE0, 0x10) is the 8 bytes 5A A5 08 00 00 E0 10 F7, because
    // 0x5A+0xA5+0x08+0xE0+0x10 is 503, which wraps to 247.
    byte[] f = new byte[8 + payload.length];
    f[0] = 0x5A;
    f[1] = (byte) 0xA5;
    f[2] = (byte) f.length;
    f[3] = (byte) (f.length >> 8);
    f[5] = (byte) cls;
    f[6] = (byte) kind;
    System.arraycopy(payload, 0, f, 7, payload.length);
    for (int i = 0; i < f.length - 1; i++)
      f[f.length - 1] += f[i];
    return f;
  }

  /**
   * Each int is cut to its low byte, so 0xFF can be written without a cast. A call with no
   * payload, such as frame(0xE0, 0x10), resolves to this overload with an empty array.
   */
  public static byte[] frame(int cls, int kind, int... payload) {
    byte[] bytes = new byte[payload.length];
    for (int i = 0; i < payload.length; i++)
      bytes[i] = (byte) payload[i];
    return frame(cls, kind, bytes);
  }

  private static byte[] concat(byte[]... parts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] p : parts)
      out.write(p, 0, p.length);
    return out.toByteArray();
  }

  /** Feeds the stream to one parser, resetting after each frame as the reader does. */
  private static List<byte[]> frames(byte[] stream) {
    List<byte[]> found = new ArrayList<>();
    FrameParser p = new FrameParser(new ByteArrayOutputStream());
    for (byte b : stream)
      if (p.append(b)) {
        found.add(p.toByteArray());
        p.reset();
      }
    return found;
  }

  private static void assertFrames(List<byte[]> found, byte[]... expected) {
    assertEquals(expected.length, found.size());
    for (int i = 0; i < expected.length; i++)
      assertArrayEquals(expected[i], found.get(i));
  }

  @Test
  public void resyncsAfterGarbageAndFakeHeaders() {
    byte[] good = frame(0xA0, 0x20, 4, 0xFF, 0x64, 0, 1, 5);
    // The garbage holds a lone 0x5A, a 0x5A followed by 0x00, and a full 5A A5 header declaring a
    // length of 3, which is below the 8 bytes of an empty frame. It ends with a 0x5A just before
    // the real header, yet only the good frame may come out.
    byte[] garbage = {0x11, 0x5A, 0x00, 0x5A, 0x5A, (byte) 0xA5, 0x03, 0x00, 0x5A};
    assertFrames(frames(concat(garbage, good)), good);
  }

  @Test
  public void dropsBadChecksumAndFindsNextFrame() {
    byte[] bad = frame(0xA0, 0x01, 1, 2, 3);
    // Flipping the checksum's low bit leaves the header and length intact, so only the checksum
    // can reject this frame, and both copies of good after it must still be found.
    bad[bad.length - 1] ^= 1;
    byte[] good = frame(0xE0, 0x10);
    assertFrames(frames(concat(bad, good, good)), good, good);
    // A corrupt length swallows the next frame; its bytes are scanned again.
    byte[] longLen = frame(0xA0, 0x01);
    // The declared length becomes 40 while the frame is only 8 bytes, so those 40 bytes span the
    // 18-byte data frame and 14 of the 20 zero bytes after it. The zero padding makes sure all 40
    // bytes arrive.
    longLen[2] = 40;
    byte[] data = frame(0xA0, 0x01, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0);
    assertFrames(frames(concat(longLen, data, new byte[20])), data);
  }

  @Test
  public void splitFrameFoundOnlyWhenComplete() {
    byte[] f = frame(0xA0, 0x01, 10, 20, 30, 40, 50, 60, 70, 80);
    // Every prefix of the 16-byte frame, from 1 to 15 bytes, yields nothing.
    for (int k = 1; k < f.length; k++)
      assertFrames(frames(Arrays.copyOf(f, k)));
    assertFrames(frames(f), f);
  }

  @Test
  public void commandsAreValidD0Frames() {
    byte[][] cmds = {FrameParser.CMD_SWITCH_250K, FrameParser.CMD_SWITCH_500K,
        FrameParser.CMD_CLEAR_WARMING};
    for (byte[] c : cmds) {
      // Each command carries class 0xD0 at index 5 and its own length at indices 2 and 3. It must
      // also parse as exactly one frame, which means its checksum passes.
      assertEquals((byte) 0xD0, c[5]);
      assertEquals(c.length, c[2] & 0xFF | (c[3] & 0xFF) << 8);
      assertFrames(frames(c), c);
    }
    // The kind bytes at index 6 must all differ, so the three commands can be told apart.
    assertEquals(3, Arrays.asList(cmds[0][6], cmds[1][6], cmds[2][6]).stream().distinct().count());
  }
}

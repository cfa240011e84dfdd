/*
 * Drives a USB accessory serial adapter: it checks and requests permission for the first attached
 * accessory, opens its descriptor and runs three threads over it. The read thread splits the
 * stream into frames with FrameParser and passes each one to handleFrame. handleFrame reports
 * faults and CAN loss to the DeviceListener at once and buffers other data frames. The timer
 * thread decodes the last four buffered frames every intervalSecond seconds, and the baud thread
 * sends the serial setup command three times. closeAccessory stops all three threads, after which
 * ResumeAccessory can reopen the accessory.
 */
package com.mobile.busmonitor.core.device;

import serial.bus.can.protocol.frame.FrameParser;
import serial.bus.can.protocol.decode.MonitorDecoder;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import com.mobile.busmonitor.core.Monitor;
import com.mobile.busmonitor.core.MonitorFault;
import com.mobile.busmonitor.core.db.BusFault;
import com.mobile.busmonitor.core.db.DBManager;
import com.mobile.busmonitor.core.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WCHUARTInterface {
  private static final String USB_PERMISSION_ACTION = "com.UARTLoopback.USB_PERMISSION";
  /**
   * Each filter must appear as a substring of the accessory's toString() for ResumeAccessory to
   * accept it.
   */
  private static String manufacturerFilter = "mManufacturer=WCH";
  private static String modelFilter = "mModel=WCHUARTDemo";
  private static String versionFilter = "mVersion=1.0";

  private UsbManager usbManager;
  private PendingIntent permissionIntent;
  private ParcelFileDescriptor parcelFd = null;
  private FileInputStream inputStream = null;
  private FileOutputStream outputStream = null;
  /**
   * Set while a permission request is outstanding so repeated ResumeAccessory calls don't request
   * again; usbReceiver clears it when the answer comes. It is read and written under the
   * usbReceiver lock.
   */
  private boolean permissionPending = false;
  private read_thread readThread;
  private Context context;
  private DeviceListener listener;
  public final int bufferSize = 64 * 1024;
  private byte[] ringBuffer;
  private int readIndex, writeIndex, available, pending;
  private byte[] writeBuffer, readBuffer;
  private byte status;
  /**
   * reading keeps the read loop alive and stops a second reader from starting while one is marked
   * running; closeAccessory clears it.
   */
  private boolean ready = false, reading = false, matched = false;
  /**
   * The timer thread reads this on every loop, so a change takes effect at its next sleep.
   */
  private int intervalSecond = 60;
  private TimerThread timerThread = new TimerThread();
  private boolean debug = false;
  private UsbAccessory accessory;
  /**
   * The last four A0-class frames that are not fault frames, oldest first. The read thread and the
   * timer thread both use this list, so every access locks it.
   */
  private final List<byte[]> recentFrames = new ArrayList<>();

  /**
   * Fills a 1 KB buffer from the accessory stream, rescans the buffer from the start on each pass,
   * and hands each complete frame to handleFrame.
   */
  public class read_thread extends Thread {
    public FileInputStream mInputStream;

    public read_thread(FileInputStream stream) {
      mInputStream = stream;
      this.setPriority(Thread.MAX_PRIORITY);
    }

    public void run() {
      int nLen = 0;
      byte[] buffer;
      int readLen = 0;
      int i;
      FrameParser parser;

      super.run();
      prepareRead();
      buffer = new byte[1024];
      while (reading) {
        try {
          if (mInputStream == null)
            return;
          // While there is room, new bytes go after the ones already held. A full 1 KB with no
          // complete frame is discarded so parsing can restart.
          if (1024 > nLen) {
            readLen = mInputStream.read(buffer, nLen, 1024 - nLen);
            if (debug) {
              byte[] bb = new byte[readLen];
              System.arraycopy(buffer, nLen, bb, 0, readLen);
              listener.onSrcReceived(bb);
              writeText(HexUtil.encodeHexStr(bb));
            }
            nLen += readLen;
          } else {
            readLen = 0;
            nLen = 0;
          }
          // A fresh parser rescans from index 0 on each pass, so a partial frame left from the
          // last pass is completed with the newly read bytes.
          parser = new FrameParser(new ByteArrayOutputStream());
          for (i = 0; i < nLen; i++) {
            if (parser.append(buffer[i])) {
              byte[] bb = parser.toByteArray();
              if (debug)
                listener.onFrameReceived(bb);
              // A failing frame, such as one shorter than 7 bytes, is printed, and scanning goes
              // on with the following bytes.
              try {
                handleFrame(bb);
              } catch (Exception e) {
                e.printStackTrace();
              }
              parser.reset();

              // move the unparsed rest to the start of the buffer
              int remain = nLen - i - 1;
              // Example: with nLen 100 and a frame ending at i 39, remain is 60; those bytes move
              // to 0..59, and i = -1 becomes 0 after the loop increment.
              if (remain > 0) {
                System.arraycopy(buffer, i + 1, buffer, 0, remain);
                i = -1;
                nLen = remain;
                parser = new FrameParser(new ByteArrayOutputStream());
              } else {
                nLen = 0;
                break;
              }
            }
          }
          parser.reset();

          // Waits 50 ms when nothing was read, or the buffer was just reset, so the loop doesn't
          // spin.
          if (readLen <= 0)
            Thread.sleep(50);
        } catch (Exception e) {
          // A read or parse failure pauses one second and retries while reading stays true; an
          // interrupt during that pause ends the thread.
          try {
            Thread.sleep(1000);
          } catch (Exception e1) {
            return;
          }
        }
      }
    }
  }

  /**
   * Every intervalSecond seconds it delivers the buffered frames, but only once exactly four are
   * held. The list is not cleared, so the same frames are delivered again on each tick until newer
   * ones replace them.
   */
  public class TimerThread extends Thread {
    public boolean stop = false;

    private TimerThread() {}

    @Override
    public void run() {
      while (true) {
        // After closeAccessory sets stop and interrupts, the interrupted sleep falls through to
        // one more delivery pass before this check ends the thread.
        if (stop)
          return;
        try {
          Thread.sleep(intervalSecond * 1000L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        synchronized (recentFrames) {
          if (recentFrames.size() == 4) {
            Monitor[] monitorList = new Monitor[4];
            for (int idx=0;idx<4;idx++){
              monitorList[idx] = MonitorDecoder.decodeMonitor(recentFrames.get(idx));
            }
            listener.onDataReceived(monitorList);
          }
        }
      }
    }
  }

  private void prepareRead() {
  }

  /**
   * Sends the setup command three times, one second apart, the first one second after start; an
   * interrupt only cuts the current wait short.
   */
  private final Runnable baudTask = new Runnable() {
    @Override
    public void run() {
      int count;
      for (count = 0; count < 3; count++) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        setBaud19200();
      }
    }
  };
  private Thread baudThread = new Thread(baudTask);

  /**
   * Traced through configureSerial, this writes 30 06 03 00 00: baud index 6, and data bits 8
   * giving 0x03 with no stop-bit or flow-control bits.
   */
  public void setBaud19200() {
    configureSerial(19200, (byte) 8, (byte) 1, (byte) 0, (byte) 0);
  }

  /**
   * Capped at writeBuffer's 252 bytes. From 64 bytes up, data is split into 63-byte writes: 200
   * bytes go out as three 63-byte writes and one of 11. status stays 0 because flushWrite only
   * prints errors.
   */
  private byte writeBytes(int count, byte[] data) {
    status = 0;
    if (count < 1)
      return 0;
    if (count > 252)
      count = 252;
    if (count >= 64) {
      int times = count / 63;
      int offset = 0;
      for (int i = 0; i < times; i++) {
        for (int j = 0; j < 63; j++)
          writeBuffer[j] = data[offset++];
        flushWrite(63);
      }
      count = count - 63 * times;
      if (count > 0) {
        for (int i = 0; i < count; i++)
          writeBuffer[i] = data[offset++];
        flushWrite(count);
      }
    } else if (count < 64) {
      for (int i = 0; i < count; i++)
        writeBuffer[i] = data[i];
      flushWrite(count);
    }
    return status;
  }

  /**
   * timeout is used as a byte count: up to that many bytes are copied out of the ring buffer, with
   * readIndex wrapping at bufferSize. With available 10 and timeout 50, len[0] becomes 10 and
   * available 0. Status 1 means nothing was copied.
   */
  private byte readBytes(int timeout, byte[] buffer, int[] len) {
    status = 0;
    if (timeout < 1 || available == 0) {
      len[0] = 0;
      status = 1;
      return status;
    }
    if (timeout > available)
      timeout = available;
    available -= timeout;
    len[0] = timeout;
    for (int i = 0; i < timeout; i++) {
      buffer[i] = ringBuffer[readIndex++];
      readIndex = readIndex % bufferSize;
    }
    return status;
  }

  private void flushWrite(int count) {
    try {
      if(outputStream!=null) outputStream.write(writeBuffer, 0, count);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a 5-byte command in writeBuffer: 0x30, a baud index, a bit field for data bits, parity,
   * stop bits and flow control, then two zero bytes.
   */
  private void configureSerial(int baud, byte databits, byte parity, byte stopbits, byte flowcontrol) {
    int baudx = 0;
    byte data;

    writeBuffer[0] = 0x30;
    switch (baud) {
      case 300:
        baudx = 0;
        break;
      case 600:
        baudx = 1;
        break;
      case 1200:
        baudx = 2;
        break;
      case 2400:
        baudx = 3;
        break;
      case 4800:
        baudx = 4;
        break;
      case 19200:
        baudx = 6;
        break;
      case 38400:
        baudx = 7;
        break;
      case 57600:
        baudx = 8;
        break;
      case 115200:
        baudx = 9;
        break;
      case 230400:
        baudx = 10;
        break;
      case 460800:
        baudx = 11;
        break;
      case 921600:
        baudx = 12;
        break;
      // Any rate not listed, 9600 among them, gets index 5.
      default:
        baudx = 5;
        break;
    }

    writeBuffer[1] = (byte) baudx;
    data = 0x00;

    switch (databits) {
      case 5:
        break;
      case 6:
        data |= 0x01;
        break;
      case 7:
        data |= 0x02;
        break;
      default:
        data |= 0x03;
        break;
    }

    // Parity 0 and 1 leave the field unchanged; only 2 sets 0x04.
    switch (parity) {
      case 0:
        break;
      case 1:
        break;
      case 2:
        data |= 0x04;
        break;
    }
    switch (stopbits) {
      case 1:
        data |= 0x08;
        break;
      case 2:
        data |= 0x18;
        break;
      case 3:
        data |= 0x28;
        break;
      case 4:
        data |= 0x38;
        break;
      // Stop-bit codes outside 1 to 4 clear the whole 0x38 field.
      default:
        data &= ~0x38;
        break;
    }
    if (flowcontrol == 0x01) {
      data |= 0x40;
    } else {
      data &= ~0x40;
    }
    writeBuffer[2] = data;

    writeBuffer[3] = 0x00;

    writeBuffer[4] = 0x00;
    flushWrite(5);
    return;
  }

  /**
   * A null descriptor leaves all state unchanged. On success it builds both streams, starts fresh
   * baud and timer threads, notifies the listener, and starts a reader unless one is still marked
   * running.
   */
  private void openAccessory(UsbAccessory accessory) {
    parcelFd = usbManager.openAccessory(accessory);
    if (parcelFd != null) {
      this.accessory = accessory;
      FileDescriptor fd = parcelFd.getFileDescriptor();
      inputStream = new FileInputStream(fd);
      outputStream = new FileOutputStream(fd);
      if (inputStream != null) {
        // Thread.start allows one call per thread, so each open starts fresh threads.
        baudThread = new Thread(baudTask);
        timerThread = new TimerThread();
        baudThread.start();
        timerThread.start();
        listener.onDeviceConnected();

        if (!reading) {
          reading = true;
          readThread = new read_thread(inputStream);
          readThread.start();
        }
      }
    }
  }

  private void handleText(String text) {
  }

  /**
   * Byte 5 selects the class and byte 6 the kind. A0/20 means current faults, A0/21 fault history,
   * and any other A0 frame is kept for TimerThread. E0/10 means missing CAN signal; all else is
   * ignored. Frames shorter than 7 bytes throw; the read loop drops such a frame and goes on.
   */
  private void handleFrame(byte[] frameData) {
    if (frameData[5] == (byte) 0xA0) {
      if (frameData[6] == (byte) 0x20) {
        listener.onMonitorFault(analysisFault(frameData));
      } else if (frameData[6] == (byte) 0x21) {
        listener.onMonitorFaultHistory(analysisFault(frameData));
      } else {
        addFrame(frameData);
        handleText(HexUtil.encodeHexStr(frameData));
        return;
      }
      // Only the two fault kinds reach this line; data frames return above.
      recordText(HexUtil.encodeHexStr(frameData));
      return;
    } else if (frameData[5] == (byte) 0xE0) {
      if (frameData[6] == (byte) 0x10) {
        listener.onCanSignalMissing();
        return;
      }
    } else if (frameData[5] == (byte) 0xD0) {
    }
  }

  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  /**
   * Plain string comparison, so table values must be unpadded decimal text: spn 100 becomes "100",
   * which matches "100" but not "0100".
   */
  private static boolean matchFault(String spn, String fmi, BusFault fault) {
    return (fault.spn.equals(spn) && fault.fmi.equals(fmi));
  }

  private void clearState() {
  }

  private void recordText(String text) {
  }

  /**
   * Loaded once in the constructor and afterwards only read, from the read thread through
   * analysisFault.
   */
  private final List<BusFault> busFaults;

  public WCHUARTInterface(Context context, DeviceListener listener) {
    busFaults = DBManager.queryAll(context);
    this.context = context;
    this.listener = listener;
    readBuffer = new byte[1024];
    // Sized to match writeBytes' 252-byte cap; configureSerial uses only the first five bytes.
    writeBuffer = new byte[252];
    ringBuffer = new byte[bufferSize];
    readIndex = 0;
    writeIndex = 0;
    usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(USB_PERMISSION_ACTION), 0);
    IntentFilter filter = new IntentFilter(USB_PERMISSION_ACTION);
    filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
    context.registerReceiver(usbReceiver, filter);
    inputStream = null;
    outputStream = null;
  }

  // keeps only the four most recent data frames; locked as TimerThread locks them
  private void addFrame(byte[] text) {
    synchronized (recentFrames) {
      if (recentFrames.size() >= 4)
        recentFrames.remove(0);
      recentFrames.add(text);
    }
  }

  private void writeText(String text) {
  }

  /**
   * Sends a whole prepared frame in one write; nothing is sent when no stream is open or data is
   * null.
   */
  private void writeFrame(byte[] data) {
    try {
      if (outputStream != null && data!=null)
        outputStream.write(data, 0, data.length);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns 1 when the streams are already open or the first accessory fails a filter. Returns 0
   * when it matched, whether opened now or waiting on permission, or when the first entry is null.
   * Returns 2 when no accessory list exists. Only the first accessory is checked.
   */
  public int ResumeAccessory() {
    if (inputStream != null && outputStream != null)
      return 1;

    UsbAccessory[] accessories = usbManager.getAccessoryList();
    if (accessories != null) {
      listener.onDeviceAttached();
      UsbAccessory accessory = (accessories == null ? null : accessories[0]);
      if (accessory != null) {
        if (-1 == accessory.toString().indexOf(manufacturerFilter)) {
          Toast.makeText(context, "Manufacturer is not matched!", Toast.LENGTH_SHORT).show();
        } else if (-1 == accessory.toString().indexOf(modelFilter)) {
          Toast.makeText(context, "Model is not matched!", Toast.LENGTH_SHORT).show();
        } else if (-1 == accessory.toString().indexOf(versionFilter)) {
          Toast.makeText(context, "Version is not matched!", Toast.LENGTH_SHORT).show();
        } else {
          listener.onDeviceMatched();
          matched = true;
          if (usbManager.hasPermission(accessory))
            openAccessory(accessory);
          else {
            // This is the same object the receiver locks with synchronized(this), so reading and
            // setting permissionPending can't interleave with its answer.
            synchronized (usbReceiver) {
              if (!permissionPending) {
                Toast.makeText(context, "Request USB Permission", Toast.LENGTH_SHORT).show();
                usbManager.requestPermission(accessory, permissionIntent);
                permissionPending = true;
              }
            }
          }
          return 0;
        }
        return 1;
      }
      return 0;
    } else {
      matched = false;
      return 2;
    }
  }

  /**
   * A granted permission opens the accessory, and a denial is only logged. Either answer clears
   * permissionPending so a later ResumeAccessory can ask again. A detach closes the streams before
   * the listener is told.
   */
  private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (USB_PERMISSION_ACTION.equals(action)) {
        synchronized (this) {
          UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
          if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            Toast.makeText(WCHUARTInterface.this.context, "Allow USB Permission", Toast.LENGTH_SHORT).show();
            openAccessory(accessory);
          } else {
            Toast.makeText(WCHUARTInterface.this.context, "Deny USB Permission", Toast.LENGTH_SHORT).show();
            Log.d("LED", "permission denied for accessory " + accessory);
          }
          permissionPending = false;
        }
      } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
        closeAccessory();
        listener.onDeviceDisconnected();
      } else {
        Log.d("LED", "....");
      }
    }
  };

  /**
   * Decodes the frame's faults, then looks up a table row with the same spn and fmi for each and
   * copies its name and description. Faults with no row, or all faults when the table is empty,
   * keep what the decoder set. With duplicate rows, any one of them may be used.
   */
  public List<MonitorFault> analysisFault(byte[] frame) {
    List<MonitorFault> list = MonitorDecoder.decodeFaults(frame);
    if (busFaults != null && busFaults.size() > 0) {
      for (MonitorFault monitorFault:list){
        String spn = "" + monitorFault.spn;
        String fmi = "" + monitorFault.fmi;
        BusFault fault = busFaults.stream().filter(item -> matchFault(spn, fmi, item)).findAny().orElse(null);
        if (fault != null) {
          monitorFault.dfcName = fault.dfcName;
          monitorFault.description = fault.description;
        }
      }
    }
    return list;
  }

  /**
   * Stops the timer and baud threads, clears reading so the reader exits at its next loop check,
   * and closes the streams and descriptor, ignoring close errors. Nulling the streams lets
   * ResumeAccessory's first check fall through so it can reopen.
   */
  public void closeAccessory() {
    clearState();
    try {
      baudThread.interrupt();
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      timerThread.stop = true;
      timerThread.interrupt();
    } catch (Exception e) {
      e.printStackTrace();
    }
    reading = false;
    try {
      if (inputStream != null)
        inputStream.close();
    } catch (IOException e) {
    }

    try {
      if (outputStream != null)
        outputStream.close();
    } catch (IOException e) {
    }
    try {
      if (parcelFd != null)
        parcelFd.close();
    } catch (IOException e) {
    }
    parcelFd = null;
    inputStream = null;
    outputStream = null;
  }

  /**
   * Sends a preset command from FrameParser; nothing is sent when no stream is open.
   */
  public void cmdSwitch250K() {
    writeFrame(FrameParser.CMD_SWITCH_250K);
  }

  public void cmdSwitch500K() {
    writeFrame(FrameParser.CMD_SWITCH_500K);
  }

  public void cmdClearWarming(){
    writeFrame(FrameParser.CMD_CLEAR_WARMING);
  }
  /**
   * When on, the reader also passes raw chunks to onSrcReceived and parsed frames to
   * onFrameReceived.
   */
  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  public void setIntervalSecond(int intervalSecond) {
    // Zero or negative values are ignored, and the previous interval stays.
    if (intervalSecond <= 0)
      return;
    this.intervalSecond = intervalSecond;
  }

}

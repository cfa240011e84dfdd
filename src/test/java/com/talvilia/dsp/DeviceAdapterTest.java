/*
 * Runs MainActivity against a simulated USB CAN adapter. attach() writes into the accessory file
 * the frames the adapter will send and registers the accessory with permission. start() builds
 * MainActivity, which reads those frames and writes its commands back into the same file, and
 * written() returns that file as hex. Vehicle data is checked as driving records on the test API
 * server, limited to the user registered in setUp. Faults, status frames, commands and the debug
 * popup are checked through toasts, views and the file. tearDown destroys the activity from
 * start(), so every test calls start().
 */
package com.talvilia.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static serial.bus.can.protocol.frame.FrameParserTest.frame;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mobile.busmonitor.core.MonitorFault;
import com.mobile.busmonitor.core.util.HexUtil;
import com.talvilia.dsp.bean.Car;
import com.talvilia.dsp.bean.User;
import com.talvilia.dsp.cache.CacheCenter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import serial.bus.can.protocol.frame.FrameParser;

/**
 * The CAN adapter is Robolectric's USB accessory; its file holds what the adapter
 * sends (read from the start when the accessory opens) and receives what the app writes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdapterTest {
    /**
     * Reading Backend.SERVER runs Backend's static initializer, which must point the app at the
     * test server before any app class reads OkServiceFactory.HOST.
     */
    static final String HOST = Backend.SERVER.url();
    /**
     * The bytes the app writes to set the adapter's baud rate; the tests compare written hex
     * against it.
     */
    static final String BAUD = "30 06 03 00 00";
    static final String PLATE = "粤C30003";

    private final Application app = RuntimeEnvironment.getApplication();
    private final UsbManager usb = app.getSystemService(UsbManager.class);
    private User user;
    private ActivityController<MainActivity> main;

    /**
     * Each test gets a newly registered, cached user and a cached car. The location permission is
     * granted here, and the car's sampling interval is 1.
     */
    @Before
    public void setUp() throws Exception {
        user = Backend.newUser();
        Car car = new Car();
        car.setPlate(PLATE);
        car.setSamplingInterval(1);
        CacheCenter.setPlate(car);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    /**
     * Only the manufacturer varies; "WCH" is accepted and "FTDI" is refused in
     * adapterOpensWithPermissionAndOtherMakersAreRefused.
     */
    static UsbAccessory accessory(String manufacturer) {
        return new UsbAccessory(manufacturer, "WCHUARTDemo", "desc", "1.0", "uri", "serial");
    }

    /**
     * The same path serves as both directions of the accessory: the frames are written here before
     * the accessory opens, and the app's writes are read back here.
     */
    static Path file() {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").resolve("usb-accessory-file");
    }

    /** Everything in the accessory file, as hex. */
    static String written() {
        try {
            return HexUtil.encodeHexStr(Files.readAllBytes(file()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** How many of this process's open files are named so. */
    static long openFiles(String name) throws IOException {
        // Counts the entries of /proc/self/fd whose link target ends in "/name". Entries whose
        // link cannot be read count as not matching, and 0 means no such file is open.
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().endsWith("/" + name);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    /**
     * Joins the parts in order; with no parts it returns an empty array, which is how attach()
     * with no frames leaves the adapter silent.
     */
    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /** A vehicle data frame (MonitorDecoder's 60-byte payload) with this speed and engine speed. */
    static byte[] data(int kmh, int rpm) {
        // Speed uses 2 bytes at 1/256, so kmh in the high byte p[1] decodes to kmh. Engine speed
        // uses 0.125, so raw = rpm*8, stored little-endian. For example, 1500 gives 12000 =
        // 0x2EE0, so p[2] = 0xE0 and p[3] = 0x2E.
        int[] p = new int[60];
        p[1] = kmh;
        p[2] = rpm * 8 & 0xFF;
        p[3] = rpm * 8 >> 8;
        // Class A0 with kind 01 is a vehicle data frame in FrameParser's layout.
        return frame(0xA0, 0x01, p);
    }

    /** The WCH adapter attached with permission held, about to send these frames. */
    void attach(byte[]... frames) throws IOException {
        // The file must be in place before start() so the app reads these frames from the
        // beginning when it opens the accessory.
        Files.write(file(), concat(frames));
        UsbAccessory wch = accessory("WCH");
        shadowOf(usb).setAttachedUsbAccessory(wch);
        shadowOf(usb).grantPermission(wch);
    }

    MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /**
     * The server is shared by every test in the sandbox, so records are filtered to this test's
     * driver; otherwise other tests' uploads would change the count.
     */
    List<JsonObject> records() {
        return Backend.SERVER.drivingData().stream()
                .filter(r -> r.has("driverId") && r.get("driverId").getAsString().equals(user.getId()))
                .collect(Collectors.toList());
    }

    @Test
    public void adapterOpensWithPermissionAndOtherMakersAreRefused() throws Exception {
        // An empty file makes the later startsWith(BAUD) checks look only at what the app writes.
        Files.write(file(), new byte[0]);
        shadowOf(usb).setAttachedUsbAccessory(accessory("FTDI"));
        TextView state = start().findViewById(R.id.home_device_state);
        assertEquals("Manufacturer is not matched!", ShadowToast.getTextOfLatestToast());
        assertEquals("设备未连接", state.getText().toString());

        // The WCH adapter replaces it: permission is asked for and granted through the broadcast.
        UsbAccessory wch = accessory("WCH");
        shadowOf(usb).setAttachedUsbAccessory(wch);
        // Pause and resume make MainActivity look at the attached accessory again; this time
        // permission is missing, so it asks for it.
        main.pause().resume();
        assertEquals("Request USB Permission", ShadowToast.getTextOfLatestToast());
        // The broadcast carries the grant and the accessory, as the system's reply to the
        // permission request would.
        app.sendBroadcast(new Intent("com.UARTLoopback.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true).putExtra(UsbManager.EXTRA_ACCESSORY, wch));
        Backend.waitFor(() -> state.getText().toString().equals("设备已连接"));
        Backend.waitFor(() -> written().startsWith(BAUD));

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED).putExtra(UsbManager.EXTRA_ACCESSORY, wch));
        Backend.waitFor(() -> state.getText().toString().equals("设备未连接"));

        // Attached again, it connects again and is set to 19200 baud again.
        Files.write(file(), new byte[0]);
        shadowOf(usb).grantPermission(wch);
        main.pause().resume();
        Backend.waitFor(() -> state.getText().toString().equals("设备已连接"));
        Backend.waitFor(() -> written().startsWith(BAUD));
    }

    @Test
    public void dataFramesAreUploadedAsFourRecords() throws Exception {
        // Four data frames sent back to back must give four separate records, in order.
        attach(data(60, 1500), data(61, 1600), data(62, 1700), data(63, 1800));
        start();
        Backend.waitFor(() -> records().size() == 4);
        assertTrue(ShadowToast.showedToast("收到数据，数量：4，车速：60"));
        List<JsonObject> records = records();
        // Record i holds speed 60+i and engine speed 1500+100*i, matching the frames as attached.
        // This shows that each frame decodes on its own and that the phone and plate come from the
        // cached user and car.
        for (int i = 0; i < 4; i++) {
            JsonObject r = records.get(i);
            assertEquals(60 + i, r.get("speed").getAsInt());
            assertEquals(1500 + 100 * i, r.get("engineSpeed").getAsInt());
            assertEquals(user.getAccount(), r.get("phone").getAsString());
            assertEquals(PLATE, r.get("plate").getAsString());
            assertTrue(r.has("gatherTime") && r.has("uploadTime"));
        }
    }

    @Test
    public void faultAndStatusFramesAreReported() throws Exception {
        // DM1: lamps, then SPN 100 FMI 1 and SPN 110 FMI 0; the history holds SPN 3251 FMI 0.
        byte[] current = frame(0xA0, 0x20, 0x04, 0xFF, 0x64, 0x00, 0x01, 0x01, 0x6E, 0x00, 0x00, 0x01);
        // Byte trace of the DTCs: 64 00 01 gives SPN 0x64 = 100 and FMI 1, 6E 00 00 gives SPN 110
        // with FMI 0 (kept because the SPN is nonzero), and B3 0C 00 gives SPN 0x0CB3 = 3251.
        byte[] history = frame(0xA0, 0x21, 0x00, 0xFF, 0xB3, 0x0C, 0x00, 0x02);
        // A status frame of class E0 and kind 10 follows the faults; FrameParser's layout names it
        // CAN signal missing.
        attach(current, history, frame(0xE0, 0x10));
        MainActivity activity = start();
        Backend.waitFor(() -> ShadowToast.showedToast("检测到故障") && ShadowToast.showedToast("检测到历史故障"));
        Backend.waitFor(() -> ShadowToast.showedToast("can信号丢失"));
        // The fault table was read and its database closed again.
        assertEquals(0, openFiles("BusFault.db"));

        // The frames are decoded again through the activity's own interface, so the names and
        // descriptions looked up in the fault table can be compared row by row.
        List<MonitorFault> faults = activity.mUartInterface.analysisFault(current);
        faults.addAll(activity.mUartInterface.analysisFault(history));
        String[][] expected = {{"100", "1", "DFC_OilPLow", "机油压力过低"}, {"110", "0", "DFC_CoolTHigh", "冷却液温度过高"},
                {"3251", "0", "DFC_DPFDiffPHigh", "DPF压差过高"}};
        assertEquals(expected.length, faults.size());
        for (int i = 0; i < expected.length; i++) {
            MonitorFault f = faults.get(i);
            String[] got = {"" + f.spn, "" + f.fmi, f.dfcName, f.description};
            assertEquals(String.join(",", expected[i]), String.join(",", got));
        }
    }

    @Test
    public void commandButtonsWriteToTheAdapter() throws Exception {
        // No frames: the file then holds only what the app writes.
        attach();
        MainActivity activity = start();
        // Once open, the adapter is set to 19200 baud three times, a second apart.
        Backend.waitFor(() -> written().equals(String.join(" ", BAUD, BAUD, BAUD)));

        // Clicked in order: the three home buttons, then debug, which opens the popup whose four
        // buttons follow.
        for (int id : new int[] {R.id.home_250k, R.id.home_500k, R.id.home_clear, R.id.home_debug}) {
            activity.findViewById(id).performClick();
        }
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        for (int id : new int[] {R.id.btnSet, R.id.btnSet250K, R.id.btnSet500K, R.id.btnSetClear}) {
            popup.findViewById(id).performClick();
        }
        String k250 = HexUtil.encodeHexStr(FrameParser.CMD_SWITCH_250K);
        String k500 = HexUtil.encodeHexStr(FrameParser.CMD_SWITCH_500K);
        String clear = HexUtil.encodeHexStr(FrameParser.CMD_CLEAR_WARMING);
        // The three baud writes from opening come first, then what the eight clicks wrote, in
        // click order.
        assertEquals(String.join(" ", BAUD, BAUD, BAUD, BAUD, k250, BAUD, k500, clear, BAUD, k250, k500, clear), written());
    }

    @Test
    public void debugPopupShowsRawBytesFramesAndData() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.home_debug).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

        // The adapter is plugged in while the popup is open, so the reader reports in debug mode.
        byte[] last = data(63, 1800);
        // The frames are attached only after the popup is showing, so the app reads them while the
        // debug view is open.
        attach(data(60, 1500), data(61, 1600), data(62, 1700), last);
        // Captured before resume, while the file still holds exactly the four frames; the popup's
        // raw-bytes view must match it.
        String raw = written();
        main.pause().resume();
        TextView count = popup.findViewById(R.id.tvFrameCount);
        TextView decoded = popup.findViewById(R.id.tvData);
        Backend.waitFor(() -> count.getText().toString().equals("完整帧 : 4 个"));
        Backend.waitFor(() -> decoded.getText().toString().contains("收到数据，数量：4，车速：60"));
        assertEquals(raw, ((TextView) popup.findViewById(R.id.tvSrc)).getText().toString());
        // The frame view shows the last whole frame received, so it equals the fourth data frame.
        assertEquals(HexUtil.encodeHexStr(last), ((TextView) popup.findViewById(R.id.tvFrame)).getText().toString());
        // The raw bytes leave room for the decoded data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of idling, the decoded text must be on screen with a nonzero height, so
        // the raw dump has not pushed it out.
        assertTrue(decoded.isShown() && decoded.getHeight() > 0);
    }
}

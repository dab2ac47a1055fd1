/*
 * Drives one end-to-end run under Robolectric: builds MainActivity, sends each channel method
 * through send and prints the reply beside the device effect read from Robolectric shadows. It
 * then scans two camera frames and one still bitmap and sets the zoom through a scanner host.
 * Nothing is asserted; the printed output is the check.
 */
package unnamed;

import static com.google.zxing.BarcodeFormat.CODE_128;
import static com.google.zxing.BarcodeFormat.QR_CODE;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.MethodChannelTest.send;

import android.content.Intent;
import android.os.*;
import android.speech.tts.TextToSpeech;

import az.nurlukargo.zebra.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToneGenerator;

import standin.CameraFrame;

/** The README's run: starts MainActivity and plays the Dart side, the camera and the scanning plugin. */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    static void show(String call, Object reply, Object device) {
        System.out.println(call + " -> " + reply + "    device: " + device);
    }

    @Test
    public void run() throws Exception {
        // setup runs onCreate, which registers the channel handler that send reaches.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Broadcasts are recorded in order, so index 0 must come from configureDataWedge and index
        // 1 from softScan; reordering those sends breaks these lookups.
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        show("configureDataWedge", send("configureDataWedge"), sent.get(0).getAction() + " profile "
                + sent.get(0).getBundleExtra("com.symbol.datawedge.api.SET_CONFIG").getString("PROFILE_NAME"));
        show("softScan", send("softScan"), sent.get(1).getAction() + " " + sent.get(1).getExtras());
        show("isZebra", send("isZebra"), "");
        show("deviceId", send("deviceId"), "");
        show("deviceName", send("deviceName"), "");
        show("vibrate ms=200", send("vibrate", "ms", 200), "vibrated "
                + shadowOf(activity.getSystemService(VibratorManager.class).getDefaultVibrator()).getMilliseconds() + " ms");
        // Sent before the engine reports ready, so the text is expected to be parked, not spoken.
        show("speak", send("speak", "text", "Parcel scanned"), "engine starting, text parked");
        // Fires the engine's init listener by hand with SUCCESS, which should speak the parked
        // text.
        shadowOf(activity.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        System.out.println("speech engine ready    device: spoke " + shadowOf(activity.textToSpeech).getSpokenTextList());
        // Reads the first tone played since the run began.
        show("beep kind=warn", send("beep", "kind", "warn"), ShadowToneGenerator.getPlayedTones().get(0));
        show("unknownMethod", send("unknownMethod"), "");

        ScanTest scanning = new ScanTest();
        // Moves off the default NORMAL speed before two frames are scanned back to back.
        scanning.controller.scanSpeed = ScanSpeed.UNRESTRICTED;
        scanning.scan(ScanTest.code(QR_CODE, "PARCEL-0001", false));
        scanning.scan(ScanTest.code(CODE_128, "AZ-128-42", false));
        scanning.controller.analyzeImage(ScanTest.bitmap(ScanTest.code(QR_CODE, "STILL-IMAGE-7", false)), scanning.collect, scanning.errors::add);
        // analyzeImage posts its callbacks to the main looper; idling the looper runs them before
        // the results are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("scanned (QR frame, Code 128 frame, still image): " + scanning.found + " errors: " + scanning.errors);
        ScannerHost host = new ScannerHost();
        host.controller = scanning.controller;
        // Records the zoom ratio, so the print can show what setZoom set.
        CameraControlsImpl controls = new CameraControlsImpl();
        host.controller.camera = new CameraHandle(controls);
        show("setZoom 2.0", new MultiCallback(2, host).setZoom(2f), "zoom ratio " + controls.zoomRatio);
    }
}

/*
 * Feeds barcode images into ScannerController and checks three things: the decoded values, the
 * error messages and how many times each camera frame is closed. Codes are drawn with ZXing's
 * writer into ARGB arrays and then wrapped in a CameraFrame for live analysis or in a Bitmap for
 * still-image scans. Each test gets a fresh controller whose result callback appends raw values to
 * found and whose error callback appends messages to errors. The helpers idle the main looper
 * after each frame, so work posted there has run before the checks.
 */
package unnamed;

import static com.google.zxing.BarcodeFormat.CODE_128;
import static com.google.zxing.BarcodeFormat.QR_CODE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CameraFrame;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    static final int SIZE = 240;
    List<String> found = new ArrayList<>();
    List<String> errors = new ArrayList<>();
    ResultCallback collect = barcodes -> ((List<Barcode>)barcodes).forEach(b -> found.add(b.getRawValue()));
    ScannerController controller = new ScannerController();
    {
        controller.resultCallback = collect;
        controller.onError = errors::add;
    }

    /** ARGB pixels of a code drawn with ZXing's writer, dark on light unless inverted. */
    static int[] code(BarcodeFormat format, String text, boolean inverted) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, SIZE, SIZE);
        int[] argb = new int[SIZE * SIZE];
        for (int i = 0; i < argb.length; i++) {
            // Pixels are row-major: pixel i sits at column i % SIZE and row i / SIZE, so i = 241
            // is column 1, row 1. A set module is black, and the != turns it white when inverted
            // is true.
            argb[i] = matrix.get(i % SIZE, i / SIZE) != inverted ? 0xFF000000 : 0xFFFFFFFF;
        }
        return argb;
    }

    static Bitmap bitmap(int[] argb) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(argb, 0, SIZE, 0, 0, SIZE, SIZE);
        return bitmap;
    }

    /** Hands a frame to the analyzer as the camera does, lets the main thread run, and counts closes. */
    static int analyze(ScannerController controller, CameraFrame frame) {
        // The controller is reached through MultiCallback wrappers given 3 and 4. The return value
        // is the frame's close count, which the tests expect to be exactly 1.
        new MultiCallback(3, new MultiCallback(4, controller)).analyze(new AnalysisFrame(frame));
        shadowOf(Looper.getMainLooper()).idle();
        return frame.closeCount;
    }

    int scan(int[] argb) {
        return analyze(controller, new CameraFrame(argb, SIZE, SIZE));
    }

    @Test
    public void framesAreDecodedAndReleasedOnce() throws Exception {
        // UNRESTRICTED lets consecutive frames each be decoded; at the default speed, later frames
        // are dropped until the detection timeout, as the next test shows.
        controller.scanSpeed = ScanSpeed.UNRESTRICTED;
        assertEquals(1, scan(code(QR_CODE, "PARCEL-1", false)));
        assertEquals(1, scan(code(CODE_128, "AZ123", false)));
        // With preprocessing on, the inverted (light-on-dark) code is expected to decode as well.
        controller.preprocessBitmap = true;
        assertEquals(1, scan(code(QR_CODE, "LIGHT-ON-DARK", true)));
        assertEquals(List.of("PARCEL-1", "AZ123", "LIGHT-ON-DARK"), found);
    }

    @Test
    public void normalSpeedDropsFramesUntilTheTimeout() throws Exception {
        int[] qr = code(QR_CODE, "P", false);
        // At the default speed, the first scan reports "P" and the second frame is still closed
        // once but gives no result. After the main looper clock advances by detectionTimeoutMs,
        // the next frame is decoded again.
        scan(qr);
        assertEquals(1, scan(qr));
        assertEquals(1, found.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(controller.detectionTimeoutMs));
        scan(qr);
        assertEquals(2, found.size());
    }

    @Test
    public void failuresReleaseTheFrameOnce() throws Exception {
        CameraRuntimeTest.Frame empty = new CameraRuntimeTest.Frame(true);
        // Even the frame named empty, which gives no barcode, must be closed exactly once.
        new MultiCallback(4, controller).analyze(new AnalysisFrame(empty));
        assertEquals(1, empty.closes);
        int[] qr = code(QR_CODE, "P", false);
        controller.scanSpeed = ScanSpeed.UNRESTRICTED;
        // Three failure paths follow, and each must still close the frame once: a closed scanner
        // reports its closed message through onError, a null scanner adds no error, and a
        // converter that throws reports its own message.
        controller.barcodeScanner.close();
        assertEquals(1, scan(qr));
        controller.barcodeScanner = null;
        assertEquals(1, scan(qr));
        controller.imageConverter = (image, rotation) -> { throw new IllegalArgumentException("bad frame"); };
        assertEquals(1, scan(qr));
        assertEquals(List.of("This detector is already closed!", "bad frame"), errors);
        assertEquals(List.of(), found);
    }

    @Test
    public void stillImageIsScannedAndItsScannerClosed() throws Exception {
        Bitmap still = bitmap(code(QR_CODE, "STILL", false));
        // analyzeImage takes its own callbacks; here the same collectors are passed in.
        controller.analyzeImage(still, collect, errors::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("STILL"), found);
        BarcodeScanner scanner = new BarcodeScanner();
        // Completing a task through the scanner's onComplete wrapper is expected to close that
        // scanner, so the later process call fails with the closed message through the failure
        // listener.
        new MultiCallback(2, scanner).onComplete(new PendingTaskImpl());
        ((PendingTaskImpl)scanner.process(null)).addOnFailureListener(Runnable::run, new MultiCallback(2, (MessageCallback)errors::add));
        assertEquals(List.of("This detector is already closed!"), errors);
    }

    @Test
    public void zoomNeedsABoundCamera() {
        ScannerHost host = new ScannerHost();
        host.controller = controller;
        // setZoom is expected to refuse, returning false, while the controller has no camera, and
        // to succeed and set the ratio on the camera controls once a camera is set.
        assertFalse(new MultiCallback(2, host).setZoom(2f));
        CameraControlsImpl controls = new CameraControlsImpl();
        controller.camera = new CameraHandle(controls);
        assertTrue(new MultiCallback(2, host).setZoom(2f));
        assertEquals(2f, controls.zoomRatio, 0f);
    }
}

/*
 * Holds the settings, scanner and callbacks that per-frame success and failure handlers report to,
 * plus releaseFrame, the cleanup those handlers share, and analyzeImage, which scans one still
 * bitmap on its own.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.Image;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.common.InputImage;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function2;

public final class ScannerController {
    public ScanSpeed scanSpeed = ScanSpeed.NORMAL;
    public long detectionTimeoutMs = 250;
    /**
     * Reset to false when a DeferredAction runs with this controller as its target.
     */
    public boolean throttled;
    public boolean preprocessBitmap;
    /**
     * Builds the scanner's input from a media image and its rotation in degrees.
     */
    public Function2<Image, Integer, InputImage> imageConverter = InputImage::fromMediaImage;
    public BarcodeScanner barcodeScanner = new BarcodeScanner();
    public CameraHandle camera;
    public ResultCallback resultCallback;
    public ScanErrorCallback onError;

    /**
     * Releases the frame and the processed bitmap once, whichever path gets here first.
     */
    public static void releaseFrame(final AtomicBoolean released, final ObjectHolder bitmapHolder, final AnalysisFrame frame) {
        // compareAndSet lets exactly one caller through; later calls return without closing the
        // frame a second time.
        if (!released.compareAndSet(false, true)) {
            return;
        }
        final Bitmap bitmap = (Bitmap)bitmapHolder.value;
        bitmapHolder.value = null;
        // An empty holder only skips the recycle; the frame is still closed.
        if (bitmap != null) {
            bitmap.recycle();
        }
        frame.close();
    }

    /**
     * Scans a still image with a scanner of its own, which is closed once the scan completes.
     */
    public void analyzeImage(final Bitmap bitmap, final ResultCallback onSuccess, final MessageCallback onFailure) {
        final BarcodeScanner scanner = new BarcodeScanner();
        // A still bitmap is scanned with rotation 0; the cast requires the scanner to return a
        // PendingTaskImpl.
        final PendingTaskImpl task = (PendingTaskImpl)scanner.process(InputImage.fromBitmap(bitmap, 0));
        // All three listeners go through MainExecutors.MAIN, so the callbacks run only when the
        // main looper processes them, after this method returns.
        task.addOnSuccessListener(MainExecutors.MAIN, new MultiCallback(2, onSuccess));
        task.addOnFailureListener(MainExecutors.MAIN, new MultiCallback(2, onFailure));
        task.addOnCompleteListener(MainExecutors.MAIN, new MultiCallback(2, scanner));
    }
}

/*
 * Success side of a barcode scan of one camera frame: frees the frame first, then forwards a
 * non-empty list of found barcodes to the controller's result callback.
 */
package unnamed;

import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Releases the frame, then hands the barcodes found in it to the controller's result callback.
 */
public final class BarcodeSuccessHandler {
    private final ScannerController controller;
    private final AnalysisFrame frame;
    private final AtomicBoolean released;
    private final ObjectHolder bitmapHolder;

    public BarcodeSuccessHandler(final ScannerController controller, final AnalysisFrame frame, final InputImage inputImage, final AtomicBoolean released, final ObjectHolder bitmapHolder) {
        this.controller = controller;
        this.frame = frame;
        this.released = released;
        this.bitmapHolder = bitmapHolder;
    }

    public void invoke(final Object barcodes) {
        // Frees the frame even when nothing was found, through the flag shared with the failure
        // handler.
        ScannerController.releaseFrame(released, bitmapHolder, frame);
        // An empty list is dropped without a callback; the argument must be a List or the cast
        // throws ClassCastException.
        if (!((List)barcodes).isEmpty()) {
            controller.resultCallback.invoke(barcodes);
        }
    }
}

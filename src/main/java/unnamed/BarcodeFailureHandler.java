/*
 * Failure side of a barcode scan of one camera frame: frees the frame and any processed bitmap,
 * then passes a readable error text to the controller's onError callback.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Releases the frame and reports the scanner's failure to the controller.
 */
public final class BarcodeFailureHandler implements FailureListener {
    private final ScannerController controller;
    private final AtomicBoolean released;
    private final ObjectHolder bitmapHolder;
    private final AnalysisFrame frame;

    public BarcodeFailureHandler(final ScannerController controller, final AtomicBoolean released, final ObjectHolder bitmapHolder, final AnalysisFrame frame) {
        this.controller = controller;
        this.released = released;
        this.bitmapHolder = bitmapHolder;
        this.frame = frame;
    }

    @Override
    public void onFailure(final Exception ex) {
        // Shares the released flag with the success handler, so the frame is closed only once,
        // whichever listener runs.
        ScannerController.releaseFrame(released, bitmapHolder, frame);
        final String message = ex.getLocalizedMessage();
        // Falls back to toString when the exception has no localized message, so onError never
        // gets null.
        controller.onError.invoke((message != null) ? message : ex.toString());
    }
}

package unnamed;

import java.util.function.Consumer;

/**
 * Takes each image that a reader says is available and hands it to its output.
 */
public final class ImageReaderProcessor {
    public final Object lock = new Object();
    public int pendingImages;
    private final Consumer<FrameProxy> output;

    public ImageReaderProcessor(final Consumer<FrameProxy> output) {
        this.output = output;
    }

    public void handleImage(final FrameReader reader) {
        final FrameProxy image = reader.acquireNextImage();
        if (image == null) {
            return;
        }
        synchronized (lock) {
            pendingImages -= 1;
        }
        output.accept(image);
    }
}

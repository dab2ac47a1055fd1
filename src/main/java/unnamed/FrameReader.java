/*
 * A source of frames: the latest available one, or the next in order.
 */
package unnamed;

public interface FrameReader {
    FrameProxy acquireLatestImage();

    FrameProxy acquireNextImage();
}

package unnamed;

/**
 * Keeps the newest settled frames for a zero-shutter-lag capture.
 */
public final class ZeroShutterLagCapture {
    public final ImageRingBuffer ringBuffer = new ImageRingBuffer(new DiscardHandler());
}

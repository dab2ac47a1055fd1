package unnamed;

import java.util.ArrayDeque;

/**
 * Frames with the newest at the head.
 */
public final class ImageRingBuffer {
    public final Object lock = new Object();
    public final ArrayDeque<FrameProxy> queue = new ArrayDeque<>();
    public final DiscardHandler discardHandler;

    public ImageRingBuffer(final DiscardHandler discardHandler) {
        this.discardHandler = discardHandler;
    }

    /** Takes out the oldest frame. */
    public FrameProxy dequeue() {
        synchronized (lock) {
            return queue.pollLast();
        }
    }
}

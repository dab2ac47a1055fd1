package standin;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

import unnamed.FrameInfo;
import unnamed.FrameProxy;

/**
 * Stand-in for the device camera (there is none here): a YUV_420_888 frame made from the ARGB
 * pixels that the caller gives. It counts how often it is closed.
 */
public final class CameraFrame extends Image implements FrameProxy {
    public int closeCount;
    private final int width;
    private final int height;
    private final Image.Plane[] planes;

    public CameraFrame(final int[] argb, final int width, final int height) {
        this.width = width;
        this.height = height;
        final int chromaWidth = (width + 1) / 2;
        final byte[] y = new byte[width * height];
        final byte[] u = new byte[chromaWidth * ((height + 1) / 2)];
        final byte[] v = new byte[u.length];
        for (int i = 0; i < argb.length; i++) {
            final int r = argb[i] >> 16 & 0xFF;
            final int g = argb[i] >> 8 & 0xFF;
            final int b = argb[i] & 0xFF;
            y[i] = (byte)Math.round(0.299f * r + 0.587f * g + 0.114f * b);
            final int c = i / width / 2 * chromaWidth + i % width / 2;
            u[c] = (byte)Math.round(128 - 0.169f * r - 0.331f * g + 0.5f * b);
            v[c] = (byte)Math.round(128 + 0.5f * r - 0.419f * g - 0.081f * b);
        }
        planes = new Image.Plane[] { plane(y, width), plane(u, chromaWidth), plane(v, chromaWidth) };
        mIsImageValid = true;
    }

    private static Image.Plane plane(final byte[] data, final int rowStride) {
        return new Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return 1; }
            @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(data); }
        };
    }

    @Override public int getFormat() { return ImageFormat.YUV_420_888; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    /**
     * The timestamp is fixed at 0 in this stub, unlike a camera Image, whose timestamp gives the
     * capture time in nanoseconds.
     */
    @Override public long getTimestamp() { return 0; }
    @Override public int getTransform() { return 0; }
    @Override public int getScalingMode() { return 0; }
    @Override public Image.Plane[] getPlanes() { return planes; }
    @Override public FrameInfo getFrameInfo() { return () -> 0; }
    @Override public Image getImage() { return this; }

    @Override
    public void close() {
        closeCount++;
        mIsImageValid = false;
    }
}

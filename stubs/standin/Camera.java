package standin;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

import unnamed.FrameInfo;
import unnamed.FrameProxy;

/**
 * Stand-in for the device camera (there is none here): a frame is a YUV_420_888 image made from
 * ARGB pixels that the caller gives. It counts how often it is closed.
 */
public final class Camera implements FrameProxy {
    public int closeCount;
    private final Image image;

    public Camera(final int[] argb, final int width, final int height) {
        final int chromaWidth = (width + 1) / 2;
        final int chromaHeight = (height + 1) / 2;
        final byte[] y = new byte[width * height];
        final byte[] u = new byte[chromaWidth * chromaHeight];
        final byte[] v = new byte[chromaWidth * chromaHeight];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                final int p = argb[row * width + col];
                final int r = p >> 16 & 0xFF;
                final int g = p >> 8 & 0xFF;
                final int b = p & 0xFF;
                y[row * width + col] = (byte)Math.round(0.299f * r + 0.587f * g + 0.114f * b);
                if (row % 2 == 0 && col % 2 == 0) {
                    final int i = row / 2 * chromaWidth + col / 2;
                    u[i] = (byte)Math.round(128 - 0.169f * r - 0.331f * g + 0.5f * b);
                    v[i] = (byte)Math.round(128 + 0.5f * r - 0.419f * g - 0.081f * b);
                }
            }
        }
        final Image.Plane[] planes = { plane(y, width), plane(u, chromaWidth), plane(v, chromaWidth) };
        image = new Image() {
            {
                mIsImageValid = true;
            }

            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Image.Plane[] getPlanes() { return planes; }
            @Override public void close() { mIsImageValid = false; }
        };
    }

    private static Image.Plane plane(final byte[] data, final int rowStride) {
        return new Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return 1; }
            @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(data); }
        };
    }

    @Override
    public FrameInfo getFrameInfo() {
        return () -> 0;
    }

    @Override
    public Image getImage() {
        return image;
    }

    @Override
    public void close() {
        closeCount++;
        image.close();
    }
}

package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.media.Image;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.nio.ByteBuffer;

/**
 * Stand-in for ML Kit's input image (ML Kit can't run here): the image's luminance, as the
 * ZXing-backed BarcodeScanner stand-in reads it. The rotation is not applied.
 */
public class InputImage {
    private final LuminanceSource luminanceSource;

    private InputImage(final LuminanceSource luminanceSource) {
        this.luminanceSource = luminanceSource;
    }

    public static InputImage fromBitmap(final Bitmap bitmap, final int rotationDegrees) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new InputImage(new RGBLuminanceSource(width, height, pixels));
    }

    /** Reads the Y plane of a YUV_420_888 image. */
    public static InputImage fromMediaImage(final Image image, final int rotationDegrees) {
        final Image.Plane luma = image.getPlanes()[0];
        final ByteBuffer buffer = luma.getBuffer().duplicate();
        buffer.rewind();
        final byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        final int rowStride = luma.getRowStride();
        return new InputImage(new PlanarYUVLuminanceSource(data, rowStride, data.length / rowStride, 0, 0, image.getWidth(), image.getHeight(), false));
    }

    public LuminanceSource getLuminanceSource() {
        return luminanceSource;
    }
}

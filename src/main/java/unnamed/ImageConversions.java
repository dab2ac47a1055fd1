/*
 * Turns a camera frame's YUV image into an ARGB bitmap pixel by pixel, reading each plane through
 * its row and pixel strides so that planar and interleaved chroma layouts both work.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.Image;

public final class ImageConversions {
    /**
     * Converts a YUV_420_888 frame to an ARGB bitmap (BT.601 full range).
     */
    public static Bitmap toBitmap(final AnalysisFrame frame) {
        final Image image = frame.source.getImage();
        final int width = image.getWidth();
        final int height = image.getHeight();
        final Image.Plane[] planes = image.getPlanes();
        final int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Plane 0 is luma, with one sample per pixel.
                final int luma = sample(planes[0], x, y);
                // Chroma planes are sampled at half resolution, so each U and V value serves a 2x2
                // block; subtracting 128 centres them on zero.
                final int u = sample(planes[1], x / 2, y / 2) - 128;
                final int v = sample(planes[2], x / 2, y / 2) - 128;
                // Example: luma 128 with u and v both 0 gives grey 128,128,128; alpha is always
                // forced to opaque.
                argb[y * width + x] = 0xFF000000 | clamp(luma + 1.402f * v) << 16
                        | clamp(luma - 0.344f * u - 0.714f * v) << 8 | clamp(luma + 1.772f * u);
            }
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(argb, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static int sample(final Image.Plane plane, final int x, final int y) {
        // Masks the signed byte to 0..255; the offset is y times the row stride plus x times the
        // pixel stride.
        return plane.getBuffer().get(y * plane.getRowStride() + x * plane.getPixelStride()) & 0xFF;
    }

    private static int clamp(final float value) {
        // Rounds, then clamps to 0..255: for example, 255 + 1.402 * 100 = 395.2 becomes 255.
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}

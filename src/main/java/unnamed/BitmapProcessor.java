package unnamed;

import android.graphics.Bitmap;

public final class BitmapProcessor {
    /**
     * Returns a new copy with its colours inverted, so that light-on-dark codes read as dark on
     * light. The given bitmap is left as it is.
     */
    public static Bitmap process(final Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] ^= 0x00FFFFFF;
        }
        final Bitmap processed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        processed.setPixels(pixels, 0, width, 0, 0, width, height);
        return processed;
    }
}

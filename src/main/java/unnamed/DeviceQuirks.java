/*
 * Decides whether the running device is on one of the camera library's model lists. A vendor
 * matches when either manufacturer or brand equals its name, ignoring case. The upper-cased model
 * is then checked against a full-name set for one vendor and against a prefix list for the other.
 */
package unnamed;

import android.os.Build;

import androidx.camera.camera2.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;

import java.util.Locale;

public abstract class DeviceQuirks
{
    public static boolean isGoogleSurfaceQuirkDevice() {
        final String manufacturer = Build.MANUFACTURER;
        if (!manufacturer.equalsIgnoreCase("Google")) {
            final String brand = Build.BRAND;
            if (!brand.equalsIgnoreCase("Google")) {
                return false;
            }
        }
        final String model = Build.MODEL;
        // Locale.ROOT keeps the upper-casing the same under any device locale, so the model
        // compares the same way everywhere.
        final String s = model.toUpperCase(Locale.ROOT);
        return ExtraSupportedSurfaceCombinationsQuirk.GOOGLE_MODELS.contains(s);
    }
    
    public static boolean isSamsungSurfaceQuirkDevice() {
        final String manufacturer = Build.MANUFACTURER;
        if (!manufacturer.equalsIgnoreCase("Samsung")) {
            final String brand = Build.BRAND;
            if (!brand.equalsIgnoreCase("Samsung")) {
                return false;
            }
        }
        final String model = Build.MODEL;
        final String s = model.toUpperCase(Locale.ROOT);
        // The first prefix that matches returns true, and an empty prefix list gives false.
        for (final String prefix : ExtraSupportedSurfaceCombinationsQuirk.SAMSUNG_MODEL_PREFIXES) {
            if (s.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}

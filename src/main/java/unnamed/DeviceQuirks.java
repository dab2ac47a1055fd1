package unnamed;

import android.os.Build;

import androidx.camera.camera2.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;

import java.util.Iterator;
import java.util.Locale;

import kotlin.text.StringsKt;

public abstract class DeviceQuirks
{
    public static boolean isGoogleSurfaceQuirkDevice() {
        final String manufacturer = Build.MANUFACTURER;
        manufacturer.getClass();
        // Either the manufacturer or the brand may match, ignoring case.
        if (!manufacturer.equalsIgnoreCase("Google")) {
            final String brand = Build.BRAND;
            brand.getClass();
            if (!brand.equalsIgnoreCase("Google")) {
                return false;
            }
        }
        final String model = Build.MODEL;
        model.getClass();
        // Locale.ROOT keeps upper-casing independent of the device locale. The lookup then needs
        // an exact match in the set.
        final String s = model.toUpperCase(Locale.ROOT);
        s.getClass();
        return ExtraSupportedSurfaceCombinationsQuirk.GOOGLE_MODELS.contains((Object)s);
    }
    
    public static boolean isSamsungSurfaceQuirkDevice() {
        final String manufacturer = Build.MANUFACTURER;
        manufacturer.getClass();
        if (!manufacturer.equalsIgnoreCase("Samsung")) {
            final String brand = Build.BRAND;
            brand.getClass();
            if (!brand.equalsIgnoreCase("Samsung")) {
                return false;
            }
        }
        final String model = Build.MODEL;
        model.getClass();
        final String s = model.toUpperCase(Locale.ROOT);
        s.getClass();
        // Unlike the Google check, this is a case-sensitive prefix match, so every model starting
        // with a listed entry qualifies.
        final Iterator iterator = ((Iterable)ExtraSupportedSurfaceCombinationsQuirk.SAMSUNG_MODEL_PREFIXES).iterator();
        while (iterator.hasNext()) {
            if (StringsKt.startsWith(s, (String)iterator.next(), false)) {
                return true;
            }
        }
        return false;
    }
}

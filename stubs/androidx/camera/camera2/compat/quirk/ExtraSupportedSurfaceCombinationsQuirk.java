package androidx.camera.camera2.compat.quirk;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for CameraX's quirk lists (CameraX is not on this class path).
 */
public final class ExtraSupportedSurfaceCombinationsQuirk {
    public static final Set<String> GOOGLE_MODELS = new HashSet<>(Arrays.asList("PIXEL 6", "PIXEL 6 PRO", "PIXEL 7", "PIXEL 7 PRO", "PIXEL 8"));
    public static final List<String> SAMSUNG_MODEL_PREFIXES = Arrays.asList("SM-S921", "SM-S926", "SM-S928");
}

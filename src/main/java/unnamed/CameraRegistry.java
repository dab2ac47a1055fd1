package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The cameras in use by id, and those whose release has not completed yet.
 */
public final class CameraRegistry {
    public final Object lock = new Object();
    public final Map<String, CameraUnit> cameras = new LinkedHashMap<>();
    public final Set<CameraUnit> releasingCameras = new HashSet<>();
    public ListenableFuture deinitFuture;
    public CallbackToFutureAdapter.Completer deinitCompleter;
}

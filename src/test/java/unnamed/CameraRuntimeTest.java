/*
 * Unit tests for the camera runtime pieces: shutdown waiting on camera releases, the job and
 * function adapters, the zero-shutter-lag ring buffer, image counting and the device quirk checks.
 * A single Frame class serves as frame, metadata and reader, so each test controls the focus state
 * and counts closes.
 */
package unnamed;

import static org.junit.Assert.*;

import android.media.Image;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.*;
import java.util.concurrent.ExecutionException;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CameraRuntimeTest {
    /** A frame, and its reader: focus settled or not, closes counted. */
    static class Frame implements FrameProxy, FrameMetadata, FrameReader {
        /**
         * Only focus depends on settled; exposure and white balance always read as converged.
         */
        boolean settled;
        int closes;

        Frame(boolean settled) { this.settled = settled; }
        @Override public FrameInfo getFrameInfo() { return new MetadataFrameInfo(this, 0); }
        @Override public Image getImage() { return null; }
        @Override public void close() { closes++; }
        @Override public FocusState getFocusState() { return settled ? FocusState.PASSIVE_FOCUSED : FocusState.SCANNING; }
        @Override public ExposureState getExposureState() { return ExposureState.CONVERGED; }
        @Override public WhiteBalanceState getWhiteBalanceState() { return WhiteBalanceState.CONVERGED; }
        @Override public FrameProxy acquireLatestImage() { return this; }
        /**
         * An unsettled reader yields no next image, which the counting test relies on.
         */
        @Override public FrameProxy acquireNextImage() { return settled ? this : null; }
    }

    @Test
    public void shutdownCompletesOnceEveryCameraIsReleased() {
        // Runnable::run makes the runtime's executor direct.
        CameraRuntime idle = new CameraRuntime(RuntimeEnvironment.getApplication(), Runnable::run);
        // With no cameras, the shutdown future is already done.
        assertTrue(CallbackToFutureAdapter.getFuture(new MultiCallback(2, idle)).isDone());
        // An idle shutdown never forces the lazy tracker into being.
        assertFalse(idle.orientationTracker.isInitialized());

        CameraRuntime runtime = new CameraRuntime(RuntimeEnvironment.getApplication(), Runnable::run);
        List<Runnable> releases = new ArrayList<>();
        // Each camera's executor only queues its release, so the test decides when each one
        // finishes.
        runtime.cameraRegistry.cameras.put("0", new CameraUnit(releases::add));
        runtime.cameraRegistry.cameras.put("1", new CameraUnit(releases::add));
        // Forcing the tracker and faking a rotation lets the test see shutdown reset it to -1.
        OrientationTracker tracker = (OrientationTracker)runtime.orientationTracker.getValue();
        tracker.lastRotation = 90;
        ListenableFuture shutdown = CallbackToFutureAdapter.getFuture(new MultiCallback(2, runtime));
        assertEquals(-1, tracker.lastRotation);
        releases.get(0).run();
        // One release out of two leaves the shutdown pending.
        assertFalse(shutdown.isDone());
        releases.get(1).run();
        assertTrue(shutdown.isDone());
        // After the last release, the registry has dropped its shutdown future.
        assertNull(runtime.cameraRegistry.deinitFuture);
    }

    @Test
    public void jobFutureCompletesWithTheJob() throws Exception {
        CompletableJob done = JobKt.Job(null);
        // Kind 0 adapts a job; the future waits until the job completes.
        ListenableFuture success = CallbackToFutureAdapter.getFuture(new MultiCallback(0, done));
        assertFalse(success.isDone());
        done.complete();
        // Normal completion gives a null result.
        assertNull(success.get());
        CompletableJob failed = JobKt.Job(null);
        ListenableFuture failure = CallbackToFutureAdapter.getFuture(new MultiCallback(0, failed));
        IllegalStateException cause = new IllegalStateException("camera lost");
        failed.completeExceptionally(cause);
        ExecutionException thrown = assertThrows(ExecutionException.class, failure::get);
        // The job's failure is the future's cause, as the same instance.
        assertSame(cause, thrown.getCause());
    }

    @Test
    public void transformsPassValuesThrough() {
        // Returns the shared completed future, so identity can be checked.
        Function1 toFuture = input -> CompletedFutures.NULL_RESULT;
        assertSame(CompletedFutures.NULL_RESULT, new MultiCallback(2, new FunctionAdapter(2, toFuture)).apply("in"));
        // A null input passes through the identity mapper as null.
        assertNull(new MultiCallback(2, (ResultMapper)input -> input).transform(null));
        List<Object> results = new ArrayList<>();
        new MultiCallback(2, (ResultCallback)results::add).onSuccess("value");
        assertEquals(List.of("value"), results);
    }

    @Test
    public void ringBufferKeepsTheNewestThreeSettledFrames() {
        ZeroShutterLagCapture capture = new ZeroShutterLagCapture();
        // Frame 1 is unsettled; the other four are settled, one more than the buffer keeps.
        Frame[] frames = { new Frame(true), new Frame(false), new Frame(true), new Frame(true), new Frame(true) };
        for (Frame frame : frames) {
            new MultiCallback(2, capture).onImageAvailable(frame);
        }
        // The newest is at the head: frames 4, 3 and 2 remain, and frame 0, the oldest settled
        // frame, is gone.
        assertArrayEquals(new Frame[] { frames[4], frames[3], frames[2] }, capture.ringBuffer.queue.toArray());
        for (int i = 0; i < 5; i++) {
            // Frames 0 and 1 are each closed once, one evicted and one rejected; the kept frames
            // are still open.
            assertEquals(i < 2 ? 1 : 0, frames[i].closes);
        }
        // A reader that throws while acquiring checks that the failure is logged instead of
        // escaping.
        new MultiCallback(2, capture).onImageAvailable(new Frame(true) {
            @Override public FrameProxy acquireLatestImage() { throw new IllegalStateException(); }
        });
        assertEquals("Failed to acquire latest image", ShadowLog.getLogsForTag("CXCP").get(0).msg);
    }

    @Test
    public void availableImagesAreCountedAndHandedOn() {
        List<FrameProxy> handed = new ArrayList<>();
        ImageReaderProcessor processor = new ImageReaderProcessor(handed::add);
        Frame frame = new Frame(true);
        // Kind 9 routes the callback to the processor; the settled frame is handed on.
        new MultiCallback(9, processor).onImageAvailable(frame);
        // The unsettled reader yields null, so nothing is handed on.
        new MultiCallback(9, processor).onImageAvailable(new Frame(false));
        assertEquals(List.of(frame), handed);
        // The count is expected to read 1 after these two calls.
        assertEquals(1, processor.pendingImages);
    }

    @Test
    public void surfaceQuirkDevices() {
        // Each check reads the shadowed build fields set just before it.
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 7");
        assertTrue(DeviceQuirks.isGoogleSurfaceQuirkDevice());
        ShadowBuild.setModel("Pixel 7a");
        // A model that only extends the matching one with a suffix is not matched.
        assertFalse(DeviceQuirks.isGoogleSurfaceQuirkDevice());
        assertFalse(DeviceQuirks.isSamsungSurfaceQuirkDevice());
        ShadowBuild.setManufacturer("Foxconn");
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("sm-s921b");
        // A matching brand with a lowercase model counts, even though the manufacturer differs.
        assertTrue(DeviceQuirks.isSamsungSurfaceQuirkDevice());
        ShadowBuild.setModel("SM-A105F");
        // Another model under the same brand is not matched.
        assertFalse(DeviceQuirks.isSamsungSurfaceQuirkDevice());
    }
}

/*
 * Bundles many callback roles into one class, where each instance pairs an integer kind with a
 * target object. Every callback method casts target to the type it needs, and some methods switch
 * on kind to pick a branch. The main flow analyzes camera frames: frames are throttled, turned
 * into an InputImage, passed to the barcode scanner and released through listeners, one of which
 * is an instance of this class with kind 10. Other methods buffer settled frames for
 * zero-shutter-lag capture, answer method-channel calls from the host activity, and build the
 * futures used when the camera runtime shuts down. The kind and target type must match the method
 * that gets called, or the cast fails.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.Image;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import az.nurlukargo.zebra.MainActivity;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.text.StringsKt;
import kotlinx.coroutines.Job;

import org.json.JSONException;
import org.json.JSONObject;

public final class MultiCallback implements CallbackToFutureAdapter.Resolver, AsyncTransform, SuccessListener, Transform, MethodHandler, ImageAvailableListener, CompleteListener, FailureListener, ReplyHandler, ZoomSuggestionOptions.ZoomCallback
{
    /**
     * Selects the branch in the methods that switch on it, and methods without a switch ignore it.
     */
    public final int kind;
    /**
     * The object each callback hands its work to, and its required type depends on the method and
     * kind in use.
     */
    public final Object target;

    public MultiCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 10 is the barcode result path built in analyze, and any other kind passes the value to
     * a plain result callback.
     */
    @Override
    public void onSuccess(final Object o) {
        final int kind = this.kind;
        final Object callback = this.target;
        switch (kind) {
            case 10: {
                ((BarcodeSuccessHandler)callback).invoke(o);
                break;
            }
            default: {
                ((ResultCallback)callback).invoke(o);
                break;
            }
        }
    }

    @Override
    public ListenableFuture apply(final Object o) {
        return (ListenableFuture)((FunctionAdapter)this.target).invoke(o);
    }

    /**
     * Kind 3 forwards the frame to a nested instance. The default path runs one frame through the
     * barcode scanner and must close or release the frame on every exit.
     */
    public void analyze(final AnalysisFrame frame) {
        final int kind = this.kind;
        final Object target = this.target;
        switch (kind) {
            case 3: {
                ((MultiCallback)target).analyze(frame);
                break;
            }
            default: {
                final FrameInfo frameInfo = frame.frameInfo;
                final ScannerController controller = (ScannerController)target;
                final Image image = frame.source.getImage();
                // A frame with no image is closed at once and nothing is reported.
                if (image == null) {
                    frame.close();
                    return;
                }
                final ScanSpeed speed = controller.scanSpeed;
                final ScanErrorCallback onError = controller.onError;
                // At NORMAL speed only one frame passes per timeout window. The first frame sets
                // throttled and schedules DeferredAction after detectionTimeoutMs, and frames that
                // arrive while throttled is set are closed without processing. For example, with a
                // 500 ms timeout, frames at 0, 100 and 400 ms yield only the frame at 0. Other
                // speeds analyze every frame.
                if (speed == ScanSpeed.NORMAL && controller.throttled) {
                    frame.close();
                    return;
                }
                if (speed == ScanSpeed.NORMAL) {
                    // Skip further frames until the delayed action clears the throttle
                    controller.throttled = true;
                    new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction(15, controller), controller.detectionTimeoutMs);
                }
                // The holder keeps the preprocessed bitmap. The same flag and holder go to
                // releaseFrame on every exit path below, including the three task listeners.
                final ObjectHolder bitmapHolder = new ObjectHolder();
                final AtomicBoolean released = new AtomicBoolean(false);
                InputImage inputImage;
                try {
                    if (controller.preprocessBitmap) {
                        final Bitmap bitmap = ImageConversions.toBitmap(frame);
                        // The intermediate bitmap is recycled in finally even when processing
                        // throws, and the holder keeps whatever process returned.
                        try {
                            bitmapHolder.value = BitmapProcessor.process(bitmap);
                        }
                        finally {
                            bitmap.recycle();
                        }
                        inputImage = InputImage.fromBitmap((Bitmap)bitmapHolder.value, frameInfo.getRotationDegrees());
                    }
                    else {
                        // Without preprocessing, the controller's converter builds the InputImage
                        // directly from the camera image and the frame rotation.
                        inputImage = (InputImage)controller.imageConverter.invoke(image, frameInfo.getRotationDegrees());
                    }
                }
                catch (Exception ex) {
                    // A conversion failure releases the frame first, then reports the localized
                    // message, or toString when that message is null.
                    ScannerController.releaseFrame(released, bitmapHolder, frame);
                    final String localizedMessage = ex.getLocalizedMessage();
                    String message;
                    if ((message = localizedMessage) == null) {
                        message = ex.toString();
                    }
                    onError.invoke(message);
                    return;
                }
                final BarcodeScanner barcodeScanner = controller.barcodeScanner;
                // If no scanner is attached, the frame is released with no error reported.
                if (barcodeScanner == null) {
                    ScannerController.releaseFrame(released, bitmapHolder, frame);
                    return;
                }
                try {
                    // The listeners run on the main-thread executor. Success goes to the handler
                    // wrapped with kind 10, failure goes to BarcodeFailureHandler, and completion
                    // releases the frame however the task ends.
                    final PendingTaskImpl task = (PendingTaskImpl)barcodeScanner.process(inputImage);
                    final BarcodeSuccessHandler successHandler = new BarcodeSuccessHandler(controller, frame, inputImage, released, bitmapHolder);
                    final MultiCallback successCallback = new MultiCallback(10, successHandler);
                    final MainThreadExecutor executor = MainExecutors.MAIN;
                    task.addOnSuccessListener(executor, successCallback);
                    task.addOnFailureListener(executor, new BarcodeFailureHandler(controller, released, bitmapHolder, frame));
                    task.addOnCompleteListener(executor, t -> ScannerController.releaseFrame(released, bitmapHolder, frame));
                }
                catch (Exception ex2) {
                    // An exception while submitting the image or attaching listeners is handled
                    // the same way as a conversion failure.
                    ScannerController.releaseFrame(released, bitmapHolder, frame);
                    final String localizedMessage2 = ex2.getLocalizedMessage();
                    String message2;
                    if ((message2 = localizedMessage2) == null) {
                        message2 = ex2.toString();
                    }
                    onError.invoke(message2);
                }
                break;
            }
        }
    }

    /**
     * Kind 9 counts the image as pending under the processor's lock before handing the reader
     * over, and the default kind feeds the zero-shutter-lag ring buffer.
     */
    @Override
    public void onImageAvailable(final FrameReader reader) {
        final int kind = this.kind;
        final Object target = this.target;
        switch (kind) {
            case 9: {
                final ImageReaderProcessor processor = (ImageReaderProcessor)target;
                synchronized (processor.lock) {
                    processor.pendingImages += 1;
                }
                processor.handleImage(reader);
                break;
            }
            default: {
                final ZeroShutterLagCapture capture = (ZeroShutterLagCapture)target;
                try {
                    // Only the newest image is taken, and an IllegalStateException from acquiring
                    // it is caught below.
                    final FrameProxy latestFrame = reader.acquireLatestImage();
                    if (latestFrame != null) {
                        final ImageRingBuffer ringBuffer = capture.ringBuffer;
                        final FrameInfo frameInfo = latestFrame.getFrameInfo();
                        FrameMetadata metadata;
                        // Metadata comes only from MetadataFrameInfo, so any other info type
                        // counts as unsettled and its frame is closed.
                        if (frameInfo instanceof MetadataFrameInfo) {
                            metadata = ((MetadataFrameInfo) frameInfo).metadata;
                        }
                        else {
                            metadata = null;
                        }
                        // Only frames with settled focus, exposure and white balance are kept
                        if (metadata == null || (metadata.getFocusState() != FocusState.LOCKED_FOCUSED && metadata.getFocusState() != FocusState.PASSIVE_FOCUSED) || metadata.getExposureState() != ExposureState.CONVERGED || metadata.getWhiteBalanceState() != WhiteBalanceState.CONVERGED) {
                            ringBuffer.discardHandler.getClass();
                            latestFrame.close();
                        }
                        else {
                            // The buffer holds at most three frames. When three are queued, one
                            // frame is taken out by dequeue before the new frame goes to the
                            // front, so the size stays at three.
                            FrameProxy evicted = null;
                            synchronized (ringBuffer.lock) {
                                if (ringBuffer.queue.size() >= 3) {
                                    evicted = ringBuffer.dequeue();
                                }
                                ringBuffer.queue.addFirst(latestFrame);
                            }
                            // The evicted frame is closed outside the lock, and only when a
                            // discard handler is set.
                            if (ringBuffer.discardHandler != null && evicted != null) {
                                evicted.close();
                            }
                        }
                    }
                }
                catch (IllegalStateException ex) {
                    // A failed acquire is only logged, at error level when that tag allows it, and
                    // the frame is skipped.
                    if (LogLevels.isLoggable(Log.ERROR, "CXCP")) {
                        Log.e("CXCP", "Failed to acquire latest image");
                    }
                }
            }
        }
    }

    /**
     * Handles channel calls from the host activity. Every known method ends with result.success,
     * and unknown names get notImplemented.
     */
    @Override
    public void onMethodCall(final MethodInvocation call, final MethodResult result) {
        final MainActivity mainActivity = (MainActivity)this.target;
        final String method = call.method;
        // Used by vibrate when the call gives no ms argument.
        int defaultVibrationMs = 80;
        switch (method) {
            default: {
                result.notImplemented();
                return;
            }
            // Builds one profile bundle that holds the app entry and the barcode, intent and
            // keystroke plugin configs, then sends it as a single configuration broadcast. The
            // profile is created only if it does not exist yet, and success is returned without
            // waiting for it to be applied.
            case "configureDataWedge": {
                final Bundle appConfig = new Bundle();
                appConfig.putString("PACKAGE_NAME", mainActivity.getPackageName());
                appConfig.putStringArray("ACTIVITY_LIST", new String[] { "*" });
                final Bundle barcodeConfig = new Bundle();
                barcodeConfig.putString("PLUGIN_NAME", "BARCODE");
                barcodeConfig.putString("RESET_CONFIG", "true");
                final Bundle barcodeParams = new Bundle();
                barcodeParams.putString("scanner_selection", "auto");
                barcodeParams.putString("scanner_input_enabled", "true");
                barcodeParams.putString("decoder_code128", "true");
                barcodeParams.putString("decoder_code39", "true");
                barcodeParams.putString("decoder_ean13", "true");
                barcodeParams.putString("decoder_qrcode", "true");
                barcodeConfig.putBundle("PARAM_LIST", barcodeParams);
                final Bundle intentConfig = new Bundle();
                intentConfig.putString("PLUGIN_NAME", "INTENT");
                intentConfig.putString("RESET_CONFIG", "true");
                final Bundle intentParams = new Bundle();
                // Scan output goes out as intents with this action and category, while keystroke
                // output is switched off below.
                intentParams.putString("intent_output_enabled", "true");
                intentParams.putString("intent_action", "com.example.parcelscan.SCAN");
                intentParams.putString("intent_category", "android.intent.category.DEFAULT");
                intentParams.putString("intent_delivery", "2");
                intentConfig.putBundle("PARAM_LIST", intentParams);
                final Bundle keystrokeConfig = new Bundle();
                keystrokeConfig.putString("PLUGIN_NAME", "KEYSTROKE");
                keystrokeConfig.putString("RESET_CONFIG", "true");
                final Bundle keystrokeParams = new Bundle();
                keystrokeParams.putString("keystroke_output_enabled", "false");
                keystrokeConfig.putBundle("PARAM_LIST", keystrokeParams);
                final Bundle profileConfig = new Bundle();
                profileConfig.putString("PROFILE_NAME", "ParcelScanZebra");
                profileConfig.putString("PROFILE_ENABLED", "true");
                profileConfig.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");
                profileConfig.putParcelableArray("APP_LIST", new Bundle[] { appConfig });
                // The three plugin bundles go into one list, in this order.
                profileConfig.putParcelableArrayList("PLUGIN_CONFIG", new ArrayList(new ArrayCollection(new Bundle[] { barcodeConfig, intentConfig, keystrokeConfig }, true)));
                mainActivity.sendBroadcast(new Intent("com.symbol.datawedge.api.ACTION").putExtra("com.symbol.datawedge.api.SET_CONFIG", profileConfig));
                result.success((Object)null);
                return;
            }
            case "isZebra": {
                final String manufacturer = Build.MANUFACTURER;
                // True when the manufacturer string contains the word, ignoring case, so
                // mixed-case names still match.
                result.success((Object) StringsKt.contains(manufacturer, "zebra", true));
                return;
            }
            case "softScan": {
                // Toggles the scanner's soft trigger through a broadcast, and success does not
                // confirm that a scan started.
                mainActivity.sendBroadcast(new Intent("com.symbol.datawedge.api.ACTION").putExtra("com.symbol.datawedge.api.SOFT_SCAN_TRIGGER", "TOGGLE_SCANNING"));
                result.success((Object)null);
                return;
            }
            case "deviceId": {
                // Reads the secure android_id setting, and a null value becomes the literal
                // unknown so the caller always gets a string.
                final String string = Settings.Secure.getString(mainActivity.getContentResolver(), "android_id");
                String deviceId;
                if ((deviceId = string) == null) {
                    deviceId = "unknown";
                }
                result.success((Object)deviceId);
                return;
            }
            case "deviceName": {
                // Manufacturer and model joined by one space.
                result.success((Object) (Build.MANUFACTURER + " " + Build.MODEL));
                return;
            }
            case "vibrate": {
                final Integer msArg = (Integer)call.argument("ms");
                // A missing ms argument means 80 ms. For example, ms = 200 gives a 200 ms one-shot
                // at default amplitude.
                final long duration = (msArg != null) ? msArg.intValue() : defaultVibrationMs;
                Vibrator vibrator;
                // From API level S the vibrator comes from VibratorManager, and older versions use
                // the vibrator service directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    final Object systemService = mainActivity.getSystemService("vibrator_manager");
                    vibrator = ((VibratorManager)systemService).getDefaultVibrator();
                }
                else {
                    final Object systemService2 = mainActivity.getSystemService("vibrator");
                    vibrator = (Vibrator)systemService2;
                }
                // A device without a vibrator skips vibrating but still reports success.
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
                }
                result.success((Object)null);
                return;
            }
            case "speak": {
                final String textArg = (String)call.argument("text");
                String text;
                if ((text = textArg) == null) {
                    text = "";
                }
                TextToSpeech tts;
                // The first call creates the engine: non-blank text is stored as pendingSpeech,
                // blank text sets it to null, and the init listener is given the activity.
                if ((tts = mainActivity.textToSpeech) == null) {
                    String pending;
                    if (!StringsKt.isBlank(text)) {
                        pending = text;
                    }
                    else {
                        pending = null;
                    }
                    mainActivity.pendingSpeech = pending;
                    mainActivity.textToSpeech = new TextToSpeech(mainActivity.getApplicationContext(), new TtsInitListener(mainActivity));
                }
                else if (!StringsKt.isBlank(text)) {
                    // Until the engine is ready, newer text overwrites pendingSpeech, so only the
                    // latest request is kept.
                    if (!mainActivity.ttsReady) {
                        mainActivity.pendingSpeech = text;
                    }
                    else {
                        // QUEUE_FLUSH drops anything still queued or playing and speaks this text
                        // instead.
                        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "nk");
                    }
                }
                result.success((Object)null);
                return;
            }
            case "beep": {
                final String kindArg = (String)call.argument("kind");
                String toneKind;
                // A missing kind plays the ok tone.
                if ((toneKind = kindArg) == null) {
                    toneKind = "ok";
                }
                ToneGenerator tone;
                // The tone generator is created once and cached on the activity. If its
                // constructor throws, the call still reports success and plays nothing.
                if ((tone = mainActivity.toneGenerator) == null) {
                    try {
                        tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                        mainActivity.toneGenerator = tone;
                    }
                    catch (RuntimeException ex) {
                        result.success((Object)null);
                        return;
                    }
                }
                // The switch matches the hash, then equals confirms the word, since different
                // strings can share a hash. A mismatch or an unknown kind plays the 600 ms error
                // tone. For example, warn plays a 250 ms beep, soft an 80 ms beep and ok a 120 ms
                // tone.
                final int hashCode = toneKind.hashCode();
                switch (hashCode) {
                    case 3641990: {
                        if (toneKind.equals("warn")) {
                            tone.startTone(ToneGenerator.TONE_PROP_BEEP2, 250);
                            break;
                        }
                        tone.startTone(ToneGenerator.TONE_SUP_ERROR, 600);
                        break;
                    }
                    case 3535914: {
                        if (toneKind.equals("soft")) {
                            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 80);
                            break;
                        }
                        tone.startTone(ToneGenerator.TONE_SUP_ERROR, 600);
                        break;
                    }
                    case 3548: {
                        if (toneKind.equals("ok")) {
                            tone.startTone(ToneGenerator.TONE_PROP_ACK, 120);
                            break;
                        }
                        tone.startTone(ToneGenerator.TONE_SUP_ERROR, 600);
                        break;
                    }
                    default: {
                        tone.startTone(ToneGenerator.TONE_SUP_ERROR, 600);
                        break;
                    }
                }
                result.success((Object)null);
            }
        }
    }

    /**
     * Closes the scanner once the task finishes, whether it succeeded or failed.
     */
    @Override
    public void onComplete(final PendingTask task) {
        final BarcodeScanner barcodeScanner = (BarcodeScanner)this.target;
        barcodeScanner.close();
    }

    /**
     * Passes the localized message, or toString when that is null, to the message callback.
     */
    @Override
    public void onFailure(final Exception ex) {
        final MessageCallback callback = (MessageCallback)this.target;
        final String localizedMessage = ex.getLocalizedMessage();
        final String message = (localizedMessage != null) ? localizedMessage : ex.toString();
        callback.invoke(message);
    }

    /**
     * Zoom suggestion callback: it returns false only when the controller has no camera. With a
     * camera it returns true even when controls are null and no ratio is set.
     */
    @Override
    public boolean setZoom(final float zoom) {
        final ScannerHost host = (ScannerHost)this.target;
        try {
            final ScannerController controller = host.controller;
            final CameraHandle camera = controller.camera;
            if (camera == null) {
                // Thrown and caught in this method to turn a missing camera into a false result.
                throw new NoCameraException();
            }
            final CameraControls controls = camera.getControls();
            if (controls != null) {
                ((CameraControlsImpl)controls).setZoomRatio(zoom);
            }
            return true;
        }
        catch (NoCameraException ex) {
            return false;
        }
    }

    /**
     * Reads the handled flag from a key event reply. A null reply, a missing key or another JSON
     * error leaves it false, and the nested instance's target gets the outcome in every case.
     */
    @Override
    public void reply(final Object json) {
        final MultiCallback inner = (MultiCallback)this.target;
        boolean handled = false;
        if (json != null) {
            try {
                handled = ((JSONObject)json).getBoolean("handled");
            }
            catch (JSONException ex) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + ex);
            }
        }
        ((KeyEventResponse)inner.target).onKeyEventHandled(handled);
    }

    /**
     * Resolver for CallbackToFutureAdapter, which uses the returned string as the future's debug
     * label. Kind 0 follows a coroutine Job, kind 1 stores the completer for camera registry
     * deinit, and the default kind shuts down the camera runtime.
     */
    @Override
    public Object attachCompleter(final CallbackToFutureAdapter.Completer completer) {
        final int kind = this.kind;
        final Object o = this.target;
        switch (kind) {
            default: {
                final CameraRuntime runtime = (CameraRuntime)o;
                // Shutdown first cancels any pending initialization.
                runtime.initScheduler.cancel();
                // The tracker is touched only if its lazy value already exists, so shutdown never
                // creates one. Its listener is disabled, its listeners are cleared and its
                // rotation is reset to -1.
                if (runtime.orientationTracker.isInitialized()) {
                    final OrientationTracker tracker = runtime.orientationTracker.getValue();
                    synchronized (tracker.lock) {
                        tracker.orientationListener.disable();
                        tracker.listeners.clear();
                        tracker.lastRotation = -1;
                    }
                }
                final CameraRegistry registry = runtime.cameraRegistry;
                ListenableFuture deinitFuture;
                // With no cameras, an existing deinit future is reused, or else an
                // already-completed one is used. Otherwise a deinit future is created once, each
                // camera is moved to the releasing set and released with a kind 7 PairAction on
                // its release, and then the map is cleared.
                synchronized (registry.lock) {
                    final boolean empty = registry.cameras.isEmpty();
                    deinitFuture = registry.deinitFuture;
                    if (empty) {
                        if (deinitFuture == null) {
                            deinitFuture = CompletedFutures.NULL_RESULT;
                        }
                    }
                    else {
                        if (deinitFuture == null) {
                            // getFuture runs the kind 1 resolver at once on this thread, which
                            // enters registry.lock again. Java monitors are reentrant, so this
                            // nested entry does not block.
                            deinitFuture = CallbackToFutureAdapter.getFuture(new MultiCallback(1, registry));
                            registry.deinitFuture = deinitFuture;
                        }
                        registry.releasingCameras.addAll(registry.cameras.values());
                        for (final CameraUnit camera : registry.cameras.values()) {
                            camera.release().addListener(new PairAction(7, registry, camera), DirectExecutors.direct());
                        }
                        registry.cameras.clear();
                    }
                }
                // Once the deinit future is done, a kind 9 PairAction holding the runtime and the
                // completer runs on the camera executor.
                deinitFuture.addListener(new PairAction(9, runtime, completer), runtime.cameraExecutor);
                return "CameraX shutdownInternal";
            }
            case 1: {
                final CameraRegistry registry = (CameraRegistry)o;
                synchronized (registry.lock) {
                    // Stores the completer for later use when deinit finishes, and this branch is
                    // reached through getFuture above.
                    registry.deinitCompleter = completer;
                    return "CameraRepository-deinit";
                }
            }
            case 0: {
                ((Job)o).invokeOnCompletion(new FunctionAdapter(1, completer));
                return "Job.asListenableFuture";
            }
        }
    }

    @Override
    public Object transform(final Object o) {
        return (Void)((ResultMapper)this.target).invoke(o);
    }
}

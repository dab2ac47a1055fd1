/*
 * Drives the activity's method channel the way a Dart caller would and checks each call by its
 * visible effect under Robolectric: the captured broadcast intents, the vibrator and
 * text-to-speech shadows, the played tones and the secure settings. The send helper looks up the
 * handler registered for the activity's channel, so it depends on activity setup having registered
 * one. Each broadcast check expects exactly one intent, so no test sends more than one
 * broadcasting call.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.ToneGenerator;
import android.os.*;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import az.nurlukargo.zebra.MainActivity;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import standin.ChannelRegistry;

@RunWith(RobolectricTestRunner.class)
public class MethodChannelTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity,
     * already taken through setup() (create, start, resume, visible).
     */
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Sends a call as the Dart side does and returns its one reply. */
    static Object send(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        // Arguments come as key, value pairs, so callers must pass an even count; for example
        // send("vibrate", "ms", 200) gives the map {ms=200}.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String)keysAndValues[i], keysAndValues[i + 1]);
        }
        // Replies are collected in a list rather than returned directly, so the assertion below
        // catches a handler that answers zero times or several times. notImplemented is recorded
        // as the string "notImplemented" so that it can be compared like any other result.
        List<Object> replies = new ArrayList<>();
        ChannelRegistry.invokeMethod(MainActivity.CHANNEL, new MethodInvocation(method, arguments), new MethodResult() {
            @Override public void success(Object result) { replies.add(result); }
            @Override public void notImplemented() { replies.add("notImplemented"); }
        });
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    Intent broadcast() {
        // Robolectric keeps every broadcast sent through the application, so a handler that sent
        // nothing, or sent twice, fails here.
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.symbol.datawedge.api.ACTION", sent.get(0).getAction());
        return sent.get(0);
    }

    @Test
    public void configureDataWedgeSendsTheProfile() {
        // A call that only triggers an action is expected to reply with a null success.
        assertNull(send("configureDataWedge"));
        Bundle profile = broadcast().getBundleExtra("com.symbol.datawedge.api.SET_CONFIG");
        assertEquals("ParcelScanZebra", profile.getString("PROFILE_NAME"));
        // APP_LIST holds Bundles in a Parcelable array, and its first entry must name the app's
        // own package.
        assertEquals("az.nurlukargo.zebra", ((Bundle)profile.getParcelableArray("APP_LIST")[0]).getString("PACKAGE_NAME"));
        assertEquals(3, profile.getParcelableArrayList("PLUGIN_CONFIG").size());
    }

    @Test
    public void softScanTogglesTheScanner() {
        assertNull(send("softScan"));
        assertEquals("TOGGLE_SCANNING", broadcast().getStringExtra("com.symbol.datawedge.api.SOFT_SCAN_TRIGGER"));
    }

    @Test
    public void deviceQueriesAndUnknownNames() {
        // ShadowBuild changes Build.MANUFACTURER and Build.MODEL for this test only, and
        // Robolectric resets them between tests.
        ShadowBuild.setManufacturer("ZEBRA Technologies");
        ShadowBuild.setModel("TC52");
        assertEquals(true, send("isZebra"));
        // The device name is expected to be the manufacturer and the model joined by one space.
        assertEquals("ZEBRA Technologies TC52", send("deviceName"));
        // Only the manufacturer changes here, so the manufacturer check is shown to follow the
        // manufacturer alone.
        ShadowBuild.setManufacturer("Google");
        assertEquals(false, send("isZebra"));
        // With no android_id stored in the secure settings, the id falls back to "unknown"; once
        // an id is stored, it is returned unchanged.
        assertEquals("unknown", send("deviceId"));
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "a1b2");
        assertEquals("a1b2", send("deviceId"));
        // A method name the handler does not know must reply notImplemented, rather than throw or
        // stay silent.
        assertEquals("notImplemented", send("scanTwice"));
    }

    @Test
    public void vibrateForTheGivenOrDefaultLength() {
        // Vibration is read back from VibratorManager's default vibrator, whose shadow records the
        // length of the last request.
        VibratorManager manager = activity.getSystemService(VibratorManager.class);
        assertNull(send("vibrate", "ms", 200));
        assertEquals(200, shadowOf(manager.getDefaultVibrator()).getMilliseconds());
        // Without an "ms" argument, the length defaults to 80 ms.
        assertNull(send("vibrate"));
        assertEquals(80, shadowOf(manager.getDefaultVibrator()).getMilliseconds());
    }

    @Test
    public void speakParksTheLatestTextUntilTheEngineIsReady() {
        // Text made only of spaces is dropped entirely, so nothing is parked.
        assertNull(send("speak", "text", "  "));
        assertNull(activity.pendingSpeech);
        send("speak", "text", "first");
        send("speak", "text", "second");
        // Before the engine reports ready, each non-blank text replaces the parked one and empty
        // text leaves it as it is, so only "second" remains.
        send("speak", "text", "");
        assertEquals("second", activity.pendingSpeech);
        // Firing the shadow's init listener with SUCCESS simulates the engine finishing start-up.
        // The parked text is expected to be spoken at that point, and later texts go straight to
        // the engine.
        shadowOf(activity.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        send("speak", "text", "third");
        send("speak", "text", " ");
        // The " " sent after ready is dropped as well, so exactly two utterances are spoken.
        assertEquals(List.of("second", "third"), shadowOf(activity.textToSpeech).getSpokenTextList());
        // The last speak call is expected to use QUEUE_FLUSH, so a new utterance replaces the one
        // in progress rather than waiting behind it.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(activity.textToSpeech).getQueueMode());
    }

    @Test
    public void beepPlaysTheToneOfItsKind() {
        for (String kind : new String[] { "warn", "soft", "ok", "loud" }) {
            assertNull(send("beep", "kind", kind));
        }
        assertNull(send("beep"));
        // These are pairs of tone type and duration in ms, in call order: warn, soft, ok, loud,
        // and then the call with no kind, which is expected to play the same pair as "ok" (25 for
        // 120 ms).
        int[] expected = { 28, 250, 24, 80, 25, 120, 21, 600, 25, 120 };
        List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        assertEquals(5, tones.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[2 * i], tones.get(i).type());
            assertEquals(expected[2 * i + 1], tones.get(i).duration().toMillis());
        }
    }

    /**
     * Robolectric shadow that replaces ToneGenerator's constructor: it counts every construction
     * and then throws, to simulate audio that can't be opened.
     */
    @Implements(ToneGenerator.class)
    public static class FailingToneGenerator {
        static int created;

        @Implementation
        protected void __constructor__(int streamType, int volume) {
            created++;
            throw new RuntimeException("no audio");
        }
    }

    @Test
    @Config(shadows = FailingToneGenerator.class)
    public void beepSucceedsAndRetriesWhenTheGeneratorFails() {
        // Both calls still reply null even though construction fails. A count of two shows that a
        // failed generator is not kept: each beep tries to create one again.
        assertNull(send("beep"));
        assertNull(send("beep", "kind", "warn"));
        assertEquals(2, FailingToneGenerator.created);
    }
}

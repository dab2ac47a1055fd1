package az.nurlukargo.zebra;

import android.app.Activity;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import standin.ChannelRegistry;

import unnamed.MultiCallback;

/**
 * The app's start. Its screens come from the Flutter engine, which can't be had here; the
 * engine's channel registry is the stand-in in stubs/.
 */
public class MainActivity extends Activity {
    public static final String CHANNEL = "az.nurlukargo.zebra/device";
    public TextToSpeech textToSpeech;
    public String pendingSpeech;
    public boolean ttsReady;
    public ToneGenerator toneGenerator;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelRegistry.setMethodCallHandler(CHANNEL, new MultiCallback(2, this));
    }
}

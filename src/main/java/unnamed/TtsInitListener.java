/*
 * Finishes text-to-speech start-up for the activity once the engine reports its init status.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

import az.nurlukargo.zebra.MainActivity;

/**
 * Marks the engine ready and speaks the text that was parked while it started.
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    private final MainActivity activity;

    public TtsInitListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(final int status) {
        // On any failed status nothing changes: ttsReady stays false and the parked text stays
        // parked.
        if (status != TextToSpeech.SUCCESS) {
            return;
        }
        activity.ttsReady = true;
        final String pending = activity.pendingSpeech;
        if (pending != null) {
            // QUEUE_FLUSH drops anything already queued; the text is cleared afterwards, so it is
            // spoken only once.
            activity.textToSpeech.speak(pending, TextToSpeech.QUEUE_FLUSH, null, "nk");
            activity.pendingSpeech = null;
        }
    }
}

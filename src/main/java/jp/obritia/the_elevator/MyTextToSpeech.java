package jp.obritia.the_elevator;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks the announcements (door open/close, requests, thanks) in Japanese.
 */
public class MyTextToSpeech implements TextToSpeech.OnInitListener {
    TextToSpeech tts;

    MyTextToSpeech(Context context) {
        // Engine start-up is asynchronous; onInit runs later.
        tts = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // On failure the language is left as the engine's default.
            tts.setLanguage(Locale.JAPANESE);
        }
    }

    /**
     * Drops whatever is still being spoken, so the newest announcement is heard at once.
     */
    public void speechText(String text, float rate, float pitch) {
        tts.setSpeechRate(rate);
        tts.setPitch(pitch);
        // The text doubles as the utterance id.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
    }

    /**
     * The engine is released; this object cannot speak after this.
     */
    public void shutDown() {
        tts.stop();
        tts.shutdown();
    }
}

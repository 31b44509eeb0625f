package io.dcloud.h592cfd6d.hmm.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import io.dcloud.h592cfd6d.hmm.MyApplication;

/**
 * Short sounds of the app. There is one: 1, the beep after a successful scan. It is a system
 * tone, so the app ships no sound file. The beep follows the phone's ringer: silent or vibrate
 * mode plays nothing.
 */
public class SoundPlayUtils {

    public static final int SOUND_SCAN = 1;

    private static final int BEEP_MILLIS = 150;

    /**
     * Made on the first beep and kept.
     */
    private static ToneGenerator toneGenerator;

    public static void play(int soundId) {
        if (soundId != SOUND_SCAN) {
            return;
        }
        AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        if (toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            } catch (RuntimeException e) {
                // Some devices refuse a tone generator; then there is no beep.
                return;
            }
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MILLIS);
    }
}

/*
 * Plays a 300 ms tone on the notification stream at full volume for order events, each event with
 * a different standard tone.
 */
package org.ta.easy.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The short sounds of an order's events, each a tone of its own.
 */
public class AudioManagers {
    private static final int DURATION_MS = 300;
    private final ToneGenerator mTones;

    public AudioManagers(Context context) {
        // The tone generator is made once and reused by every call.
        mTones = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
    }

    public void orderOk() {
        mTones.startTone(ToneGenerator.TONE_PROP_ACK, DURATION_MS);
    }

    public void carOk() {
        mTones.startTone(ToneGenerator.TONE_PROP_BEEP2, DURATION_MS);
    }

    public void carOnPos() {
        mTones.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, DURATION_MS);
    }

    public void orderCancel() {
        mTones.startTone(ToneGenerator.TONE_PROP_NACK, DURATION_MS);
    }
}

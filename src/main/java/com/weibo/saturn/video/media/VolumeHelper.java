/*
 * Static helpers around AudioManager for the music stream; each call looks up the service again
 * from the given context.
 */
package com.weibo.saturn.video.media;

import android.content.Context;
import android.media.AudioManager;

/**
 * The media volume (STREAM_MUSIC) the player's volume gesture reads and sets.
 */
public class VolumeHelper {

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getVolume(Context context) {
        return audio(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVolume(Context context) {
        return audio(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setVolume(Context context, int volume) {
        // Flags 0 means the system volume panel is not shown; the volume is in the stream's own
        // steps, 0 to getMaxVolume.
        audio(context).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}

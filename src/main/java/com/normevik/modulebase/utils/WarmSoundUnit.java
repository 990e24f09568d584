/*
 * Plays the alarm.mp3 asset through one shared MediaPlayer. init must supply a Context before
 * speaktext can load the sound; the player is created on the first speaktext call and reused
 * afterwards.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class WarmSoundUnit {
    private static WarmSoundUnit instance;
    private Context context;
    private MediaPlayer mediaPlayer;

    public static WarmSoundUnit getInstance() {
        if (instance == null) {
            instance = new WarmSoundUnit();
        }
        return instance;
    }

    public void init(Context mContext) {
        this.context = mContext;
    }

    private WarmSoundUnit() {
    }

    public void clear() {
        // Only the shared reference is dropped, so the next getInstance starts with no context and
        // no player.
        instance = null;
    }

    public void speaktext() {
        // Loading is retried on each call while the player is still null.
        if (mediaPlayer == null && context != null) {
            initVoice(context);
        }
        // no context yet or the sound asset could not be loaded
        if (mediaPlayer == null) {
            return;
        }
        // A call during playback is ignored rather than restarting the sound.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private void initVoice(Context context) {
        try {
            // If the asset cannot be opened, the player stays null and speaktext tries again next
            // time.
            AssetFileDescriptor fd = context.getAssets().openFd("alarm.mp3");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

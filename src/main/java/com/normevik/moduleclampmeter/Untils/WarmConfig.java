/*
 * Holds alarm settings in a lazily created singleton: on/off flags for the alarm, its voice and
 * the maximum and minimum checks, plus limit values, and plays an alarm sound from the app assets.
 * init copies the flags and the first item's limits from a WarmBean and keeps the context.
 * speaktext later uses that context to load alarm.mp3 into a MediaPlayer on first use. Other
 * values change only through the setters.
 */
package com.normevik.moduleclampmeter.Untils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

import com.normevik.moduleclampmeter.bean.WarmBean;
import com.normevik.moduleclampmeter.bean.WarmItemBean;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class WarmConfig {
    private static WarmConfig warmConfig;

    private MediaPlayer mediaPlayer;
    private TextToSpeech textToSpeech;

    private WeakReference weakReference;
    private Context context;

    private boolean isopenWarm;
    private boolean isopenWarmVoice;
    private boolean isopenMax;
    private boolean isopenMin;

    private int maxLimitMax;
    private int maxLimitMin;

    private float minLimitMax;
    private float minLimitMin;


    /**
     * Defaults before init: alarm and voice off, maximum check on, minimum check off, and all
     * limits zero.
     */
    private WarmConfig() {
        isopenWarm = false;
        isopenWarmVoice = false;
        isopenMax = true;
        isopenMin = false;
    }

    public static WarmConfig getInstance() {
        if (warmConfig == null) {
            warmConfig = new WarmConfig();
        }
        return warmConfig;
    }

    /**
     * The WarmBean flags replace the current ones. A null or empty item list leaves the maximum
     * settings as they were. Otherwise only the item at index 0 sets isopenMax, maxLimitMax from
     * its high limit and maxLimitMin from its low limit, while isopenMin and the minLimit fields
     * keep their values.
     */
    public void init(Context context, WarmBean warmBean) {
        weakReference = new WeakReference(context);
        this.context = (Context) weakReference.get();
        isopenWarm = warmBean.isIsopenWarm();
        isopenWarmVoice = warmBean.isIsopenWarmVoice();
        List<WarmItemBean> warm = warmBean.getWarmItemBeans();
        if (warm != null) {
            if (warm.size() > 0) {
                for (int i = 0; i < warm.size(); i++) {
                    WarmItemBean warmItemBean = warm.get(i);
                    if (i == 0) {
                        isopenMax = warmItemBean.isIsopen();
                        maxLimitMax = warmItemBean.getHighlimit();
                        maxLimitMin = warmItemBean.getLowlimit();
                    }
                }
            }
        }


    }


    public boolean isIsopenWarm() {
        return isopenWarm;
    }

    public void setIsopenWarm(boolean isopenWarm) {
        this.isopenWarm = isopenWarm;
    }

    public boolean isIsopenWarmVoice() {
        return isopenWarmVoice;
    }

    public void setIsopenWarmVoice(boolean isopenWarmVoice) {
        this.isopenWarmVoice = isopenWarmVoice;
    }

    public boolean isIsopenMax() {
        return isopenMax;
    }

    public void setIsopenMax(boolean isopenMax) {
        this.isopenMax = isopenMax;
    }

    public boolean isIsopenMin() {
        return isopenMin;
    }

    public void setIsopenMin(boolean isopenMin) {
        this.isopenMin = isopenMin;
    }

    public int getMaxLimitMax() {
        return maxLimitMax;
    }

    public int getMaxLimitMin() {
        return maxLimitMin;
    }

    public void setMaxLimitMax(int maxLimitMax) {
        this.maxLimitMax = maxLimitMax;
    }

    public void setMaxLimitMin(int maxLimitMin) {
        this.maxLimitMin = maxLimitMin;
    }

    public float getMinLimitMax() {
        return minLimitMax;
    }

    public void setMinLimitMax(float minLimitMax) {
        this.minLimitMax = minLimitMax;
    }

    public float getMinLimitMin() {
        return minLimitMin;
    }

    public void setMinLimitMin(float minLimitMin) {
        this.minLimitMin = minLimitMin;
    }


    /**
     * The player is built on the first call that finds a context and is reused by later calls.
     */
    public void speaktext(String text) {
        if (mediaPlayer == null) {
            if (context != null) {
                initVoice(context);
            }
        }
        // The player stays null without a context or when the asset could not be opened
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // Start is skipped while the sound is already playing, so repeated calls during an
            // alarm do not restart it.
            mediaPlayer.start();
        }
    }


    /**
     * Only the TextToSpeech engine, when set, is stopped and shut down; the alarm MediaPlayer is
     * left as it is.
     */
    public void stopText() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }

    /**
     * Prepared at once, so the start that follows in speaktext can play the sound.
     */
    private void initVoice(Context applicationContext) {
        // If openFd throws, no MediaPlayer is created, so mediaPlayer stays null and the next
        // speaktext call tries again.
        AssetFileDescriptor afd;
        try {
            afd = applicationContext.getAssets().openFd("alarm.mp3");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}

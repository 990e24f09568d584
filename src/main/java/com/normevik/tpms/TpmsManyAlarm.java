/*
 * Speaks tire alarms for up to twelve numbered tires through Android TextToSpeech. Callers store a
 * status string resource per tire index, and speak joins every non-normal entry into one
 * utterance, formatting each status string with that tire's number string. The class is its own
 * init and utterance-progress listener: alarms put before the engine is ready are spoken from
 * onInit, and onDone speaks the whole list again, so alarms repeat while offOn stays true. The
 * alarm map is guarded by synchronized blocks because callers and the speech callbacks both touch
 * it.
 */
package com.normevik.tpms;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.Locale;

public class TpmsManyAlarm extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
    /**
     * Status value marking a tire with no alarm; speak skips entries holding it.
     */
    public final static int TPMS_normal = -1;//正常状态
    private TextToSpeech textToSpeech;
    private final HashMap<String, String> ttsOptions;
    private boolean isTTSInit = false;
    private boolean offOn = true; //默认打开报警
    private Context context;
    /**
     * Maps tire index 0 to 11 onto its spoken number string; speak ignores indices outside this
     * range.
     */
    private int[] noArr = new int[]{R.string.tpms_no_1, R.string.tpms_no_2, R.string.tpms_no_3,
            R.string.tpms_no_4, R.string.tpms_no_5, R.string.tpms_no_6, R.string.tpms_no_7,
            R.string.tpms_no_8, R.string.tpms_no_9, R.string.tpms_no_10, R.string.tpms_no_11,
            R.string.tpms_no_12};


    public TpmsManyAlarm(Context context) {
        this.context = context;
        textToSpeech = new TextToSpeech(context, this);
        String defaultEngine = textToSpeech.getDefaultEngine();

        ttsOptions = new HashMap<>();
        // Every utterance carries this id, which the progress callbacks receive.
        ttsOptions.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utterance");
        Log.i("TAG", "TpmsManyAlarm: defaultEngine " + defaultEngine);
    }

    @Override
    public void onInit(int status) {
        if (textToSpeech == null) {
            return;
        }
        Log.i("TAG", "TpmsManyAlarm onInit: status " + status);
        // The app's locale country picks the voice: CN, TW, HK or MO selects Chinese and any other
        // country English.
        String country = context.getResources().getConfiguration().locale.getCountry();
        Log.i("TAG", "onInit: country " + country);
        //设置语言中国
        if (country.equalsIgnoreCase("CN") || country.equalsIgnoreCase("TW")
                || country.equalsIgnoreCase("HK") || country.equalsIgnoreCase("MO")) {
            textToSpeech.setLanguage(Locale.CHINA);
        } else {
            Log.i("TAG", "onInit: setLanguage ENGLISH ");
            textToSpeech.setLanguage(Locale.ENGLISH);
        }
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setSpeechRate(0.9f);
            textToSpeech.setPitch(0.9f);
            Log.i("TAG", "onInit: 初始化成功");
        } else {
            Log.i("TAG", "onInit: 初始化失败");
        }
        textToSpeech.setOnUtteranceProgressListener(this);
        // Marked ready even when status reports failure, so later puts still call speak.
        isTTSInit = true;
        if (offOn && sparseArray.size() > 0) {
            speak();
        }

    }

    private SparseIntArray sparseArray = new SparseIntArray();

    /**
     * A later put for the same index replaces its status; if speech is already playing, nothing
     * starts now and the onDone loop picks up the change.
     */
    public void putAlarmStatusRes(int index, int stringRes) {
        synchronized (sparseArray) {
            sparseArray.put(index, stringRes);
        }
        if (isTTSInit && offOn && !textToSpeech.isSpeaking()) {
            Log.i("TAG", "putAlarmStatus: speak index " + index);
            speak();
        }
    }

    /**
     * 设置报警打开还是关闭
     */
    public void setOffOn(boolean offOn) {
        this.offOn = offOn;
        if (offOn) {
            speak();
        } else {
            textToSpeech.stop();
        }
    }

    public void destroy() {
        context = null;
        reset();
        ttsOptions.clear();
        textToSpeech.shutdown();
    }

    public void reset() {
        textToSpeech.stop();
        synchronized (sparseArray) {
            sparseArray.clear();
        }
    }

    /**
     * E.g. entries {0: a status string, 3: TPMS_normal} speak only tire 0, with tpms_no_1 filled
     * into the status string, followed by ". ".
     */
    private void speak() {
        StringBuilder sb = new StringBuilder();
        synchronized (sparseArray) {
        int size = sparseArray.size();
        if (size == 0) {
            return;
        }
        int length = noArr.length;
        for (int i = 0; i < size; i++) {
            int statues = sparseArray.valueAt(i);
            if (statues != TPMS_normal) {
                int index = sparseArray.keyAt(i);
                if (index >= 0 && index < length) {
                    int stringRes = noArr[index];
                    sb.append(context.getString(statues, context.getString(stringRes))).append(". ");
                }
            }
        }
        }
        if (sb.length() == 0) {
            return;
        }
        Log.i("TAG", "TpmsManyAlarm speak sb: " + sb);
        // QUEUE_ADD appends after anything already queued instead of cutting it off.
        textToSpeech.speak(sb.toString(), TextToSpeech.QUEUE_ADD, ttsOptions);
    }

    @Override
    public void onStart(String utteranceId) {
        Log.i("TAG", "TpmsManyAlarm onStart: utteranceId " + utteranceId);
    }

    @Override
    public void onDone(String utteranceId) {
        Log.i("TAG", "TpmsManyAlarm onDone: utteranceId " + utteranceId);
        // Speaking from inside onDone restarts the full list from index 0, which keeps the alarm
        // repeating until it is turned off or reset.
        if (offOn) {
            //仍然保持从0开始播报
            speak();
        }
    }

    @Override
    public void onError(String utteranceId) {
        Log.i("TAG", "TpmsManyAlarm onError: utteranceId " + utteranceId);
    }
}

/*
 * Plays the tyre-pressure voice alarm for every position that has one. putAlarmPath and setOffOn
 * both start a round when none is running. startRound fills a queue with each position's name file
 * followed by its alarm file, and playNext plays them one by one, each completion moving on to the
 * next. An empty queue schedules the next round on the main-thread handler. stop and reset cancel
 * the pending round and silence the player; destroy also releases the player and drops the
 * context, so nothing can start again.
 */
package com.normevik.tpms;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

/**
 * 胎压语音报警(被订阅对象): 每个轮胎视图用自己的轮位号 putAlarmPath, 轮位号同时是该轮位语音的文件名
 * (assets 里的 "轮位号.wav", 如 40 前轮、52 后轮、50/51 左前/右前、41/42 左后/右后)。
 * 报警打开时依次播放每个报警轮位的 "轮位语音 + 告警音", 一轮播完停 {@link #ROUND_PAUSE} 毫秒再从头播,
 * 直到所有轮位恢复正常(告警音为 null)或报警关闭。
 */
public class TpmsAlarm implements MediaPlayer.OnCompletionListener {
    private static final String TAG = TpmsAlarm.class.getName();
    /**
     * 两轮播报之间的停顿
     */
    static final long ROUND_PAUSE = 2000;
    /**
     * Holds the application context, so holding it does not keep an activity alive. It is null
     * after destroy, which makes startRound give up.
     */
    private Context context;
    /**
     * 轮位号 → 告警音文件
     */
    private final Map<Integer, String> alarmPaths = new TreeMap<>();
    /**
     * 本轮还要播放的文件
     */
    private final LinkedList<String> queue = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable, so removeCallbacks can cancel the pending pause before a new round or
     * on stop.
     */
    private final Runnable nextRound = this::startRound;
    private MediaPlayer mediaPlayer;
    /**
     * True from a round's start until stop, or until a round finds nothing to play; while it is
     * true, setOffOn(true) and putAlarmPath do not restart the round.
     */
    private boolean playing;
    /**
     * 默认打开报警
     */
    private boolean offOn = true;

    public TpmsAlarm(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 设置报警打开还是关闭
     */
    public void setOffOn(boolean offOn) {
        this.offOn = offOn;
        if (offOn) {
            if (!playing) {
                startRound();
            }
        } else {
            stop();
        }
    }

    /**
     * @param position 轮位号
     * @param path     告警音文件, null 为该轮位正常
     */
    public void putAlarmPath(int position, String path) {
        if (path == null) {
            alarmPaths.remove(position);
        } else {
            alarmPaths.put(position, path);
        }
        // 正在播时只记下, 下一轮生效
        if (offOn && !playing) {
            startRound();
        }
    }

    /**
     * 清除所有轮位的报警
     */
    public void reset() {
        stop();
        alarmPaths.clear();
    }

    public void destroy() {
        reset();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        context = null;
    }

    private void stop() {
        handler.removeCallbacks(nextRound);
        queue.clear();
        playing = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    private void startRound() {
        handler.removeCallbacks(nextRound);
        queue.clear();
        if (context == null || !offOn || alarmPaths.isEmpty()) {
            playing = false;
            return;
        }
        for (Map.Entry<Integer, String> entry : alarmPaths.entrySet()) {
            // For example, alarms at 52 and 40 give the queue 40.wav, then 40's alarm file, then
            // 52.wav, then 52's alarm file.
            queue.add(entry.getKey() + ".wav");
            queue.add(entry.getValue());
        }
        playing = true;
        playNext();
    }

    /**
     * 播放队列里下一个能播放的文件; 队列播完后停顿再开始下一轮
     */
    private void playNext() {
        while (!queue.isEmpty()) {
            // A file that cannot be played is skipped. If none can be played, the pause still
            // follows, so the round retries every ROUND_PAUSE.
            if (play(queue.poll())) {
                return;
            }
        }
        handler.postDelayed(nextRound, ROUND_PAUSE);
    }

    private boolean play(String file) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
        }
        // setDataSource needs an idle player, hence the reset even when the player is reused.
        mediaPlayer.reset();
        // openFd opens only assets stored uncompressed; any other asset throws here and is
        // skipped.
        try (AssetFileDescriptor afd = context.getAssets().openFd(file)) {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // prepare is synchronous, so the file loads on the calling thread.
            mediaPlayer.prepare();
            mediaPlayer.start();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "播放失败 " + file + ": " + e);
            mediaPlayer.reset();
            return false;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After stop, a completion that is still arriving must not start the next file.
        if (playing) {
            playNext();
        }
    }

}

/*
 * Gson fills this from the answer to the weight post. Nothing reads its fields; toString turns it
 * back into JSON for FitbitUtils's log line.
 */
package com.normevik.modulethird.fitbit;

import com.google.gson.Gson;

/**
 * Fitbit's answer to a posted weight (body/log/weight.json): {"weightLog": {...}}.
 */
public class WeightLog {
    private Entry weightLog;

    public static class Entry {
        private long logId;
        private float weight;
        private String date;
        private String time;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

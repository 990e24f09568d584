// Stands in for com.google.android.gms.fitness.data.Value (play-services-fitness, not served):
// one field value of a data point, set in the field's format.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int format;
    private boolean set;
    private float floatValue;
    private int intValue;

    Value(int format) {
        this.format = format;
    }

    public void setFloat(float value) {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        floatValue = value;
        set = true;
    }

    /**
     * setInt is package-private here, unlike the public setInt of the real Value.
     */
    void setInt(int value) {
        if (format != Field.FORMAT_INT32) {
            throw new IllegalStateException("Value is not in int format");
        }
        intValue = value;
        set = true;
    }

    boolean isSet() {
        return set;
    }
}

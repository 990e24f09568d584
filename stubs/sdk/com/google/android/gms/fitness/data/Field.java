// Stands in for com.google.android.gms.fitness.data.Field (play-services-fitness, not served):
// a named value of a data type and its format.
package com.google.android.gms.fitness.data;

public final class Field {
    static final int FORMAT_INT32 = 1;
    static final int FORMAT_FLOAT = 2;

    public static final Field FIELD_WEIGHT = new Field("weight", FORMAT_FLOAT);
    /**
     * These fields are package-private here, while the real Field constants are public.
     */
    static final Field FIELD_PERCENTAGE = new Field("percentage", FORMAT_FLOAT);
    static final Field FIELD_BPM = new Field("bpm", FORMAT_FLOAT);
    static final Field FIELD_AVERAGE = new Field("average", FORMAT_FLOAT);
    static final Field FIELD_MAX = new Field("max", FORMAT_FLOAT);
    static final Field FIELD_MIN = new Field("min", FORMAT_FLOAT);

    private final String name;
    private final int format;

    private Field(String name, int format) {
        this.name = name;
        this.format = format;
    }

    String getName() {
        return name;
    }

    int getFormat() {
        return format;
    }
}

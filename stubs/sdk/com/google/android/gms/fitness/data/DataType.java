// Stands in for com.google.android.gms.fitness.data.DataType (play-services-fitness, not served):
// the Google Fit data types GoogleFitUtil names, each with its fields in order.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

/**
 * This stub defines only these four types, while the real class defines many more, such as step
 * counts.
 */
public final class DataType {
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", Field.FIELD_WEIGHT);
    public static final DataType TYPE_BODY_FAT_PERCENTAGE = new DataType("com.google.body.fat.percentage", Field.FIELD_PERCENTAGE);
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", Field.FIELD_BPM);
    public static final DataType AGGREGATE_WEIGHT_SUMMARY = new DataType("com.google.weight.summary",
            Field.FIELD_AVERAGE, Field.FIELD_MAX, Field.FIELD_MIN);

    private final String name;
    private final List<Field> fields;

    private DataType(String name, Field... fields) {
        this.name = name;
        this.fields = Arrays.asList(fields);
    }

    List<Field> getFields() {
        return fields;
    }

    int indexOf(Field field) {
        int i = fields.indexOf(field);
        if (i < 0) {
            throw new IllegalArgumentException(field.getName() + " not a field of " + name);
        }
        return i;
    }
}

// Stands in for com.google.android.gms.fitness.data.DataPoint (play-services-fitness, not
// served): a time interval and one value per field of its source's data type.
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource dataSource;
    private final Value[] values;
    private long startNanos;
    private long endNanos;

    DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
        List<Field> fields = dataSource.getDataType().getFields();
        values = new Value[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new Value(fields.get(i).getFormat());
        }
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        startNanos = timeUnit.toNanos(startTime);
        endNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public Value getValue(Field field) {
        return values[dataSource.getDataType().indexOf(field)];
    }

    public DataPoint setIntValues(int... ints) {
        checkCount(ints.length);
        for (int i = 0; i < ints.length; i++) {
            values[i].setInt(ints[i]);
        }
        return this;
    }

    public DataPoint setFloatValues(float... floats) {
        checkCount(floats.length);
        for (int i = 0; i < floats.length; i++) {
            values[i].setFloat(floats[i]);
        }
        return this;
    }

    private void checkCount(int n) {
        if (n != values.length) {
            throw new IllegalArgumentException("Attempting to insert " + n + " values, but needed "
                    + values.length + ": " + dataSource.getDataType().getFields());
        }
    }

    DataSource getDataSource() {
        return dataSource;
    }

    void checkForInsert() {
        if (endNanos <= 0 || startNanos > endNanos) {
            throw new IllegalArgumentException("Data point has no valid time interval");
        }
        for (Value v : values) {
            if (!v.isSet()) {
                throw new IllegalArgumentException("Data point has an unset value");
            }
        }
    }
}

// Stands in for com.google.android.gms.fitness.data.DataSource (play-services-fitness, not
// served): where a data set comes from (app package, data type, stream name, raw or derived).
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {
    public static final int TYPE_RAW = 0;

    private final DataType dataType;

    /**
     * Only the data type is kept here, and the package name, stream name and type the builder
     * gathers are dropped, while the real DataSource keeps them and exposes getters.
     */
    private DataSource(Builder builder) {
        this.dataType = builder.dataType;
    }

    DataType getDataType() {
        return dataType;
    }

    public static final class Builder {
        private DataType dataType;
        private String packageName;
        private String streamName = "";
        private int type = -1;

        public Builder setAppPackageName(Context context) {
            packageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public DataSource build() {
            if (dataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            if (type < 0) {
                throw new IllegalStateException("Must set data source type");
            }
            return new DataSource(this);
        }
    }
}

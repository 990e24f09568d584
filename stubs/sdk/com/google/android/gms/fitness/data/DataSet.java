// Stands in for com.google.android.gms.fitness.data.DataSet (play-services-fitness, not served):
// data points of one data source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public final class DataSet {
    private final DataSource dataSource;
    private final List<DataPoint> points = new ArrayList<>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        if (dataSource == null) {
            throw new NullPointerException("Must specify a valid data source");
        }
        return new DataSet(dataSource);
    }

    public DataPoint createDataPoint() {
        return new DataPoint(dataSource);
    }

    public void add(DataPoint dataPoint) {
        if (dataPoint.getDataSource() != dataSource) {
            throw new IllegalArgumentException("Conflicting data sources found");
        }
        points.add(dataPoint);
    }

    /** Called by HistoryClient.insertData: the checks the Fit client makes before sending. */
    public void checkForInsert() {
        for (DataPoint p : points) {
            p.checkForInsert();
        }
    }
}

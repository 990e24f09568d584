/*
 * Stand-in for the cloud service's database: in-memory tables of rows (field -> value), used by
 * CloudServer for every endpoint. Not part of the app.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/** Generic in-memory tables; each row is a map and carries its id under the table's id field. */
public class Store {
    public static final class Row extends LinkedHashMap<String, Object> {
        public long num(String f) {
            Object v = get(f);
            if (v instanceof Number) return ((Number) v).longValue();
            try {
                return v == null ? 0 : (long) Double.parseDouble(v.toString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public String str(String f) {
            Object v = get(f);
            return v == null ? null : v.toString();
        }

        public boolean is(String f, Object value) {
            Object v = get(f);
            return v != null && value != null && v.toString().equals(value.toString());
        }
    }

    private final Map<String, List<Row>> tables = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    public synchronized List<Row> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** Adds the row, giving it a new id under idField when it has none. */
    public synchronized Row insert(String table, String idField, Map<String, ?> values) {
        Row row = new Row();
        row.putAll(values);
        if (row.num(idField) <= 0) row.put(idField, nextId());
        else row.put(idField, row.num(idField));
        table(table).add(row);
        return row;
    }

    public synchronized Row find(String table, Predicate<Row> p) {
        for (Row r : table(table)) if (p.test(r)) return r;
        return null;
    }

    public synchronized Row byId(String table, String idField, long id) {
        return find(table, r -> r.num(idField) == id);
    }

    public synchronized List<Row> where(String table, Predicate<Row> p) {
        List<Row> out = new ArrayList<>();
        for (Row r : table(table)) if (p.test(r)) out.add(r);
        return out;
    }

    public synchronized int delete(String table, Predicate<Row> p) {
        List<Row> t = table(table);
        int n = t.size();
        t.removeIf(p);
        return n - t.size();
    }

    /** Sorts by "column [asc|desc]" (numbers as numbers), default newest id first. */
    public static void sort(List<Row> rows, String sortColumns, String idField) {
        String col = idField;
        boolean desc = true;
        if (sortColumns != null && !sortColumns.trim().isEmpty()) {
            String[] p = sortColumns.trim().split("\\s+");
            col = p[0];
            desc = p.length < 2 || !p[1].equalsIgnoreCase("asc");
        }
        final String c = col;
        Comparator<Row> cmp = Comparator.comparingDouble(r -> {
            try {
                return Double.parseDouble(String.valueOf(r.get(c)));
            } catch (NumberFormatException e) {
                return 0;
            }
        });
        cmp = cmp.thenComparingLong(r -> r.num(idField));
        rows.sort(desc ? cmp.reversed() : cmp);
    }

    /** One page of rows; page numbers below first count as the first page. */
    public static List<Row> page(List<Row> rows, long page, long size, int first) {
        if (size <= 0) return rows;
        long from = Math.max(0, page - first) * size;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
    }
}

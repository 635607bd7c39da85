// Stand-in for the Cloud Firestore client: the documents directly in a collection, ordered by
// document id unless orderBy says otherwise, filtered by whereEqualTo.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Map.Entry<String, Object>> filters;
    private final String orderField;
    private final Direction direction;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, new ArrayList<>(), null, Direction.ASCENDING);
    }

    private Query(FirebaseFirestore firestore, String path, List<Map.Entry<String, Object>> filters,
                  String orderField, Direction direction) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orderField = orderField;
        this.direction = direction;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Map.Entry<String, Object>> more = new ArrayList<>(filters);
        more.add(new SimpleEntry<>(field, value));
        return new Query(firestore, path, more, orderField, direction);
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, path, filters, field, direction);
    }

    public Task<QuerySnapshot> get() {
        try {
            JSONObject documents = firestore.read();
            List<QueryDocumentSnapshot> found = new ArrayList<>();
            for (Iterator<String> keys = documents.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject fields = documents.getJSONObject(key);
                boolean inCollection = key.startsWith(path + "/") && key.indexOf('/', path.length() + 1) < 0;
                if (inCollection && matches(fields)) {
                    found.add(new QueryDocumentSnapshot(key, fields));
                }
            }
            Comparator<QueryDocumentSnapshot> order = orderField == null
                    ? Comparator.comparing(snapshot -> snapshot.path)
                    : (a, b) -> compare(a.fields.opt(orderField), b.fields.opt(orderField));
            // Equal order values keep their found order, unlike Firestore, which adds the document
            // id as a last sort key.
            found.sort(direction == Direction.ASCENDING ? order : order.reversed());
            return Tasks.forResult(new QuerySnapshot(found));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private boolean matches(JSONObject fields) {
        if (orderField != null && !fields.has(orderField)) {
            return false;
        }
        for (Map.Entry<String, Object> filter : filters) {
            // Objects.equals makes an Integer 1 and a Long 1 differ here, unlike Firestore, where
            // numerically equal values match whatever their type.
            if (!Objects.equals(fields.opt(filter.getKey()), filter.getValue())) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Values of different types throw ClassCastException, unlike Firestore, which orders mixed
        // types.
        return ((Comparable<Object>) a).compareTo(b);
    }
}

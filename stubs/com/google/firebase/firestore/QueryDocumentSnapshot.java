// Stand-in for the Cloud Firestore client: a document found by a query.
package com.google.firebase.firestore;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Iterator;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String path, JSONObject fields) {
        super(path, fields);
    }

    /** A new T from its no-argument constructor, each field set from the same-named document field. */
    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                String name = names.next();
                Field field;
                try {
                    field = valueType.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    continue;
                }
                field.setAccessible(true);
                // Values are set unconverted, unlike Firestore, which converts numbers to the
                // field's numeric type.
                field.set(object, fields.isNull(name) ? null : fields.get(name));
            }
            return object;
        } catch (Exception e) {
            throw new RuntimeException("Could not deserialize " + path + " to " + valueType.getName(), e);
        }
    }
}

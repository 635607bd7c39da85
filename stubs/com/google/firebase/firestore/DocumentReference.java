// Stand-in for the Cloud Firestore client: one document of the JSON store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        try {
            // The task is already complete, unlike Firestore, whose reads finish later.
            return Tasks.forResult(new DocumentSnapshot(path, firestore.read().optJSONObject(path)));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Merges the fields into the document; fails when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        try {
            JSONObject documents = firestore.read();
            JSONObject fields = documents.optJSONObject(path);
            if (fields == null) {
                throw new IllegalStateException("No document to update: " + path);
            }
            for (Map.Entry<String, Object> field : data.entrySet()) {
                // Dotted keys are stored literally, unlike Firestore, which treats them as nested
                // field paths.
                fields.put(field.getKey(), field.getValue());
            }
            firestore.write(documents);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}

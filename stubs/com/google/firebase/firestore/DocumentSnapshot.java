// Stand-in for the Cloud Firestore client: a document as read, or a missing one.
package com.google.firebase.firestore;

import org.json.JSONObject;

public class DocumentSnapshot {

    final String path;
    final JSONObject fields;

    DocumentSnapshot(String path, JSONObject fields) {
        this.path = path;
        this.fields = fields;
    }

    public boolean exists() {
        return fields != null;
    }

    public String getString(String field) {
        return fields == null || fields.isNull(field) ? null : (String) fields.opt(field);
    }
}

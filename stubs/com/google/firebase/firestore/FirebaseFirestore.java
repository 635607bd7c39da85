// Stand-in for the Cloud Firestore client and its server, which are not served here. The store
// is one JSON file named by the system property "firestore.data": its keys are document paths
// such as "LuckyDraw/<date>/time/<time>", its values the documents' fields. Every call reads the
// file; updates write it back.
package com.google.firebase.firestore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /**
     * Needs no FirebaseApp, unlike the real getInstance, which requires the default app.
     */
    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** All documents, by path; empty when no file is named or it does not exist. */
    JSONObject read() throws IOException, JSONException {
        File file = file();
        if (file == null || !file.exists()) {
            return new JSONObject();
        }
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    void write(JSONObject documents) throws IOException, JSONException {
        Files.write(file().toPath(), documents.toString(2).getBytes(StandardCharsets.UTF_8));
    }

    private static File file() {
        String path = System.getProperty("firestore.data");
        return path == null ? null : new File(path);
    }
}

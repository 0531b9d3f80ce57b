// Stand-in for Firebase Cloud Storage (com.google.firebase:firebase-storage, not served here).
// Keeps the bucket as a local folder (system property "firebase.storage.dir", else
// <java.io.tmpdir>/meltelor-firebase-storage): uploads copy into it, downloads copy out of it, and
// download URLs are "gs://<bucket>/<path>". Only the members the app calls.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    static final String BUCKET = "gs://meltelor-standin.appspot.com";

    private static FirebaseStorage instance;

    private final File root;
    private final App app = new App();

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            String dir = System.getProperty("firebase.storage.dir");
            File root = dir != null && !dir.isEmpty() ? new File(dir)
                    : new File(System.getProperty("java.io.tmpdir"), "meltelor-firebase-storage");
            instance = new FirebaseStorage(root);
        }
        return instance;
    }

    /** The folder that holds the bucket's files. */
    public File getRoot() {
        return root;
    }

    public App getApp() {
        return app;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** A "gs://bucket/path" URL of this bucket. */
    public StorageReference getReferenceFromUrl(String url) {
        if (!url.startsWith(BUCKET)) {
            throw new IllegalArgumentException("The storage Uri is not in this bucket: " + url);
        }
        return new StorageReference(this, url.substring(BUCKET.length()));
    }

    /** The Firebase app the storage belongs to (only its options are read). */
    public static class App {
        private final Options options = new Options();

        public Options getOptions() {
            return options;
        }
    }

    public static class Options {
        public String getStorageBucket() {
            return BUCKET.substring("gs://".length());
        }
    }
}

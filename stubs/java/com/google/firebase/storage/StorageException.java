// Stand-in for Firebase Cloud Storage's StorageException (a failed upload or download).
package com.google.firebase.storage;

public class StorageException extends Exception {
    public StorageException(String message) {
        super(message);
    }
}

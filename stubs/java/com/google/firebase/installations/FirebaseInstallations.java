package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * Stand-in for Firebase Installations (com.google.firebase:firebase-installations), which needs a configured
 * FirebaseApp and Google's servers. Creates one installation id per process the way the SDK shapes it
 * (22 URL-safe base64 characters from 16 random bytes, first 4 bits 0111) and answers every getId with it.
 */
public class FirebaseInstallations {
    private static FirebaseInstallations instance;

    private final String id;

    private FirebaseInstallations() {
        byte[] bytes = new byte[17];
        new SecureRandom().nextBytes(bytes);
        bytes[16] = bytes[0];
        bytes[0] = (byte) ((0b01110000) | (bytes[0] & 0b00001111));
        id = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes).substring(0, 22);
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) instance = new FirebaseInstallations();
        return instance;
    }

    public Task<String> getId() {
        return Tasks.forResult(id);
    }
}

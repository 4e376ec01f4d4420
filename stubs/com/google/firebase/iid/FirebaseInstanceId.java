package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid, not on Maven Central): no
 * Google services run here, so there is no messaging token.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Null: no token was issued. */
    public String getToken() {
        return null;
    }
}

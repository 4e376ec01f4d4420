// Stand-in for Firebase (com.google.firebase:firebase-common), which no registry serves: keeps the
// one app instance that initializeApp creates for the application context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}

// Stand-in for Firebase Auth, which no registry serves: a signed-in user.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getEmail();
}

/*
 * Stand-in for Firebase Authentication's FirebaseUser (not served here): one account of the
 * in-memory FirebaseAuth.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String email;
    boolean emailVerified;
    boolean disabled;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }
}

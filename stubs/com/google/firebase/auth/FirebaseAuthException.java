/*
 * Stand-in for Firebase Authentication's FirebaseAuthException (not served here): a refused
 * sign-in or sign-up.
 */
package com.google.firebase.auth;

public class FirebaseAuthException extends RuntimeException {
    public FirebaseAuthException(String message) {
        super(message);
    }
}

/*
 * Stand-in for Firebase Authentication (not served here, and a sign-in service): accounts kept in
 * memory in this process, and the user signed in on this device. Answers come as the real Task of
 * play-services-tasks. A custom token, as the console mints it, names the account's uid; the
 * console's side of an account (its verified email, its being disabled) is set with updateUser.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> accounts = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthException("The email address is already in use by another account."));
        }
        accounts.put(email, new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email));
        passwords.put(email, password);
        return signIn(accounts.get(email));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!accounts.containsKey(email) || !passwords.get(email).equals(password)) {
            return Tasks.forException(new FirebaseAuthException("The password is invalid or the user does not have a password."));
        }
        return signIn(accounts.get(email));
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        for (FirebaseUser user : accounts.values()) {
            if (user.getUid().equals(token)) {
                return signIn(user);
            }
        }
        return Tasks.forException(new FirebaseAuthException("There is no user record corresponding to this identifier. The user may have been deleted."));
    }

    /** The console's side: the account's email is verified, or the account disabled. */
    public void updateUser(String uid, boolean emailVerified, boolean disabled) {
        for (FirebaseUser user : accounts.values()) {
            if (user.getUid().equals(uid)) {
                user.emailVerified = emailVerified;
                user.disabled = disabled;
            }
        }
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        if (user.disabled) {
            return Tasks.forException(new FirebaseAuthException("The user account has been disabled by an administrator."));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
        });
    }
}

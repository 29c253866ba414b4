/*
 * Stand-in for Firebase Realtime Database's DatabaseError (not served here); the in-memory tree
 * cancels no listener, so none is made.
 */
package com.google.firebase.database;

public class DatabaseError {
}

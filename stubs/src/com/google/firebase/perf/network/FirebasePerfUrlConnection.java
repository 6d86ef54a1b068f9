/*
 * Gives back the same object, never a wrapper.
 */
package com.google.firebase.perf.network;

/**
 * Stand-in for firebase-perf's URL connection instrumentation: hands back the connection it is
 * given, so requests go out exactly as the app opened them.
 */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}

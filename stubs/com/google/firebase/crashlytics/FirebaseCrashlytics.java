// Stands in for Firebase Crashlytics (the served firebase-crashlytics 18.x cannot load here: it
// needs firebase-sessions, firebase-installations and the transport libraries, none of them in the
// build): keeps the latest log lines and non-fatal exceptions on the device and writes the
// exceptions to the system log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final int MAX_KEPT = 64;
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Deque<String> logs = new ArrayDeque<>();
    private final Deque<Throwable> exceptions = new ArrayDeque<>();
    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        keep(logs, message);
    }

    public synchronized void recordException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception recorded.", throwable);
        keep(exceptions, throwable);
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }

    public synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(exceptions);
    }

    private static <T> void keep(Deque<T> kept, T item) {
        if (kept.size() == MAX_KEPT) {
            kept.removeFirst();
        }
        kept.addLast(item);
    }
}

package com.justadeveloper96.helpers.executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the in-house helpers library's executors (not served by a registry): the app's
 * threads for network calls, other background work and the main thread.
 */
public class AppExecutors {
    private final Executor networkIO = Executors.newFixedThreadPool(3);
    private final Executor background = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Executor networkIO() {
        return networkIO;
    }

    public Executor background() {
        return background;
    }

    public Executor mainThread() {
        return mainHandler::post;
    }
}

package com.justadeveloper96.helpers.executors;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the in-house helpers library (not published): the app's executors; background()
 * runs work off the main thread, one task after another.
 */
public class AppExecutors {
    private final Executor background = Executors.newSingleThreadExecutor();

    public Executor background() {
        return background;
    }
}

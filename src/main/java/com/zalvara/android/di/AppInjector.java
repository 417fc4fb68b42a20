package com.zalvara.android.di;

/**
 * Hands out the app's one component, created by MyApplication. The callers reach it under
 * several names; all return the same component.
 */
public final class AppInjector {
    public static AppComponent appComponent;
    public static AppComponent shared;

    private AppInjector() {
    }

    public static AppComponent getComponent() {
        return appComponent;
    }

    public static AppComponent component() {
        return appComponent;
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static AppComponent getObjectGraph() {
        return appComponent;
    }
}

package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: it keeps the
 * application context it was initialised with, and the signed-in account's photos, which are none
 * unless a test's own call gives some ({@link #givePhotos}).
 */
public final class FacebookSdk {
    private static Context applicationContext;
    private static final List<String> PHOTOS = new ArrayList<>();

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /** The request code of the sign-in screen's result (the SDK's default). */
    public static int getCallbackRequestCodeOffset() {
        return 64206;
    }

    /** The addresses of the signed-in account's photos. */
    public static synchronized List<String> getPhotos() {
        return new ArrayList<>(PHOTOS);
    }

    /** Gives the account these photos (the previous ones go). Only tests call it. */
    public static synchronized void givePhotos(List<String> urls) {
        PHOTOS.clear();
        PHOTOS.addAll(urls);
    }
}

package com.zalvara.android.data.network.models.dashboard.model;

public final class StringUtils {
    private StringUtils() {
    }

    /** The text cut to [max] characters with "…" when longer; null stays null. */
    public static String ellipsizeTextEnd(String text, int max) {
        return text == null || text.length() <= max ? text : text.substring(0, max) + "…";
    }
}

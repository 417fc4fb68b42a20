package com.zalvara.android.data.network.soa_api.lookup.models;

/** One choice of a server-side list: the text shown and the value sent back. */
public class GenericLookup<T> {
    private String display_value;
    private T value;

    public String getDisplay_value() {
        return display_value;
    }

    public T getValue() {
        return value;
    }
}

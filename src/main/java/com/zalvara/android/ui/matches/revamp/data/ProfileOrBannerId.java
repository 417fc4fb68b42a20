package com.zalvara.android.ui.matches.revamp.data;

/** A list row that names a profile or a banner by its id. */
public interface ProfileOrBannerId {
    String getId();
}

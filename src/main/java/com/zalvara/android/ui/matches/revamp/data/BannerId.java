package com.zalvara.android.ui.matches.revamp.data;

import com.zalvara.android.ui.shared.model.ListItemModel;

/** A list row that shows a banner; its id may be null. */
public class BannerId implements ProfileOrBannerId, ListItemModel {
    private final String id;

    public BannerId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }
}

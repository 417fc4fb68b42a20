/*
 * Holds the profile id of an inbox row and compares by that id, so two rows with the same id are
 * equal and hash alike.
 */
package com.zalvara.android.ui.matches.revamp.data;

import com.zalvara.android.ui.shared.model.ListItemModel;

/** An inbox row that shows the profile with this id. */
public final class InboxProfileId implements ProfileOrBannerId, ListItemModel {
    private final String id;

    public InboxProfileId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Expects a non-null id on this row, as hashCode does.
        return o instanceof InboxProfileId && id.equals(((InboxProfileId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}

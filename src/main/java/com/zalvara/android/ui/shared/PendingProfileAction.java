package com.zalvara.android.ui.shared;

/** An action on a profile held back for a moment (while it can be undone), committed when the moment is over. */
public interface PendingProfileAction {
    void commit();
}

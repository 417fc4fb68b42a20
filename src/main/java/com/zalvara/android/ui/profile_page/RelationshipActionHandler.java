package com.zalvara.android.ui.profile_page;

import com.zalvara.android.model.relationship.ACTIONS;

/** Hands the interest actions the server took to whoever shows their follow-up. */
public final class RelationshipActionHandler {
    private RelationshipActionHandler() {
    }

    public interface Callback {
        void onRelationshipAction(ACTIONS action, String memberLogin);
    }

    static void notify(Object target, ACTIONS action, String memberLogin) {
        if (target instanceof Callback) ((Callback) target).onRelationshipAction(action, memberLogin);
    }
}

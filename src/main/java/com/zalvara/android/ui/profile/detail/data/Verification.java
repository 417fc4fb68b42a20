/*
 * Wraps a shield state string and the names of verified proofs. A badge shows only for the exact
 * state "green" with a non-null, non-empty proof list. equals and hashCode compare both fields by
 * value, so a Profile holding a Verification compares correctly.
 */
package com.zalvara.android.ui.profile.detail.data;

import java.util.List;
import java.util.Objects;

/** The member's verification shield and the proofs behind it. */
public class Verification {
    public final String shield_state;
    public final List<String> verified_proofs;

    public Verification(String shield_state, List<String> verified_proofs) {
        this.shield_state = shield_state;
        this.verified_proofs = verified_proofs;
    }

    /** A green shield: at least one proof is verified. */
    public boolean isGreen() {
        // Case-sensitive and null-safe: a null or "Green" state gives false.
        return "green".equals(shield_state);
    }

    public boolean getShouldShowBadge() {
        // A green shield with a null or empty proof list still shows no badge.
        return isGreen() && verified_proofs != null && !verified_proofs.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Verification)) return false;
        Verification v = (Verification) o;
        return Objects.equals(shield_state, v.shield_state) && Objects.equals(verified_proofs, v.verified_proofs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(shield_state, verified_proofs);
    }
}

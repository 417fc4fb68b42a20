/*
 * Inflates the premium pitch layout and keeps a single reference, to its button, for the caller to
 * wire.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;

/** Binding of layout/rv_gated_premium_pitch: the premium pitch over a gated profile. */
public class RvGatedPremiumPitchBinding extends ViewDataBinding {
    public final View premiumPitchButton;

    private RvGatedPremiumPitchBinding(View root) {
        super(root);
        premiumPitchButton = root.findViewById(R.id.premium_pitch_button);
    }

    /**
     * With attachToParent true, LayoutInflater returns parent rather than the new view, so the
     * button is then searched for in the whole parent.
     */
    public static RvGatedPremiumPitchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new RvGatedPremiumPitchBinding(inflater.inflate(R.layout.rv_gated_premium_pitch, parent, attachToParent));
    }
}

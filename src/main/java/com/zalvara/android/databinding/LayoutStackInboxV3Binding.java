/*
 * Inflates the stack inbox screen and finds its views once: the count heading, the card stack and
 * its alternate container, the shimmer placeholder, the empty state and the progress bar. The
 * shimmer card is wrapped in a Part binding that holds only its root.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.yuyakaido.android.cardstackview.CardStackView;
import com.zalvara.android.R;

/** Binding of layout/layout_stack_inbox_v3. */
public class LayoutStackInboxV3Binding extends ViewDataBinding {
    public final TextView tvCountHeading;
    public final FrameLayout stackAlternateContainer;
    public final CardStackView cardStack;
    public final Part stackCardShimmer;
    public final View shimmerViewContainer;
    public final FrameLayout emptyState;
    public final ProgressBar stackProgressbar;

    private LayoutStackInboxV3Binding(View root) {
        super(root);
        tvCountHeading = root.findViewById(R.id.tvCountHeading);
        stackAlternateContainer = root.findViewById(R.id.stackAlternateContainer);
        cardStack = root.findViewById(R.id.cardStack);
        // The shimmer card gets a binding over its own root so it can be handled as a unit; Part
        // declares no fields of its own.
        stackCardShimmer = new Part(root.findViewById(R.id.stackCardShimmer));
        shimmerViewContainer = root.findViewById(R.id.shimmerViewContainer);
        emptyState = root.findViewById(R.id.emptyState);
        stackProgressbar = root.findViewById(R.id.stackProgressbar);
    }

    /**
     * Inflated with no parent, so the root's layout params are not created here; the container it
     * is added to supplies them.
     */
    public static LayoutStackInboxV3Binding inflate(LayoutInflater inflater) {
        return new LayoutStackInboxV3Binding(inflater.inflate(R.layout.layout_stack_inbox_v3, null, false));
    }

    /** A part of the layout bound on its own. */
    public static class Part extends ViewDataBinding {
        Part(View root) {
            super(root);
        }
    }
}

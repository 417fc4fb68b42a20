/*
 * Builds a popup tip through chained setters and shows it with show(). setLayoutResourceId
 * inflates the content and writes the text into its first TextView. The other setters record the
 * anchor, gravity, width mode, offsets, and fade and scale settings, and show() puts the content
 * in a PopupWindow dropped from the anchor. setLayoutResourceId has to run before
 * setBackgroundColor and setMarginLeftAndRight, because those two change the content view
 * directly.
 */
package com.zalvara.android.utils.tooltip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A tip that pops up at a view: a layout whose first text shows the message. */
public class ToolTip {
    private final Context context;
    private View content;
    private View anchor;
    private int gravity;
    private boolean dismissOnOutsideTouch;
    private boolean matchParent;
    private int marginLeft;
    private long alphaDuration;
    private float alpha = 1f;
    private long scaleDuration;
    private float scaleFrom = 1f;

    public ToolTip(Context context) {
        this.context = context;
    }

    public ToolTip setLayoutResourceId(int layout, String text, int textColor) {
        // No parent is given, so the root's layout params are dropped and show() decides the
        // popup's size.
        content = LayoutInflater.from(context).inflate(layout, null, false);
        TextView textView = firstText(content);
        if (textView != null) {
            textView.setText(text);
            textView.setTextColor(textColor);
        }
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setBackgroundColor(int color) {
        content.setBackgroundColor(color);
        return this;
    }

    public ToolTip setLocationByAttachedView(View view) {
        anchor = view;
        return this;
    }

    /** The window shows no status bar of its own, so the colour changes nothing. */
    public ToolTip setStatusBarColorForLollyPop(int color) {
        return this;
    }

    public ToolTip setTouchOutsideDismiss(boolean dismiss, View view) {
        dismissOnOutsideTouch = dismiss;
        return this;
    }

    public ToolTip setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    /**
     * Only the right margin becomes padding, added to the padding already there; the left margin
     * is kept as the horizontal offset that show() uses.
     */
    public ToolTip setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight() + right, content.getPaddingBottom());
        return this;
    }

    public ToolTip setAnimationAlphaShow(int duration, float alpha) {
        alphaDuration = duration;
        this.alpha = alpha;
        return this;
    }

    public ToolTip setAnimationScaleShow(int duration, float from, float to) {
        scaleDuration = duration;
        scaleFrom = from;
        return this;
    }

    public void show() {
        int width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The focusable flag also follows dismissOnOutsideTouch, so a popup that closes on outside
        // touches also takes focus while it is shown.
        PopupWindow popup = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, dismissOnOutsideTouch);
        popup.setOutsideTouchable(dismissOnOutsideTouch);
        // A zero duration skips the fade; otherwise the content starts transparent and fades to
        // alpha.
        if (alphaDuration > 0) {
            content.setAlpha(0f);
            content.animate().alpha(alpha).setDuration(alphaDuration);
        }
        if (scaleDuration > 0) {
            content.setScaleX(scaleFrom);
            content.setScaleY(scaleFrom);
            // The scale always ends at full size, starting from scaleFrom.
            content.animate().scaleX(1f).scaleY(1f).setDuration(scaleDuration);
        }
        popup.showAsDropDown(anchor, marginLeft, 0, gravity);
    }

    /**
     * Searches depth-first: the view itself if it is a TextView (a Button counts too), otherwise
     * each child in order. It returns null if none is found, and then setLayoutResourceId sets no
     * text.
     */
    private static TextView firstText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

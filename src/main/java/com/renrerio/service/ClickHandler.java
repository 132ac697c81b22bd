/*
 * Turns three static click handlers into one View.OnClickListener type. The constructor stores a
 * selector, a target and an argument, and onClick casts both to the types the selected handler
 * expects and passes the clicked view along.
 */
package com.renrerio.service;

import H4.Function0;

import android.view.View;
import android.widget.TextView;

/** Click listener that forwards to a static handler chosen by {@code kind}. */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    /**
     * A Pill for kind 0, a BlockerAccessibilityService for kind 1 and a TextView otherwise.
     */
    public final Object target;
    /**
     * A String when kind is 1, otherwise a Function0; a mismatch throws ClassCastException only
     * when the click arrives.
     */
    public final Object argument;

    public ClickHandler(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ContentWarningView.Pill.handleClick((ContentWarningView.Pill) target, (Function0) argument, view);
                return;
            case 1:
                BlockerAccessibilityService.onOverlayButtonClick((BlockerAccessibilityService) target,
                        (String) argument, view);
                return;
            default:
                ContentTimeoutView.onTimeoutClick((TextView) target, (Function0) argument, view);
                return;
        }
    }

}

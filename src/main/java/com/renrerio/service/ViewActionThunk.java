/*
 * No-argument action that stores two untyped objects and a kind, then on invoke casts them to the
 * types the chosen static target needs. Each of kinds 0 to 6 and the default maps to one target in
 * LockInActivityKt, BlockerAccessibilityService, ContentWarningView, DeepReviewController,
 * FeedCoverView, FilterCheckController or LockScreenActivityKt, and the result is returned
 * unchanged. Which object goes in first and which in second differs per kind. A mismatch throws
 * ClassCastException.
 */
package com.renrerio.service;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.renrerio.data.firebase.Partner;

public final class ViewActionThunk implements H4.a_2 {
    public final Object first;
    public final int kind;
    public final Object second;

    public ViewActionThunk(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // For kind 0 the context is in first and the app in second, matching the argument
                // order of launchApp.
                LockInApp lockInApp = (LockInApp) this.second;
                return LockInActivityKt.launchApp((Context) this.first, lockInApp);
            case 1:
                return BlockerAccessibilityService.hideContentTimeout2((BlockerAccessibilityService) this.first, (View) this.second);
            case 2:
                return ContentWarningView.postToMainHandler((BlockerAccessibilityService) this.first, (H4.a_2) this.second);
            case 3:
                return DeepReviewController.startReviewFromText((EditText) this.first, (DeepReviewController) this.second);
            case 4:
                return FeedCoverView.finishToHome((Context) this.first, (FeedCoverView.Callbacks) this.second);
            case 5:
                FilterCheckRunnable filterCheckRunnable = (FilterCheckRunnable) this.second;
                return FilterCheckController.dismissResult((FilterCheckController) this.first, filterCheckRunnable);
            case 6:
                return LockScreenActivityKt.lockScreenContextContent((Context) this.first, (H4.a_2) this.second);
            // Any kind above 6, not only 7, falls through to this partner pick.
            default:
                return LockScreenActivityKt.uninstallPartnerPick((Partner) this.first, (P.b0_2) this.second);
        }
    }
}

/*
 * Composable content that holds a time in milliseconds. Kind 0 returns whatever timerHeader
 * returns. Any other kind shows BreakDurationText through an animated visibility call and returns
 * the shared unit result.
 */
package com.renrerio.service;

import app.blocker.ui.BreakDurationText;

public final class AnimatedVisibilityComposable implements H4.n_2 {
    public final int kind;
    public final long timeMillis;

    public AnimatedVisibilityComposable(long timeMillis, int kind) {
        this.kind = kind;
        this.timeMillis = timeMillis;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                return LockInActivityKt.timerHeader(this.timeMillis, (P.m_2) composerArg, (Integer) changedArg);
            default:
                P.m_2 composer = (P.m_2) composerArg;
                // Skip the content when nothing changed and the composer allows skipping.
                if ((((Integer) changedArg).intValue() & 3) != 2 || !((P.q_2) composer).B()) {
                    long millis = this.timeMillis;
                    // The visibility flag is millis > 0, so 1500 shows the break text and 0 or a
                    // negative time hides it; the composer goes to both the content lambda and the
                    // call itself.
                    androidx.compose.animation.a_2.b(millis > 0, null, r.E_2.c(null, 3).a(r.E_2.b(null, 15)), r.E_2.d(null, 3).a(r.E_2.g(null, 15)), null, X.g_2.b(-2114797379, new BreakDurationText(millis), composer), composer, 200064, 18);
                    break;
                } else {
                    ((P.q_2) composer).O();
                    break;
                }
        }
        return s4.t_2.a;
    }
}

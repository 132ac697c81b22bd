/*
 * Two-argument composable wrapper whose constructor picks kind. The LockInApp constructor sets 0
 * and renders appCell; the index-first constructor sets 1 and renders setupPartSlot. The fields
 * first and skipPick hold different types in each mode, so invoke casts them back per kind: first
 * holds the app or the select callback, and skipPick holds the modifier or the skip callback.
 */
package com.renrerio.service;

import b0.o_2;

public final class LockInRenderer implements H4.n_2 {
    public final Object first;
    public final boolean flag;
    public final int index;
    public final int kind;
    public final int second;
    public final Object skipPick;
    public final H4.a_2 action;

    public LockInRenderer(LockInApp app, boolean flag, o_2 modifier, H4.a_2 action, int index, int second) {
        this.kind = 0;
        this.first = app;
        this.flag = flag;
        this.skipPick = modifier;
        this.action = action;
        this.index = index;
        this.second = second;
    }

    /**
     * Index comes first in this constructor but fifth in the other, though both store it in the
     * same field.
     */
    public LockInRenderer(int index, H4.k_2 onSelect, boolean flag, H4.a_2 action, H4.a_2 onSkip, int second) {
        this.kind = 1;
        this.index = index;
        this.first = onSelect;
        this.flag = flag;
        this.action = action;
        this.skipPick = onSkip;
        this.second = second;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                return LockInActivityKt.appCell((LockInApp) this.first, this.flag, (o_2) this.skipPick, this.action, this.index, this.second, (P.m_2) composer, (Integer) changed);
            default:
                return FocusSceneKt.setupPartSlot(this.index, (H4.k_2) this.first, this.flag, this.action, (H4.a_2) this.skipPick, this.second, (P.m_2) composer, (Integer) changed);
        }
    }
}

/*
 * Two-argument composable that renders its held object by kind. Kind 0 casts it to ChatMessage for
 * chatMessageBubble, and any other value casts it to DetoxSession for detoxBlockContent. The
 * change flags are unboxed first, so a null flag fails for both kinds.
 */
package com.renrerio.service;

import com.renrerio.data.firebase.ChatMessage;

import app.settings.DetoxSession;

public final class ChatMessageComposable implements H4.n_2 {
    public final Object message;
    public final int kind;

    public ChatMessageComposable(Object message, int kind) {
        this.kind = kind;
        this.message = message;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        P.m_2 composer = (P.m_2) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (this.kind) {
            case 0:
                return LockScreenActivityKt.chatMessageBubble((ChatMessage) this.message, composer, changed);
            default:
                return LockScreenActivityKt.detoxBlockContent((DetoxSession) this.message, composer, changed);
        }
    }
}

/*
 * Builds the content of a list action. When the item list is non-empty, it shows a Q0_2.h element
 * whose click action is a FormValidator remembered in the composer and whose inner content wraps a
 * ChatSendButtonLambda. An empty list emits nothing between its start and end calls.
 */
package app.blocker.ui;

import java.util.List;

import M.Q0_2;

import app.auth2.FormValidator;

import com.renrerio.service.ChatSendButtonLambda;

import P.b0_2;

import android.content.Context;

public final class FilterListContent implements H4.n_2 {
    public final b0_2 allowEnabled;
    public final b0_2 bubbleEnabled;
    public final Context context;
    public final boolean enabled;
    public final List items;
    public final H4.a_2 onClose;
    public final H4.o_2 onSelect;
    public final j6.d_2 scope;
    public final b0_2 shareBlock;
    public final b0_2 valueAllow;

    public FilterListContent(List list, j6.d_2 scope, H4.o_2 onSelect, Context context, H4.a_2 onClose, boolean enabled, b0_2 bubbleEnabled, b0_2 valueAllow, b0_2 shareBlock, b0_2 allowEnabled) {
        this.items = list;
        this.scope = scope;
        this.onSelect = onSelect;
        this.context = context;
        this.onClose = onClose;
        this.enabled = enabled;
        this.bubbleEnabled = bubbleEnabled;
        this.valueAllow = valueAllow;
        this.shareBlock = shareBlock;
        this.allowEnabled = allowEnabled;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        P.m_2 composer = (P.m_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        if ((intValue & 3) != 2 || !((P.q_2) composer).B()) {
            // Each branch calls U with its own number and ends with p(false); keep the two calls
            // paired when editing either branch.
            if (!this.items.isEmpty()) {
                P.q_2 composerImpl = (P.q_2) composer;
                composerImpl.U(1420924882);
                // Uses | rather than || so all four checks run on every call. Only scope,
                // onSelect, context and onClose are compared, so a new b0_2 holder or a new
                // enabled value alone keeps the old FormValidator.
                boolean changed = composerImpl.h(this.scope) | composerImpl.h(this.onSelect) | composerImpl.h(this.context) | composerImpl.f(this.onClose);
                Object remembered = composerImpl.K();
                // A new FormValidator is built when a compared value changed or when K() returns
                // P.l_2.a, and it is then stored with e0.
                if (changed || remembered == P.l_2.a) {
                    remembered = new FormValidator(this.scope, this.bubbleEnabled, this.valueAllow, this.shareBlock, this.onSelect, this.context, this.onClose, this.allowEnabled);
                    composerImpl.e0(remembered);
                }
                H4.a_2 onClick = (H4.a_2) remembered;
                boolean enabled = this.enabled;
                Q0_2.h(onClick, null, enabled, null, null, null, null, null, null, X.g_2.b(-2084804114, new ChatSendButtonLambda(enabled, this.valueAllow, 1), composerImpl), composerImpl, 805306368, 506);
                composerImpl.p(false);
            } else {
                P.q_2 composerImpl = (P.q_2) composer;
                composerImpl.U(1421980060);
                composerImpl.p(false);
            }
        } else {
            P.q_2 composerImpl2 = (P.q_2) composer;
            composerImpl2.O();
        }
        return s4.t_2.a;
    }
}

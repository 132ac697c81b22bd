/*
 * One click handler with two behaviours fixed by the constructor used: kind 0 starts account
 * deletion in the background, kind 1 takes an app out of a filtered set. target and holder hold
 * different types for each kind, so each branch casts them to what its own constructor stored.
 */
package app.renrerio.ui3;

import androidx.compose.runtime.MutableState;

import android.content.Context;

import app.blocker.ui.AppDisplayItem;
import app.blocker.ui.ApprovalUi;
import app.blocker.ui.FilterState;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FilterActionHandler implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final Object target;
    public final MutableState state;
    public final boolean flag;
    public final Context context;
    public final Object holder;

    /**
     * Kind 0: target is the scope for the launch, holder the progress state handed to
     * DeleteAccountAction.
     */
    public FilterActionHandler(MutableState state, MutableState progressState, Context context, kotlinx.coroutines.CoroutineScope scope, boolean flag) {
        this.kind = 0;
        this.target = scope;
        this.state = state;
        this.flag = flag;
        this.context = context;
        this.holder = progressState;
    }

    /**
     * Kind 1: target is the app item, holder the FilterState used when flag is true.
     */
    public FilterActionHandler(AppDisplayItem item, boolean flag, FilterState filterState, MutableState state, Context context) {
        this.kind = 1;
        this.target = item;
        this.flag = flag;
        this.holder = filterState;
        this.state = state;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Boolean bool = Boolean.TRUE;
                MutableState state = this.state;
                // The state is set to true before the launch, so it already reads true when
                // DeleteAccountAction begins.
                state.setValue(bool);
                kotlinx.coroutines.BuildersKt.launch((kotlinx.coroutines.CoroutineScope) this.target, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                        (scope, cont) -> DeleteAccountActionKt.deleteAccountAction(this.flag, this.context, state, (MutableState) this.holder, cont));
                return kotlin.Unit.INSTANCE;
            }
            default: {
                MutableState state = this.state;
                Set value = (Set) state.getValue();
                AppDisplayItem item = (AppDisplayItem) this.target;
                // The current set must be non-null; remaining is built from it and the item's
                // package name by SetsKt.minus.
                LinkedHashSet remaining = new LinkedHashSet(kotlin.collections.SetsKt.minus(value, item.getPackageName()));
                // With flag false the set is saved through ApprovalUi with the state holder; with
                // flag true it goes to FilterState.updateState with a message meaning remove from
                // the AI filter, followed by the item label.
                if (!this.flag) {
                    ApprovalUi.saveFilteredApps(this.context, state, remaining);
                } else {
                    ((FilterState) this.holder).updateState("Usuń z AI-filtra: " + item.getLabel(), remaining, null, null, null, null, null, null, null, null, null, null);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}

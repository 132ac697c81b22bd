/*
 * Host that DelayedAction routes its kind to: the onAction callback takes ActionType.PRIMARY or
 * SECONDARY, and busy is set to TRUE for any other kind.
 */
package app.core;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;

public final class ActionHost {
    public final Function1<Action, ?> onAction;
    public final MutableState<Boolean> busy;

    public ActionHost(Function1<Action, ?> onAction, MutableState<Boolean> busy) {
        this.onAction = onAction;
        this.busy = busy;
    }
}

/*
 * Clears the pending invite token through InviteTokenStore using the stored Context, then passes
 * the route "home" to l on the controller. The two kinds differ only in the lambda passed with the
 * route: NavActionLambda(3) for kind 0 and LambdaDispatcher(9) for any other kind.
 */
package app.nav;

import app.detox.LambdaDispatcher;

import android.content.Context;

import app.settings.InviteTokenStore;

import J1.F_2;

public final class HomeNavigation implements H4.a_2 {
    public final int kind;
    public final Context context;
    public final F_2 navController;

    public HomeNavigation(Context context, F_2 navController, int kind) {
        this.kind = kind;
        this.context = context;
        this.navController = navController;
    }

    @Override
    public final Object invoke() {
        s4.t_2 unit = s4.t_2.a;
        F_2 navController = this.navController;
        Context context = this.context;
        switch (this.kind) {
            case 0:
                {
                    d6.i tokenState = InviteTokenStore.mutablePendingToken;
                    // Runs before l, so clearing is always attempted before any routing. If
                    // clearing throws, no routing happens.
                    InviteTokenStore.clearPendingToken(context);
                    navController.l("home", new NavActionLambda(3));
                    return unit;
                }
            default:
                {
                    d6.i tokenState = InviteTokenStore.mutablePendingToken;
                    InviteTokenStore.clearPendingToken(context);
                    navController.l("home", new LambdaDispatcher(9));
                    return unit;
                }
        }
    }
}

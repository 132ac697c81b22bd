/*
 * Maps an integer kind, fixed at construction, to one action on a shared F_2 controller, and
 * invoke always returns s4.t_2.a. Most kinds call n on the controller, and so does any value above
 * 24 or below 0, through the default branch. A few kinds pass a route string and a lambda object
 * to l, or pass a route to the static F_2.m. Kind 11 picks its route from the pending token in
 * InviteTokenStore. ScreenRouter and ScreenContentLambda create instances with the kind suited to
 * the screen they host.
 */
package app.nav;

import app.detox.LambdaDispatcher;

import app.settings.InviteTokenStore;

import J1.F_2;

/**
 * Holds nothing but the two final fields, so repeated calls on one instance always take the same
 * branch.
 */
public final class NavActionCallback implements H4.a_2 {
    /**
     * Selects the branch in invoke. Values 0 to 24 have their own cases and everything else falls
     * to the default n call.
     */
    public final int kind;
    public final F_2 controller;

    public NavActionCallback(int i, F_2 navController) {
        this.kind = i;
        this.controller = navController;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.controller.n();
                return s4.t_2.a;
            case 1:
                this.controller.n();
                return s4.t_2.a;
            case 2:
                // Static F_2.m call with the route "lock_in_settings", null and 6. Kinds 7 and 21
                // use the same call shape with "contact_invite" and "pairing".
                F_2.m(this.controller, "lock_in_settings", null, 6);
                return s4.t_2.a;
            case 3:
                this.controller.n();
                return s4.t_2.a;
            case 4:
                {
                    LambdaDispatcher lambdaDispatcher = new LambdaDispatcher(21);
                    this.controller.l("blocking", lambdaDispatcher);
                    return s4.t_2.a;
                }
            case 5:
                this.controller.n();
                return s4.t_2.a;
            case 6:
                {
                    NavActionLambda navActionLambda = new NavActionLambda(4);
                    this.controller.l("home", navActionLambda);
                    return s4.t_2.a;
                }
            case 7:
                F_2.m(this.controller, "contact_invite", null, 6);
                return s4.t_2.a;
            case 8:
                this.controller.n();
                return s4.t_2.a;
            case 9:
                this.controller.n();
                return s4.t_2.a;
            case 10:
                this.controller.n();
                return s4.t_2.a;
            case 11:
                {
                    // The token is read when invoke runs, not at construction, so a token stored
                    // after this callback was built still counts. With the token "abc" the route
                    // is "pairing_link/abc" with NavActionLambda(6). With null the route is
                    // "pairing" with LambdaDispatcher(8).
                    String str = (String) InviteTokenStore.pendingToken.getValue();
                    F_2 navController = this.controller;
                    if (str != null) {
                        navController.l("pairing_link/".concat(str), new NavActionLambda(6));
                    } else {
                        navController.l("pairing", new LambdaDispatcher(8));
                    }
                    return s4.t_2.a;
                }
            case 12:
                this.controller.n();
                return s4.t_2.a;
            case 13:
                this.controller.n();
                return s4.t_2.a;
            case 14:
                this.controller.n();
                return s4.t_2.a;
            case 15:
                this.controller.n();
                return s4.t_2.a;
            case 16:
                this.controller.n();
                return s4.t_2.a;
            case 17:
                {
                    // Sets NavBarKt.expanded to true before routing to "auth". InviteCheckTask
                    // reads this flag and skips its "invite" route while it is true.
                    NavBarKt.expanded.setValue(Boolean.TRUE);
                    NavActionLambda navActionLambda = new NavActionLambda(5);
                    this.controller.l("auth", navActionLambda);
                    return s4.t_2.a;
                }
            case 18:
                this.controller.n();
                return s4.t_2.a;
            case 19:
                this.controller.n();
                return s4.t_2.a;
            case 20:
                this.controller.n();
                return s4.t_2.a;
            case 21:
                F_2.m(this.controller, "pairing", null, 6);
                return s4.t_2.a;
            case 22:
                this.controller.n();
                return s4.t_2.a;
            case 23:
                this.controller.n();
                return s4.t_2.a;
            case 24:
                this.controller.n();
                return s4.t_2.a;
            default:
                this.controller.n();
                return s4.t_2.a;
        }
    }
}

/*
 * Coroutine body that always passes the route "auth" with NavActionLambda(9) to l on the stored
 * controller, with no conditions. Like InviteCheckTask, it never suspends. invoke builds a fresh
 * instance through create and runs invokeSuspend once.
 */
package app.nav;

import J1.F_2;

import e6.A_2;

public final class AuthNavigationTask extends y4.i implements H4.n_2 {
    public final F_2 $navController;

    public AuthNavigationTask(F_2 navController, w4.c_2 continuation) {
        super(2, continuation);
        this.$navController = navController;
    }

    @Override
    public final w4.c_2 create(Object obj, w4.c_2 continuation) {
        // Only the controller is carried over, so each run acts on the same controller with a new
        // continuation.
        return new AuthNavigationTask(this.$navController, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        AuthNavigationTask authNavigationTask = (AuthNavigationTask) create((A_2) obj, (w4.c_2) obj2);
        s4.t_2 unit = s4.t_2.a;
        authNavigationTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        x4.a_2 coroutineSingletons = x4.a_2.COROUTINE_SUSPENDED;
        s0.c_2.N(obj);
        NavActionLambda navActionLambda = new NavActionLambda(9);
        this.$navController.l("auth", navActionLambda);
        return s4.t_2.a;
    }
}

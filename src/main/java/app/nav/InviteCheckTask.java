/*
 * Coroutine body that passes the route "invite" to l on the controller only when three things
 * hold: an invite string is present, FirebaseManager reports no signed-in user, and
 * NavBarKt.expanded is false. It never suspends. invoke builds a fresh copy through create, runs
 * invokeSuspend straight through and discards its result.
 */
package app.nav;

import com.renrerio.data.firebase.FirebaseManager;

import J1.F_2;

import e6.A_2;

public final class InviteCheckTask extends y4.i implements H4.n_2 {
    public final String $pendingInvite;
    public final F_2 $navController;

    public InviteCheckTask(String str, F_2 navController, w4.c_2 continuation) {
        super(2, continuation);
        this.$pendingInvite = str;
        this.$navController = navController;
    }

    @Override
    public final w4.c_2 create(Object obj, w4.c_2 continuation) {
        // Copies both captured values into the new instance, so every run checks the same invite
        // string.
        return new InviteCheckTask(this.$pendingInvite, this.$navController, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        InviteCheckTask inviteCheckTask = (InviteCheckTask) create((A_2) obj, (w4.c_2) obj2);
        s4.t_2 unit = s4.t_2.a;
        inviteCheckTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        x4.a_2 coroutineSingletons = x4.a_2.COROUTINE_SUSPENDED;
        s0.c_2.N(obj);
        // The conditions are checked in order. A null invite stops the check before isSignedIn is
        // called, and the flag is read last.
        if (this.$pendingInvite != null && !FirebaseManager.INSTANCE.isSignedIn() && !((Boolean) NavBarKt.expanded.getValue()).booleanValue()) {
            NavActionLambda navActionLambda = new NavActionLambda(7);
            this.$navController.l("invite", navActionLambda);
        }
        return s4.t_2.a;
    }
}

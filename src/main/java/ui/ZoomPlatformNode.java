/*
 * j_2 subclass whose P0 starts the input handling. It builds two callbacks bound to this node and
 * a v.c0_2 over scope, packs them into a v.K0_2, and runs it through e6.C_2.j. It then reports
 * either suspension or Unit.
 */
package ui;

import v.K0_2;
import v.a1_2;

public class ZoomPlatformNode extends j_2 {
    /**
     * Passes every argument straight to j_2 unchanged.
     */
    public ZoomPlatformNode(w.k_2 dataSource, e0_2 origin, boolean visible, String name, H0.g_2 pointerInputModifierNodeImpl, H4.Function0 updateData) {
        super(dataSource, origin, visible, name, pointerInputModifierNodeImpl, updateData);
    }

    @Override
    public final Object P0(u0.u_2 scope, i continuation) {
        x_2 callbackWrapper = new x_2(this, null, 0);
        t_2 callbackWrapper2 = new t_2(this, 1);
        v.Q_2 defaultGesture = a1_2.a;
        v.c0_2 controller = new v.c0_2(scope);
        Object result = e6.C_2.j(new K0_2(scope, callbackWrapper, callbackWrapper2, controller, null), continuation);
        x4.CoroutineSingletons coroutineSingletons = x4.CoroutineSingletons.COROUTINE_SUSPENDED;
        s4.Unit unit = s4.Unit.INSTANCE;
        // Returns the suspend marker when e6.C_2.j suspends; otherwise completes with Unit.
        return result == coroutineSingletons ? result : unit;
    }
}

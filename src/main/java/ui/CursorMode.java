/*
 * Defines a small strategy object selected by an int kind that fills several roles. emit hands a
 * value to a fresh v.z0_2 step and resumes it. b builds an i0.K outline from a size, widened by a
 * gap. calculateOffset maps a position through the v.B0_2 held by a t_2. START (0) and END (1)
 * both take the non-3 outline branch.
 */
package ui;

public final class CursorMode implements a0_2, Emitter, i0.V_2 {
    public static final CursorMode START = new CursorMode(0);
    public static final CursorMode END = new CursorMode(1);
    public final int kind;

    public CursorMode(int kind) {
        this.kind = kind;
    }

    @Override
    public Object emit(long value, v.z0_2 source, w4.Continuation continuation) {
        // Builds a new v.z0_2 that shares source.d but takes the given continuation, rather than
        // resuming source itself, and stores value in its c field before running it with Unit.
        v.z0_2 copy = new v.z0_2(source.d, continuation);
        copy.c = value;
        s4.Unit unit = s4.Unit.INSTANCE;
        Object result = copy.invokeSuspend(unit);
        // The suspend marker passes through so the caller suspends; any other finished result is
        // reported as Unit.
        return result == x4.CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
    }

    @Override // i0.V_2
    public i0.M_2 b(long size, V0.k_2 layoutDirection, V0.b_2 density) {
        // Only kind 3 shifts the second coordinate by -gap and grows the fourth by gap; every
        // other kind, START and END included, does this on the first and third coordinates.
        switch (kind) {
            case 3: {
                float gap = density.P(A_2.a_3);
                return new i0.K(new h0.d_2(0.0f, -gap, h0.f_2.d(size), h0.f_2.b(size) + gap));
            }
            default: {
                float gap = density.P(A_2.a_3);
                return new i0.K(new h0.d_2(-gap, 0.0f, h0.f_2.d(size) + gap, h0.f_2.b(size)));
            }
        }
    }

    @Override
    public long calculateOffset(long pos, int zone, t_2 callbackWrapper) {
        // Throws NullPointerException at once if callbackWrapper is null, before its b field is
        // cast.
        callbackWrapper.getClass();
        v.B0_2 b0 = (v.B0_2) callbackWrapper.b;
        long scrolled = v.B0_2.a(b0, b0.h, pos, b0.g);
        return (new h0.c_2(scrolled)).a;
    }

    @Override
    public boolean shouldAnimate() {
        return false;
    }

    @Override
    public void e(A0.L_2 scope) {
        scope.a();
    }

    @Override
    public b0.o_2 getOverflow() {
        return b0.l_2.a;
    }
}

/*
 * Tracks a slider's value in d over the range c, plus a drag position in m that a(delta) moves.
 * Each move is bounded by g and j, passed through u1_2.e with the stop fractions, mapped back into
 * c, and then either handed to callback e or stored via c(value), which clamps and passes the
 * value through u1_2.e the same way. b() reports the current value as a 0..1 fraction of the
 * range.
 */
package app.ui;

public final class SliderState {
    public H4.k_2 e;
    public boolean h;
    public final int a;
    public H4.a_2 b;
    public final M4.d_2 c;
    public final P.e0_2 d;
    public final float[] f;
    public final P.f0_2 g;
    public final P.e0_2 i;
    public final P.e0_2 j;
    public final P.i0_2 k;
    public final A0.I l;
    public final P.e0_2 m;
    public final P.e0_2 n;
    public final w1_2 o;
    public final t.m0_2 p;

    public SliderState(float f, int i, H4.a_2 function0, M4.d_2 range) {
        this.a = i;
        this.b = function0;
        this.c = range;
        this.d = P.d_2.J(f);
        // Evenly spaced stop fractions, both ends included; none when there are no steps.
        float[] upperImpl = i == 0 ? new float[0] : new float[i + 2];
        // With i = 3 the array holds five entries: 0, 0.25, 0.5, 0.75, 1.
        for (int i2 = 0; i2 < upperImpl.length; i2++) {
            upperImpl[i2] = (float) i2 / (i + 1);
        }
        this.f = upperImpl;
        this.g = P.d_2.K(0);
        this.i = P.d_2.J(0.0f);
        this.j = P.d_2.J(0.0f);
        this.k = P.d_2.M(Boolean.FALSE, P.T_2.f);
        this.l = new A0.I(this, 23);
        M4.d_2 range2 = this.c;
        float f2 = range2.a;
        float f3 = range2.b - f2;
        this.m = P.d_2.J(O4.d_2.z(0.0f, 0.0f, J3.g_2.t(f3 == 0.0f ? 0.0f : (f - f2) / f3, 0.0f, 1.0f)));
        this.n = P.d_2.J(0.0f);
        this.o = new w1_2(this);
        this.p = new t.m0_2();
    }

    public final void a(float f) {
        float floatValue = this.g.g();
        float floatValue2 = this.j.g();
        // The movable span is g shortened by half of j at each end; with g = 300 and j = 40 it
        // runs from 20 to 280, and fMin is capped at fMax so the span never inverts.
        float fMax = Math.max(floatValue - (floatValue2 / 2), 0.0f);
        float fMin = Math.min(this.j.g() / 2, fMax);
        // Apply the delta plus any pending offset, then clear the pending offset.
        float fSum = this.m.g() + f;
        this.m.h(this.n.g() + fSum);
        this.n.h(0.0f);
        float fX = u1_2.e(this.m.g(), fMin, fMax, this.f);
        M4.d_2 range = this.c;
        float f2 = range.a;
        float f3 = fMax - fMin;
        float fClamp = J3.g_2.t(f3 == 0.0f ? 0.0f : (fX - fMin) / f3, 0.0f, 1.0f);
        float fZ = O4.d_2.z(f2, range.b, fClamp);
        // Nothing is reported unless the computed value differs from d; when e is set it receives
        // the value and d is not written here.
        if (fZ != this.d.g()) {
            H4.k_2 function1 = this.e;
            if (function1 != null) {
                function1.invoke(Float.valueOf(fZ));
            } else {
                c(fZ);
            }
        }
    }

    public final float b() {
        M4.d_2 range = this.c;
        float f = range.a;
        float fClamp = J3.g_2.t(this.d.g(), range.a, range.b);
        float f2 = range.b - f;
        // A zero-length range yields 0; otherwise, for range 0..10 and value 2.5 this returns
        // 0.25.
        return J3.g_2.t(f2 == 0.0f ? 0.0f : (fClamp - f) / f2, 0.0f, 1.0f);
    }

    public final void c(float f) {
        M4.d_2 range = this.c;
        float fClamp = J3.g_2.t(f, range.a, range.b);
        this.d.h(u1_2.e(fClamp, range.a, range.b, this.f));
    }
}

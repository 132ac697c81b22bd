/*
 * Calls RetrySection with the stored flag, ignores the incoming int, and passes the stored changed
 * value with its lowest bit set through P.d_2.Y.
 */
package app.renrerio.ui3;

public final class RetryContent implements H4.n_2 {
    public final boolean flag;
    public final int changed;

    public RetryContent(boolean flag, int changed) {
        this.flag = flag;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        P.m_2 composer = (P.m_2) obj;
        ((Integer) obj2).intValue();
        int flags = P.d_2.Y(this.changed | 1);
        LimitScreensKt.RetrySection(this.flag, composer, flags);
        return s4.t_2.a;
    }
}

/*
 * Produces a two-argument composable callback that passes the stored G1_2 and the composer to
 * Q0_2.g, unless the flag check leaves it calling only O(). Both switch branches run the same
 * code, so kind does not change what happens.
 */
package app.blocklist;

import M.G1_2;
import M.Q0_2;

import P.m_2;
import P.q_2;

public final class ScreenContentLambda implements H4.n_2 {
    public final int kind;
    public final G1_2 screenState;

    public ScreenContentLambda(G1_2 screenState, int kind) {
        this.kind = kind;
        this.screenState = screenState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                m_2 composer = (m_2) obj;
                // Flags whose low two bits equal 2, together with a true B(), lead to O() alone;
                // any other case reaches Q0_2.g with the constant 6.
                if ((((Integer) obj2).intValue() & 3) == 2 && ((q_2) composer).B()) {
                    ((q_2) composer).O();
                } else {
                    Q0_2.g(this.screenState, null, null, composer, 6);
                }
                return s4.t_2.a;
            default:
                m_2 composer2 = (m_2) obj;
                if ((((Integer) obj2).intValue() & 3) == 2 && ((q_2) composer2).B()) {
                    ((q_2) composer2).O();
                } else {
                    Q0_2.g(this.screenState, null, null, composer2, 6);
                }
                return s4.t_2.a;
        }
    }
}

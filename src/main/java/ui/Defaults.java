/*
 * Holds one shared P.y_2 built from b0_2.c and P.T_2.f.
 */
package ui;

public abstract class Defaults {
    public static final P.y_2 DEFAULT_STYLE = new P.y_2(b0_2.c, P.T_2.f);
}

/*
 * Exposes a fixed table of integer ids as a shared, mutable public static array.
 */
package app.ui.theme;

public abstract class ThemeAttrs {
    public static final int[] ATTR_IDS = {
            16842948, 16842987, 16842993, 2130968724, 2130968725,
            2130968726, 2130968727, 2130968728, 2130968772, 2130968843,
            2130968876, 2130968882
    };
}

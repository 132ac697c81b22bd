/*
 * Holds the three shared family instances, built once in the static initializer: the default
 * family plus the system sans-serif and monospace families.
 */
package app.font;

public abstract class FontFamilies {
    public static final DefaultFontFamily DEFAULT;
    public static final SystemFontFamily SANS_SERIF;
    public static final SystemFontFamily MONOSPACE;

    static {
        DEFAULT = new DefaultFontFamily();
        SANS_SERIF = new SystemFontFamily("sans-serif", "FontFamily.SansSerif");
        MONOSPACE = new SystemFontFamily("monospace", "FontFamily.Monospace");
    }
}

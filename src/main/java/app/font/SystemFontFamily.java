/*
 * A system font family that prints its display label, not the name used to look it up.
 */
package app.font;

public final class SystemFontFamily extends FontFamily {
    public final String name;
    public final String displayName;

    public SystemFontFamily(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    @Override
    public final String toString() {
        return this.displayName;
    }
}

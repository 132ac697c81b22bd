/*
 * Stands for the default font family; it has no fields, only a fixed printed label.
 */
package app.font;

public final class DefaultFontFamily extends FontFamily {
    @Override
    public final String toString() {
        return "FontFamily.Default";
    }
}

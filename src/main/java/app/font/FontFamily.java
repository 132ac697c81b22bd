/*
 * Common base of every font family, sitting on top of FontFamilies and its shared instances.
 */
package app.font;

public abstract class FontFamily extends FontFamilies {
}

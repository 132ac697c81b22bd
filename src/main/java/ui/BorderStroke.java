/*
 * Immutable value that pairs a width with an i0.X_2 brush; equality, hashing and the text form all
 * use both fields.
 */
package ui;

public final class BorderStroke {
    public final float width;
    public final i0.X_2 brush;

    public BorderStroke(float width, i0.X_2 brush) {
        this.width = width;
        this.brush = brush;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BorderStroke)) {
            return false;
        }
        BorderStroke borderStroke = (BorderStroke) other;
        // Width is compared with V0.e_2.a, while hashCode uses Float.hashCode; these two must stay
        // consistent for hash-based collections.
        return V0.e_2.a(this.width, borderStroke.width) && this.brush.equals(borderStroke.brush);
    }

    @Override
    public final int hashCode() {
        // Computes 31 times the width hash plus the brush hash; for example, a width hash of 2 and
        // a brush hash of 5 give 67.
        return this.brush.hashCode() + (Float.hashCode(this.width) * 31);
    }

    @Override
    public final String toString() {
        return "BorderStroke(width=" + V0.e_2.b(this.width) + ", brush=" + this.brush + ')';
    }
}

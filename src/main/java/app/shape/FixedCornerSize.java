/*
 * Corner size given as a fixed value in dp; converting it to pixels depends only on the density.
 */
package app.shape;

public final class FixedCornerSize implements CornerSizeSpec {
    public final float size;

    public FixedCornerSize(float size) {
        this.size = size;
    }

    @Override
    public final float toPx(long shapeSize, V0.b_2 density) {
        // shapeSize is ignored, so the same size gives the same pixels for any shape.
        return density.C(this.size);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FixedCornerSize)) return false;
        FixedCornerSize that = (FixedCornerSize) other;
        // Equality is delegated to V0.e_2.a on the two sizes, while hashCode hashes the raw float.
        return V0.e_2.a(this.size, that.size);
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.size);
    }

    @Override
    public final String toString() {
        // For example, size 4.0 prints "CornerSize(size = 4.0.dp)".
        return "CornerSize(size = " + this.size + ".dp)";
    }
}

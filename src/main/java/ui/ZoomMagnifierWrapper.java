/*
 * MagnifierWrapper variant whose show also applies a zoom and, when N4.G_2.U allows it, an
 * explicit magnifier position.
 */
package ui;

import android.widget.Magnifier;

public final class ZoomMagnifierWrapper extends MagnifierWrapper {
    public ZoomMagnifierWrapper(Magnifier magnifier) {
        super(magnifier);
    }

    @Override // ui.MagnifierWrapper, ui.r0_2
    public final void a(long sourceCenter, long magnifierCenter, float zoom) {
        // A NaN zoom leaves the current zoom unchanged.
        if (!Float.isNaN(zoom)) {
            this.magnifier.setZoom(zoom);
        }
        // When N4.G_2.U accepts magnifierCenter, uses the four-argument show; otherwise it
        // positions by source alone, as the base class does.
        if (N4.G_2.U(magnifierCenter)) {
            this.magnifier.show(h0.c_2.d(sourceCenter), h0.c_2.e(sourceCenter), h0.c_2.d(magnifierCenter), h0.c_2.e(magnifierCenter));
        } else {
            this.magnifier.show(h0.c_2.d(sourceCenter), h0.c_2.e(sourceCenter));
        }
    }
}

/*
 * Adapts an android.widget.Magnifier to r0_2 and forwards show, dismiss, update and size queries
 * to it; subclasses reach the wrapped instance through the public field.
 */
package ui;

import android.widget.Magnifier;

public class MagnifierWrapper implements r0_2 {
    public final Magnifier magnifier;

    public MagnifierWrapper(Magnifier magnifier) {
        this.magnifier = magnifier;
    }

    @Override // ui.r0_2
    public void a(long sourceCenter, long magnifierCenter, float zoom) {
        // This base version ignores magnifierCenter and zoom and positions only by the source
        // point.
        this.magnifier.show(h0.c_2.d(sourceCenter), h0.c_2.e(sourceCenter));
    }

    public final void dismiss() {
        this.magnifier.dismiss();
    }

    public final long getSize() {
        // Packs the magnifier's current width and height into one long with b6.f_2.b.
        return b6.f_2.b(this.magnifier.getWidth(), this.magnifier.getHeight());
    }

    public final void update() {
        this.magnifier.update();
    }
}

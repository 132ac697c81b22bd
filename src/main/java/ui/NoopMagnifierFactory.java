/*
 * Reports no support, yet still builds a plain MagnifierWrapper around a default Magnifier.
 */
package ui;

import android.view.View;
import android.widget.Magnifier;

public final class NoopMagnifierFactory implements MagnifierFactory {
    public static final NoopMagnifierFactory INSTANCE = new NoopMagnifierFactory();

    @Override // ui.MagnifierFactory
    public final boolean isSupported() {
        // Returns false even though create below still returns a wrapper.
        return false;
    }

    @Override // ui.MagnifierFactory
    public final r0_2 create(View view, boolean sdkExtensionsAvailable, long size, float cornerRadius, float elevation, boolean clippingEnabled, V0.b_2 density, float initialZoom) {
        // Every size, corner, elevation, clipping, density and zoom argument is ignored here.
        return new MagnifierWrapper(new Magnifier(view));
    }
}

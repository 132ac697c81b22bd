/*
 * Always reports support and builds a ZoomMagnifierWrapper in one of two ways. When
 * sdkExtensionsAvailable is true, it wraps a default Magnifier and drops every styling argument.
 * Otherwise it passes size, corner radius and elevation through density and gives
 * Magnifier.Builder only the values that are set.
 */
package ui;

import android.view.View;
import android.widget.Magnifier;

public final class PlatformMagnifierFactory implements MagnifierFactory {
    public static final PlatformMagnifierFactory INSTANCE = new PlatformMagnifierFactory();

    @Override // ui.MagnifierFactory
    public final boolean isSupported() {
        return true;
    }

    @Override // ui.MagnifierFactory
    public final r0_2 create(View view, boolean sdkExtensionsAvailable, long size, float cornerRadius, float elevation, boolean clippingEnabled, V0.b_2 density, float initialZoom) {
        ZoomMagnifierWrapper zoomMagnifierWrapper;
        if (sdkExtensionsAvailable) {
            // This branch discards size, cornerRadius, elevation, clippingEnabled, density and
            // initialZoom.
            zoomMagnifierWrapper = new ZoomMagnifierWrapper(new Magnifier(view));
        } else {
            // Each value goes through density before the checks below, which skip any value left
            // unset.
            long sizePx = density.a0(size);
            float cornerRadiusPx = density.C(cornerRadius);
            float elevationPx = density.C(elevation);
            Magnifier.Builder builder = new Magnifier.Builder(view);
            // skip when the size is the unspecified marker value
            if (sizePx != 9205357640488583168L) {
                // Builder.setSize takes ints, so each component goes through J4.a_2.G first.
                builder.setSize(J4.a_2.G(h0.f_2.d(sizePx)), J4.a_2.G(h0.f_2.b(sizePx)));
            }
            // A NaN value keeps the Builder default; elevation and initialZoom follow the same
            // rule.
            if (!Float.isNaN(cornerRadiusPx)) {
                builder.setCornerRadius(cornerRadiusPx);
            }
            if (!Float.isNaN(elevationPx)) {
                builder.setElevation(elevationPx);
            }
            if (!Float.isNaN(initialZoom)) {
                builder.setInitialZoom(initialZoom);
            }
            // Clipping is always applied, because a boolean has no unset state.
            builder.setClippingEnabled(clippingEnabled);
            Magnifier magnifier = builder.build();
            zoomMagnifierWrapper = new ZoomMagnifierWrapper(magnifier);
        }
        return zoomMagnifierWrapper;
    }
}

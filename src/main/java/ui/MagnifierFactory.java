/*
 * Builds an r0_2 for a View; isSupported is true for PlatformMagnifierFactory and false for
 * NoopMagnifierFactory.
 */
package ui;

import android.view.View;

public interface MagnifierFactory {
    boolean isSupported();

    r0_2 create(View view, boolean sdkExtensionsAvailable, long size, float cornerRadius, float elevation, boolean clippingEnabled, V0.b_2 density, float initialZoom);
}

/*
 * Wraps one ModifierLocalProvider as a single-entry lookup: b matches a key by reference against
 * its key, and c returns its value.
 */
package app.util2;

import u1.u_2;

public final class ModifierLocalKeyValue extends u.g_2 {
    public ModifierLocalProvider $provider;

    @Override
    public final boolean b(LambdaWrapper lambdaWrapper) {
        return lambdaWrapper == this.$provider.getKey();
    }

    @Override
    public final Object c(LambdaWrapper lambdaWrapper) {
        if (lambdaWrapper == this.$provider.getKey()) {
            return this.$provider.getValue();
        }
        // Callers must check b first, because any other key reaches this failure path.
        u_2.e("Check failed.");
        throw null;
    }
}

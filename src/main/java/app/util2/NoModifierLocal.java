/*
 * Shared empty provider: b never matches any key, so a caller that checks b first never reaches c.
 */
package app.util2;

public final class NoModifierLocal extends u.g_2 {
    public static final NoModifierLocal INSTANCE = new NoModifierLocal();

    @Override
    public final boolean b(LambdaWrapper lambdaWrapper) {
        return false;
    }

    @Override
    public final Object c(LambdaWrapper lambdaWrapper) {
        throw new IllegalStateException("");
    }
}

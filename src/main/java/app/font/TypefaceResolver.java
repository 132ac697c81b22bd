/*
 * Turns a family, weight, style and synthesis setting into a font result, with a shared cache
 * around the actual load. resolve first adjusts the weight, then builds the cache key.
 * resolveRequest checks the cache under its lock, loads outside the lock, and stores the result
 * only if it is cacheable and no other thread stored one in the meantime. The cache and async
 * loader come from FontDefaults, so every resolver shares them.
 */
package app.font;

import A0.C0;

public final class TypefaceResolver implements FontResolver {
    public final h4.d_2 loader;
    public final WeightInterceptor interceptor;
    public final F.v_2 cache;
    public final FontScope scope;
    public final u3.i typefaceFactory;
    public final A0.a_2 resolveAction;

    public TypefaceResolver(h4.d_2 loader, FontWeightInterceptor fontWeightInterceptor) {
        F.v_2 typefaceCache = FontDefaults.TYPEFACE_CACHE;
        C0 c0 = FontDefaults.ASYNC_LOADER;
        FontScope fontScope = new FontScope(c0);
        u3.i factory = new u3.i(6);
        this.loader = loader;
        this.interceptor = fontWeightInterceptor;
        this.cache = typefaceCache;
        this.scope = fontScope;
        this.typefaceFactory = factory;
        this.resolveAction = new A0.a_2(this, 16);
    }

    /**
     * The key object is used both for lookup and for building the result, so the same key can be
     * cached and rebuilt.
     */
    public final FontResult resolveRequest(AnimationConstants animationConstants) {
        F.v_2 cache = this.cache;
        LazyItemBinder lazyItemBinder = new LazyItemBinder(0, this, animationConstants);
        // The cache's own lock object guards every read and write, but it is released while the
        // font loads, so a slow load does not block other lookups.
        g4.a_2 lock = (g4.a_2) cache.c;
        synchronized (lock) {
            FontResult result = (FontResult) ((N0.b_2) cache.b).b(animationConstants);
            if (result != null) {
                // A hit that is not cacheable is never returned; h is called with the key and the
                // font is resolved again.
                if (result.isCacheable()) {
                    return result;
                }
                ((N0.b_2) cache.b).h(animationConstants);
            }
        }
        FontResult result2;
        // Any exception from the load is rethrown as IllegalStateException("Could not load font")
        // with the original as its cause.
        try {
            LazyItemBinder builder = new LazyItemBinder(1, cache, animationConstants);
            result2 = (FontResult) lazyItemBinder.invoke(builder);
        } catch (Exception e) {
            throw new IllegalStateException("Could not load font", e);
        }
        synchronized (lock) {
            // If another thread stored a result during the load, that entry is kept; this result
            // is still returned but not cached.
            if (((N0.b_2) cache.b).b(animationConstants) == null && result2.isCacheable()) {
                ((N0.b_2) cache.b).e(animationConstants, result2);
            }
        }
        return result2;
    }

    public final FontResult resolve(FontFamilies fontFamilies, FontWeight weight, int style, int synthesis) {
        WeightInterceptor interceptor = this.interceptor;
        // getClass() throws NullPointerException on a null interceptor before any work is done.
        interceptor.getClass();
        FontWeight adjustedWeight = interceptor.intercept(weight);
        this.loader.getClass();
        // The key holds the adjusted weight, so requests that map to the same weight share one
        // cache entry.
        return resolveRequest(new AnimationConstants(fontFamilies, adjustedWeight, style, synthesis, null));
    }
}

/*
 * Saved state for a suspended K call on loader, keeping the resolver and request between steps.
 * Resuming stores the incoming result, sets the top bit of label and calls K again with a null
 * first argument and this object.
 */
package app.font;

public final class ResolveFontContinuation extends y4.c_2 {
    public h4.d_2 resolver;
    public FontRequest number;
    public Object result;
    public int label;
    public final h4.d_2 loader;

    public ResolveFontContinuation(h4.d_2 loader, y4.c_2 continuation) {
        super(continuation);
        this.loader = loader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.loader.K(null, this);
    }
}

/*
 * Saved state for a suspended N call on a C0 loader, keeping a font entry between steps; resuming
 * stores the result, sets the top bit of label and calls N again with null arguments.
 */
package app.font;

import A0.C0;

public final class FontLoaderContinuation extends y4.c_2 {
    public C0 fontNumber;
    public FontLoadEntry entry;
    public Object result;
    public int label;
    public final C0 loader;

    public FontLoaderContinuation(C0 c0, y4.c_2 continuation) {
        super(continuation);
        this.loader = c0;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.loader.N(null, null, null, this);
    }
}

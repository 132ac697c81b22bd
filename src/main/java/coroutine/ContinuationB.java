/*
 * Resumption frame for owner.k. On resume it saves the result, sets the sign bit of label, and
 * calls owner.k again with a zero long and itself.
 */
package coroutine;

import A0.C0;

public final class ContinuationB extends y4.c_2 {
    public final C0 owner;
    public Object result;
    public int label;

    public ContinuationB(C0 c0, y4.c_2 continuation) {
        super(continuation);
        this.owner = c0;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit leaves the low bits of label unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.owner.k(0L, this);
    }
}

/*
 * Resumption frame for owner.j. On resume it saves the result, sets the sign bit of label, and
 * calls owner.j again with two zero longs and itself.
 */
package coroutine;

import A0.C0;

public final class ContinuationA extends y4.c_2 {
    public final C0 owner;
    public Object result;
    public int label;

    public ContinuationA(C0 c0, y4.c_2 continuation) {
        super(continuation);
        this.owner = c0;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit leaves the low bits of label unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.owner.j(0L, 0L, this);
    }
}

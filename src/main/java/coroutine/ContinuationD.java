/*
 * Resumption frame for host.O0. On resume it saves the result, sets the sign bit of label, and
 * calls host.O0 with a zero long and itself. This class never sets owner or offset.
 */
package coroutine;

public final class ContinuationD extends y4.c_2 {
    public e_2 owner;
    public final e_2 host;
    public long offset;
    public Object result;
    public int label;

    public ContinuationD(e_2 callback, y4.c_2 result) {
        super(result);
        host = callback;
    }

    @Override
    public final Object invokeSuspend(Object args) {
        result = args;
        // Setting the sign bit leaves the low bits of label unchanged.
        label |= Integer.MIN_VALUE;
        return host.O0(0L, this);
    }
}

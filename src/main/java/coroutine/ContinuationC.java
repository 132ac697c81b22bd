/*
 * Resumption frame for host.M0. On resume it saves the result, sets the sign bit of label, and
 * calls host.M0 with two zero longs and itself. This class never sets owner, startTime or endTime.
 */
package coroutine;

public final class ContinuationC extends y4.c_2 {
    public e_2 owner;
    public final e_2 host;
    public long startTime;
    public long endTime;
    public Object result;
    public int label;

    public ContinuationC(e_2 insertCallback, y4.c_2 completion) {
        super(completion);
        host = insertCallback;
    }

    @Override
    public final Object invokeSuspend(Object args) {
        result = args;
        // Setting the sign bit leaves the low bits of label unchanged.
        label |= Integer.MIN_VALUE;
        return host.M0(0L, 0L, this);
    }
}

/*
 * CursorMode implements this contract: emit a long, map a position, and report animation and
 * overflow.
 */
package ui;

public interface Emitter {
    Object emit(long value, v.z0_2 source, w4.Continuation continuation);

    long calculateOffset(long pos, int zone, t_2 callbackWrapper);

    boolean shouldAnimate();

    b0.o_2 getOverflow();
}

/*
 * Holds one process-wide raw ThreadLocal, so each thread reads and writes its own separate slot.
 */
package app.font;

public abstract class ThreadLocalStore {
    public static final ThreadLocal THREAD_LOCAL = new ThreadLocal();
}

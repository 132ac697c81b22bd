/*
 * Background thread whose behaviour is fixed at construction by kind. With kind 0 it is a watchdog
 * loop. It repeatedly fetches the next expired TimeoutWatchdog under the shared watchdog lock and
 * fires it. With kind 1 it drops to the lowest priority and waits forever.
 */
package app.io;

import java.util.concurrent.locks.ReentrantLock;

public final class CleanerThread extends Thread {
    /**
     * Set only by the constructors: the name-only constructor gives 0, the group constructor gives
     * 1.
     */
    public final int kind;

    public CleanerThread(String name) {
        super(name);
        this.kind = 0;
    }

    public CleanerThread(ThreadGroup group, String name) {
        super(group, name);
        this.kind = 1;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                while (true) {
                    try {
                        TimeoutWatchdog node;
                        ReentrantLock watchdogLock = TimeoutWatchdog.lock;
                        ReentrantLock heldLock = TimeoutWatchdog.lock;
                        // The shared TimeoutWatchdog lock guards both the lookup and the head
                        // field, so they must change together.
                        heldLock.lock();

                        try {
                            node = i4.b_2.i();
                            // When the fetched node is the head itself, the head is cleared and
                            // the loop ends, which stops this thread.
                            if (node == TimeoutWatchdog.head) {
                                TimeoutWatchdog.head = null;
                                break;
                            }
                        } finally {
                            heldLock.unlock();
                        }

                        // timedOut runs after the lock is released, so a slow callback such as a
                        // socket close never blocks other watchdog operations. A null node just
                        // starts the next pass.
                        if (node != null) {
                            node.timedOut();
                        }
                    } catch (InterruptedException ignored) { }
                }
                break;
            default:
                // Sets the thread to niceness 19 before it parks.
                android.os.Process.setThreadPriority(19);
                synchronized (this) {
                    // Parks this thread until it is interrupted.
                    try {
                        while (true) {
                            wait();
                        }
                    } catch (InterruptedException ignored) { }
                }
        }
    }
}

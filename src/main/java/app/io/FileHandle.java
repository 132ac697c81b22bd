/*
 * Wraps a RandomAccessFile that several streams can share. The ReentrantLock guards only the
 * closed flag and openCount. Actual file I/O is done while synchronized on this object. openStream
 * counts each stream it creates. close marks the handle closed but closes the file itself only
 * when openCount is zero.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

public final class FileHandle implements Closeable {
    public final RandomAccessFile file;
    public final ReentrantLock lock;
    /**
     * Once true, length and openStream throw IllegalStateException("closed").
     */
    public boolean closed;
    /**
     * Number of streams handed out by openStream; while it is nonzero, close leaves the file open.
     */
    public int openCount;

    public FileHandle(RandomAccessFile file) {
        this.file = file;
        this.lock = new ReentrantLock();
    }

    public final long length() throws IOException {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // The closed check runs under the lock, but the length read happens after releasing
            // it.
            if (closed) throw new IllegalStateException("closed");
        } finally {
            lock.unlock();
        }
        synchronized (this) {
            return file.length();
        }
    }

    public final FileHandleStream openStream(long startPosition) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (closed) throw new IllegalStateException("closed");
            // Incremented before the stream exists, so a close racing with this call sees the
            // stream and keeps the file open.
            openCount++;
        } finally {
            lock.unlock();
        }
        return new FileHandleStream(this, startPosition);
    }

    @Override
    public final void close() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // A second close is a no-op.
            if (closed) return;
            closed = true;
            if (openCount != 0) return;
        } finally {
            lock.unlock();
        }
        synchronized (this) {
            try {
                file.close();
            } catch (IOException e) {
                // An IOException from closing the file escapes unchecked through sneakyThrow.
                throw sneakyThrow(e);
            }
        }
    }

    // Rethrows a checked exception without declaring it, since close() declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Byte output contract: write byteCount bytes from a Buffer, flush, expose a Timeout, and close.
 */
package app.io;

import java.io.Closeable;
import java.io.Flushable;

import okio.Buffer;
import okio.Timeout;

/**
 * {@link AutoCloseable} を実装している
 */
public interface ByteSink extends Closeable, Flushable {
    void write(Buffer source, long byteCount);
    @Override
    void flush();
    Timeout timeout();

    @Override
    void close() ;
}

/*
 * Byte input contract: read up to byteCount bytes into a Buffer, returning a long count, and
 * expose a Timeout.
 */
package app.io;

import java.io.Closeable;

import okio.Buffer;
import okio.Timeout;

public interface ByteSource extends Closeable {
    long read(Buffer sink, long byteCount);

    Timeout timeout();
}

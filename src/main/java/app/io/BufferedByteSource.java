/*
 * Buffered byte source that is also a NIO ReadableByteChannel. It adds request, access to its
 * Buffer, and draining into a ReadTarget.
 */
package app.io;

import java.nio.channels.ReadableByteChannel;

import okio.Buffer;

public interface BufferedByteSource extends ByteSource, ReadableByteChannel {
    boolean request(long byteCount);
    Buffer getSink();
    long readAll(okio.Sink sink);
}

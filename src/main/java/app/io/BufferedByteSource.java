/*
 * Buffered byte source that is also a NIO ReadableByteChannel. It adds request, access to its
 * Buffer, and draining into a ReadTarget.
 */
package app.io;

import java.nio.channels.ReadableByteChannel;

public interface BufferedByteSource extends ByteSource, ReadableByteChannel {
    boolean request(long byteCount);
    Buffer getSink();
    long readAll(ReadTarget sink);
}

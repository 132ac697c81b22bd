/*
 * Sink that is also a NIO WritableByteChannel. Its text and single-byte writes return a
 * ByteChannelSink, so calls can be chained.
 */
package app.io;

import java.nio.channels.WritableByteChannel;

public interface ByteChannelSink extends ByteSink, WritableByteChannel {

    public ByteChannelSink writeUtf8(String string);

    public ByteChannelSink writeByte(int value);
}

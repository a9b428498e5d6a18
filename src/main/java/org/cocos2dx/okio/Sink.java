/*
 * Output stream contract: write byteCount bytes given a Buffer, flush, close, and expose a
 * Timeout.
 */
package org.cocos2dx.okio;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {
    Timeout timeout();

    void write(Buffer source, long byteCount) throws IOException;

    void flush() throws IOException;

    void close() throws IOException;
}

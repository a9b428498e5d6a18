/*
 * Input stream contract: read given a Buffer and byteCount, returning a long, close, and expose a
 * Timeout.
 */
package org.cocos2dx.okio;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    long read(Buffer source, long byteCount) throws IOException;

    Timeout timeout();

    void close() throws IOException;
}

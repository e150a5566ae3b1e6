/*
 * Creates MINA byte arrays backed by freshly allocated IoBuffers whose free() does nothing, so the
 * buffer is simply left to garbage collection.
 */
package com.melvitix.pe.mc.util.byteaccess;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.util.byteaccess.BufferByteArray;
import org.apache.mina.util.byteaccess.ByteArray;
import org.apache.mina.util.byteaccess.ByteArrayFactory;

public class SimpleByteArrayFactory implements ByteArrayFactory {

    @Override
    public ByteArray create(int numOfBytes) {
        // A negative size is rejected before allocation; zero is allowed and yields an empty
        // array.
        if (numOfBytes < 0) {
            throw new IllegalArgumentException("Buffer size must not be negative:" + numOfBytes);
        }
        IoBuffer buffer = IoBuffer.allocate(numOfBytes);
        return new BufferByteArray(buffer) {

            @Override
            public void free() {
                // nothing to do
            }

        };
    }

}

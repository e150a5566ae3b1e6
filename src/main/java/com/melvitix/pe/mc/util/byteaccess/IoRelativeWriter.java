/*
 * Interface for sequential writing: each put writes at the current position in the writer's byte
 * order, while getRemaining(), hasRemaining() and skip() report on or advance the space left.
 */
package com.melvitix.pe.mc.util.byteaccess;

import org.apache.mina.core.buffer.IoBuffer;

import java.nio.ByteOrder;

public interface IoRelativeWriter {

    public ByteOrder order();

    public void put(byte b);

    public void putChar(char value);

    public void putShort(short value);

    public void putInt(int value);

    public void putLong(long value);

    public void putFloat(float value);

    public void putDouble(double value);

    public void put(IoBuffer src);

    public int getRemaining();

    public boolean hasRemaining();

    public void skip(int numOfBytes);
    
}

/*
 * Interface for writing typed values at absolute byte indexes in the writer's byte order, with
 * first() and last() giving the writable index range; no position is implied or moved by any put.
 */
package com.melvitix.pe.mc.util.byteaccess;

import org.apache.mina.core.buffer.IoBuffer;

import java.nio.ByteOrder;

public interface IoAbsoluteWriter {

    public ByteOrder order();

    public void put(int index, byte x);

    public void putChar(int index, char x);

    public void putShort(int index, short x);

    public void putInt(int index, int x);

    public void putLong(int index, long x);

    public void putFloat(int index, float x);

    public void putDouble(int index, double x);

    public void put(int index, IoBuffer src);

    public int first();

    public int last();
    
}

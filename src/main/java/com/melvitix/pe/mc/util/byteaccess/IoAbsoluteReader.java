/*
 * Interface for reading typed values at absolute byte indexes, in the reader's byte order, without
 * moving any position; first(), last() and length() describe the index range, and slice() returns
 * a sub-range as a MINA ByteArray.
 */
package com.melvitix.pe.mc.util.byteaccess;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.util.byteaccess.ByteArray;

import java.nio.ByteOrder;

public interface IoAbsoluteReader {

    public ByteOrder order();

    public byte get(int index);

    public char getChar(int index);

    public short getShort(int index);

    public int getInt(int index);

    public long getLong(int index);

    public float getFloat(int index);

    public double getDouble(int index);

    public void get(int index, IoBuffer dst);

    public int first();

    public int last();

    public int length();

    public ByteArray slice(int offset, int size);

}

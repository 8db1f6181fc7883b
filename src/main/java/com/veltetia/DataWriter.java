/*
 * Writes records as single marker bytes, with a tag record that also carries two ints, into an
 * in-memory buffer, or reads values back from a given byte array. Both the marker writes and the
 * DataOutputStream go to the same buffer.
 */
package com.veltetia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A binary record stream. Built empty it writes records (a tag with id and type, header, footer,
 * trigger); built on bytes it reads ints, booleans and floats back in order.
 */
public class DataWriter {
    public static final int TAG = 1, HEADER = 2, FOOTER = 3, TRIGGER = 4;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private final DataInputStream in;

    public DataWriter() {
        in = null;
    }

    public DataWriter(byte[] data) {
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * A read past the end of the data becomes a FuiException.
     */
    public int readInt() {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw new FuiException("read past end: " + e);
        }
    }

    public boolean readBoolean() {
        try {
            return in.readBoolean();
        } catch (IOException e) {
            throw new FuiException("read past end: " + e);
        }
    }

    public float readFloat() {
        try {
            return in.readFloat();
        } catch (IOException e) {
            throw new FuiException("read past end: " + e);
        }
    }

    /**
     * A tag record is nine bytes: the TAG byte, then n and tag as four-byte big-endian ints.
     */
    public void writeTag(int n, int tag) {
        try {
            out.writeByte(TAG);
            out.writeInt(n);
            out.writeInt(tag);
        } catch (IOException e) {
            throw new FuiException(e.toString());
        }
    }

    public void writeHeader() {
        // Writing straight to bytes keeps the order right because DataOutputStream does not
        // buffer, so earlier tag ints are already in the buffer.
        bytes.write(HEADER);
    }

    public void writeFooter() {
        bytes.write(FOOTER);
    }

    public void trigger() {
        bytes.write(TRIGGER);
    }

    /**
     * Returns a copy of every byte written so far.
     */
    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}

package com.veltetia;

/**
 * An object that writes its record to a DataWriter under the given id.
 */
public interface Writable {
    void write(DataWriter dataWriter, int n);
}

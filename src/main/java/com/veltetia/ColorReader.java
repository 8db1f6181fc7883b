/*
 * Reads one int color from a DataWriter, replacing the default.
 */
package com.veltetia;

class ColorReader 
{
    int color = 16777215;
    
    ColorReader(final DataWriter dataWriter) {
        this.color = dataWriter.readInt();
    }
}

/*
 * Reads two fill flags and two margins from a DataWriter, in the order fillX, fillY, marginLeft,
 * marginTop.
 */
package com.veltetia;

class Padding
{
    boolean fillX = true;
    boolean fillY = true;
    float marginLeft = 0.0f;
    float marginTop = 0.0f;
    
    Padding(final DataWriter dataWriter) 
	{
        this.fillX = dataWriter.readBoolean();
        this.fillY = dataWriter.readBoolean();
        this.marginLeft = dataWriter.readFloat();
        this.marginTop = dataWriter.readFloat();
    }
}

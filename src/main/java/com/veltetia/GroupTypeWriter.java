/*
 * Calls writeTag with n and 5, then writeHeader once and writeFooter twice, in that order.
 */
package com.veltetia;

class GroupTypeWriter implements Writable 
{
    @Override
    public void write(final DataWriter dataWriter, final int n) {
        final ObjectType Group = ObjectType.Group;
        dataWriter.writeTag(n, 5);
        dataWriter.writeHeader();
        dataWriter.writeFooter();
        dataWriter.writeFooter();
    }
}

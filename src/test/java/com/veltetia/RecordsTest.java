/*
 * Checks binary records: one test reads Padding and then ColorReader from a single DataWriter
 * filled through a DataOutputStream, and the other writes four records into one DataWriter and
 * compares the bytes.
 */
package com.veltetia;

import com.badlogic.gdx.utils.JsonReader;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import static org.junit.jupiter.api.Assertions.*;

class RecordsTest {
    @Test
    void paddingAndColorReadTheirValuesInOrder() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBoolean(false);
        out.writeBoolean(true);
        out.writeFloat(2.5f);
        out.writeFloat(-4f);
        out.writeInt(0x123456);
        DataWriter in = new DataWriter(bytes.toByteArray());
        Padding p = new Padding(in);
        assertFalse(p.fillX);
        assertTrue(p.fillY);
        assertEquals(2.5f, p.marginLeft);
        assertEquals(-4f, p.marginTop);
        // ColorReader picks up where Padding stopped, and once the last byte is read, one more
        // read throws FuiException.
        assertEquals(0x123456, new ColorReader(in).color);
        assertThrows(FuiException.class, in::readBoolean);
    }

    @Test
    void writersRecordTagsHeadersFootersAndTriggers() {
        DataWriter w = new DataWriter();
        new GroupTypeWriter().write(w, 7);
        new LayoutTrigger(w);
        new ImageStyle(new JsonReader().parse("{}")).write(w, 8);
        new LabelStyle(new JsonReader().parse("{}")).write(w, 9);
        // Image 8 and label 9 each give 1,0,0,0, then the id as 8,0,0,0, then a tag (1 or 2), then
        // 2,3; group 7 opens the same way with tag 5.
        assertArrayEquals(new byte[]{1, 0, 0, 0, 7, 0, 0, 0, 5, 2, 3, 3, 4,
                1, 0, 0, 0, 8, 0, 0, 0, 1, 2, 3, 1, 0, 0, 0, 9, 0, 0, 0, 2, 2, 3}, w.toByteArray());
    }
}

package com.veltetia;

/**
 * The frames of one animation track: a default frame, and entries for single frames (frameIndices
 * gives the frame of each entry).
 */
public class SkinData {
    public int frameCount;
    public DefaultFrame defaultFrame;
    public Object[] frameEntries;
    public int[] frameIndices;

    public static class DefaultFrame {
    }

    public static class FrameEntry extends DefaultFrame {
        public int index;

        public FrameEntry(int index) {
            this.index = index;
        }
    }
}

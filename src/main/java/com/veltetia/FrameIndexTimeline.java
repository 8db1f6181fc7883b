/*
 * Builds one value per frame for widget.setColor and applies the value for the requested frame.
 * Every slot is first filled from the skin's default entry index, or from the widget's current
 * color when there is no default entry.
 */
package com.veltetia;

class FrameIndexTimeline extends Timeline 
{
    int[] frames;
    
    FrameIndexTimeline(SkinData skin, Widget widget) 
    {
        super(skin);
        this.frames = new int[this.frameCount];
        int color;
        if (skin.defaultFrame != null) 
        {
            SkinData.DefaultFrame df = skin.defaultFrame;
            color = ((SkinData.FrameEntry) df).index;
            for (int i = 0; i < this.frames.length; ++i) 
            {
                this.frames[i] = color;
            }
        }
        else 
        {
            for (int j = 0; j < this.frames.length; ++j) 
            {
                this.frames[j] = widget.getColor();
            }
        }
        // Explicit entries then override slots: frameIndices[k] names the slot and frameEntries[k]
        // supplies its value; -1 and slots at or past frameCount are skipped. Example:
        // frameIndices {2, -1} writes only slot 2.
        if (skin.frameEntries != null) 
        {
            for (int k = 0; k < skin.frameIndices.length; ++k) 
            {
                int macro;
                if ((macro = skin.frameIndices[k]) < this.frames.length && macro != -1) 
                {
                    this.frames[macro] = ((SkinData.FrameEntry)skin.frameEntries[k]).index;
                }
            }
        }
    }
    
    @Override
    void applyFrame(final Widget widget, final Widget widget2, final int currentFrame, final boolean b) 
    {
        super.currentFrame = currentFrame;
        widget.setColor(this.frames[currentFrame]);
    }
}

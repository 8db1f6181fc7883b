package com.veltetia;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Hosts one child, image2, and sizes and aligns it within this widget's layout. The child is
 * either a ShadowImage built from a file or a widget built from a template.
 */
public class ImageWidget extends Widget
{
    private String imagePath;
    private boolean useOriginalSize;
    private boolean limitToOriginal;
    private FillType fillType;
    private Widget image2;
    private AlignType horizontalAlign;
    private VertAlignType verticalAlign;

    private ShadowImage.Data shadowData;
    
    /**
     * Alignments not listed leave 0 on that axis. Centering passes half the layout size.
     */
    private void alignChild() 
	{
        if (this.image2 == null) 
		{
            return;
        }
        float centerX = 0.0f;
        float bottomY = 0.0f;
        switch (this.horizontalAlign) 
		{
            case Right: 
			{
                centerX = LayoutUtils.rightX(this.image2, this.layout.width);
                break;
            }
            case Center: 
			{
                centerX = LayoutUtils.centerX(this.image2, this.layout.width * 0.5f);
                break;
            }
        }
        switch (this.verticalAlign) 
		{
            case Bottom: 
			{
                bottomY = LayoutUtils.bottomY(this.image2, this.layout.height);
                break;
            }
            case Middle: 
			{
                bottomY = LayoutUtils.centerY(this.image2, this.layout.height * 0.5f);
                break;
            }
        }
        this.image2.setPosition(centerX, bottomY);
    }
    
    /**
     * The target size is picked from the fill type and the aspect ratio of originX to originY.
     * Both origin values must be nonzero.
     */
    private void applyFill() 
	{
        if (this.image2 == null) 
		{
            return;
        }
        // n is the width at layout height, and n2 is the height at layout width. For example,
        // origin 200x100 in a 300x300 layout gives n = 600 and n2 = 150.
        final float n = this.image2.originX * this.layout.height / this.image2.originY;
        final float n2 = this.image2.originY * this.layout.width / this.image2.originX;
        FillType fillType;
        // First guess: match width when the layout and image share an orientation, otherwise match
        // height. An image with equal origin sides always matches width.
        if (this.layout.width >= this.layout.height) 
		{
            if (this.image2.originX >= this.image2.originY) 
			{
                fillType = FillType.ScaleMatchWidth;
            }
            else 
			{
                fillType = FillType.ScaleMatchHeight;
            }
        }
        else if (this.image2.originY >= this.image2.originX) 
		{
            fillType = FillType.ScaleMatchWidth;
        }
        else 
		{
            fillType = FillType.ScaleMatchHeight;
        }
        FillType fillType2;
        switch (this.fillType) 
		{
            case ScaleFree: 
			{
                fillType2 = FillType.ScaleFree;
                break;
            }
            case ScaleMatchWidth: 
			{
                fillType2 = FillType.ScaleMatchWidth;
                break;
            }
            case ScaleMatchHeight: 
			{
                fillType2 = FillType.ScaleMatchHeight;
                break;
            }
            // Fits inside the layout: if the guessed axis would overflow the other side, the other
            // axis is used. With the example above, width is matched and the result is 300x150.
            case Scale: 
			{
                if (fillType == FillType.ScaleMatchWidth) 
				{
                    if (n2 > this.layout.height) 
					{
                        fillType2 = FillType.ScaleMatchHeight;
                        break;
                    }
                    fillType2 = FillType.ScaleMatchWidth;
                    break;
                }
                else 
				{
                    if (n > this.layout.width) 
					{
                        fillType2 = FillType.ScaleMatchWidth;
                        break;
                    }
                    fillType2 = FillType.ScaleMatchHeight;
                    break;
                }
            }
            // Covers the whole layout instead: the axis that overflows is kept, so no empty border
            // remains.
            case ScaleNoBorder: 
			{
                if (fillType == FillType.ScaleMatchWidth) 
				{
                    if (n2 > this.layout.height) 
					{
                        fillType2 = FillType.ScaleMatchWidth;
                        break;
                    }
                    fillType2 = FillType.ScaleMatchHeight;
                    break;
                }
                else 
				{
                    if (n > this.layout.width) 
					{
                        fillType2 = FillType.ScaleMatchHeight;
                        break;
                    }
                    fillType2 = FillType.ScaleMatchWidth;
                    break;
                }
            }
            // None and any unlisted fill type leave the child's size unchanged.
            default: 
			{
                fillType2 = FillType.None;
                break;
            }
        }
        final float n3 = this.image2.getWidth();
        final float n4 = this.image2.getHeight();
        float n5;
        float n6;
        switch (fillType2) 
		{
            case ScaleMatchWidth: 
			{
                // With limitToOriginal, a layout larger than the origin keeps the current size
                // instead of upscaling.
                if (this.limitToOriginal && !(this.layout.width <= this.image2.originX)) 
				{
                    n5 = n3;
                    n6 = n4;
                    break;
                }
                n6 = n2;
                n5 = this.layout.width;
                break;
            }
            case ScaleMatchHeight: 
			{
                if (this.limitToOriginal && !(this.layout.height <= this.image2.originY)) 
				{
                    n5 = n3;
                    n6 = n4;
                    break;
                }
                n6 = this.layout.height;
                n5 = n;
                break;
            }
            case ScaleFree: 
			{
                n5 = this.layout.width;
                n6 = this.layout.height;
                // ScaleFree clamps each axis to the origin separately, so the aspect ratio may
                // change.
                if (this.limitToOriginal) 
				{
                    if (n5 > this.image2.originX) 
					{
                        n5 = this.image2.originX;
                    }
                    if (this.layout.height > this.image2.originY) 
					{
                        n6 = this.image2.originY;
                        break;
                    }
                    break;
                }
                break;
            }
            default: 
			{
                n5 = n3;
                n6 = n4;
                break;
            }
        }
        // The target is passed as a ratio of the child's current size, e.g. 300 / 150 = 2.
        this.image2.setScale(n5 / this.image2.getWidth(), n6 / this.image2.getHeight());
    }
    
    private void updateLayout2() 
	{
        if (this.image2 == null) 
		{
            return;
        }
        // useOriginalSize bypasses the fill rules entirely.
        if (this.useOriginalSize) 
		{
            this.resize(this.image2.originX, this.image2.originY);
            this.alignChild();
        }
        else 
		{
            this.applyFill();
            this.alignChild();
        }
    }
    
    /**
     * When b is true, the child is a ShadowImage loaded from imagePath; otherwise it is built from
     * a template. Color, lock state and namedChildren are taken over, and the layout is redone
     * whenever the child's size changes.
     */
    private void loadImage(final boolean b) 
	{
        if (b) 
		{
            final ShadowImage image = new ShadowImage(this.imagePath);
            this.addChild(image);
            image.loadImage(true);
            this.image2 = image;
            // Reapplies a shadow saved by onLoaded, so a replaced image keeps it.
            if (this.shadowData != null) 
			{
                image.setShadowData(this.shadowData);
            }
        }
        else 
		{
            this.image2 = this.addChildFromTemplate(this.imagePath);
        }
        this.image2.setColor(this.color);
        this.image2.setLocked(this.locked);
        this.namedChildren = this.image2.namedChildren;
        this.image2.addSizeListener((Widget.SizeListener) n -> {
            this.updateLayout2();
            this.alignChild();
        });
    }
    
    @Override
    void load(final WidgetNode n) 
	{
        super.load(n);
        if (n.writable != null) 
		{
            final ImageStyle imageStyle = (ImageStyle)n.writable;
            if (imageStyle.imagePath != null) 
			{
                this.imagePath = imageStyle.imagePath;
                this.loadImage(false);
            }
            if (imageStyle.hasColor) 
			{
                this.setColor(imageStyle.color);
            }
            this.horizontalAlign = imageStyle.horizontalAlign;
            this.verticalAlign = imageStyle.verticalAlign;
            this.fillType = imageStyle.fillType;
            this.useOriginalSize = imageStyle.useOriginalSize;
            this.limitToOriginal = imageStyle.limitToOriginal;
            // Runs last because it needs the align and fill fields read above.
            this.updateLayout2();
        }
    }
    
    @Override
    public void onLoaded(final WidgetNode n) 
	{
        // The optional "shadow" array holds two ints, an optional float (default 1.0) and an
        // optional hex color string (default 2236962). For example, "#FF8800" and "FF8800" parse
        // the same, while invalid hex throws NumberFormatException.
        final WidgetNode.Raw raw = n.raw;
        JsonValue value;
        if (raw != null) 
		{
            value = raw.value;
        }
        else 
		{
            value = null;
        }
        super.onLoaded(n);
        if (value != null) 
		{
            JsonValue get;
            if ((get = value.get("shadow")) != null) 
			{
                final int asInt = get.get(0).asInt();
                final int asInt2 = get.get(1).asInt();
                float asFloat = 1.0f;
                int parseInt = 2236962;
                if (get.size > 2) 
				{
                    asFloat = get.get(2).asFloat();
                }
                if (get.size > 3) 
				{
                    parseInt = Integer.parseInt(get.get(3).asString().replace("#", ""), 16);
                }
                // The shadow applies only to a ShadowImage child. Its data is saved for reuse by
                // loadImage.
                if (this.image2 != null && this.image2 instanceof ShadowImage) 
				{
                    final ShadowImage shadowImage;
                    (shadowImage = (ShadowImage)this.image2).setShadow(asInt, asInt2, parseInt, asFloat);
                    this.shadowData = shadowImage.getShadowData();
                }
            }
        }
    }
    
    @Override
    public String getTypeName() 
	{
        // Returns the image path, which may be null.
        return this.imagePath;
    }
    
    @Override
    public ImageRef findImage(final String s) 
	{
        if (this.image2 != null) 
		{
            return this.image2.findImage(s);
        }
        return super.findImage(s);
    }
    
    @Override
    protected void notifySizeChanged() 
	{
        super.notifySizeChanged();
        this.updateLayout2();
    }
    
    @Override
    public void onNameSet(String imagePath) 
	{
        // A name that is unchanged, or still null, leaves the current child in place.
        if (imagePath == null && this.imagePath == null) 
		{
            return;
        }
        if (this.imagePath != null && this.imagePath.equals(imagePath)) 
		{
            return;
        }
        this.imagePath = imagePath;
        final Definition definition = this.context.registry.getDefinition(imagePath);
        if (definition == null) 
		{
            // The field keeps the new name, but the local is cleared, so a missing definition
            // falls through to the file branch below.
            imagePath = null;
        }
        // A Sprite definition over an existing ShadowImage forwards the name instead of rebuilding
        // the child.
        if (definition != null && definition.type.equals("Sprite") && this.image2 instanceof ShadowImage) 
		{
            this.image2.onNameSet(imagePath);
            return;
        }
        // The old child is disposed, and its namedChildren go with it.
        if (this.image2 != null) 
		{
            this.image2.dispose();
            this.image2 = null;
            this.namedChildren = null;
        }
        if (imagePath == null || imagePath.isEmpty()) 
		{
            // Without a definition, plain image files are loaded directly.
            if (this.imagePath != null && (this.imagePath.endsWith(".png") || this.imagePath.endsWith(".jpg"))) 
			{
                this.loadImage(true);
            }
        }
        else 
		{
            this.loadImage(false);
        }
        // updateLayout2 aligns again after resizing.
        this.alignChild();
        this.updateLayout2();
    }
    
    @Override
    public void setColor(final int n) 
	{
        // Stored so a child created later in loadImage also receives it.
        this.color = n;
        if (this.image2 != null) 
		{
            this.image2.setColor(n);
        }
    }
    
    @Override
    public Widget findChild(final String... array) 
	{
        // Walks namedChildren one name per level, starting at image2. An empty path returns image2
        // itself, and a missing level returns null.
        if (array == null) 
		{
            return null;
        }
        if (this.image2 == null) 
		{
            return null;
        }
        Widget image2 = this.image2;
        for (int i = 0; i < array.length; ++i) 
		{
            if (image2.namedChildren == null) 
			{
                return null;
            }
            image2 = image2.namedChildren.get(array[i]);
            if (image2 == null) 
			{
                return null;
            }
        }
        return image2;
    }
    
    @Override
    public ImageRef setImage(final String s, final boolean b, final boolean b2) 
	{
        if (this.image2 != null) 
		{
            return this.image2.setImage(s, b, b2);
        }
        return super.setImage(s, b, b2);
    }
}

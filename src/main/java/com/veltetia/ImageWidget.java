/*
 * load reads alignment, fill and sizing options from an ImageStyle and builds a template child.
 * onLoaded applies an optional shadow from the raw JSON, and onNameSet replaces or renames the
 * child when the name changes. Each of these ends in layoutContent, which either resizes this
 * widget to the child's original size or scales the child through applyFill, and then places it
 * with alignChild. The child's size listener and this widget's own size changes rerun that layout,
 * and image lookups, setImage and setColor are forwarded to the child when there is one.
 */
package com.veltetia;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Hosts one child, content, and sizes and aligns it within this widget's layout. The child is
 * either a ShadowImage built from a file or a widget built from a template.
 */
public class ImageWidget extends Widget
{
    /**
     * Serves as both the name and the type name; it is a template name or, when the registry has
     * no definition for it, a .png or .jpg file path.
     */
    private String imagePath;
    private boolean useOriginalSize;
    private boolean limitToOriginal;
    private FillType fillType;
    private Widget content;
    private AlignType horizontalAlign;
    private VertAlignType verticalAlign;

    /**
     * Shadow settings from the last onLoaded; null until a shadow has been applied to a
     * ShadowImage child.
     */
    private ShadowImage.Data shadowData;
    
    /**
     * Places content inside this widget's layout box. An alignment not handled in a switch below
     * leaves that coordinate at 0, so the child sits at the origin on that axis.
     */
    private void alignChild() 
	{
        if (this.content == null) 
		{
            return;
        }
        float centerX = 0.0f;
        float bottomY = 0.0f;
        switch (this.horizontalAlign) 
		{
            case Right: 
			{
                centerX = LayoutUtils.rightX(this.content, this.layout.width);
                break;
            }
            case Center: 
			{
                // Center passes the layout's horizontal midpoint rather than its full width;
                // Middle does the same with the height.
                centerX = LayoutUtils.centerX(this.content, this.layout.width * 0.5f);
                break;
            }
        }
        switch (this.verticalAlign) 
		{
            case Bottom: 
			{
                bottomY = LayoutUtils.bottomY(this.content, this.layout.height);
                break;
            }
            case Middle: 
			{
                bottomY = LayoutUtils.centerY(this.content, this.layout.height * 0.5f);
                break;
            }
        }
        this.content.setPosition(centerX, bottomY);
    }
    
    /**
     * The target size is picked from the fill type and the aspect ratio of originalWidth to
     * originalHeight.
     * Both original sides must be nonzero.
     */
    private void applyFill() 
	{
        if (this.content == null) 
		{
            return;
        }
        // The width at layout height and the height at layout width. For example, an original size
        // of 200x100 in a 300x300 layout gives 600 and 150.
        final float widthAtLayoutHeight = this.content.originalWidth * this.layout.height / this.content.originalHeight;
        final float heightAtLayoutWidth = this.content.originalHeight * this.layout.width / this.content.originalWidth;
        FillType guessedFill;
        // First guess: match width when the layout and image share an orientation, otherwise match
        // height. An image with equal original sides always matches width.
        if (this.layout.width >= this.layout.height) 
		{
            if (this.content.originalWidth >= this.content.originalHeight) 
			{
                guessedFill = FillType.ScaleMatchWidth;
            }
            else 
			{
                guessedFill = FillType.ScaleMatchHeight;
            }
        }
        else if (this.content.originalHeight >= this.content.originalWidth) 
		{
            guessedFill = FillType.ScaleMatchWidth;
        }
        else 
		{
            guessedFill = FillType.ScaleMatchHeight;
        }
        FillType appliedFill;
        switch (this.fillType) 
		{
            case ScaleFree: 
			{
                appliedFill = FillType.ScaleFree;
                break;
            }
            case ScaleMatchWidth: 
			{
                appliedFill = FillType.ScaleMatchWidth;
                break;
            }
            case ScaleMatchHeight: 
			{
                appliedFill = FillType.ScaleMatchHeight;
                break;
            }
            // Scale fits inside the layout: if matching the guessed side would overflow the other
            // side, the other side is matched instead. For 200x100 in 300x300 the guess is width,
            // and height 150 fits, so the result is 300x150.
            case Scale: 
			{
                if (guessedFill == FillType.ScaleMatchWidth) 
				{
                    if (heightAtLayoutWidth > this.layout.height) 
					{
                        appliedFill = FillType.ScaleMatchHeight;
                        break;
                    }
                    appliedFill = FillType.ScaleMatchWidth;
                    break;
                }
                else 
				{
                    if (widthAtLayoutHeight > this.layout.width) 
					{
                        appliedFill = FillType.ScaleMatchWidth;
                        break;
                    }
                    appliedFill = FillType.ScaleMatchHeight;
                    break;
                }
            }
            // ScaleNoBorder covers the layout and picks the opposite side from Scale in each case.
            // The same 200x100 in 300x300 matches height and gives 600x300, which overflows the
            // width.
            case ScaleNoBorder: 
			{
                if (guessedFill == FillType.ScaleMatchWidth) 
				{
                    if (heightAtLayoutWidth > this.layout.height) 
					{
                        appliedFill = FillType.ScaleMatchWidth;
                        break;
                    }
                    appliedFill = FillType.ScaleMatchHeight;
                    break;
                }
                else 
				{
                    if (widthAtLayoutHeight > this.layout.width) 
					{
                        appliedFill = FillType.ScaleMatchHeight;
                        break;
                    }
                    appliedFill = FillType.ScaleMatchWidth;
                    break;
                }
            }
            // None and any fill type not listed above keep the current size.
            default: 
			{
                appliedFill = FillType.None;
                break;
            }
        }
        final float currentWidth = this.content.getWidth();
        final float currentHeight = this.content.getHeight();
        float targetWidth;
        float targetHeight;
        switch (appliedFill) 
		{
            case ScaleMatchWidth: 
			{
                // With limitToOriginal, a layout larger than the original keeps the current size
                // instead of upscaling.
                if (this.limitToOriginal && !(this.layout.width <= this.content.originalWidth)) 
				{
                    targetWidth = currentWidth;
                    targetHeight = currentHeight;
                    break;
                }
                targetHeight = heightAtLayoutWidth;
                targetWidth = this.layout.width;
                break;
            }
            case ScaleMatchHeight: 
			{
                // The same limitToOriginal rule applies on the height axis.
                if (this.limitToOriginal && !(this.layout.height <= this.content.originalHeight)) 
				{
                    targetWidth = currentWidth;
                    targetHeight = currentHeight;
                    break;
                }
                targetHeight = this.layout.height;
                targetWidth = widthAtLayoutHeight;
                break;
            }
            case ScaleFree: 
			{
                targetWidth = this.layout.width;
                targetHeight = this.layout.height;
                // ScaleFree clamps each axis to the original separately, so the aspect ratio may
                // change.
                if (this.limitToOriginal) 
				{
                    if (targetWidth > this.content.originalWidth) 
					{
                        targetWidth = this.content.originalWidth;
                    }
                    if (this.layout.height > this.content.originalHeight) 
					{
                        targetHeight = this.content.originalHeight;
                        break;
                    }
                    break;
                }
                break;
            }
            default: 
			{
                targetWidth = currentWidth;
                targetHeight = currentHeight;
                break;
            }
        }
        // Each scale factor is the target over the child's current size, so the cases that keep
        // the current size give a scale of 1 on both axes.
        this.content.setScale(targetWidth / this.content.getWidth(), targetHeight / this.content.getHeight());
    }
    
    /**
     * With useOriginalSize, this widget resizes itself to the child's original size and the child
     * is not rescaled. Otherwise the child is scaled to the layout. In both cases the child is
     * aligned afterwards.
     */
    private void layoutContent() 
	{
        if (this.content == null) 
		{
            return;
        }
        if (this.useOriginalSize) 
		{
            this.resize(this.content.originalWidth, this.content.originalHeight);
            this.alignChild();
        }
        else 
		{
            this.applyFill();
            this.alignChild();
        }
    }
    
    /**
     * When fromFile is true, the child is a ShadowImage loaded from imagePath; otherwise it is built from
     * a template. Color, lock state and namedChildren are taken over, and the layout is redone
     * whenever the child's size changes.
     */
    private void loadImage(final boolean fromFile) 
	{
        if (fromFile) 
		{
            final ShadowImage image = new ShadowImage(this.imagePath);
            this.addChild(image);
            image.loadImage(true);
            this.content = image;
            // A shadow saved from an earlier ShadowImage child is reapplied here; template
            // children never receive it.
            if (this.shadowData != null) 
			{
                image.setShadowData(this.shadowData);
            }
        }
        else 
		{
            this.content = this.addChildFromTemplate(this.imagePath);
        }
        // Copies the stored color and lock state, so a replacement child matches the one it
        // replaces.
        this.content.setColor(this.color);
        this.content.setLocked(this.locked);
        // This widget exposes the child's name map as its own.
        this.namedChildren = this.content.namedChildren;
        // Any size change of the child reruns fill and alignment against this widget's current
        // layout.
        this.content.addSizeListener(widget -> {
            this.layoutContent();
            this.alignChild();
        });
    }
    
    @Override
    void load(final WidgetNode node) 
	{
        // The template child is built before the alignment and fill options are copied. Those
        // options only take effect at the final layoutContent call, and with no imagePath no child
        // is built and that call returns early.
        super.load(node);
        if (node.writable != null) 
		{
            final ImageStyle imageStyle = (ImageStyle)node.writable;
            if (imageStyle.imagePath != null) 
			{
                this.imagePath = imageStyle.imagePath;
                this.loadImage(false);
            }
            if (imageStyle.hasColor) 
			{
                // Called after the child exists, so the color reaches the child as well as being
                // stored.
                this.setColor(imageStyle.color);
            }
            this.horizontalAlign = imageStyle.horizontalAlign;
            this.verticalAlign = imageStyle.verticalAlign;
            this.fillType = imageStyle.fillType;
            this.useOriginalSize = imageStyle.useOriginalSize;
            this.limitToOriginal = imageStyle.limitToOriginal;
            this.layoutContent();
        }
    }
    
    @Override
    public void onLoaded(final WidgetNode node) 
	{
        final WidgetNode.Raw raw = node.raw;
        JsonValue value;
        if (raw != null) 
		{
            value = raw.value;
        }
        else 
		{
            value = null;
        }
        super.onLoaded(node);
        if (value != null) 
		{
            JsonValue shadow;
            // shadow is an array [offsetX, offsetY, alpha, color] whose first two entries are
            // required. alpha defaults to 1.0, and color is a hex string with an optional leading
            // #; for example "#FF0000" parses to 16711680.
            if ((shadow = value.get("shadow")) != null) 
			{
                final int offsetX = shadow.get(0).asInt();
                final int offsetY = shadow.get(1).asInt();
                float alpha = 1.0f;
                int color = 2236962;
                if (shadow.size > 2) 
				{
                    alpha = shadow.get(2).asFloat();
                }
                if (shadow.size > 3) 
				{
                    color = Integer.parseInt(shadow.get(3).asString().replace("#", ""), 16);
                }
                // Only a ShadowImage child takes the shadow. Its resulting data is saved so that
                // loadImage can reapply it to a later ShadowImage child.
                if (this.content != null && this.content instanceof ShadowImage) 
				{
                    final ShadowImage shadowImage;
                    (shadowImage = (ShadowImage)this.content).setShadow(offsetX, offsetY, color, alpha);
                    this.shadowData = shadowImage.getShadowData();
                }
            }
        }
    }
    
    @Override
    public String getTypeName() 
	{
        // The current image path or template name, null before one is set.
        return this.imagePath;
    }
    
    @Override
    public ImageRef findImage(final String path) 
	{
        // Image lookups go to the child when there is one; this widget's own images are used only
        // when it has no child.
        if (this.content != null) 
		{
            return this.content.findImage(path);
        }
        return super.findImage(path);
    }
    
    @Override
    protected void notifySizeChanged() 
	{
        // Any resize of this widget refits and realigns the child.
        super.notifySizeChanged();
        this.layoutContent();
    }
    
    @Override
    public void onNameSet(String imagePath) 
	{
        // Returns early on a repeat of the current name, including null after null.
        if (imagePath == null && this.imagePath == null) 
		{
            return;
        }
        if (this.imagePath != null && this.imagePath.equals(imagePath)) 
		{
            return;
        }
        // The field keeps the new name even without a definition; only the parameter is cleared,
        // so the extension check below still sees the name. Example: "a.png" with no definition
        // loads as a file, a name with a non-Sprite definition builds a template, and any other
        // name without a definition leaves no child.
        this.imagePath = imagePath;
        final Definition definition = this.context.registry.getDefinition(imagePath);
        if (definition == null) 
		{
            imagePath = null;
        }
        // A Sprite definition with an existing ShadowImage child is passed to that child by name.
        // The child is kept and the relayout below is skipped.
        if (definition != null && definition.type.equals("Sprite") && this.content instanceof ShadowImage) 
		{
            this.content.onNameSet(imagePath);
            return;
        }
        if (this.content != null) 
		{
            // Otherwise the old child is disposed first, so when no new child is loaded, findChild
            // returns null.
            this.content.dispose();
            this.content = null;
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
        // layoutContent aligns again after resizing.
        this.alignChild();
        this.layoutContent();
    }
    
    @Override
    public void setColor(final int color) 
	{
        // Stored so that a child created later by loadImage receives the same color.
        this.color = color;
        if (this.content != null) 
		{
            this.content.setColor(color);
        }
    }
    
    @Override
    public Widget findChild(final String... names) 
	{
        // Walks namedChildren one name per level, starting at content. An empty path returns
        // content itself, and a missing level returns null.
        if (names == null) 
		{
            return null;
        }
        if (this.content == null) 
		{
            return null;
        }
        Widget widget = this.content;
        for (int i = 0; i < names.length; ++i) 
		{
            if (widget.namedChildren == null) 
			{
                return null;
            }
            // Each step switches to the found widget's own map; for example, ("a", "b") returns
            // content's child a and then a's child b.
            widget = widget.namedChildren.get(names[i]);
            if (widget == null) 
			{
                return null;
            }
        }
        return widget;
    }
    
    @Override
    public ImageRef setImage(final String path, final boolean force, final boolean updateBack) 
	{
        // setImage is forwarded to the child in the same way as findImage.
        if (this.content != null) 
		{
            return this.content.setImage(path, force, updateBack);
        }
        return super.setImage(path, force, updateBack);
    }
}

/*
 * Widget is the node type of a retained UI tree. Each widget keeps layout bounds, colour and
 * alpha, a child array, optional listeners, and actions registered with its UiContext. Once per
 * frame, updateLayout pushes each parent's layout and alpha down into its active children. It also
 * repacks colours and re-sorts children by zIndex when asked. draw then renders the widget's own
 * content and its active children, plain, through a stencil mask, or inside a scissor rectangle.
 * Children join through addChild or insertChildAt, which require a parentless child, and dispose
 * tears down the subtree, listeners and registrations before detaching from the parent.
 */
package com.veltetia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LongMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.fui.tween.Tween;
import com.fui.tween.TweenManager;

import java.util.Comparator;

/**
 * Base class for all widgets.
 */
@SuppressWarnings("WeakerAccess")
public class Widget {
    /**
     * Orders children by ascending zIndex. Children are drawn in array order, so lower values are
     * drawn first and end up underneath.
     */
    public static final Comparator<Widget> zOrderComparator = (o1, o2) -> o1.zIndex - o2.zIndex;

    /**
     * One scratch rectangle shared by every widget. Each draw with clipToBounds set overwrites it
     * before the overlap test.
     */
    static Rectangle tmpBounds = new Rectangle();
    /**
     * Only checked for null in dispose, where a non-null map causes tweenManager.complete(this).
     */
    public LongMap<Tween> tweenMap = null;
    /**
     * 1 means dirty: markDirty and resumeUpdate set it, and clearDirty and pauseUpdate reset it to
     * 0.
     */
    public int dirtyCount = 1;
    public Bounds layout;
    /**
     * Name lookup used by findChild and setTitle; dispose sets it to null.
     */
    public ObjectMap<String, Widget> namedChildren;
    public UiContext context;
    public boolean disposed;
    /**
     * Taken from the context at construction; enableUpdate and disableUpdate add and remove
     * updateAction here.
     */
    public MaskPool maskPool;
    // same reference as context provides, saved for convenience.
    public TweenManager tweenManager = null;
    public StyleBinding styleBinding = null;
    public float posX;
    public float posY;
    public float originalWidth;
    public float originalHeight;
    public Widget parent;
    /**
     * visible and enabled together decide isActive, which gates layout updates and drawing.
     */
    public boolean visible;
    public boolean enabled;
    /**
     * Copied as-is from the loaded node in load.
     */
    protected int flags;
    /**
     * Clamp limits applied by resize, setWidth and setHeight, where 0 or less means no limit. They
     * are separate from layout.maxHeight.
     */
    float maxHeight;
    float maxWidth;
    @SuppressWarnings("FieldCanBeLocal")
    protected String name;
    /**
     * Set by setImage only when updateBack is true.
     */
    protected ImageRef lastImage;
    protected ObjectMap<String, Object> attributes;
    /**
     * Plain RGB in the low 24 bits. updateLayout turns it and the world alpha into packedColor.
     */
    protected int color;
    protected int packedColor;
    // own alpha of the widget
    protected float alpha;
    // own alpha multiplied with the alpha of the parents
    protected float worldAlpha;
    protected boolean maskInverted = false;
    /**
     * Set by setColor and setAlpha. updateLayout repacks the colour while it is set, and markClean
     * clears it.
     */
    protected boolean colorDirty;
    /**
     * setLocked copies changes down to every child except the mask.
     */
    protected boolean locked = false;
    /**
     * When true, draw returns early if the widget's bounds do not overlap the context clip bounds.
     */
    private boolean clipToBounds = false;
    /**
     * Created on the first setClip call; null means draw never takes the scissor path.
     */
    ClipSettings clip;
    protected Interaction interaction = null;
    protected int cachedStamp;
    /**
     * Registered in context.stencilActions by enableStencil and removed on dispose.
     */
    private ClipAction stencilAction;
    /**
     * Lives in maskPool while updates are enabled. pauseUpdate and resumeUpdate switch its state
     * between 0 and 1.
     */
    protected ClipAction updateAction = null;
    /**
     * The listener arrays below are created on the first add, so null just means no listener was
     * ever added.
     */
    private Array<SizeListener> sizeListeners;
    private Array<PositionListener> positionListeners;
    private Array<DisposeListener> disposeListeners;
    protected int zIndex;
    /**
     * Set by activate and cleared by deactivate. addChild and insertChildAt use it to decide
     * whether a new child must be activated at once.
     */
    private boolean activated = false;
    public ImageRef image;
    // named clips of the widget's template, ticked by its per-frame action while one plays
    public Animation animation;
    /**
     * Starts true so the first updateLayout sorts the children. Cleared after each sort.
     */
    protected boolean sortDirty;
    protected Array<Widget> children;


    /**
     * Mask widget clipping the other children.
     */
    protected Widget mask;

    /**
     * Constructor.
     *
     */
    public Widget() {
        // Ordered and typed to Widget so that children.items is a real Widget[] that the loops
        // below index directly.
        children = new Array<>(true, 0, Widget.class);
        layout = new Bounds();
        styleBinding = null;
        posX = 0.0f;
        posY = 0.0f;
        originalHeight = originalWidth = 0.0f;

        alpha = 1.0f;
        worldAlpha = 1.0f;

        // Defaults give opaque white: RGB 0xffffff, and all four bytes set in packedColor.
        color = 0xffffff;
        packedColor = 0xffffffff;
        zIndex = 0;
        cachedStamp = 0;
        sortDirty = true;

        dirtyCount = 1;
        colorDirty = true;

        enabled = true;
        visible = true;

        disposed = false;

        // A widget built while UiContext.current is null gets no context, tweenManager or
        // maskPool. Methods that use them need one set later.
        context = UiContext.current;
        if (context != null) {
            tweenManager = context.tweenManager;
            maskPool = context.maskPool;
        }
    }

    /**
     * Guarded by activated, so repeated calls do nothing. Children are deactivated depth-first
     * before this widget's own onDeactivate runs.
     */
    private void deactivate() {
        if (activated) {
            activated = false;
            if (children.size > 0) {
                for (int i = 0; i < children.size; i++) {
                    children.items[i].deactivate();
                }
            }
            onDeactivate();
        }
    }


    protected void onDeactivate() {
    }


    public float getHeight() {
        return this.layout.height;
    }


    /**
     * Removes the action from the pool and drops it, so a later enableUpdate builds a fresh one.
     */
    public void disableUpdate() {
        if (updateAction != null) {
            maskPool.remove(updateAction);
            updateAction = null;
        }
    }

    /**
     * The anchor is a fraction of the size. Example: width 200 with anchorX 0.5 gives local x 100,
     * converted to stage coordinates. A fresh vector is returned on each call.
     */
    public Vector2 computeOffset() {
        // Refreshes the transform chain first so that bounds.toStage uses the current parent
        // transforms.
        updateTransform();
        Vector2 tmp = new Vector2();
        Bounds l = layout;
        l.bounds.toStage(l.width * getAnchorX(), l.height * getAnchorY(), tmp);
        return tmp;
    }


    public void killTweens() {
        tweenManager.kill(this, -1);
    }

    public void completeTweens() {
        tweenManager.complete(this);
    }

    /**
     * onPrepare runs on this widget before its children. The activated flag is only set after the
     * whole subtree is active. There is no guard here, so a second call runs onPrepare again.
     */
    void activate() {
        onPrepare();
        if (children.size > 0) {
            for (int i = 0; i < children.size; i++) {
                children.items[i].activate();
            }
        }
        activated = true;
    }

    public float getScaleX() {
        return layout.scaleX;
    }


    public boolean isActive() {
        return enabled && visible;
    }

    /**
     * The first call creates and registers the action. Later calls re-register it only if it was
     * marked pooled, clearing its list links first. An action that is still registered is never
     * added twice.
     */
    public void enableUpdate() {
        if (updateAction == null) {
            updateAction = new ClipAction();
            updateAction.owner = this;
            maskPool.add(updateAction);
        } else {
            if (updateAction.pooled) {
                updateAction.owner = this;
                updateAction.pooled = false;
                updateAction.prev = updateAction.next = null;
                maskPool.add(updateAction);
            }
        }
    }

    /**
     * Recurses to the root first, so ancestors combine before this widget does. The root itself is
     * not combined here, unlike in updateLayout.
     */
    public void updateTransform() {
        if (parent != null) {
            parent.updateTransform();
            layout.combine(parent.layout);
        }
    }


    public int getZIndex() {
        return this.zIndex;
    }

    protected void notifyPositionChanged() {
        if (positionListeners != null) {
            for (int i = 0; i < positionListeners.size; i++)
                positionListeners.items[i].onPositionChanged(this);
        }
    }


    /**
     * Flushes first so geometry batched before this call is drawn without the stencil test. Only
     * children are drawn on this path; onDraw is not called.
     */
    protected void drawMasked(final RenderContext ctx) {
        ctx.flush();

        Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);

        // Colour writes are off so the mask only writes the stencil buffer. Not masked: stencil
        // cleared to 0 and the mask writes 1. Inverted: cleared to 1 and the mask writes 0.
        Gdx.gl.glColorMask(false, false, false, false);
        Gdx.gl.glStencilMask(0xFF);
        if (maskInverted) {
            Gdx.gl.glClearStencil(1);
            Gdx.gl.glClear(GL20.GL_STENCIL_BUFFER_BIT);
            // GL_ALWAYS      Always passes, the mask writes 0.
            Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, 0, 0xff);
            Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_REPLACE);
        } else {
            Gdx.gl.glClearStencil(0);
            Gdx.gl.glClear(GL20.GL_STENCIL_BUFFER_BIT);
            // GL_ALWAYS      Always passes.
            Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, 1, 0xff);
            Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_REPLACE);
        }

        // draws mask
        mask.draw(ctx);
        // The mask geometry must reach the stencil buffer before the stencil function changes
        // below.
        ctx.flush();

        // enables color drawing
        Gdx.gl.glStencilMask(0x00);
        Gdx.gl.glStencilFunc(GL20.GL_EQUAL, 1, 0xff);
        Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_KEEP);
        Gdx.gl.glColorMask(true, true, true, true);

        // draw masked content
        Widget[] items = children.items;
        // The mask is also one of the children, so it is skipped to avoid drawing it as content.
        for (int i = 0; children.size > i; i++) {
            if (items[i].isActive()) {
                if (items[i] != mask) {
                    items[i].draw(ctx);
                }
            }
        }
        ctx.flush();
        // Flushed before the test is disabled so the last batched children are still masked.
        Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
    }

    public void clearDirty() {
        dirtyCount = 0;
    }


    public float getMaxHeight() {
        return this.layout.maxHeight;
    }

    public float getWidth() {
        return this.layout.width;
    }

    /**
     * The argument is stored as plain RGB in color. packedColor is only rebuilt at the next
     * updateLayout.
     */
    public void setColor(int packedColor) {
        if (this.color != packedColor) {
            this.color = packedColor;
            this.colorDirty = true;
        }
    }


    public float getPosY() {
        return layout.posY;
    }

    /**
     * True only if this widget and every ancestor up to the root are both enabled and visible.
     */
    public boolean isActiveInTree() {
        if (!isActive()) {
            return false;
        }
        Widget p = parent;
        while (p != null) {
            if (!p.isActive()) {
                return false;
            }
            p = p.parent;
        }
        return true;
    }


    public float getPosX() {
        return layout.posX;
    }

    /**
     * Marks the widget dirty and sets the action state to 1. This is the counterpart of
     * pauseUpdate.
     */
    public void resumeUpdate() {
        this.markDirty();
        if (updateAction != null) {
            updateAction.state = 1;
        }
    }

    public float getScaleY() {
        return layout.scaleY;
    }

    /**
     * Removes the child from widget.
     *
     * @param child child widget to remove.
     */
    protected Widget removeChild(Widget child) {
        // Uses equals, which Widget does not override, so children are matched by reference.
        // Returns null when there are no children or the widget is not a child.
        if (children.size == 0) {
            return null;
        }
        int index = children.indexOf(child, false);
        if (index == -1) {
            return null;
        }
        child.deactivate();
        child.parent = null;
        if (child.layout != null) {
            // Resets the layout cache index so a stale index is not kept after detaching.
            child.layout.cacheIndex = -1;
        }
        // The array is ordered, so the remaining children keep their draw order.
        children.removeIndex(index);
        return child;
    }

    /**
     * Bumping version tells layout consumers that something changed. Every setter below bumps it
     * only on a real change, except setAnchor.
     */
    public void setScale(float x, float y) {
        if (layout.scaleX != x || layout.scaleY != y) {
            layout.scaleX = x;
            layout.scaleY = y;
            layout.version++;
        }
    }

    public Widget getMask() {
        return mask;
    }

    public int getColor() {
        return color;
    }

    public float getAlpha() {
        return alpha;
    }

    public final Array<Widget> getChildren() {
        return children;
    }

    // keep world transform
    public void reparent(Widget target) {
        // The child is moved under target, and its position is recomputed so it stays at the same
        // place on the stage.
        insertChild(target, true);
    }

    public void pauseUpdate() {
        // Clears dirtyCount and sets the action state to 0. The action stays registered in the
        // pool.
        clearDirty();
        if (updateAction != null) {
            updateAction.state = 0;
        }
    }

    public void updateLayout() {
        // Uses the alpha byte from before this pass, so a recolour happens only when the truncated
        // byte changes. Example: alpha 0.5 under a parent with worldAlpha 1 gives 127.
        int prevAlpha = (int) (worldAlpha * 255.0f);

        if (parent != null) {
            layout.combine(parent.layout);
            worldAlpha = alpha * parent.worldAlpha;
        } else {
            layout.combine(Bounds.IDENTITY);
            worldAlpha = alpha;
        }

        int alphaByte = (int) (worldAlpha * 255.0f);
        if (prevAlpha != alphaByte || colorDirty) {
            // Example: color 0x112233 with alpha byte 255 packs to 0xff332211. markClean below
            // clears colorDirty again right after the pack.
            colorDirty = true;

            // RGB888 to ABGR8888 with alpha, red and blue swapped
            int col = color;
            packedColor = (alphaByte << 24) |
                    ((col & 0xff) << 16) |
                    (col & 0xff00) |
                    ((col & 0xff0000) >> 16);
        }
        markClean();

        // Sorting happens here, once per flagged change, so draw sees the children in z order.
        if (sortDirty) {
            sortDirty = false;
            children.sort(zOrderComparator);
        }

        Widget items[] = children.items;
        // Inactive children are skipped and keep their world layout and alpha from their last
        // update.
        for (int i = 0, n = children.size; i < n; i++) {
            Widget child = items[i];
            if (child.isActive()) {
                child.updateLayout();
            }
        }
    }


    @Override
    public String toString() {
        // Gives the class simple name, plus ", name:" and the name when one is set.
        String name = getClass().getSimpleName();

        if (this.name != null) {
            name += ", name:" + this.name;
        }

        return name;
    }


    public void update(float dt) {
        // Only an assigned animation is ticked; the base class does nothing else per frame.
        if (animation != null) {
            animation.update(dt);
        }
    }

    /**
     * Sets the layout width and height. A max of 0 or less means no limit. Example: maxWidth 50
     * with width 80 stores 50.
     */
    public void resize(float width, float height) {
        Bounds layout = this.layout;
        float maxWidth = this.maxWidth;
        float maxHeight = this.maxHeight;
        if (maxWidth > 0 && width > maxWidth) {
            width = maxWidth;
        }
        if (maxHeight > 0 && height > maxHeight) {
            height = maxHeight;
        }
        // The comparison uses the clamped values, so repeated oversize calls bump the version and
        // notify only once.
        if (layout.width != width || layout.height != height) {
            layout.width = width;
            layout.height = height;
            layout.version++;
            notifySizeChanged();
        }
    }


    public int getChildCount() {
        return children.size;
    }

    /**
     * Notifies the clip settings, the style updater and the size listeners
     * of a size change.
     */
    protected void notifySizeChanged() {
        if (clip != null) {
            clip.dirty = true;
        }
        // The style updater is called before the size listeners.
        if (styleBinding != null && styleBinding.updater != null) {
            styleBinding.updater.update(this);
        }
        if (sizeListeners != null) {
            for (int i = 0; i < sizeListeners.size; i++)
                sizeListeners.items[i].sizeChanged(this);
        }
    }

    /**
     * Called when widget is added to parent.
     *
     * @param parent parent of widget.
     */
    public void onParentSet(Widget parent) {
    }

    /**
     * Adds another widget as child.
     *
     * @param widget widget to add as child.
     * @return to allow chaining.
     */
    public Widget addChild(Widget widget) {
        // A widget may have only one parent, so callers must detach it first, as insertChild does.
        if (widget.parent != null) {
            throw new FuiException("add child failed: parent not null");
        }
        children.add(widget);
        widget.parent = this;
        widget.onParentSet(this);
        // Adding a child only flags a re-sort; the actual sort waits for the next updateLayout.
        if (widget.zIndex != 0) {
            sortDirty = true;
        }
        // Children added to a widget that is not yet activated are activated later, when activate
        // recurses from the parent.
        if (activated) {
            widget.activate();
        }
        return widget;
    }


    public void setPosition(float x, float y) {
        Bounds layout = this.layout;
        // Position listeners are notified only when a coordinate really changes.
        if (layout.posX != x || layout.posY != y) {
            layout.posX = x;
            layout.posY = y;
            layout.version++;
            notifyPositionChanged();
        }
    }

    /**
     * Sets layout.sizeX and layout.sizeY and marks the layout dirty. Unlike resize, it does not
     * touch width or height and notifies no size listeners.
     */
    public void setSize(float x, float y) {
        Bounds layout = this.layout;
        if (layout.sizeX != x || layout.sizeY != y) {
            layout.sizeX = x;
            layout.sizeY = y;
            layout.dirty = true;
            layout.version++;
        }
    }

    public void clearChildren() {
        if (children.size > 0) {
            // A snapshot is needed because each dispose shrinks children while the loop runs.
            Widget[] res = children.toArray();
            // Each child's dispose detaches it through removeChild, which deactivates it and
            // resets its cache index.
            for (int i = 0; i < res.length; i++) {
                res[i].dispose();
            }
            children.clear();
        }
    }


    /**
     * Requests mark as invalid.
     */
    public void markDirty() {
        dirtyCount = 1;
    }


    public void draw(final RenderContext ctx) {
        if (clipToBounds) {
            // The test uses the bounds origin with the unscaled layout width and height. Edges are
            // inclusive: a clip with x 0 and width 100 still overlaps a widget at x 100.
            tmpBounds.set(layout.bounds.x,layout.bounds.y,getWidth(),getHeight());
            Rectangle clipBounds = context.getClipBounds();
            boolean intersect = clipBounds.x <=  tmpBounds.x + tmpBounds.width &&
                    clipBounds.x + clipBounds.width >= tmpBounds.x &&
                    clipBounds.y <= tmpBounds.y + tmpBounds.height &&
                    clipBounds.y + clipBounds.height >= tmpBounds.y;

            if (!intersect) {
                return;
            }
        }

        // An inactive mask falls through to the normal paths, so masking can be switched off
        // through the mask's visibility.
        if (mask != null && mask.isActive()) {
            drawMasked(ctx);
        } else {
            // scissors enabled for widget.
            if (clip != null && clip.scissor) {
                // onDraw runs before the scissor is pushed, so the widget's own content is not
                // clipped; only its children are.
                onDraw(ctx);

                clip.dirty = false;
                Bounds l = layout;

                // scissor area is the widget bounds minus the clip insets
                Vector2 v2 = l.bounds.toStage(l.width, l.height);
                Bounds2 b = l.bounds;
                LayoutUtils.calcScissor(b.x + clip.left,
                        b.y + clip.bottom,
                        v2.x - b.x - clip.left - clip.right,
                        v2.y - b.y - clip.bottom - clip.top,
                        ctx.transform, clip.scissorBounds);

                ctx.flush();
                // pushScissors returns false when the intersected area is empty. In that case the
                // children are skipped and nothing is popped.
                if (ScissorStack.pushScissors(clip.scissorBounds)) {
                    Widget items[] = children.items;
                    for (int i = 0; children.size > i; i++) {
                        if (items[i].isActive()) {
                            items[i].draw(ctx);
                        }
                    }
                    ctx.flush();
                    ScissorStack.popScissors();
                }
            } else {
                onDraw(ctx);
                Widget items[] = children.items;
                for (int i = 0; children.size > i; i++) {
                    if (items[i].isActive()) {
                        items[i].draw(ctx);
                    }
                }
            }
        }
    }


    /**
     * Draws the widget's own content, before its children.
     */
    public void onDraw(RenderContext ctx) {
    }


    /**
     * Counts every descendant but not the widget itself. Example: 2 children with 3 children each
     * gives 2 + 6 = 8.
     */
    public int countDescendants() {
        int n = children.size;
        for (int i = 0; i < children.size; i++) {
            n += children.items[i].countDescendants();
        }
        return n;
    }


    /**
     * Called when the widget is activated.
     */
    protected void onPrepare() {
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setY(float value) {
        Bounds layout = this.layout;
        if (layout.posY != value) {
            layout.posY = value;
            layout.version++;
            notifyPositionChanged();
        }
    }

    public void setX(float value) {
        Bounds layout = this.layout;
        if (layout.posX != value) {
            layout.posX = value;
            layout.version++;
            notifyPositionChanged();
        }
    }


    public void setWidth(float width) {
        // Same clamp as resize, but for width alone.
        float maxWidth = this.maxWidth;
        if (maxWidth > 0.0f && width > maxWidth) {
            width = maxWidth;
        }
        Bounds layout = this.layout;
        if (layout.width != width) {
            layout.width = width;
            layout.version++;
            notifySizeChanged();
        }
    }

    /**
     * Disposes the widget and its children, notifies dispose listeners
     * and detaches the widget from its parent.
     */
    public void dispose() {
        // The early return makes dispose safe to reach twice, for example from a parent's dispose
        // and from listeners.
        if (disposed) {
            return;
        }
        disposed = true;

        if (styleBinding != null) {
            styleBinding.dispose();
            styleBinding = null;
        }

        if (disposeListeners != null) {
            // The field is nulled before the loop, so a listener that calls removeDisposeListener
            // finds nothing and cannot disturb the iteration.
            Array<DisposeListener> listeners = disposeListeners;
            disposeListeners = null;
            for (int i = 0; i < listeners.size; i++) {
                listeners.items[i].dispose(this);
                listeners.items[i] = null;
            }
        }
        sizeListeners = null;
        positionListeners = null;

        if (children.size > 0) {
            Widget[] res = children.toArray();
            // Children are cleared before each child is disposed. A child's own parent.removeChild
            // then finds an empty array and returns at once. This is why deactivation and the
            // cache index reset are done here.
            children.clear();
            for (int i = 0; i < res.length; i++) {
                Widget widget = res[i];
                widget.deactivate();
                if (widget.layout != null) {
                    widget.layout.cacheIndex = -1;
                }
                widget.dispose();
            }
        }

        namedChildren = null;

        onDispose();

        // Tweens are completed only when tweenMap is set.
        if (tweenMap != null) {
            tweenManager.complete(this);
        }
        // Without a context there are no registrations to undo.
        if (context != null) {
            if (interaction != null) {
                context.eventRegistry.unregister(this);
            }
            if (updateAction != null) {
                maskPool.remove(updateAction);
                updateAction = null;
            }
            if (stencilAction != null) {
                context.stencilActions.remove(stencilAction);
                stencilAction = null;
            }
        }
        // Detaching comes last, after the subtree and registrations are gone. The parent then
        // deactivates this widget and resets its cache index.
        if (parent != null) {
            parent.removeChild(this);
            parent = null;
        }

        context = null;
    }


    /**
     * Called when widget is being disposed, cleanup resources.
     */
    @SuppressWarnings("EmptyMethod")
    protected void onDispose() {
    }

    /**
     * Sets the title on the named child "title", if there is one.
     *
     * @param value title value to set.
     */
    public void setTitle(String value) {
        // The named child's own setTitle runs in turn, so the title travels down a chain of
        // "title" children.
        if (namedChildren != null && namedChildren.containsKey("title")) {
            namedChildren.get("title").setTitle(value);
        }
    }


    /**
     * The anchor counts only while anchored is set, and is 0 otherwise.
     */
    public float getAnchorX() {
        Bounds layout = this.layout;
        return layout.anchored ? layout.anchorX : 0.0f;
    }

    public float getAnchorY() {
        Bounds layout = this.layout;
        return layout.anchored ? layout.anchorY : 0.0f;
    }


    /**
     * Looks up the image, reusing the current one when its path matches.
     *
     * @param image image path.
     * @return the widget's image.
     */
    public ImageRef findImage(String image) {
        return setImage(image, false, false);
    }

    public void setAnchor(final float x, final float y) {
        // Leaves layout.anchored as it is, so the new anchor has no effect while anchored is
        // false.
        final Bounds l = layout;
        l.anchorX = x;
        l.anchorY = y;
        l.version++;
    }

    /**
     * Moves this widget under widget, appending it as a last child. Nothing happens when widget is
     * already the parent.
     */
    public void insertChild(Widget widget, boolean keepWorld) {
        if (parent == widget) {
            return;
        }

        if (keepWorld) {
            // The coordinates are taken before detaching, while the old transform chain still
            // applies.
            Vector2 v2 = widget.toLocalCoordinates(this);
            setPosition2(v2);
        }

        if (parent != null) {
            parent.removeChild(this);
            parent = null;
        }
        layout.version++;
        // The new parent always re-sorts, so the appended widget lands at its z position.
        widget.sortDirty = true;
        widget.addChild(this);

        // Widgets with an interaction mark the event registry dirty because their place in the
        // tree changed.
        if (this.interaction != null) {
            context.eventRegistry.dirty = true;
        }
    }

    public void setTag(String name) {
    }

    public boolean hasAnimation(final String type) {
        return tweenManager.has(this, type);
    }

    public void setMaxSize(final float w, final float h) {
        // Only stores the limits; the current size is not reclamped until the next resize,
        // setWidth or setHeight.
        if (this.maxWidth != w || this.maxHeight != h) {
            this.maxWidth = w;
            this.maxHeight = h;
        }
    }

    public Widget addChildFromTemplate(final String name) {
        // Creates the widget through the context registry and attaches it with addChild, so the
        // same parent rule and activation apply.
        Widget value = context.registry.create(name);
        addChild(value);
        return value;
    }

    public Widget insertChildAt(Widget widget, int index) {
        if (widget.parent != null) {
            throw new FuiException("add child failed: parent not null");
        }
        // The index must be between 0 and size, as Array.insert requires. The parent is set only
        // after the child is in the array.
        children.insert(index, widget);

        if (widget.zIndex != 0) {
            sortDirty = true;
        }
        widget.parent = this;
        widget.onParentSet(this);

        if (activated) {
            widget.activate();
        }
        return widget;
    }

    public void setMaxHeight(float maxHeight) {
        Bounds l = layout;
        // Writes layout.maxHeight, marks the layout dirty and bumps the version. The clamp field
        // maxHeight is left unchanged.
        if (l.maxHeight != maxHeight) {
            l.maxHeight = maxHeight;
            l.dirty = true;
            l.version++;
        }
    }

    public void setZIndex(int value) {
        // The new order applies after the parent's next updateLayout. Interactive widgets also
        // mark the event registry dirty.
        if (zIndex != value) {
            zIndex = value;
            if (parent != null) {
                parent.sortDirty = true;
            }
            if (interaction != null) {
                context.eventRegistry.dirty = true;
            }
        }
    }

    public void setHeight(float height) {
        float maxHeight = this.maxHeight;
        if (maxHeight > 0.0f) {
            if (height > maxHeight) {
                height = maxHeight;
            }
        }
        Bounds l = layout;
        if (l.height != height) {
            l.height = height;
            l.version++;
            notifySizeChanged();
        }
    }

    public void removePositionListener(PositionListener listener) {
        if (positionListeners != null) {
            positionListeners.removeValue(listener, true);
        }
    }


    /**
     * Main transparency setter, based on custom alpha value.
     *
     * @param alpha alpha value, clamped to range 0 to 1.
     */
    public void setAlpha(float alpha) {
        // Clamps to the range 0 to 1, so 1.5 is stored as 1 and -0.2 as 0. A change only sets
        // colorDirty; world alpha is recomputed in updateLayout.
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        if (this.alpha != alpha) {
            this.alpha = alpha;
            colorDirty = true;
        }
    }

    public void setPosition2(Vector2 value) {
        setPosition(value.x, value.y);
    }

    public void translate(float dx, float dy) {
        // A zero move is a no-op, so listeners fire only on actual movement.
        if (dx != 0.0f || dy != 0.0f) {
            Bounds l = layout;
            l.posX += dx;
            l.posY += dy;
            l.version++;
            notifyPositionChanged();
        }
    }

    public void setPressed(boolean value) {
        if (interaction != null) {
            interaction.setPressed(value);
        }
    }

    public Tween addTween(Tween tween) {
        // Registers the tween against this widget and returns it for chaining. playTween does the
        // same without returning it.
        tweenManager.add(tween, this);
        return tween;
    }

    public Tween createTween(String name) {
        return tweenManager.create(this, name);
    }

    public Vector2 toLocalCoordinates(Widget widget) {
        // Gives the other widget's anchor point in this widget's local space. The vector from
        // computeOffset is converted and returned in place.
        updateTransform();
        Vector2 offset = widget.computeOffset();
        layout.bounds.toLocal(offset.x, offset.y, offset);
        return offset;
    }

    public Interaction addEvent(UiEvent event) {
        // Registers the event without capture.
        return context.eventRegistry.registerEvent(this, event, false);
    }


    public void onLoaded(WidgetNode json) {
    }


    /**
     * Applies the node data in order. Max size is set before the size so its clamp already
     * applies. Visibility is set last.
     */
    void load(WidgetNode json) {
        setName(json.name);
        flags = json.flags;
        // posX/posY and originalWidth/originalHeight keep a copy of the loaded position and size values
        // alongside the layout.
        setPosition(posX = json.x, posY = json.y);

        SizeLimit size = json.maxSize;
        if (size != null) {
            setMaxSize(size.maxWidth, size.maxHeight);
        }
        Vector2 scale = json.dimensions;
        if (scale != null) {
            resize(originalWidth = scale.x, originalHeight = scale.y);
        }
        scale = json.scale;
        if (scale != null) {
            setScale(scale.x, scale.y);
        }

        scale = json.size;
        if (scale != null) {
            setSize(scale.x, scale.y);
        }
        scale = json.anchor;
        if (scale != null) {
            // The node's anchored flag is applied together with the anchor.
            setAnchor(scale.x, scale.y, json.anchored);
        }
        // This sets layout.maxHeight, which is separate from the maxHeight field that clamps
        // resize and setHeight.
        setMaxHeight(json.maxHeight);
        setAlpha(json.alpha);
        // Runs after the per-axis scale above, so it replaces that scale on both axes.
        setScale(json.uniformScale);
        setLocked(json.locked);
        setVisible(json.visible);
    }


    public void setVisible(boolean visible) {
        // Visibility changes bump the layout version because they change isActive, which gates
        // layout and drawing.
        if (this.visible != visible) {
            this.visible = visible;
            layout.version++;
        }
    }

    public Vector2 localToStage(float x, float y) {
        updateTransform();
        Vector2 tmpVecL = new Vector2();
        Bounds l = layout;
        // x and y are fractions of the size. Example: 0.5 and 1 on a 200 by 100 widget give local
        // (100, 100) before conversion.
        l.bounds.toStage(x * l.width, y * l.height, tmpVecL);
        return tmpVecL;
    }

    public void setAnchor(float x, float y, boolean anchored) {
        setAnchor(x, y);
        layout.anchored = anchored;
    }


    /**
     * Same reuse rules as enableUpdate, but for the context's stencil action list.
     */
    public void enableStencil() {
        // Needs a context: the action goes into context.stencilActions, not into maskPool.
        if (stencilAction == null) {
            stencilAction = new ClipAction();
            stencilAction.owner = this;
            context.stencilActions.add(stencilAction);
        } else {
            if (stencilAction.pooled) {
                stencilAction.owner = this;
                stencilAction.pooled = false;
                stencilAction.prev = stencilAction.next = null;
                context.stencilActions.add(stencilAction);
            }
        }
    }

    public void playTween(Tween tween) {
        tweenManager.add(tween, this);
    }

    public Interaction addEventListener(UiEvent event, boolean capture) {
        return context.eventRegistry.registerEvent(this, event, capture);
    }

    public Interaction addEventAndPost(UiEvent event) {
        // Registers with capture, then forces the flags: dirty, not bubbling, enabled. Pending
        // events are processed immediately.
        Interaction action = context.eventRegistry.registerEvent(this, event, true);
        action.dirty = true;
        action.bubbles = false;
        action.enabled = true;
        context.eventRegistry.processEvents();
        return action;
    }

    public void setScale(float value) {
        setScale(value, value);
    }

    public boolean containsPoint(float x, float y) {
        // Does not call updateTransform, so the test uses the bounds from the last layout pass.
        Vector2 vector = layout.bounds.toLocal(x, y);
        x = vector.x;
        y = vector.y;

        Bounds layout = this.layout;
        // The hit area grows by (1/zoom - 1) of the size on each side. Example: zoom 0.5 on a
        // width of 100 accepts x from -100 up to, but not including, 200. Zoom 1 gives exactly [0,
        // width).
        float hs = 1.0f / layout.zoom;
        float width = layout.width;
        float hw = (hs - 1.0f) * width;
        float height = layout.height;
        float hh = (hs - 1.0f) * height;
        return x >= -hw && x < width + hw && y >= -hh && y <= height + hh;
    }


    /**
     * Creates the style binding for the definition's template, if it has one,
     * and applies the template.
     *
     * @param definition definition to apply
     */
    void applyDefinition(Definition definition) {
        // The definition must not be null. Without a template, nothing happens and any existing
        // style binding is kept.
        Template template = definition.template;
        if (template != null) {
            styleBinding = new StyleBinding(this);
            styleBinding.apply(template, definition);
            onTemplate(template);
        }
    }


    /**
     * Applies a style rule; the base class handles none.
     * @param rule to apply to widget styling.
     * @param text
     */
    public boolean applyStyle(UiContext.StyleRule rule, boolean text) {
        return false;
    }

    protected void onTemplate(Template template) {

    }

    /**
     * Called with a new image or template name; the base class ignores it.
     */
    public void onNameSet(String name) {
    }

    /**
     * Sets the enabled state, which together with visibility makes the widget active.
     *
     * @param enabled enabled state.
     */
    public void setTouchable(boolean enabled) {
        // Only sets enabled. The effect shows through isActive at the next layout and draw.
        this.enabled = enabled;
    }

    /**
     * Returns type of widget.
     *
     * @return tag name, null in the base class.
     */
    public String getTypeName() {
        return null;
    }

    public Object getAttribute(final String key) {
        if (attributes != null) {
            return attributes.get(key);
        }
        return null;
    }

    public void setStyleName(String styleName) {
        // Looks the definition up by name in the context registry and applies it.
        applyDefinition(context.registry.getDefinition(styleName));
    }

    public void addPositionListener(PositionListener listener) {
        // The array is created on demand, and the same listener may be added more than once.
        if (positionListeners == null) {
            positionListeners = new Array<>(true, 4, PositionListener.class);
        }
        positionListeners.add(listener);
    }


    public SizeListener addSizeListener(SizeListener listener) {
        if (sizeListeners == null) {
            sizeListeners = new Array<>(true, 4, SizeListener.class);
        }
        sizeListeners.add(listener);
        return listener;
    }

    public void removeSizeListener(SizeListener listener) {
        if (sizeListeners != null) {
            sizeListeners.removeValue(listener, true);
        }
    }

    public DisposeListener addDisposeListener(DisposeListener listener) {
        if (disposeListeners == null) {
            disposeListeners = new Array<>(true, 4, DisposeListener.class);
        }
        disposeListeners.add(listener);
        return listener;
    }

    public Vector2 toLocalCoordinatesAt(Widget widget, float x, float y) {
        // Like toLocalCoordinates, but for the point at fractions x and y of the other widget's
        // size.
        updateTransform();
        Vector2 offset = widget.localToStage(x, y);
        layout.bounds.toLocal(offset.x, offset.y, offset);
        return offset;
    }


    public void onAttach() {

    }

    public void removeDisposeListener(DisposeListener listener) {
        if (disposeListeners != null) {
            disposeListeners.removeValue(listener, true);
        }
    }


    /**
     * Sets the blend mode used to draw the widget; the base class ignores it.
     *
     * @param value blend mode.
     */

    public void setBlendMode(BlendMode value) {
    }

    public Vector2 stageToLocal(float x, float y) {
        // Refreshes the transform chain, then converts a stage point into a fresh local vector.
        updateTransform();
        Vector2 ofs = new Vector2();
        layout.bounds.toLocal(x, y, ofs);
        return ofs;
    }


    public ImageRef setImage(String value, boolean force, boolean updateBack) {
        ImageRef imageRef;
        // With force, a new ImageRef is built from the lookup on every call. Otherwise a lookup
        // happens only when there is no image yet or the path differs.
        if (force) {
            image = new ImageRef(context.images.find(value));
        } else {
            if (image == null || !image.path.equals(value)) {
                image = context.images.find(value);
            }
        }
        imageRef = image;
        if (updateBack) {
            lastImage = imageRef;
        }
        return imageRef;
    }

    /**
     * Notified when the widget position changes.
     */
    public interface PositionListener {
        void onPositionChanged(Widget widget);
    }

    /**
     * Notified when the widget size changes.
     */
    public interface SizeListener {
        void sizeChanged(Widget widget);
    }

    /**
     * Notified when the widget is disposed.
     */
    public interface DisposeListener {
        void dispose(Widget widget);
    }

    public void setPosition(Vector2 value) {
        setPosition(value.x, value.y);
    }

    public void setLocked(boolean value) {
        // onLockChanged runs before the children change. Children already in the target state stop
        // the recursion below them.
        if (locked != value) {
            locked = value;
            onLockChanged();
            if (children.size > 0) {
                for (int i = 0; i < children.size; i++) {
                    Widget child = children.items[i];
                    if (mask == null || child != mask) {
                        child.setLocked(value);
                    }
                }
            }
        }
    }

    public Widget findChild(String... name) {
        // Each name is looked up in the namedChildren of the widget found so far. findChild("a",
        // "b") finds b under a. With no names, it returns this widget.
        if (name == null) {
            return null;
        }
        Widget p = this;
        for (int i = 0; i < name.length; i++) {
            if (p.namedChildren == null) {
                return null;
            }
            p = p.namedChildren.get(name[i]);
            if (p == null) {
                return null;
            }
        }
        return p;
    }


    /**
     * Called when the locked state changes.
     */
    protected void onLockChanged() {
    }

    /**
     * A rule with no values of its own but with state rules resolves through the sub-rule chosen
     * by the text gear key. That branch needs a style binding. Returns null when no rule applies.
     */
    public String resolveText(UiContext.StyleRule sr, String standard) {
        if (sr != null) {
            if (sr.values.size == 0 && sr.stateRules != null && styleBinding.styleSheet != null) {
                sr = sr.stateRules.get(styleBinding.styleSheet.getKey(GearType.Text));
            }
            if (sr != null) {
                // Values are keyed by the context's current state key.
                String stateKey = context.stateKey();
                String v = sr.values.get(stateKey);
                // mode 1 allows overriding the text per state key
                if (sr.mode == 1 &&
                        context.textOverrides != null && standard != null) {
                    // Overrides are keyed first by the standard text and then by the state key.
                    // Without a matching entry, the rule's own value stays.
                    ObjectMap<String, String> tmp = context.textOverrides.get(standard);
                    if (tmp != null && tmp.containsKey(stateKey)) {
                        v = tmp.get(stateKey);
                    }
                }
                return v;
            }
        }
        return null;
    }


    /**
     * Sets the scissor clip and its insets.
     *
     * @param enabled scissor clipping on or off
     * @param bottom bottom inset
     * @param right right inset
     * @param top top inset
     * @param left left inset
     */
    public void setClip(boolean enabled, float bottom, float right, float top, float left) {
        // The insets are given in the order bottom, right, top, left. The scissor bounds are
        // computed afresh at each draw.
        if (clip == null) {
            clip = new ClipSettings();
        }
        clip.scissor = enabled;
        clip.dirty = true;
        clip.top = top;
        clip.bottom = bottom;
        clip.right = right;
        clip.left = left;
    }


    public void setAttribute(String key, Object value) {
        if (attributes == null) {
            attributes = new ObjectMap<>();
        }
        // The map is created on first use; putting an existing key replaces its value.
        attributes.put(key, value);
    }

    /**
     * cachedStamp records the layout stamp seen at this update.
     */
    protected void markClean() {
        colorDirty = false;
        cachedStamp = layout.stamp;
    }

    public boolean isPressed() {
        // False when the widget has no interaction.
        return interaction != null && interaction.pressed;
    }


    /**
     * Scissor state for draw: insets shrink the widget bounds, and scissorBounds is refilled by
     * calcScissor on each scissor draw. dirty is set on size changes and setClip and cleared when
     * the scissor is drawn.
     */
    static class ClipSettings {
        Rectangle scissorBounds = new Rectangle(0.0f,0.0f,0.0f,0.0f);
        private boolean scissor;
        float left;
        float top;
        float right;
        private boolean dirty;
        float bottom;
    }
}

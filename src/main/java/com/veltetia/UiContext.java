package com.veltetia;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.fui.tween.TweenManager;

/**
 * The UI's shared state: the stage root, the frame loop, input, drawing, templates, images, fonts,
 * styles, tweens and schedulers. It is the libGDX InputProcessor. UI space is y-down with the
 * origin top-left, in the units of the UI size.
 */
public class UiContext extends InputAdapter {
    public static UiContext current;

    public TweenManager tweenManager = new TweenManager();
    public MaskPool maskPool = new MaskPool();
    public MaskPool stencilActions = new MaskPool();
    public EventRegistry eventRegistry = new EventRegistry(this);
    public Registry registry = new Registry();
    public Images images = new Images();
    public Fonts fonts = new Fonts();
    public ObjectMap<String, FontSpec> styles = new ObjectMap<>();
    public FontSpec defaultSpec;
    public ObjectMap<String, ObjectMap<String, String>> textOverrides = new ObjectMap<>();
    public RenderSettings renderSettings = new RenderSettings();
    public Audio audio = new Audio();
    public DelayScheduler scheduler = new DelayScheduler();
    public OrthographicCamera camera = new OrthographicCamera();
    public Widget root;
    public WindowManager windowManager;
    public String stateKey = "en";
    private final Array<KeyListener> keyListeners = new Array<>();
    private final Array<Widget> registered = new Array<>();
    private final Rectangle clipBounds = new Rectangle();
    private RenderContext renderContext;
    private float width, height;
    // UI units per screen pixel: the whole UI it was made with stays inside the screen
    private float screenScale = 1;
    private final float baseWidth, baseHeight;

    public UiContext(float width, float height) {
        current = this;
        baseWidth = width;
        baseHeight = height;
        root = new Widget();
        root.namedChildren = new ObjectMap<>();
        root.activate();
        defaultSpec = fonts.builtInSpec();
        styles.put(getDefaultStyleName(), defaultSpec);
        resize(width, height);
    }

    /**
     * One frame: tweens, scheduled tasks and running clip actions, then the layout.
     */
    public void update(float dt) {
        tick(dt);
        root.updateLayout();
    }

    protected void tick(float dt) {
        tweenManager.update(dt);
        scheduler.update(dt);
        maskPool.update(dt);
    }

    public void draw() {
        if (renderContext == null) {
            renderContext = new RenderContext(camera);
        }
        renderContext.begin();
        root.draw(renderContext);
        renderContext.end();
    }

    /**
     * Fits the UI to a screen of the given size: the whole UI, at the size it was made with, stays
     * inside the screen, and the UI takes the screen's aspect, so a wide screen adds width and a
     * tall one height. Every registered widget takes the new UI size.
     */
    public void resize(float screenWidth, float screenHeight) {
        screenScale = Math.max(baseWidth / screenWidth, baseHeight / screenHeight);
        width = screenWidth * screenScale;
        height = screenHeight * screenScale;
        camera.setToOrtho(true, width, height);
        clipBounds.set(0, 0, width, height);
        for (Widget widget : registered) {
            widget.resize(width, height);
        }
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void register(Widget widget) {
        registered.add(widget);
    }

    public void unregister(Widget widget) {
        registered.removeValue(widget, true);
    }

    public Widget findChild(String... path) {
        return root.findChild(path);
    }

    public Widget getScene() {
        return root.findChild("scene");
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public String stateKey() {
        return stateKey;
    }

    public Rectangle getClipBounds() {
        return clipBounds;
    }

    public String getDefaultStyleName() {
        return "default";
    }

    public void addKeyListener(KeyListener listener) {
        keyListeners.add(listener);
    }

    public void removeKeyListener(KeyListener listener) {
        keyListeners.removeValue(listener, true);
    }

    @Override
    public boolean keyDown(int keycode) {
        for (KeyListener listener : new Array<>(keyListeners)) {
            if (listener.onKey(keycode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return pointer == 0 && eventRegistry.touchDown(screenX * screenScale, screenY * screenScale);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return pointer == 0 && eventRegistry.touchMove(screenX * screenScale, screenY * screenScale);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return pointer == 0 && eventRegistry.touchUp(screenX * screenScale, screenY * screenScale);
    }

    /**
     * Called with libGDX key codes; true consumes the key.
     */
    public interface KeyListener {
        boolean onKey(int keyCode);
    }

    /**
     * A font style: the key of its font, its family and size.
     */
    public static class FontSpec {
        public String name;
        public String path;
        public String family;
        public int size;
    }

    /**
     * A text rule: values per state key, state rules per gear key; mode 1 lets textOverrides
     * replace the value.
     */
    public static class StyleRule {
        public int mode;
        public ObjectMap<String, String> values = new ObjectMap<>();
        public ObjectMap<String, StyleRule> stateRules;
    }
}

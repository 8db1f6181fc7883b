package com.veltetia;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

/**
 * Drawing state of one frame: the batch that widgets draw into, with a y-down camera.
 */
public class RenderContext {
    public RenderBatch batch;
    public Matrix4 transform;
    private final OrthographicCamera camera;
    private final SpriteBatch spriteBatch;

    public RenderContext(OrthographicCamera camera) {
        this.camera = camera;
        spriteBatch = new SpriteBatch();
        batch = new RenderBatch(spriteBatch);
        transform = spriteBatch.getTransformMatrix();
    }

    public void begin() {
        camera.update();
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();
    }

    public void end() {
        spriteBatch.end();
    }

    /**
     * Makes the batch the current one, sending what the previous one holds first.
     */
    public void bindBatch(RenderBatch batch) {
        if (this.batch != batch) {
            flush();
            this.batch = batch;
        }
    }

    public void flush() {
        batch.flush();
    }
}

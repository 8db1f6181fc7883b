package com.veltetia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Images by path, loaded from the classpath once. A path with no file gives a blank placeholder:
 * a 1x1 white image that draws as a plain rectangle of its widget's size and color.
 */
public class Images {
    private final ObjectMap<String, ImageRef> images = new ObjectMap<>();
    private Texture blank;

    public ImageRef find(String path) {
        ImageRef image = images.get(path);
        if (image == null) {
            FileHandle file = path == null ? null : Gdx.files.classpath(path);
            if (file != null && file.exists()) {
                Texture texture = new Texture(file);
                image = new ImageRef(path, texture, texture.getWidth(), texture.getHeight());
            } else {
                image = new ImageRef(path, blank(), 1, 1);
            }
            images.put(path, image);
        }
        return image;
    }

    private Texture blank() {
        if (blank == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(1, 1, 1, 1);
            pixmap.fill();
            blank = new Texture(pixmap);
            pixmap.dispose();
        }
        return blank;
    }
}

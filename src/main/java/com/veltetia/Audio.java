package com.veltetia;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Plays short sounds by path ("main/sound/..."), looking for a .wav, .ogg or .mp3 file of that
 * name on the classpath. A sound that is not found, or that the device cannot play, is skipped.
 */
public class Audio {
    private final ObjectMap<String, Sound> sounds = new ObjectMap<>();
    public boolean enabled = true;

    public void play(String path) {
        if (!enabled || Gdx.audio == null) {
            return;
        }
        Sound sound = sounds.get(path);
        if (sound == null && !sounds.containsKey(path)) {
            for (String ext : new String[]{".wav", ".ogg", ".mp3"}) {
                FileHandle file = Gdx.files.classpath(path + ext);
                if (file.exists()) {
                    try {
                        sound = Gdx.audio.newSound(file);
                    } catch (RuntimeException e) {
                        LayoutUtils.log("Audio", "cannot play " + path, e.getMessage());
                    }
                    break;
                }
            }
            sounds.put(path, sound);
        }
        if (sound != null) {
            sound.play();
        }
    }
}

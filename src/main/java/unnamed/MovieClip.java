package unnamed;

import com.veltetia.Widget;

/**
 * Plays the clips of a view ("stand_1", "run_1", ...), looping, at a speed. Its own per-frame
 * action ticks them, so pausing it (pauseUpdate) pauses the clip.
 */
public class MovieClip extends Widget {
    private Widget content;

    public MovieClip() {
        enableUpdate();
    }

    public void load(String name) {
        content = context.registry.create(name);
        addChild(content);
        animation = content.animation;
        content.animation = null;
        if (animation != null) {
            animation.owner = this;
        }
    }

    public void play(String clip) {
        if (animation != null) {
            animation.play(clip, 0, -1);
        }
    }

    public void setContentScale(float scale) {
        content.setScale(scale);
    }

    public void setSpeed(float speed) {
        if (animation != null) {
            animation.speed = speed;
        }
    }
}

/*
 * Turns each clip's JSON into timelines of color keys and steps through the frames of the clip
 * that is playing. Each track becomes a FrameIndexTimeline over a SkinData that holds the frame
 * count, an optional default color and keyed colors, bound to the owner or to a named child.
 * play() selects a clip, resets the frame and the timer, applies the first frame and enables the
 * owner's update. update(dt) then advances frames as time passes and applies the current frame to
 * each timeline that has a target.
 */
package com.veltetia;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * A widget's named clips, built from a template's "clips":
 * {"name": {"fps": 12, "frames": 8, "tracks": [{"target": "child", "default": "ffffff",
 * "keys": [[frame, "rrggbb"], ...]}]}}. A track without target animates the widget itself.
 * The widget's per-frame action ticks the clip that plays.
 */
public class Animation {
    public Widget owner;
    public float fps;
    public float speed = 1;
    private final ObjectMap<String, Clip> clips = new ObjectMap<>();
    private String firstClip;
    private Clip clip;
    private int frame;
    private int repeat;
    private float time;
    private boolean playing;

    public Animation(Widget owner, JsonValue json) {
        this.owner = owner;
        for (JsonValue c : json) {
            Clip clip = new Clip();
            // A clip without "fps" runs at 12 frames per second.
            clip.fps = c.getFloat("fps", 12);
            int frames = c.getInt("frames");
            for (JsonValue track : c.get("tracks")) {
                SkinData skin = new SkinData();
                skin.frameCount = frames;
                if (track.has("default")) {
                    skin.defaultFrame = new SkinData.FrameEntry(Registry.parseColor(track.getString("default")));
                }
                JsonValue keys = track.get("keys");
                if (keys != null) {
                    skin.frameIndices = new int[keys.size];
                    skin.frameEntries = new Object[keys.size];
                    for (int i = 0; i < keys.size; i++) {
                        skin.frameIndices[i] = keys.get(i).getInt(0);
                        skin.frameEntries[i] = new SkinData.FrameEntry(Registry.parseColor(keys.get(i).getString(1)));
                    }
                }
                String name = track.getString("target", null);
                // apply() later skips any timeline whose target is null.
                Widget target = name == null ? owner : owner.findChild(name);
                Timeline timeline = new FrameIndexTimeline(skin, target);
                timeline.target = target;
                clip.timelines.add(timeline);
                // Every track of a clip reads the same "frames" value, so frameCount ends as that
                // value, or stays 0 for a clip with no tracks.
                clip.frameCount = Math.max(clip.frameCount, frames);
            }
            clips.put(c.name, clip);
            // The first clip is the first one in the JSON object's order.
            if (firstClip == null) {
                firstClip = c.name;
            }
        }
    }

    public String getFirstClip() {
        return firstClip;
    }

    /**
     * Plays the clip from frame start; it then runs repeat more times, forever when negative, and
     * holds its last frame when done. An unknown name stops the animation.
     */
    public void play(String name, int start, int repeat) {
        clip = clips.get(name);
        playing = clip != null;
        if (!playing) {
            return;
        }
        fps = clip.fps;
        // A start past the end is clamped to the last frame; for example, start 20 on an 8-frame
        // clip begins at frame 7.
        frame = Math.min(start, clip.frameCount - 1);
        this.repeat = repeat;
        time = 0;
        apply();
        // Without this the owner's per-frame action would not call update, and the clip would stay
        // on its first frame.
        owner.enableUpdate();
    }

    public void update(float dt) {
        if (!playing || fps <= 0) {
            return;
        }
        // speed scales elapsed time, so 2 plays twice as fast and 0 freezes the clip.
        time += dt * speed;
        float frameTime = 1 / fps;
        // The loop catches up when one dt spans several frames; at 12 fps a dt of 0.2 advances two
        // frames and carries about 0.033 s forward.
        while (time >= frameTime && playing) {
            time -= frameTime;
            if (++frame >= clip.frameCount) {
                // A positive repeat counts down one per wrap, a negative one never changes and
                // loops forever, and 0 ends play on the last frame.
                if (repeat != 0) {
                    repeat = repeat > 0 ? repeat - 1 : repeat;
                    frame = 0;
                } else {
                    frame = clip.frameCount - 1;
                    playing = false;
                }
            }
        }
        // The frame is applied once after catching up, so any frames that were skipped are never
        // shown.
        apply();
    }

    private void apply() {
        for (Timeline timeline : clip.timelines) {
            if (timeline.target != null) {
                timeline.applyFrame(timeline.target, owner, frame, false);
            }
        }
    }

    private static class Clip {
        float fps;
        int frameCount;
        final Array<Timeline> timelines = new Array<>();
    }
}

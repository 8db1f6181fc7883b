package com.fui.tween;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LongMap;
import com.veltetia.Widget;

/**
 * Ticks every running tween each frame. A widget's tweens are also kept in its tweenMap by id.
 */
public class TweenManager {
    private final Array<Tween> tweens = new Array<>();
    private long nextId = 1;

    public void add(Tween tween, Widget target) {
        tween.setTarget(target);
        tween.id = nextId++;
        if (target.tweenMap == null) {
            target.tweenMap = new LongMap<>();
        }
        target.tweenMap.put(tween.id, tween);
        tweens.add(tween);
    }

    public void update(float dt) {
        for (Tween tween : tweens.toArray(Tween.class)) {
            if (!tweens.contains(tween, true)) {
                continue;
            }
            if (tween.target.disposed || tween.update(dt)) {
                remove(tween);
            }
        }
    }

    /**
     * Stops the widget's tween with that id, or all of its tweens for -1, without finishing them.
     */
    public void kill(Widget target, int id) {
        for (Tween tween : of(target)) {
            if (id == -1 || tween.id == id) {
                remove(tween);
            }
        }
    }

    /**
     * Finishes all of the widget's tweens at once, end values applied and callbacks run.
     */
    public void complete(Widget target) {
        for (Tween tween : of(target)) {
            remove(tween);
            tween.complete();
        }
    }

    public boolean has(Widget target, String name) {
        for (Tween tween : of(target)) {
            if (name.equals(tween.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts an empty named tween on the widget, for has() to find until the next frame.
     */
    public Tween create(Widget target, String name) {
        Tween tween = new Tween(0).setName(name);
        add(tween, target);
        return tween;
    }

    private Array<Tween> of(Widget target) {
        Array<Tween> result = new Array<>();
        LongMap<Tween> map = target.tweenMap;
        if (map != null) {
            for (Tween tween : map.values()) {
                result.add(tween);
            }
        }
        return result;
    }

    private void remove(Tween tween) {
        tweens.removeValue(tween, true);
        if (tween.target.tweenMap != null) {
            tween.target.tweenMap.remove(tween.id);
        }
    }
}

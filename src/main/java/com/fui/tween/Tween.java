package com.fui.tween;

import com.veltetia.Widget;

/**
 * A change of a widget over time: after its delay it begins, then applies its eased progress
 * each frame until its duration is over. Subclasses say what begin, apply and finish do.
 */
public class Tween {
    protected Widget target;
    protected float duration;
    protected EaseType ease = EaseType.Linear;
    String name;
    long id;
    private float delay;
    private float elapsed;
    private boolean started;
    private boolean done;

    public Tween(float duration) {
        this.duration = duration;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public Tween setEase(EaseType ease) {
        this.ease = ease;
        return this;
    }

    public Tween setName(String name) {
        this.name = name;
        return this;
    }

    public boolean isDone() {
        return done;
    }

    void setTarget(Widget target) {
        this.target = target;
    }

    /**
     * Advances by dt and says whether the tween is over.
     */
    public boolean update(float dt) {
        if (done) {
            return true;
        }
        elapsed += dt;
        if (elapsed < delay) {
            return false;
        }
        start();
        float t = duration <= 0 ? 1 : Math.min(1, (elapsed - delay) / duration);
        apply(ease.apply(t));
        if (t >= 1 && !done) {
            done = true;
            finish();
        }
        return done;
    }

    /**
     * Jumps to the end: the end values are applied and the callbacks run.
     */
    public void complete() {
        if (!done) {
            start();
            apply(1);
            done = true;
            finish();
        }
    }

    private void start() {
        if (!started) {
            started = true;
            begin();
        }
    }

    protected void begin() {
    }

    protected void apply(float t) {
    }

    protected void finish() {
    }
}

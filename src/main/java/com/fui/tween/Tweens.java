/*
 * Builds the tweens the screens hand to a widget: plain delays, callbacks, removal, and To and
 * Move tweens that read their start value in begin() and interpolate toward a goal. Group chains
 * or combines child tweens, passes its target down to them, and completes every child when it
 * finishes, so a cut-short sequence still lands on its last end value.
 */
package com.fui.tween;

import com.badlogic.gdx.utils.Array;
import com.veltetia.Widget;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Factories of the tweens the screens use.
 */
public final class Tweens {
    private Tweens() {
    }

    public static Tween delay(float duration) {
        return new Tween(duration);
    }

    /**
     * The callback runs in finish(), so it fires both when the delay runs out and when the tween
     * is completed early.
     */
    public static Tween delayCall(float duration, Runnable callback) {
        return new Tween(duration) {
            @Override
            protected void finish() {
                callback.run();
            }
        };
    }

    public static Tween run(Runnable action) {
        return delayCall(0, action);
    }

    public static Tween remove() {
        return removeAfter(0);
    }

    /**
     * The given time is the tween's duration; the widget is disposed when it ends, and
     * TweenManager then drops any tween still aimed at it.
     */
    public static Tween removeAfter(float delay) {
        return new Tween(delay) {
            @Override
            protected void finish() {
                target.dispose();
            }
        };
    }

    public static Tween fadeTo(float duration, float alpha) {
        return new To(duration, alpha, Widget::getAlpha, Widget::setAlpha);
    }

    public static Tween moveTo(float duration, float x, float y) {
        return moveTo(duration, x, y, EaseType.Linear);
    }

    public static Tween moveTo(float duration, float x, float y, EaseType ease) {
        return new Move(duration, x, y, false).setEase(ease);
    }

    public static Tween moveBy(float duration, float dx, float dy, EaseType ease) {
        return new Move(duration, dx, dy, true).setEase(ease);
    }

    public static Tween scaleTo(float duration, float scale) {
        return scaleTo(duration, scale, EaseType.Linear);
    }

    public static Tween scaleTo(float duration, float scale, EaseType ease) {
        // Only the x scale is read as the start, then both axes are set to the same value.
        return new To(duration, scale, Widget::getScaleX, Widget::setScale).setEase(ease);
    }

    /**
     * Runs the tweens one after another.
     */
    public static Tween sequence(Tween... tweens) {
        // Example: sequence(delay(0.1), scaleTo(0.2, 1)) waits 0.1 s, then scales from whatever
        // scale the widget has at that moment; frame time left over when a step ends is not
        // carried into the next one.
        return new Group(tweens, true);
    }

    /**
     * Runs the tweens together; it is over when all are.
     */
    public static Tween parallel(Tween... tweens) {
        return new Group(tweens, false);
    }

    /**
     * Takes one value of the widget from where it is at the start to the target.
     */
    private static class To extends Tween {
        private final float to;
        private final Function<Widget, Float> get;
        private final BiConsumer<Widget, Float> set;
        private float from;

        To(float duration, float to, Function<Widget, Float> get, BiConsumer<Widget, Float> set) {
            super(duration);
            this.to = to;
            this.get = get;
            this.set = set;
        }

        @Override
        protected void begin() {
            // The start is read when the tween begins, after any delay or earlier steps, not when
            // it is built.
            from = get.apply(target);
        }

        @Override
        protected void apply(float t) {
            set.accept(target, from + (to - from) * t);
        }
    }

    private static class Move extends Tween {
        private final float x, y;
        private final boolean relative;
        private float fromX, fromY;

        Move(float duration, float x, float y, boolean relative) {
            super(duration);
            this.x = x;
            this.y = y;
            this.relative = relative;
        }

        @Override
        protected void begin() {
            fromX = target.getPosX();
            fromY = target.getPosY();
        }

        @Override
        protected void apply(float t) {
            // For moveBy the offset is added to the start position; for moveTo, x and y are
            // absolute.
            float toX = relative ? fromX + x : x;
            float toY = relative ? fromY + y : y;
            target.setPosition(fromX + (toX - fromX) * t, fromY + (toY - fromY) * t);
        }
    }

    private static class Group extends Tween {
        private final Array<Tween> tweens;
        private final boolean inSequence;

        Group(Tween[] tweens, boolean inSequence) {
            // The duration of 0 is never used for timing, since update is overridden and the group
            // ends only when its children do.
            super(0);
            this.tweens = new Array<>(tweens);
            this.inSequence = inSequence;
        }

        @Override
        void setTarget(Widget target) {
            super.setTarget(target);
            for (int i = 0; i < tweens.size; i++) {
                // Children must share the group's widget before they begin, because To and Move
                // read their start from target.
                tweens.get(i).setTarget(target);
            }
        }

        @Override
        public boolean update(float dt) {
            if (isDone()) {
                return true;
            }
            boolean all = true;
            // index loops: a child's callback may complete this group while it updates
            for (int i = 0; i < tweens.size; i++) {
                Tween tween = tweens.get(i);
                if (tween.isDone()) {
                    continue;
                }
                if (tween.update(dt)) {
                    // the next one in a sequence begins in the same frame
                    dt = inSequence ? 0 : dt;
                } else {
                    all = false;
                    if (inSequence) {
                        break;
                    }
                }
            }
            if (all) {
                complete();
            }
            return all;
        }

        @Override
        protected void finish() {
            // When the group is completed early, each unfinished child jumps to its end in list
            // order, so a scale to 1.15 followed by a scale to 1 ends at scale 1.
            for (int i = 0; i < tweens.size; i++) {
                tweens.get(i).complete();
            }
        }
    }
}


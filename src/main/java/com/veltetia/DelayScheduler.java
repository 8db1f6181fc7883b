package com.veltetia;

import com.badlogic.gdx.utils.Array;

/**
 * Runs tasks after a delay, once or repeatedly. A named task can be unscheduled.
 */
public class DelayScheduler {
    private final Array<Task> tasks = new Array<>();

    public void schedule(float delay, Runnable task) {
        schedule(delay, task, null, 0);
    }

    /**
     * The task runs every interval seconds (every frame for 0), repeat more times after the first
     * run, forever when repeat is negative.
     */
    public void schedule(float interval, Runnable task, String key, int repeat) {
        Task t = new Task();
        t.interval = interval;
        t.runnable = task;
        t.key = key;
        t.repeat = repeat;
        tasks.add(t);
    }

    public void unschedule(String key) {
        for (int i = tasks.size - 1; i >= 0; i--) {
            if (key.equals(tasks.get(i).key)) {
                tasks.get(i).cancelled = true;
                tasks.removeIndex(i);
            }
        }
    }

    public void update(float dt) {
        for (Task t : tasks.toArray(Task.class)) {
            if (t.cancelled) {
                continue;
            }
            t.elapsed += dt;
            if (t.elapsed >= t.interval) {
                t.elapsed = t.interval > 0 ? t.elapsed - t.interval : 0;
                if (t.repeat == 0) {
                    t.cancelled = true;
                    tasks.removeValue(t, true);
                } else if (t.repeat > 0) {
                    t.repeat--;
                }
                t.runnable.run();
            }
        }
    }

    private static class Task {
        float interval;
        float elapsed;
        Runnable runnable;
        String key;
        int repeat;
        boolean cancelled;
    }
}

/*
 * Pins the dispatcher's deferral rules. An unsubscribe made inside a callback takes effect after
 * the current dispatch, so the other subscriber still gets that event. A post made inside a
 * callback is queued until the next update instead of being delivered in the current one.
 */
package com.veltetia;

import com.badlogic.gdx.utils.Array;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EventDispatcherTest {
    /**
     * Records target:id or id in the order the callback sees them.
     */
    private final Array<String> received = new Array<>();
    private EventDispatcher dispatcher;

    @Test
    void unsubscribeDuringDispatchIsAppliedAfterIt() {
        dispatcher = new EventDispatcher((id, target, args) -> {
            received.add(target + ":" + id);
            if (target.equals("self")) {
                // The self subscriber removes itself while its own event is being dispatched.
                dispatcher.unsubscribe("self", 1);
            }
        });
        dispatcher.subscribe("self", 1, "self");
        dispatcher.subscribe("other", 1, "other");
        dispatcher.post(1, null);
        dispatcher.update();
        dispatcher.post(1, null);
        dispatcher.update();
        // "self" gets only the first post; "other" gets both, including the first post dispatched
        // while the unsubscribe was in progress.
        assertEquals(Array.with("self:1", "other:1", "other:1"), received);
    }

    @Test
    void postDuringDispatchWaitsForNextUpdate() {
        dispatcher = new EventDispatcher((id, target, args) -> {
            received.add(id + "");
            if (id == 1) {
                dispatcher.post(2, null);
            }
        });
        dispatcher.subscribe("a", 1, "a");
        dispatcher.subscribe("a", 2, "a");
        dispatcher.post(1, null);
        dispatcher.update();
        // Event 2, posted during this update, is not delivered within it.
        assertEquals(Array.with("1"), received);
        dispatcher.update();
        assertEquals(Array.with("1", "2"), received);
    }
}

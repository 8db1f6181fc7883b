/*
 * Subscriptions are grouped under an owner key and kept in key insertion order, so dispatch visits
 * keys in that order and each key's subscribers in the order they were added. In this class only
 * update calls dispatch: it swaps the call buffers, dispatches every queued call, clears the
 * dispatching flag and then applies deferred removals. While dispatch walks the key arrays, remove
 * and unsubscribe only record a PendingChange, and flushPending replays those records once
 * dispatching is false.
 */
package com.veltetia;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

import java.util.Iterator;

/**
 * Queues events from post() and delivers them on update() to each subscriber with a matching
 * eventId through the Listener. Removals requested while dispatching are deferred until
 * flushPending.
 */
public class EventDispatcher 
{
    /**
     * Owner key to its subscriber array; removing a key drops all of that owner's subscriptions at
     * once.
     */
    OrderedMap<Object, Array<Subscriber>> listeners;
    private final Listener listener;
    /**
     * True only inside update's dispatch loop; while set, remove and unsubscribe defer to
     * pendingChanges and flushPending does nothing.
     */
    private boolean dispatching;
    /**
     * Deferred removals in request order; action -1 means drop the whole key, and any other value
     * is the eventId to unsubscribe.
     */
    Array<PendingChange> pendingChanges;
    Array<EventCall> pendingCalls;
    /**
     * Holds the calls being dispatched; after the swap it is the former pendingCalls, and it is
     * cleared at the start of the next update rather than after dispatch.
     */
    Array<EventCall> nextCalls;
    
    public EventDispatcher(final Listener listener) 
	{
        this.listeners = new OrderedMap<>();
        this.pendingChanges = new Array<PendingChange>(PendingChange.class);
        this.pendingCalls = new Array<EventCall>(EventCall.class);
        this.nextCalls = new Array<EventCall>(EventCall.class);
        this.listener = listener;
    }
    
    public void update() 
	{
        if (this.pendingCalls.size > 0) 
		{
            // Set before delivery so listeners that remove subscriptions get their changes
            // deferred.
            this.dispatching = true;
            // Swap the buffers so calls posted while dispatching wait for the next update.
            this.nextCalls.clear();
            // Example: with calls A and B queued, both are delivered now; a call C posted by a
            // listener lands in the emptied buffer and is delivered on the following update.
            final Array<EventCall> nextCalls = this.pendingCalls;
            this.pendingCalls = this.nextCalls;
            this.nextCalls = nextCalls;
            final Array<EventCall> array2;
            final Array<EventCall> array = array2 = nextCalls;
            for (int i = 0; i < array2.size; ++i) 
			{
                final EventCall call = array.get(i);
                this.dispatch(call.event, call.args);
            }
            this.dispatching = false;
        }
        // Runs after dispatching is cleared, because flushPending returns at once while the flag
        // is set.
        this.flushPending();
    }
    
    /**
     * Appends under key and creates the key's array on first use. Duplicates are kept, so the same
     * eventId and target subscribed twice are notified twice. The add is immediate even during
     * dispatch.
     */
    public void subscribe(final Object key, final int eventId, final Object target) 
	{
        Array<Subscriber> value = this.listeners.get(key);
        if (value == null) 
		{
            value = new Array<Subscriber>(Subscriber.class);
            this.listeners.put(key, value);
        }
        final Array<Subscriber> array = value;
        final Subscriber subscriber = new Subscriber(eventId, target);
        array.add(subscriber);
    }
    
    /**
     * Drops every subscription of key, or defers that while dispatching. ObjectMap.remove ignores
     * a key that has no entry.
     */
    public void remove(final Object key) 
	{
        if (this.dispatching) 
		{
            this.pendingChanges.add(new PendingChange(-1, key));
        }
        else 
		{
            this.listeners.remove(key);
        }
    }
    
    public void unsubscribe(final Object key, final int eventId) 
	{
        // While dispatching, the removal is queued for flushPending.
        if (this.dispatching)
		{
            this.pendingChanges.add(new PendingChange(eventId, key));
        }
        else 
		{
            final Array array;
            if ((array = this.listeners.get(key)) != null) 
			{
                final Subscriber[] array2 = (Subscriber[]) array.toArray();
                // Walks from the end so removeIndex never shifts an entry still to be checked; the
                // toArray copy only supplies the eventIds. Example: eventIds [5, 7, 5] with
                // eventId 5 remove index 2 and then 0, leaving [7].
                for (int i = array2.length - 1; i >= 0; --i) 
				{
                    if (array2[i].eventId == eventId) 
					{
                        array.removeIndex(i);
                    }
                }
            }
        }
    }
    
    /**
     * Only queues the call; nothing is delivered until the next update. EventCall stores the args
     * array as given.
     */
    public void post(final int n, final Object[] array) 
	{
        this.pendingCalls.add(new EventCall(n, array));
    }
    
    /**
     * Each matching subscriber gets its own eventId and target with the posted args, so one call
     * can reach several targets across several keys. With no keys it returns at once.
     */
    void dispatch(final int n, final Object[] array) 
	{
        if (this.listeners.size <= 0) 
		{
            return;
        }
        final Iterator<ObjectMap.Entry<Object, Array<Subscriber>>> iterator = (Iterator<ObjectMap.Entry<Object, Array<Subscriber>>>)this.listeners.iterator();
        while (true) 
		{
            final Iterator<ObjectMap.Entry<Object, Array<Subscriber>>> iterator2 = (Iterator<ObjectMap.Entry<Object, Array<Subscriber>>>)iterator;
            if (!iterator2.hasNext()) 
			{
                break;
            }
            final ObjectMap.Entry<Object, Array<Subscriber>> entry = iterator2.next();
            // Size is read on every pass, so a subscriber appended to this array during delivery
            // is reached in the same pass.
            for (int i = 0; i < ((Array<Subscriber>)entry.value).size; ++i) 
			{
                final Subscriber subscriber = ((Subscriber[])((Array<Subscriber>)entry.value).items)[i];
                if (subscriber.eventId == n) 
				{
                    this.listener.onEvent(subscriber.eventId, subscriber.target, array);
                }
            }
        }
    }
    
    void flushPending() 
	{
        if (this.dispatching) 
		{
            return;
        }
        if (this.pendingChanges.size == 0) 
		{
            return;
        }
        // Changes are replayed in request order. Any action other than -1 goes through
        // unsubscribe, which now runs directly because dispatching is false.
        for (int i = 0; i < this.pendingChanges.size; ++i) 
		{
            final PendingChange pendingChange = this.pendingChanges.items[i];
            if (this.pendingChanges.items[i].action == -1) 
			{
                this.listeners.remove(pendingChange.key);
            }
            else 
			{
                this.unsubscribe(pendingChange.key, pendingChange.action);
            }
        }
        this.pendingChanges.clear();
    }
    
    /**
     * Receives each delivery; what target and args mean is up to the implementation.
     */
    public interface Listener 
	{
        void onEvent(final int eventId, final Object target, final Object[] args);
    }
    
    /**
     * One queued post: the event number and its argument array.
     */
    static class EventCall 
	{
        int event;
        Object[] args;
        
        public EventCall(final int event, final Object[] args) 
		{
            this.event = event;
            this.args = args;
        }
    }
    
    static class Subscriber 
	{
        int eventId;
        Object target;
        
        Subscriber(final int eventId, final Object target) 
		{
            this.eventId = eventId;
            this.target = target;
        }
    }
    
    /**
     * Deferred removal record; see pendingChanges for how action is read.
     */
    static class PendingChange 
	{
        int action;
        Object key;
        
        PendingChange(final int action, final Object key) 
		{
            this.action = action;
            this.key = key;
        }
    }
}

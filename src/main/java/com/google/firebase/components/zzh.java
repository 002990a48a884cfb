/*
 * Delivers events to handlers registered for the event's exact class, running each handler on the
 * executor chosen when it subscribed. Until zza() is called, published events are only buffered in
 * zzb; zza() takes the buffer under the lock, sets zzb to null and republishes each buffered
 * event, after which publish dispatches immediately. Subscriptions live in zza, keyed by type,
 * with a concurrent map from handler to executor per type. The subscribe overload without an
 * executor uses the executor given to the constructor.
 */
package com.google.firebase.components;

import android.support.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class zzh implements Publisher, Subscriber {
    /**
     * A handler subscribed twice for the same type keeps only the executor from the latest call,
     * since it is the key of the inner map.
     */
    @GuardedBy("this")
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> zza = new HashMap();
    /**
     * Non-null only before zza() runs; setting it to null is what switches publish from buffering
     * to direct dispatch.
     */
    @GuardedBy("this")
    private Queue<Event<?>> zzb = new ArrayDeque();
    /**
     * Used by the two-argument subscribe; it does not affect handlers given an explicit executor.
     */
    private final Executor zzc;

    zzh(Executor executor) {
        this.zzc = executor;
    }

    /**
     * Matches on event.getType() exactly, so handlers registered for a supertype are not found; a
     * type with no handlers gives an empty set.
     */
    private synchronized Set<Entry<EventHandler<Object>, Executor>> zza(Event<?> event) {
        ConcurrentHashMap handlers = (ConcurrentHashMap)this.zza.get(event.getType());
        return handlers == null ? Collections.emptySet() : handlers.entrySet();
    }

    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized(this) {
            // Events are queued until the pending queue has been drained
            if (this.zzb != null) {
                this.zzb.add(event);
                return;
            }
        }

        // Iteration runs outside the lock over a ConcurrentHashMap view, whose weakly consistent
        // iterator does not throw if handlers change meanwhile.
        Iterator iterator = this.zza(event).iterator();

        while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            ((Executor)entry.getValue()).execute(zzi.zza(entry, event));
        }

    }

    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        this.subscribe(type, this.zzc, handler);
    }

    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        // The per-type map is created on the first subscription for that type.
        if (!this.zza.containsKey(type)) {
            this.zza.put(type, new ConcurrentHashMap());
        }

        ((ConcurrentHashMap)this.zza.get(type)).put(handler, executor);
    }

    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        // Unsubscribing an unknown type or handler does nothing; a type's map is dropped once its
        // last handler goes.
        if (this.zza.containsKey(type)) {
            ConcurrentHashMap handlers = (ConcurrentHashMap)this.zza.get(type);
            handlers.remove(handler);
            if (handlers.isEmpty()) {
                this.zza.remove(type);
            }

        }
    }

    /**
     * Only the first call finds a buffer; later calls see null and return. Events are replayed in
     * publish order, and since zzb is already null each publish dispatches directly.
     */
    final void zza() {
        Queue queue;
        synchronized(this) {
            if (this.zzb != null) {
                queue = this.zzb;
                this.zzb = null;
            } else {
                queue = null;
            }
        }

        if (queue != null) {
            Iterator iterator = queue.iterator();

            while(iterator.hasNext()) {
                Event event = (Event)iterator.next();
                this.publish(event);
            }
        }

    }
}

// Stand-in for firebase-components' obfuscated class zzi, which no served build has: the sibling
// that zzh (src/main/java, same package) calls to dispatch an event to one subscriber.
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;
import java.util.concurrent.Executor;

final class zzi {
    /** A Runnable that hands the event to the entry's handler (the entry's key). */
    static Runnable zza(Map.Entry<EventHandler<Object>, Executor> entry, Event<?> event) {
        return () -> entry.getKey().handle((Event<Object>) event);
    }
}

/*
 * Tests zzh as an event bus whose events are held until zza is called. zza then hands each held
 * event, in publish order, to every subscriber through that subscriber's executor. Later events go
 * to the executor at once. A subscriber with no executor uses the one given to the constructor.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ZzhEventBusTest {

    @Test
    public void eventsAreHeldUntilZzaThenGoStraightToEachSubscribersExecutor() {
        List<String> handled = new ArrayList<>();
        List<Runnable> queued = new ArrayList<>();
        // The constructor's executor runs each task on the calling thread, so default subscribers
        // are called synchronously.
        zzh bus = new zzh(Runnable::run);
        bus.subscribe(String.class, e -> handled.add("direct " + e.getPayload()));
        // This executor only collects tasks, which shows the hand-off to each subscriber's own
        // executor.
        bus.subscribe(String.class, queued::add, e -> handled.add("queued " + e.getPayload()));

        bus.publish(new Event<>(String.class, "1"));
        bus.publish(new Event<>(String.class, "2"));
        assertEquals(Collections.emptyList(), handled);
        assertEquals(0, queued.size());

        // Held events 1 and 2 reach the direct subscriber now, and two tasks are queued.
        bus.zza();
        assertEquals(Arrays.asList("direct 1", "direct 2"), handled);
        assertEquals(2, queued.size());

        handled.clear();
        bus.publish(new Event<>(String.class, "3"));
        assertEquals(Collections.singletonList("direct 3"), handled);
        for (Runnable runnable : queued) {
            runnable.run();
        }
        // Queued tasks run only when their executor runs them, after the direct delivery of 3.
        assertEquals(Arrays.asList("direct 3", "queued 1", "queued 2", "queued 3"), handled);
    }

    @Test
    public void anUnsubscribedHandlerGetsNothing() {
        List<Object> handled = new ArrayList<>();
        EventHandler<String> handler = e -> handled.add(e.getPayload());
        zzh bus = new zzh(Runnable::run);
        // zza runs first, so only unsubscribe can explain why the later event goes unhandled.
        bus.zza();
        bus.subscribe(String.class, handler);
        bus.unsubscribe(String.class, handler);

        bus.publish(new Event<>(String.class, "lost"));
        assertEquals(Collections.emptyList(), handled);
    }
}

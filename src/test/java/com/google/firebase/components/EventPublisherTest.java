/*
 * Checks EventPublisher's delivery rules using executors and handlers that append to a shared log,
 * so the order of dispatch and handling can be compared as a list. One test shows that events wait
 * until flushPendingEvents and are delivered directly after it. The other shows that delivery
 * matches the exact published type, that subscribing the same handler again replaces its executor,
 * and that unsubscribing a handler, even from a type it never had, leaves other subscriptions in
 * place.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;

public class EventPublisherTest {
    private final List<String> log = new ArrayList<>();

    /**
     * Logs its name and then runs the task inline, so each log entry names the executor that
     * dispatched the handler call right after it.
     */
    private Executor executor(final String name) {
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                log.add(name);
                command.run();
            }
        };
    }

    private EventHandler<Object> handler(final String name) {
        return new EventHandler<Object>() {
            @Override
            public void handle(Event<Object> event) {
                log.add(name + ":" + event.getPayload());
            }
        };
    }

    @Test
    public void eventsWaitForFlushThenGoStraightThrough() {
        EventPublisher publisher = new EventPublisher(executor("default"));
        publisher.subscribe(String.class, handler("h"));
        publisher.publish(new Event<>(String.class, "a"));
        publisher.publish(new Event<>(String.class, "b"));
        // Nothing is delivered before the first flush; both events wait in publish order.
        assertEquals(0, log.size());
        publisher.flushPendingEvents();
        assertEquals(Arrays.asList("default", "h:a", "default", "h:b"), log);
        // A second flush finds nothing queued and adds nothing to the log.
        publisher.flushPendingEvents();
        publisher.publish(new Event<>(String.class, "c"));
        assertEquals(Arrays.asList("default", "h:a", "default", "h:b", "default", "h:c"), log);
    }

    @Test
    public void deliveryIsPerExactTypeAndHandler() {
        EventPublisher publisher = new EventPublisher(executor("default"));
        // Flushing first makes every publish below deliver at once.
        publisher.flushPendingEvents();
        EventHandler<Object> h = handler("h");
        publisher.subscribe(CharSequence.class, handler("seq"));
        publisher.subscribe(String.class, executor("first"), h);
        publisher.subscribe(String.class, executor("second"), h);
        publisher.publish(new Event<>(String.class, "x"));
        // "seq" is absent because a String event does not reach a CharSequence subscriber, and
        // only the second executor registered for h runs.
        assertEquals(Arrays.asList("second", "h:x"), log);

        log.clear();
        publisher.unsubscribe(String.class, h);
        publisher.unsubscribe(Integer.class, h);
        publisher.publish(new Event<>(String.class, "y"));
        publisher.publish(new Event<>(CharSequence.class, "z"));
        assertEquals(Arrays.asList("default", "seq:z"), log);
    }
}

package com.weibo.saturn.core.event;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus, on Otto: subscribers mark their handlers with
 * {@link com.squareup.otto.Subscribe}.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    /**
     * ThreadEnforcer.ANY allows registering and posting from any thread, and handlers run on the
     * posting thread.
     */
    private final Bus bus = new Bus(ThreadEnforcer.ANY);

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}

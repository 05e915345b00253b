package com.weibo.saturn.core;

import static org.junit.Assert.assertEquals;

import com.squareup.otto.Subscribe;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.event.TopChangedEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventBusTest {

    public static class Listener {
        final List<Boolean> seen = new ArrayList<>();

        @Subscribe
        public void onTop(TopChangedEvent event) {
            seen.add(event.isTop);
        }
    }

    @Test
    public void deliversToRegisteredSubscribersOnly() {
        Listener listener = new Listener();
        EventBus.getInstance().register(listener);
        EventBus.getInstance().post(new TopChangedEvent(true));
        EventBus.getInstance().unregister(listener);
        EventBus.getInstance().post(new TopChangedEvent(false));
        assertEquals(1, listener.seen.size());
        assertEquals(true, listener.seen.get(0));
    }
}

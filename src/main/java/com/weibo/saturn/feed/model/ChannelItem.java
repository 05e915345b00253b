package com.weibo.saturn.feed.model;

import java.io.Serializable;

/**
 * A feed channel (Room entity of the channel table, keyed by container_id); index orders the tabs.
 * The extra fields are stored flattened, extra.containerid as column extContainerId.
 */
public class ChannelItem implements Serializable {
    public int index;
    public String container_id;
    public String name;
    public ChannelExtra extra;

    /**
     * Serializable like its owner, so a ChannelItem with extra set can still be serialized.
     */
    public static class ChannelExtra implements Serializable {
        public int page;
        public int v_p;
        public String containerid;
        public int count;
    }
}

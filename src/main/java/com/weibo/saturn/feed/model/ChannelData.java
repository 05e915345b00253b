package com.weibo.saturn.feed.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The channel list: {"code":0,"data":[ChannelItem...]}, from video/channels or the built-in list.
 */
public class ChannelData implements Serializable {
    public ArrayList<ChannelItem> data;
}

/*
 * Serializable wrapper around a list of FeedItem cards, reachable as a public field or through the
 * accessors.
 */
package com.weibo.saturn.feed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoDetailNewDataItem implements Serializable {
    public ArrayList<FeedItem> getCards() {
        return cards;
    }

    public void setCards(ArrayList<FeedItem> cards) {
        this.cards = cards;
    }

    public ArrayList<FeedItem> cards;
}

/*
 * Holds one titled group of share actions for the dialog. items stays null until addItems is first
 * called, then collects every added action in order.
 */
package com.weibo.saturn.share;

import com.weibo.saturn.share.action.ShareAction;

import java.util.ArrayList;
import java.util.List;

public class SharePanel {


    public String title;
    public ArrayList<ShareAction> items;

    public SharePanel(String title) {
        this.title = title;
    }

    /**
     * Creates the list on first use, so a panel that never gets items has null items rather than
     * an empty list.
     */
    public SharePanel addItems(List<ShareAction> list) {
        if (items == null) {
            items = new ArrayList<ShareAction>();
        }
        items.addAll(list);
        return this;
    }
}

/*
 * Holds an id, color and label fixed at construction, plus an index that starts at -1 until
 * setIndex assigns one.
 */
package com.weibo.saturn.framework.widget;

public class ItemSpec {
    private int id;
    private int index = -1;
    private String label;
    private int color;

    public ItemSpec(int id, int color, String label) {
        this.id = id;
        this.label = label;
        this.color = color;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ItemSpec setIndex(int index) {
        this.index = index;
        return this;
    }

    public int getId() {
        return id;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }
}

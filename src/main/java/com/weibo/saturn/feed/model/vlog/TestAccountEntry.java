/*
 * Wraps a single TestAccountBean in the field data; getData returns null until one is set.
 */
package com.weibo.saturn.feed.model.vlog;

public class TestAccountEntry extends BaseType {
    private TestAccountBean data;

    public TestAccountBean getData() {
        return data;
    }

    public void setData(TestAccountBean data) {
        this.data = data;
    }

}

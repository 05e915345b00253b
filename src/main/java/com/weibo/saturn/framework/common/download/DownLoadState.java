package com.weibo.saturn.framework.common.download;

/**
 * The state of a download; getState() is the value stored in the download table.
 */
public enum DownLoadState {
    CREATE(0),
    START(1),
    PENDING(2),
    STOP(3),
    DELETE(4),
    SUCCESS(5),
    ERROR(6);

    /**
     * These numbers are stored, so reordering the constants is harmless, but changing a number
     * misreads the rows already saved.
     */
    private final int state;

    DownLoadState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}

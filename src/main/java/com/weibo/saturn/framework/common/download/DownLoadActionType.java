/*
 * Enumerates download commands, each with a fixed integer code from 0 to 6 that getValue returns.
 */
package com.weibo.saturn.framework.common.download;

public enum DownLoadActionType {
    START(0),
    STOP(1),
    DELETE(2),
    DELETE_ALL(3),
    DELETE_SPACE(4),
    START_ALL(5),
    STOP_ALL(6);

    int value;

    DownLoadActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

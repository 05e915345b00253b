package com.weibo.saturn.core.common.exttask;

/**
 * Holds only the Business enum.
 */
public class AsyncUtils {

    /**
     * The kind of work, which picks the pool it runs on.
     */
    public enum Business {
        HIGH_IO, LOW_IO, CPU
    }
}

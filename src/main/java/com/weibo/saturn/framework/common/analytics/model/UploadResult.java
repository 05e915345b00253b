package com.weibo.saturn.framework.common.analytics.model;

import com.weibo.saturn.framework.common.network.base.GsonResultParser;
import com.weibo.saturn.framework.common.network.parser.Parser;

/**
 * The log server's answer to a batch upload: code 0 means stored.
 */
@Parser(GsonResultParser.class)
public class UploadResult {
    public int code;

    /**
     * Every code other than 0 counts as a failure.
     */
    public boolean isSuccessful() {
        return code == 0;
    }
}
